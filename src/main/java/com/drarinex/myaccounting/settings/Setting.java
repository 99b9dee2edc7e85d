/*
 * Runs the settings screen, reading and writing the private preferences file "MyPrefs" whose key
 * names it also exposes as public constants. onCreate loads the stored language, currency and
 * interest positions into three spinners. Each spinner listener writes only a changed position and
 * sets AccountActivity.AccountActivityRecreate to 1. The shared static sharedPreferences is
 * assigned in onCreate and then used by every listener and by LanguageDialog. Other taps open the
 * sign-in, backup and passcode screens. Account deletion wipes the preferences and the database
 * file, then restarts the app at SplashActivity in a fresh task.
 */
package com.drarinex.myaccounting.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.SplashActivity;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.signin.LogInEmail;
import com.drarinex.myaccounting.signin.LogInEmail_Change;
import com.drarinex.myaccounting.signin.PasscodeSetting;
import com.drarinex.myaccounting.signin.SignIn;
import com.drarinex.myaccounting.signin.SignInInfoEdit;

/**
 * Activity that binds stored settings to views and writes user changes back to the "MyPrefs" file.
 */
public class Setting extends AppCompatActivity {

    Spinner spinnerLang, spinnerCurrency, spinnerInterestCalculation;
    TextView account_delete, backup_call, backup_call_online, set_pin;
    TextView textView_en, textView_hi;
    AppCompatTextView myInformation, myEmailID;
    LinearLayout myemailLinear;
    /**
     * langOption and languageCode are parallel by index: position 0 is English with "en" and
     * position 1 is Hindi with "hi". The stored storeLang int indexes both arrays.
     */
    String[] langOption = {"English", "हिन्दी"};
    public static String[] languageCode = {"en", "hi"};
    String[] CurrencyOption;
    String[] InterestCalculationOption;
    /**
     * CurrencyCode and CurrencySymbol are indexed by the currency spinner position. Each entry of
     * R.array.currencyArray therefore needs a matching entry here, or selecting it throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] CurrencyCode = {"in", "US"};
    String[] CurrencySymbol = {"₹", "$"};
    /**
     * Last positions written to preferences, compared against each spinner callback so that a
     * repeated or initial report of the same position writes nothing.
     */
    int getLang, getCurr, getInterestCalculation;

    //tags for shared preference
    public static final String MyPREFERENCE = "MyPrefs";
    /**
     * Preference keys, public so other classes can read and write the same values in "MyPrefs".
     */
    public static final String myName = "MyName";
    public static final String myNumber = "MyNumber";
    public static final String myCurrency = "MyCurrency";
    public static final String storeLang = "storeLanguage";
    public static final String storeCurr = "storeCurrency";
    public static final String storeCurrSymbol = "storeSymbol";
    public static final String login = "LogIn";
    public static final String emailId = "myEmailId";
    public static final String lastbackupTime = "mylastbackupTime";
    public static final String SELECTED_LANGUAGE = "DefaultLanguage";
    public static final String interestCalculation = "myInterestCalculation";

    /**
     * Keys for PIN, lockout and one-time sign-in state. Of these, this class reads only pin and
     * oneTimeActivity.
     */
    public static final String pin = "myPIN";
    public static final String pinQuestion1 = "myPINQuestion1";
    public static final String pinQuestion2 = "myPINQuestion2";
    public static final String fingerPrint = "myFingerPrint";
    public static final String userLoginBlocked = "myuserLoginBlocked";
    public static final String loginfailedcount = "myloginfailedcount";
    public static final String loginfailedTime = "myloginfailedTime";
    public static final String otpNo = "myOTPNo";
    public static final String waitForOTP = "myWaitForOTP";
    public static final String oneTime = "OTValues";
    public static final String oneTimeActivity = "OTActivity";

    //shared preferences variable
    public static SharedPreferences.Editor editor;
    /**
     * Static, so the field is shared by every instance and reassigned on each onCreate. editor
     * above is replaced by a fresh edit() before every write.
     */
    public static SharedPreferences sharedPreferences;

    //used for Info updation check
    public static int myInfoUpdateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set before any findViewById, and preferences are opened
        // before the spinners are filled with stored positions.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        //to disable screen rotation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
        }

        // Loaded from resources at run time, so these labels follow the context locale set up in
        // attachBaseContext.
        CurrencyOption = getResources().getStringArray(R.array.currencyArray);
        InterestCalculationOption = getResources().getStringArray(R.array.InterestCalculationArray);

        //storage of values in shared preference
        sharedPreferences = getSharedPreferences(MyPREFERENCE, Context.MODE_PRIVATE);

        //inflating value
        myemailLinear = findViewById(R.id.myLogin_infoLinear);
        myInformation = findViewById(R.id.my_info);
        myEmailID = findViewById(R.id.my_emailID);
        backup_call = findViewById(R.id.call_backup);
        account_delete = findViewById(R.id.delete_account);
        backup_call_online = findViewById(R.id.call_backup_Online);
        set_pin = findViewById(R.id.setPassword);

        //spinner view
        spinnerLang = findViewById(R.id.lang_spinner);
        spinnerCurrency = findViewById(R.id.currency_spinner);
        spinnerInterestCalculation = findViewById(R.id.interestCalculation_spinner);

        //populate spinner
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, langOption);
        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLang.setAdapter(langAdapter);

        ArrayAdapter<String> currAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CurrencyOption);
        currAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(currAdapter);

        ArrayAdapter<String> interestCalculationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, InterestCalculationOption);
        interestCalculationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerInterestCalculation.setAdapter(interestCalculationAdapter);

        //my info by sign in
        myInformation.setText(String.format("%s\n%s",
                sharedPreferences.getString(myName, "Name"),
                sharedPreferences.getString(myNumber, "Mobile No.")));

        //getting stored language, currency and interest calculation
        getLang = sharedPreferences.getInt(storeLang, 0);
        // A default of 0 selects the first entry of each list when nothing has been stored yet,
        // for example on a fresh install.
        getCurr = sharedPreferences.getInt(storeCurr, 0);
        getInterestCalculation = sharedPreferences.getInt(interestCalculation, 0);
        // The selections are set before the listeners are attached. Android still calls
        // onItemSelected once the spinner is laid out, so each listener compares against the
        // cached position to skip that first call.
        spinnerCurrency.setSelection(getCurr);
        spinnerLang.setSelection(getLang);
        spinnerInterestCalculation.setSelection(getInterestCalculation);

        //storing currency selected
        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //to check if same currency is selected as that was
                if (getCurr != i) {
                    // Example: moving from position 0 to position 1 stores storeCurr=1,
                    // myCurrency="US" and storeCurrSymbol="$".
                    editor = sharedPreferences.edit();
                    editor.putInt(storeCurr, i);
                    editor.putString(myCurrency, CurrencyCode[i]);
                    editor.putString(storeCurrSymbol, CurrencySymbol[i]);
                    editor.apply();
                    // Updating the cache makes a later callback for the same position a no-op.
                    getCurr = i;

                    //recreating acc activity for change in currency symbol
                    AccountActivity.AccountActivityRecreate = 1;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //storing language selected
        spinnerLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // getLang is not updated here, because recreate() reruns onCreate, which reads it
                // back from preferences.
                if (getLang != i) {

                    editor = sharedPreferences.edit();
                    editor.putInt(storeLang, i);
                    editor.putString(SELECTED_LANGUAGE, languageCode[i]);
                    editor.apply();

                    // recreate() rebuilds this screen through attachBaseContext, so its strings
                    // and resource arrays are reloaded after the new language is stored.
                    LocaleHelper.setLocale(Setting.this, languageCode[i]);
                    AccountActivity.AccountActivityRecreate = 1;
                    recreate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //storing interest Calculation
        spinnerInterestCalculation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //to check if same interest calculation as that was
                if (getInterestCalculation != i) {
                    // Only the position is stored. Readers of the interestCalculation key
                    // interpret its meaning from the InterestCalculationArray order.
                    editor = sharedPreferences.edit();
                    editor.putInt(interestCalculation, i);
                    editor.apply();
                    getInterestCalculation = i;

                    //recreating acc activity for change in interest calculation
                    AccountActivity.AccountActivityRecreate = 1;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //email id view
        if (sharedPreferences.getBoolean(login, false)) {
            // The email row is shown only while the login flag is true; otherwise the whole row is
            // hidden.
            myEmailID.setText(sharedPreferences.getString(emailId, ""));
            myemailLinear.setVisibility(View.VISIBLE);
        } else {
            myemailLinear.setVisibility(View.GONE);
        }

        //email id view on click
        myEmailID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, LogInEmail_Change.class));
            }
        });

        //my info view on click
        myInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, SignInInfoEdit.class));
            }
        });

        //passing to offline backup activity
        backup_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, BackupAndRestore.class));
            }
        });

        //passing to online backup activity
        backup_call_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //to check if storage permission is there or not
                boolean run_time_permission = new GetPermission().checkPermissionForExternalStorage(Setting.this);

                // The storage permission is checked first. If it is not held, the permission is
                // requested with request code 200 and no screen is opened on this tap.
                if (run_time_permission) {
                    // Routing: a signed-in user goes to online backup. Otherwise, a stored
                    // oneTimeActivity of 0 (the default) goes to SignIn, and any other value goes
                    // to LogInEmail.
                    if (sharedPreferences.getBoolean(login, false)) {
                        startActivity(new Intent(Setting.this, BackupAndRestoreOnline.class));
                    } else if (sharedPreferences.getInt(oneTimeActivity, 0) == 0) {
                        startActivity(new Intent(Setting.this, SignIn.class));
                    } else {
                        startActivity(new Intent(Setting.this, LogInEmail.class));
                    }
                } else {
                    new GetPermission().requestPermissionForExternalStorage(Setting.this, 200);
                }
            }
        });

        //Delete account dialog
        account_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button has a null listener, so Cancel only closes the dialog and
                // changes nothing.
                new AlertDialog.Builder((Setting.this))
                        .setMessage(getString(R.string.delete_account_and_logout))
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // As the drawer's log out: no preferences, no database.
                                editor = sharedPreferences.edit();
                                // clear() removes every key in "MyPrefs", including the PIN, login
                                // and language values. apply() writes the change asynchronously.
                                editor.clear();
                                editor.apply();
                                // The database is removed by its file name, so this must match the
                                // name the app opens its database under.
                                Setting.this.getDatabasePath("myaccounting.db").delete();
                                Toast.makeText(Setting.this, "Account deleted.", Toast.LENGTH_SHORT).show();
                                // The new task leaves no screen of the old data to go back to.
                                startActivity(new Intent(Setting.this, SplashActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                // finish() also ends this activity, although the clear-task flag
                                // already discards the old task.
                                finish();
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
        //To see the status of password
        if (sharedPreferences.getInt(pin, 0) == 0) {
            // A stored pin of 0, which is also the default when none is saved, shows the open lock
            // icon. Any other value shows the closed lock.
            Drawable drawable_lock_open = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_lock_open_24, null);
            set_pin.setCompoundDrawablesWithIntrinsicBounds(drawable_lock_open, null, null, null);
        } else {
            Drawable drawable_lock = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_lock_24, null);
            set_pin.setCompoundDrawablesWithIntrinsicBounds(drawable_lock, null, null, null);
        }

        //password setting on click
        set_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Setting.this, PasscodeSetting.class));
                // finish() takes this screen off the back stack, so leaving the passcode screen
                // does not return to it; a later visit rebuilds it and rereads the pin state.
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before any resource is loaded,
        // so recreate() picks up a language change.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onResume(){
        super.onResume();

        // The flag is cleared before recreate(); otherwise the rebuilt activity's onResume would
        // find it still set and recreate again without end.
        if(myInfoUpdateFlag==1) {
            myInfoUpdateFlag=0;
            recreate();
        }
    }

    /**
     * Language picker dialog that writes the same storeLang and SELECTED_LANGUAGE keys as the
     * language spinner. It relies on the static sharedPreferences already being assigned by an
     * onCreate. Unlike the spinner, it does not check whether the choice differs from the stored
     * one.
     */
    public void LanguageDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.language_dialog);
        // Touching outside is ignored, so the dialog closes only through a language choice or a
        // back press.
        dialog.setCanceledOnTouchOutside(false);

        textView_en = dialog.findViewById(R.id.lang_en);
        textView_hi = dialog.findViewById(R.id.lang_hi);

        //chose English
        textView_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing English stores position 0 and "en". The screen is rebuilt only when the
                // dismiss listener runs.
                editor = sharedPreferences.edit();
                editor.putInt(storeLang, 0);
                editor.putString(SELECTED_LANGUAGE, languageCode[0]);
                editor.apply();

                LocaleHelper.setLocale(Setting.this, languageCode[0]);
                AccountActivity.AccountActivityRecreate = 1;
                dialog.dismiss();
            }
        });

        //chose Hindi
        textView_hi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing Hindi stores position 1 and "hi". This mirrors the English handler
                // except for the index.
                editor = sharedPreferences.edit();
                editor.putInt(storeLang, 1);
                editor.putString(SELECTED_LANGUAGE, languageCode[1]);
                editor.apply();

                LocaleHelper.setLocale(Setting.this, languageCode[1]);
                AccountActivity.AccountActivityRecreate = 1;
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The shared flag is not reset here, so any dismissal while it is 1, including one
                // from an earlier change made elsewhere, recreates this screen.
                if (AccountActivity.AccountActivityRecreate == 1)
                    recreate();
            }
        });
        dialog.show();

    }


}
