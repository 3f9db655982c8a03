package com.cyneza.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneza.managers.Constants;
import com.cyneza.photogallery.ContentPGL;

import es.veldevik.content.sdk.core.ContentException;
import es.veldevik.content.sdk.model.ContentId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Content ids: their type, the bean they parse into and the detail layout they open. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Test
    public void typeIsReadFromTheStartOfAnId() {
        assertEquals("NWS", Content.getContentType("MDSNWS20240312_0003"));
        // a list tap navigates to the id followed by its list's query
        assertEquals("PGL", Content.getContentType("MDSPGL20240312_0001?contentTypes=PGL&sectionId=1300"));
        assertNull(Content.getContentType("https://www.example.org/gh14/MDSNWS20240312_0003.html"));
        assertNull(Content.getContentType("mdsnws20240312_0003"));
        assertNull(Content.getContentType("MDSNWS2024031_0003"));
        assertNull(Content.getContentType(null));
        assertFalse(Content.isContentId("bkm://navigation/panel?lid=5"));
        assertTrue(Content.isContentId("MDSAUD20240311_0001"));
    }

    @Test
    public void eachTypeParsesIntoItsBeanAndOpensItsDetailLayout() {
        for (String gallery : new String[] {"PGL", "PBL", "PBP", "PGV"}) {
            assertEquals(ContentPGL.class.getCanonicalName(), Content.getClassNameByContentId("MDS" + gallery + "20240312_0001"));
            assertEquals(Constants.LAYOUT_ID_PHOTO_DETAIL, Constants.getContentLayouts().get(gallery));
        }
        assertEquals(Content.class.getCanonicalName(), Content.getClassNameByContentId("MDSNWS20240312_0003"));
        assertNull(Content.getClassNameByContentId("gh14"));
        assertEquals(Constants.LAYOUT_ID_NEWS_DETAIL, Constants.getContentLayouts().get("NWS"));
        assertEquals(Constants.LAYOUT_ID_NEWS_DETAIL, Constants.getContentLayouts().get("POS"));
        assertEquals(Constants.LAYOUT_ID_ART_DETAIL, Constants.getContentLayouts().get("ART"));
        assertEquals(Constants.LAYOUT_ID_AUD_DETAIL, Constants.getContentLayouts().get("AUD"));
        assertEquals(Constants.LAYOUT_ID_VIDEO_DETAIL, Constants.getContentLayouts().get("VOD"));
    }

    @Test
    public void contentSdkAcceptsOnlyContentIds() {
        assertTrue(new ContentId("MDSVOD20240312_0002").isVideo());
        assertFalse(new ContentId("MDSART20240312_0001").isVideo());
        try {
            new ContentId("ART-1");
            throw new AssertionError("an invalid id was accepted");
        } catch (Throwable expected) { // Kotlin's ContentException is a Throwable Java can't name in a catch
            assertTrue(expected instanceof ContentException);
            assertEquals("Invalid Content Id: ART-1", expected.getMessage());
        }
    }
}
