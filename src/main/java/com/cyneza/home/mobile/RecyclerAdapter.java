package com.cyneza.home.mobile;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.home.mobile.holders.HolderFactory;
import com.cyneza.home.mobile.holders.HomeViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} for the home mobile
 */
public class RecyclerAdapter extends RecyclerView.Adapter<HomeViewHolder> implements HomeViewHolder.OnHomeHolderClickListener {

    /**
     * Replaced, not copied, by appendItems; the adapter shares the caller's list.
     */
    private List<HomeViewModel> items;
    private OnHomeAdapterClickListener listener;

    /**
     * Constructor
     */
    public RecyclerAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Sets the list of data models to show
     *
     * @param content the list of data models
     */
    public void appendItems(List<HomeViewModel> content) {
        // This replaces the whole list rather than adding to it. Changes made later to the
        // caller's list only show after another notify.
        items = content;
        // A full refresh, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The cell type is a layout id, so the view type passed to onCreateViewHolder is that
        // layout id.
        return items.get(position).getCellType();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The factory holds no state, so a new one per holder behaves the same as a shared one.
        HolderFactory holderFactory = new HolderFactory();
        return holderFactory.getHolder(viewType, viewGroup);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder homeViewHolder, int i) {
        HomeViewModel model = items.get(i);
        homeViewHolder.bind(model);
        // Set on every bind because holders are recycled; bind runs first, but holders read the
        // listener only when clicked.
        homeViewHolder.setOnHomeHolderClickListener(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Callback for every cell from {@link HomeViewHolder}
     *
     * @param item the data model
     */
    @Override
    public void onClick(HomeViewModel item) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onRecyclerItemClick(item);
        }
    }

    /**
     * Sets a listener to monitor the click events
     *
     * @param listener the listener
     */
    public void setOnHomeAdapterClickListener(OnHomeAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Interface to be fired when the user clicks a cell
     */
    public interface OnHomeAdapterClickListener {
        /**
         * Callback to the cell clicks
         * @param item the data model
         */
        void onRecyclerItemClick(HomeViewModel item);
    }
}
