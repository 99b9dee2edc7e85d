/*
 * Exercises the home screen's navigation drawer. It checks the intent each menu item starts, the
 * header showing the saved name and number and its update after SignInInfoEdit, and log out
 * clearing preferences and the database before restarting the splash. setUp writes a name and
 * number into "MyPrefs" and adds one account before the home screen is built, so the header and
 * list have content. choose() fires a drawer item through the NavigationView's menu and returns
 * the intent it started.
 */
package com.drarinex.myaccounting.accountsname;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.*;
import com.drarinex.myaccounting.settings.Setting;
import com.drarinex.myaccounting.signin.SignIn;
import com.drarinex.myaccounting.signin.SignInInfoEdit;
import com.google.android.material.navigation.NavigationView;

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

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    ActivityController<AccountActivity> home;

    @Before
    public void setUp() {
        // Static flags are reset so each test starts from 0.
        AccountActivity.AccountActivityRecreate = 0;
        AccountActivity.AccountActivityheaderRefresh = 0;
        // commit writes the values synchronously, so they are in place before the home screen is
        // built below.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit()
                .putString(Setting.myName, "Asha").putString(Setting.myNumber, "9000000001").commit();
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertAccountName("Ravi", System.currentTimeMillis(), 0, "98", "Pune");
        home = Robolectric.buildActivity(AccountActivity.class).setup();
        // Lets work posted during setup finish before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent choose(int item) {
        ((NavigationView) home.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Popping the intent means the next choose() sees only the intent its own item started.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private View header(int id) {
        // Looks ids up in the drawer's first header view.
        return ((NavigationView) home.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void homeOpensWithoutUpdatePromptAndDrawerItemsStartTheirScreens() {
        // Play Core has no store here: no update prompt, the screen is up.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AboutActivity.class.getName(), choose(R.id.about_us).getComponent().getClassName());
        // Help is wrapped in a chooser. The inner intent under EXTRA_INTENT carries the help_url
        // string as its data.
        assertEquals(home.get().getString(R.string.help_url),
                ((Intent) choose(R.id.app_help).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // Share, rate and more apps each start a chooser intent.
        for (int item : new int[]{R.id.share_app, R.id.rate_it, R.id.more_apps}) {
            assertEquals(Intent.ACTION_CHOOSER, choose(item).getAction());
        }
        // Log in first asks for the storage permission, then opens SignIn.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", choose(R.id.log_in).getAction());
        // With the permission granted, the same item goes straight to SignIn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(SignIn.class.getName(), choose(R.id.log_in).getComponent().getClassName());
    }

    @Test
    public void editedNameAndNumberShowInDrawerHeader() {
        assertEquals("Asha", ((TextView) header(R.id.nav_header_title_name)).getText().toString());
        // The edit icon in the header starts SignInInfoEdit. The intent is kept to build that
        // screen.
        header(R.id.nav_edit_info).performClick();
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        // Stops home as if another screen covered it, so restart and resume later run its return
        // path.
        home.pause().stop();
        SignInInfoEdit screen = Robolectric.buildActivity(SignInInfoEdit.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.signin_name)).setText("  Meera Rao ");
        ((EditText) screen.findViewById(R.id.signin_number)).setText("9123456780");
        screen.findViewById(R.id.signin_button_save).performClick();
        // Advances the clock 3 s so the delayed success dialog appears, then taps its OK button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Returning to home makes it re-read the saved name and number into the header.
        home.restart().resume();
        assertEquals("Meera Rao", ((TextView) header(R.id.nav_header_title_name)).getText().toString());
        assertEquals("9123456780", ((TextView) header(R.id.nav_header_title_number)).getText().toString());
    }

    @Test
    public void logOutClearsPreferencesAndDatabaseAndRestartsSplash() {
        // Log out asks for confirmation first; the positive button confirms it.
        choose(R.id.log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Log out successfully.", ShadowToast.getTextOfLatestToast());
        // Every key in "MyPrefs" is removed, not just the name and number.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getAll().isEmpty());
        // A new helper sees no accounts, so the database was cleared too.
        assertTrue(new DatabaseHelper(RuntimeEnvironment.getApplication()).getAccountName().isEmpty());
    }
}
