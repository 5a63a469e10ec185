package tasks;

import com.dalrilix.kedaimaster.fragments.TransactionHistoryFragment;

/**
 * Kind 13: the history screen's auto-refresh. Each run reloads the current range and posts itself
 * again 60 s later; onPause and onDestroyView remove the post.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.target;
        // Nothing runs, and nothing is posted again, once the view is gone.
        if (fragment.binding == null) return;
        fragment.reloadTransactions();
        fragment.handler.postDelayed(this, 60000L);
    }
}
