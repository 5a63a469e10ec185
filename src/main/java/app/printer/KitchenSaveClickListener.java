/*
 * On click, saves the kitchen printer settings taken from the form and then runs a kitchen test
 * print. When the kitchen radio is checked and the spinner holds a Bluetooth entry with a device
 * and a non-empty address, the print runs at once only if the device is already bonded. Otherwise
 * the button is disabled and BluetoothPrinterUtil.pairDevice starts with a kind-1 PairingCallback,
 * which stores the device and prints after pairing succeeds. The widgets are held by reference, so
 * their state is read at click time, not at construction.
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
 * Menyimpan pengaturan printer dapur, memasangkan printer Bluetooth bila perlu, lalu mencetak tes.
 */
public final class KitchenSaveClickListener implements View.OnClickListener {

    public final Context context;
    public final SwitchMaterial autoSwitch;
    public final RadioButton kitchenRadio;
    public final EditText nameField;
    public final EditText addressField;
    public final Spinner printerSpinner;
    public final RadioButton cashierRadio;
    public final SwitchMaterial cashierSwitch;
    public final ReceiptPrinter printerManager;
    public final MaterialButton scanButton;

    public KitchenSaveClickListener(Context context, SwitchMaterial autoSwitch, RadioButton kitchenRadio,
                                     EditText nameField, EditText addressField, Spinner printerSpinner,
                                     RadioButton cashierRadio, SwitchMaterial cashierSwitch, ReceiptPrinter printerManager,
                                     MaterialButton scanButton) {
        this.context = context;
        this.autoSwitch = autoSwitch;
        this.kitchenRadio = kitchenRadio;
        this.nameField = nameField;
        this.addressField = addressField;
        this.printerSpinner = printerSpinner;
        this.cashierRadio = cashierRadio;
        this.cashierSwitch = cashierSwitch;
        this.printerManager = printerManager;
        this.scanButton = scanButton;
    }

    @Override
    public void onClick(View view) {
        // Settings are saved on every click, before any branch below, so they are stored even when
        // pairing later fails or no printer is chosen.
        BluetoothPrinterUtil.saveKitchenPrinter(
                context,
                autoSwitch.isChecked(),
                kitchenRadio.isChecked(),
                nameField,
                addressField,
                printerSpinner,
                cashierRadio.isChecked(),
                cashierSwitch.isChecked()
        );

        // With the kitchen radio unchecked, no Bluetooth checks are made and the test print runs
        // directly.
        if (!kitchenRadio.isChecked()) {
            BluetoothPrinterUtil.testKitchenPrint(context, printerManager);
        } else {
            Object selectedObj = printerSpinner.getSelectedItem();
            // An empty selection gives null, and instanceof is false for null, so it falls through
            // to a direct test print just like an item that is not a PrinterDeviceEntry.
            if (selectedObj instanceof PrinterDeviceEntry) {
                PrinterDeviceEntry printer = (PrinterDeviceEntry) selectedObj;
                BluetoothDevice scannedDevice = printer.device;
                // An entry with no device or an empty address counts as no choice, so only a Toast
                // asks the user to pick a kitchen printer and nothing prints.
                if (scannedDevice != null && !printer.address.isEmpty()) {
                    // 12 = BluetoothDevice.BOND_BONDED
                    if (scannedDevice.getBondState() != 12) {
                        // The button stays disabled until PairingCallback.onPairingFailed
                        // re-enables it or, after success, the TestPrintRunnable posted 1500 ms
                        // later does.
                        scanButton.setEnabled(false);
                        scanButton.setText("Memasangkan...");
                        Toast.makeText(context, "Memasangkan ke " + printer.name + ". Masukkan PIN (0000 / 1234) jika diminta pop-up...", Toast.LENGTH_LONG).show();

                        // Kind 1 makes the callback save the device under the kitchen MAC and name
                        // and schedule the kitchen test print.
                        BluetoothPrinterUtil.pairDevice(context, scannedDevice, new PairingCallback(
                                scanButton, printer, context, printerSpinner, printerManager, 1));
                    } else {
                        // The device is already bonded, so printing starts immediately without
                        // pairing.
                        BluetoothPrinterUtil.testKitchenPrint(context, printerManager);
                    }
                } else {
                    Toast.makeText(context, "Silakan pilih printer Bluetooth dapur terlebih dahulu.", Toast.LENGTH_SHORT).show();
                }
            } else {
                BluetoothPrinterUtil.testKitchenPrint(context, printerManager);
            }
        }
    }
}
