/*
 * RecyclerView adapter that inflates a mobile_talent_cell for each row and binds the contestant at
 * that position to a TalentsHolder.
 */
package com.cyneza.teams;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.beans.ContestantItem;

import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

public class TalentsRecyclerAdapter extends RecyclerView.Adapter<TalentsHolder> {

    /**
     * Starts empty, so getItemCount is 0 until the first call to appendItems.
     */
    private List<ContestantItem> contestants = new ArrayList<>();

    public void appendItems(List<ContestantItem> contestants) {
        // The given list replaces the current one by reference; it is not copied or added to. A
        // null list would make getItemCount throw.
        this.contestants = contestants;
        // Every row is redrawn, since the whole list may differ.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TalentsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mobile_talent_cell, parent, false);

        return new TalentsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TalentsHolder holder, int position) {
        holder.bind(contestants.get(position));
    }

    @Override
    public int getItemCount() {
        return this.contestants.size();
    }
}
