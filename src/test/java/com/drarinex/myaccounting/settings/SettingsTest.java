/*
 * Checks that choices on the settings screen reach the other screens. These choices are language,
 * currency and interest method; the test also covers the settings entries that open other screens
 * and full account deletion. Setup stores one loan account and builds the home and settings
 * activities side by side. `pick` stops home, changes a settings spinner, then restarts home, so
 * that home reacts the way it would when returning from settings.
 */
package com.drarinex.myaccounting.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarinex.myaccounting.CalculateData;
import com.drarinex.myaccounting.CalculateDataLastDayOfMonth;
import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.SplashActivity;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.signin.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Application context shared by setup and tests for the database and preferences.
     */
    Context app = RuntimeEnvironment.getApplication();
    ActivityController<AccountActivity> home;
    ActivityController<Setting> settings;

    @Before
    public void setUp() {
        // This flag is static and would otherwise carry over from a previous test into the home
        // screen's resume logic.
        AccountActivity.AccountActivityRecreate = 0;
        // One account: 10000 given at 2% monthly on the 15th, three months ago.
        Calendar c = Calendar.getInstance();
        // Setting the date three months back and on the 15th gives several whole periods of
        // interest. The two interest methods can then give different totals.
        c.add(Calendar.MONTH, -3);
        c.set(Calendar.DAY_OF_MONTH, 15);
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertAccountName("Ravi", c.getTimeInMillis(), 0, "98", "Pune");
        db.insertAccount("Ravi", c.getTimeInMillis(), 10000, 2f, "loan", "Gave", 1, 0, "Monthly");
        // Both controllers stay alive, so a settings change can be observed on the already running
        // home screen.
        home = Robolectric.buildActivity(AccountActivity.class).setup();
        settings = Robolectric.buildActivity(Setting.class).setup();
    }

    /** Picks a spinner entry on the settings screen while home waits behind it. */
    private void pick(int spinner, int position) {
        // Pausing and stopping home before the change, then restarting and resuming it, mirrors
        // returning from the settings screen. Each idle flushes the callbacks that the change and
        // the resume post.
        home.pause().stop();
        ((Spinner) settings.get().findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String rowLabelAndCurrencyEntry() {
        ListView lv = home.get().findViewById(R.id.listview_id);
        // The first row's view is built directly from the adapter. Its label is joined with the
        // selected currency entry, so one assertion checks that both screens switched language.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView_gg)).getText() + "|"
                + ((Spinner) settings.get().findViewById(R.id.currency_spinner)).getSelectedItem();
    }

    @Test
    public void languageSwitchRecreatesScreensInHindiAndBack() {
        assertEquals("You Gave|₹ Rupee", rowLabelAndCurrencyEntry());
        pick(R.id.lang_spinner, 1);
        assertEquals("आपने दिए|₹ रुपया", rowLabelAndCurrencyEntry());
        pick(R.id.lang_spinner, 0);
        assertEquals("You Gave|₹ Rupee", rowLabelAndCurrencyEntry());
    }

    @Test
    public void currencySwitchFormatsHomeTotalsInDollars() {
        assertEquals("₹10,000", text(home.get(), R.id.header_amt_get));
        pick(R.id.currency_spinner, 1);
        assertEquals("$10,000", text(home.get(), R.id.header_amt_get));
    }

    @Test
    public void interestCalculationSwitchChangesAccountInterest() {
        Intent open = new Intent(app, MainActivity.class).putExtra("position", 1).putExtra("name", "Ravi");
        // Both calculators compute interest for the account at position 1. The inequality makes
        // sure the switch changes the figure the screen shows.
        CalculateData sameDate = new CalculateData(app);
        sameDate.getInterest(1);
        CalculateDataLastDayOfMonth lastDay = new CalculateDataLastDayOfMonth(app);
        lastDay.getInterest(1);
        assertNotEquals(sameDate.t_inter, lastDay.t_inter);

        // A fresh account screen is built after each switch, so it reads the interest method that
        // is current at that moment.
        assertEquals("₹" + sameDate.t_inter, text(Robolectric.buildActivity(MainActivity.class, open).setup().get(), R.id.header_interest));
        pick(R.id.interestCalculation_spinner, 1);
        assertEquals("₹" + lastDay.t_inter, text(Robolectric.buildActivity(MainActivity.class, open).setup().get(), R.id.header_interest));
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A logged-in state with a stored address is written first. The entries checked below
        // depend on that state.
        Setting.sharedPreferences.edit().putBoolean(Setting.login, true).putString(Setting.emailId, "me@mail.example").commit();
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        // The two arrays are parallel: each entry id maps to the screen it must start, at the same
        // index.
        int[] ids = {R.id.my_info, R.id.call_backup, R.id.call_backup_Online, R.id.my_emailID, R.id.setPassword};
        Class<?>[] screens = {SignInInfoEdit.class, BackupAndRestore.class, BackupAndRestoreOnline.class, LogInEmail_Change.class, PasscodeSetting.class};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            // Each call takes the next started activity off the queue, so the clicks are checked
            // in order.
            assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
    }
    @Test
    public void deleteAccountConfirmedClearsPreferencesAndDatabaseAndRestartsSplashAlone() {
        Setting.sharedPreferences.edit().putString(Setting.myName, "Asha").commit();
        // Deletion is confirmed with the positive button. Idling lets the confirmed work and the
        // restart run before the checks.
        settings.get().findViewById(R.id.delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks that clear-task is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(settings.get().isFinishing());
        // After deletion the preferences file must be empty and the database file gone.
        assertTrue(app.getSharedPreferences("MyPrefs", 0).getAll().isEmpty());
        assertFalse(app.getDatabasePath("myaccounting.db").exists());
    }
}
