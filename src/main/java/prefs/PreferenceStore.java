/*
 * One private SharedPreferences file is opened by name in the constructor and shared by every
 * method. Getters read with the caller's default or null. Each writer opens a fresh editor and
 * commits with apply, which changes memory at once, writes to disk in the background and reports
 * no failure.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

// Session preferences: the app's one SharedPreferences file, read and written by key.
public final class PreferenceStore {

    public final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences("com.dalrilix.kedaimaster", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
