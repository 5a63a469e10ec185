package com.dalrilix.kedaimaster.managers;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Positive button of the date range picker. The picked days (UTC midnights) become the helper's
 * yyyy-MM-dd range; the callback gets start, end and a label whose part in parentheses is shown.
 */
public final class JobSchedulerCallback implements MaterialPickerOnPositiveButtonClickListener {
    public final DateRangePickerHelper helper;
    public final TripleStringCallback callback;

    public JobSchedulerCallback(DateRangePickerHelper helper, TripleStringCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onPositiveButtonClick(Object selection) {
        Pair range = (Pair) selection;
        // An open end counts as a one-day range.
        Long first = (Long) range.first;
        Long second = range.second != null ? (Long) range.second : first;
        LocalDate start = new LocalDate(first.longValue(), DateTimeZone.UTC);
        LocalDate end = new LocalDate(second.longValue(), DateTimeZone.UTC);
        helper.startDate = start.toString("yyyy-MM-dd");
        helper.endDate = end.toString("yyyy-MM-dd");
        String label = "Menampilkan: Custom (" + start.toString("dd MMM yyyy") + " - " + end.toString("dd MMM yyyy") + ")";
        callback.onResult(helper.startDate, helper.endDate, label);
    }
}
