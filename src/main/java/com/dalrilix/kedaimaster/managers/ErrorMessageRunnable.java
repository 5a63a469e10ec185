/*
 * Reports a fixed Indonesian error text to a TaggedDispatcher: mode 0 sends the discount-loading
 * failure message, and every other mode sends the generic data-processing failure message.
 */
package com.dalrilix.kedaimaster.managers;

public final class ErrorMessageRunnable implements Runnable {
    public final int mode;
    public final com.dalrilix.kedaimaster.utils.TaggedDispatcher callback;

    public ErrorMessageRunnable(com.dalrilix.kedaimaster.utils.TaggedDispatcher taggedDispatcher, int i) {
        this.mode = i;
        this.callback = taggedDispatcher;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.callback.onError("Gagal memuat diskon");
                break;
            default:
                this.callback.onError("Gagal memproses data");
                break;
        }
    }
}
