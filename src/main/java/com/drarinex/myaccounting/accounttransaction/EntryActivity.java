/*
 * Lets the user record one account transaction: a date, an optional return date, an amount, an
 * interest rate with a daily, monthly or yearly period, and a remark. Each field change is kept in
 * activity fields, and the save button or the menu save item calls saveData only when a network is
 * connected or connecting. saveData checks the amount and then calls SavedDialog. SavedDialog
 * writes the row through DatabaseHelper, using the customer name and id held in static fields of
 * MainActivity, and shows a progress dialog. Closing that dialog sets refresh flags on
 * MainActivity and AccountActivity and leaves the screen.
 */
package com.drarinex.myaccounting.accounttransaction;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EntryActivity extends AppCompatActivity {
    AppCompatEditText editText_date,editText_returnDate,editText_amount,editText_remark,editText_rate;
    AppCompatButton btn_save;
    DatabaseHelper databaseHelper;
    Spinner spinnerRate;
    /**
     * gave_got is copied unchanged from the "gave_got" intent extra and stored with the row; name
     * is filled from MainActivity.cn_name at save time.
     */
    String gave_got,remark,name;
    String[]rateOptionlist;
    /**
     * The English values stored in the database, chosen by spinner position, while the spinner
     * shows the labels from rateOptionArray, so both lists must keep the same order of three
     * entries.
     */
    String rateOption[]={"Daily","Monthly","Yearly"};



    /**
     * Entry date in epoch milliseconds; it starts at now and is replaced when a date is picked.
     */
    long date;
    /**
     * Stays 0 when no return date is picked.
     */
    long return_date=0;
    float rate=0;
    int amount=0;
    /**
     * Defaults to "Monthly" to match the spinner's initial selection of position 1.
     */
    String rateType=rateOption[1];

    Date setminDate=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Transaction");
        }
        rateOptionlist=getResources().getStringArray(R.array.rateOptionArray);
        gave_got=getIntent().getStringExtra("gave_got");

        editText_date=findViewById(R.id.edit_date);
        editText_returnDate=findViewById(R.id.edit_returnDate);
        editText_amount=findViewById(R.id.edit_amount);
        editText_rate=findViewById(R.id.edit_rate);
        editText_remark=findViewById(R.id.edit_remark);

        spinnerRate=findViewById(R.id.edit_spinner);

        spinnerRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The selected position indexes rateOption, so the stored value is the English
                // word even when the shown label is translated.
                rateType=rateOption[i];
                spinnerRate.setSelection(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,rateOptionlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRate.setAdapter(adapter);
        // Position 1 agrees with the default rateType, so saving without touching the spinner
        // stores "Monthly".
        spinnerRate.setSelection(1);


        date= new Date().getTime();

        editText_date.setText(ConvertLongToStringDate(date));

        btn_save=findViewById(R.id.button_save);

        databaseHelper=new DatabaseHelper(EntryActivity.this);



        editText_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on calenderS, which holds the time this activity was created
                // until a date is picked, and then holds the last picked day.
                new DatePickerDialog(EntryActivity.this,sDateSetListener,calenderS.get(Calendar.YEAR),
                        calenderS.get(Calendar.MONTH),calenderS.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

       editText_returnDate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(date);
               DatePickerDialog datePickerDialog=new DatePickerDialog(EntryActivity.this,rDateSetListener,
                       calenderR.get(Calendar.YEAR),calenderR.get(Calendar.MONTH),calenderR.get(Calendar.DAY_OF_MONTH));
               // The smallest return date offered is the current entry date, so the return date
               // cannot fall before it.
               datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
               datePickerDialog.show();
           }
       });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is saved only while a network is connected or connecting; otherwise an
                // alert is shown and nothing is written.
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


            // Depends on MainActivity.cn_name, and MainActivity.cn_id used at insert time, being
            // set before this screen opens.
            name= MainActivity.cn_name;

            remark=editText_remark.getText().toString().trim();

            // A blank rate is stored as 0; otherwise the untrimmed text is parsed as a float.
            if (editText_rate.getText().toString().trim().equals("")){
                rate=0;
            }else {
                rate= Float.parseFloat(editText_rate.getText().toString());
           }

           if (editText_amount.getText().toString().trim().equals("")){
               Toast toast = Toast.makeText(getApplicationContext(), "Amount can not be empty.", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();

           }else {
               try {
                   amount = Integer.parseInt(editText_amount.getText().toString());
               } catch (NumberFormatException e) {
                   amount = 0;
               }
               // Zero, anything above 1000000000 and text that is no int (taken as 0) are refused
               // with a toast, and no row is written.
               if (amount==0 || amount>1000000000){
                   Toast toast = Toast.makeText(getApplicationContext(), "0 < Amount < 1000000000.", Toast.LENGTH_SHORT);
                   toast.setGravity(Gravity.CENTER, 0, 0);
                   toast.show();
               }else {
                   // SavedDialog inserts the row before it returns, so the text boxes below are
                   // cleared only after the values are stored. The date, return_date and rateType
                   // fields keep their values.
                   SavedDialog(this);
                   editText_date.setText("");
                   editText_returnDate.setText("");
                   editText_amount.setText("");
                   editText_rate.setText("");
                   editText_remark.setText("");
               }
             }
    }
    /**
     * Shared by the pickers and their listeners; each picker reopens on the last day chosen for
     * its field.
     */
    Calendar calenderS = Calendar.getInstance();
    Calendar calenderR = Calendar.getInstance();

    private DatePickerDialog.OnDateSetListener sDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based like Calendar.MONTH, so they are copied unchanged.
            // The hour, minute and second stay as they were when the calendar was created.
            calenderS.set(Calendar.YEAR,year);
            calenderS.set(Calendar.MONTH,month);
            calenderS.set(Calendar.DATE,day);

            updateLabels();
        }
    };
    private DatePickerDialog.OnDateSetListener rDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calenderR.set(Calendar.YEAR,year);
            calenderR.set(Calendar.MONTH,month);
            calenderR.set(Calendar.DATE,day);

            updateLabelr();
        }
    };
    private void updateLabels(){
        // The pattern letter kk gives hours 1 to 24, so a time just after midnight shows as 24
        // rather than 00.
        String myFormat ="dd/MM/yyyy kk:mm:ss";
        SimpleDateFormat sdf=new SimpleDateFormat(myFormat, Locale.getDefault());
        editText_date.setText(sdf.format(calenderS.getTime()));
        // The picked day becomes the entry date that is saved and that sets the return picker's
        // minimum.
        date=calenderS.getTimeInMillis();
    }
    private void updateLabelr(){
        String myFormat ="dd/MM/yyyy kk:mm:ss";
        SimpleDateFormat sdf=new SimpleDateFormat(myFormat, Locale.getDefault());
        editText_returnDate.setText(sdf.format(calenderR.getTime()));
        return_date=calenderR.getTimeInMillis();
    }

    /**
     * Shows a success dialog with a progress bar, writes the row, then shows the done image, the
     * text and the OK button after a fixed delay. The OK button closes the dialog and leaves the
     * activity.
     */
    private void SavedDialog(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.setContentView(R.layout.success_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel paths off, the OK button is the only way to close the dialog and reach
        // the dismiss listener.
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
                // The flags ask the other screens to reload. super.onBackPressed then closes this
                // activity.
                MainActivity.MainActivityRefresh =1;
                AccountActivity.AccountActivityRefresh = 1;
                EntryActivity.super.onBackPressed();
            }
        });
        // The insert runs right away on the calling thread. The timer below only delays what the
        // user sees.
        databaseHelper.insertAccount(name,date,amount,rate,remark,gave_got, MainActivity.cn_id,return_date,rateType);
         // Ticks are ignored. After 2600 ms the progress bar is hidden and the result views and OK
         // button are shown.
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
        new AlertDialog.Builder(EntryActivity.this).setMessage(getString(R.string.no_interenet)).setNegativeButton(getString(R.string.ok), null).show();
    }
    public boolean networkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        // True only when an active network exists and is connected or connecting. With no
        // connectivity service, the result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        // The menu save item goes through the same network check and save path as the save button.
        if (id == R.id.save_id) {
            if (networkInfo())
                saveData();
            else
                netoffline();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Formats epoch milliseconds with the same dd/MM/yyyy kk:mm:ss pattern used when a date is
     * picked.
     */
    public String ConvertLongToStringDate(long _dateMiliSecond){

        Date date=new Date(_dateMiliSecond);
        String myFormat="dd/MM/yyyy kk:mm:ss";
        SimpleDateFormat formatter=new SimpleDateFormat(myFormat, Locale.getDefault());
        return formatter.format(date);
    }

}
