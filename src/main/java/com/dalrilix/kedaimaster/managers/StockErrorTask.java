/*
 * Main-thread runnable that reports a stock-list failure to a SessionHolder. Mode 0 sends "Gagal
 * memproses data stock", as StockTask does when a JSONArray response fails to convert. Other modes
 * send "Gagal memuat data stock", as StockTask does when a string response fails to parse.
 */
package com.dalrilix.kedaimaster.managers;

import app.db.pendingops.SessionHolder;

public final class StockErrorTask implements Runnable {
    public final int mode;
    public final SessionHolder listener;

    public StockErrorTask(SessionHolder listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            listener.onError("Gagal memproses data stock");

            break;
            default:
            listener.onError("Gagal memuat data stock");
        }
    }
}
