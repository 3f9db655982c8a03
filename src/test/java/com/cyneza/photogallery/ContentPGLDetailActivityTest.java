/*
 * Checks, under Robolectric, that tapping the first photo-list item in the main activity starts
 * the gallery activity. The test then builds that activity from the captured intent and checks the
 * title, counter and photo name on the first page, a swipe to the second page, and the subject and
 * link the share button sends. The gallery only sees what the main activity put in that intent.
 */
package com.cyneza.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.Constants;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentPGLDetailActivityTest {

    /** A gallery tapped in the photos list opens the gallery activity with its photos, counter, swipe and share. */
    @Test
    public void galleryShowsItsPhotosSwipesAndShares() throws Exception {
        MainActivity main = AppHarness.start().get();
        AppHarness.tapFirstItemOf(main, Constants.LAYOUT_ID_PHOTO_LIST);

        // getNextStartedActivity takes the intent the tap started off Robolectric's queue; if the
        // tap started nothing it returns null and the next line fails with a NullPointerException.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentPGLDetailActivity.class.getName(), started.getComponent().getClassName());
        // The gallery is built from that intent and run through setup, so its title and photos
        // come only from the extras the main activity put there.
        ContentPGLDetailActivity gallery = Robolectric.buildActivity(ContentPGLDetailActivity.class, started).setup().get();
        AppHarness.settle(gallery);

        assertEquals("Las mejores fotos de la gala 2", ((TextView) gallery.findViewById(R.id.photo_header_gallery_title)).getText().toString());
        TextView counter = gallery.findViewById(R.id.photo_header_gallery_count);
        TextView photoName = gallery.findViewById(R.id.photo_name);
        // The counter is the 1-based position over the adapter count: page 0 of 3 shows "1 / 3",
        // and after setCurrentItem(1) it reads "2 / 3".
        assertEquals("1 / 3", counter.getText().toString());
        assertEquals("La entrada del presentador", photoName.getText().toString());
        // The id belongs to a RelativeLayout wrapper and the ViewPager is its first child, so
        // changing the wrapper's children breaks this cast.
        ViewPager pager = (ViewPager) ((RelativeLayout) gallery.findViewById(R.id.photo_view_pager)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1, true);
        AppHarness.settle(gallery);
        assertEquals("2 / 3", counter.getText().toString());
        assertEquals("La prueba semanal", photoName.getText().toString());

        gallery.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, read here through main's shadow. The real share
        // intent sits inside it under EXTRA_INTENT, with the gallery title as subject and its page
        // link as text.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Las mejores fotos de la gala 2", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.example.org/gh14/MDSPGL20240312_0001.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
