/*
 * Looks up the seven views TeamsFragment uses in its root view, stores them in its fields, and
 * clears them on unbind. Field names do not always match the ids: nameView is the view with id
 * title and infoView is the one with id subtitle.
 */
package com.cyneza.teams.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import es.veldevik.gh14.R;

public class TeamsFragment_ViewBinding implements Unbinder {
  private TeamsFragment target;

  @UiThread
  public TeamsFragment_ViewBinding(TeamsFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted text names the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.title, "field 'nameView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'infoView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.coordinatorView = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinatorView'", CoordinatorLayout.class);
    target.appBarView = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarView'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamsFragment target = this.target;
    // Unbinding twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so show methods or click handling that touch
    // them must not run.
    target.recyclerView = null;
    target.imageView = null;
    target.nameView = null;
    target.infoView = null;
    target.descriptionView = null;
    target.coordinatorView = null;
    target.appBarView = null;
  }
}
