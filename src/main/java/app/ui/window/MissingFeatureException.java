/*
 * An UnsupportedOperationException that carries a Play services Feature. Its message is "Missing "
 * followed by that feature's string form.
 */
package app.ui.window;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
   public final Feature feature;

   public MissingFeatureException(Feature feature) {
      this.feature = feature;
   }

   public final String getMessage() {
      StringBuilder message = new StringBuilder("Missing ");
      message.append(this.feature);
      return message.toString();
   }
}
