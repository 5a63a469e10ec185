package app.ui.window;

import common.ClientSettings;

import android.os.Looper;

public final class MainDispatcher {
   /**
    * Shared default built with ClientSettings(5) and the main looper. Only the settings are kept
    * as a field.
    */
   public static final MainDispatcher defaultInstance = new MainDispatcher(new ClientSettings(5), Looper.getMainLooper());
   public final ClientSettings settings;

   public MainDispatcher(ClientSettings settings, Looper looper) {
      this.settings = settings;
   }
}
