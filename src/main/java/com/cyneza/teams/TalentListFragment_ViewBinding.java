/*
 * Connects TalentListFragment's list view and RecyclerView fields to their views by id, and clears
 * them on unbind.
 */
package com.cyneza.teams;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.veldevik.gh14.R;

public class TalentListFragment_ViewBinding implements Unbinder {
  private TalentListFragment target;

  @UiThread
  public TalentListFragment_ViewBinding(TalentListFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout or has another
    // view type.
    target.talentsList = Utils.findRequiredViewAsType(source, R.id.mobile_tallent_list, "field 'talentsList'", ListView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_talents, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalentListFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both fields releases the views of the old layout.
    target.talentsList = null;
    target.recyclerView = null;
  }
}
