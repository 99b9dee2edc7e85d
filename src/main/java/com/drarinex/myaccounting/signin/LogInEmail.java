/*
 * Runs an email sign-in screen that uses a one-time code, then pulls the user's saved data onto
 * the device. The single button has two modes, held in the static button_login: in mode 0 the
 * email is sent as a multipart POST from a background task, and the server's JSON response_code
 * becomes the expected code. The screen then switches to mode 1 and shows a 15-minute countdown.
 * Pressing the button again compares the typed code and email, counts failures in shared
 * preferences and blocks sign-in for an hour after the third one. A match saves the login and
 * downloads a per-email file to external storage. That file is renamed to the database name and
 * copied over the app database.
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
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-activity flow; state moves between the network tasks and the UI through the activity
 * fields below.
 */
public class LogInEmail extends AppCompatActivity {

    EditText editTextEmail,editTextOTP;
    AppCompatButton buttonLogin;
    TextView textViewCounter,CheckSpamTextView;
    /**
     * email_Id is the trimmed, lowercased address captured when a code is requested; login
     * compares against it and the download URL and file name are built from it.
     */
    String email_Id ="", serverResponseMessage, downloadFileUrl;
    /**
     * otpCode holds the server's response_code, the value the typed code must equal;
     * connectionResponseCode and connectionResponseCode2 hold the HTTP statuses of the code
     * request and the file download.
     */
    int otpCode,serverResponseCode,connectionResponseCode,entered_otp, connectionResponseCode2;
    /**
     * 3,600,000 ms and 60,000 ms.
     */
    long oneHour = 1*60*60*1000, oneMinutes = 1*60*1000;
    CountDownTimer countDownTimer;
    /**
     * Mode flag: 0 means the button requests a code, 1 means it checks the typed code; static, so
     * onCreate and onBackPressed reset it to 0.
     */
    public static int button_login;
    ProgressDialog progressDialog, progressDialog2;

    //server url path
    String executeServerUri;   //Server OTP sender PHP file...
    /**
     * Name of the app database file, and also the name the downloaded file is renamed to inside
     * IMPdirectory before it is copied in.
     */
    String dbname; //database name..
    Context context;//activity context

    //SDcard
    File IMPdirectory, IMPsdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_email);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Log in");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Setting's static preferences and editor are used by every method here, so they must be
        // set before any click can happen.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);

        //initialize variables
        email_Id = "";
        entered_otp = 0;
        oneHour = 1*60*60*1000;
        oneMinutes = 1*60*1000;
        countDownTimer = null;
        serverResponseCode = 0;
        connectionResponseCode = 0;
        otpCode = 0;
        button_login = 0;
        // Endpoint that receives the email_id form field and answers with JSON.
        executeServerUri = "https://accounts-server.example/Interest%20Book/OTPsender.php";   //Server OTP sender PHP file...
        dbname = "myaccounting.db"; //database name..
        context = this;//activity context

        //SDcard
        IMPdirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Vendor Apps" + File.separator + "Interest Book Online");
        connectionResponseCode2 = 0;

        //find view by id
        editTextEmail = findViewById(R.id.editTextEmail_id);
        editTextOTP = findViewById(R.id.editTextOTP);
        buttonLogin = findViewById(R.id.button_login);
        textViewCounter = findViewById(R.id.counterTime);
        CheckSpamTextView = findViewById(R.id.checkSpamfolder);

        // The button is enabled only when the code field holds exactly four characters: "123" and
        // "12345" disable it, "1234" enables it.
        editTextOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 4){
                    buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_enable));
                    buttonLogin.setEnabled(true);
                }else {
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
            public void onClick(View v) {
                // Connectivity is checked first; offline presses only show a dialog.
                if (networkInfo()) {
                    if (!Setting.sharedPreferences.getBoolean("myuserLoginBlocked", false)) { //not blocked
                        if (button_login == 0) { //send OTP
                            sendOTPFunc();
                        } else {    //login
                            loginFunc();
                        }
                    } else {
                        // Blocked branch: the elapsed time is measured from the stored failure
                        // time, and a missing value defaults to now, giving 0 and so still
                        // blocked. Example: blocked at 10:00 and pressed at 10:20 gives diffTime
                        // 1,200,000 and 2,400,000 ms remaining, shown as "40 Minutes and 00
                        // Seconds.".
                        long currTimeinMillis = Calendar.getInstance().getTimeInMillis();
                        long diffTime = currTimeinMillis - Setting.sharedPreferences.getLong("myloginfailedTime", Calendar.getInstance().getTimeInMillis());
                        if (diffTime <= oneHour) {
                            Toast.makeText(LogInEmail.this,
                                    "You are blocked for 1 hour.\nTry after " + milliSecondsToBlockedTimer(oneHour - diffTime),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // unblocked this email.....
                            Setting.editor = Setting.sharedPreferences.edit();
                            // Once more than an hour has passed, this press only clears the block
                            // and resets the failure count; the user must press again to send or
                            // log in.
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
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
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
        // Cancelling stops further onTick/onFinish calls from touching this activity's views after
        // it is destroyed.
        if(countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resets the static mode so the next launch starts by requesting a code.
        button_login = 0;
        if(countDownTimer != null) countDownTimer.cancel();
        super.onBackPressed();
    }

    private void loginFunc() {
        // The button is only enabled at four characters, so the text parsed here has length 4.
        entered_otp = Integer.parseInt(editTextOTP.getText().toString());
        // Both must match: the email is normalized the same way as in sendOTPFunc, and its field
        // is disabled after sending, so a mismatch normally means a wrong code.
        if ( editTextEmail.getText().toString().trim().toLowerCase().equals(email_Id) && entered_otp == otpCode) {
            Setting.editor = Setting.sharedPreferences.edit();
            Setting.editor.putString("myEmailId", email_Id);
            Setting.editor.putInt("myOTPNo", otpCode);
            Setting.editor.putBoolean("LogIn", true);
            Setting.editor.putBoolean("myuserLoginBlocked", false); //unblock this email
            Setting.editor.putInt("myloginfailedcount", 0); //reset failed count
            Setting.editor.apply();
            // countDownTimer is non-null here because mode 1 is only reached through
            // visibleButton, which creates it.
            countDownTimer.cancel();
            Toast.makeText(LogInEmail.this, "Login Successfully.", Toast.LENGTH_LONG).show();
            // Flag read by AccountActivity to refresh its header.
            AccountActivity.AccountActivityheaderRefresh = 1;
            downloadData();
        } else{
            // Failures persist in preferences across attempts: the count goes 0→1 and 1→2 with a
            // message, and 2→3 sets the block, stores the failure time and closes the screen.
            int count = Setting.sharedPreferences.getInt("myloginfailedcount", 0);
            count++;
            if(count>=3){
                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.putBoolean("myuserLoginBlocked", true);
                Setting.editor.putInt("myloginfailedcount", count);
                Setting.editor.putLong("myloginfailedTime", Calendar.getInstance().getTimeInMillis());
                Setting.editor.apply();
                Toast.makeText(LogInEmail.this, "You are blocked for 1 hour.\nTry after 1 hour.", Toast.LENGTH_LONG).show();
                // Calls the inherited back handling directly, skipping this class's onBackPressed;
                // onDestroy still cancels the timer.
                super.onBackPressed();
            }else{
                Setting.editor = Setting.sharedPreferences.edit();
                Setting.editor.putInt("myloginfailedcount", count);
                Setting.editor.apply();
                Toast.makeText(LogInEmail.this, "Entered details are not match.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void sendOTPFunc(){
        if (isValidEmail(editTextEmail.getText().toString().trim().toLowerCase())) {
            email_Id = editTextEmail.getText().toString().trim().toLowerCase();
            new sendotps().execute();
        } else {
            Toast.makeText(LogInEmail.this, "Enter a valid email address.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null gives false; otherwise the whole text must match Android's EMAIL_ADDRESS pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Enters mode 1: stores the expected code, locks the email field, shows the code field and
     * leaves the button disabled until the TextWatcher sees four characters.
     */
    public void visibleButton(int code, String message){
        otpCode = code;
        button_login = 1;
        editTextEmail.setEnabled(false);
        editTextOTP.setVisibility(View.VISIBLE);
        CheckSpamTextView.setVisibility(View.VISIBLE);
        buttonLogin.setText("Log in");
        buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_disable));
        buttonLogin.setEnabled(false);
        textViewCounter.setVisibility(View.VISIBLE);
        textViewCounter.setText("");
        // Ticks once a second over 900,000 ms: 900,000 shows "15:00" and 65,000 shows "1:05".
        countDownTimer = new CountDownTimer(15*60*1000, 1000) {  //15 minutes...
            @Override
            public void onTick(long millisUntilFinished) {
                textViewCounter.setText(milliSecondsToTimer(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // On expiry, only if still in code entry, it returns to mode 0 and clears the
                // stored email and code, so the next press requests a fresh code.
                if (editTextOTP.getVisibility() == View.VISIBLE) {
                    editTextOTP.setVisibility(View.GONE);
                    CheckSpamTextView.setVisibility(View.GONE);
                    buttonLogin.setText("Send OTP");
                    buttonLogin.setBackgroundColor(getResources().getColor(R.color.login_btn_enable));
                    buttonLogin.setEnabled(true);
                    editTextEmail.setEnabled(true);
                    button_login = 0;
                    Setting.editor = Setting.sharedPreferences.edit();
                    Setting.editor.putString("myEmailId", null);
                    Setting.editor.putInt("myOTPNo", 0);
                    Setting.editor.apply();
                    textViewCounter.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    /**
     * Remaining block time for the toast; hours are computed but not shown. Example: 754,000 ms →
     * 12 min, 34 s → "12 Minutes and 34 Seconds."; 30,000 ms → "30 Seconds.".
     */
    public String milliSecondsToBlockedTimer(double milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        double remainingMillisecond = milliseconds % (1000 * 60 * 60);

        int minutes = (int) (remainingMillisecond / (1000 * 60));
        remainingMillisecond = remainingMillisecond % (1000 * 60);

        int seconds = (int) (remainingMillisecond / (1000));

        String secondsString = "";
        secondsString = seconds < 10 ? "0" + seconds : "" + seconds;

        String timeString = "";
        if (minutes > 0) {  //if 00 Hours 31 minutes 10 seconds...
            timeString = minutes + " Minutes and " + secondsString + " Seconds.";
        } else { //if 30 Seconds.
            timeString = secondsString + " Seconds.";
        }
        return timeString;
    }

    /**
     * Countdown label: hours appear only when above zero and minutes are not padded. Example:
     * 3,725,000 ms → 1 h, 2 min, 5 s → "1:2:05"; 65,000 → "1:05".
     */
    public String milliSecondsToTimer(double milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        double remainingMillisecond = milliseconds % (1000 * 60 * 60);

        int minutes = (int) (remainingMillisecond / (1000 * 60));
        remainingMillisecond = remainingMillisecond % (1000 * 60);

        int seconds = (int) (remainingMillisecond / (1000));

        String secondsString = "";
        secondsString = seconds < 10 ? "0" + seconds : "" + seconds;

        // Add hours if there
        String timerString = "";
        if (hours > 0) {    //more than 00H : 00M : 00S
            timerString = hours + ":";
        }
        timerString = timerString + minutes + ":"
                + secondsString;

        return timerString;
    }

    public void netoffline() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.no_interenet))
                .setNegativeButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * True only when an active network exists and is connected or connecting; a null manager or no
     * active network gives false.
     */
    public boolean networkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Requests a code: onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * does the HTTP call.
     */
    private class sendotps extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LogInEmail.this);
            progressDialog.setMessage("Please wait...");//show the progressbar while requesting the OTP
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Zeroed before every request, so values from an earlier request cannot pass the
            // success check in onPostExecute.
            connectionResponseCode = 0;
            serverResponseCode = 0;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL connectURL = new URL(executeServerUri);    //Server OTP sender PHP file...

                HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                // Fixed boundary; the body below holds a single email_id part followed by the
                // closing boundary.
                String boundary = "*****";
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes("--" + boundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"email_id\";" + "\r\n");
                dos.writeBytes("Content-Type: text/plain; charser=UTF-8" + "\r\n");
                dos.writeBytes("\r\n" + email_Id + "\r\n");

                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");

                // read server response
                connectionResponseCode = conn.getResponseCode();

                InputStream responseStream = new BufferedInputStream(conn.getInputStream());

                BufferedReader responseStreamReader = new BufferedReader(new InputStreamReader(responseStream));

                String line = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((line = responseStreamReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                // Expects a JSON object with response_message and response_code; a missing key
                // throws JSONException, which is caught, so the fields keep their zeroed values.
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());

                serverResponseMessage = jsonObject.getString("response_message");
                serverResponseCode = jsonObject.getInt("response_code");

                responseStream.close();
                responseStreamReader.close();

                dos.flush();
                dos.close();
                conn.disconnect();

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
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success needs HTTP 200 and a nonzero response_code, and that code becomes the
            // expected one.
            if (connectionResponseCode == 200 && serverResponseCode != 0) {
                visibleButton(serverResponseCode, serverResponseMessage);
                Toast.makeText(LogInEmail.this, serverResponseMessage, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LogInEmail.this, "Request failed.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Runs on the UI thread from fileDownload.onPostExecute after the rename; the staged file is
     * copied over the app database and then deleted.
     */
    private void importData() {
        Context con = this;
        File currentDB = con.getDatabasePath(dbname);
        try {
            FileInputStream in = new FileInputStream(new File(IMPdirectory, dbname));
            FileChannel src = in.getChannel();
            FileOutputStream out = new FileOutputStream(currentDB);
            FileChannel dst = out.getChannel();
            // Copies src.size() bytes into the database file, starting at position 0.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            if (currentDB.exists()) {

                boolean deleted = new File(IMPdirectory, dbname).delete();
                Toast.makeText(con, "Sync Successfully.", Toast.LENGTH_SHORT).show();
                AccountActivity.AccountActivityRefresh = 1;

            } else {
                boolean deleted = new File(IMPdirectory, dbname).delete();
                Toast.makeText(con, "Sync Not Exist.", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even when the copy threw, and then closes the screen in every case.
        Toast.makeText(LogInEmail.this, "Welcome to Interest Book.", Toast.LENGTH_SHORT).show();
        LogInEmail.super.onBackPressed();
    }

    /**
     * Makes sure the staging folder exists; if mkdirs fails, no download starts.
     */
    public void downloadData() {

        boolean success = true;
        if (!IMPdirectory.exists()) {
            success = IMPdirectory.mkdirs();
        }
        if (success) {
            // The remote file is named after the email plus ".book".
            new fileDownload("https://accounts-server.example/Interest%20Book/User_Database/" + email_Id + ".book").execute();
        } else {
            Toast.makeText(this, "Error.", Toast.LENGTH_SHORT).show();
        }
    }

    private class fileDownload extends AsyncTask<Void, Void, Void> {

        /**
         * Stores the URL in the outer field that doInBackground reads.
         */
        fileDownload(String downloadFileUrl) {
            LogInEmail.this.downloadFileUrl = downloadFileUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity stored in context by onCreate.
            progressDialog2 = new ProgressDialog(context);
            progressDialog2.setMessage("Please wait...");//show the progressbar while downloading the sync file
            progressDialog2.setCancelable(false);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                URL url = new URL(downloadFileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // This first status call sends the request; the status is read again and stored
                // only after the body is copied.
                urlConnection.getResponseCode();
                InputStream input = urlConnection.getInputStream();

                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "Vendor Apps" + File.separator + "Interest Book Online" + File.separator + email_Id + ".book");

                byte buffer[] = new byte[4096];
                // Reads up to 4096 bytes at a time and writes exactly the count read; read
                // returning -1 ends the loop.
                for (long count = 0; count != -1; ) {
                    count = input.read(buffer);

                    if (count != -1) {
                        output.write(buffer, 0, (int) count);

                    }
                }
                // Set only after a full copy; an exception earlier leaves it at 0, so
                // onPostExecute reports a connection error.
                connectionResponseCode2 = urlConnection.getResponseCode();
                input.close();
                output.close();
                urlConnection.disconnect();
            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog2.isShowing()) {
                progressDialog2.dismiss();
            }
            if (connectionResponseCode2 == 200) {
                // Cleared so the next download's check starts from 0.
                connectionResponseCode2 = 0;

                // Same path that doInBackground wrote: staging folder, email, ".book".
                IMPsdCard = new File(IMPdirectory + File.separator + email_Id + ".book");
                if (IMPsdCard.exists()) {
                    File to = new File(IMPdirectory, dbname);
                    // Renamed to dbname because importData reads the staged file under that name.
                    boolean success = IMPsdCard.renameTo(to);
                    if (success) {
                        // The downloaded file now has the database name
                        importData();
                    } else {
                        // Rename did not work
                        Toast.makeText(LogInEmail.this, "Error.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LogInEmail.this, "Sync data not found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LogInEmail.this, "Connection Error.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
