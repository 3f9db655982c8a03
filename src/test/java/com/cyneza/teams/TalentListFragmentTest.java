/*
 * Covers the phone talents screen: a list of three talents with titles and images, and a tap that
 * opens a talent's detail with its content list. It also checks that going back leaves no
 * content-list fragment behind and that a coach parsed by Gson without a talents field has no
 * talents. Each UI test starts the main activity, navigates by a bkm navigation URL and settles
 * before reading views.
 */
package com.cyneza.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.beans.Coach;
import com.cyneza.contentlist.ContentListFragment;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.google.gson.Gson;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a phone: the talents of the characters document, and a talent's detail with its contents. */
@RunWith(RobolectricTestRunner.class)
public class TalentListFragmentTest {

    @Test
    public void talentsListShowsTheTalentsAndATapOpensTheDetailWithItsContents() throws Exception {
        MainActivity activity = AppHarness.start().get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64911", true);
        AppHarness.settle(activity);
        RecyclerView talents = activity.findViewById(R.id.recyclerview_talents);
        // getChildCount counts the rows laid out, so three means all three talents are on screen
        // at once.
        assertEquals(3, talents.getChildCount());
        String[] names = {"Hugo", "Lucía", "Marcos"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) talents.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertNotNull(names[i] + "'s image", ((ImageView) talents.getChildAt(i).findViewById(R.id.image)).getDrawable());
        }

        // Index 1 is the second row; the detail texts checked next belong to that talent.
        talents.getChildAt(1).performClick();
        AppHarness.settle(activity);
        List<String> texts = AppHarness.visibleTexts(activity);
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "TextView #title: Lucía",
                "TextView #subtitle: 24 años · Sevilla",
                "TextView #description: Alegre y sincera, no se calla nada.")));
        assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
        // below, the content list of her section (1602), newest first
        RecyclerView contents = activity.findViewById(R.id.fragment_contentlist).findViewById(R.id.recyclerView);
        assertEquals("Las mejores fotos de la gala 2",
                ((TextView) contents.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void aCoachWithoutTalentsHasNoTalents() {
        // The JSON has no talents field, and getCoachTalents must still give an empty list rather
        // than null.
        Coach coach = new Gson().fromJson("{\"coachId\":\"30\",\"coachName\":\"Equipo Verde\"}", Coach.class);
        assertTrue(coach.getCoachTalents().isEmpty());
    }

    @Test
    public void leavingATalentsDetailLeavesNoContentListBehind() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64911", true);
        AppHarness.settle(activity);

        ((RecyclerView) activity.findViewById(R.id.recyclerview_talents)).getChildAt(1).performClick();
        AppHarness.settle(activity);
        activity.onBackPressed();
        AppHarness.settle(activity);

        // After going back, no fragment left in the manager may be a ContentListFragment; one left
        // over would mean the detail's list stayed attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment.toString(), fragment instanceof ContentListFragment);
        }
    }
}
