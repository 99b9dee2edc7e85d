package com.drarinex.myaccounting.accounttransaction;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the transaction ViewActivity hands over (extra "position" is its id) on the same form as
 * EntryActivity, with the same checks. Saving runs only while a network is reported; it updates the
 * row with MainActivity.cn_name, raises the refresh flags and leaves the screen.
 */
public class EditActivity extends AppCompatActivity {
    AppCompatEditText editText_date, editText_returnDate, editText_amount, editText_remark, editText_rate;
    AppCompatButton btn_save;
    DatabaseHelper databaseHelper;
    Spinner spinnerRate;
    String[] rateOptionlist;
    /**
     * Stored keys in spinner order, as in EntryActivity.
     */
    String rateOption[] = {"Daily", "Monthly", "Yearly"};

    int position;
    long date;
    long return_date = 0;
    float rate = 0;
    int amount = 0;
    String remark;
    String rateType;

    Calendar calenderS = Calendar.getInstance();
    Calendar calenderR = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Transaction");
        }
        rateOptionlist = getResources().getStringArray(R.array.rateOptionArray);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        date = intent.getLongExtra("date", new Date().getTime());
        return_date = intent.getLongExtra("return_date", 0);
        int amountOrginal = intent.getIntExtra("amountOrginal", 0);
        float rateOrginal = intent.getFloatExtra("rate", 0);
        String remarkOrginal = intent.getStringExtra("remark");
        int rateOptPosition = intent.getIntExtra("rateOptPosition", 1);
        if (rateOptPosition < 0 || rateOptPosition >= rateOption.length)
            rateOptPosition = 1;
        rateType = rateOption[rateOptPosition];

        editText_date = findViewById(R.id.edit_date);
        editText_returnDate = findViewById(R.id.edit_returnDate);
        editText_amount = findViewById(R.id.edit_amount);
        editText_rate = findViewById(R.id.edit_rate);
        editText_remark = findViewById(R.id.edit_remark);
        spinnerRate = findViewById(R.id.edit_spinner);
        btn_save = findViewById(R.id.button_save);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rateOptionlist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRate.setAdapter(adapter);
        spinnerRate.setSelection(rateOptPosition);
        spinnerRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                rateType = rateOption[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The pickers open on the stored dates.
        calenderS.setTimeInMillis(date);
        calenderR.setTimeInMillis(return_date == 0 ? date : return_date);

        editText_date.setText(ConvertLongToStringDate(date));
        if (return_date != 0)
            editText_returnDate.setText(ConvertLongToStringDate(return_date));
        editText_amount.setText(String.valueOf(amountOrginal));
        if (rateOrginal != 0)
            editText_rate.setText(String.valueOf(rateOrginal));
        editText_remark.setText(remarkOrginal == null ? "" : remarkOrginal);

        databaseHelper = new DatabaseHelper(EditActivity.this);

        editText_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(EditActivity.this, sDateSetListener, calenderS.get(Calendar.YEAR),
                        calenderS.get(Calendar.MONTH), calenderS.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        editText_returnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditActivity.this, rDateSetListener,
                        calenderR.get(Calendar.YEAR), calenderR.get(Calendar.MONTH), calenderR.get(Calendar.DAY_OF_MONTH));
                // The return date can not be earlier than the transaction date.
                datePickerDialog.getDatePicker().setMinDate(date);
                datePickerDialog.show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * EntryActivity's checks: an empty rate is 0; the amount must be given and 0 < amount <=
     * 1000000000. Nothing is written when a check fails.
     */
    public void saveData() {
        remark = editText_remark.getText().toString().trim();

        if (editText_rate.getText().toString().trim().equals("")) {
            rate = 0;
        } else {
            rate = Float.parseFloat(editText_rate.getText().toString());
        }

        if (editText_amount.getText().toString().trim().equals("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Amount can not be empty.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            amount = Integer.parseInt(editText_amount.getText().toString());
            if (amount == 0 || amount > 1000000000) {
                Toast toast = Toast.makeText(getApplicationContext(), "0 < Amount < 1000000000.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                databaseHelper.updateData(position, MainActivity.cn_name, date, amount, rate, remark, return_date, rateType);
                Toast.makeText(getApplicationContext(), "Updated Succesfully.", Toast.LENGTH_SHORT).show();
                MainActivity.MainActivityRefresh = 1;
                AccountActivity.AccountActivityRefresh = 1;
                finish();
            }
        }
    }

    private DatePickerDialog.OnDateSetListener sDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calenderS.set(Calendar.YEAR, year);
            calenderS.set(Calendar.MONTH, month);
            calenderS.set(Calendar.DATE, day);
            date = calenderS.getTimeInMillis();
            editText_date.setText(ConvertLongToStringDate(date));
        }
    };

    private DatePickerDialog.OnDateSetListener rDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calenderR.set(Calendar.YEAR, year);
            calenderR.set(Calendar.MONTH, month);
            calenderR.set(Calendar.DATE, day);
            return_date = calenderR.getTimeInMillis();
            editText_returnDate.setText(ConvertLongToStringDate(return_date));
        }
    };

    public void netoffline() {
        new AlertDialog.Builder(EditActivity.this).setMessage(getString(R.string.no_interenet)).setNegativeButton(getString(R.string.ok), null).show();
    }

    public boolean networkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_id) {
            if (networkInfo())
                saveData();
            else
                netoffline();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String ConvertLongToStringDate(long _dateMiliSecond) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss", Locale.getDefault());
        return formatter.format(new Date(_dateMiliSecond));
    }
}
