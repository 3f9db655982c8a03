/*
 * Shows menu entries as rows inflated from the menu cell layout and relays row taps from
 * MenuHolder to one optional outside listener.
 */
package com.cyneza.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.beans.MenuItem;

import es.veldevik.gh14.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view adapter to populate a list with MenuItems
 */
public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuHolder> implements MenuHolder.OnMenuHolderClickListener {

  private List<MenuItem> menuItems = new ArrayList<>();
  private OnRecyclerViewClickListener listener;

  public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
    this.listener = listener;
  }

  public void appendData(List<MenuItem> menuItem) {
    // Keeps the caller's list object itself and redraws every row; later changes to that list need
    // another notify.
    this.menuItems = menuItem;
    notifyDataSetChanged();
  }

  @Override
  public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_sheet_cell, parent, false);
    return new MenuHolder(view);
  }

  @Override
  public void onBindViewHolder(MenuHolder holder, int position) {
    MenuItem menuItem = menuItems.get(position);
    // Set on every bind because MenuHolder calls its listener without a null check.
    holder.setOnMenuHolderClickListener(this);
    holder.appendData(menuItem);
  }

  @Override
  public void onMenuHolderClick(MenuItem menuItem) {
    // With no listener set, taps are ignored.
    if (listener != null) {
      listener.onRecyclerItemClick(menuItem);
    }
  }

  @Override
  public int getItemCount() {
    return menuItems.size();
  }

  public interface OnRecyclerViewClickListener {
    void onRecyclerItemClick(MenuItem menuItem);
  }
}
