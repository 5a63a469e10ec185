/*
 * When an entry is picked in a spinner, copies that entry's host into the form's name field and
 * writes 9100 into the address field. The list must hold PrinterAddress objects in the same order
 * as the spinner's items, because the selected position is used as the index into it. Both kinds
 * behave identically, and clearing the selection does nothing.
 */
package app.printer;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class PrinterSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final PrinterFormHolder host;
    public final ArrayList printers;

    public PrinterSelectionListener(PrinterFormHolder cashierPrinterForm, ArrayList arrayList, int i) {
        this.kind = i;
        this.host = cashierPrinterForm;
        this.printers = arrayList;
    }

    private final void nothingSelectedCashier(AdapterView adapterView) {}

    private final void nothingSelectedKitchen(AdapterView adapterView) {}

    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        PrinterAddress entry;
        switch (this.kind) {
            case 0:
                // The list size must cover every spinner position. A position beyond it throws
                // IndexOutOfBoundsException, and an element of another type throws
                // ClassCastException.
                entry = (PrinterAddress) this.printers.get(i);
                this.host.nameField.setText(entry.host);
                // 9100: port RAW standar printer jaringan
                this.host.addressField.setText(String.valueOf(9100));
                break;
            default:
                entry = (PrinterAddress) this.printers.get(i);
                this.host.nameField.setText(entry.host);
                this.host.addressField.setText(String.valueOf(9100));
        }

    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
        switch (this.kind) {
            case 0:
                break;
            default:
        }

    }
}
