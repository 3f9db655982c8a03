/*
 * Opens the SMS votes screen from the menu and checks which votes are listed, the terms text and
 * its full-screen toggle. It also checks that confirming a vote starts an SMS intent with that
 * vote's number and body. The second test starts from a backend variant without votes, then
 * restarts the backend and presses refresh twice. This shows that a reload only happens once the
 * minimum time has passed.
 */
package com.cyneza.votes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS votes of the sms document and its votes XML. */
@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest {

    @Test
    public void availableVotesAreListedAndAConfirmedVoteOpensTheSms() throws Exception {
        MainActivity activity = AppHarness.start().get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64912", true);
        AppHarness.settle(activity);

        // the XML lists Lucía, Marcos and Hugo; Hugo's vote is not open ("activo" 0)
        ListView votes = activity.findViewById(R.id.mobile_vote_listview);
        // cells joins the title, alias and number of each row; two entries mean the closed vote
        // was left out of the list.
        assertEquals(List.of("Lucía GH14 LUCIA 27014", "Marcos GH14 MARCOS 27014"), cells(votes));
        TextView terms = activity.findViewById(R.id.vote_terms_text);
        assertEquals("Coste del SMS: 1,45 € (IVA incluido). Servicio para mayores de 18 años.", terms.getText().toString());

        // the terms open to the whole screen and close again
        View termsArea = activity.findViewById(R.id.vote_terms_and_conditions);
        termsArea.performClick();
        // The first click sets the terms area's height to MATCH_PARENT, and the second click sets
        // it back to something else.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, termsArea.getLayoutParams().height);
        termsArea.performClick();
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, termsArea.getLayoutParams().height);

        // Item 1 is the second cell; tapping it only shows the confirm dialog, and nothing is sent
        // until the confirm button is pressed.
        votes.performItemClick(votes.getChildAt(1), 1, 0);
        View confirm = activity.findViewById(R.id.vote_confirm_dialog);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("¿Quieres enviar tu voto por SMS?",
                ((TextView) activity.findViewById(R.id.vote_confirm_message)).getText().toString());
        activity.findViewById(R.id.vote_confirm_button).performClick();

        // The SMS is a VIEW intent on an sms: URI with the cell's number, and its sms_body extra
        // holds the cell's alias. For the second cell these are 27014 and "GH14 MARCOS".
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:27014", sms.getDataString());
        assertEquals("GH14 MARCOS", sms.getStringExtra("sms_body"));
    }

    @Test
    public void emptyVoteListShowsTheNoVotesTextAndRefreshReloadsOnceTheMinimumTimeHasPassed() throws Exception {
        MainActivity activity = AppHarness.start("no-votes").get();
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64912", true);
        AppHarness.settle(activity);
        ListView votes = activity.findViewById(R.id.mobile_vote_listview);
        // The empty case shows no rows, and the no-votes message and the refresh button are
        // visible.
        assertEquals(0, votes.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vote_novotes_message_container).getVisibility());
        assertEquals("Ahora mismo no hay votaciones abiertas.",
                ((TextView) activity.findViewById(R.id.vote_novotes_message)).getText().toString());
        View refresh = activity.findViewById(R.id.vote_refresh_button);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // the votes open; a refresh before smsMinElapsedRefreshTime (10 s) does not reload them, one after it does
        AppHarness.startBackend();
        refresh.performClick();
        AppHarness.settle(activity);
        // Still zero rows: the backend now has votes, so only the elapsed time keeps this refresh
        // from reloading.
        assertEquals(0, votes.getChildCount());

        // Advancing the main looper's clock by 10 seconds lets the second refresh pass the minimum
        // time and load the two open votes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        refresh.performClick();
        AppHarness.settle(activity);
        assertEquals(List.of("Lucía GH14 LUCIA 27014", "Marcos GH14 MARCOS 27014"), cells(votes));
        assertEquals(View.GONE, activity.findViewById(R.id.vote_novotes_message_container).getVisibility());
    }

    /** Each vote cell as "name alias subalias number". */
    private static List<String> cells(ListView votes) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < votes.getChildCount(); i++) {
            View cell = votes.getChildAt(i);
            cells.add(text(cell, R.id.vote_cell_title) + " " + text(cell, R.id.vote_cell_sendto_name) + " "
                    + text(cell, R.id.vote_cell_sendto_number));
        }
        return cells;
    }

    /**
     * The cast to TextView means a cell id that is no TextView fails with ClassCastException, and
     * a missing one fails with NullPointerException.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }
}
