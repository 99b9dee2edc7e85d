/*
 * Shows the splash screen for about 1.6 seconds, then opens sign-in, the account list or the PIN
 * lock depending on flags in "MyPrefs", and finishes itself afterwards. On the first launch it
 * wipes the preferences and marks them as initialised.
 */
package com.drarinex.myaccounting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;
import com.drarinex.myaccounting.signin.OpenPasswordLock;
import com.drarinex.myaccounting.signin.SignIn;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On API 26 and below the stored language is also applied to this activity's resources in
        // place, in addition to the context set up in attachBaseContext.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            LocaleHelper.setLanguage(SplashActivity.this);
        }

        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        int appOT = Setting.sharedPreferences.getInt("OTValues", 0);
        // On first run "OTValues" is absent and reads as 0, so every saved preference is cleared
        // before the flag is set to 1; later launches skip this block while the flag stays stored.
        if (appOT == 0) {
                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.clear();
                Setting.editor.putInt("OTValues", 1);
                Setting.editor.apply();
        }

        // The wait runs on a separate thread so the sleep does not block the UI; the next activity
        // is started from that thread.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(1600);
                    int otValue = Setting.sharedPreferences.getInt("OTActivity", 0);
                    // OTActivity 0 leads to SignIn; otherwise a stored non-zero myPIN leads to the
                    // lock screen, and 0 goes straight to AccountActivity.
                    if (otValue == 0) {
                        startActivity(new Intent(getBaseContext(), SignIn.class));
                    } else {
                           int pass = Setting.sharedPreferences.getInt("myPIN", 0);
                           if(pass == 0) {
                              startActivity(new Intent(getBaseContext(), AccountActivity.class));
                           } else {
                                 startActivity(new Intent(getBaseContext(), OpenPasswordLock.class));
                           }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finish runs in finally, so the splash closes even if the sleep is
                    // interrupted or startActivity throws.
                    finish();
                }
            }


        };
        timerThread.start();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Back presses are consumed, so the splash cannot be left before the timer thread moves on.
     */
    @Override
    public void onBackPressed() {

    }
}
