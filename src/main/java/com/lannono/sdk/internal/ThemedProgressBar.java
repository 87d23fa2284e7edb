/*
 * ProgressBar that tints its indeterminate drawable with the progress_indicator colour on Lollipop
 * and later. View.findViewById also checks the view's own id, so the lookup finds this bar itself
 * only when its XML id is cs_progress_indicator. Otherwise the constructor throws
 * IllegalStateException. On older versions nothing is checked or tinted.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lannono.sdk.ColorIds;
import com.lannono.sdk.ViewIds;
import com.lannono.util.DependencyProvider;

import androidx.core.content.ContextCompat;

public class ThemedProgressBar extends ProgressBar {
  public ThemedProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (DependencyProvider.getInstance().getVersionUtils().isAtLeastLollipop()) {
      ProgressBar pb = findViewById(ViewIds.cs_progress_indicator);
      if (pb != null) {
        int colorInt = ContextCompat.getColor(context, ColorIds.progress_indicator);
        pb.getIndeterminateDrawable().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
      } else {
        throw new IllegalStateException("ProgressBar's ID must be 'cs_progress_indicator' to assure correct color");
      }
    }
  }
}
