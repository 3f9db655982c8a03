/*
 * Checks LayoutFactory's mapping from layout ids to fragments, and that DataManager builds request
 * URLs on Configuration's defaultUrl. A known id yields its fragment carrying the id, the DATA
 * entry and the whole parameter map. An unknown id and the settings id yield null.
 */
package com.cyneza.managers.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneza.contentlist.ContentListFragment;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;
import com.cyneza.settings.Configuration;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutFactoryTest {

    @Test
    public void aLayoutIdBecomesItsFragmentWithItsData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("DATA", "1100#title:Noticias");

        // The DATA entry of the map becomes the fragment's datas, and the same map is kept as
        // layoutParams.
        BasicLayoutFragment fragment = (BasicLayoutFragment) LayoutFactory.getLayoutFragment(Constants.LAYOUT_ID_NEWS_LIST, params);

        assertTrue(fragment instanceof ContentListFragment);
        assertEquals(Constants.LAYOUT_ID_NEWS_LIST, fragment.layoutId);
        assertEquals("1100#title:Noticias", fragment.datas);
        assertEquals(params, fragment.layoutParams);
    }

    @Test
    public void anIdWithoutFragmentGivesNone() {
        assertNull(LayoutFactory.getLayoutFragment("4242", new HashMap<>()));
        // Settings has an id but no fragment; MainActivityTest shows it opening SettingsActivity
        // instead.
        assertNull(LayoutFactory.getLayoutFragment(Constants.LAYOUT_ID_SETTINGS, new HashMap<>()));
    }

    @Test
    public void requestsGoToTheConfiguredDefaultUrl() {
        // Points the Configuration singleton at a test host, which getUrl reads when it builds the
        // URL.
        Configuration.getInstance().defaultUrl = "http://backend.test:8080";
        String url = new DataManager().getUrl(DataManager.URL_APP, null, Arrays.asList("app", "secret"), true);
        // The URL must be the default URL plus the app path, followed by a query after "?".
        assertTrue(url, url.startsWith("http://backend.test:8080/mdswebservice/app.json?"));
    }
}
