/*
 * Saves both printers in one click, first the cashier settings through saveCashierPrinter and then
 * the kitchen settings through saveKitchenPrinter. It then confirms with a Toast and dismisses the
 * dialog. Unlike the single-printer listeners, it does no pairing and no test print. The switch
 * and radio states are read at click time.
 */
package app.printer;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.appcompat.app.AlertDialog;

/**
 * Menyimpan pengaturan printer kasir dan dapur, lalu menutup dialog.
 */
public final class SaveAllClickListener implements View.OnClickListener {

    public final Context context;
    public final RadioButton cashierRadio;
    public final EditText cashierName;
    public final EditText cashierAddress;
    public final Spinner cashierSpinner;
    public final RadioButton cashierAutoRadio;
    public final SwitchMaterial cashierAutoSwitch;
    public final SwitchMaterial kitchenAutoSwitch;
    public final RadioButton kitchenRadio;
    public final EditText kitchenName;
    public final EditText kitchenAddress;
    public final Spinner kitchenSpinner;
    public final RadioButton kitchenAutoRadio;
    public final SwitchMaterial kitchenSwitch;
    public final AlertDialog dialog;

    /**
     * Several arguments share a type, so swapping two RadioButtons or SwitchMaterials here still
     * compiles but saves the wrong values. Each one must match the position the save calls below
     * expect.
     */
    public SaveAllClickListener(Context context, RadioButton cashierRadio, EditText cashierName, EditText cashierAddress, Spinner cashierSpinner, RadioButton cashierAutoRadio, SwitchMaterial cashierAutoSwitch, SwitchMaterial kitchenAutoSwitch, RadioButton kitchenRadio, EditText kitchenName, EditText kitchenAddress, Spinner kitchenSpinner, RadioButton kitchenAutoRadio, SwitchMaterial kitchenSwitch, AlertDialog dialog) {
        this.context = context;
        this.cashierRadio = cashierRadio;
        this.cashierName = cashierName;
        this.cashierAddress = cashierAddress;
        this.cashierSpinner = cashierSpinner;
        this.cashierAutoRadio = cashierAutoRadio;
        this.cashierAutoSwitch = cashierAutoSwitch;
        this.kitchenAutoSwitch = kitchenAutoSwitch;
        this.kitchenRadio = kitchenRadio;
        this.kitchenName = kitchenName;
        this.kitchenAddress = kitchenAddress;
        this.kitchenSpinner = kitchenSpinner;
        this.kitchenAutoRadio = kitchenAutoRadio;
        this.kitchenSwitch = kitchenSwitch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cashier argument order is: radio, name, address, spinner, second radio, then switch.
        BluetoothPrinterUtil.saveCashierPrinter(
                context,
                cashierRadio.isChecked(),
                cashierName,
                cashierAddress,
                cashierSpinner,
                cashierAutoRadio.isChecked(),
                cashierAutoSwitch.isChecked()
        );
        // Kitchen argument order differs from the cashier call: the auto switch comes first, then
        // the radio, the fields, the spinner, the second radio and the switch.
        BluetoothPrinterUtil.saveKitchenPrinter(
                context,
                kitchenAutoSwitch.isChecked(),
                kitchenRadio.isChecked(),
                kitchenName,
                kitchenAddress,
                kitchenSpinner,
                kitchenAutoRadio.isChecked(),
                kitchenSwitch.isChecked()
        );
        // The Toast shows whenever both save calls return, because neither returns a result that
        // is checked here.
        Toast.makeText(context, "Pengaturan printer berhasil disimpan!", Toast.LENGTH_SHORT).show();
        // The Toast is built from the Context rather than the dialog, so it stays visible after
        // the dismissal.
        dialog.dismiss();
    }
}
