/*
 * Keeps a Context so callers can report an error to the user as a long Toast.
 */
package app.printer;

import android.content.Context;
import android.widget.Toast;


public final class ConnectivityServiceProvider {
    public final int kind;
    public final Context context;

    public ConnectivityServiceProvider(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    public final void showError(String errorMessage) {
        // For example, "timeout" is shown as "Error: timeout".
        String errorLog = "Error: " + errorMessage;
        Toast.makeText(context, errorLog, Toast.LENGTH_LONG).show();
    }

}
