/*
 * One tappable cell of the navigation bar. It inflates its own layout as a child, shows an item's
 * image loaded with Glide, and reports taps on the whole cell with that item to one listener.
 */
package com.cyneza.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cyneza.utils.ContextUtilsKt;

import es.veldevik.gh14.R;

public class NavigationBarItemView extends RelativeLayout {

  private static final String TAG = "tag:navitemview";
  private static final int LAYOUT_ID = R.layout.navigation_item_view;

  private ImageView imageView;
  private OnNavigationItemClick listener;
  private NavigationBarItem item;
  
  public interface OnNavigationItemClick {
    void onNavigationItemClick(NavigationBarItem navigationBarItem);
  }

  public NavigationBarItemView(Context context) {
    // Both shorter constructors chain to the three-argument one, so init runs for every way the
    // view is created.
    this(context, null);
  }

  public NavigationBarItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NavigationBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater != null) {
      // Inflated without attaching and then added, so the layout root becomes this view's child.
      View view = inflater.inflate(LAYOUT_ID, this, false);
      addView(view);
    } else {
      Log.d(TAG, "NavigationItemView couldn't been inflated because Inflater is null");
    }
  }

  public void append(NavigationBarItem navigationBarItem) {
    item = navigationBarItem;

    imageView = findViewById(R.id.image_nav_item);
    Context context = this.getContext();
    // Loads the image only when the contexts exist, the image view was found and isValidContext
    // accepts the context; otherwise the cell has no image but still takes taps.
    if (context != null && imageView != null && imageView.getContext() != null && ContextUtilsKt.isValidContext(context)) {
      Glide.with(context).load(navigationBarItem.getImageUrl()).into(imageView);
    }
    listenUserInteractions(navigationBarItem);
  }

  private void listenUserInteractions(final NavigationBarItem navigationBarItem) {
    // Each call replaces the earlier click listener, so a cell reports the item from its last
    // append.
    setOnClickListener(view -> {
      if (listener != null) {
        listener.onNavigationItemClick(navigationBarItem);
      }
    });
  }

  public void setOnNavigationItemClick(OnNavigationItemClick onNavigationItemClick) {
    listener = onNavigationItemClick;
  }
}
