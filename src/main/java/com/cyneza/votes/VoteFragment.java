/*
 * Shows a list of SMS votes and lets the user send one by text message. Drawing the layout checks
 * that the microsite has an SMS URL, wires the click handlers, then fetches vote metadata in the
 * background. When the metadata arrives, it fills the screen texts, creates the list adapter once,
 * downloads the votes and starts a repeating refresh clock. The downloaded votes are filtered to
 * the available ones and wrapped in a single group, and the adapter draws its rows from that
 * group. Tapping a row opens a confirmation dialog, and confirming opens the messaging app with
 * the vote's number and text filled in.
 */
package com.cyneza.votes;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneza.beans.MicroSite;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.LayoutFragment;
import com.cyneza.utils.MetricsUtilsKt;
import com.cyneza.utils.image.BKMImageView;

import es.veldevik.gh14.R;

import java.util.ArrayList;

/**
 * Holds the fragment state shared by the click handlers, the background tasks and the refresh
 * timer, all of which run on the main thread apart from the doInBackground bodies.
 */
public class VoteFragment extends LayoutFragment {

    /**
     * Draws the rows of the first vote group only, so the list length and each row's vote both
     * come from the first group's coachVotes.
     */
    private class VoteBaseAdapter extends BaseAdapter {

        /**
         * View type for ordinary rows; the header type below is reported only for row 0 when there
         * is exactly one group.
         */
        public static final int PAGE_ADAPTER_TYPE_PORTRAIT = 0;
        public static final int PAGE_ADAPTER_TYPE_HEADER_PORTRAIT = 1;
        /**
         * Evaluates to 2, which getViewTypeCount reports so the ListView keeps a recycle pool for
         * each type.
         */
        private static final int PAGE_ADAPTER_TYPE_MAX_COUNT = PAGE_ADAPTER_TYPE_HEADER_PORTRAIT + 1;

        /**
         * Layout ids set through setResourceId; getView inflates only the portrait one for every
         * row.
         */
        private int mResourcePortraitId = 0;
        private int mResourcePortraitCoachId = 0;

        /**
         * Groups of votes; null means the list has no rows, which refreshVotes uses to blank the
         * list while reloading.
         */
        private ArrayList<LVVoteCoach> mVotes = null;

        /**
         * Blanks the image and the three data texts so a recycled row never shows the previous
         * vote while the new one binds; the static label views are left as they are.
         */
        private void cleanHolder(VoteHolder voteHolder) {
            if (voteHolder == null) {
                return;
            }

            if (voteHolder.voteImageIV != null) {
                voteHolder.voteImageIV.setImageUrl(null);
            }

            if (voteHolder.voteTitleTV != null) {
                voteHolder.voteTitleTV.setText("");
            }

            if (voteHolder.voteNumberTV != null) {
                voteHolder.voteNumberTV.setText("");
            }

            if (voteHolder.voteNameTV != null) {
                voteHolder.voteNameTV.setText("");
            }
        }

        /**
         * Must be called before the adapter is attached, because getView inflates
         * mResourcePortraitId.
         */
        public void setResourceId(int resourcePortraitId, int resourcePortraitCoachId) {
            mResourcePortraitId = resourcePortraitId;
            mResourcePortraitCoachId = resourcePortraitCoachId;
        }

        /**
         * Only stores the reference; callers follow it with notifyDataSetChanged so the ListView
         * redraws.
         */
        public void setVotes(ArrayList<LVVoteCoach> votes) {
            mVotes = votes;
        }

        /**
         * With the single group made by generateVoteCoaches, row 0 reports type 1 and rows 1 and
         * up report type 0, though getView inflates the same layout for both.
         */
        @Override
        public int getItemViewType(int position) {
            int ret = PAGE_ADAPTER_TYPE_PORTRAIT;
            if (mVotes == null) {
                return ret;
            }

            // Hay header cuando solo hay un objecto padre y es cuando position es 0
            if (mVotes.size() == 1 && position == 0) {
                ret = PAGE_ADAPTER_TYPE_HEADER_PORTRAIT;
            }
            return ret;
        }

        /**
         * Row count is the size of the first group's list, for example 3 for a group holding 3
         * votes, and 0 while the groups are null.
         */
        @Override
        public int getCount() {
            if (mVotes == null) {
                return 0;
            }
            return mVotes.get(0).coachVotes.size();
        }

        /**
         * Returns the vote at the given row of the first group; callers cast the result to Vote.
         */
        @Override
        public Object getItem(int position) {
            if (mVotes == null && mVotes.size() == 0 && mVotes.get(0).coachVotes == null) {
                return 0;
            }
            return mVotes.get(0).coachVotes.get(position);
        }

        /**
         * Every row reports id 0, so click handling relies on the position rather than the id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern: child views are looked up once on inflation and stored in
         * the row's tag, and recycled rows reuse them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View ret = null;
            VoteHolder voteHolder = null;

            if (convertView == null) {
                voteHolder = new VoteHolder();
                // Inflates with the parent for layout params but without attaching, as the
                // ListView attaches the row itself.
                convertView = getApp().getLayoutInflater().inflate(mResourcePortraitId, parent, false);
                voteHolder.voteImageIV = (BKMImageView) convertView.findViewById(R.id.vote_cell_image_view);
                voteHolder.voteTitleTV = (TextView) convertView.findViewById(R.id.vote_cell_title);
                // Fonts are applied only on inflation, because a recycled row keeps the styling it
                // already has.
                FontStyles.title3(getContext(), voteHolder.voteTitleTV, FontStyles.FontType.INVERT);
                voteHolder.voteNameTVStatic = (TextView) convertView.findViewById(R.id.vote_cell_sendto_name_static);
                voteHolder.voteNameTV = (TextView) convertView.findViewById(R.id.vote_cell_sendto_name);
                FontStyles.title4(getContext(), voteHolder.voteNameTVStatic, FontStyles.FontType.INVERT);
                FontStyles.title4(getContext(), voteHolder.voteNameTV, FontStyles.FontType.INVERT);
                voteHolder.voteNumberTVStatic = (TextView) convertView.findViewById(R.id.vote_cell_sendto_number_static);
                voteHolder.voteNumberTV = (TextView) convertView.findViewById(R.id.vote_cell_sendto_number);
                FontStyles.title4(getContext(), voteHolder.voteNumberTVStatic, FontStyles.FontType.INVERT);
                FontStyles.title4(getContext(), voteHolder.voteNumberTV, FontStyles.FontType.INVERT);

                // The tag carries the holder to later calls that receive this view as convertView.
                convertView.setTag(voteHolder);
            } else {
                voteHolder = (VoteHolder) convertView.getTag();
            }

            ret = convertView;

            // Tanto si es nuevo como si se ha reusado se limpian los datos del holder
            cleanHolder(voteHolder);

            // A null vote leaves the freshly cleaned, blank row.
            final Vote vote = (Vote) getItem(position);
            if (vote == null) {
                return ret;
            }

            if (voteHolder.voteImageIV != null) {
                voteHolder.voteImageIV.setImageUrl(vote.voteImageUrl);
            }
            if (voteHolder.voteTitleTV != null) {
                voteHolder.voteTitleTV.setText(vote.voteName);
            }
            if (voteHolder.voteNumberTV != null) {
                voteHolder.voteNumberTV.setText(vote.voteNumber);
            }
            if (voteHolder.voteNameTV != null) {
                // Joins alias and sub-alias with one space, the same string sendSms puts in the
                // message body, so the row shows exactly what will be sent.
                voteHolder.voteNameTV.setText(vote.voteAlias + " " + vote.voteSubAlias);
            }

            return ret;
        }

        @Override
        public int getViewTypeCount() {
            return PAGE_ADAPTER_TYPE_MAX_COUNT;
        }
    }

    /**
     * Cached child views of one row; any of them may be null if the layout lacks the id, which is
     * why every use is null-checked.
     */
    private class VoteHolder {
        private BKMImageView voteImageIV = null;
        private TextView voteTitleTV = null;

        private TextView voteNumberTV = null;
        private TextView voteNumberTVStatic = null;

        private TextView voteNameTV = null;
        private TextView voteNameTVStatic = null;
    }

    /**
     * Bounds, in seconds, for both refresh intervals; the timer takes 2 from the countdowns on
     * each 2-second tick.
     */
    private final int SMS_MIN_TIME_INTERVAL = 10;
    private final int SMS_MAX_TIME_INTERVAL = 120;

    /**
     * Set only by displayVoteMetadata; the refresh-time getters and the timer path of refreshVotes
     * dereference it, so they need metadata to have arrived first.
     */
    private LVVoteMetadata mSMSMetadata = null;
    /**
     * Last downloaded vote list, before filtering by availability.
     */
    private ArrayList<Vote> mVotes = null;
    /**
     * Vote picked in the list, kept until the confirm button passes it to sendSms.
     */
    private Vote mVoteToSend = null;

    /**
     * The one running refresh timer; it is cancelled before being replaced and when the fragment
     * stops.
     */
    private CountDownTimer mTimer = null;
    /**
     * True from a vote download's onPreExecute to its onPostExecute, so the timer does not start a
     * second download on top of a running one.
     */
    private boolean voteLoadInProgress = false;

    /**
     * Seconds left before the next automatic and the next allowed manual refresh; -1 before the
     * clock first starts, so an early manual refresh counts as allowed.
     */
    private int mTimeToAutoRefresh = -1;
    private int mTimeToManualRefresh = -1;

    public VoteFragment() {
    }

    /**
     * Needs the inflated view, so it runs from _drawLayout; every handler looks up its views
     * through getView.
     */
    private void installGestures() {

        final RelativeLayout termsRL = (RelativeLayout) getView().findViewById(R.id.vote_terms_and_conditions);
        // Toggles the terms panel: when it fills its parent it collapses to 50 dp and shows the
        // plus icon, otherwise it expands back to full height.
        termsRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ImageView termsImage = (ImageView) getView().findViewById(R.id.vote_terms_container_options_image);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (params.height == RelativeLayout.LayoutParams.MATCH_PARENT) {
                    params.height = MetricsUtilsKt.toDp(50);
                    termsImage.setImageResource(R.drawable.mobile_votes_show_plus);
                } else {
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    termsImage.setImageResource(R.drawable.mobile_votes_show_minor);
                }

                view.setLayoutParams(params);
            }
        });

        // Button refresh
        final Button refreshButton = (Button) getView().findViewById(R.id.vote_refresh_button);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshVotes(true);
            }
        });

        // Dialog information
        final RelativeLayout messageRL = (RelativeLayout) getView().findViewById(R.id.mobile_vote_message_dialog);
        // Tapping anywhere on the message overlay dismisses it.
        messageRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

        // Confirm Dialog
        final RelativeLayout confirmRL = (RelativeLayout) getView().findViewById(R.id.vote_confirm_dialog);
        // Tapping the confirmation overlay outside its buttons dismisses it without sending.
        confirmRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });

        // Confirm button
        final Button confirmButton = (Button) getView().findViewById(R.id.vote_confirm_button);
        // Confirming does not hide the dialog itself; the next displayVotes call hides it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSms(mVoteToSend);
            }
        });

        // Close button
        final Button closeButton = (Button) getView().findViewById(R.id.vote_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmRL.setVisibility(View.GONE);
            }
        });

        // Set up use item_click only if mobile version
        if (ApplicationManager.getInstance().isTablet() == false) {
            final ListView mobileList = (ListView) getView().findViewById(R.id.mobile_vote_listview);
            mobileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final VoteBaseAdapter voteBaseAdapter = (VoteBaseAdapter) parent.getAdapter();
                    Vote vote = (Vote) voteBaseAdapter.getItem(position);
                    displaySendVoteQuestion(vote);
                }
            });
        }
    }

    /**
     * Parses the automatic interval and clamps it to 10..120 seconds; for example "5" gives 10,
     * "45" stays 45 and "300" gives 120.
     */
    private int getAutoRefreshTime() {

        int autoRefreshTime = SMS_MIN_TIME_INTERVAL;
        if (mSMSMetadata.smsRefreshTimeAuto != null) {
            autoRefreshTime = Integer.parseInt(mSMSMetadata.smsRefreshTimeAuto);
        }

        autoRefreshTime = Math.max(autoRefreshTime, SMS_MIN_TIME_INTERVAL);
        autoRefreshTime = Math.min(autoRefreshTime, SMS_MAX_TIME_INTERVAL);

        return autoRefreshTime;
    }

    /**
     * Same parse and clamp as the automatic interval, applied to the manual refresh limit.
     */
    private int getManualRefreshTime() {

        int manualRefreshTime = SMS_MIN_TIME_INTERVAL;
        if (mSMSMetadata.smsRefreshTimeManual != null) {
            manualRefreshTime = Integer.parseInt(mSMSMetadata.smsRefreshTimeManual);
        }

        manualRefreshTime = Math.max(manualRefreshTime, SMS_MIN_TIME_INTERVAL);
        manualRefreshTime = Math.min(manualRefreshTime, SMS_MAX_TIME_INTERVAL);

        return manualRefreshTime;
    }

    /**
     * Keeps the available votes in their original order; a null list gives null, and an empty
     * result lets displayVotes show the no-votes message.
     */
    private ArrayList<Vote> filterAvailableVotes(ArrayList<Vote> votes) {
        if (votes == null) {
            return null;
        }

        ArrayList<Vote> ret = new ArrayList<Vote>();
        for (Vote vote : votes) {
            if (vote.isVoteAvailable()) {
                ret.add(vote);
            }
        }
        return ret;
    }

    /**
     * Wraps all the votes in a single default group, which is the shape the adapter reads from; it
     * returns null when there are no votes or metadata has not been loaded.
     */
    private ArrayList<LVVoteCoach> generateVoteCoaches(ArrayList<Vote> votes) {
        if (votes == null || votes.size() == 0 || mSMSMetadata == null) {
            return null;
        }

        ArrayList<LVVoteCoach> ret = new ArrayList<LVVoteCoach>();
        LVVoteCoach coach = new LVVoteCoach();
        coach.voteCoachId = "default";
        coach.voteCoachName = "Concursantes";
        coach.coachVotes = votes;
        ret.add(coach);

        return ret;
    }

    /**
     * Runs a 15-minute countdown ticking every 2 seconds and relaunches itself when it finishes,
     * so refreshing continues until onStop cancels it.
     */
    private void launchRefreshClock() {
        // Launch a Timer of 15 minutes

        if (mTimer != null) {
            mTimer.cancel();
        }

        // Restarting the clock also resets both countdowns to their clamped intervals.
        mTimeToAutoRefresh = getAutoRefreshTime();
        mTimeToManualRefresh = getManualRefreshTime();

        mTimer = new CountDownTimer(15 * 60 * 1000, 2 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With a 10-second automatic interval, the countdown reaches 0 on the fifth tick,
                // then resets and triggers a silent refresh.
                mTimeToAutoRefresh -= 2;
                mTimeToManualRefresh -= 2;

                if (mTimeToAutoRefresh <= 0) {
                    mTimeToAutoRefresh = getAutoRefreshTime();
                    mTimeToManualRefresh = getManualRefreshTime();
                    refreshVotes(false);
                }
            }

            @Override
            public void onFinish() {
                // Starts a new 15-minute cycle, which again reloads both intervals from the
                // metadata.
                VoteFragment.this.launchRefreshClock();
            }
        };
        mTimer.start();
    }

    /**
     * Empties the list first on every path, so the user sees a blank list with the loading overlay
     * until data comes back.
     */
    private void refreshVotes(boolean buttonRefresh) {

        // Reset the adapter
        ListView votesListView = (ListView) getView().findViewById(R.id.mobile_vote_listview);
        VoteBaseAdapter votesAdapter = (VoteBaseAdapter) votesListView.getAdapter();
        if (votesAdapter != null) {
            votesAdapter.setVotes(null);
            votesAdapter.notifyDataSetChanged();
        }

        // A button press after the manual countdown has run out re-fetches the metadata;
        // displayVoteMetadata then downloads the votes and restarts the clock, resetting both
        // countdowns.
        if (buttonRefresh && mTimeToManualRefresh <= 0) {
            // Download EuroStar SMS Metadata
            VoteMetadataAsyncTask voteMetadataAsyncTask = new VoteMetadataAsyncTask();
            voteMetadataAsyncTask.execute();
        } else if (buttonRefresh && mTimeToManualRefresh > 0) {
            // Execute a fake task
            new FakeMetadataAsyncTask().execute();
        } else if (!buttonRefresh && voteLoadInProgress == false) {
            // Always reset time intervals
            mTimeToAutoRefresh = getAutoRefreshTime();
            mTimeToManualRefresh = getManualRefreshTime();
            // Download Vote SMS
            EurostarAsyncTask eurostarAsyncTask = new EurostarAsyncTask(mSMSMetadata.smsUrl);
            eurostarAsyncTask.execute();
        }
    }

    /**
     * Does nothing unless the number, alias and sub-alias are all present; otherwise it opens an
     * sms: URI with the body filled in, and the user sends it from the messaging app.
     */
    private void sendSms(Vote vote) {
        if (vote == null || vote.voteNumber == null || vote.voteAlias == null || vote.voteSubAlias == null) {
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + vote.voteNumber));
        sendIntent.putExtra("sms_body", vote.voteAlias + " " + vote.voteSubAlias);
        startActivity(sendIntent);
    }

    /**
     * Stores the vote before showing the dialog, because the confirm button reads mVoteToSend when
     * tapped.
     */
    private void displaySendVoteQuestion(Vote vote) {
        if (vote == null) {
            return;
        }

        mVoteToSend = vote;

        RelativeLayout confirmRL = (RelativeLayout) getView().findViewById(R.id.vote_confirm_dialog);
        confirmRL.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the view is gone, since task callbacks can arrive after the view has been
     * destroyed; tapping the overlay hides it again.
     */
    private void displayMessage(String message) {

        View view = getView();

        if (null == view) {
            return;
        }

        RelativeLayout messageRL = (RelativeLayout) view.findViewById(R.id.mobile_vote_message_dialog);

        TextView messageTV = (TextView) view.findViewById(R.id.mobile_vote_message_dialog_text);

        messageRL.setVisibility(View.VISIBLE);
        messageTV.setText(message);

    }

    /**
     * Showing the message also shows the refresh button, but only when the metadata supplies
     * button text; hiding the message hides the button too, and nothing changes if the container
     * is missing.
     */
    private void displayNoVotesAvailable(boolean noVotesAvailable) {

        View view = getView();

        if (null == view) {
            return;
        }

        RelativeLayout noVotesMessageContainer = (RelativeLayout) view.findViewById(R.id.vote_novotes_message_container);
        Button refreshButton = (Button) getView().findViewById(R.id.vote_refresh_button);

        if (noVotesMessageContainer != null) {
            if (noVotesAvailable) {
                noVotesMessageContainer.setVisibility(View.VISIBLE);
                if (refreshButton != null && mSMSMetadata != null && mSMSMetadata.smsRefreshButtonText != null && mSMSMetadata.smsRefreshButtonText.length() > 0) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            } else {
                noVotesMessageContainer.setVisibility(View.GONE);
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the no-votes message first, then shows it again if the list is empty or none of the
     * votes is available.
     */
    private void displayVotes(ArrayList<Vote> votes) {

        if (getView() == null) {
            return;
        }

        // Reset the visibility of noVotesMessageContainer
        displayNoVotesAvailable(false);

        if (votes == null || votes.size() == 0) {
            displayNoVotesAvailable(true);
            return;
        }

        // Filter out not available votes
        final ArrayList<Vote> availableVotes = filterAvailableVotes(votes);

        if (availableVotes == null || availableVotes.size() == 0) {
            displayNoVotesAvailable(true);
            return;
        }

        final ListView mobileList = (ListView) getView().findViewById(R.id.mobile_vote_listview);
        if (mobileList == null) {
            return;
        }
        VoteBaseAdapter adapter = (VoteBaseAdapter) mobileList.getAdapter();
        // The adapter is created in displayVoteMetadata before any vote download starts, so it
        // exists by the time this runs.
        adapter.setVotes(generateVoteCoaches(availableVotes));
        adapter.notifyDataSetChanged();

        // Ocultamos el dialog
        RelativeLayout confirmRL = (RelativeLayout) getView().findViewById(R.id.vote_confirm_dialog);
        // The dialog is hidden because the vote it refers to may no longer be in the new list.
        if (confirmRL != null) {
            confirmRL.setVisibility(View.GONE);
        }
    }

    /**
     * isAdded guards against the metadata task finishing after the fragment has been detached.
     */
    private void displayVoteMetadata(LVVoteMetadata metadata) {
        if (!isAdded() || getView() == null) {
            return;
        }

        // Both the vote URL and the terms text are required; without them only the no-votes
        // message is shown and no clock starts.
        if (metadata == null || metadata.smsUrl == null || metadata.smsTerms == null) {
            displayNoVotesAvailable(true);
            return;
        }

        mSMSMetadata = metadata;

        // A missing or empty interval becomes "10" here, so later parsing always has text to read.
        if (mSMSMetadata.smsRefreshTimeAuto == null || mSMSMetadata.smsRefreshTimeAuto.length() == 0) {
            mSMSMetadata.smsRefreshTimeAuto = "10";
        }
        if (mSMSMetadata.smsRefreshTimeManual == null || mSMSMetadata.smsRefreshTimeManual.length() == 0) {
            mSMSMetadata.smsRefreshTimeManual = "10";
        }

        TextView noVotesTV = (TextView) getView().findViewById(R.id.vote_novotes_message);
        if (mSMSMetadata.smsNoVotes != null && mSMSMetadata.smsNoVotes.length() > 0) {
            noVotesTV.setText(mSMSMetadata.smsNoVotes);
        }

        final TextView confirmMessageTV = (TextView) getView().findViewById(R.id.vote_confirm_message);
        if (mSMSMetadata.smsAndroidConfirm != null && mSMSMetadata.smsAndroidConfirm.length() > 0) {
            confirmMessageTV.setText(mSMSMetadata.smsAndroidConfirm);
        }

        // Button custom text
        final Button refreshButton = (Button) getView().findViewById(R.id.vote_refresh_button);
        // The refresh button is hidden by default and shown only when the metadata gives it a
        // label.
        refreshButton.setVisibility(View.GONE);
        if (mSMSMetadata.smsRefreshButtonText != null && mSMSMetadata.smsRefreshButtonText.length() > 0) {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText(mSMSMetadata.smsRefreshButtonText);
        }

        // Load votes
        ListView mobileList = (ListView) getView().findViewById(R.id.mobile_vote_listview);
        // The adapter is created only on the first metadata load; later loads reuse it and the
        // votes it holds.
        if (mobileList.getAdapter() == null) {
            final VoteBaseAdapter adapter = new VoteBaseAdapter();
            adapter.setResourceId(R.layout.mobile_vote_cell, R.layout.mobile_vote_coach_cell);
            mobileList.setAdapter(adapter);
        }

        TextView termsTV = (TextView) getView().findViewById(R.id.vote_terms_text);
        FontStyles.body1(getContext(), termsTV, FontStyles.FontType.REGULAR);
        termsTV.setText(mSMSMetadata.smsTerms);

        // Download EuroStar Votes
        EurostarAsyncTask eurostarAsyncTask = new EurostarAsyncTask(mSMSMetadata.smsUrl);
        eurostarAsyncTask.execute();

        // Launch Refresh time only if time is different to zero
        int time = mSMSMetadata.smsRefreshTimeAuto != null ? Integer.parseInt(mSMSMetadata.smsRefreshTimeAuto) : 0;
        if (time != 0) {
            // Launch the task clock
            launchRefreshClock();
        }
    }

    /**
     * Empty lifecycle hook; the work starts in _drawLayout.
     */
    @Override
    public void _init() {
    }

    @Override
    public void _asyncLoad() {
    }

    /**
     * The same layout is used on phones and on tablets in both orientations.
     */
    @Override
    public int getResourceLayoutMobile() {
        return R.layout.mobile_vote;
    }

    @Override
    public int getResourceLayoutTabletPortrait() {
        return R.layout.mobile_vote;
    }

    @Override
    public int getResourceLayoutTabletLandscape() {
        return R.layout.mobile_vote;
    }

    /**
     * Without a microsite SMS URL it shows only the no-votes message and wires no handlers.
     */
    @Override
    public void _drawLayout(View view) {

        // Validate Microsite struct
        MicroSite microsite = getDataManager().getMicroSite(false);
        if (microsite == null || microsite.micrositeSmsUrl == null) {
            displayNoVotesAvailable(true);
            return;
        }

        // Handlers are installed before the fetch, so the buttons and list already respond when
        // the data arrives.
        installGestures();

        // Download EuroStar SMS Metadata
        VoteMetadataAsyncTask voteMetadataAsyncTask = new VoteMetadataAsyncTask();
        voteMetadataAsyncTask.execute();

        // Ads
        showAds(layoutId, datas);
    }

    @Override
    protected String getPanelTitle() {
        // Uses the title passed with the layout data and falls back to the localized votes name
        // when it is missing or empty.
        String title = getLayoutTitleFromAdditionalDatas();
        if (title == null || title.length() == 0) {
            title = getString(R.string.panel_name_votes);
        }
        return title;
    }

    @Override
    public void onOrientationChange(int orientation, int oldOrientation) {
    }

    /**
     * Does nothing once the view is gone, as the background tasks call this from their callbacks.
     */
    @Override
    public void showLoading(boolean show) {
        if (getView() == null) {
            return;
        }
        // mobile
        RelativeLayout loadingView = (RelativeLayout) getView().findViewById(R.id.mobile_vote_list_loading_view);
        if (loadingView != null) {
            if (show) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {

        // Cancelling and clearing the timer stops any further refreshes after the fragment stops;
        // a new clock starts only when metadata is displayed again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onStop();
    }

    /**
     * Fetches the vote metadata off the main thread and hands it to displayVoteMetadata, which
     * validates it and starts the vote download.
     */
    private class VoteMetadataAsyncTask extends AsyncTask<Void, Void, LVVoteMetadata> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected LVVoteMetadata doInBackground(Void... args) {
            return getDataManager().getSMSInfo();
        }

        @Override
        protected void onPostExecute(LVVoteMetadata metadata) {
            showLoading(false);
            displayVoteMetadata(metadata);
        }
    }

    /**
     * Downloads the votes from the metadata URL and sets voteLoadInProgress for as long as the
     * download runs.
     */
    private class EurostarAsyncTask extends AsyncTask<Void, Void, ArrayList<Vote>> {

        private String mSmsUrl = null;

        public EurostarAsyncTask(String smsUrl) {
            mSmsUrl = smsUrl;
        }

        @Override
        protected void onPreExecute() {
            voteLoadInProgress = true;
            VoteFragment.this.showLoading(true);
        }

        @Override
        protected ArrayList<Vote> doInBackground(Void... args) {
            return getDataManager().getVotes(mSmsUrl);
        }

        @Override
        protected void onPostExecute(ArrayList<Vote> votes) {
            // The flag is cleared before displaying, so a timer tick after this point may start
            // the next download.
            mVotes = votes;
            voteLoadInProgress = false;
            VoteFragment.this.showLoading(false);
            displayVotes(mVotes);
        }
    }

    /**
     * Shows the loading overlay for about 350 ms as feedback for a manual refresh made too soon;
     * it fetches nothing.
     */
    private class FakeMetadataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoading(true);
        }

        @Override
        protected Void doInBackground(Void... args) {

            try {
                // The pause runs on the background thread, so the main thread keeps drawing the
                // overlay; an interruption only shortens it.
                Thread.sleep(350);
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showLoading(false);
        }
    }

}
