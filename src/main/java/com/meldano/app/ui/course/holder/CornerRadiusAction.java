package com.meldano.app.ui.course.holder;

import android.graphics.drawable.GradientDrawable;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin lambda that gives the drawable a 0xfffe4a4a stroke of strokeWidth and corners of cornerRadius.
 */
public final class CornerRadiusAction implements Function1 {
   public final int cornerRadius;
   public final int strokeWidth;

   public CornerRadiusAction(int cornerRadius, int strokeWidth) {
      this.cornerRadius = cornerRadius;
      this.strokeWidth = strokeWidth;
   }

   @Override
   public final Object invoke(Object drawable) {
      // A non-GradientDrawable argument throws ClassCastException.
      ((GradientDrawable)drawable).setStroke(this.strokeWidth, 0xfffe4a4a);
      ((GradientDrawable)drawable).setCornerRadius(this.cornerRadius);
      return null;
   }
}
