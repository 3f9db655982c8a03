package com.cyneza.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyneza.contentlist.interactor.GetContentList;
import com.cyneza.home.mobile.InvalidArgumentException;

import es.veldevik.gh14.AppHarness;

import java.util.List;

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

        List<ContentItem> first = search.getContentItems(1, types, sections).blockingGet();
        assertEquals(20, first.size());
        assertEquals("MDSNWS20240312_0003", first.get(0).getNavigationInfo());
        assertEquals("NWS", first.get(0).getType());
        assertEquals("POS", first.get(2).getType());
        List<ContentItem> second = search.getContentItems(2, types, sections).blockingGet();
        assertEquals(1, second.size());
        assertEquals("Archivo GH 14: noticia 1", second.get(0).getTitle());
        assertTrue(search.getContentItems(3, types, sections).blockingGet().isEmpty());
    }

    @Test
    public void commonListReadsSectionsTypesAndTitleFromItsJson() {
        String datas = "{\"sectionIds\": \"1000, 1100\", \"contentTypes\": \"NWS,VID,PGL\", \"title\": \"Lo último\"}";
        assertEquals(List.of("1000", "1100"), ContentListExtensionsKt.getCommonSectionIds(datas));
        assertEquals(List.of("NWS", "VID", "PGL"), ContentListExtensionsKt.getCommonContentTypes(datas));
        assertEquals("Lo último", ContentListExtensionsKt.getCommonTitle(datas));

        assertEquals("NOTICIAS", ContentListExtensionsKt.getCommonTitle("1100#title:Noticias"));
        try {
            ContentListExtensionsKt.getCommonSectionIds("1100#title:Noticias");
            throw new AssertionError("plain section data read as JSON");
        } catch (Exception expected) { // the fragment then reads the sections from the plain data
            assertTrue(expected instanceof InvalidArgumentException);
        }
    }
}
