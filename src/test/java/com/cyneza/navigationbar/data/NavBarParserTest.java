/*
 * Checks that NavBarParser, with its NavBarItemParser, reads navigation bar entries out of a
 * configuration JSON, keeps only the usable ones and rejects a configuration that has no bar.
 */
package com.cyneza.navigationbar.data;

import static org.junit.Assert.assertEquals;

import com.cyneza.utils.MalformedJSONException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application runs these tests without the app's own application class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NavBarParserTest {

    private final NavBarParser parser = new NavBarParser(new NavBarItemParser());

    @Test
    public void itemsWithoutNavigationIdOrImageAreSkipped() throws Exception {
        // The bar sits under the mobileNavigationDatas-15 key, and each child maps navigationId,
        // the mobile image and the tracking name onto an entity.
        List<NavigationBarEntity> items = parser.parse("{\"mobileNavigationDatas-15\":{\"navigationChilds\":["
                + "{\"navigationId\":\"1\",\"name\":\"Inicio\",\"mdsMicrositeMobileImage1\":\"home.png\",\"mdsMicrositeTracking\":\"home\"},"
                + "{\"name\":\"Sin id\",\"mdsMicrositeMobileImage1\":\"x.png\"},"
                + "{\"navigationId\":\"2\",\"name\":\"Sin imagen\"}]}}");

        // Of the three children only the first has both an id and an image, so it is the only one
        // kept.
        assertEquals(1, items.size());
        assertEquals("1", items.get(0).getNavigationId());
        assertEquals("home.png", items.get(0).getImageUrl());
        assertEquals("home", items.get(0).getTrackName());
    }

    @Test(expected = MalformedJSONException.class)
    public void configWithoutNavigationBarIsMalformed() throws Exception {
        // A JSON object without the navigation bar key throws instead of returning an empty list.
        parser.parse("{\"title\":\"GH14\"}");
    }
}
