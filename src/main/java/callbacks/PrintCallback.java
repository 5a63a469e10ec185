package callbacks;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Result of a PrintJobTask, delivered on the main thread: onSuccess once the job is printed, or
 * onError with one of the PrintJobTask.FINISH_* codes.
 */
public abstract class PrintCallback {

    public abstract void onError(int errorCode);

    public abstract void onSuccess();

    /** Firebase Messaging's own preferences file (proxy notification flags such as "proxy_retention"). */
    public static SharedPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        return (appContext != null ? appContext : context).getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
