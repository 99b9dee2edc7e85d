package com.drarinex.myaccounting;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Counts interest periods between two times. Whole months and years are counted by the same
 * calendar steps as CalculateData.getInterestDepositDate (same day of the next month or year, at
 * 23:59:59, a day past the end of a shorter month kept for the step after it), so one step counts
 * exactly 1. What is left after the whole periods counts in whole days over 30 (months) or over
 * 365 (years), counted on the wall clock so a daylight-saving change costs no day. Times are
 * compared in whole seconds: callers set 23:59:59 with Calendar.set, which keeps the milliseconds
 * of the time they started from, so two such ends may differ by a stray part of a second. A till
 * time before the from time gives 0. Started afresh from a clamped end of a month (February, or
 * a 30-day month), it cannot know the day that was saved, so a month from that last day to a later
 * day of the next month counts exactly 1, as the period the walk makes from the clamp to the
 * saved day.
 */
public class TimeCalculation {

    public float getMonthfloat(Date from, Date till) {
        return getPeriods(from, till, true);
    }

    public float getYearfloat(Date from, Date till) {
        return getPeriods(from, till, false);
    }

    private float getPeriods(Date from, Date till, boolean monthly) {
        long start = from.getTime() / 1000 * 1000;
        long end = till.getTime() / 1000 * 1000;
        if (end < start) {
            return 0;
        }
        int whole = 0;
        int febSaveDate = 0;
        Calendar cal = Calendar.getInstance();
        if (monthly) {
            cal.setTimeInMillis(start);
            int year = cal.get(Calendar.YEAR);
            int mon = cal.get(Calendar.MONTH);
            int last = (mon == Calendar.FEBRUARY) ? ((year % 4 == 0) ? 29 : 28) : cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (last < 31 && cal.get(Calendar.DAY_OF_MONTH) == last) {
                cal.setTimeInMillis(end);
                if (cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == mon + 1
                        && cal.get(Calendar.DAY_OF_MONTH) > last) {
                    return 1;
                }
            }
        }
        while (true) {
            cal.setTimeInMillis(start);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            int mon = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            if (monthly) {
                if (febSaveDate != 0) {
                    date = febSaveDate;
                    febSaveDate = 0;
                }
                if (mon == 11) {
                    mon = 0;
                    year = year + 1;
                } else {
                    mon = mon + 1;
                }
                // February and 30-day month clamps, as in getInterestDepositDate.
                if (mon == 1 && date > 28) {
                    febSaveDate = date;
                    date = (year % 4 == 0) ? 29 : 28;
                } else if (date > 30 && (mon == 3 || mon == 5 || mon == 8 || mon == 10)) {
                    febSaveDate = date;
                    date = 30;
                }
            } else {
                year = year + 1;
            }
            cal.set(year, mon, date, 23, 59, 59);
            cal.set(Calendar.MILLISECOND, 0);
            long next = cal.getTimeInMillis();
            if (next > end) {
                break;
            }
            whole++;
            start = next;
        }
        TimeZone zone = cal.getTimeZone();
        long days = TimeUnit.MILLISECONDS.toDays(end + zone.getOffset(end) - start - zone.getOffset(start));
        return whole + (float) days / (monthly ? 30 : 365);
    }
}
