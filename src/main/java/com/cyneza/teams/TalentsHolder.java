/*
 * Grid cell for one contestant. bind shows the name with the title style and a circle-cropped
 * image. The whole cell view is its own click target, and a click posts a TalentCellWasClicked
 * with the bound contestant to the shared TalentCellObserver.
 */
package com.cyneza.teams;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyneza.beans.ContestantItem;
import com.cyneza.utils.FontStyles;

import es.veldevik.gh14.R;

class TalentsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.title) TextView titleView;

    /**
     * Null until bind runs; a click before any bind sends an event that holds null.
     */
    private ContestantItem contestant;

    public TalentsHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The holder is the cell's single click listener, so it must also remember which
        // contestant it shows.
        itemView.setOnClickListener(this);
    }

    public void bind(ContestantItem item) {
        // The item is stored on every bind, so after recycling a click reports the contestant
        // shown now.
        this.contestant = item;
        titleView.setText(item.mContestantName);
        FontStyles.title4(itemView.getContext(), titleView, FontStyles.FontType.REGULAR);
        Glide.with(itemView.getContext())
                .load(item.mImageBigUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        // Each click creates a new event; all current subscribers of the shared subject get it.
        TalentCellWasClicked cellWasClicked = new TalentCellWasClicked(contestant);
        TalentCellObserver.getInstance().sendEvent(cellWasClicked);
    }
}
