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
    public final void hasDeferredResult(FragmentManager fragmentManager, TripleStringCallback callback) {
        com.google.android.material.datepicker.w_2 builder = new com.google.android.material.datepicker.w_2();

        // Both ends of the initial range are today
        long previousDay = com.google.android.material.datepicker.z_2.d().getTimeInMillis();
        long currentDate = com.google.android.material.datepicker.z_2.d().getTimeInMillis();

        // Create constraints
        com.google.android.material.datepicker.a_2 constraintsBuilder = new com.google.android.material.datepicker.a_2();
        constraintsBuilder.a = com.google.android.material.datepicker.a_2.f;
        constraintsBuilder.b = com.google.android.material.datepicker.a_2.g;
        constraintsBuilder.e = new com.google.android.material.datepicker.d(Long.MIN_VALUE);
        com.google.android.material.datepicker.b_2 constraints = constraintsBuilder.a();
        com.google.android.material.datepicker.p_2 endMonth = constraints.k;
        com.google.android.material.datepicker.p_2 startMonth = constraints.j;
        // The start of the initial range must not come after its end.
        if (previousDay > currentDate) {
            throw new IllegalArgumentException();
        }
        // Set the initial selection to the range [previous day, current date]
        builder.k = com.google.android.material.datepicker.z_2.a(previousDay);
        builder.l = com.google.android.material.datepicker.z_2.a(currentDate);
        // The opening month is computed only when the constraints do not already carry one, so a
        // preset opening month is kept.
        if (constraints.m == null) {
            com.google.android.material.datepicker.p_2 firstSelectedMonth;
            // If the first selected day is outside the start and end months, it is not used as the
            // opening month.
            if (builder.b().isEmpty()
                    || (firstSelectedMonth = com.google.android.material.datepicker.p_2.c((Long) builder.b().iterator().next())).a(startMonth) < 0
                    || firstSelectedMonth.a(endMonth) > 0) {
                // No usable selection: open at the current month if it lies within the constraints, else at the start month
                com.google.android.material.datepicker.p_2 newMonth = new com.google.android.material.datepicker.p_2(com.google.android.material.datepicker.z_2.d());
                if (newMonth.a(startMonth) >= 0 && newMonth.a(endMonth) <= 0) {
                    startMonth = newMonth;
                }
            } else {
                startMonth = firstSelectedMonth;
            }

            // The dialog opens at this month.
            constraints.m = startMonth;
        }

        // Create Dialog
        com.google.android.material.datepicker.n_2 datePicker = new com.google.android.material.datepicker.n_2<>();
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
        datePicker.U(args);
        // The callback is added before the dialog is shown so that a picked range reaches it.
        datePicker.t0.add(new JobSchedulerCallback(this, callback));
        datePicker.a0(fragmentManager, "DATE_RANGE_PICKER");
    }
}
