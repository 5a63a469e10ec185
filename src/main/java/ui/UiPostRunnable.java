package ui;

import android.view.View;
import android.widget.Toast;

import com.dalrilix.kedaimaster.managers.PrintFailureCallback;
import com.dalrilix.kedaimaster.managers.StockAdjustmentCallback;
import com.dalrilix.kedaimaster.managers.TransactionCallback;
import com.dalrilix.kedaimaster.managers.TransactionRepository;
import com.google.android.material.button.MaterialButton;

import app.printer.ConnectivityServiceProvider;
import app.printer.PrinterFormHolder;
import app.printer.ResourceStreamLoader;
import app.runnable.MultiTaskRunnable;

/**
 * Small jobs posted to the main thread; kind picks the job and the type of target:
 * 6 click the (auto-print) button, 7 LAN scan found no network (PrinterFormHolder),
 * 14 transaction fetch with blank ids (ClientHolder), 15 show the TransactionRepository spinner,
 * 16 TransactionCallback.onSuccess, 17/18 kitchen/cashier printer not configured,
 * 19 sales recap printed (PrintFailureCallback), 20 StockAdjustmentCallback moves on.
 */
public final class UiPostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiPostRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6:
                ((View) this.target).performClick();
                break;
            case 7:
                PrinterFormHolder form = (PrinterFormHolder) this.target;
                MaterialButton button = form.button;
                button.setEnabled(true);
                button.setText("Cari Printer Otomatis");
                Toast.makeText(form.context, "Tidak dapat mendeteksi jaringan WiFi/LAN perangkat.", Toast.LENGTH_SHORT).show();
                break;
            case 14:
                // Reported like any failed fetch of the history screen.
                new MultiTaskRunnable(this.target, 16, "ID toko atau pengguna kosong.").run();
                break;
            case 15:
                TransactionRepository repository = (TransactionRepository) this.target;
                if (repository.progressBar != null) {
                    repository.progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 16:
                ((TransactionCallback) this.target).onSuccess();
                break;
            case 17:
                ((ResourceStreamLoader) this.target).showError("Printer dapur belum diatur atau tidak ditemukan.");
                break;
            case 18:
                ((ConnectivityServiceProvider) this.target).showError("Printer kasir belum diatur atau tidak ditemukan.");
                break;
            case 19:
                PrintFailureCallback callback = (PrintFailureCallback) this.target;
                Toast.makeText(callback.manager.context, "Rekap penjualan berhasil dicetak!", Toast.LENGTH_SHORT).show();
                break;
            default:
                ((StockAdjustmentCallback) this.target).advance(true);
                break;
        }
    }
}
