/*
 * Shows or hides a LinearLayout whenever a compound button is toggled. Only kind 0 acts, and the
 * kind is fixed at construction.
 */
package app.printer;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;


public final class CheckedChangeRouter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final View target;

    public CheckedChangeRouter(View view, int i) {
        this.kind = i;
        this.target = view;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            // Visibility 0 is VISIBLE and 8 is GONE, so checking shows the layout and unchecking
            // removes it from the layout.
            case 0:
                ((LinearLayout) this.target).setVisibility(z ? 0 : 8);
                break;
        }

    }
}
