/*
 * Edits or deletes the account whose fields MainActivity holds in static cn_ values, which must be
 * set before this screen opens. onCreate copies those values into the form and finds the account's
 * stored date by scanning DatabaseHelper.getAccountName for the matching cn_id. updateData writes
 * the name, mobile and address with that date, and deleteData removes the account by cn_id. Both
 * raise AccountActivity.AccountActivityRefresh and finish; deletion first asks for confirmation
 * and runs the network check again on its Yes button.
 */
package com.drarinex.myaccounting.accountsname;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accounttransaction.MainActivity;
import com.drarinex.myaccounting.datamodal.AccountNameModal;

import java.util.ArrayList;

/**
 * Shows the open account (MainActivity's cn_id, cn_name, cn_mobile, cn_address) and lets the user
 * change its name, mobile and address, or delete it with its transactions, deposits and interest
 * entries. Either runs only while a network is reported and returns to the home screen.
 */
public class ViewCustomerAccount extends AppCompatActivity {

    EditText nameET, mobileET, addressET;
    Button update_button, delete_button;
    DatabaseHelper databaseHelper;
    /**
     * Stored date of the open account. It stays 0 if no row from getAccountName has
     * MainActivity.cn_id, and updateData then writes that 0 back.
     */
    long cn_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_customer_account);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Customer Account");
        }

        databaseHelper = new DatabaseHelper(this);

        nameET = findViewById(R.id.account_name_edit);
        mobileET = findViewById(R.id.account_mobile_edit);
        addressET = findViewById(R.id.account_address_edit);
        update_button = findViewById(R.id.account_update_button);
        delete_button = findViewById(R.id.account_delete_button);

        nameET.setText(MainActivity.cn_name);
        mobileET.setText(MainActivity.cn_mobile);
        addressET.setText(MainActivity.cn_address);

        // The update keeps the date the account already has.
        ArrayList<AccountNameModal> accountNameList = databaseHelper.getAccountName();
        // Reads every account to find one id, so the cost grows with the number of accounts; a
        // later match would overwrite an earlier one.
        for (AccountNameModal modal : accountNameList) {
            if (modal.getCn_id() == MainActivity.cn_id) {
                cn_date = modal.getDate();
            }
        }

        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked on each tap; offline, the dialog shows and the data is
                // left unchanged.
                if (networkInfo())
                    updateData();
                else
                    netoffline();
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ViewCustomerAccount.this)
                        .setIcon(R.drawable.ic_delete_black_24dp)
                        .setTitle("Delete Confirmation...")
                        .setMessage("Delete this account with all its transactions?")
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The check runs when Yes is pressed, not when the delete button
                                // is. A network lost while the dialog is open therefore still
                                // blocks the deletion.
                                if (networkInfo())
                                    deleteData();
                                else
                                    netoffline();
                            }
                        }).setNegativeButton(getString(R.string.no), null)
                        .show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void updateData() {
        String name = nameET.getText().toString().trim();
        // A trimmed empty name stops the update before anything is written; mobile and address may
        // be empty.
        if (name.equals("")) {
            Toast.makeText(ViewCustomerAccount.this, "Please Enter Name.", Toast.LENGTH_SHORT).show();
            return;
        }
        String mobile = mobileET.getText().toString().trim();
        String address = addressET.getText().toString().trim();
        // cn_date is passed so the account's own date is written back unchanged with the edited
        // fields.
        databaseHelper.updateNameData(MainActivity.cn_id, name, cn_date, mobile, address);
        Toast.makeText(ViewCustomerAccount.this, "Account Updated.", Toast.LENGTH_SHORT).show();
        AccountActivity.AccountActivityRefresh = 1;
        finish();
    }

    private void deleteData() {
        // Runs only from the dialog's Yes button, after the network check has passed.
        databaseHelper.deleteNameData(MainActivity.cn_id);
        Toast.makeText(ViewCustomerAccount.this, "Account Deleted.", Toast.LENGTH_SHORT).show();
        AccountActivity.AccountActivityRefresh = 1;
        finish();
    }

    public void netoffline() {
        new AlertDialog.Builder(ViewCustomerAccount.this).setMessage(getString(R.string.no_interenet)).setNegativeButton(getString(R.string.ok), null).show();
    }

    /**
     * Returns true while the active network is connected or connecting. A null ConnectivityManager
     * or no active network gives false.
     */
    public boolean networkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
