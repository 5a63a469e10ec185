package events;

import java.util.ArrayList;

import com.dalrilix.kedaimaster.managers.AuthManager;
import com.dalrilix.kedaimaster.managers.SessionListener;

/**
 * Posted on the main thread after a new access token was stored (refresh or X-Upgraded-Token):
 * every registered session listener re-reads its permissions. The callers post it with kind 3.
 */
public final class EventRunnable implements Runnable {
    public final int kind;

    public EventRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArrayList<SessionListener> listeners;
        // A copy taken under the class lock, so a listener may register while others are told.
        synchronized (AuthManager.class) {
            listeners = new ArrayList<>(AuthManager.pendingListeners);
        }
        for (SessionListener listener : listeners) {
            listener.onSessionChanged();
        }
    }
}
