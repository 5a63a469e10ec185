/*
 * Compares two HistoryTransaction objects by their createdOn strings, parsing both on every call
 * rather than caching dates. A string containing "T" is parsed with the first format passed to the
 * constructor, and any other string with the second. A null string or any parse exception leaves
 * that side without a date. The two dates then decide the order, and two undated entries compare
 * as equal.
 */
package com.dalrilix.kedaimaster.fragments;

import java.text.SimpleDateFormat;

// Orders transactions newest first; entries whose date cannot be parsed go last.
public final class CreatedOnComparator implements java.util.Comparator {
    /**
     * Used for createdOn values without a "T"; it is the second constructor argument, although it
     * is declared first.
     */
    public final SimpleDateFormat dateFormat;
    /**
     * Used for createdOn values that contain a "T"; it is the first constructor argument.
     */
    public final SimpleDateFormat isoDateFormat;

    /**
     * Both formats are shared by every compare call, and SimpleDateFormat keeps mutable parse
     * state, so one comparator instance should not sort on two threads at once.
     */
    public CreatedOnComparator(java.text.SimpleDateFormat simpleDateFormat, java.text.SimpleDateFormat simpleDateFormat2) {
        this.isoDateFormat = simpleDateFormat;
        this.dateFormat = simpleDateFormat2;
    }

    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        java.text.SimpleDateFormat simpleDateFormat = this.isoDateFormat;
        java.text.SimpleDateFormat simpleDateFormat2 = this.dateFormat;
        com.dalrilix.kedaimaster.models.HistoryTransaction historyTransaction = (com.dalrilix.kedaimaster.models.HistoryTransaction) o1;
        com.dalrilix.kedaimaster.models.HistoryTransaction historyTransaction2 = (com.dalrilix.kedaimaster.models.HistoryTransaction) o2;
        java.util.Date date = null;
        if (historyTransaction.getCreatedOn() != null) {
            try {
                String createdOn = historyTransaction.getCreatedOn() != null ? historyTransaction.getCreatedOn() : "";
                // Parse exceptions are swallowed below, so malformed text behaves exactly like a
                // null createdOn.
                date = createdOn.contains("T") ? simpleDateFormat.parse(createdOn) : simpleDateFormat2.parse(createdOn);
            } catch (Exception unused) {
            }
        }
        java.util.Date date2 = null;
        if (historyTransaction2.getCreatedOn() != null) {
            try {
                String createdOn2 = historyTransaction2.getCreatedOn() != null ? historyTransaction2.getCreatedOn() : "";
                date2 = createdOn2.contains("T") ? simpleDateFormat.parse(createdOn2) : simpleDateFormat2.parse(createdOn2);
            } catch (Exception unused2) {
            }
        }
        if (date != null && date2 != null) {
            // The arguments are reversed: if o1 is later, date2.compareTo(date) is negative, so o1
            // sorts ahead of o2.
            return date2.compareTo(date);
        }
        if (date != null) {
            return -1;
        }
        // When both sides lack a date the result is 0, and a stable sort such as Collections.sort
        // keeps their existing relative order.
        return date2 != null ? 1 : 0;
    }
}
