/*
 * Detail screen for one contestant. onCreateView binds the views and hands the fragment's datas
 * string to a TalentsPresenter. The presenter parses that string and calls back through the
 * TalentsScreen methods to set name, info, description and image, and to attach a content list.
 * The list is a child fragment built by LayoutFactory and added into the fragment_contentlist
 * container.
 */
package com.cyneza.teams;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyneza.managers.layout.BasicLayoutFragment;
import com.cyneza.managers.layout.LayoutFactory;
import com.cyneza.utils.FontStyles;

import es.veldevik.gh14.R;

import java.util.HashMap;

public class TalentDetailFragment extends BasicLayoutFragment implements TalentsScreen {

    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView nameView;
    @BindView(R.id.subtitle) TextView infoView;
    @BindView(R.id.description) TextView descriptionView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talent_detail, container, false);
        // Views must be bound before setupPresenter, because the presenter writes to them at once
        // through the show methods.
        ButterKnife.bind(this, view);
        setupPresenter();
        return view;
    }

    private void setupPresenter() {
        // The presenter is not kept; its work ends when bind returns.
        TalentsPresenter presenter = new TalentsPresenter(this);
        // datas is held by the base layout fragment; if the presenter cannot parse it, none of the
        // show methods is called.
        presenter.bind(datas);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPanelTitle(getString(R.string.panel_name_contestant));
    }

    @Override
    public void showNameView(String name) {
        nameView.setText(name);
        // The text is set first and the title style is applied afterwards.
        FontStyles.title1(getContext(), nameView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showContestantInfoView(String info) {
        infoView.setText(info);
        FontStyles.callout(getContext(), infoView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showDescriptionView(String description) {
        descriptionView.setText(description);
        FontStyles.body1(getContext(),descriptionView, FontStyles.FontType.REGULAR);
    }

    @Override
    public void showImage(String imageUrl) {
        // Glide loads the image asynchronously into the view and crops it to a circle.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    @Override
    public void showContentList(String layout, String datas) {
        // Returns without doing anything while the fragment has no host activity, so no child
        // transaction is started.
        if (getActivity() == null) return;
        HashMap<String, String> contentListDatas = new HashMap<>();
        contentListDatas.put("DATA", datas);
        // The cell layout resource id is passed as a decimal string, because the map holds only
        // strings.
        contentListDatas.put("holderLayoutId", String.valueOf(R.layout.cell_content_list_item_big_img));
        // The factory may give null for the layout id; in that case nothing is added.
        Fragment contentFragment = LayoutFactory.getLayoutFragment(layout, contentListDatas);

        if (contentFragment != null) {
            // Each call adds another fragment to the container; nothing replaces an earlier one.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_contentlist, contentFragment)
                    .commit();
        }
    }
}
