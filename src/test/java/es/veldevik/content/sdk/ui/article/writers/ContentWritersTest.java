/*
 * Feeds one article, parsed once from inline JSON into ARTICLE, to each of the content SDK's HTML
 * writers and checks the markup they return. The parts covered are the summary list, body parts,
 * related links, byline and video opening. Only the summary is compared as a whole string; the
 * other tests look for substrings or their order, so the surrounding markup may change. The last
 * test checks that a ContentView whose adapter already holds content loads that content's HTML
 * when loadContent runs.
 */
package es.veldevik.content.sdk.ui.article.writers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import es.veldevik.content.sdk.model.Content;
import es.veldevik.content.sdk.service.parsers.ContentDetailParserKt;
import es.veldevik.content.sdk.ui.article.ContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content SDK's writers of an article's HTML parts. */
@RunWith(RobolectricTestRunner.class)
public class ContentWritersTest {

    /**
     * ARTICLE has a signature but no author, one quoted and one unquoted highlight, an h3
     * subheader and a paragraph containing a link, which covers each writer case below.
     */
    private static final Content ARTICLE = ContentDetailParserKt.toContent("""
            {"contentId": "MDSART20240312_0001", "title": "Así es la casa", "publishedDate": 1710237600,
             "signatureAuthorName": "Redacción GH 14",
             "summaryList": ["Una casa grande", "Una sala secreta"],
             "bodycomponents": [
               {"type": "h3", "content": "La sala"},
               {"type": "paragraph", "content": "Mira <a href=\\"https://www.example.org/x\\">el vídeo</a> de la casa"},
               {"type": "highlight", "content": {"data": "La más grande", "quoted": false}},
               {"type": "highlight", "content": {"data": "Se vive bien", "quoted": true}},
               {"type": "image", "content": {"src": "http://h/a.png"}, "footer": "El jardín"}],
             "editorialSupport": [{"contentId": "MDSNWS20240310_0001", "title": "Arranca GH 14"}]}""");

    @Test
    public void summaryIsAListOfItsLines() {
        // Each summary line becomes one list item, in document order.
        assertEquals("<div class=\"summary\"><ul><li>Una casa grande</li><li>Una sala secreta</li></ul></div>",
                new ContentSummaryWriter().write(ARTICLE));
    }

    @Test
    public void bodyWritesEachPartInOrderAndLinksKeepOnlyTheirText() {
        String body = new ContentBodyWriter().write(ARTICLE);

        assertTrue(body, body.startsWith("<div class=\"body\">") && body.endsWith("</div>"));
        // The anchor tags are removed and only their text is left inside the paragraph.
        assertTrue(body, body.contains("<p>Mira el vídeo de la casa</p>"));
        // indexOf gives -1 for missing markup, so the strictly rising chain below fails if any
        // part is absent or out of order. The quoted highlight comes out with the quote class, and
        // the image footer follows its image.
        int subHeader = body.indexOf("<p class=\"subHeader-text\">La sala</p>");
        int highlight = body.indexOf("<p class=\"highlight-text\">La más grande</p>");
        int quote = body.indexOf("<p class=\"quote-text\">Se vive bien</p>");
        int image = body.indexOf("<img src=\"http://h/a.png\" />");
        int footer = body.indexOf("<p class=\"footer\">El jardín</p>");
        assertTrue(body, 0 < subHeader && subHeader < highlight && highlight < quote && quote < image && image < footer);
    }

    @Test
    public void relatedItemsLinkToTheirContents() {
        String related = new ContentRelatedWriter().write(ARTICLE);
        assertTrue(related, related.contains("<h3>TE PUEDE INTERESAR</h3>"));
        // Each related item links through the app's navigate-content scheme using its content id,
        // with its title as the link text.
        assertTrue(related, related.contains("<a href=\"bkm://navigate/content/MDSNWS20240310_0001\">Arranca GH 14</a>"));
    }

    @Test
    public void bylineShowsTheSignatureWhenThereIsNoAuthor() {
        String byline = new ContentAuthorWriter().write(ARTICLE);
        // With no author, the byline shows the signature followed by a line break, draws no image
        // and still carries the share link.
        assertTrue(byline, byline.contains("Redacción GH 14<br>"));
        assertFalse(byline, byline.contains("<img"));
        assertTrue(byline, byline.contains("<a href=\"bkm://share/content\">"));
    }

    @Test
    public void videoOpeningLinksToThePlayerWithItsEncodedConfig() {
        Content withVideo = ContentDetailParserKt.toContent("""
                {"contentId": "MDSART20240312_0001", "title": "T", "publishedDate": 1, "footerArticle": "La casa",
                 "mobileRelatedItems": [{"url": "http://h/o.png", "contentId": "MDSVID20240312_0002", "contentType": "VID",
                                         "dataConfig": "http://h/caronte/channel-vod.json"}]}""");
        String opening = new ContentOpeningWriter().write(withVideo);
        // The dataConfig URL is percent-encoded as a query value, and footerArticle becomes the
        // opening's footer.
        assertTrue(opening, opening.contains(
                "<a href=\"bkm://videoplayer/play?contentId=MDSVID20240312_0002&dataConfig=http%3A%2F%2Fh%2Fcaronte%2Fchannel-vod.json\">"));
        assertTrue(opening, opening.contains("<p class=\"footer\">La casa</p>"));
    }

    @Test
    public void contentSetBeforeItsAdapterHasAViewIsShownOnceTheViewLoads() {
        // The empty anonymous subclass keeps the adapter's defaults, and its content is set before
        // any view is attached.
        ContentView.ContentAdapter adapter = new ContentView.ContentAdapter() { };
        adapter.setContent(ARTICLE);
        ContentView view = new ContentView(RuntimeEnvironment.getApplication());
        view.setAdapter(adapter);

        view.loadContent();

        // The view is expected to load its HTML through loadDataWithBaseURL, whose last data the
        // shadow keeps.
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Así es la casa"));
    }
}
