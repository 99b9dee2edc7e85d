/*
 * Covers sign-in validation and the PIN screens: setting a PIN after answering security questions,
 * the lock screen, resetting a forgotten PIN, and the offer to change an existing PIN. PIN fields
 * act on text changes, so setting the text is enough to submit. The same value typed twice sets a
 * PIN, and a correct PIN on the lock screen starts the home screen. State passes between screens
 * only through the shared preferences.
 */
package com.drarinex.myaccounting.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Returns the class name of the next started activity, or null if none was started.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sets a PIN through PasscodeSetting with answers to both questions. */
    private static void setPin(String answer1, String answer2, String pin) {
        PasscodeSetting set = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
        type(set, R.id.pin_reset_qus1, answer1);
        type(set, R.id.pin_reset_qus2, answer2);
        set.findViewById(R.id.next_button).performClick();
        // The first entry is the PIN and the second its confirmation. Matching entries store the
        // PIN and close the screen.
        type(set, R.id.editTextPIN, pin);
        type(set, R.id.editTextPIN, pin);
        assertTrue(set.isFinishing());
    }

    private static OpenPasswordLock lock() {
        return Robolectric.buildActivity(OpenPasswordLock.class).setup().get();
    }

    @Test
    public void signInNeedsNameAndNumber() {
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        type(signIn, R.id.signin_name, "Ravi");
        // A number made only of spaces counts as missing: nothing is stored and no screen opens.
        type(signIn, R.id.signin_number, "  ");
        signIn.findViewById(R.id.signin_button_save).performClick();
        assertEquals("Please Enter Your Name and Number.", ShadowToast.getTextOfLatestToast());
        assertNull(next(signIn));
        assertFalse(signIn.isFinishing());
        assertFalse(Setting.sharedPreferences.contains("MyName"));
        assertEquals(0, Setting.sharedPreferences.getInt("OTActivity", 0));
    }

    @Test
    public void setPinThenLockAcceptsOnlyIt() {
        PasscodeSetting set = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
        View pinPart = set.findViewById(R.id.linear_pin_id);
        // With both answers empty the PIN part stays hidden.
        set.findViewById(R.id.next_button).performClick();
        assertEquals("Give answer of anyone question!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pinPart.getVisibility());

        // The answer is stored trimmed and lowercased. The unanswered first question is stored as
        // an empty string.
        type(set, R.id.pin_reset_qus2, "  St. Mary ");
        set.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, pinPart.getVisibility());
        type(set, R.id.editTextPIN, "1111");
        // A mismatch resets the prompt to the first entry and stores nothing; 0 means no PIN.
        type(set, R.id.editTextPIN, "2222");
        assertEquals("PIN did not match.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter 4 digit PIN", ((TextView) set.findViewById(R.id.enterPINText)).getText().toString());
        assertEquals(0, Setting.sharedPreferences.getInt("myPIN", 0));
        assertFalse(set.isFinishing());
        type(set, R.id.editTextPIN, "1357");
        type(set, R.id.editTextPIN, "1357");
        assertTrue(set.isFinishing());
        assertEquals(1357, Setting.sharedPreferences.getInt("myPIN", 0));
        assertEquals("", Setting.sharedPreferences.getString("myPINQuestion1", null));
        assertEquals("st. mary", Setting.sharedPreferences.getString("myPINQuestion2", null));

        OpenPasswordLock lock = lock();
        EditText pin = lock.findViewById(R.id.editTextPIN);
        // A wrong PIN clears the field, so the next attempt starts fresh.
        pin.setText("1353");
        assertEquals("", pin.getText().toString());
        assertEquals("PIN did not match.", ShadowToast.getTextOfLatestToast());
        assertNull(next(lock));
        assertFalse(lock.isFinishing());
        pin.setText("1357");
        assertEquals(AccountActivity.class.getName(), next(lock));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotPinSetsNewPinTheLockAccepts() {
        setPin("  Pizza ", "St. Mary", "1357");
        OpenPasswordLock lock = lock();
        // The options menu is built into a test menu so its first item can be read and selected.
        RoboMenu menu = new RoboMenu(lock);
        lock.onCreateOptionsMenu(menu);
        MenuItem forgot = menu.getItem(0);
        assertEquals("Forgot PIN?", forgot.getTitle().toString());
        lock.onOptionsItemSelected(forgot);
        Intent toForgot = shadowOf(lock).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), toForgot.getComponent().getClassName());

        ForgotPassword forgotPassword = Robolectric.buildActivity(ForgotPassword.class, toForgot).setup().get();
        // Answering only the first question is enough. The lowercase answer matches the stored
        // one, which was trimmed and lowercased.
        type(forgotPassword, R.id.pin_reset_qus1, "pizza");
        forgotPassword.findViewById(R.id.next_button).performClick();
        assertEquals(View.VISIBLE, forgotPassword.findViewById(R.id.linear_pin_id).getVisibility());
        type(forgotPassword, R.id.editTextPIN, "8642");
        type(forgotPassword, R.id.editTextPIN, "8642");
        assertEquals(AccountActivity.class.getName(), next(forgotPassword));

        OpenPasswordLock again = lock();
        type(again, R.id.editTextPIN, "8642");
        assertEquals(AccountActivity.class.getName(), next(again));
    }

    @Test
    public void pinSetOffersChange() {
        setPin("pizza", "school", "1357");
        PasscodeSetting set = Robolectric.buildActivity(PasscodeSetting.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChangePassword.class.getName(), next(set));
        assertTrue(set.isFinishing());
        assertEquals(1357, Setting.sharedPreferences.getInt("myPIN", 0));
    }
}
