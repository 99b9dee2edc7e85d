/*
 * Walks through managing accounts against a real DatabaseHelper and a contacts provider the test
 * registers itself. It covers adding accounts from a contact or from typed fields, editing and
 * deleting an account, and refusing a blank name. Screens are chained: a click records an intent
 * on the current activity, next() checks that intent's target and builds that activity from it,
 * and homeNames() pauses and resumes the home controller so it reloads before its list is read.
 * The static refresh flags are reset before each test.
 */
package com.drarinex.myaccounting.accountsname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.datamodal.AccountNameModal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.contacts.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private DatabaseHelper db;
    private ActivityController<AccountActivity> home;

    @Before
    public void setUp() {
        // These flags are static, so each test starts them at 0. openAccount later expects
        // MainActivityRefresh to become 1.
        AccountActivity.AccountActivityRefresh = 0;
        MainActivity.MainActivityRefresh = 0;
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops the last started intent and checks where it goes. It then builds and fully sets up that
     * activity from the same intent, so the intent's extras reach it.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The names the home list shows, after returning to it. */
    private List<String> homeNames() {
        // Going through pause and resume runs the home screen's resume path, which reloads the
        // list after edits made on other screens.
        home.pause().resume();
        ListView list = home.get().findViewById(R.id.listview_id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter and reads only its name.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_name)).getText().toString());
        }
        return names;
    }

    private ContactList openContactList() {
        // The add button on home starts ContactList.
        home.get().findViewById(R.id.addbtn_id).performClick();
        return next(home.get(), ContactList.class);
    }

    @Test
    public void addsAccountsFromAContactAndTyped() {
        // Registers two contacts under the contacts authority before the home screen is built.
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts")
                .add("Zara Khan", "98765 43210").add("Amit", "12345");
        // The permission is granted up front, so ContactList loads the contacts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home = Robolectric.buildActivity(AccountActivity.class).setup();

        ContactList add = openContactList();
        ListView contacts = add.findViewById(R.id.contact_listview);
        assertEquals(2, contacts.getAdapter().getCount());
        // Item 1 is Zara Khan even though she was added first; Amit comes ahead of her in the
        // list.
        shadowOf(contacts).performItemClick(1);
        // Choosing a contact copies its name into the name field.
        assertEquals("Zara Khan", ((TextView) add.findViewById(R.id.contact_name_edit)).getText().toString());
        add.findViewById(R.id.contact_save_button).performClick();
        assertTrue(add.isFinishing());
        // The home list shows only the account just added.
        assertEquals(List.of("Zara Khan"), homeNames());

        add = openContactList();
        // Typed path: the fields are filled with no contact chosen.
        type(add, R.id.contact_name_edit, "Ravi");
        type(add, R.id.contact_mobile_edit, "555");
        type(add, R.id.contact_address_edit, "Pune");
        add.findViewById(R.id.contact_save_button).performClick();
        assertTrue(homeNames().contains("Ravi"));
        AccountNameModal zara = null, ravi = null;
        // Exactly two accounts exist, so any account not named Zara Khan is Ravi.
        for (AccountNameModal m : db.getAccountName()) {
            if (m.getName().equals("Zara Khan")) zara = m; else ravi = m;
        }
        // The mobile number is copied from the contact, inner space included.
        assertEquals("98765 43210", zara.getMobile());
        assertEquals("555", ravi.getMobile());
        assertEquals("Pune", ravi.getAddress());
        // A new account starts with amount 0.
        assertEquals(0, ravi.getAmount());
    }

    @Test
    public void asksForContactsAndRefusesEmptyNames() {
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts").add("Amit", "12345");
        home = Robolectric.buildActivity(AccountActivity.class).setup();
        ContactList add = openContactList();
        // Without the permission, ContactList asks for READ_CONTACTS as soon as it opens.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Grants the permission and then hands the result to the screen with request code 100. The
        // screen then loads its one contact.
        add.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ((ListView) add.findViewById(R.id.contact_listview)).getAdapter().getCount());

        // A name made only of spaces counts as empty. The toast appears, the screen stays open and
        // no row is saved.
        type(add, R.id.contact_name_edit, "  ");
        add.findViewById(R.id.contact_save_button).performClick();
        assertEquals("Please Enter Name.", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing() && db.getAccountName().isEmpty());

        // Inserts the account directly and rebuilds the home screen so the list shows it.
        db.insertAccountName("Amit", 1600000000000L, 0, "12345", "");
        home = Robolectric.buildActivity(AccountActivity.class).setup();
        ViewCustomerAccount view = openAccount(0);
        // Clearing the name on the edit screen gets the same toast, and the stored name stays
        // "Amit".
        type(view, R.id.account_name_edit, "");
        view.findViewById(R.id.account_update_button).performClick();
        assertEquals("Please Enter Name.", ShadowToast.getTextOfLatestToast());
        assertEquals("Amit", db.getAccountName().get(0).getName());
    }

    /** Opens an account from the home list, then its details from the account's menu. */
    private ViewCustomerAccount openAccount(int row) {
        ListView list = home.get().findViewById(R.id.listview_id);
        // Clicking the row view opens that account's MainActivity.
        list.getAdapter().getView(row, null, list).performClick();
        MainActivity account = next(home.get(), MainActivity.class);
        // The view menu item finishes MainActivity and sets its refresh flag before starting
        // ViewCustomerAccount.
        shadowOf(account).clickMenuItem(R.id.view_id);
        assertTrue(account.isFinishing() && MainActivity.MainActivityRefresh == 1);
        return next(account, ViewCustomerAccount.class);
    }

    @Test
    public void editsAndDeletesAnAccount() {
        long created = 1600000000000L;
        db.insertAccountName("Amit", created, 0, "12345", "Delhi");
        db.insertAccountName("Other", created + 1, 0, "", "");
        // getAccountName returns the newest account first, so index 1 is Amit. Other, inserted
        // next, is taken to have id amit + 1.
        int amit = db.getAccountName().get(1).getCn_id();
        // Each account gets one transaction, keyed by its id, so the test can check that a delete
        // touches only Amit's rows.
        db.insertAccount("Amit", created, 500, 1, "", "Gave", amit, 0, "Monthly");
        db.insertAccount("Other", created, 700, 1, "", "Gave", amit + 1, 0, "Monthly");
        // A deposit and an interest row are tied to Amit, and deleting the account must remove
        // them too.
        db.insertPDData("Amit", created, 100, "", created + 1000, 1, amit);
        db.insertInterest("Amit", created, 10, "", created + 1000, 1, amit);

        home = Robolectric.buildActivity(AccountActivity.class).setup();
        ViewCustomerAccount view = openAccount(1); // newest first: "Other", then "Amit"
        assertEquals("Delhi", ((TextView) view.findViewById(R.id.account_address_edit)).getText().toString());
        type(view, R.id.account_name_edit, "Amit Sharma");
        type(view, R.id.account_mobile_edit, "999");
        // Update saves the new name and mobile and finishes the screen.
        view.findViewById(R.id.account_update_button).performClick();
        assertTrue(view.isFinishing());
        // The renamed account keeps its place, second after Other.
        assertEquals(List.of("Other", "Amit Sharma"), homeNames());
        AccountNameModal edited = db.getAccountName().get(1);
        assertEquals("999", edited.getMobile());
        // Editing keeps the original creation date, which is why the order does not change.
        assertEquals(created, edited.getDate());

        view = openAccount(1);
        view.findViewById(R.id.account_delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks for confirmation first. Idling runs the work the positive button posts.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isFinishing());
        assertEquals(List.of("Other"), homeNames());
        // Deleting Amit also removes Amit's transactions, deposits and interest.
        assertTrue(db.getTransactionsForAccount(amit).isEmpty());
        assertTrue(db.getPrincipleDepositForAccounts(amit).isEmpty());
        assertTrue(db.getInterestForAccount(amit).isEmpty());
        // Other's transaction is left in place.
        assertEquals(1, db.getTransactionsForAccount(amit + 1).size());
    }
}
