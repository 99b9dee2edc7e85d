/*
 * Runs a two-stage setup when no PIN is stored. The questions panel shows first, and the Next
 * button copies both answers into ques1 and ques2 and swaps to the PIN panel. The PIN watcher then
 * moves through pinCount 0 (first entry kept in tempPIN1), 1 (second entry compared) and 2
 * (saved), writing the answers and the PIN in one preferences edit. When a PIN already exists,
 * onCreate shows pinSetDialog and returns before any listener is set, so the setup path never
 * runs.
 */
package com.drarinex.myaccounting.signin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.settings.Setting;

/**
 * With no PIN (myPIN 0) it sets one: answers to the two security questions (at least one), then a
 * 4-digit PIN entered twice. The answers are stored trimmed and lower-cased, as ForgotPassword
 * compares them. With a PIN already set it offers to change it (ChangePassword) or remove it.
 */
public class PasscodeSetting extends AppCompatActivity {
    EditText editTextPIN;
    TextView textViewEnterPIN;
    EditText editTextQues1;
    EditText editTextQues2;
    TextView textViewNextButton;
    LinearLayout linearLayoutQues;
    LinearLayout linearLayoutPIN;

    /**
     * Stage of PIN entry: 0 waits for the first PIN, 1 for the confirmation, and 2 follows saving.
     * No branch handles 2, so any further input is ignored.
     */
    int pinCount = 0;
    /**
     * Held as ints, so leading zeros are lost: 0123 is kept as 123.
     */
    int tempPIN1 = 0;
    int tempPIN2 = 0;

    /**
     * Answers taken when Next is pressed; they are written to preferences only with the confirmed
     * PIN.
     */
    String ques1 = "";
    String ques2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Set PIN");

        editTextPIN = findViewById(R.id.editTextPIN);
        textViewEnterPIN = findViewById(R.id.enterPINText);
        textViewNextButton = findViewById(R.id.next_button);
        linearLayoutQues = findViewById(R.id.linear_ques_id);
        linearLayoutPIN = findViewById(R.id.linear_pin_id);
        editTextQues1 = findViewById(R.id.pin_reset_qus1);
        editTextQues2 = findViewById(R.id.pin_reset_qus2);

        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // myPIN 0 means no PIN. Any other value takes the change-or-remove path and skips the
        // setup wiring below.
        if (Setting.sharedPreferences.getInt("myPIN", 0) != 0) {
            pinSetDialog();
            return;
        }

        linearLayoutQues.setVisibility(View.VISIBLE);
        linearLayoutPIN.setVisibility(View.GONE);
        editTextQues1.requestFocus();

        textViewNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on each Next tap, so editing an answer and pressing Next again
                // replaces the earlier value.
                ques1 = editTextQues1.getText().toString().trim().toLowerCase();
                ques2 = editTextQues2.getText().toString().trim().toLowerCase();

                // Only both answers empty blocks the move. One answer is enough, and the empty one
                // is stored as an empty string.
                if (ques1.equals("") && ques2.equals("")) {
                    Toast.makeText(PasscodeSetting.this, "Give answer of anyone question!", Toast.LENGTH_LONG).show();
                } else {
                    linearLayoutQues.setVisibility(View.GONE);
                    linearLayoutPIN.setVisibility(View.VISIBLE);
                    textViewEnterPIN.setText("Enter 4 digit PIN");
                    editTextPIN.requestFocus();
                }
            }
        });

        editTextPIN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires at four characters for both entries. The setText("") calls below run this
                // again with length 0, which falls through.
                if (s.length() == 4) {
                    if (pinCount == 0) {
                        pinCount = 1;
                        // Example: 1234 then 1234 moves pinCount 0 to 1 to 2 and saves 1234, while
                        // 1234 then 4321 resets it to 0.
                        tempPIN1 = Integer.parseInt(editTextPIN.getText().toString());
                        editTextPIN.setText("");
                        textViewEnterPIN.setText("Confirm 4 digit PIN");
                    } else if (pinCount == 1) {
                        tempPIN2 = Integer.parseInt(editTextPIN.getText().toString());
                        if (tempPIN1 == tempPIN2) {
                            pinCount = 2;
                            // One edit holds both answers and the PIN and applies them together,
                            // so the stored answers change only when a PIN is saved.
                            Setting.editor = Setting.sharedPreferences.edit();
                            Setting.editor.putString("myPINQuestion1", ques1);
                            Setting.editor.putString("myPINQuestion2", ques2);
                            Setting.editor.putInt("myPIN", tempPIN2);
                            Setting.editor.apply();
                            Toast.makeText(PasscodeSetting.this, "PIN set successfully.", Toast.LENGTH_LONG).show();
                            // Closes the screen as the back key would.
                            PasscodeSetting.super.onBackPressed();
                        } else {
                            // A mismatch starts the PIN entry again.
                            tempPIN1 = 0;
                            tempPIN2 = 0;
                            pinCount = 0;
                            editTextPIN.setText("");
                            textViewEnterPIN.setText("Enter 4 digit PIN");
                            Toast.makeText(PasscodeSetting.this, "PIN did not match.", Toast.LENGTH_LONG).show();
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

    /**
     * A PIN is set: change it (ChangePassword) or remove it (myPIN back to 0). Either choice, or
     * cancelling the dialog, leaves this screen.
     */
    private void pinSetDialog() {
        new AlertDialog.Builder(PasscodeSetting.this)
                .setMessage("PIN is set. Do you want to change or remove it?")
                .setPositiveButton("Change", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(PasscodeSetting.this, ChangePassword.class));
                        finish();
                    }
                })
                .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only myPIN is reset; the stored answers stay in preferences.
                        Setting.editor = Setting.sharedPreferences.edit();
                        Setting.editor.putInt("myPIN", 0);
                        Setting.editor.apply();
                        Toast.makeText(PasscodeSetting.this, "PIN removed.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog also finishes, so the empty setup screen never
                        // stays open behind it.
                        finish();
                    }
                })
                .show();
    }
}
