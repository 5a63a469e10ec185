/*
 * Releases the alert sound player when its playback finishes and clears the fragment's mediaPlayer
 * field. As a result the next alert creates a new player, and the stop-and-release check before
 * playback sees null instead of a released instance.
 */
package com.dalrilix.kedaimaster.fragments;

public final class PlayerReleaseListener implements android.media.MediaPlayer.OnCompletionListener {
    public final com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment fragment;

    public PlayerReleaseListener(com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment) {
        this.fragment = transactionHistoryFragment;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(android.media.MediaPlayer mediaPlayer) {
        com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment transactionHistoryFragment = this.fragment;
        mediaPlayer.release();
        // Clearing the field keeps later code from calling isPlaying() on a released player, which
        // would throw IllegalStateException.
        transactionHistoryFragment.mediaPlayer = null;
    }
}
