/*
 * Runs the content SDK's Kotlin parsers, called as static methods of their Kt classes, on stored
 * MDS documents from the stub backend and on inline JSON. Each test checks what a parser keeps,
 * falls back to or drops. toContent builds one article, toContents builds a search page's list and
 * toGallery builds a gallery's photos. stored swaps the base-URL placeholder for the host used by
 * the inline documents, and kinds lists a body's item class names to check their order.
 */
package es.veldevik.content.sdk.service.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.veldevik.content.sdk.model.Content;
import es.veldevik.content.sdk.model.Gallery;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content SDK's parsers of the MDS documents (detail, search page, gallery). */
@RunWith(RobolectricTestRunner.class)
public class ContentParsersTest {

    @Test
    public void storedArticleParsesIntoItsParts() throws Exception {
        Content article = ContentDetailParserKt.toContent(stored("content/MDSART20240312_0001.json"));

        assertEquals("MDSART20240312_0001", article.getContentId().toString());
        assertEquals("Así es por dentro la casa de GH 14", article.getTitle());
        assertEquals("Ana Martín", article.getAuthor().getName());
        assertEquals("http://h/bbtfile/photo-purple.png", article.getAuthor().getImageUrl().toString());
        assertEquals("https://www.example.org/gh14/MDSART20240312_0001.html", article.getUrl().toString());
        assertEquals(1710237600000L, article.getPublished().getTime());
        // the opening is the first related item, a video since it has a dataConfig
        Content.Body.Video opening = (Content.Body.Video) article.getOpening();
        assertEquals("MDSVID20240312_0002", opening.getContentId().toString());
        assertEquals("Imagen de la casa de GH 14", opening.getFooter());
        // The stored summary list has three lines, each kept as one item.
        assertEquals(3, article.getSummary().size());
        // Body items keep the document's order, one item class per component type.
        assertEquals(List.of("Paragraph", "SubHeader", "Paragraph", "Highlight", "Quote", "Image", "Video"),
                kinds(article.getBody()));
        Content.Body.Video video = (Content.Body.Video) article.getBody().getItems().get(6);
        assertEquals("MDSVID20240310_0001", video.getContentId().toString());
        assertEquals("mmc-0001", video.getMmcId());
        assertEquals("MDSPGL20240310_0002", article.getRelated().get(1).getContentId().toString());
    }

    @Test
    public void openingFallsBackToTheMainImageAndUnreadableBodyPartsAreDropped() {
        // This document has no related items, so the opening must come from mobileImage. Both
        // videos and the table are dropped, unlike the video in the footer test, which has a bcube
        // cms id, a video editorial id, a poster and a media id.
        Content content = ContentDetailParserKt.toContent("""
                {"contentId": "MDSNWS20240312_0003", "title": "T", "publishedDate": 1, "signatureAuthorName": "Redacción",
                 "mobileImage": {"url": "http://h/a.png", "contentType": "IMA"},
                 "bodycomponents": [
                   {"type": "paragraph", "content": "p"},
                   {"type": "video", "content": {"dataEditorialId": "MDSVID20240310_0001", "dataCmsId": "youtube"}, "footer": "f"},
                   {"type": "video", "content": {"dataEditorialId": "MDSNWS20240310_0001", "dataCmsId": "bcube"}, "footer": "f"},
                   {"type": "table", "content": "t"}],
                 "editorialSupport": []}""");

        assertEquals("http://h/a.png", ((Content.Body.Image) content.getOpening()).getImageUrl().toString());
        assertEquals(List.of("Paragraph"), kinds(content.getBody()));
        // An empty editorialSupport yields null, not an empty list.
        assertNull(content.getRelated());
        // signatureAuthorName sets only the signature, and the author stays null.
        assertNull(content.getAuthor());
        assertEquals("Redacción", content.getSignature());
        // With no summaryList, the summary is null.
        assertNull(content.getSummary());
    }

    @Test
    public void relatedImageOpensAsImageEvenWithADataConfig() {
        // The IMA content type wins over the dataConfig that would otherwise make the opening a
        // video.
        Content content = ContentDetailParserKt.toContent("""
                {"contentId": "MDSNWS20240312_0003", "title": "T", "publishedDate": 1,
                 "mobileRelatedItems": [{"url": "http://h/a.png", "contentId": "MDSIMA20240312_0301", "contentType": "IMA",
                                         "dataConfig": "http://h/c.json"}]}""");

        assertTrue(content.getOpening() instanceof Content.Body.Image);
        // With no bodycomponents, the body is null rather than empty.
        assertNull(content.getBody());
    }

    @Test
    public void searchPageSkipsTheContentsItCannotRead() {
        // Contents missing a publishedDate or a title are skipped one by one, and the page is
        // still returned.
        List<Content> contents = ContentListParserKt.toContents("""
                {"page": 1, "pageContents": [
                   {"contentId": "MDSNWS20240312_0003", "title": "ok", "publishedDate": 1},
                   {"contentId": "MDSNWS20240311_0002", "title": "no date"},
                   {"contentId": "MDSNWS20240310_0001", "publishedDate": 1}]}""");

        assertEquals(1, contents.size());
        assertEquals("ok", contents.get(0).getTitle());
    }

    @Test
    public void galleryPhotosTakeTheirFirstClippingAsImage() throws Exception {
        List<Gallery> photos = GalleryParserKt.toGallery(stored("gallery/MDSPGL20240312_0001.json"));
        assertEquals(3, photos.size());
        assertEquals("La prueba semanal", photos.get(1).getTitle());
        assertEquals("http://h/bbtfile/photo-blue.png", photos.get(1).getImageUrl().toString());

        // An empty first clipping yields a null image URL rather than an error.
        Gallery noClipping = GalleryParserKt.toGallery("""
                {"pageContents": [{"contentId": "MDSIMA20240312_5101", "title": "t", "clippings": [""]}]}""").get(0);
        assertNull(noClipping.getImageUrl());
    }

    private static String stored(String path) throws Exception {
        // The placeholder is replaced with the same host the inline documents use, so stored and
        // inline URLs compare alike.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/data/mdswebservice", path)), StandardCharsets.UTF_8)
                .replace("{{BASE_URL}}", "http://h");
    }

    private static List<String> kinds(Content.Body body) {
        List<String> kinds = new ArrayList<>();
        for (Content.Body.BodyItem item : body.getItems()) {
            // Simple class names are used, so renaming a BodyItem subclass changes the expected
            // lists.
            kinds.add(item.getClass().getSimpleName());
        }
        return kinds;
    }

    @Test
    public void bodyVideoWithoutFooterIsReadWithNoFooter() {
        Content content = ContentDetailParserKt.toContent("""
                {"contentId": "MDSNWS20240312_0003", "title": "T", "publishedDate": 1,
                 "bodycomponents": [{"type": "video", "content": {"dataEditorialId": "MDSVID20240310_0001",
                   "dataCmsId": "bcube", "dataPoster": "http://h/p.png", "dataMediaId": "mmc-0001"}}]}""");

        Content.Body.Video video = (Content.Body.Video) content.getBody().getItems().get(0);
        assertEquals("MDSVID20240310_0001", video.getContentId().toString());
        // A body video with no footer key is kept, with a null footer.
        assertNull(video.getFooter());
    }
}
