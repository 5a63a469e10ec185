/*
 * Groups the widgets of one printer form (a button, a layout, a spinner, and name and address
 * fields) together with a Context and a kind code. Listeners such as PrinterSelectionListener
 * reach the fields through this one reference. It carries data only and has no behaviour.
 */
package app.printer;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;

public final class PrinterFormHolder {
    public final int kind;
    public final MaterialButton button;
    public final Context context;
    public final LinearLayout layout;
    public final EditText nameField;
    public final EditText addressField;
    public final Spinner spinner;

    public PrinterFormHolder(MaterialButton button, Context context, LinearLayout layout, Spinner spinner, EditText nameField, EditText addressField, int i) {
        this.kind = i;
        this.button = button;
        this.context = context;
        this.layout = layout;
        this.spinner = spinner;
        this.nameField = nameField;
        this.addressField = addressField;
    }
}
