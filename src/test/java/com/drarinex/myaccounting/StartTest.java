/*
 * Drives start-up routing under Robolectric. It launches the splash screen again and again and
 * checks which activity it starts as sign-in data and a PIN are added and then removed. Between
 * launches, the test fills in the SignIn and PasscodeSetting screens, which change the state the
 * splash routes on. The steps must run in this order, because each expected route depends on what
 * the step before it left behind.
 */
package com.drarinex.myaccounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;
import com.drarinex.myaccounting.signin.OpenPasswordLock;
import com.drarinex.myaccounting.signin.PasscodeSetting;
import com.drarinex.myaccounting.signin.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launches SplashActivity and returns the class name of the screen it routes to. */
    private static String splashRoute() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls up to 40 times at 100 ms, about 4 s in all, which is well past the routing delay.
        // If the splash never finishes, the assertion below fails.
        for (int i = 0; i < 40 && !splash.isFinishing(); i++) Thread.sleep(100); // routes after 1.6 s
        // Reads the intent the splash started. The test only trusts it once the splash is
        // finishing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    /** Fresh install → SignIn; signed in → AccountActivity; PIN set → lock; PIN removed → accounts. */
    @Test
    public void splashRoutesBySignInAndPin() throws Exception {
        // Nothing is saved yet, so the splash sends a fresh install to SignIn.
        assertEquals(SignIn.class.getName(), splashRoute());

        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) signIn.findViewById(R.id.signin_name)).setText("Ravi");
        ((EditText) signIn.findViewById(R.id.signin_number)).setText("9876543210");
        // Saving stores the name and number under the "MyName" and "MyNumber" keys, opens
        // AccountActivity and finishes SignIn.
        signIn.findViewById(R.id.signin_button_save).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertEquals("Ravi", Setting.sharedPreferences.getString("MyName", null));
        assertEquals("9876543210", Setting.sharedPreferences.getString("MyNumber", null));
        // With a name saved, the splash now skips SignIn.
        assertEquals(AccountActivity.class.getName(), splashRoute());

        PasscodeSetting set = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
        ((EditText) set.findViewById(R.id.pin_reset_qus1)).setText("Pizza");
        // Fills in the reset question first; the PIN field is filled after the next button.
        set.findViewById(R.id.next_button).performClick();
        EditText pin = set.findViewById(R.id.editTextPIN);
        // The same PIN is set twice on one field. After this, the splash routes to the lock
        // screen, so the PIN counts as set.
        pin.setText("2468");
        pin.setText("2468");
        assertEquals(OpenPasswordLock.class.getName(), splashRoute());

        PasscodeSetting remove = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the button posted, so the finish check sees its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(remove.isFinishing());
        assertEquals(AccountActivity.class.getName(), splashRoute());
    }
}
