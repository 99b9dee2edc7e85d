/*
 * Covers an account's money entries from start to finish. It tests gave and got entries with
 * monthly interest, the amount limits, editing, principal and interest deposits, and deletes from
 * both the account and the collection list, checking both the header totals and the database. Each
 * test starts from one account, "Amit", opened from home. The helpers chain screens through the
 * last started intent, set date pickers to some days back, and tap the success dialog that appears
 * after a delay. The home and account controllers are kept so that pausing and resuming them makes
 * them reload after a child screen saves.
 */
package com.drarinex.myaccounting.accounttransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.collectionlist.CollectionList;
import com.drarinex.myaccounting.collectionlist.CollectionView;
import com.drarinex.myaccounting.datamodal.AccountTransactions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    private DatabaseHelper db;
    private ActivityController<AccountActivity> home;
    private ActivityController<MainActivity> main;
    /**
     * Amit's account id, read back after the insert and used for every database query.
     */
    private int cn;

    static {
        // Robolectric's spinner otherwise calls onItemSelected on every setSelection, even for the
        // position already selected, which Android does not; EntryActivity's listener selects again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** One account, opened from the home list. */
    @Before
    public void setUp() {
        AccountActivity.AccountActivityRefresh = 0;
        MainActivity.MainActivityRefresh = 0;
        CollectionList.CollectionListRefresh = 0;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertAccountName("Amit", System.currentTimeMillis(), 0, "12345", "");
        // Only one account exists, so index 0 is Amit.
        cn = db.getAccountName().get(0).getCn_id();
        home = Robolectric.buildActivity(AccountActivity.class).setup();
        // Taps home row 0 to open Amit's account screen.
        main = start(home.get(), MainActivity.class, 0);
    }

    /**
     * A row of 0 or more first taps that row of the source's listview_id list. A negative row
     * means some other action has already started the intent.
     */
    private <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls, int row) {
        if (row >= 0) {
            ListView list = from.findViewById(R.id.listview_id);
            list.getAdapter().getView(row, null, list).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the intent lets the new screen read the extras it was sent.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(from, cls, -1).get();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static long digits(Activity a, int id) {
        // Strips every non-digit, so "₹10,600" becomes 10600. A field with no digits would make
        // parseLong throw.
        return Long.parseLong(((TextView) a.findViewById(id)).getText().toString().replaceAll("[^0-9]", ""));
    }

    /** Taps a date field and sets the picker it opens to that many days ago. */
    private static void pick(Activity a, int id, int daysAgo) {
        a.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries, so 100 days back lands in an
        // earlier month.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Sets the date and then presses the positive button, so the screen's listener receives
        // the chosen day.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the success dialog's OK button and taps it. */
    private static void ok() {
        // Advances the clock 3 s so the delayed success dialog exists before its ok_btn is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ok();
    }

    private void entry(int button, int daysAgo, String amount, String rate) {
        main.get().findViewById(button).performClick();
        EntryActivity e = next(main.get(), EntryActivity.class);
        // A daysAgo of 0 keeps the date the entry screen starts with.
        if (daysAgo > 0) pick(e, R.id.edit_date, daysAgo);
        type(e, R.id.edit_amount, amount);
        type(e, R.id.edit_rate, rate);
        e.findViewById(R.id.button_save).performClick();
        ok();
        assertTrue(e.isFinishing());
        // Resuming the account screen reloads its list with the new entry.
        main.pause().resume();
    }

    /** Back on the account screen: it reloads, then shows these totals. */
    private void assertTotals(long amount, long interest, long total) {
        // Pauses and resumes before reading, so the headers reflect the latest save.
        main.pause().resume();
        assertEquals(amount, digits(main.get(), R.id.header_amount));
        assertEquals(interest, digits(main.get(), R.id.header_interest));
        assertEquals(total, digits(main.get(), R.id.header_total));
    }

    /** An amount too big for an int is refused with the range toast. */
    private static void saveHuge(Activity a) {
        // 9999999999 is above the int maximum of 2147483647, yet it gets the same range toast as
        // any other out-of-range amount.
        type(a, R.id.edit_amount, "9999999999");
        a.findViewById(R.id.button_save).performClick();
        assertEquals("0 < Amount < 1000000000.", ShadowToast.getTextOfLatestToast());
    }

    private ViewActivity open(int row) {
        return start(main.get(), ViewActivity.class, row).get();
    }

    @Test
    public void gaveAndGotShowTheAccountTotals() {
        entry(R.id.button_give, 100, "10000", "2"); // 3 whole months at 2% a month
        // 10000 × 2% × 3 months = 600 interest, for a total of 10600.
        assertTotals(10000, 600, 10600);
        entry(R.id.button_get, 0, "4000", "");
        // Got 4000 with no rate leaves 10000 − 4000 = 6000. Interest stays 600, so the total is
        // 6600.
        assertTotals(6000, 600, 6600);
        home.pause().resume();
        // The home header shows the 6000 still to get.
        assertEquals(6000, digits(home.get(), R.id.header_amt_get));
    }

    @Test
    public void emptyZeroOrHugeAmountSavesNothing() {
        main.get().findViewById(R.id.button_give).performClick();
        EntryActivity e = next(main.get(), EntryActivity.class);
        // Saving with the amount left empty gets its own toast, separate from the range toast.
        e.findViewById(R.id.button_save).performClick();
        assertEquals("Amount can not be empty.", ShadowToast.getTextOfLatestToast());
        // 1000000001 fits in an int, so it is the upper limit that refuses it, not parsing; 0 is
        // refused at the lower end.
        for (String amount : new String[]{"0", "1000000001", "9999999999"}) {
            type(e, R.id.edit_amount, amount);
            e.findViewById(R.id.button_save).performClick();
            assertEquals("0 < Amount < 1000000000.", ShadowToast.getTextOfLatestToast());
        }
        // The screen stays open and no transaction was saved.
        assertFalse(e.isFinishing());
        assertTrue(db.getTransactionsForAccount(cn).isEmpty());
    }

    @Test
    public void editingAmountAndRateChangesTheInterest() {
        entry(R.id.button_give, 100, "10000", "2");
        // Row 0 is the only transaction.
        ViewActivity v = open(0);
        shadowOf(v).clickMenuItem(R.id.edit_id);
        EditActivity edit = next(v, EditActivity.class);
        assertEquals("10000", ((TextView) edit.findViewById(R.id.edit_amount)).getText().toString());
        // The edit screen restores the saved spinner choice, which is at position 1.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.edit_spinner)).getSelectedItemPosition());
        saveHuge(edit);
        type(edit, R.id.edit_amount, "0");
        edit.findViewById(R.id.button_save).performClick();
        assertEquals("0 < Amount < 1000000000.", ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the save below stores nothing and the screen stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(edit, R.id.edit_amount, "20000");
        edit.findViewById(R.id.button_save).performClick();
        assertEquals(10000, db.getTransactionsForAccount(cn).get(0).getAmount());
        assertFalse(edit.isFinishing());

        // The network is back, and the amount field still holds 20000 from the refused save.
        shadowOf(cm).setActiveNetworkInfo(online);
        type(edit, R.id.edit_rate, "3");
        edit.findViewById(R.id.button_save).performClick();
        assertTrue(edit.isFinishing());
        // 20000 × 3% × 3 months = 1800 interest, for a total of 21800.
        assertTotals(20000, 1800, 21800);
        // Saving an edit sets home's refresh flag to 1.
        assertEquals(1, AccountActivity.AccountActivityRefresh);
    }

    @Test
    public void depositsLowerBalanceAndInterest() {
        entry(R.id.button_give, 100, "10000", "2");
        ViewActivity v = open(0);
        v.findViewById(R.id.deposite_pd_btn).performClick();
        EntryPrincipleDeposit pd = next(v, EntryPrincipleDeposit.class);
        // The deposit is dated 50 days ago, 50 days after the gave entry.
        pick(pd, R.id.edit_pdDate, 50);
        saveHuge(pd);
        type(pd, R.id.edit_amount, "5000");
        pd.findViewById(R.id.button_save).performClick();
        ok();
        main.pause().resume();
        // Principal drops from 10000 to 10000 − 5000 = 5000.
        assertEquals(5000, digits(main.get(), R.id.header_amount));
        long interest = digits(main.get(), R.id.header_interest);
        // Uses bounds instead of an exact figure; the interest must fall below the 600 seen with
        // no deposit.
        assertTrue("interest " + interest, interest >= 400 && interest < 600);

        v = open(0);
        v.findViewById(R.id.deposite_pd_btn).performClick();
        pd = next(v, EntryPrincipleDeposit.class);
        // Remembers the latest dialog before picking, so the check below can tell that a new
        // picker opened.
        Dialog first = ShadowDialog.getLatestDialog();
        pick(pd, R.id.edit_pdDate, 50);
        // Choosing the date of the existing deposit is refused with a toast, and a new date picker
        // opens.
        assertEquals("Entry already exist in this date.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog() != first);
        type(pd, R.id.edit_amount, "1000");
        pd.findViewById(R.id.button_save).performClick();
        // The save after the refused date adds nothing; there is still one deposit.
        assertEquals(1, db.getPrincipleDepositForAccounts(cn).size());

        v = open(0);
        v.findViewById(R.id.deposite_interest_btn).performClick();
        EntryInterest in = next(v, EntryInterest.class);
        saveHuge(in);
        type(in, R.id.edit_amount, "100");
        in.findViewById(R.id.button_save).performClick();
        ok();
        // Paying 100 of interest lowers the interest by 100 and leaves the principal at 5000.
        assertTotals(5000, interest - 100, 5000 + interest - 100);
    }

    /** Lays out a RecyclerView and long-presses its first row, then picks "delete". */
    private static void deleteFirst(ViewActivity v, int list) {
        RecyclerView rv = v.findViewById(list);
        // An exact 1000×1000 measure and layout make the RecyclerView create its child views.
        // Without this, getChildAt(0) would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        rv.getChildAt(0).performLongClick();
        // A long press opens a dialog whose delete option has this id for both the deposit list
        // and the interest list.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_interest_menu).performClick();
        ok();
        assertTrue(v.isFinishing());
    }

    @Test
    public void deletingDepositsInterestAndTransactionsRemovesThem() {
        entry(R.id.button_give, 100, "10000", "2");
        entry(R.id.button_get, 0, "3000", "");
        // The account's transactions list the got entry first, so index 1 is the gave entry.
        AccountTransactions gave = db.getTransactionsForAccount(cn).get(1);
        long day = 24L * 3600 * 1000;
        // The deposit and interest are dated one day after the gave entry and tied to its id.
        db.insertPDData("Amit", System.currentTimeMillis(), 1000, "", gave.getDate() + day, gave.getId(), cn);
        db.insertInterest("Amit", System.currentTimeMillis(), 50, "", gave.getDate() + day, gave.getId(), cn);

        // Row 1 on the account screen is the gave entry, which owns the deposit.
        deleteFirst(open(1), R.id.recycler_view_pd);
        assertTrue(db.getPrincipleDepositForAccounts(cn).isEmpty());
        deleteFirst(open(1), R.id.recycler_view);
        assertTrue(db.getInterestForAccount(cn).isEmpty());

        ViewActivity v = open(1);
        v.findViewById(R.id.button_delete).performClick();
        confirm();
        assertTrue(v.isFinishing());
        main.pause().resume();
        // Only the got entry remains.
        assertEquals(1, ((ListView) main.get().findViewById(R.id.listview_id)).getAdapter().getCount());

        // The collection list is opened from home's menu. The intent already exists, so -1 skips
        // the row tap.
        shadowOf(home.get()).clickMenuItem(R.id.collectionList);
        ActivityController<CollectionList> list = start(home.get(), CollectionList.class, -1);
        // Row 0 of the collection list opens the remaining transaction.
        CollectionView cv = start(list.get(), CollectionView.class, 0).get();
        cv.findViewById(R.id.button_delete).performClick();
        confirm();
        assertTrue(cv.isFinishing() && db.getTransactionsForAccount(cn).isEmpty());
        list.pause().resume();
        // Resuming reloads the collection list, which is now empty.
        assertEquals(0, ((ListView) list.get().findViewById(R.id.listview_id)).getAdapter().getCount());
    }
}
