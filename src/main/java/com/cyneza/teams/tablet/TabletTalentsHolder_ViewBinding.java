/*
 * Connects TabletTalentsHolder's three view fields to the views with matching ids in the item
 * layout, and clears them again on unbind.
 */
package com.cyneza.teams.tablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.veldevik.gh14.R;

public class TabletTalentsHolder_ViewBinding implements Unbinder {
  private TabletTalentsHolder target;

  @UiThread
  public TabletTalentsHolder_ViewBinding(TabletTalentsHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.imageContainerView = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainerView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabletTalentsHolder target = this.target;
    // A second unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleView = null;
    target.imageContainerView = null;
  }
}
