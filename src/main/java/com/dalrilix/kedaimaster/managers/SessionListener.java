/*
 * Notified when the login session changes; AuthManager keeps the registered listeners in a static
 * list.
 */
package com.dalrilix.kedaimaster.managers;

public interface SessionListener {
    void onSessionChanged();
}
