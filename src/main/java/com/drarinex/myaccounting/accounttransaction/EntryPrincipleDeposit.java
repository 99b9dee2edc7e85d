/*
 * Records a principal deposit entry from an amount, an optional remark and a date picked within a
 * window around today. onCreate reads the position, a lower-bound date and the rate type from the
 * launching Intent, and turns them into day and month offsets that set the picker's upper bound. A
 * picked date that matches one already in the list shared with ViewActivity is refused, and the
 * picker opens again. Saving needs a network connection and a valid amount. It then stores the row
 * through DatabaseHelper, shows a timed success dialog, and on dismiss sets the refresh flags of
 * MainActivity and AccountActivity and leaves the screen.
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
import android.view.MenuInflater;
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
import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EntryPrincipleDeposit extends AppCompatActivity {
    AppCompatEditText editText_amount;
    AppCompatEditText editText_pddate;
    AppCompatEditText editText_remark;
    AppCompatButton btn_save;

    DatabaseHelper databaseHelper;
    String remark = "";
    /**
     * Holds the parsed amount; 0 also stands for input that failed to parse.
     */
    int amount = 0;
    /**
     * Time this screen was created, set once in onCreate and stored as the entry time, separate
     * from the picked deposit date in pd_date.
     */
    long date;
    boolean dateExistFlag = false;

    // dates that already have an entry, shared by ViewActivity
    private ArrayList<Long> pd_On_dateList = ViewActivity.pd_On_dateList;
    String rateType;
    int positionNo;

    /**
     * Epoch millis from the Intent, used as the picker's minimum date; 0 when the extra is absent.
     */
    long setminDate;
    int increaseDay;
    int increaseMonth;
    int thisMonth;
    int selectableMonth;
    int todayDay;
    int selectableDay;
    /**
     * Starts as now, is rebuilt each time the picker opens and then holds the picked date.
     */
    Calendar calenderT = Calendar.getInstance();
    Calendar calenders = Calendar.getInstance();
    /**
     * Defaults to the creation time and changes only when a date is accepted in updateLabels.
     */
    long pd_date = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_entry);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enter Amount Details");
        }
        Intent intent = getIntent();
        positionNo = intent.getIntExtra("position", 0);
        setminDate = intent.getLongExtra("date", 0);
        rateType = intent.getStringExtra("rateType");
        calenders.setTimeInMillis(setminDate);
        selectableDay = calenders.get(Calendar.DAY_OF_MONTH);
        selectableMonth = calenders.get(Calendar.MONTH);
        todayDay = calenderT.get(Calendar.DAY_OF_MONTH);
        thisMonth = calenderT.get(Calendar.MONTH);
        // rateType must be non-null here because equals is called on it. Example: min-date day 10
        // and today 20 take the else branch, so 31 - 20 + 10 = 21 days.
        if (rateType.equals("Yearly")) {
            if (selectableDay > todayDay) {
                increaseDay = selectableDay - todayDay;
            } else {
                increaseDay = 31 - todayDay;
                increaseDay = increaseDay + selectableDay;
            }
            // Example: min-date month 2 and current month 5 give 12 - 5 + 2 = 9 months ahead.
            if (selectableMonth > thisMonth) {
                increaseMonth = selectableMonth - thisMonth;
            } else {
                increaseMonth = 12 - thisMonth;
                increaseMonth = increaseMonth + selectableMonth;
            }
        } else if (rateType.equals("Monthly")) {
            if (selectableDay > todayDay) {
                increaseDay = selectableDay - todayDay;
            } else {
                increaseDay = 31 - todayDay;
                increaseDay = increaseDay + selectableDay;
            }
        }
        editText_amount = findViewById(R.id.edit_amount);
        editText_pddate = findViewById(R.id.edit_pdDate);
        editText_remark = findViewById(R.id.edit_remark);
        btn_save = findViewById(R.id.button_save);

        date = new Date().getTime();//get system date in mili second
        pd_date = date;

        databaseHelper = new DatabaseHelper(this);

        editText_pddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save goes ahead only when networkInfo reports a connected or connecting
                // network.
                if (networkInfo()) {
                    saveData();
                } else {
                    netoffline();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void saveData() {
        if (editText_amount.getText().toString().trim().equals("") || editText_pddate.getText().toString().trim().equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Amount and Date can not be empty.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            try {
                // Text too large for an int throws NumberFormatException as well, so it ends up as
                // 0 and is rejected below.
                amount = Integer.parseInt(editText_amount.getText().toString());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            remark = editText_remark.getText().toString();
            // Zero, values above 1000000000 and text that is no int (taken as 0) are rejected
            // before anything is stored.
            if (amount == 0 || amount > 1000000000) {
                Toast toast = Toast.makeText(getApplicationContext(), "0 < Amount < 1000000000.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The amount and remark are already copied into fields, so clearing the inputs
                // afterwards does not change what SavedDialog stores.
                SavedDialog(this);
                editText_amount.setText("");
                editText_pddate.setText("");
            }
        }
    }

    private void showDateDialog() {
        // matchDate only ever sets this flag, so it must be cleared before each new pick.
        dateExistFlag = false;
        // A fresh "now" keeps the offsets from piling onto a previously picked date when the
        // dialog reopens.
        calenderT = Calendar.getInstance();
        if (rateType.equals("Yearly")) {
            calenderT.add(Calendar.MONTH, increaseMonth);
            calenderT.add(Calendar.DAY_OF_MONTH, increaseDay);
        } else if (rateType.equals("Monthly")) {
            calenderT.add(Calendar.DAY_OF_MONTH, increaseDay);
        }

        DatePickerDialog spinnerDatePickerDialog = new DatePickerDialog(this, sDateSetListener, calenderT.get(Calendar.YEAR), calenderT.get(Calendar.MONTH), calenderT.get(Calendar.DAY_OF_MONTH));
        // The minimum is the Intent date and the maximum is today plus the offsets from onCreate.
        spinnerDatePickerDialog.getDatePicker().setMinDate(calenders.getTimeInMillis());
        spinnerDatePickerDialog.getDatePicker().setMaxDate(calenderT.getTimeInMillis());
        spinnerDatePickerDialog.show();
    }

    private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int day) {
            // Only the date fields change, so the picked date keeps the current time of day from
            // Calendar.getInstance.
            calenderT.set(Calendar.YEAR, year);
            calenderT.set(Calendar.MONTH, month);
            calenderT.set(Calendar.DAY_OF_MONTH, day);
            // A clash reopens the picker, so the user keeps picking until a free date is chosen or
            // the dialog is closed.
            if (matchDate()) {
                Toast toast = Toast.makeText(EntryPrincipleDeposit.this, "Entry already exist in this date.", Toast.LENGTH_LONG);
                toast.show();
                showDateDialog();
            } else {
                updateLabels();
            }
        }
    };

    private void updateLabels() {
        // kk gives hours 01-24, so midnight shows as 24.
        String myFormat = "dd/MM/yyyy kk:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        editText_pddate.setText(sdf.format(calenderT.getTime()));
        pd_date = calenderT.getTimeInMillis();
    }

    private boolean matchDate() {
        long epochDate;
        Calendar calendarT2;
        int sizeLength = pd_On_dateList.size();
        // Compares only day, month and year, so any existing entry on the same calendar day counts
        // as a clash whatever its time. Any match sets the flag.
        for (int i = 0; i < sizeLength; i++) {
            epochDate = pd_On_dateList.get(i);
            calendarT2 = Calendar.getInstance();
            calendarT2.setTimeInMillis(epochDate);
            if (calendarT2.get(Calendar.DAY_OF_MONTH) == calenderT.get(Calendar.DAY_OF_MONTH) && calendarT2.get(Calendar.MONTH) == calenderT.get(Calendar.MONTH) && calendarT2.get(Calendar.YEAR) == calenderT.get(Calendar.YEAR)) {
                dateExistFlag = true;
            }
        }
        return dateExistFlag;
    }

    private void SavedDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.success_dialog);
        // The dialog cannot be cancelled by touch or back, so only the OK button closes it, and
        // that button is shown only when the timer finishes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        AppCompatButton button = dialog.findViewById(R.id.ok_btn);
        final CardView ok_btn_cardView = dialog.findViewById(R.id.ok_cardView);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        final ImageView img_done = dialog.findViewById(R.id.done_img);
        final TextView saved_Text = dialog.findViewById(R.id.saved_text);
        saved_Text.setText("Saved Succesfully.");
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();
        // Dismissing marks both lists for refresh and then leaves this screen through the default
        // back handling.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.MainActivityRefresh = 1;
                AccountActivity.AccountActivityRefresh = 1;
                EntryPrincipleDeposit.super.onBackPressed();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
//      Insert data in database table.
        databaseHelper.insertPDData(MainActivity.cn_name, date, amount, remark, pd_date, positionNo, MainActivity.cn_id);

        // Countdown
        CountDownTimer countDownTimer = new CountDownTimer(2600, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.INVISIBLE);
                img_done.setVisibility(View.VISIBLE);
                saved_Text.setVisibility(View.VISIBLE);
                ok_btn_cardView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    //No Internet Avaiable Method
    public void netoffline() {
        // Has only a dismiss button, so the user must tap save again once connected.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.no_interenet));
        builder.setNegativeButton(getString(R.string.ok), null);
        builder.show();
    }

    //Check Internet Available Method
    public boolean networkInfo() {
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivity != null) {
            activeNetwork = connectivity.getActiveNetworkInfo();
        }
        // False when there is no service or no active network, or when that network is neither
        // connected nor connecting.
        return (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
    }

    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu save item runs the same network check and save as the button.
        if (id == R.id.save_id) {
            if (networkInfo()) {
                saveData();
            } else {
                netoffline();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
