/*
 * LinearLayout that records how many pointers were down in the last event that passed through its
 * intercept hook, so other code can read it from pointerCount.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PointerCountLayout extends LinearLayout {
  public int pointerCount;

  public PointerCountLayout(Context context) {
    super(context);
  }

  public PointerCountLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PointerCountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Counts the event and then defers to the superclass, so touch dispatch to children is
    // unchanged.
    pointerCount = ev.getPointerCount();
    return super.onInterceptTouchEvent(ev);
  }
}
