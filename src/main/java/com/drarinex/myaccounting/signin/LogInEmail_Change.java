/*
 * Lets a user replace the email address saved under "myEmailId" in the "MyPrefs" preferences,
 * using a two-step code check. The one button first posts the new address through sendotps. If
 * that succeeds, visibleButton stores the returned code, shows the code field and starts a
 * 15-minute countdown, and the next click runs loginFunc instead. loginFunc checks the entered
 * address and code against local fields and, if both match, updateEmail posts the old and new
 * addresses to the rename endpoint and saves the new one. Three mismatches set a one-hour block
 * kept in preferences, which the click handler checks before either step; step state lives in
 * activity fields, with the static button_login as the step flag.
 */
package com.drarinex.myaccounting.signin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInEmail_Change extends AppCompatActivity {
    EditText editTextEmail, editTextOTP;
    AppCompatButton buttonLogin;
    TextView textViewCounter;
    TextView CheckSpamTextView;
    ProgressDialog progressDialog;

    /**
     * Address read from preferences in onCreate and sent as old_email_id by updateEmail.
     */
    String oldEmailId = "";
    /**
     * Trimmed, lower-cased address captured only when an OTP request passes validation; loginFunc
     * requires the email field to still equal it, and it is the value posted and saved on success.
     */
    String email_Id = "";
    /**
     * Step flag: 0 means the next click requests a code, 1 means it checks the entered code. Only
     * visibleButton sets it to 1; onCreate, onBackPressed and the countdown's onFinish set it back
     * to 0.
     */
    public static int button_login = 0;
    int entered_otp = 0;
    /**
     * Block length in ms: 60 × 60 × 1000 = 3,600,000.
     */
    long oneHour = 60 * 60 * 1000;
    long oneMinutes = 60 * 1000;
    CountDownTimer countDownTimer = null;
    /**
     * Result fields written by the background tasks and read in onPostExecute; a value of 0 in any
     * of the int codes is treated as failure.
     */
    String serverResponseMessage;
    int serverResponseCodeRename = 0;
    int serverResponseCode = 0;
    int connectionResponseCode = 0;
    /**
     * Code the user must type, taken from the OTP server's response_code in visibleButton.
     */
    int otpCode = 0;
    String otpServerUri = "https://backend.example/Interest%20Book/OTPsender.php";
    String executeServerUri = "https://backend.example/Interest%20Book/RenameFiles.php";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_email_change);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Update Email Id");
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Assigns the static preferences handle that the click handler, loginFunc and updateEmail
        // read and write, so it must be set before any click.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        oldEmailId = Setting.sharedPreferences.getString("myEmailId", "");
        button_login = 0;
        editTextEmail = findViewById(R.id.editTextEmail_id);
        editTextOTP = findViewById(R.id.editTextOTP);
        buttonLogin = findViewById(R.id.button_login);

        textViewCounter = findViewById(R.id.counterTime);
        CheckSpamTextView = findViewById(R.id.checkSpamfolder);

        // The button is enabled only while the code field holds exactly four characters; three or
        // five characters disable it again.
        editTextOTP.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 4) {
                    buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_enable));
                    buttonLogin.setEnabled(true);
                } else {
                    buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_disable));
                    buttonLogin.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network first, then the stored block flag, then the step
                // flag picks sending or checking.
                if (networkInfo()) {
                    if (!Setting.sharedPreferences.getBoolean("myuserLoginBlocked", false)) {
                        if (button_login == 0) {
                            sendOTPFunc();
                        } else {
                            loginFunc();
                        }
                    } else {
                        // Example: block stored at T, click at T + 20 min gives diffTime 1,200,000
                        // ≤ 3,600,000, so the toast shows the remaining 2,400,000 ms as "40
                        // Minutes and 00 Seconds." After an hour the flag and counter are cleared,
                        // but this click does nothing else; a further click proceeds.
                        long currTime = Calendar.getInstance().getTimeInMillis();
                        // Defaulting to the current time makes diffTime about 0 when no timestamp
                        // is stored, so a block flag alone still reports close to a full hour.
                        long blockedTime = Setting.sharedPreferences.getLong("myloginfailedTime", Calendar.getInstance().getTimeInMillis());
                        long diffTime = currTime - blockedTime;

                        if (diffTime <= oneHour) {
                            Toast.makeText(LogInEmail_Change.this, "You are blocked for 1 hour.\nTry after " + milliSecondsToBlockedTimer(oneHour - diffTime), Toast.LENGTH_LONG).show();
                        } else {
                            Setting.editor = Setting.sharedPreferences.edit();
                            Setting.editor.putBoolean("myuserLoginBlocked", false);
                            Setting.editor.putInt("myloginfailedcount", 0);
                            Setting.editor.apply();
                        }
                    }
                } else {
                    netoffline();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Leaving resets the flag and stops the countdown so a pending code check does not carry
        // over.
        button_login = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onBackPressed();
    }

    private void loginFunc() {
        // The entered text is parsed as an int and compared with otpCode. The email field is
        // locked after a code is sent, so it normally still equals email_Id.
        entered_otp = Integer.parseInt(editTextOTP.getText().toString());
        if (editTextEmail.getText().toString().trim().toLowerCase().equals(email_Id) && entered_otp == otpCode) {
            new updateEmail().execute();
        } else {
            // Failures accumulate in preferences across visits until a successful update or an
            // expired block resets them. Example: stored count 2 plus this miss gives 3, which
            // sets the block with a timestamp.
            int failedCount = Setting.sharedPreferences.getInt("myloginfailedcount", 0);
            failedCount++;
            if (failedCount >= 3) {


                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.putBoolean("myuserLoginBlocked", true);
                Setting.editor.putInt("myloginfailedcount", failedCount);
                Setting.editor.putLong("myloginfailedTime", Calendar.getInstance().getTimeInMillis());
                Setting.editor.apply();

                Toast.makeText(LogInEmail_Change.this, "You are blocked for 1 hour.\nTry after 1 hour.", Toast.LENGTH_LONG).show();
                // Closes through the superclass directly, so this class's onBackPressed override
                // does not run; onDestroy still cancels the countdown.
                super.onBackPressed();
            } else {

                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.putInt("myloginfailedcount", failedCount);
                Setting.editor.apply();

                Toast.makeText(LogInEmail_Change.this, "Entered details are not match.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendOTPFunc() {
        // email_Id is overwritten only when the trimmed, lower-cased text matches
        // Patterns.EMAIL_ADDRESS.
        if (isValidEmail(editTextEmail.getText().toString().trim().toLowerCase())) {
            email_Id = editTextEmail.getText().toString().trim().toLowerCase();
            new sendotps().execute();
        } else {
            Toast.makeText(LogInEmail_Change.this, "Enter a valid email address.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null input returns false instead of reaching the matcher.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Switches the screen to the code step: stores the code, locks the email field, shows the code
     * field and spam hint, and relabels the button "Update", disabled until four characters are
     * typed. Each call creates and starts a new countdown in countDownTimer.
     */
    public void visibleButton(int otp, String emailMessage) {

        otpCode = otp;
        button_login = 1;
        editTextEmail.setEnabled(false);
        editTextOTP.setVisibility(View.VISIBLE);
        CheckSpamTextView.setVisibility(View.VISIBLE);

        buttonLogin.setText("Update");
        buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_disable));
        buttonLogin.setEnabled(false);
        textViewCounter.setVisibility(View.VISIBLE);
        textViewCounter.setText("");

        // 1000 × 60 × 15 = 900,000 ms, ticking once per second to refresh the counter text.
        countDownTimer = new CountDownTimer(1000 * 60 * 15, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                textViewCounter.setText(milliSecondsToTimer(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // OTP expired: reset the form so a new OTP can be requested
                if (editTextOTP.getVisibility() == View.VISIBLE) {
                    editTextOTP.setVisibility(View.GONE);
                    CheckSpamTextView.setVisibility(View.GONE);
                    buttonLogin.setText("Send OTP");
                    buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_enable));
                    buttonLogin.setEnabled(true);
                    editTextEmail.setEnabled(true);
                    // otpCode keeps its old value, but loginFunc cannot run again until
                    // button_login is 1, which only visibleButton sets along with a fresh code.
                    button_login = 0;
                    textViewCounter.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }
            }

        }.start();
    }

    /**
     * Formats the remaining block time as minutes and seconds of what is left after whole hours.
     * Example: 2,530,000 ms gives 0 hours, 42 minutes (2,520,000) and a 10,000 ms remainder, so
     * "42 Minutes and 10 Seconds."; under a minute only the seconds part is returned.
     */
    public String milliSecondsToBlockedTimer(double diff) {
        int hours = (int) (diff / 3600000f);
        diff = diff % 3600000f;
        // The cast binds before the division, so this is integer division on a value already under
        // 3,600,000.
        int minutes = (int) diff / 60000;
        diff = diff % 60000;
        int second = (int) (diff / 1000.0);

        String secondsString = ((second < 10) ? "0" + second : "" + second);

        String timerString = "";
        if (minutes > 0) {
            timerString = minutes + " Minutes and " + secondsString + " Seconds.";
        } else {
            timerString = secondsString + " Seconds.";
        }

        // return formatted string
        return timerString;
    }

    /**
     * Formats the countdown as [h:]m:ss with seconds zero-padded and minutes not. Example: 754,000
     * ms gives 12 minutes and 34,000 ms left, so "12:34"; 65,000 ms gives "1:05".
     */
    public String milliSecondsToTimer(double diff) {
        // Convert to hours
        int hours = (int) (diff / 3600000f);
        diff = diff % 3600000f;
        int minutes = (int) diff / 60000;
        diff = diff % 60000;
        int second = (int) (diff / 1000.0);

        String hourString = hours > 0 ? (hours + ":") : "";
        String minutesString = minutes + ":";
        String secondsString = (second < 10) ? ("0" + second) : ("" + second);

        // return formatted string
        return hourString + minutesString + secondsString;
    }

    public void netoffline() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.no_interenet))
                .setNegativeButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Returns false when the connectivity service is unavailable or there is no active network;
     * otherwise it reports whether the active network is connected or connecting.
     */
    public boolean networkInfo() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Posts old_email_id and new_email_id as multipart form fields to the rename endpoint. Success
     * needs both HTTP 200 and a nonzero response_code in the JSON reply.
     */
    private class updateEmail extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LogInEmail_Change.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url = new URL(executeServerUri);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // Each part starts with "--" plus this boundary, and the body ends with "--" plus
                // the boundary plus "--".
                String boundary = "*****";
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"old_email_id\";" + "\r\n");
                dos.writeBytes("Content-Type: text/plain; charser=UTF-8" + "\r\n");
                dos.writeBytes("\r\n" + oldEmailId + "\r\n");

                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"new_email_id\";" + "\r\n");
                dos.writeBytes("Content-Type: text/plain; charser=UTF-8" + "\r\n");
                dos.writeBytes("\r\n" + email_Id + "\r\n");

                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");

                // getResponseCode sends the request and reads the status. Any exception below is
                // printed and swallowed, leaving the result fields with whatever values they
                // already held for onPostExecute to judge.
                connectionResponseCode = connection.getResponseCode();
                InputStream isConnection = new BufferedInputStream(connection.getInputStream());
                BufferedReader inConnection = new BufferedReader(new InputStreamReader(isConnection));
                String inputLine = "";
                StringBuffer content = new StringBuffer();
                while ((inputLine = inConnection.readLine()) != null) {
                    content.append(inputLine + "\n");
                }

                // The reply must be one JSON object with response_message and response_code; a
                // missing key throws JSONException, which is caught below.
                JSONObject jObj = new JSONObject(content.toString());
                serverResponseMessage = jObj.getString("response_message");
                serverResponseCodeRename = jObj.getInt("response_code");

                isConnection.close();
                inConnection.close();
                dos.flush();
                dos.close();
                connection.disconnect();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // On success it saves the new address, stores the code as myOTPNo, clears the block
            // state, and raises the refresh flags read by AccountActivity and Setting. It then
            // stops the countdown and closes through the superclass back handler.
            if (connectionResponseCode == 200 && serverResponseCodeRename != 0) {

                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.putString("myEmailId", email_Id);
                Setting.editor.putInt("myOTPNo", otpCode);
                Setting.editor.putBoolean("myuserLoginBlocked", false);
                Setting.editor.putInt("myloginfailedcount", 0);
                Setting.editor.apply();
                AccountActivity.AccountActivityheaderRefresh = 1;
                Setting.myInfoUpdateFlag = 1;
                countDownTimer.cancel();
                Toast.makeText(LogInEmail_Change.this, serverResponseMessage, Toast.LENGTH_SHORT).show();
                LogInEmail_Change.super.onBackPressed();
            } else {
                Toast.makeText(LogInEmail_Change.this, "Updation Request failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the new address as the email_id field to the OTP endpoint and hands the JSON reply's
     * response_code to visibleButton as the code to expect.
     */
    private class sendotps extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LogInEmail_Change.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Both codes are zeroed before each request, so a failed request cannot reuse a
            // success left over from an earlier one.
            connectionResponseCode = 0;
            serverResponseCode = 0;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url = new URL(otpServerUri);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                String boundary = "*****";
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"email_id\";" + "\r\n");
                dos.writeBytes("Content-Type: text/plain; charser=UTF-8" + "\r\n");
                dos.writeBytes("\r\n" + email_Id + "\r\n");

                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");

                connectionResponseCode = connection.getResponseCode();
                InputStream isConnection = new BufferedInputStream(connection.getInputStream());
                BufferedReader inConnection = new BufferedReader(new InputStreamReader(isConnection));
                String inputLine = "";
                StringBuffer content = new StringBuffer();
                while ((inputLine = inConnection.readLine()) != null) {
                    content.append(inputLine + "\n");
                }

                JSONObject jObj = new JSONObject(content.toString());
                serverResponseMessage = jObj.getString("response_message");
                serverResponseCode = jObj.getInt("response_code");

                isConnection.close();
                inConnection.close();
                dos.flush();
                dos.close();
                connection.disconnect();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // response_code serves as both the success signal and the code itself: any nonzero
            // value becomes otpCode, while 0 or a non-200 status shows the failure toast.
            if (connectionResponseCode == 200 && serverResponseCode != 0) {
                visibleButton(serverResponseCode, serverResponseMessage);
                Toast.makeText(LogInEmail_Change.this, serverResponseMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LogInEmail_Change.this, "Request failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
