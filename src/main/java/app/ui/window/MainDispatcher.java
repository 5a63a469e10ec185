/*
 * Holds a StatusExceptionMapper. A shared default instance is built from an ApiExceptionMapper and
 * the main looper, and only the mapper is kept in a field.
 */
package app.ui.window;

import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

import android.os.Looper;

public final class MainDispatcher {
   public static final MainDispatcher defaultInstance = new MainDispatcher(new ApiExceptionMapper(), Looper.getMainLooper());
   public final StatusExceptionMapper settings;

   public MainDispatcher(StatusExceptionMapper settings, Looper looper) {
      this.settings = settings;
   }
}
