/*
 * Runs one of two click actions chosen by mode: modes 0 and 1 disable the button and start a local
 * subnet scan for a network printer, and any other mode saves a chosen store and opens
 * MainActivity. The six constructor arguments are untyped slots whose meaning depends on mode and
 * are cast in onClick, so wrong types fail with ClassCastException at click time.
 */
package app.printer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.dalrilix.kedaimaster.activitys.MainActivity;
import com.dalrilix.kedaimaster.activitys.SelectStoreActivity;
import com.dalrilix.kedaimaster.activitys.StoreResponseHandler;
import com.dalrilix.kedaimaster.adapters.StoreAdapter;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final Object sixthArg;

    /**
     * i selects the onClick branch; p1 to p6 fill the six slots in order.
     */
    public ActionClickListener(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, int i) {
        this.mode = i;
        this.firstArg = p1;
        this.secondArg = p2;
        this.thirdArg = p3;
        this.fourthArg = p4;
        this.fifthArg = p5;
        this.sixthArg = p6;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MaterialButton button = (MaterialButton) this.firstArg;
                Context ctx = (Context) this.secondArg;
                LinearLayout scanLayout = (LinearLayout) this.thirdArg;
                Spinner spinner = (Spinner) this.fourthArg;
                EditText ipField = (EditText) this.fifthArg;
                EditText portField = (EditText) this.sixthArg;

                // Disabling first keeps further taps from starting a second scan; nothing in this
                // class re-enables the button.
                button.setEnabled(false);
                button.setText("Memindai Jaringan...");
                BluetoothPrinterUtil.scanLocalSubnet(ctx, new PrinterFormHolder(
                        button,
                        ctx,
                        scanLayout,
                        spinner,
                        ipField,
                        portField,
                        0 // mode
                ));
                return;
            }
            case 1: {
                MaterialButton button = (MaterialButton) this.firstArg;
                Context ctx = (Context) this.secondArg;
                LinearLayout scanLayout = (LinearLayout) this.thirdArg;
                Spinner spinner = (Spinner) this.fourthArg;
                EditText ipField = (EditText) this.fifthArg;
                EditText portField = (EditText) this.sixthArg;

                button.setEnabled(false);
                button.setText("Memindai Jaringan...");
                // Mode 1 matches mode 0 except for the mode given to PrinterFormHolder.
                BluetoothPrinterUtil.scanLocalSubnet(ctx, new PrinterFormHolder(
                        button,
                        ctx,
                        scanLayout,
                        spinner,
                        ipField,
                        portField,
                        1 // mode
                ));
                return;
            }
            default: {
                // Here the slots hold the adapter and five strings: store id, name, logo, address
                // and status.
                StoreAdapter adapter = (StoreAdapter) this.firstArg;
                String storeId = (String) this.secondArg;
                String storeName = (String) this.thirdArg;
                String logo = (String) this.fourthArg;
                String address = (String) this.fifthArg;
                String status = (String) this.sixthArg;

                StoreResponseHandler host = adapter.host;
                // With no host the click does nothing: nothing is saved and no screen opens.
                if (host != null) {
                    SelectStoreActivity activity = host.activity;

                    activity.sessionPrefs.putString("selected_store_id", storeId);
                    activity.sessionPrefs.putString("selected_store_name", storeName);
                    activity.sessionPrefs.putString("selected_store_logo", logo);
                    activity.sessionPrefs.putString("selected_store_address", address);
                    activity.sessionPrefs.putString("selected_store_status", status);

                    // The five values are saved before MainActivity starts; finish() drops this
                    // activity so back does not return to store selection.
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }
        }
    }
}
