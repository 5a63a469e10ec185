/*
 * Saves the cashier printer settings, then runs a cashier test print, pairing the selected
 * Bluetooth printer first if it is not yet bonded. The branch depends on cashierSwitch. When it is
 * checked the test print runs at once, and when it is unchecked the spinner entry decides. That is
 * the opposite test from the kitchen listener, which pairs when its radio is checked. Pairing uses
 * a kind-0 PairingCallback, which saves the cashier MAC and name and prints 1500 ms later.
 */
package app.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dalrilix.kedaimaster.managers.ReceiptPrinter;

/**
 * Menyimpan pengaturan printer kasir, memasangkan printer Bluetooth bila perlu, lalu mencetak tes.
 */
public final class SaveAndPairClickListener implements View.OnClickListener {

    public final Context context;
    public final RadioButton cashierSwitch;
    public final EditText nameField;
    public final EditText addressField;
    public final Spinner printerSpinner;
    public final RadioButton kitchenRadio;
    public final SwitchMaterial autoSwitch;
    public final ReceiptPrinter printerManager;
    public final MaterialButton scanButton;

    public SaveAndPairClickListener(Context context, RadioButton cashierSwitch, EditText nameField,
                                    EditText addressField, Spinner printerSpinner, RadioButton kitchenRadio,
                                    SwitchMaterial autoSwitch, ReceiptPrinter printerManager, MaterialButton scanButton) {
        this.context = context;
        this.cashierSwitch = cashierSwitch;
        this.nameField = nameField;
        this.addressField = addressField;
        this.printerSpinner = printerSpinner;
        this.kitchenRadio = kitchenRadio;
        this.autoSwitch = autoSwitch;
        this.printerManager = printerManager;
        this.scanButton = scanButton;
    }

    @Override
    public void onClick(View view) {
        // Saving runs on every click, before any branch, so the settings are stored even if no
        // printer is chosen or pairing fails.
        BluetoothPrinterUtil.saveCashierPrinter(
                context,
                cashierSwitch.isChecked(),
                nameField,
                addressField,
                printerSpinner,
                kitchenRadio.isChecked(),
                autoSwitch.isChecked()
        );

        if (cashierSwitch.isChecked()) {
            BluetoothPrinterUtil.testCashierPrint(context, printerManager);
        } else {
            // A null selection or a non-Bluetooth item fails the instanceof test and goes straight
            // to the test print.
            Object selectedObj = printerSpinner.getSelectedItem();
            if (selectedObj instanceof PrinterDeviceEntry) {
                PrinterDeviceEntry printer = (PrinterDeviceEntry) selectedObj;
                BluetoothDevice scannedDevice = printer.device;
                // A missing device or an empty address ends with a Toast asking the user to choose
                // a cashier printer, and nothing prints.
                if (scannedDevice != null && !printer.address.isEmpty()) {
                    // 12 = BluetoothDevice.BOND_BONDED
                    if (scannedDevice.getBondState() != 12) {
                        // The button stays disabled until PairingCallback.onPairingFailed
                        // re-enables it or the delayed TestPrintRunnable runs.
                        scanButton.setEnabled(false);
                        scanButton.setText("Memasangkan...");
                        Toast.makeText(context, "Memasangkan ke " + printer.name + ". Masukkan PIN (0000 / 1234) jika diminta pop-up...", Toast.LENGTH_LONG).show();

                        // Kind 0 makes the callback write the cashier MAC and name and schedule
                        // testCashierPrint.
                        BluetoothPrinterUtil.pairDevice(context, scannedDevice, new PairingCallback(
                                scanButton, printer, context, printerSpinner, printerManager, 0));
                    } else {
                        BluetoothPrinterUtil.testCashierPrint(context, printerManager);
                    }
                } else {
                    Toast.makeText(context, "Silakan pilih printer Bluetooth kasir terlebih dahulu.", Toast.LENGTH_SHORT).show();
                }
            } else {
                BluetoothPrinterUtil.testCashierPrint(context, printerManager);
            }
        }
    }
}
