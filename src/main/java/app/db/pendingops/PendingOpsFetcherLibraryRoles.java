package app.db.pendingops;

import data.PreferenceStore;

// Library roles of PendingOpsFetcher that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from PendingOpsFetcher and out of the build.
final class PendingOpsFetcherLibraryRoles {
    @Override
    public final Object i(Object input) {
            switch (this.kind) {
                default:
                    PreferenceStore store = (PreferenceStore) this.storeId;
                    Y.b_2 preferences = (Y.b_2) input;
                    // The id is written into preferences before they are handed to store.save
                    // together with the same userId.
                    preferences.d(PreferenceStore.ID_KEY, this.userId);
                    store.save(preferences, this.userId);
                    return null;
            }
    }

    /**
     * Preference form, kind 1.
     */
    public PendingOpsFetcher(PreferenceStore store, String userId) {
        this.kind = 1;
        this.storeId = store;
        this.userId = userId;
    }
}
