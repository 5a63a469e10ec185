/*
 * Turns the period chosen in a spinner into a date range for transaction history; only type 0
 * acts. Positions 0 to 4 mean today, yesterday, this week, this month and this year. Each of them
 * writes startDate and endDate as yyyy-MM-dd strings into the fragment's date filter, sets a label
 * and reloads. Position 5 opens a custom range picker instead. Dates are computed with Joda-Time
 * in the filter's time zone, so day boundaries follow that zone.
 */
package com.dalrilix.kedaimaster.fragments;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import com.dalrilix.kedaimaster.managers.DateRangePickerHelper;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final int type;

    public final Object target;

    public SpinnerItemSelectListener(int type, Object target)
    {
        this.type = type;
        this.target = target;
    }

    private final void onSpinnerIdle(final AdapterView parent) {
    }

    private final void onSpinnerHidden(final AdapterView parent) {
    }

    private final void onSpinnerReset(final AdapterView parent) {
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        switch (type) {
            case 0:
                // For type 0, target must be a TransactionHistoryFragment; other types skip the
                // whole switch.
                final TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) target;
                // position 5 is the custom range entry
                if (position == 5) {
                    // The custom range returns before orderRepository.refresh(), so the current
                    // results stay until the picker reports back through the callback.
                    transactionHistoryFragment.dateFilter.showDateRangePicker(transactionHistoryFragment.getParentFragmentManager(), new ProductImageCallback(this));
                    return;
                }
                // refresh() runs for every position other than 5, before the new dates are
                // written. It also runs for positions above 5, which set no dates.
                transactionHistoryFragment.orderRepository.refresh();
                switch (position) {
                    default:
                        return;
                    case 4: {
                        final DateRangePickerHelper dateFilter = transactionHistoryFragment.dateFilter;
                        // The minimum and maximum of dayOfYear give the first and last day of the
                        // current year.
                        final DateTime now = DateTime.now(dateFilter.timeZone);
                        final LocalDate start = now.dayOfYear().withMinimumValue().toLocalDate();
                        final LocalDate end = now.dayOfYear().withMaximumValue().toLocalDate();
                        dateFilter.startDate = start.toString("yyyy-MM-dd");
                        dateFilter.endDate = end.toString("yyyy-MM-dd");
                        transactionHistoryFragment.setDateLabel("Menampilkan: Tahun Ini (" + start.toString("yyyy") + ")");
                        transactionHistoryFragment.reloadTransactions();
                        return;
                    }
                    case 3: {
                        final DateRangePickerHelper dateFilter2 = transactionHistoryFragment.dateFilter;
                        final DateTime now = DateTime.now(dateFilter2.timeZone);
                        // The minimum and maximum of dayOfMonth give the first and last day of
                        // this month, for example days 1 and 30 in a 30-day month.
                        final LocalDate start = now.dayOfMonth().withMinimumValue().toLocalDate();
                        final LocalDate end = now.dayOfMonth().withMaximumValue().toLocalDate();
                        dateFilter2.startDate = start.toString("yyyy-MM-dd");
                        dateFilter2.endDate = end.toString("yyyy-MM-dd");
                        // MMMM prints the full month name in the default locale.
                        transactionHistoryFragment.setDateLabel("Menampilkan: Bulan Ini (" + start.toString("MMMM yyyy") + ")");
                        transactionHistoryFragment.reloadTransactions();
                        return;
                    }
                    case 2: {
                        final DateRangePickerHelper dateFilter3 = transactionHistoryFragment.dateFilter;
                        final DateTime now = DateTime.now(dateFilter3.timeZone);
                        // Joda weeks follow ISO, so the range runs from Monday to Sunday of the
                        // current week, even when today is Sunday.
                        final LocalDate start = now.dayOfWeek().withMinimumValue().toLocalDate();
                        final LocalDate end = now.dayOfWeek().withMaximumValue().toLocalDate();
                        dateFilter3.startDate = start.toString("yyyy-MM-dd");
                        dateFilter3.endDate = end.toString("yyyy-MM-dd");
                        // The week label leaves the year off the start date and shows it only on
                        // the end date.
                        transactionHistoryFragment.setDateLabel("Menampilkan: Minggu Ini (" + start.toString("dd MMM") + " - " + end.toString("dd MMM yyyy") + ")");
                        transactionHistoryFragment.reloadTransactions();
                        return;
                    }
                    case 1: {
                        final DateRangePickerHelper dateFilter4 = transactionHistoryFragment.dateFilter;
                        final DateTime now = DateTime.now(dateFilter4.timeZone);
                        // minusDays(1) on the zoned time gives yesterday in the filter's zone;
                        // start and end are that same day.
                        DateTime yesterday = now.minusDays(1);
                        final LocalDate local = yesterday.toLocalDate();
                        dateFilter4.startDate = local.toString("yyyy-MM-dd");
                        dateFilter4.endDate = local.toString("yyyy-MM-dd");
                        // The label and both dates come from the same LocalDate, so they always
                        // agree.
                        transactionHistoryFragment.setDateLabel("Menampilkan: Kemarin (" + local.toString("dd MMM yyyy") + ")");
                        transactionHistoryFragment.reloadTransactions();
                        return;
                    }
                    case 0: {
                        final DateRangePickerHelper dateFilter5 = transactionHistoryFragment.dateFilter;
                        // Today is a one-day range: start and end are the same date.
                        final LocalDate local2 = DateTime.now(dateFilter5.timeZone).toLocalDate();
                        dateFilter5.startDate = local2.toString("yyyy-MM-dd");
                        dateFilter5.endDate = local2.toString("yyyy-MM-dd");
                        transactionHistoryFragment.setDateLabel("Menampilkan: Hari Ini (" + local2.toString("dd MMM yyyy") + ")");
                        transactionHistoryFragment.reloadTransactions();
                        return;
                    }
                }
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView adapterView) {
        switch (type) {
            case 1:
            case 2: {}
            default: {}
        }
    }
}
