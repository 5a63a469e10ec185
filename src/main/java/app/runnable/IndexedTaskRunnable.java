/*
 * Holds an object, an int index and a kind code. On run, it casts the object to the type that the
 * kind selects and passes it the index. The index becomes a font-failure reason, a progress count
 * shown on a printer form's button, a value for a sync listener, or a result for a deferred
 * callback.
 */
package app.runnable;

import app.printer.PrinterFormHolder;

import callbacks.DeferredCallback;

import com.dalrilix.kedaimaster.activitys.SyncOnPendingListener;

public final class IndexedTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    // Always dispatches to the callback; the middle argument is ignored.
    public IndexedTaskRunnable(DeferredCallback callback, int ignored, int index) {
        this.kind = 4;
        this.target = callback;
        this.index = index;
    }

    public IndexedTaskRunnable(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        // Kind 1, the constructor's fixed kind 4, and any code other than 0, 2 and 3 fall to the
        // default branch, so the target must then be a DeferredCallback or run throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.index);
                return;
            case 2:
                PrinterFormHolder printerFormHolder = (PrinterFormHolder) this.target;
                int i = this.index;
                // Both holder kinds get the same progress text, so index 12 shows "Memindai
                // (12/254)...".
                switch (printerFormHolder.kind) {
                    case 0:
                        printerFormHolder.button.setText("Memindai (" + i + "/254)...");
                        return;
                    default:
                        printerFormHolder.button.setText("Memindai (" + i + "/254)...");
                        return;
                }
            case 3:
                ((SyncOnPendingListener) this.target).accept(this.index);
                return;
            default:
                DeferredCallback deferredCallback = (DeferredCallback) this.target;
                deferredCallback.notifyResult(this.index);
                return;
        }
    }
}
