/*
 * Lets the user replace the stored four-digit PIN by typing into one field three times: the
 * current PIN, the new PIN, then the new PIN again. A text watcher acts each time the text reaches
 * four characters, with pinCount choosing the step and tempPIN1/tempPIN2 holding entries between
 * steps. The PIN is kept as an int under "myPIN" in the "MyPrefs" preferences, reached through
 * Setting's shared static fields. A wrong current PIN, a failed confirmation or a successful save
 * each close the screen after clearing the keep-screen-on flag set at start.
 */
package com.drarinex.myaccounting.signin;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.settings.Setting;

public class ChangePassword extends AppCompatActivity {
    /**
     * Step counter: 0 checks the current PIN, 1 takes the new PIN, 2 confirms it, and 3 is set
     * once the confirmation is handled, after which no branch acts.
     */
    int pinCount = 0;
    int tempPIN1 = 0;
    int tempPIN2 = 0;
    EditText editTextPIN;
    TextView textViewEnterPIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Set PIN");

        editTextPIN = findViewById(R.id.editTextPIN);
        textViewEnterPIN = findViewById(R.id.enterPINText);
        textViewEnterPIN.setText("Enter 4 digit PIN");
        editTextPIN.requestFocus();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept in Setting's static field so the listener's read and the later save use the same
        // preferences file.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        editTextPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only at exactly four characters; each setText("") below re-enters this
                // method with length 0, which this check ignores.
                if (s.length() == 4) {
                    if (pinCount == 0) {
                        // Compared as ints, so leading zeros drop on both sides: typing 0123
                        // parses to 123 and matches a stored 123. With no PIN saved, the default 0
                        // is compared, which 0000 matches.
                        if (Setting.sharedPreferences.getInt("myPIN", 0) == Integer.parseInt(editTextPIN.getText().toString())) {
                            pinCount = 1;
                            editTextPIN.setText("");
                            textViewEnterPIN.setText("Enter new 4 digit PIN");
                        } else {
                            Toast.makeText(ChangePassword.this, "PIN did not match.", Toast.LENGTH_LONG).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // Calls the superclass back handling directly, skipping this class's
                            // override, so the flag is cleared on the line before.
                            ChangePassword.super.onBackPressed();
                        }
                    } else if (pinCount == 1) {
                        pinCount = 2;
                        tempPIN1 = Integer.parseInt(editTextPIN.getText().toString());

                        editTextPIN.setText("");
                        textViewEnterPIN.setText("Confirm 4 digit PIN");
                    } else if (pinCount == 2) {
                        pinCount = 3;
                        tempPIN2 = Integer.parseInt(editTextPIN.getText().toString());
                        if (tempPIN1 == tempPIN2) {
                            // apply() writes asynchronously, so the screen can close straight
                            // away.
                            Setting.editor = Setting.sharedPreferences.edit();
                            Setting.editor.putInt("myPIN", tempPIN2);
                            Setting.editor.apply();
                            Toast.makeText(ChangePassword.this, "PIN Change successfully.", Toast.LENGTH_LONG).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            ChangePassword.super.onBackPressed();
                        } else {
                            tempPIN1 = 0;
                            tempPIN2 = 0;
                            pinCount = 0;
                            Toast.makeText(ChangePassword.this, "PIN did not match.", Toast.LENGTH_LONG).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            ChangePassword.super.onBackPressed();
                        }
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
    public void onBackPressed() {
        // Clears the flag when the user presses back; the listener's exits bypass this override
        // and clear it themselves.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }
}
