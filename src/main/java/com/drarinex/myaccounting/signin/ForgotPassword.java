/*
 * Resets a forgotten four-digit PIN in two phases on one screen. First the Next button compares
 * trimmed, lower-cased answers with the values stored under "myPINQuestion1" and "myPINQuestion2",
 * and a single match hides the question layout and shows the PIN layout. A text watcher on the PIN
 * field then takes the new PIN and its confirmation, with pinCount and tempPIN1/tempPIN2 holding
 * the step state. A confirmed PIN is saved under "myPIN" and the app moves on to AccountActivity;
 * a mismatch resets the state and leaves the screen.
 */
package com.drarinex.myaccounting.signin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

public class ForgotPassword extends AppCompatActivity {
    EditText editTextPIN;
    TextView textViewEnterPIN;
    EditText editTextQues1;
    EditText editTextQues2;
    TextView textViewNextButton;
    LinearLayout linearLayoutQues;
    LinearLayout linearLayoutPIN;

    /**
     * 0 waits for the new PIN, 1 for its confirmation; set to 2 once the confirmation is handled,
     * after which no branch acts.
     */
    int pinCount = 0;
    int tempPIN1 = 0;
    int tempPIN2 = 0;

    String ques1 = "";
    String ques2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Reset PIN");

        editTextPIN = findViewById(R.id.editTextPIN);
        textViewEnterPIN = findViewById(R.id.enterPINText);
        textViewNextButton = findViewById(R.id.next_button);
        linearLayoutQues = findViewById(R.id.linear_ques_id);
        linearLayoutPIN = findViewById(R.id.linear_pin_id);

        editTextQues1 = findViewById(R.id.pin_reset_qus1);
        editTextQues2 = findViewById(R.id.pin_reset_qus2);
        editTextQues1.requestFocus();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shared through Setting's static field so the answer check and the PIN save read and
        // write the same file.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        textViewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is normalised but stored answers are compared as they are, so "  Blue "
                // matches a stored "blue" while a stored "Blue" can never match.
                ques1 = editTextQues1.getText().toString().trim().toLowerCase();
                ques2 = editTextQues2.getText().toString().trim().toLowerCase();

                // Rejects only when both answers are empty; one blank answer still goes on to the
                // check below.
                if (ques1.equals("") && ques2.equals("")) {
                    Toast.makeText(ForgotPassword.this, "Give answer of anyone question!", Toast.LENGTH_LONG).show();
                } else {
                    // Fails only when neither answer matches its stored value, so one correct
                    // answer is enough to unlock the PIN step.
                    if (!(ques1.equals(Setting.sharedPreferences.getString("myPINQuestion1", ""))) && !(ques2.equals(Setting.sharedPreferences.getString("myPINQuestion2", ""))))
                        Toast.makeText(ForgotPassword.this, "Given answer is not correct.\nPlease give correct answer one of the questions.", Toast.LENGTH_LONG).show();
                    else {
                        linearLayoutQues.setVisibility(View.GONE);
                        linearLayoutPIN.setVisibility(View.VISIBLE);
                        editTextPIN.requestFocus();
                    }
                }
            }
        });

        editTextPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires at exactly four characters; clearing the field after each step re-enters
                // here with length 0 and does nothing.
                if (s.length() == 4) {
                    if (pinCount == 0) {
                        pinCount = 1;
                        // Stored as an int, so 0042 becomes 42; the confirmation is parsed the
                        // same way, so the comparison still agrees.
                        tempPIN1 = Integer.parseInt(editTextPIN.getText().toString());
                        editTextPIN.setText("");
                        textViewEnterPIN.setText("Confirm 4 digit PIN");
                    } else if (pinCount == 1) {
                        pinCount = 2;
                        tempPIN2 = Integer.parseInt(editTextPIN.getText().toString());
                        if (tempPIN1 == tempPIN2) {
                            Setting.editor = Setting.sharedPreferences.edit();
                            Setting.editor.putInt("myPIN", tempPIN2);
                            Setting.editor.apply();
                            Toast pinToast = Toast.makeText(ForgotPassword.this, "PIN reset successfully.\nPlease wait...", Toast.LENGTH_LONG);
                            pinToast.setGravity(Gravity.CENTER, 0, 0);
                            pinToast.show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            // Opens the accounts screen and finishes this one, so going back from
                            // there does not return to the reset form.
                            ForgotPassword.super.startActivity(new Intent(ForgotPassword.this, AccountActivity.class));
                            finish();

                        } else {
                            tempPIN1 = 0;
                            tempPIN2 = 0;
                            pinCount = 0;
                            Toast.makeText(ForgotPassword.this, "PIN did not match.", Toast.LENGTH_LONG).show();
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // Skips this class's onBackPressed override, which is why the flag is
                            // cleared on the line above.
                            ForgotPassword.super.onBackPressed();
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
        // Clears the flag when the user backs out mid-reset; the listener's exits clear it
        // themselves.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }
}
