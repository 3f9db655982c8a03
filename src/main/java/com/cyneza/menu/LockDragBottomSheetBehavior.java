package com.cyneza.menu;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Used to NOT allow the user to drag the BottomSheetView just about it, only can use the override methods
 * to control the state of the menu like a Dialog
 *
 * @param <V> implies view type
 */
public class LockDragBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

  /**
   * Returning false here and in onTouchEvent means the sheet never takes touches, so it moves only
   * through setState calls.
   */
  @Override
  public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
    return false;
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
    return false;
  }

  /**
   * Nested scrolls and flings from the inner list are refused, so scrolling the menu never drags
   * the sheet.
   */
  @Override
  public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
    return false;
  }

  @Override
  public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
    return false;
  }
}
