/*
 * Tablet screen that lists contestants on one side and shows the selected contestant's name, info,
 * description, picture and content list. _asyncLoad fetches the data and numbers the items.
 * _drawLayout hands the items to the list adapter and to TeamsPresenter, which shows the first
 * contestant. Later cell clicks arrive through TalentCellObserver and go to the presenter. The
 * presenter calls back through the TalentsScreen methods, which swap in a new child content list
 * fragment and fade the text in after showContentList has hidden it.
 */
package com.cyneza.teams.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.cyneza.beans.ContestantData;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.layout.LayoutFactory;
import com.cyneza.teams.TalentCellObserver;
import com.cyneza.teams.TalentCellWasClicked;
import com.cyneza.teams.TalentsScreen;
import com.cyneza.utils.FontStyles;
import com.cyneza.utils.LayoutFragment;

import es.veldevik.gh14.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class TeamsFragment extends LayoutFragment implements TalentsScreen {

    private TabletTalentsRecyclerAdapter recyclerAdapter;
    private TeamsPresenter presenter;
    private ContestantData contestants = null;
    private Disposable disposable;

    @BindView(R.id.appbar)
    AppBarLayout appBarView;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinatorView;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.subtitle)
    TextView infoView;
    @BindView(R.id.title)
    TextView nameView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @Override
    public void _init() {}

    @Override
    public void _asyncLoad() {
        contestants = ApplicationManager.getInstance().getDataManager().getContestants();
        if (contestants == null) {
            return;
        }
        // Each item's id becomes its list index, so the third contestant gets 2; the adapter and
        // the cells compare these ids to choose the lit cell, and the adapter starts with 0
        // selected.
        for (int i = 0; i < contestants.items.size(); i++) {
            contestants.items.get(i).setId(i);
        }
    }

    @Override
    public int getResourceLayoutTablet() {
        return R.layout.fragment_teams_tablet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler uses appBarView and presenter, so it counts on clicks arriving only after
        // onCreateView and _drawLayout have set them.
        disposable = TalentCellObserver.getInstance().getEvents()
                .subscribe(talentCellWasClicked -> {

                    // Expands the app bar so the contestant header is fully shown for the new
                    // selection.
                    appBarView.setExpanded(true);

                    // resets the content list scroll when a new contestant is selected.
                    ResetContentListScroll event = new ResetContentListScroll();
                    ResetContentListScrollObserver.getInstance().sendEvent(event);

                    // The presenter ignores a click on the contestant already shown.
                    presenter.contestantSelected(talentCellWasClicked.getContestantItem());
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound and the list set up only when the base class returns a view.
        if (rootView != null) {
            ButterKnife.bind(this, rootView);
            setupRecyclerView();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Text starts invisible; the show methods fade it in over 600 ms.
        nameView.setAlpha(0f);
        infoView.setAlpha(0f);
        descriptionView.setAlpha(0f);
    }

    @Override
    public void _drawLayout(View view) {
        // With no data the list stays empty and no presenter is created.
        if (contestants == null) {
            return;
        }

        recyclerAdapter.appendItems(contestants.items);
        // Creating the presenter shows the first contestant right away.
        setupPresenter();
        showAds(layoutId, datas);
    }

    @Override
    public void onDetach() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Removing the adapter calls its onDetachedFromRecyclerView, which disposes its
        // subscription and lets holders drop theirs as they detach.
        recyclerView.setAdapter(null);
        super.onDetach();
    }

    private void setupRecyclerView() {
        recyclerAdapter = new TabletTalentsRecyclerAdapter();
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public String getPanelTitle() {
        String title = getLayoutTitleFromAdditionalDatas();
        // Falls back to the panel name resource when the layout supplies no title or an empty one.
        if (title == null || title.length() == 0) {
            title = getString(R.string.panel_name_teams);
        }
        return title;
    }

    private void setupPresenter() {
        presenter = new TeamsPresenter(this);
        presenter.bind(contestants.items);
    }

    @Override
    public void showNameView(String contestantName) {
        // The fade starts from the zero alpha set in onViewCreated or showContentList.
        nameView.animate().alpha(1f).setDuration(600);
        nameView.setText(contestantName);
        FontStyles.title1(getContext(), nameView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showContestantInfoView(String contestantInfo) {
        infoView.animate().alpha(1f).setDuration(600);
        infoView.setText(contestantInfo);
        FontStyles.caption1(getContext(), infoView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showDescriptionView(String contestantDescription) {
        descriptionView.animate().alpha(1f).setDuration(600);
        descriptionView.setText(contestantDescription);
        FontStyles.caption1(getContext(), descriptionView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showImage(String url) {
        // Cross-fades the new circular picture over 600 ms, matching the text fades.
        Glide.with(imageView.getContext())
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(600))
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    @Override
    public void showContentList(String layoutId, String contentListDatas) {
        // Hides the text again so that the show calls the presenter makes right after this fade in
        // the new contestant's details.
        nameView.setAlpha(0f);
        infoView.setAlpha(0f);
        descriptionView.setAlpha(0f);

        // Without an activity no child fragment is built and the old list stays.
        if (getActivity() != null) {
            // Datos del layout
            HashMap<String, String> additionalFragment = new HashMap<>();
            // Settings for the list fragment: the section data, the cell layout as a resource id
            // string, three columns and no header.
            additionalFragment.put("DATA", contentListDatas);
            additionalFragment.put("holderLayoutId", String.valueOf(R.layout.cell_content_list_item_big_img));
            additionalFragment.put("numCols", String.valueOf(3));
            additionalFragment.put("header", String.valueOf(false));

            // Creamos el fragment con la lista de contenidos reutilizada.
            Fragment fragment = LayoutFactory.getLayoutFragment(layoutId, additionalFragment);
            // replace removes the previous contestant's list from fragment_contentlist before
            // adding the new one.
            if (fragment != null) {
                // Ponemos el fragment en la jerarquía de fragments, en lugar del anterior.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_contentlist, fragment)
                        .commit();
            }
        }
    }
}
