/*
 * Feeds contestant items into the tablet talents list and tracks which one is lit. The adapter
 * listens to UnmarkTalentCellObserver from construction, so holders bound later while scrolling
 * still get the last clicked id. Attached holders keep their own subscriptions. Those
 * subscriptions are dropped when a holder is recycled, and also when it detaches once the adapter
 * has left its RecyclerView.
 */
package com.cyneza.teams.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.beans.ContestantItem;

import es.veldevik.gh14.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TabletTalentsRecyclerAdapter extends RecyclerView.Adapter<TabletTalentsHolder> {

    private List<ContestantItem> contestants = new ArrayList<>();
    private boolean areHoldersReadyToDispose = false;
    /**
     * Starts at 0, the id TeamsFragment gives the first contestant, which is also the one
     * TeamsPresenter shows first.
     */
    private int selectedItem = 0;
    /**
     * Cleared after the first bind call, so only that one bind skips the highlight animation.
     */
    private boolean firstTime = true;
    private Disposable disposable = UnmarkTalentCellObserver.getInstance().getEvents()
            .subscribe(unmarkTalentCell -> selectedItem = unmarkTalentCell.getId());

    TabletTalentsRecyclerAdapter() {
    }

    void appendItems(List<ContestantItem> contestants) {
        // Replaces the list instead of adding to it.
        this.contestants = contestants;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabletTalentsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.mobile_talent_cell_tablet, parent, false);
        return new TabletTalentsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabletTalentsHolder holder, int position) {
        ContestantItem item = contestants.get(position);
        holder.bind(item, selectedItem, firstTime);

        firstTime = false;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // From now on a holder leaving the window also drops its subscription; before this, a
        // detached holder keeps listening until it is recycled.
        areHoldersReadyToDispose = true;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TabletTalentsHolder holder) {
        if (areHoldersReadyToDispose) {
            holder.dispose();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TabletTalentsHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Called on every attach; the holder ignores it while its subscription is still live.
        holder.listenHighlightEvents();
    }

    @Override
    public void onViewRecycled(@NonNull TabletTalentsHolder holder) {
        super.onViewRecycled(holder);
        holder.dispose();
    }

    @Override
    public int getItemCount() {
        return this.contestants.size();
    }
}
