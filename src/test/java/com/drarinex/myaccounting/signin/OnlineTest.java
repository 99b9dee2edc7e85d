/*
 * Exercises the screens that talk to a local stub server: online backup, restore and delete,
 * one-time-code login with lockout, address change, behaviour with the server down, and the
 * promotion shown on back press. Each test starts a fresh server whose files live in a temporary
 * folder. Because results arrive from background threads, helpers poll the main looper until a
 * toast or dialog appears. The server's outbox file records each mailed code, so the tests read
 * codes from it.
 */
package com.drarinex.myaccounting.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.datamodal.AccountNameModal;
import com.drarinex.myaccounting.settings.BackupAndRestoreOnline;
import com.drarinex.myaccounting.settings.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The temporary folder is the server's root, so the test can check the backup files it stores.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screens read this static field, so it is pointed at the app's preferences before any
        // screen opens.
        Setting.sharedPreferences = app.getSharedPreferences("MyPrefs", 0);
        // These static promotion fields survive between tests, so they are cleared to let each
        // test see its own load or failure.
        AccountActivity.appName = AccountActivity.pkg = AccountActivity.downloadUrl = AccountActivity.other = null;
        AccountActivity.iconDrawable = null;
        AccountActivity.AccountActivityRefresh = 0;
        server = StubServer.start(tmp.newFolder("server"));
    }

    @After
    public void tearDown() throws Exception {
        // The null check covers the test that stops the server itself and clears the field.
        if (server != null) server.stop();
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms between passes. Each pass idles the main looper,
     * so results posted from background threads get delivered. The test fails if the condition
     * never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Clicks and waits for the next toast (background work included); returns its text. */
    private static String tap(View v) throws InterruptedException {
        // The count is taken before the click, so a new toast with the same text as an old one
        // still ends the wait.
        int n = ShadowToast.shownToastCount();
        v.performClick();
        await(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view and then the negative ("Backup"/"Restore") button of the confirmation it opens. */
    private static String confirm(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        return tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown yet.
        return d == null ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private List<String> accounts() {
        List<String> names = new ArrayList<>();
        for (AccountNameModal m : new DatabaseHelper(app).getAccountName()) names.add(m.getName());
        return names;
    }

    /** Online backup of a database holding the account "Ravi" for the address; returns the screen. */
    private BackupAndRestoreOnline backupRavi(String email) throws InterruptedException {
        // The address is stored under the preference key the online screen reads.
        Setting.sharedPreferences.edit().putString("myEmailId", email).commit();
        new DatabaseHelper(app).insertAccountName("Ravi", 1700000000000L, 0, "9800000000", "");
        BackupAndRestoreOnline screen = Robolectric.buildActivity(BackupAndRestoreOnline.class).setup().get();
        assertEquals("Backup uploaded successfully.", confirm(screen, R.id.backup_id));
        return screen;
    }

    private String sendOtp(Activity a, String typed) throws Exception {
        type(a, R.id.editTextEmail_id, typed);
        String toast = tap(a.findViewById(R.id.button_login));
        // Each mail is one line in the outbox; only the last one belongs to this request.
        List<String> mails = Files.readAllLines(server.outbox().toPath());
        String last = mails.get(mails.size() - 1);
        // Removing everything up to "code: " leaves just the code. The next assertion then checks
        // the whole line, including that the address was trimmed and lowercased.
        String code = last.replaceAll(".*code: ", "");
        assertEquals("to: " + typed.trim().toLowerCase() + " code: " + code, last);
        assertFalse(toast, toast.contains(code)); // the code is only mailed
        return code;
    }

    @Test
    public void onlineBackupShowsTimeRestoresAndDeletesLocalCopy() throws Exception {
        BackupAndRestoreOnline screen = backupRavi("ravi@example.com");
        // The server stores the backup under its user-database folder, named after the address
        // with a .book suffix.
        assertTrue(new File(tmp.getRoot(), "server/User_Database/ravi@example.com.book").isFile());
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // Only the date prefix is compared because the time of day after it varies.
        assertTrue(((TextView) screen.findViewById(R.id.lastBackup_id)).getText().toString().startsWith("Last Backup : " + today));

        new DatabaseHelper(app).deleteNameData(new DatabaseHelper(app).getAccountName().get(0).getCn_id());
        assertTrue(accounts().isEmpty());
        screen.findViewById(R.id.restore_id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Restore answers with a dialog rather than a toast, so the wait watches the dialog
        // message.
        await(() -> "Backup Restored Succesfully".equals(message()));
        assertEquals(List.of("Ravi"), accounts());
        // The refresh flag tells the home screen to reload after a restore.
        assertEquals(1, AccountActivity.AccountActivityRefresh);

        // Delete removes the folder the screen keeps its local copies in; a second delete finds none.
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "Sample Vendor/Interest Book Online");
        assertTrue(local.isDirectory());
        // Delete removes the folder of local copies and reports through a toast. The second delete
        // finds nothing and answers with a dialog.
        assertEquals("All database backup have been deleted.", tap(screen.findViewById(R.id.delete_id)));
        assertFalse(local.exists());
        screen.findViewById(R.id.delete_id).performClick();
        assertEquals("Database Not Exist.", message());
    }

    @Test
    public void otpLoginRestoresTheServerBackup() throws Exception {
        backupRavi("ravi@example.com");
        // Clearing all preferences and the account leaves the app logged out and empty, so any
        // data that comes back must come from the server.
        Setting.sharedPreferences.edit().clear().commit();
        new DatabaseHelper(app).deleteNameData(new DatabaseHelper(app).getAccountName().get(0).getCn_id());

        LogInEmail login = Robolectric.buildActivity(LogInEmail.class).setup().get();
        // Leading and trailing spaces and capitals are typed on purpose; the mailed line must show
        // the normalized address.
        String code = sendOtp(login, " Ravi@Example.com ");
        assertEquals(View.VISIBLE, login.findViewById(R.id.editTextOTP).getVisibility());
        type(login, R.id.editTextOTP, code);
        // The login toast appears at once. The welcome toast follows only after the background
        // restore, hence the wait.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Login Successfully.", ShadowToast.getTextOfLatestToast());
        await(() -> "Welcome to Interest Book.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isFinishing());
        assertEquals("ravi@example.com", Setting.sharedPreferences.getString("myEmailId", null));
        assertTrue(Setting.sharedPreferences.getBoolean("LogIn", false));
        assertEquals(List.of("Ravi"), accounts());
    }

    @Test
    public void invalidAddressSendsNothingAndThreeWrongCodesBlockForAnHour() throws Exception {
        LogInEmail login = Robolectric.buildActivity(LogInEmail.class).setup().get();
        // An address without a domain suffix is rejected before any request, so the outbox file is
        // never created.
        type(login, R.id.editTextEmail_id, "ravi@example");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.outbox().exists());

        sendOtp(login, "ravi@example.com");
        // A wrong code is submitted three times. The first two give a mismatch toast, and the
        // third blocks the user and closes the screen.
        type(login, R.id.editTextOTP, "0000");
        for (int i = 0; i < 2; i++) {
            login.findViewById(R.id.button_login).performClick();
            assertEquals("Entered details are not match.", ShadowToast.getTextOfLatestToast());
        }
        login.findViewById(R.id.button_login).performClick();
        assertEquals("You are blocked for 1 hour.\nTry after 1 hour.", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        LogInEmail again = Robolectric.buildActivity(LogInEmail.class).setup().get();
        type(again, R.id.editTextEmail_id, "ravi@example.com");
        again.findViewById(R.id.button_login).performClick();
        // The remaining time is shown in minutes; a fresh block leaves 59. No new code is mailed
        // while blocked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are blocked for 1 hour.\nTry after 59 Minutes"));
        assertEquals(1, Files.readAllLines(server.outbox().toPath()).size());

        // An hour later the next click lifts the block.
        Setting.sharedPreferences.edit().putLong("myloginfailedTime", System.currentTimeMillis() - 3601000).commit();
        again.findViewById(R.id.button_login).performClick();
        assertFalse(Setting.sharedPreferences.getBoolean("myuserLoginBlocked", true));
        assertEquals(0, Setting.sharedPreferences.getInt("myloginfailedcount", -1));
        sendOtp(again, "ravi@example.com"); // the screen reopened after the lockout asks for a code again
    }

    @Test
    public void emailChangeMovesTheBackupAndStoresTheAddress() throws Exception {
        backupRavi("old@example.com");
        LogInEmail_Change change = Robolectric.buildActivity(LogInEmail_Change.class).setup().get();
        String code = sendOtp(change, "new@example.com");
        type(change, R.id.editTextOTP, code);
        assertEquals("Email address updated.", tap(change.findViewById(R.id.button_login)));
        assertTrue(change.isFinishing());
        assertEquals("new@example.com", Setting.sharedPreferences.getString("myEmailId", null));
        // The static info-update flag is expected to be set, so other screens pick up the new
        // address.
        assertEquals(1, Setting.myInfoUpdateFlag);
        // The change moves the stored backup: the old address's file is gone and the new one
        // exists.
        assertFalse(new File(tmp.getRoot(), "server/User_Database/old@example.com.book").exists());
        assertTrue(new File(tmp.getRoot(), "server/User_Database/new@example.com.book").isFile());
        // A new screen opened after the change can still request a code, so it can be used again.
        sendOtp(Robolectric.buildActivity(LogInEmail_Change.class).setup().get(), "other@example.com"); // reopened
    }

    @Test
    public void serverDownScreensSayTheRequestFailed() throws Exception {
        // With the server stopped and the field cleared, every request below fails and tear-down
        // skips the stop.
        server.stop();
        server = null;
        LogInEmail login = Robolectric.buildActivity(LogInEmail.class).setup().get();
        type(login, R.id.editTextEmail_id, "ravi@example.com");
        assertEquals("Request failed.", tap(login.findViewById(R.id.button_login)));
        // The code field stays hidden because no code was sent.
        assertEquals(View.GONE, login.findViewById(R.id.editTextOTP).getVisibility());

        LogInEmail_Change change = Robolectric.buildActivity(LogInEmail_Change.class).setup().get();
        type(change, R.id.editTextEmail_id, "new@example.com");
        assertEquals("Request failed.", tap(change.findViewById(R.id.button_login)));

        Setting.sharedPreferences.edit().putString("myEmailId", "ravi@example.com").commit();
        new DatabaseHelper(app).insertAccountName("Ravi", 1700000000000L, 0, "9800000000", "");
        BackupAndRestoreOnline screen = Robolectric.buildActivity(BackupAndRestoreOnline.class).setup().get();
        assertEquals("Backup request failed.", confirm(screen, R.id.backup_id));
        // No time follows the label because the failed backup recorded none.
        assertEquals("Last Backup : ", ((TextView) screen.findViewById(R.id.lastBackup_id)).getText().toString());
        assertEquals("Connection Error.", confirm(screen, R.id.restore_id));
        // The failed restore leaves the local accounts unchanged.
        assertEquals(List.of("Ravi"), accounts());

        // The promotion fails too: nothing is set and the back press offers the plain exit.
        AccountActivity home = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The pause gives the promotion request time to fail before the back press is checked.
        Thread.sleep(300);
        home.onBackPressed();
        assertNull(AccountActivity.appName);
        assertEquals(home.getString(R.string.sureExit), message());
    }

    @Test
    public void promotionLoadsAndBackPressOffersIt() throws Exception {
        AccountActivity home = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The promotion loads in the background, so the test waits until its name is set.
        await(() -> AccountActivity.appName != null);
        assertEquals("com.example.samplenotes", AccountActivity.pkg);
        assertEquals("https://apps.example/promotion/download", AccountActivity.downloadUrl);
        assertEquals("", AccountActivity.other);
        assertTrue(AccountActivity.iconDrawable != null);
        home.onBackPressed();
        // The back-press dialog offers the promoted app by name in quotes.
        assertEquals(home.getString(R.string.download_new_app) + " \"Sample Notes\"", message());

        // Once the promoted app is installed, the back press asks only about exiting.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.samplenotes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        home.onBackPressed();
        assertEquals(home.getString(R.string.sureExit), message());
    }
}
