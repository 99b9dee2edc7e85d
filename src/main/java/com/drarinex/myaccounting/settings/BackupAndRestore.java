/*
 * Copies the app's database file, myaccounting.db from getDatabasePath, to and from a shared
 * storage folder named Interest Book, and deletes those copies. Clicks set up in onCreate lead
 * through confirmation dialogs to exportData, importData and deleteBackup. On Android 10 and above
 * the copy lives in Documents/Interest Book and is found through MediaStore rows matched by
 * relative path and display name. On Android 9 and below it is a plain File under
 * Pictures/Interest Book, and a storage permission check comes first; a missing permission is
 * requested with code 400, 500 or 600, which onRequestPermissionsResult maps back to the matching
 * action.
 */
package com.drarinex.myaccounting.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.drarinex.myaccounting.GetPermission;
import com.drarinex.myaccounting.LocaleHelper;
import com.drarinex.myaccounting.R;
import com.drarinex.myaccounting.accountsname.AccountActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupAndRestore extends AppCompatActivity {
    /**
     * dbname is both the live database name under getDatabasePath and the name of the backup copy,
     * so export, import and the Android 10+ lookups only find each other's files while this single
     * value is shared.
     */
    String dbname = "myaccounting.db";
    String newdbname = "InterestBook.book";
    LinearLayout backup, restore, delete;
    /**
     * Holds this activity; the permission requests cast it back to Activity.
     */
    Context context = this;
    AppCompatTextView backupText, restoreText;

    /**
     * The request codes handed to it (400, 500, 600) are the values onRequestPermissionsResult
     * dispatches on, so a new action needs its own code in both places.
     */
    GetPermission getPermission = new GetPermission();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_restore);

        /*
         * set activity portrait mode
         * */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*
         * initialize toolbar
         * */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Backup and Restore Offline");
        }

        /*
         * initialize shared preference
         * */
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        /*
         * initialize view
         * */
        delete = findViewById(R.id.delete_id);
        backup = findViewById(R.id.backup_id);
        restore = findViewById(R.id.restore_id);
        backupText = findViewById(R.id.backup_text);
        restoreText = findViewById(R.id.restore_text);

        /*
         * if device android is above 9.0
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backupText.setText(getString(R.string.backup_text_Q));
        } else {
            backupText.setText(getString(R.string.backup_text_P));
        }


        /*
         * when click backup
         * create backup
         * */
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * if device android is 9.0 or below
                 * storage permission is needed first
                 * */
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (getPermission.checkPermissionForExternalStorage(BackupAndRestore.this)) {

                        // The dialog has only the negative button labelled Backup, so dismissing
                        // it any other way runs nothing.
                        new AlertDialog.Builder(BackupAndRestore.this).setMessage("Backup will be Saved in internal memory.\nAre you sure?").setNegativeButton("Backup", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exportData();
                            }
                        }).show();
                    } else {
                        // With code 400, onRequestPermissionsResult calls exportData directly once
                        // granted, without this confirmation dialog.
                        getPermission.requestPermissionForExternalStorage((Activity) context, 400);
                    }
                } else {
                    new AlertDialog.Builder(BackupAndRestore.this).setMessage("Backup will be Saved in internal memory.\nAre you sure?").setNegativeButton("Backup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exportData();
                        }
                    }).show();
                }
            }
        });


        /*
         * when click restore
         * restore backup
         * */
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (getPermission.checkPermissionForExternalStorage(BackupAndRestore.this)) {
                        new AlertDialog.Builder(BackupAndRestore.this).setMessage("Backup will be restore from internal memory.\nAre you sure?").setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                importData();
                            }
                        }).show();
                    } else {
                        // With code 500, a grant leads back to the same restore confirmation
                        // rather than straight to importData.
                        getPermission.requestPermissionForExternalStorage((Activity) context, 500);
                    }
                } else {
                    new AlertDialog.Builder(BackupAndRestore.this).setMessage("Backup will be restore from Documents.\nAre you sure?").setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            importData();
                        }
                    }).show();
                }
            }
        });

        /*
         * when click delete
         * delete all backups
         * */
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete checks storage permission on every Android version; with code 600 a later
                // grant calls deleteBackup directly.
                if (getPermission.checkPermissionForExternalStorage(BackupAndRestore.this)) {
                    new AlertDialog.Builder(BackupAndRestore.this).setMessage("All backup will be delete.\nAre you sure?").setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteBackup();
                        }
                    }).show();
                } else {
                    getPermission.requestPermissionForExternalStorage((Activity) context, 600);
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by what LocaleHelper.onAttach returns before the activity
        // uses it, so the getString calls in onCreate resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /*
     * export data to the backup file
     * */
    private void exportData() {
        // On Android 10+ only resolver and fileUri get set, and below that only backupDB; the copy
        // step repeats the same version check, so each branch reads only the variables its own
        // branch assigned.
        ContentResolver resolver = null;
        Uri fileUri = null;
        File backupDB = null;

        /*
         * if device os is Android 10 or above
         * delete the old backup, when there is a database to replace it
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri docUri = MediaStore.Files.getContentUri("external");
            String relativePath = Environment.DIRECTORY_DOCUMENTS + File.separator
                    + "Interest Book" + File.separator;
            // The trailing separator is part of the compared string, so only rows whose relative
            // path is exactly Documents/Interest Book/ match.
            String[] selectionArgs = new String[]{relativePath};
            @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(docUri, null,
                    MediaStore.Files.FileColumns.RELATIVE_PATH + "=?", selectionArgs, null);
            // The old copy is removed only when a live database exists, so pressing backup with no
            // database keeps the previous backup; the loop stops at the first row named dbname.
            if (cursor.getCount() != 0 && context.getDatabasePath(dbname).exists()) {
                while (cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    if (cursor.getString(nameIndex).equals(dbname)) {
                        int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        long id = cursor.getLong(idIndex);
                        Uri uri = ContentUris.withAppendedId(docUri, id);
                        // Removing the old row first leaves one file named dbname in the folder,
                        // which is what importData's first-match lookup expects to find.
                        getContentResolver().delete(uri, null, null);
                        break;
                    }
                }
            }
            cursor.close();

            /*
             * setup the new file for backup
             * */
            resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, dbname);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator
                    + "Interest Book" + File.separator);
            // insert returns the Uri of a new, empty entry that the copy step opens for writing;
            // the catch below deletes it again if copying fails.
            fileUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

        } else {
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "Interest Book");

            // The mkdirs result is not checked; if the folder cannot be made, opening the
            // FileOutputStream throws and the catch shows Backup Failed.
            if (!direct.exists())
                direct.mkdirs();

            backupDB = new File(direct, dbname);
        }
        /*
         * locate location of the data base file(original file)
         * */
        File currentDB = context.getDatabasePath(dbname);

        /*
         * export database from location currentDB to backupDB
         * */
        try {
            // A missing database file makes this throw FileNotFoundException, an IOException, so
            // the catch runs and on Android 10+ removes the entry just inserted.
            FileInputStream inputStream = new FileInputStream(currentDB);
            OutputStream outputStream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream = resolver.openOutputStream(fileUri);
            } else {
                outputStream = new FileOutputStream(backupDB);
            }
            // Copies in 1024-byte chunks until read returns -1; a 2,500-byte database, for
            // example, is written as 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            /*
             * close streams
             * */
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            new AlertDialog.Builder(this).setMessage("Backuped Succesfully").setNegativeButton("OK", null).show();
        } catch (IOException e) {
            // Only the MediaStore entry is cleaned up; fileUri is non-null only when the Android
            // 10+ branch inserted it, which also means resolver was set there.
            if (fileUri != null) resolver.delete(fileUri, null, null);
            new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
        }
    }


    /**
     * Restores by overwriting the live database file with the backup; the Android 9 branch copies
     * inside its own else block, while the Android 10+ copy runs after it using the fileUri found
     * by the query.
     */
    private void importData() {
        File backupDB;
        /*
         * locate location of the data base file(original file)
         * */
        File currentDB = context.getDatabasePath(dbname);

        /*
         *  if device os is Android 10 or above
         *  initialize Uri of the backup
         * */
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri docUri = MediaStore.Files.getContentUri("external");
            String relativePath = Environment.DIRECTORY_DOCUMENTS + File.separator
                    + "Interest Book" + File.separator;
            String[] selectionArgs = new String[]{relativePath};
            @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(docUri, null,
                    MediaStore.Files.FileColumns.RELATIVE_PATH + "=?", selectionArgs, null);
            // An empty folder ends the restore here with Backup Not Exists; a non-empty folder
            // with no entry named dbname leaves fileUri null and later shows Backup Not Found.
            // instead.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                    if (cursor.getString(nameIndex).equals(dbname)) {
                        int idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                        long id = cursor.getLong(idIndex);
                        fileUri = ContentUris.withAppendedId(docUri, id);
                        break;
                    }
                }
            } else {
                new AlertDialog.Builder(this).setMessage("Backup Not Exists").setNegativeButton("OK", null).show();
                cursor.close();
                return;
            }
            cursor.close();
        } else {
            File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "Interest Book");

            // The folder is created even on this read-only path; backupDB.exists() then decides
            // between copying and Backup Not Found.
            if (!direct.exists())
                direct.mkdirs();
        /*
         * locate the backup file
         * */
            backupDB = new File(direct, dbname);

        /*
         * import database from location backupDB to currentDB
         * */
            if (backupDB.exists()) {
                try {
                    InputStream inputStream = new FileInputStream(backupDB);
                    // Opening FileOutputStream truncates currentDB, so the database is replaced
                    // byte for byte by the backup rather than merged with it.
                    FileOutputStream outputStream = new FileOutputStream(currentDB);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                /*
                 * close streams
                 * */
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();

                    new AlertDialog.Builder(this).setMessage("Backup Restored Succesfully").setNegativeButton("OK", null).show();
                    // Set to 1 only after a finished copy, never on the failure or not-found
                    // branches.
                    AccountActivity.AccountActivityRefresh = 1;
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    new AlertDialog.Builder(this).setMessage("Fail to import.").setNegativeButton("OK", null).show();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    new AlertDialog.Builder(this).setMessage("Fail to import.").setNegativeButton("OK", null).show();
                }
            } else {
                new AlertDialog.Builder(this).setMessage("Backup Not Found.").setNegativeButton("OK", null).show();
            }
        }

        /*
         * if os android is 10 or above then import
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            /*
             * if uri not null then import
             * */
            if (fileUri != null) {
                // openInputStream reads the MediaStore entry matched above; the copy and success
                // handling mirror the Android 9 branch.
                try {
                    InputStream inputStream = getContentResolver().openInputStream(fileUri);
                    FileOutputStream outputStream = new FileOutputStream(currentDB);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                /*
                 * close streams
                 * */
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    new AlertDialog.Builder(this).setMessage("Backup Restored Succesfully").setNegativeButton("OK", null).show();
                    // Same flag as the other restore branch, again set only after the copy
                    // completes.
                    AccountActivity.AccountActivityRefresh = 1;
                } catch (IOException e) {
                    new AlertDialog.Builder(this).setMessage("Fail to import.").setNegativeButton("OK", null).show();
                }
            } else {
                // Reached when the folder had entries but none was named dbname.
                new AlertDialog.Builder(this).setMessage("Backup Not Found.").setNegativeButton("OK", null).show();
            }
        }
    }

    private void deleteBackup() {
        /*
         * delete the backups where exportData writes them:
         * Documents/Interest Book through MediaStore on Android 10 and above, Pictures/Interest Book before
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // One delete call removes every MediaStore row under the backup folder, not only
            // dbname, and the returned row count decides between the toast and the Backup Not
            // Exist dialog.
            if (getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.RELATIVE_PATH + "=?",
                    new String[]{Environment.DIRECTORY_DOCUMENTS + File.separator + "Interest Book" + File.separator}) > 0) {
                Toast.makeText(getApplicationContext(), "All backup have been deleted.", Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(this).setMessage("Backup Not Exist.").setNegativeButton("OK", null).show();
            }
            return;
        }
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "Interest Book");
        File backupDB = new File(direct + File.separator + dbname);

        // If the folder is still present after deleteallData returns, neither the toast nor the
        // dialog is shown.
        if (direct.exists()) {
            /*
             *  call deleteallData() delete all data of directory
             *  return boolean. if false (directory gone) show message All Backup deleted.
             * */
            if (!deleteallData(direct)) {
                Toast.makeText(getApplicationContext(), "All backup have been deleted.", Toast.LENGTH_LONG).show();
            }
        } else {
            new AlertDialog.Builder(this).setMessage("Backup Not Exist.").setNegativeButton("OK", null).show();
        }
    }

    /**
     * Depth-first: children go before their parent because File.delete removes a directory only
     * once it is empty. For Interest Book holding myaccounting.db, the recursive call deletes the
     * file, its result is ignored, then the folder is deleted and false is returned.
     */
    private boolean deleteallData(File direct) {
        /*
         * delete all data recursion
         * call deleteallData() until delete all data
         * */
        if (direct.isDirectory()) {
            File[] child = direct.listFiles();
            for (File files : child) {
                deleteallData(files);
            }
        }

        /*
         * delete main directory
         * return whether it still exists
         * */
        direct.delete();
        // Returns whether the path still exists, so false means the deletion succeeded.
        return direct.exists();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is read; an empty array, as from a cancelled request, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 400 runs exportData without the click path's confirmation, 500 shows the restore
            // confirmation first, and 600 deletes right away.
            if (requestCode == 400) {
                exportData();
            } else if (requestCode == 500) {
                new AlertDialog.Builder(BackupAndRestore.this).setMessage("Backup will be restore from internal memory.\nAre you sure?").setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importData();
                    }
                }).show();
            } else if (requestCode == 600) {
                deleteBackup();
            }
        } else {
            // Any denial, whichever request code it belongs to, shows this same toast and runs no
            // action.
            Toast.makeText(this, "External Storage permission not granted.", Toast.LENGTH_SHORT).show();
        }
    }
}
