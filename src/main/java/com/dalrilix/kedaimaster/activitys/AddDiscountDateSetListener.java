/*
 * Stores the date picked in a DatePickerDialog on the discount screen, as the start or the end
 * date depending on the flag given at construction, and shows it in the matching text field.
 */
package com.dalrilix.kedaimaster.activitys;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

public final class AddDiscountDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final AddDiscountActivity activity;
    public final boolean isStartDate;

    public AddDiscountDateSetListener(AddDiscountActivity addDiscountActivity, boolean z) {
        this.activity = addDiscountActivity;
        this.isStartDate = z;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        int i4 = AddDiscountActivity.ZERO;
        // Month from the picker is zero-based
        String format = String.format(Locale.getDefault(), "%04d-%02d-%02d", Integer.valueOf(i), Integer.valueOf(i2 + 1), Integer.valueOf(i3));
        if (this.isStartDate) {
            this.activity.startDate = format;
            this.activity.binding.startDateText.setText(format);
            return;
        }
        this.activity.endDate = format;
        this.activity.binding.endDateText.setText(format);
    }
}
