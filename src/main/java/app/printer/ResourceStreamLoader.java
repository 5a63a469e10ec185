/*
 * Keeps a Context and shows an error to the user as a long Toast prefixed with "Error: ". For
 * example, "no paper" appears as "Error: no paper".
 */
package app.printer;

import android.content.Context;
import android.widget.Toast;




public final class ResourceStreamLoader {
    public final int kind;
    public Context context;

    public ResourceStreamLoader(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    public final void showError(String errorMessage) {
        Toast.makeText(this.context, "Error: " + errorMessage, Toast.LENGTH_LONG).show();
    }

}
