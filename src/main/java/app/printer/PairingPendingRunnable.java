/*
 * When run, reports a pairing failure to a PairingCallback. Kind 0 says pairing is still running
 * in the background, and other kinds say it was cancelled or the PIN was refused. Both cases
 * re-enable the callback's button.
 */
package app.printer;

public final class PairingPendingRunnable implements Runnable {
    public final int kind;
    public final PairingCallback callback;

    public PairingPendingRunnable(PairingCallback pairingCallback, int i) {
        this.kind = i;
        this.callback = pairingCallback;
    }

    @Override
    public final void run() {
        String msg = "Proses pemasangan (pairing) sedang berjalan di background. Mohon tunggu sebentar.";
        switch (this.kind) {
            case 0:
                callback.onPairingFailed(msg);
                break;
            default:
                msg = "Pemasangan (pairing) dibatalkan atau PIN ditolak printer.";
                callback.onPairingFailed(msg);
        }
    }
}
