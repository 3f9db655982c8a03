/*
 * Shows one contestant cell in the tablet talents list and dims or lights it. A click publishes
 * the contestant to TalentCellObserver and then its id to UnmarkTalentCellObserver. Every holder
 * that listens to the second channel lights itself only when the id matches its own contestant and
 * dims itself otherwise. The selected flag records the visual state, so a repeated select or
 * deselect does nothing.
 */
package com.cyneza.teams.tablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyneza.beans.ContestantItem;
import com.cyneza.teams.TalentCellObserver;
import com.cyneza.teams.TalentCellWasClicked;

import es.veldevik.gh14.R;

import io.reactivex.disposables.Disposable;

public class TabletTalentsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.image_container)
    ViewGroup imageContainerView;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.title)
    TextView titleView;

    private ContestantItem contestant;
    private Disposable disposable;
    /**
     * Tracks whether the views are at full opacity; it starts false to match the 0.4 alpha set in
     * the constructor.
     */
    private boolean selected = false;

    TabletTalentsHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(this);

        // Cells start dimmed; bind or a highlight event raises them to full opacity.
        titleView.setAlpha(0.4f);
        imageContainerView.setAlpha(0.4f);
    }

    /**
     * highlightId is the adapter's last selected id, and firstTime is true only for the adapter's
     * very first bind. On first load, for example, the adapter passes 0, so the contestant with id
     * 0 is lit at once without animation.
     */
    public void bind(ContestantItem item, int highlightId, boolean firstTime) {
        contestant = item;

        if (isHolderSelected(contestant.getId(), highlightId)) {
            if (firstTime) {
                select(false);
            } else {
                select(true);
            }
        } else {
            deselect();
        }

        titleView.setText(item.mContestantName);

        Glide.with(itemView.getContext())
                .load(item.mImageBigUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    @Override
    public void onClick(View view) {
        // PublishSubject delivers on the calling thread, so the fragment's click handler runs
        // before the unmark event below updates the cells.
        TalentCellWasClicked event = new TalentCellWasClicked(contestant);
        TalentCellObserver.getInstance().sendEvent(event);

        UnmarkTalentCell unmarkTalentCell = new UnmarkTalentCell(contestant.getId());
        UnmarkTalentCellObserver.getInstance().sendEvent(unmarkTalentCell);
    }

    void listenHighlightEvents() {
        // Skips subscribing again while a live subscription exists, because a view can be
        // reattached without having been recycled.
        if (disposable == null || disposable.isDisposed()) {
            disposable = UnmarkTalentCellObserver.getInstance().getEvents()
                    .subscribe(unmarkTalentCell -> {

                        // Reads contestant when the event arrives, so bind must have run before
                        // this holder receives events.
                        if (isHolderSelected(contestant.getId(), unmarkTalentCell.getId())) {
                            select(true);
                        } else {
                            deselect();
                        }

                    });
        }
    }

    void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * With animation false the alpha changes at once; the selected guard stops a repeated event
     * from restarting the fade.
     */
    private void select(boolean animation) {
        if (!selected) {
            selected = true;

            if (animation) {
                titleView.animate().alpha(1f);
                imageContainerView.animate().alpha(1f);
            } else {
                titleView.setAlpha(1f);
                imageContainerView.setAlpha(1f);
            }
        }
    }

    /**
     * Always fades back to 0.4, and only when the cell was lit.
     */
    private void deselect() {
        if (selected) {
            selected = false;

            titleView.animate().alpha(0.4f);
            imageContainerView.animate().alpha(0.4f);
        }
    }

    private boolean isHolderSelected(int contestantId, int highlightId) {
        return highlightId == contestantId;
    }
}
