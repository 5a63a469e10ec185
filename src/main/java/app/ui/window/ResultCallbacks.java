/*
 * Declares operations for a client-like object: readiness and enabled checks, an item set filled
 * from an account accessor and pruned by id, a count, an empty check, features, a name, reset and
 * refresh, plus a progress listener and SessionHolder options.
 */
package app.ui.window;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.Feature;
import app.db.pendingops.SessionHolder;

import java.util.Set;

public interface ResultCallbacks {
    boolean isReady();
    Set getItems();
    void addItems(IAccountAccessor source, Set items);
    void removeItem(String itemId);
    int getCount();
    boolean isEmpty();
    Feature[] getFeatures();
    void reset();
    String getName();
    void refresh();
    boolean isEnabled();
    void setListener(BaseGmsClient.ConnectionProgressReportCallbacks listener);
    void setOptions(SessionHolder options);
}
