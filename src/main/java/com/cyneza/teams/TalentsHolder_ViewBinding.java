/*
 * Connects TalentsHolder's image and title fields to the views with ids image and title in a cell,
 * and clears them on unbind.
 */
package com.cyneza.teams;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.veldevik.gh14.R;

public class TalentsHolder_ViewBinding implements Unbinder {
  private TalentsHolder target;

  @UiThread
  public TalentsHolder_ViewBinding(TalentsHolder target, View source) {
    this.target = target;

    // The lookup throws, naming the field, when the id is missing or has the wrong view type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalentsHolder target = this.target;
    // After the first unbind, target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleView = null;
  }
}
