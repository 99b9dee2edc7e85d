/*
 * Binds a two-field form in portrait and, on save, accepts the input only when both trimmed fields
 * are non-empty. It then writes them with the first-run flag through the static preferences handle
 * in Setting and hands over to the accounts screen; otherwise it shows a toast and stays. The
 * context is wrapped by the locale helper before any of this runs.
 */
package com.drarinex.myaccounting.signin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

/**
 * First-run form: stores the owner's name and number, sets OTActivity to 1 so Splash goes on to
 * the accounts from now on, then opens AccountActivity.
 */
public class SignIn extends AppCompatActivity {

    EditText nameET, numberET;
    AppCompatButton save_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enter Information");
        }

        // Setting's static handle is pointed at the private MyPrefs file here, before the listener
        // is attached, because the click handler edits through it.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        nameET = findViewById(R.id.signin_name);
        numberET = findViewById(R.id.signin_number);
        save_button = findViewById(R.id.signin_button_save);

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means input made only of spaces counts as empty and is refused by
                // the check below.
                String nameinfo = nameET.getText().toString().trim();
                String mobileinfo = numberET.getText().toString().trim();

                if (!nameinfo.equals("") && !mobileinfo.equals("")) {
                    Setting.editor = Setting.sharedPreferences.edit();
                    Setting.editor.putString("MyName", nameinfo);
                    Setting.editor.putString("MyNumber", mobileinfo);
                    Setting.editor.putInt("OTActivity", 1);
                    // apply writes to disk in the background, but the values are in memory at
                    // once, so the next screen reading MyPrefs already sees them.
                    Setting.editor.apply();

                    startActivity(new Intent(SignIn.this, AccountActivity.class));
                    // Finishing takes the form off the back stack, so Back from the accounts
                    // screen does not return here.
                    finish();
                } else {
                    Toast.makeText(SignIn.this, "Please Enter Your Name and Number.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
