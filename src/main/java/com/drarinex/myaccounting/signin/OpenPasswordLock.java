/*
 * Checks a typed PIN against the stored one on each text change. Once the field holds four
 * characters, they are parsed as an int and compared with the myPIN int in the MyPrefs
 * preferences. onCreate must set Setting.sharedPreferences before the watcher fires, since the
 * watcher reads that shared static. The options menu adds one item, whose id FORGOT_PIN_ID is
 * matched in onOptionsItemSelected. Both the match path and the forgot path finish this activity,
 * so Back does not return to the lock.
 */
package com.drarinex.myaccounting.signin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

/**
 * Lock screen shown by Splash while a PIN (myPIN not 0) is set. Four digits equal to myPIN open
 * AccountActivity; four wrong digits clear the field. The menu item "Forgot PIN?" opens
 * ForgotPassword, which opens AccountActivity itself.
 */
public class OpenPasswordLock extends AppCompatActivity {

    /**
     * Menu item id; only this value is handled here, and other items go to the superclass.
     */
    private static final int FORGOT_PIN_ID = 1;
    EditText editTextPIN;
    TextView textViewEnterPIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Enter PIN");

        editTextPIN = findViewById(R.id.editTextPIN);
        textViewEnterPIN = findViewById(R.id.enterPINText);
        textViewEnterPIN.setText("Enter 4 digit PIN");
        editTextPIN.requestFocus();

        // The static preferences handle is set here because the watcher reads it through
        // Setting.sharedPreferences.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        editTextPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only at exactly four characters, so the check runs once for each full
                // entry.
                if (s.length() == 4) {
                    // Compared as numbers, so leading zeros do not count: typed 0123 parses to 123
                    // and matches a stored 123.
                    if (Setting.sharedPreferences.getInt("myPIN", 0) == Integer.parseInt(s.toString())) {
                        startActivity(new Intent(OpenPasswordLock.this, AccountActivity.class));
                        finish();
                    } else {
                        // Clearing the text fires this listener again with length 0, which does
                        // nothing, so the reset does not loop.
                        editTextPIN.setText("");
                        Toast.makeText(OpenPasswordLock.this, "PIN did not match.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, FORGOT_PIN_ID, Menu.NONE, "Forgot PIN?");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == FORGOT_PIN_ID) {
            // Finishing here means that returning from ForgotPassword does not land on this lock
            // again.
            startActivity(new Intent(OpenPasswordLock.this, ForgotPassword.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
