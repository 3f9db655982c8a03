/*
 * Exercises what lies beneath the content lists without any list screen. It covers
 * GetContentList's paged search against the "news-pages" backend, the readers in
 * ContentListExtensionsKt for a common list's data, and the error when the backend stops
 * answering. It also covers ContentItem equality and how ContentListAdapter reports each new page
 * to its observers.
 */
package com.cyneza.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.contentlist.interactor.GetContentList;
import com.cyneza.home.mobile.InvalidArgumentException;

import es.veldevik.gh14.AppHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the content lists rest on: the paged search through DataManager, and the common list's data. */
@RunWith(RobolectricTestRunner.class)
public class ContentListRulesTest {

    @Test
    public void pagesHoldTwentyContentsNewestFirstAndEndEmpty() throws Exception {
        AppHarness.startBackend("news-pages"); // 21 news and posts in section 1100
        GetContentList search = new GetContentList();
        List<String> types = List.of("NWS", "POS");
        List<String> sections = List.of("1100");

        // blockingGet waits for the single result, so the checks see a whole page; pages are
        // numbered from 1.
        List<ContentItem> first = search.getContentItems(1, types, sections).blockingGet();
        assertEquals(20, first.size());
        assertEquals("MDSNWS20240312_0003", first.get(0).getNavigationInfo());
        assertEquals("NWS", first.get(0).getType());
        // With a news item first and a post third, the page is one merged sequence of both types,
        // not grouped by type.
        assertEquals("POS", first.get(2).getType());
        List<ContentItem> second = search.getContentItems(2, types, sections).blockingGet();
        // With 21 items at 20 per page, page 2 holds one item, and page 3 comes back as an empty
        // list rather than an error.
        assertEquals(1, second.size());
        assertEquals("Archivo GH 14: noticia 1", second.get(0).getTitle());
        assertTrue(search.getContentItems(3, types, sections).blockingGet().isEmpty());
    }

    @Test
    public void commonListReadsSectionsTypesAndTitleFromItsJson() {
        // sectionIds has a space after its comma, yet "1100" is expected without it, so the reader
        // trims each entry.
        String datas = "{\"sectionIds\": \"1000, 1100\", \"contentTypes\": \"NWS,VID,PGL\", \"title\": \"Lo último\"}";
        assertEquals(List.of("1000", "1100"), ContentListExtensionsKt.getCommonSectionIds(datas));
        assertEquals(List.of("NWS", "VID", "PGL"), ContentListExtensionsKt.getCommonContentTypes(datas));
        assertEquals("Lo último", ContentListExtensionsKt.getCommonTitle(datas));

        // Plain data of the form "id#title:Text" still yields a title, upper-cased, while the
        // section reader rejects it with InvalidArgumentException.
        assertEquals("NOTICIAS", ContentListExtensionsKt.getCommonTitle("1100#title:Noticias"));
        try {
            ContentListExtensionsKt.getCommonSectionIds("1100#title:Noticias");
            throw new AssertionError("plain section data read as JSON");
        } catch (Exception expected) { // the fragment then reads the sections from the plain data
            assertTrue(expected instanceof InvalidArgumentException);
        }
    }

    @Test
    public void aSearchWithoutAnswerEndsInAnError() throws Exception {
        AppHarness.startBackend("news-pages");
        // The backend is stopped right after it starts, so the search finds no server; the test
        // waits up to 10 seconds for the failure and expects IllegalStateException.
        AppHarness.backend().stop();
        new GetContentList().getContentItems(1, List.of("NWS"), List.of("1100")).test()
                .awaitDone(10, TimeUnit.SECONDS).assertError(IllegalStateException.class);
    }

    @Test
    public void itemsOfOneContentAreEqualAndANextPageIsAnnouncedToTheList() throws Exception {
        // new String gives distinct but equal id strings, so equals and hashCode are shown to
        // compare the id by value; all other fields come from item and match.
        ContentItem first = item(new String("MDSNWS20240312_0003"));
        assertEquals(first, item(new String("MDSNWS20240312_0003")));
        assertEquals(first.hashCode(), item(new String("MDSNWS20240312_0003")).hashCode());

        ContentListAdapter adapter = new ContentListAdapter();
        List<String> inserted = new ArrayList<>();
        // Records each insertion as "start+count".
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted.add(start + "+" + count); }
        });
        adapter.setItems(List.of(first));
        // The second setItems appends rather than replaces: its item is inserted at position 1
        // after the first, giving "0+1" then "1+1".
        adapter.setItems(List.of(item("MDSNWS20240311_0002")));
        // The notifications may arrive later than setItems returns, so this waits up to 2000 ms
        // for both of them.
        AppHarness.idleUntil(() -> inserted.size() >= 2, 2_000);
        assertEquals(List.of("0+1", "1+1"), inserted);
    }

    private static ContentItem item(String id) {
        // Only the id varies between items; title, date and type are fixed and the fourth field is
        // null.
        return new ContentItem(id, "Noticia", "12.03.2024", null, "NWS");
    }
}
