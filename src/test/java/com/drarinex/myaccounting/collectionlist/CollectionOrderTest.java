/*
 * Checks that the collection list shows entries ordered by days until their return date, with an
 * entry that has no date placed last. The test stores one account with three transactions, opens
 * the screen, and reads the adapter's items in order. The first line also holds the file's package
 * declaration.
 */
package com.drarinex.myaccounting.collectionlist;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionOrderTest {

    @Test
    public void listSortsByDaysToReturnDateAndNoDateComesLast() {
        // The currency is a static field, so it is set before the screen reads it.
        AccountActivity.MyCurrency = "in";
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        db.insertAccountName("Ram", now, 0, "98765", "Pune");
        // A return date of 0 marks a transaction with no due date. The list is expected to report
        // 100000 days for it, which sorts it after any real date.
        db.insertAccount("Ram", now, 1000, 2f, "none", "Gave", 1, 0, "Monthly");
        db.insertAccount("Ram", now, 2000, 2f, "later", "Gave", 1, now + 20 * day, "Monthly");
        db.insertAccount("Ram", now, 3000, 2f, "overdue", "Gave", 1, now - 3 * day, "Monthly");

        CollectionList screen = Robolectric.buildActivity(CollectionList.class).setup().get();
        ListAdapter a = ((ListView) screen.findViewById(R.id.listview_id)).getAdapter();
        assertEquals(3, a.getCount());
        // Whole days from now to the start of the return day.
        int[] days = {-3, 19, 100000};
        String[] remarks = {"overdue", "later", "none"};
        // The items are expected in ascending order of days: overdue first, then later, then no
        // date.
        for (int i = 0; i < 3; i++) {
            AccountTransactions t = (AccountTransactions) a.getItem(i);
            assertEquals(remarks[i], t.getRemark());
            assertEquals(days[i], t.getCalculateDays());
        }
    }
}
