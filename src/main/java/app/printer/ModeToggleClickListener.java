/*
 * Handles a toggle click by showing primaryLayout, hiding secondaryLayout and restyling both
 * buttons through BluetoothPrinterUtil.styleToggleButtons.
 */
package app.printer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class ModeToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final LinearLayout primaryLayout;
    public final LinearLayout secondaryLayout;
    public final Context context;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public ModeToggleClickListener(LinearLayout primaryLayout, LinearLayout secondaryLayout, Context context, MaterialButton primaryButton, MaterialButton secondaryButton, int mode) {
        this.mode = mode;
        this.primaryLayout = primaryLayout;
        this.secondaryLayout = secondaryLayout;
        this.context = context;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        // Both branches set the same visibility, 0 (VISIBLE) for primaryLayout and 8 (GONE) for
        // secondaryLayout; mode only decides whether styleToggleButtons gets true (mode 0) or
        // false (any other mode).
        switch (this.mode) {
            case 0:
                this.primaryLayout.setVisibility(0);
                this.secondaryLayout.setVisibility(8);
                BluetoothPrinterUtil.styleToggleButtons(context, this.primaryButton, this.secondaryButton, true);
                return;
            default:
                this.primaryLayout.setVisibility(0);
                this.secondaryLayout.setVisibility(8);
                BluetoothPrinterUtil.styleToggleButtons(context, this.primaryButton, this.secondaryButton, false);
                return;
        }
    }
}
