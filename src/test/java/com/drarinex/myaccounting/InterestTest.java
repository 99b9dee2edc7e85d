/*
 * Robolectric tests of the interest figures from CalculateData, CalculateDataLastDayOfMonth and
 * the account screen, each on a fresh database with loans dated relative to now. Start dates are
 * nudged away from month-end and leap-day clamping so each expected count of whole periods is
 * exact. Every leftover-day amount is expected with its fraction dropped. Each test inserts loans,
 * then reads getInterest rows, the t_amt and t_inter totals, or MainActivity's header and list.
 */
package com.drarinex.myaccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** Simple interest as the account screen gets it: rate is per cent per period. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {
    private Context ctx;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(ctx);
        AccountActivity.MyCurrency = "in";
    }

    /**
     * Returns the name count as the new name's id, which holds only while names are added one by
     * one to a fresh database.
     */
    private int account(String name) {
        db.insertAccountName(name, System.currentTimeMillis(), 0, "9876543210", "Town");
        return db.getAccountName().size();
    }

    /** Today at 10:00:00 plus the given milliseconds. */
    private static Calendar today(int millis) {
        // The extra milliseconds let a test check that a fraction of a second past 10:00 does not
        // change the day count.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, millis);
        return c;
    }

    @Test
    public void monthlyAndYearlyLoansEarnWholePeriodsAndAccumulateTheDaysLeft() {
        int cn = account("Ram");
        // Monthly: 3 whole months ending 10 (or 14) days ago; the stray milliseconds must not cost a day.
        Calendar m = today(999);
        m.add(Calendar.DATE, -10);
        int monthLeft = 10;
        // A start on the 29th to 31st is moved back 4 days so stepping back 3 months never clamps.
        // For example, 10 days before the 9th of April is the 30th of March; that moves to the
        // 26th, and then to the 26th of December.
        if (m.get(Calendar.DAY_OF_MONTH) > 28) {
            m.add(Calendar.DATE, -4);
            monthLeft = 14;
        }
        m.add(Calendar.MONTH, -3);
        db.insertAccount("Ram", m.getTimeInMillis(), 10000, 2f, "monthly", "Gave", cn, 0, "Monthly");
        // Yearly: 2 whole years ending 100 (or 101, never from a 29th of February) days ago.
        Calendar y = today(999);
        y.add(Calendar.DATE, -100);
        int yearLeft = 100;
        // Going back 2 years from a 29th of February would clamp to the 28th, so the start moves
        // one more day back.
        if (y.get(Calendar.MONTH) == Calendar.FEBRUARY && y.get(Calendar.DAY_OF_MONTH) == 29) {
            y.add(Calendar.DATE, -1);
            yearLeft = 101;
        }
        y.add(Calendar.YEAR, -2);
        db.insertAccount("Ram", y.getTimeInMillis(), 10000, 12f, "yearly", "Gave", cn, 0, "Yearly");

        CalculateData cd = new CalculateData(ctx);
        ArrayList<AccountTransactions> list = cd.getInterest(cn);
        AccountTransactions monthly = list.get(0), yearly = list.get(1);
        assertEquals(3, monthly.getDays());
        assertEquals(600, monthly.getInterest());                             // 10000 * 2% * 3
        // Expected amounts drop the fraction: 200 * 10/30 = 66.67 gives 66 and 200 * 14/30 = 93.33
        // gives 93.
        assertEquals(monthLeft == 10 ? 66 : 93, monthly.getAccumulatedInterest()); // 200 * 10/30 or 14/30
        assertEquals(2, yearly.getDays());
        assertEquals(2400, yearly.getInterest());                             // 10000 * 12% * 2
        // Likewise 1200 * 100/365 = 328.77 gives 328 and 1200 * 101/365 = 332.05 gives 332.
        assertEquals(yearLeft == 100 ? 328 : 332, yearly.getAccumulatedInterest()); // 1200 * 100/365 or 101/365
        // t_amt sums both principals; t_inter is 600 + 2400 = 3000, so the accumulated parts are
        // not in it.
        assertEquals(20000, cd.t_amt);
        assertEquals(3000, cd.t_inter);
    }

    @Test
    public void principalDepositSplitsItsPeriodAndInterestDepositIsSubtracted() {
        int cn = account("Shyam");
        Calendar t = today(0);
        t.add(Calendar.YEAR, -1);
        t.set(Calendar.MONTH, Calendar.MARCH);
        t.set(Calendar.DAY_OF_MONTH, 5);
        // A Got loan of 10000 at 2% a month starting on the 5th of March a year back; the deposit
        // below is dated the 13th.
        db.insertAccount("Shyam", t.getTimeInMillis(), 10000, 2f, "took", "Got", cn, 0, "Monthly");
        int trans = db.getTransactionsForAccount(cn).get(0).getId();
        t.set(Calendar.DAY_OF_MONTH, 13);
        db.insertPDData("Shyam", System.currentTimeMillis(), 5000, "half", t.getTimeInMillis(), trans, cn);
        db.insertInterest("Shyam", System.currentTimeMillis(), 50, "paid", System.currentTimeMillis(), trans, cn);

        CalculateData cd = new CalculateData(ctx);
        AccountTransactions row = cd.getInterest(cn).get(0);
        int n = row.getDays();
        // There are at least 9 whole months. Even on a 1st of January run the start is the 5th of
        // March of the year before, and the 5th of December has passed.
        assertTrue(n >= 9);
        // Period 1 (5 Mar to 5 Apr): 8 days on 10000 (53) + 23 days on 5000 (76); then 100 a month.
        int due = 53 + 76 + 100 * (n - 1);
        assertEquals(due - 50, row.getInterest());
        assertEquals(50, row.getTotalDepositInterest());
        assertEquals(5000, row.getAmount());
        assertEquals(5000, row.getTotalPDAmount());
        // "Got" runs the other way: you owe the principal and the interest less what was paid.
        assertEquals(-5000, cd.t_amt);
        assertEquals(-(due - 50), cd.t_inter);
    }

    @Test
    public void depositAfterTheLastPeriodEndLowersTheAccumulatedInterest() {
        int cn = account("Sita");
        Calendar t = today(0);
        t.add(Calendar.DATE, -10);
        db.insertAccount("Sita", t.getTimeInMillis(), 10000, 2f, "loan", "Gave", cn, 0, "Monthly");
        t.add(Calendar.DATE, 5);
        db.insertPDData("Sita", System.currentTimeMillis(), 5000, "half", t.getTimeInMillis(), db.getTransactionsForAccount(cn).get(0).getId(), cn);
        // No month has ended: 10 days on 10000 (66) less 5 days on the 5000 paid back (16).
        assertEquals(50, new CalculateData(ctx).getInterest(cn).get(0).getAccumulatedInterest());
        int day = today(0).get(Calendar.DAY_OF_MONTH);   // the same in last-day-of-month mode while no 1st has ended since
        if (day == 1 || day > 10) assertEquals(50, new CalculateDataLastDayOfMonth(ctx).getInterest(cn).get(0).getAccumulatedInterest());
    }

    @Test
    public void lastDayOfMonthModeEndsPeriodsOnTheFirst() {
        // commit writes the setting at once, before the account screen is built, which selects
        // last-day-of-month mode.
        ctx.getSharedPreferences("MyPrefs", 0).edit().putInt("myInterestCalculation", 1).commit();
        int cn = account("Geeta");
        // The 16th, three boundaries back (the 1st of this month counts only once its 23:59:59 passed).
        Calendar t = today(0);
        // On the 1st this month's boundary has not finished, so the start goes 4 months back to
        // keep 3 finished boundaries.
        int back = t.get(Calendar.DAY_OF_MONTH) == 1 ? 4 : 3;
        t.set(Calendar.DAY_OF_MONTH, 1);
        t.add(Calendar.MONTH, -back);
        t.set(Calendar.DAY_OF_MONTH, 16);
        db.insertAccount("Geeta", t.getTimeInMillis(), 10000, 2f, "loan", "Gave", cn, 0, "Monthly");
        // 16th to the 1st of next month is (month length - 15) days over 30; then two whole months.
        int len = t.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Days from the 16th to the next 1st number len - 15, taken over 30 of 200 and truncated:
        // 13 gives 86, 14 gives 93, 15 gives 100 and 16 gives 106.
        int part = len == 28 ? 86 : len == 29 ? 93 : len == 30 ? 100 : 106;

        Intent in = new Intent(ctx, MainActivity.class).putExtra("position", cn).putExtra("name", "Geeta");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        // The header is the part period plus two whole months at 200. For example, on a 20th of
        // May run the start is the 16th of February, 28 days long in a non-leap year, so the
        // header is 86 + 400 = 486.
        assertEquals("₹" + (part + 400), ((TextView) main.findViewById(R.id.header_interest)).getText().toString());
        AccountTransactions row = (AccountTransactions) ((ListView) main.findViewById(R.id.listview_id)).getAdapter().getItem(0);
        // The part period counts as one of the 3 periods.
        assertEquals(3, row.getDays());
        Calendar upTo = (Calendar) t.clone();   // last day of the month before the last boundary
        upTo.add(Calendar.MONTH, 3);
        upTo.set(Calendar.DAY_OF_MONTH, 1);
        // Three months on, back to the 1st and one day earlier: a 16th of February start gives the
        // 30th of April at 23:59:59.
        upTo.add(Calendar.DATE, -1);
        upTo.set(Calendar.HOUR_OF_DAY, 23);
        upTo.set(Calendar.MINUTE, 59);
        upTo.set(Calendar.SECOND, 59);
        assertEquals(upTo.getTimeInMillis(), row.getInterestUpToDate());
    }
    @Test
    public void monthlyLoansFromTheEndOfJanuaryEarnOneMonthForThePeriodFromTheFebruaryClamp() {
        int cn = account("Mohan");
        Calendar t = today(0);
        t.add(Calendar.YEAR, -1);
        t.set(Calendar.MONTH, Calendar.JANUARY);
        t.set(Calendar.DAY_OF_MONTH, 30);
        // Two Monthly loans on the 30th and 31st of January a year back, both crossing a February
        // where adding a month clamps the day.
        db.insertAccount("Mohan", t.getTimeInMillis(), 10000, 2f, "loan", "Gave", cn, 0, "Monthly");
        t.set(Calendar.DAY_OF_MONTH, 31);
        db.insertAccount("Mohan", t.getTimeInMillis(), 10000, 2f, "loan", "Gave", cn, 0, "Monthly");
        // Due dates of the 30th (28 or 29 February) that ended before today.
        int months = 0;
        // Counts the due dates, the 30th plus 1, 2, ... months, that fall before today;
        // Calendar.add clamps the February one to that month's last day.
        while (true) {
            Calendar due = (Calendar) t.clone();
            due.set(Calendar.DAY_OF_MONTH, 30);
            due.add(Calendar.MONTH, months + 1);
            if (!due.before(today(0))) break;
            months++;
        }

        Intent in = new Intent(ctx, MainActivity.class).putExtra("position", cn).putExtra("name", "Mohan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        ListView list = main.findViewById(R.id.listview_id);
        int days = 0;
        for (int i = 0; i < 2; i++) {
            AccountTransactions row = (AccountTransactions) list.getAdapter().getItem(i);
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(row.getDate());
            // Only the row dated the 30th is held to that count; the row dated the 31st gets just
            // the checks below.
            if (date.get(Calendar.DAY_OF_MONTH) == 30) assertEquals(months, row.getDays());
            // 11 is the least: even on a 1st of January run, the 30th of December of the year
            // before has passed.
            assertTrue(row.getDays() >= 11);                   // through at least one February
            assertEquals(200 * row.getDays(), row.getInterest()); // 10000 * 2% a month, no more
            days += row.getDays();
        }
        // The header is formatted with grouping commas, which are removed before comparing.
        assertEquals("₹" + (200 * days), ((TextView) main.findViewById(R.id.header_interest)).getText().toString().replace(",", ""));
    }

    @Test
    public void monthlyStepsFromThe31stEndOnEachMonthsLastDay() {
        CalculateData cd = new CalculateData(ctx);
        Calendar c = Calendar.getInstance();
        c.set(2023, Calendar.MARCH, 31, 10, 0, 0);
        long from = c.getTimeInMillis();
        // From a 31st of March start each step lands on the month's last day. The next step starts
        // from that date, yet the 30th of April still leads to the 31st of May.
        for (int last : new int[]{30, 31, 30, 31}) {   // April to July
            long next = cd.getInterestDepositDate(from, "Monthly");
            c.setTimeInMillis(next);
            assertEquals(last, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(1f, cd.setDays(from, next, "Monthly"), 0f);   // each step is one month
            from = next;
        }
    }
}
