package app.printer;

import android.view.View;
import android.widget.RadioGroup;

import com.dalrilix.kedaimaster.R;

/**
 * Printer connection switch of the settings dialog: shows firstPanel and hides secondPanel while
 * the group's first-panel option is checked, the other way round otherwise. Kind 0 is the cashier
 * group (first panel Ethernet), any other kind the kitchen group (first panel Bluetooth).
 */
public final class ModeRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final View firstPanel;
    public final View secondPanel;

    public ModeRadioListener(View firstPanel, View secondPanel, int kind) {
        this.kind = kind;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int firstOption = this.kind == 0 ? R.id.rb_cashier_ethernet : R.id.rb_kitchen_bluetooth;
        boolean first = checkedId == firstOption;
        this.firstPanel.setVisibility(first ? View.VISIBLE : View.GONE);
        this.secondPanel.setVisibility(first ? View.GONE : View.VISIBLE);
    }
}
