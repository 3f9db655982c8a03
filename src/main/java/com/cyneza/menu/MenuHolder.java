/*
 * Binds one menu entry to a row title and reports row taps with the entry last passed to
 * appendData. The listener is called without a null check, so it must be set before any tap; the
 * adapter sets it on every bind.
 */
package com.cyneza.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyneza.beans.MenuItem;
import com.cyneza.utils.FontStyles;

import es.veldevik.gh14.R;

/**
 * ViewHolder implementation to populate the BottomSheetMenu with TextViews
 */
public class MenuHolder extends RecyclerView.ViewHolder {

  private MenuItem menuItem;
  private OnMenuHolderClickListener listener;

  public void setOnMenuHolderClickListener(OnMenuHolderClickListener listener) {
    this.listener = listener;
  }

  public MenuHolder(View itemView) {
    super(itemView);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // menuItem is read at tap time, so a recycled row reports its current entry.
        MenuHolder.this.listener.onMenuHolderClick(menuItem);
      }
    });
  }

  public void appendData(MenuItem menuItem) {
    this.menuItem = menuItem;
    customizeTitle();
  }

  private void customizeTitle() {
    TextView titleTextView = this.itemView.findViewById(R.id.title_menu_holder);
    FontStyles.title2(itemView.getContext(), titleTextView, FontStyles.FontType.REGULAR);
    titleTextView.setText(menuItem.name);
  }

  public interface OnMenuHolderClickListener {
    void onMenuHolderClick(MenuItem menuItem);
  }
}
