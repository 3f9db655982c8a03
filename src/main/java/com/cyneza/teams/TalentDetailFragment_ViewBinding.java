/*
 * Connects TalentDetailFragment's four view fields to views looked up by id in the inflated
 * layout, and clears them again on unbind.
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

public class TalentDetailFragment_ViewBinding implements Unbinder {
  private TalentDetailFragment target;

  @UiThread
  public TalentDetailFragment_ViewBinding(TalentDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.title, "field 'nameView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'infoView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TalentDetailFragment target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of the old layout.
    target.imageView = null;
    target.nameView = null;
    target.infoView = null;
    target.descriptionView = null;
  }
}
