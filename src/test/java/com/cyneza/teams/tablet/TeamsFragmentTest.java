/*
 * Runs the teams screen under a tablet landscape configuration, where the talents list shows
 * beside the selected talent's detail and content list. It checks that the first talent is
 * selected on open and that a tap swaps the detail and its contents. It also checks that the
 * content container keeps a single child after a new selection, and that the loading view ends
 * hidden when the backend is stopped.
 */
package com.cyneza.teams.tablet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet: the teams screen, the talents beside the selected one's detail and contents. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TeamsFragmentTest {

    @Test
    public void teamsShowTheFirstTalentAndATapShowsAnotherWithItsContents() throws Exception {
        MainActivity activity = AppHarness.start().get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64961", true);
        AppHarness.settle(activity);
        RecyclerView talents = activity.findViewById(R.id.recyclerview);
        assertEquals(3, talents.getChildCount());
        // With no tap yet, the detail already shows the first talent of the list and that talent's
        // contents.
        assertEquals("Hugo", detail(activity, R.id.title).getText().toString());
        assertEquals(List.of("Resumen de la gala 2", "Así es por dentro la casa de GH 14"), shownContents(activity));

        // Index 2 is the third row; title, subtitle and contents must all switch to that talent.
        talents.getChildAt(2).performClick();
        AppHarness.settle(activity);
        assertEquals("Marcos", detail(activity, R.id.title).getText().toString());
        assertEquals("31 años · Bilbao", detail(activity, R.id.subtitle).getText().toString());
        assertEquals(List.of("La entrada de los concursantes en la casa", "El diario de la casa: la llegada"),
                shownContents(activity));
    }

    @Test
    public void selectingAnotherTalentReplacesTheContentListBelow() throws Exception {
        MainActivity activity = AppHarness.start().get();
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64961", true);
        AppHarness.settle(activity);

        ((RecyclerView) activity.findViewById(R.id.recyclerview)).getChildAt(2).performClick();
        AppHarness.settle(activity);

        // One child after a second selection shows the old list was replaced, not joined by a
        // second one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_contentlist)).getChildCount());
    }

    @Test
    public void teamsWhoseTalentsCannotBeLoadedStopLoading() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // With the backend stopped the talents can't load, and the loading view must still end up
        // GONE instead of staying shown.
        AppHarness.backend().stop();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64961", true);
        AppHarness.settle(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.main_loading_view).getVisibility());
    }

    private static TextView detail(MainActivity activity, int id) {
        // The search starts at R.id.coordinator because findViewById returns the first match, and
        // other views may carry the same title id.
        return activity.findViewById(R.id.coordinator).findViewById(id);
    }

    /** The titles in the content list of the selected talent. */
    private static List<String> shownContents(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.fragment_contentlist).findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // Only rows currently laid out are read, so a list longer than the screen would give fewer
        // titles than it holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }
}
