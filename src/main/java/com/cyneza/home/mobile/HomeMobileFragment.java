/*
 * Runs the mobile home screen: a list of news cells, a live button and a counter view.
 * onViewCreated finds the views, then sets up the list adapter, the home presenter, the counter
 * presenter and the live button, in that order. The home presenter calls back through the
 * HomeMobileScreen methods below to fill or hide the list, show the live button or pad the list,
 * and to navigate. A cell click goes from its holder to RecyclerAdapter, then to
 * onRecyclerItemClick and the presenter, which picks content or URL navigation. The counter
 * presenter drives counterView through an anonymous CounterScreen and is unbound in onDestroyView.
 */
package com.cyneza.home.mobile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.counter.Counter;
import com.cyneza.counter.CounterPresenter;
import com.cyneza.counter.CounterScreen;
import com.cyneza.counter.CounterView;
import com.cyneza.counter.di.HomeCounterInjector;
import com.cyneza.home.di.HomeNewsInjector;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.layout.BasicLayoutFragment;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.MetricsUtilsKt;

import es.veldevik.gh14.R;

import java.util.HashMap;
import java.util.List;

/**
 * Main layout for user who is in mobile layout
 */
public class HomeMobileFragment extends BasicLayoutFragment implements RecyclerAdapter.OnHomeAdapterClickListener, HomeMobileScreen {
    private static final int LAYOUT_ID = R.layout.mobile_home;
    private HomeMobilePresenter presenter;
    private RecyclerView recyclerView;
    private ProgressBar progressBarView;
    private RecyclerAdapter adapter;
    private CounterView counterView;
    private View liveButton;
    private TextView titleLiveButton;
    private CounterPresenter counterPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; adding it here as well would fail.
        return inflater.inflate(LAYOUT_ID, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        recyclerView = view.findViewById(R.id.recycler_home);
        progressBarView = view.findViewById(R.id.progress_home);
        // Hidden from the start; showLoading leaves it untouched, and appendItems and showError
        // set it GONE again.
        progressBarView.setVisibility(View.GONE);
        counterView = view.findViewById(R.id.counter_view_main);
        liveButton = view.findViewById(R.id.live_button);
        titleLiveButton = view.findViewById(R.id.live_button_text);

        // Order matters: presenter.bind starts loading at once and immediately calls
        // showLiveButton or addTopSpaceToRecyclerView, and its results go to the adapter, so the
        // views and the adapter must exist before setupPresenter runs.
        setupRecyclerView();
        setupPresenter();
        setupCounter();
        setupLiveButton();


        showAds(layoutId, datas);
    }

    @Override
    public void onResume() {
        super.onResume();
        showNavigationBar();
    }

    @Override
    public void onDestroyView() {
        // Releases the binding made in setupCounter before the views that its CounterScreen
        // updates are torn down.
        counterPresenter.unbind();
        super.onDestroyView();
    }

    private void setupRecyclerView() {
        adapter = new RecyclerAdapter();
        adapter.setOnHomeAdapterClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip a relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void setupPresenter() {
        presenter = HomeNewsInjector.getInstance(getActivity()).provideHomeMobilePresenter();
        presenter.bind(this);
    }

    private void setupCounter() {
        // The listener is set before counterPresenter is assigned, but a click can only arrive
        // after setupCounter returns, when the field is already set.
        counterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counterPresenter.onCounterClicked();
            }
        });
        counterPresenter = HomeCounterInjector.getInstance(getActivity()).provideCounterPresenter();
        counterPresenter.bind(new CounterScreen() {
            @Override
            public void showCounter(Counter counter) {
                counterView.setVisibility(View.VISIBLE);
                counterView.show(counter);
            }

            @Override
            public void showError() {
                counterView.setVisibility(View.GONE);
            }

            @Override
            public void navigateToLive() {
                // The live URL is read from the microsite when the counter asks for it, not at
                // setup.
                String liveUrl = ApplicationManager.getInstance().getDataManager().getMicroSite(false).liveUrl;
                navigateToVideoUrl(liveUrl);
            }
        });
    }

    private void setupLiveButton() {
        FontStyles.title4(getContext(), titleLiveButton, FontStyles.FontType.REGULAR);
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLiveButtonClick();
            }
        });
    }

    private void navigateToVideoUrl(String videoUrl) {
        // A null URL is logged at debug level and nothing happens; otherwise the URL goes to the
        // live layout under the "DATA" key.
        if (videoUrl == null) {
            Log.d(getClass().getSimpleName(),"It has not been possible to execute the push navigation because video url is Null.");
            return ;
        }
        HashMap<String, String> datas = new HashMap<>();
        datas.put("DATA", videoUrl);
        // Unlike navigateToLive below, this path adds no "videoTitle" and passes the extra
        // "counterlive" argument.
        getApp().navigate(Constants.LAYOUT_ID_LIVE, datas, false,"counterlive");
    }

    @Override
    public void onRecyclerItemClick(HomeViewModel item) {
        presenter.onClick(item);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void appendItems(List<HomeViewModel> items) {
        // The adapter replaces its whole list with items and redraws everything, so a second call
        // does not add to the first.
        progressBarView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.appendItems(items);
    }

    @Override
    public void showError() {
        // Called on a failed fetch and on a null or empty result; it hides the list entirely.
        progressBarView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLiveButton() {
        liveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Called instead of showLiveButton when the microsite has no live URL. setPadding sets all
     * four sides, so the list's left, right and bottom padding become zero.
     */
    @Override
    public void addTopSpaceToRecyclerView() {
        // Add a space of 16 dp to the top
        recyclerView.setPadding(0, MetricsUtilsKt.toPx(16), 0, 0);
    }

    @Override
    public void navigateToContent(String id) {
        getApp().navigateContent(id, true);
    }

    /**
     * For http navigation
     *
     * @param url http url for navigation
     */
    @Override
    public void navigateToUrl(String url) {
        getApp().navigate(url, true);
    }

    /**
     * For live video navigation
     *
     * @param url url of the live video
     */
    @Override
    public void navigateToLive(String url) {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("DATA", url);
        datas.put("videoTitle", getResources().getString(R.string.telecinco_live_name));
        getApp().navigate(Constants.LAYOUT_ID_LIVE, datas, false);
    }
}
