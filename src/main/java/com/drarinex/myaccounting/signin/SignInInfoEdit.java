/*
 * Lets the user edit a name and mobile number kept in the shared preferences file "MyPrefs".
 * onCreate puts the stored values into two text fields. The save button passes the trimmed text to
 * SavedDialog only when both fields are non-blank. SavedDialog writes the values and shows a
 * dialog that cannot be cancelled, with a timer that later swaps its progress bar for the done
 * controls. Dismissing the dialog sets static refresh flags and closes the activity.
 */
package com.drarinex.myaccounting.signin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;
import com.drarinex.myaccounting.settings.Setting;

public class SignInInfoEdit extends AppCompatActivity {

    /**
     * nameinfo and mobileinfo hold the trimmed text taken at click time; SavedDialog stores these
     * fields, so they must be assigned before it is called.
     */
    EditText nameET, numberET;
    String nameinfo,mobileinfo;
    AppCompatButton save_button;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);

        //lock orientation of activity in vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enter Information");
        }

            //initialize shared-preference
            Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


            nameET = findViewById(R.id.signin_name);
            numberET = findViewById(R.id.signin_number);
            save_button = findViewById(R.id.signin_button_save);


            // With no stored value, the defaults "Name" and "Mobile No." become the field text,
            // and they would be saved as real values if the user leaves them unchanged.
            nameET.setText(Setting.sharedPreferences.getString("MyName", "Name"));
            numberET.setText(Setting.sharedPreferences.getString("MyNumber", "Mobile No."));

        //called when user click on save button
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //if name and number field is not blank
                if(!(nameET.getText().toString().trim()).equals("") &&
                        !(numberET.getText().toString().trim()).equals("")){


                    // The trimmed text is what gets stored, so "  Ann " is saved as "Ann".
                    nameinfo = nameET.getText().toString().trim();
                    mobileinfo = numberET.getText().toString().trim();


                    SavedDialog(SignInInfoEdit.this);
                }else{
                    Toast.makeText(SignInInfoEdit.this, "Please Enter Your Name and Number.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //called before attached to activity for language translation
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    //call when user successfully save information
    private void SavedDialog(Context ct) {
        //declare view variable
        TextView saved_Text;
        CardView ok_btn_cardView;
        ProgressBar progressBar;
        AppCompatButton button;
        ImageView img_done;

        //declare and assign view id to variables
        final Dialog dialog = new Dialog(ct);
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCanceledOnTouchOutside(false);//dialog will not dismiss on outside touch
        dialog.setCancelable(false);//dialog will not dismiss on back button press
        // These lookups only find views after setContentView has inflated the dialog layout.
        button = dialog.findViewById(R.id.ok_btn);
        ok_btn_cardView = dialog.findViewById(R.id.ok_cardView);
        progressBar = dialog.findViewById(R.id.progressBar);
        img_done = dialog.findViewById(R.id.done_img);
        saved_Text = dialog.findViewById(R.id.saved_text);


        saved_Text.setText("Information Updated Succesfully.");
        progressBar.setVisibility(View.VISIBLE);


        dialog.show();


        //dialog ok button clicked and dialog is dismiss
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard means dismiss is only called while the dialog is still on screen.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        //called when dialog is dismiss
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //refreshed account activity information
                Setting.myInfoUpdateFlag = 1;
                AccountActivity.AccountActivityheaderRefresh = 1;

                // Because the dialog cannot be cancelled, this dismissal comes from the OK button.
                // It calls the superclass onBackPressed directly to leave the activity.
                SignInInfoEdit.super.onBackPressed();
            }
        });

        // initialize shared preference to store user Name and Number on signin
        Setting.editor = Setting.sharedPreferences.edit();
        Setting.editor.putString("MyName", nameinfo);
        Setting.editor.putString("MyNumber", mobileinfo);
        Setting.editor.apply();

        // The timer runs for 2600 ms with 500 ms ticks, but onTick does nothing, so only onFinish
        // has an effect, about 2.6 seconds after start.
        new CountDownTimer(2600, 500) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                    // The progress bar is hidden while the done image, message and OK card are
                    // shown together.
                    progressBar.setVisibility(View.INVISIBLE);
                    img_done.setVisibility(View.VISIBLE);
                    saved_Text.setVisibility(View.VISIBLE);
                    ok_btn_cardView.setVisibility(View.VISIBLE);


            }
        }.start();
    }



}
