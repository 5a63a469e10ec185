/*
 * Starts a Bluetooth printer scan on click: after the permission check and a check that an adapter
 * exists and is enabled, it disables the scan button, puts one placeholder item in the spinner,
 * calls resetPairing and then startDeviceScan with a PrinterScanCallback for the same context,
 * spinner and button. The two branches differ only in the mode given to that callback.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import java.util.Collections;

public final class BluetoothScanClickListener implements View.OnClickListener {
    public final int mode;
    public final Context context;
    public final MaterialButton scanButton;
    public final Spinner spinner;

    public BluetoothScanClickListener(int mode, Context context, Spinner spinnerRef, MaterialButton scanButtonRef) {
        this.mode = mode;
        this.context = context;
        this.scanButton = scanButtonRef;
        this.spinner = spinnerRef;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Context ctx = this.context;
                // A failed permission check ends the click here without any message from this
                // class.
                if (BluetoothPrinterUtil.checkScanPermissions(ctx)) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on devices without Bluetooth, so a missing
                    // and a disabled adapter both end in the same toast with no scan.
                    if (adapter == null || !adapter.isEnabled()) {
                        Toast.makeText(ctx, "Bluetooth belum aktif. Silakan aktifkan Bluetooth HP terlebih dahulu.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MaterialButton btn = this.scanButton;
                    btn.setEnabled(false);
                    btn.setText("Memindai Bluetooth...");
                    // The single placeholder item replaces any earlier device list while the scan
                    // runs.
                    ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item,
                            Collections.singletonList("Sedang mencari printer di sekitar..."));
                    Spinner spinner = this.spinner;
                    spinner.setAdapter(spinAdapter);
                    BluetoothPrinterUtil.resetPairing(ctx);
                    BluetoothPrinterUtil.startDeviceScan(ctx, new PrinterScanCallback(0, ctx, spinner, btn));
                }
                return;
            }
            default: {
                Context ctx = this.context;
                if (BluetoothPrinterUtil.checkScanPermissions(ctx)) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null || !adapter.isEnabled()) {
                        Toast.makeText(ctx, "Bluetooth belum aktif. Silakan aktifkan Bluetooth HP terlebih dahulu.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MaterialButton btn = this.scanButton;
                    btn.setEnabled(false);
                    btn.setText("Memindai Bluetooth...");
                    ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item,
                            Collections.singletonList("Sedang mencari printer di sekitar..."));
                    Spinner spinner = this.spinner;
                    spinner.setAdapter(spinAdapter);
                    BluetoothPrinterUtil.resetPairing(ctx);
                    // Only the mode 1 given here differs from the mode 0 branch.
                    BluetoothPrinterUtil.startDeviceScan(ctx, new PrinterScanCallback(1, ctx, spinner, btn));
                }
            }
        }
    }
}
