package app.ui.window;

import common.ClientListener;
import common.ItemSource;
import feature.ApiFeature;
import app.db.pendingops.SessionHolder;

import java.util.Set;

/**
 * Uses the raw Set type, so element types of getItems and addItems are not checked at compile
 * time.
 */
public interface ResultCallbacks {
    boolean isReady();
    Set getItems();
    void addItems(ItemSource source, Set items);
    void removeItem(String itemId);
    int getCount();
    boolean isEmpty();
    ApiFeature[] getFeatures();
    void reset();
    String getName();
    void refresh();
    boolean isEnabled();
    void setListener(ClientListener listener);
    void setOptions(SessionHolder options);
}
