/*
 * Shows a date in a TextView and opens a DatePickerDialog when it is tapped, writing the chosen
 * day into the shared calender field. updateLabel2 runs at startup and after every pick, and it
 * resets calender to a fixed year, month and day before displaying it. updateLabel instead
 * computes a whole-day difference between the moment the screen was created and the day held in
 * calender.
 */
package com.drarinex.myaccounting;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Testing extends AppCompatActivity {
         TextView textView;
         Date date,startDate;
         /**
          * Shared by the picker listener, the dialog's initial values and both label methods.
          */
         Calendar calender =Calendar.getInstance();
         private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
             @Override
             public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                 calender.set(Calendar.YEAR, year);
                 // The picker passes a zero-based month, which matches what Calendar.MONTH
                 // expects.
                 calender.set(Calendar.MONTH, month);
                 calender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                 updateLabel2();
             }
         };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Captured once at creation; updateLabel measures against this instant.
        date = Calendar.getInstance().getTime();
        textView = findViewById(R.id.testing_id);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            startDate = simpleDateFormat.parse("10/02/2020");
        } catch (ParseException e) {
            e.printStackTrace();
        }


        updateLabel2();
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String  today = simpleDateFormat2.format(new Date());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on whatever date calender currently holds, which after
                // updateLabel2 is its fixed date.
                new DatePickerDialog(Testing.this,
                        mDateSetListener,
                        calender.get(Calendar.YEAR),
                        calender.get(Calendar.MONTH),
                        calender.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
        try {
            // Formatting and then reparsing with a date-only pattern drops the time of day,
            // leaving midnight of the chosen day.
            Date tdate = sdf.parse(sdf.format(calender.getTime()));
            long difference = (date.getTime() -tdate.getTime());
            // toDays truncates toward zero: a creation time 2 days and 15 hours after that
            // midnight gives 2, and a chosen day later than creation gives zero or a negative
            // count.
            long dayDifference = TimeUnit.MILLISECONDS.toDays(difference);
            textView.setText("" + dayDifference);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void updateLabel2() {
        calender.set(Calendar.YEAR,2020);
        // Calendar months are zero-based, so 2 is the third month; the time of day already in
        // calender is kept.
        calender.set(Calendar.MONTH,2);
        calender.set(Calendar.DATE,10);
        // Date.toString prints the instant in the default time zone using its own fixed format,
        // not the device locale's.
        textView.setText(String.valueOf(calender.getTime()));


    }
}
