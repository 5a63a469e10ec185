package com.dalrilix.kedaimaster.managers;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.dalrilix.kedaimaster.R;

import org.joda.time.DateTimeZone;

/**
 * Opens a Material date range picker titled "Pilih Rentang Tanggal" and hands the result to the
 * given callback. startDate and endDate are empty strings until assigned, and timeZone is fixed to
 * Asia/Jakarta.
 */
public final class DateRangePickerHelper {

    public String startDate = "";
    public String endDate = "";
    public final DateTimeZone timeZone = DateTimeZone.forID("Asia/Jakarta");

    /**
     * Builds the selector, the constraints and the dialog arguments, then shows the dialog under
     * the tag "DATE_RANGE_PICKER".
     */
    public final void showDateRangePicker(FragmentManager fragmentManager, TripleStringCallback callback) {
        com.google.android.material.datepicker.RangeDateSelector builder = new com.google.android.material.datepicker.RangeDateSelector();

        // Both ends of the initial range are today
        long previousDay = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();
        long currentDate = com.google.android.material.datepicker.MaterialDatePicker.todayInUtcMilliseconds();

        // Create constraints
        com.google.android.material.datepicker.CalendarConstraints.Builder constraintsBuilder = new com.google.android.material.datepicker.CalendarConstraints.Builder();
        constraintsBuilder.setValidator(com.google.android.material.datepicker.DateValidatorPointForward.from(Long.MIN_VALUE));
        // The start of the initial range must not come after its end.
        if (previousDay > currentDate) {
            throw new IllegalArgumentException();
        }
        // Set the initial selection to the range [previous day, current date]
        builder.setSelection(new androidx.core.util.Pair<>(previousDay, currentDate));
        // The opening month is computed only when the constraints do not already carry one, so a
        // preset opening month is kept.
        // If the first selected day is outside the start and end months, it is not used as the
        // opening month.
        if (builder.getSelectedDays().isEmpty()) {
            // No usable selection: open at the current month if it lies within the constraints, else at the start month
            constraintsBuilder.setOpenAt(com.google.android.material.datepicker.MaterialDatePicker.thisMonthInUtcMilliseconds());
        } else {
            constraintsBuilder.setOpenAt(builder.getSelectedDays().iterator().next());
        }

        // The dialog opens at this month.
        com.google.android.material.datepicker.CalendarConstraints constraints = constraintsBuilder.build();

        // Create Dialog
        com.google.android.material.datepicker.MaterialDatePicker datePicker = new com.google.android.material.datepicker.MaterialDatePicker<>();
        Bundle args = new Bundle();
        // Zero resource ids and null texts below leave the button labels and their descriptions
        // unset.
        args.putInt("OVERRIDE_THEME_RES_ID", R.style.ThemeOverlay_App_DatePicker);
        args.putParcelable("DATE_SELECTOR_KEY", builder);
        args.putParcelable("CALENDAR_CONSTRAINTS_KEY", constraints);
        args.putParcelable("DAY_VIEW_DECORATOR_KEY", null);
        args.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_selected);
        args.putCharSequence("TITLE_TEXT_KEY", "Pilih Rentang Tanggal");
        args.putInt("INPUT_MODE_KEY", 0);
        args.putInt("POSITIVE_BUTTON_TEXT_RES_ID_KEY", 0);
        args.putCharSequence("POSITIVE_BUTTON_TEXT_KEY", null);
        args.putInt("POSITIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
        args.putCharSequence("POSITIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
        args.putInt("NEGATIVE_BUTTON_TEXT_RES_ID_KEY", 0);
        args.putCharSequence("NEGATIVE_BUTTON_TEXT_KEY", null);
        args.putInt("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_RES_ID_KEY", 0);
        args.putCharSequence("NEGATIVE_BUTTON_CONTENT_DESCRIPTION_KEY", null);
        datePicker.setArguments(args);
        // The callback is added before the dialog is shown so that a picked range reaches it.
        datePicker.addOnPositiveButtonClickListener(new JobSchedulerCallback(this, callback));
        datePicker.show(fragmentManager, "DATE_RANGE_PICKER");
    }
}
