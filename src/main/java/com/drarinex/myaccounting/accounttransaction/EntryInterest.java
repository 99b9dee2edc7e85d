/*
 * Records an interest entry for the current customer: an amount, a remark and a "till" date that
 * cannot fall before a minimum date passed in by the caller. The entry date is fixed at the moment
 * the screen opens. Saving needs a connected or connecting network. saveData checks the amount and
 * calls SavedDialog. SavedDialog inserts the row through DatabaseHelper with MainActivity's static
 * customer name and id, shows a timed success dialog, and closing it flags MainActivity for
 * refresh and leaves the screen.
 */
package com.drarinex.myaccounting.accounttransaction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EntryInterest extends AppCompatActivity {

    AppCompatEditText  editText_tilldate, editText_amount, editText_remark;
    AppCompatButton btn_save;
    DatabaseHelper databaseHelper;
    String remark="";
    /**
     * positionNo is copied unchanged from the "position" intent extra, 0 when absent, and stored
     * with the row.
     */
    int amount=0,positionNo;
    /**
     * date is the entry time set at creation; setminDate is the "date" intent extra, 0 when
     * absent, used as the till picker's minimum.
     */
    long  date,setminDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_entry);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enter Interest Details");
        }
        Intent intent= getIntent();
        // The caller supplies these two extras, and both are stored or enforced unchanged.
        positionNo=intent.getIntExtra("position",0);
        setminDate=intent.getLongExtra("date",0);

        editText_amount=findViewById(R.id.edit_amount);
        editText_tilldate=findViewById(R.id.edit_tillDate);
        editText_remark=findViewById(R.id.edit_remark);
        btn_save=findViewById(R.id.button_save);

        date= new Date().getTime();
        // Without a picked date, the till date stored equals the entry date.
        till_date=date;

        databaseHelper=new DatabaseHelper(EntryInterest.this);

        editText_tilldate.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Calendar calendar = Calendar.getInstance();
                      calendar.setTimeInMillis(setminDate);
                      DatePickerDialog datePickerDialog=new DatePickerDialog(EntryInterest.this,sDateSetListener,
                              calenderT.get(Calendar.YEAR), calenderT.get(Calendar.MONTH),calenderT.get(Calendar.DAY_OF_MONTH));
                      // The picker refuses days before setminDate, so with no extra the minimum is
                      // the epoch start.
                      datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                      datePickerDialog.show();
                  }
              });


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written while offline; an alert is shown instead.
                if (networkInfo())
                    saveData();
                else
                    netoffline();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
    public void saveData(){

        if (editText_amount.getText().toString().trim().equals("")){
            Toast toast = Toast.makeText(getApplicationContext(), "Amount can not be empty.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }else {
           try {
               amount= Integer.parseInt(editText_amount.getText().toString());
           } catch (NumberFormatException e) {
               amount= 0;
           }
           // The remark is stored as typed, not trimmed.
           remark= editText_remark.getText().toString();
            // Zero, values above 1000000000 and text that is no int (taken as 0) are refused with a
            // toast, and nothing is inserted.
            if (amount==0||amount>1000000000){
                Toast toast = Toast.makeText(getApplicationContext(), "0 < Amount < 1000000000.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }else {
                // The insert happens inside SavedDialog before the fields are cleared. The date
                // and till_date fields keep their values for a later save.
                SavedDialog(this);
                editText_amount.setText("");
                editText_tilldate.setText("");
            }
        }
    }
    Calendar calenderT = Calendar.getInstance();
    /**
     * This initializer runs before onCreate, which then sets till_date to the entry time.
     */
    long till_date=0;

    private DatePickerDialog.OnDateSetListener sDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calenderT.set(Calendar.YEAR,year);
            calenderT.set(Calendar.MONTH,month);
            // The picked day replaces the year, month and day, keeping the time of day from when
            // calenderT was created.
            calenderT.set(Calendar.DATE,day);

            updateLabels();
        }
    };

    private void updateLabels(){
        String myFormat ="dd/MM/yyyy kk:mm:ss";
        SimpleDateFormat sdf=new SimpleDateFormat(myFormat, Locale.getDefault());
        // The kk pattern gives hours 1 to 24, as in EntryActivity.
        editText_tilldate.setText(sdf.format(calenderT.getTime()));
        till_date=calenderT.getTimeInMillis();
    }

    public void getMonth(long _month){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(_month);
        // Calendar.MONTH is zero-based, so a January time shows the month as 0.
        Toast.makeText(this, "Month: "+c.get(Calendar.DAY_OF_MONTH)+" / "+c.get(Calendar.MONTH)+" / "+c.get(Calendar.YEAR), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as EntryActivity.SavedDialog, except that insertInterest is called and only
     * MainActivity's refresh flag is set on dismiss.
     */
    private void SavedDialog(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final AppCompatButton button=dialog.findViewById(R.id.ok_btn);
        final CardView ok_btn_cardView=dialog.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar=dialog.findViewById(R.id.progressBar);
        final ImageView img_done=dialog.findViewById(R.id.done_img);
        final TextView saved_Text=dialog.findViewById(R.id.saved_text);
        saved_Text.setText("Saved Succesfully.");
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.MainActivityRefresh =1;
                EntryInterest.super.onBackPressed();
            }
        });
        // The stored row takes the customer from MainActivity's static fields. It uses the
        // creation-time date and the picked or default till_date.
        databaseHelper.insertInterest(MainActivity.cn_name,date,amount,remark,till_date,positionNo, MainActivity.cn_id);
        // Only onFinish acts: after 2600 ms the progress bar gives way to the done image, the text
        // and the OK button.
        new CountDownTimer(2600, 500) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
                img_done.setVisibility(View.VISIBLE);
                saved_Text.setVisibility(View.VISIBLE);
                ok_btn_cardView.setVisibility(View.VISIBLE);
            }
        }.start();
    }
    public void netoffline() {
        new AlertDialog.Builder(EntryInterest.this).setMessage(getString(R.string.no_interenet)).setNegativeButton(getString(R.string.ok), null).show();
    }
    public boolean networkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // False when there is no connectivity service or no active network, and true when the
        // active one is connected or connecting.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        // The save menu item follows the same path as the save button.
        if (id == R.id.save_id) {
            if (networkInfo())
                saveData();
            else
                netoffline();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
