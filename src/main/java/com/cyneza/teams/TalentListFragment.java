/*
 * Grid of contestants on the list screen. _asyncLoad fetches the contestants, and _drawLayout
 * hands them to a two-column RecyclerView adapter. onCreate subscribes to the shared
 * TalentCellObserver, so a click on any holder navigates to the detail layout. The tapped
 * contestant is sent there as Gson JSON under the key DATA. The subscription is disposed in
 * onDetach.
 */
package com.cyneza.teams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.cyneza.beans.ContestantData;
import com.cyneza.beans.ContestantItem;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class TalentListFragment extends LayoutFragment {

    @BindView(R.id.mobile_tallent_list) ListView talentsList;
    @BindView(R.id.recyclerview_talents) RecyclerView recyclerView;

    private TalentsRecyclerAdapter recyclerAdapter;

    /**
     * Stays null when loading fails or before _asyncLoad runs; _drawLayout then shows no items.
     */
    private ContestantData contestants = null;
    /**
     * Kept so that onDetach can end the subscription to the shared subject.
     */
    private Disposable disposable;

    @Override
    public void onResume() {
        super.onResume();
        showNavigationBar();
    }

    @Override
    public void _asyncLoad() {
        try {
            // Any exception is only printed, so a failed load leaves contestants null.
            contestants = ApplicationManager.getInstance().getDataManager().getContestants();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes to the process-wide subject, so clicks from holders in any adapter reach this
        // fragment while the subscription lasts.
        disposable = TalentCellObserver.getInstance().getEvents().subscribe((cell) -> {
            navigateToContestantDetail(cell.getContestantItem());
        });
    }

    private void navigateToContestantDetail(ContestantItem item) {
        // The JSON under DATA has the form that TalentsPresenter parses back into a
        // ContestantItem.
        ApplicationManager.getInstance()
                .navigate(Constants.LAYOUT_ID_TALENTDETAIL_MOBILE, serializeContestant(item), false);
    }

    private HashMap<String, String> serializeContestant(ContestantItem item) {
        Gson jsonBuilder = new Gson();
        String json = jsonBuilder.toJson(item);

        HashMap<String, String> datas = new HashMap<>();
        datas.put("DATA", json);

        return datas;
    }

    @Override
    public void onDetach() {
        // The guard skips a subscription that is missing or already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return no view; binding and the grid setup happen only when one
        // exists.
        if (view != null) {
            ButterKnife.bind(this, view);
            int spanCount = 2;
            setupRecyclerView(spanCount);
        }
        return view;
    }

    private void setupRecyclerView(int spanCount) {
        recyclerAdapter = new TalentsRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        // setHasFixedSize tells the RecyclerView that its size does not depend on the adapter
        // contents.
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void _drawLayout(View view) {
        setPanelTitle(getString(R.string.all_coach_name));
        // Replaces the adapter's list with the loaded items; when loading failed, the adapter
        // keeps its empty list.
        if (contestants != null) {
            recyclerAdapter.appendItems(contestants.items);
        }

        // layoutId and datas come from the base layout fragment.
        showAds(layoutId, datas);
    }

    @Override
    public void _init() {

    }

    @Override
    public int getResourceLayoutMobile() {
        return R.layout.fragment_teams_list_mobile;
    }
}
