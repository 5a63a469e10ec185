package app.printer;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.runnable.MultiTaskRunnable;

/**
 * Follows the bond state of the device being paired: BONDED ends the pairing and reports the
 * device, a fall back to NONE ends it as failed. Broadcasts about other devices are ignored.
 */
public final class PairingReceiver extends BroadcastReceiver {
    public final BluetoothDevice device;
    public final Context context;
    public final PairingCallback callback;
    public final Handler handler;

    public PairingReceiver(BluetoothDevice device, Context context, PairingCallback callback, Handler handler) {
        this.device = device;
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        BluetoothDevice target = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (target == null || !this.device.getAddress().equalsIgnoreCase(target.getAddress())) {
            return;
        }
        // A PAIRING_REQUEST is left to the system pop-up, where the user types the PIN.
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
        if (state == BluetoothDevice.BOND_BONDED) {
            BluetoothPrinterUtil.resetPairing(this.context);
            this.handler.post(new MultiTaskRunnable(this.callback, 3, target));
        } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
            BluetoothPrinterUtil.resetPairing(this.context);
            this.callback.onPairingFailed("Pemasangan ditolak atau PIN salah.");
        }
    }
}
