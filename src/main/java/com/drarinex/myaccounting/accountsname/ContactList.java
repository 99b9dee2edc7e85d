/*
 * Builds the add-customer form in onCreate: it binds the views, wires the list tap and the save
 * button, and either fills the contact list at once or asks for READ_CONTACTS with request code
 * 100. The answer to that request arrives in onRequestPermissionsResult, which fills the list
 * after a grant. contactName and contactNumber are parallel lists filled together by loadContacts,
 * so one row index picks a matching name and number. Saving first passes networkInfo, then writes
 * a row through DatabaseHelper, sets AccountActivity.AccountActivityRefresh to 1 and finishes.
 */
package com.drarinex.myaccounting.accountsname;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.drarinex.myaccounting.DatabaseHelper;
import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.adapters.ContactAdapter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adds a customer account. The phone's contacts are listed once READ_CONTACTS is granted, and
 * tapping one fills the form; name, mobile and address can also be typed. Saving needs a name and
 * runs only while a network is reported.
 */
public class ContactList extends AppCompatActivity {

    EditText nameET, mobileET, addressET;
    Button save_button;
    ListView listView;
    /**
     * Parallel to contactNumber: index i in both comes from the same cursor row. Both lists are
     * handed to ContactAdapter, so a list position maps straight into them.
     */
    ArrayList<String> contactName = new ArrayList<>();
    ArrayList<String> contactNumber = new ArrayList<>();
    DatabaseHelper databaseHelper;
    GetPermission getPermission = new GetPermission();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Customer");
        }

        databaseHelper = new DatabaseHelper(this);

        nameET = findViewById(R.id.contact_name_edit);
        mobileET = findViewById(R.id.contact_mobile_edit);
        addressET = findViewById(R.id.contact_address_edit);
        save_button = findViewById(R.id.contact_save_button);
        listView = findViewById(R.id.contact_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position i indexes both lists, which stay the same length because
                // loadContacts adds to each once per row. The address field is left as typed.
                nameET.setText(contactName.get(i));
                mobileET.setText(contactNumber.get(i));
            }
        });

        // With the permission already granted, the list loads now. Otherwise request code 100 must
        // match the check in onRequestPermissionsResult, which loads the list after a grant.
        if (getPermission.checkPermissionForContact(this)) {
            loadContacts();
        } else {
            getPermission.requestPermissionForContact(this, 100);
        }

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked on each tap; with no active network the dialog shows and
                // nothing is saved.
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
     * Reads every phone number with its contact's display name, sorted by name.
     */
    private void loadContacts() {
        // Cleared first so that calling it again rebuilds the list rather than appending, which
        // keeps the two lists at equal length.
        contactName.clear();
        contactNumber.clear();
        // One row per phone number, not per contact, so a contact with two numbers appears twice,
        // once with each.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (cursor.moveToNext()) {
                String name = cursor.getString(nameIndex);
                String number = cursor.getString(numberIndex);
                // A null name or number becomes an empty string, so both lists get an entry for
                // every row and stay aligned.
                contactName.add(name == null ? "" : name);
                contactNumber.add(number == null ? "" : number);
            }
            cursor.close();
        }
        // The adapter is set even when the cursor is null, and the list then shows empty.
        listView.setAdapter(new ContactAdapter(this, contactName, contactNumber));
    }

    private void saveData() {
        String name = nameET.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and nothing is
        // written. Mobile and address may be empty.
        if (name.equals("")) {
            Toast.makeText(ContactList.this, "Please Enter Name.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new account starts with the current time and amount 0.
        databaseHelper.insertAccountName(name, new Date().getTime(), 0,
                mobileET.getText().toString().trim(), addressET.getText().toString().trim());
        Toast.makeText(ContactList.this, "Account Added.", Toast.LENGTH_SHORT).show();
        // Sets the shared refresh flag to 1, the same flag the update and delete screens raise
        // after they write.
        AccountActivity.AccountActivityRefresh = 1;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty result array, as when the request is cancelled, is treated like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, "Contact permission not granted.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void netoffline() {
        new AlertDialog.Builder(ContactList.this).setMessage(getString(R.string.no_interenet)).setNegativeButton(getString(R.string.ok), null).show();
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
