/*
 * A checked exception whose Status constructor builds the message from the status code, then ": ",
 * then the status message, or nothing after the colon when that message is null (code 7 with no
 * message gives "7: ").
 */
package messenger;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
    }

    public ApiException() {
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
