package com.drarinex.myaccounting.accounttransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.util.Date;

/**
 * Edits the transaction ViewActivity hands over (extra "position" is its id) on EntryActivity's
 * form, with its pickers, menu and network check. Saving makes the same checks; it updates the row
 * with MainActivity.cn_name, raises the refresh flags and leaves the screen.
 */
public class EditActivity extends EntryActivity {

    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Edit Transaction");
        }

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        date = intent.getLongExtra("date", new Date().getTime());
        return_date = intent.getLongExtra("return_date", 0);
        float rateOrginal = intent.getFloatExtra("rate", 0);
        String remarkOrginal = intent.getStringExtra("remark");
        int rateOptPosition = intent.getIntExtra("rateOptPosition", 1);
        if (rateOptPosition < 0 || rateOptPosition >= rateOption.length)
            rateOptPosition = 1;
        rateType = rateOption[rateOptPosition];
        spinnerRate.setSelection(rateOptPosition);

        // The pickers open on the stored dates.
        calenderS.setTimeInMillis(date);
        calenderR.setTimeInMillis(return_date == 0 ? date : return_date);

        editText_date.setText(ConvertLongToStringDate(date));
        if (return_date != 0)
            editText_returnDate.setText(ConvertLongToStringDate(return_date));
        editText_amount.setText(String.valueOf(intent.getIntExtra("amountOrginal", 0)));
        if (rateOrginal != 0)
            editText_rate.setText(String.valueOf(rateOrginal));
        editText_remark.setText(remarkOrginal == null ? "" : remarkOrginal);
    }

    /**
     * EntryActivity's checks: an empty rate is 0; the amount must be given and 0 < amount <=
     * 1000000000. Nothing is written when a check fails.
     */
    @Override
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
            try {
                amount = Integer.parseInt(editText_amount.getText().toString());
            } catch (NumberFormatException e) {
                amount = 0;
            }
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
}
