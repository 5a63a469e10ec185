/*
 * Turns a Google Play services Status into an exception by passing it to the ApiException
 * constructor.
 */
package app.ui.window;

import messenger.ApiException;

import com.google.android.gms.common.api.Status;

public final class ApiStatusException extends ApiException {
   public ApiStatusException(Status status) {
      super(status);
   }
}
