/*
 * Static helpers that call Android window-inset APIs directly. They set or clear light status-bar
 * and navigation-bar appearance through WindowInsetsController, and they build inset animations,
 * animation bounds and builder insets. These platform classes exist only from API 30, so callers
 * must run on such devices.
 */
package app.ui.window;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

public abstract class WindowInsetsCompat {
   public static void applyEmptyAppearance(WindowInsetsController controller) {
      // setSystemBarsAppearance(appearance, mask) changes only the bits in the mask, so a mask of
      // 0 leaves the appearance unchanged.
      controller.setSystemBarsAppearance(0, 0);
   }

   public static void clearLightNavigationBars(WindowInsetsController controller) {
      // 16 is APPEARANCE_LIGHT_NAVIGATION_BARS. A value of 0 under that mask clears the flag and
      // leaves the other flags alone.
      controller.setSystemBarsAppearance(0, 16);
   }

   public static void clearLightStatusBars(WindowInsetsController controller) {
      // 8 is APPEARANCE_LIGHT_STATUS_BARS, cleared here in the same way.
      controller.setSystemBarsAppearance(0, 8);
   }

   public static WindowInsetsAnimation createAnimation(int typeMask, Interpolator interpolator, long durationMillis) {
      return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
   }

   public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
      return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
   }

   public static void noOp() {}

   public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
      builder.setInsets(typeMask, insets);
   }

   public static void setLightNavigationBars(WindowInsetsController controller) {
      // Passing the same bit as value and mask turns the light navigation-bar flag on.
      controller.setSystemBarsAppearance(16, 16);
   }

   public static void setLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(8, 8);
   }
}
