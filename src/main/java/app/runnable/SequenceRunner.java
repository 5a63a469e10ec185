package app.runnable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import com.dalrilix.kedaimaster.activitys.OrdersActivity;
import com.dalrilix.kedaimaster.utils.CartManager;

import java.util.ArrayList;
import java.util.List;

import app.printer.BluetoothPrinterUtil;
import app.printer.PairingCallback;
import app.printer.PrintTask;
import app.printer.PrinterScanCallback;

/**
 * Steps of the printer flows, by kind. 1 Bluetooth scan timeout: stop and deliver what was found.
 * 2 pairing timeout. 4 print the OrdersActivity receipt on a worker thread (PrintTask 1). 5 report
 * a receipt print error on the UI thread, then run the failure task.
 */
public final class SequenceRunner implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public SequenceRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                BluetoothPrinterUtil.deliverScanResults((Context) this.first, (List) this.second, (PrinterScanCallback) this.third);
                break;
            case 2: {
                Context context = (Context) this.first;
                BluetoothDevice device = (BluetoothDevice) this.second;
                PairingCallback callback = (PairingCallback) this.third;
                BluetoothPrinterUtil.resetPairing(context);
                // The bond may have finished without a broadcast reaching the receiver.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    callback.onPaired(device);
                } else {
                    callback.onPairingFailed("Waktu pemasangan habis. Pastikan printer menyala dan siap dipasangkan.");
                }
                break;
            }
            case 4: {
                OrdersActivity activity = (OrdersActivity) this.first;
                // second: failure task, third: done task. The cart still holds the printed items.
                ArrayList items = new ArrayList(CartManager.getInstance().getItems());
                new Thread(new PrintTask(activity, this.second, items, this.third, 1)).start();
                break;
            }
            default: {
                OrdersActivity activity = (OrdersActivity) this.first;
                Exception error = (Exception) this.second;
                Toast.makeText(activity, "Gagal mencetak: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                ((Runnable) this.third).run();
                break;
            }
        }
    }
}
