/*
 * Backs up the app's database file to a remote server and restores it from there, through a screen
 * with backup, restore and delete buttons. Backup copies the database into a staging folder on
 * external storage and renames it to the stored email id plus ".book". A background task then
 * posts that file as multipart form data, and a success reply records the backup time in shared
 * preferences. Restore downloads the same-named file into the folder, renames it back to the
 * database name and copies it over the app's database. The two AsyncTask inner classes report
 * results only through shared activity fields (connectionResponseCode, progressDialog,
 * downloadFileUrl, sourceFilePath), which their onPostExecute methods read on the UI thread.
 */
package com.drarinex.myaccounting.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupAndRestoreOnline extends AppCompatActivity {
    LinearLayout delete, backup, restore;
    /**
     * dbname names both the app's database file and the staged copy that restore copies back;
     * downloadFileUrl is written by the fileDownload constructor and read in its doInBackground.
     */
    String dbname = "myaccounting.db", downloadFileUrl;
    Context context = this;
    /**
     * Read from preferences in onCreate; it names the staged file, the remote file and the
     * uploaded file, so all three must use the same value.
     */
    String email_Id = "";
    ProgressDialog progressDialog;
    /**
     * Shared by both tasks: each writes the HTTP status here and each onPostExecute resets it to 0
     * only after a 200 is handled.
     */
    int connectionResponseCode = 0;
    /**
     * Staging folder for both directions; it is built at construction time, so it exists as a path
     * even before onCreate runs.
     */
    File IMPdirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Sample Vendor" + File.separator + "Interest Book Online");

    /**
     * Path where a download lands; it can only be built in onCreate, after email_Id has been
     * loaded.
     */
    File IMPsdCard;
    AppCompatTextView LastBackupTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_restore_online);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Backup and Restore Online");
        }
        // Assigns the static preferences field that Setting shares, so later Setting.editor calls
        // use this same store.
        Setting.sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        email_Id = Setting.sharedPreferences.getString("myEmailId", null);
        // Must follow the email read above, or the path would be built from the empty initial
        // value.
        IMPsdCard = new File(IMPdirectory + File.separator + email_Id + ".book");
        delete = findViewById(R.id.delete_id);
        backup = findViewById(R.id.backup_id);
        restore = findViewById(R.id.restore_id);
        LastBackupTime = findViewById(R.id.lastBackup_id);
        // Shows an empty time when no backup has succeeded yet, because the default is "".
        LastBackupTime.setText(String.format("Last Backup : %s", Setting.sharedPreferences.getString("mylastbackupTime", "")));
        // Urlstart is declared further down, but field initializers run before onCreate, so it
        // already holds its value here.
        uploadFileUrl = Urlstart + "Interest%20Book/UploadToServer.php";
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission, request code 400 is used; when granted,
                // onRequestPermissionsResult starts the export directly, with no confirmation
                // dialog.
                if (getPermission.checkPermissionForExternalStorage(BackupAndRestoreOnline.this)) {
                    // The action sits on the negative button, so dismissing the dialog does
                    // nothing.
                    AlertDialog.Builder alert = new AlertDialog.Builder(BackupAndRestoreOnline.this).setMessage("Backup will be Saved on server.\nAre you sure?").setNegativeButton("Backup", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            exportDataOnline();
                        }
                    });
                    alert.show();

                } else
                    getPermission.requestPermissionForExternalStorage((Activity) context, 400);

            }

        });

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPermission.checkPermissionForExternalStorage(BackupAndRestoreOnline.this)) {
                    // Stays true if the folder already exists; otherwise it takes the mkdirs
                    // result, so a failed creation reaches the toast below.
                    boolean dirCreate = true;
                    if (!IMPdirectory.exists()) {
                        dirCreate = IMPdirectory.mkdirs();
                    }
                    if (dirCreate) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(BackupAndRestoreOnline.this).setMessage("Backup will be restore from server.\nAre you sure?").setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The remote file name matches the one the upload produces, so a
                                // restore fetches the last upload for the same email id.
                                new fileDownload("https://backup-server.example/Interest%20Book/User_Database/" + email_Id + ".book").execute();
                            }
                        });
                        alert.show();
                    } else {
                        Toast.makeText(BackupAndRestoreOnline.this, "Error.", Toast.LENGTH_SHORT).show();
                    }
                } else
                    getPermission.requestPermissionForExternalStorage((Activity) context, 500);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs immediately, with no confirmation and no permission check.
                deleteBackup();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.onAttach before attaching, so resources
        // load from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Copies the database into the staging folder, renames it for upload and starts fileUpload.
     * Each failure path shows "Backup Failed" and does not start the upload.
     */
    public void exportDataOnline() {
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Sample Vendor" + File.separator + "Interest Book Online");
        File sd = new File(directory, dbname);
        boolean create = true;
        if (!directory.exists())
            create = directory.mkdirs();
        if (!create) {
            Toast.makeText(context, "Directory Creation Error.", Toast.LENGTH_SHORT).show();
        } else {
            // getDatabasePath gives the app's private database location, which is the source of
            // the copy.
            File data = context.getDatabasePath(dbname);
            try {
                FileChannel src = new FileInputStream(data).getChannel();
                FileChannel dst = new FileOutputStream(sd).getChannel();
                // A single transferFrom from position 0 copies src.size() bytes into the new file,
                // overwriting any earlier staged copy.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                if (sd.exists()) {
                    if (email_Id != null) {
                        boolean rename = sd.renameTo(new File(directory, email_Id + ".book"));
                        if (rename) {
                            // fileUpload takes its file from this field, so it has to be set
                            // before execute().
                            sourceFilePath = directory + File.separator + email_Id + ".book";
                            new fileUpload().execute();
                        } else {
                            // Removes the unrenamed copy, so the staging folder keeps no stray
                            // database file.
                            sd.delete();
                            new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
                        }
                    } else {
                        sd.delete();
                        new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
                    }
                } else {
                    new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
            } catch (IOException e) {
                e.printStackTrace();
                new AlertDialog.Builder(this).setMessage("Backup Failed").setNegativeButton("OK", null).show();
            }
        }
    }


    /**
     * Copies the staged file named dbname over the app's database, deletes the staged copy, and
     * sets AccountActivity.AccountActivityRefresh to 1. It runs only from fileDownload after the
     * rename succeeds.
     */
    private void importData() {
        File data = this.context.getDatabasePath(dbname);
        try {
            FileChannel src = new FileInputStream(new File(IMPdirectory, dbname)).getChannel();
            FileChannel dst = new FileOutputStream(data).getChannel();
            // Writes over the live database file in place; src.size() bytes are copied from
            // position 0.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            if (data.exists()) {
                new File(IMPdirectory, dbname).delete();
                new AlertDialog.Builder(this).setMessage("Backup Restored Succesfully").setNegativeButton("OK", null).show();
                AccountActivity.AccountActivityRefresh = 1;
            } else {
                new File(IMPdirectory, dbname).delete();
                new AlertDialog.Builder(this).setMessage("Backup Not Exists").setNegativeButton("OK", null).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setMessage("Fail to import.").setNegativeButton("OK", null).show();
        } catch (IOException e) {
            e.printStackTrace();
            new AlertDialog.Builder(this).setMessage("Fail to import.").setNegativeButton("OK", null).show();
        }
    }

    /**
     * Deletes the whole staging folder, including any downloaded or not-yet-uploaded backup, not
     * just one file.
     */
    private void deleteBackup() {
        File directory = IMPdirectory;
        File sd = new File(IMPdirectory + File.separator + dbname);

        if (directory.exists()) {
            // deleteallData returns whether the folder still exists, so false means the delete
            // worked and the confirmation toast is shown.
            if (!deleteallData(directory))
                Toast.makeText(getApplicationContext(), "All database backup have been deleted.", Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(this).setMessage("Database Not Exist.").setNegativeButton("OK", null).show();
        }
    }

    /**
     * Recurses depth-first because File.delete removes a directory only when it is empty. The
     * return value is whether this path still exists after the attempt.
     */
    private boolean deleteallData(File directory) {

        if (directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteallData(child);
            }
        }
        directory.delete();
        return directory.exists();
    }

    /**
     * Finishes whichever action asked for permission: 400 comes from backup and 500 from restore.
     * Only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the request is cancelled, which falls through to the "not
        // granted" toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 400) {
                exportDataOnline();
            } else if (requestCode == 500) {
                // Repeats the restore click handler's folder check and confirmation, because the
                // permission prompt interrupted that flow.
                boolean dirCreate = true;
                if (!IMPdirectory.exists()) {
                    dirCreate = IMPdirectory.mkdirs();
                }
                if (dirCreate) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(BackupAndRestoreOnline.this).setMessage("Backup will be restore from server.\nAre you sure?").setNegativeButton("Restore", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            new fileDownload("https://backup-server.example/Interest%20Book/User_Database/" + email_Id + ".book").execute();
                        }
                    });
                    alert.show();
                } else {
                    Toast.makeText(BackupAndRestoreOnline.this, "Error.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "External Storage permission not granted.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the remote backup into the staging folder in the background. It then renames the
     * file to dbname and imports it on the UI thread if the status was 200.
     */
    private class fileDownload extends AsyncTask<Void, Void, Void> {

        //constructor to initialize arguments for the AsyncTask
        fileDownload(String fileUrl) {
            downloadFileUrl = fileUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... Void) {
            try {
                //Create a URL object holding our file location
                URL url = new URL(downloadFileUrl);

                //Create a new HTTP URL connection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // connect() and getResponseCode() send the request before the body is read.
                connection.connect();
                connection.getResponseCode();

                //Stream used for reading the data from the internet
                InputStream inputStream = connection.getInputStream();

                //Stream used for writing the data into the device
                OutputStream outputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + "Sample Vendor" + File.separator + "Interest Book Online" + File.separator + email_Id + ".book");

                // Writes only count bytes per read, so a final partial 4096-byte chunk is copied
                // exactly.
                byte data[] = new byte[4096];
                int count;

                //Reading data from internet and writing it into your device
                while ((count = inputStream.read(data)) != -1)
                    outputStream.write(data, 0, count);
                // Stored only after the whole body is written. If the server answers, for example,
                // 404, getInputStream throws first, so the code keeps its earlier value and is not
                // 200.
                connectionResponseCode = connection.getResponseCode();
                inputStream.close();
                outputStream.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing is returned; the outcome travels through connectionResponseCode.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Any other status, including the 0 left by a failed connection, ends in the
            // "Connection Error." toast.
            if (connectionResponseCode == 200) {
                connectionResponseCode = 0;
                // The file checked here is the one the stream above wrote, since both paths are
                // the staging folder plus email_Id plus ".book".
                if (IMPsdCard.exists()) {
                    // The rename is needed because importData reads the staged file under dbname,
                    // not under the email name.
                    boolean rename = IMPsdCard.renameTo(new File(IMPdirectory, dbname));
                    if (rename) {
                        importData();
                    } else {
                        Toast.makeText(BackupAndRestoreOnline.this, "Error.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new AlertDialog.Builder(BackupAndRestoreOnline.this).setMessage("Backup not found").setNegativeButton("OK", null).show();
                }
            } else {
                Toast.makeText(BackupAndRestoreOnline.this, "Connection Error.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //////////////////-----------FOR UPLOAD---------///////////////////////////////

    String uploadFileUrl, sourceFilePath;
    /**
     * Set from the JSON reply; only the value 1, together with HTTP 200, counts as a successful
     * upload.
     */
    int serverResponseCode = 0;
    /**
     * Default text, restored after each success so the next upload starts from it.
     */
    String serverResponseMessage = "Error.";
    /**
     * Prefix for uploadFileUrl, which onCreate builds from it.
     */
    String Urlstart = "https://backup-server.example/";
    /**
     * Used by both click handlers and by the field initializer order above, before onCreate runs.
     */
    GetPermission getPermission = new GetPermission();

    /**
     * Posts the file at sourceFilePath to uploadFileUrl as one multipart form field, parses the
     * JSON reply, and on success records the backup time.
     */
    private class fileUpload extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... Void) {
            HttpURLConnection uploadConnection = null;
            DataOutputStream dataOutputStream = null;
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The same boundary text must appear in the Content-Type header, in the opening
            // delimiter and in the closing delimiter, or the server cannot split the body.
            String boundary = "*****";
            int bufferSize, bytesRead, bytesAvailable;
            byte[] buffer;
            // Caps each chunk at 1 MiB, so large databases are streamed instead of read into
            // memory at once.
            int maxBufferSize = 1024 * 1024;
            File sourceFile = new File(sourceFilePath);

            if (!sourceFile.isFile()) {
                Toast.makeText(getApplicationContext(), "No valid file.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    FileInputStream fileInputStream = new FileInputStream(sourceFile);

                    //Connect to the server script to which the file is to be uploaded
                    uploadConnection = (HttpURLConnection) (new URL(uploadFileUrl)).openConnection();
                    uploadConnection.setDoInput(true);//Allow Inputs
                    uploadConnection.setDoOutput(true);//Allow Outputs
                    uploadConnection.setUseCaches(false);//Don't use a Cached Copy
                    uploadConnection.setRequestMethod("POST");//Set POST as request method
                    uploadConnection.setRequestProperty("Connection", "Keep-Alive");
                    uploadConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                    //so here we are saying that a form-data with the name of this file is the parameter for the server file where it wants to upload file
                    uploadConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    uploadConnection.setRequestProperty("uploaded_file", sourceFilePath);

                    //Open the request body stream and write the multipart header
                    dataOutputStream = new DataOutputStream(uploadConnection.getOutputStream());
                    // Opening delimiter, written as "--" plus the boundary plus CRLF.
                    dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    // The part is named uploaded_file and carries the full local path as its
                    // filename.
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + sourceFilePath + "\"" + lineEnd);

                    //Now we will write back whatever information we are getting from the file to the server location
                    dataOutputStream.writeBytes(lineEnd);
                    // Chunk size follows available(). For example, a 2.5 MiB file is sent as 1
                    // MiB, 1 MiB and then 0.5 MiB; available() then reports 0, read returns 0 and
                    // the loop stops. An empty file sends no bytes.
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    buffer = new byte[bufferSize];
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        dataOutputStream.write(buffer, 0, bytesRead);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    dataOutputStream.writeBytes(lineEnd);
                    // Closing delimiter, written as "--" plus the boundary plus "--" plus CRLF,
                    // which ends the multipart body.
                    dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    // Reading the status completes the request; the status goes into the field
                    // shared with fileDownload.
                    connectionResponseCode = uploadConnection.getResponseCode();
                    uploadConnection.getResponseMessage();
                    fileInputStream.close();
                    InputStream is = new BufferedInputStream(uploadConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    String result = "";
                    // Gathers the whole reply body line by line before it is parsed as JSON.
                    while ((line = reader.readLine()) != null) {
                        result += line + "\n";
                    }
                    // The reply must be a JSON object with response_message and response_code. On
                    // a JSONException those fields keep their defaults, so onPostExecute reports
                    // failure.
                    JSONObject json = new JSONObject(result);
                    serverResponseMessage = json.getString("response_message");
                    serverResponseCode = json.getInt("response_code");

                    is.close();
                    reader.close();
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    uploadConnection.disconnect();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Success needs both HTTP 200 and response_code 1; a 200 with any other code still
            // counts as a failure.
            if (connectionResponseCode == 200 && serverResponseCode == 1) {
                Toast.makeText(BackupAndRestoreOnline.this, serverResponseMessage, Toast.LENGTH_SHORT).show();
                // The staged .book file is removed only after a confirmed upload.
                new File(sourceFilePath).delete();
                connectionResponseCode = 0;
                serverResponseCode = 0;
                serverResponseMessage = "Error.";
                Setting.editor = Setting.sharedPreferences.edit();
                // Stores the time as day/month/year with a 24-hour clock, and the line below shows
                // it at once.
                Setting.editor.putString("mylastbackupTime", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
                Setting.editor.apply();
                LastBackupTime.setText(String.format("Last Backup : %s", Setting.sharedPreferences.getString("mylastbackupTime", "")));
            } else {
                // On failure the staged .book file stays in the folder and the saved backup time
                // is unchanged.
                Toast.makeText(BackupAndRestoreOnline.this, "Backup request failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
