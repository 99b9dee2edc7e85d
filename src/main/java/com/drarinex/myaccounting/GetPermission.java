/*
 * Wraps Android runtime permission checks and requests for three permissions: placing phone calls,
 * writing external storage and reading contacts. Each check method reports granted outright below
 * API 23, where permissions are granted at install time, and otherwise asks the activity. Each
 * request method shows the system prompt with the caller's request code, so the activity's
 * onRequestPermissionsResult can tell the replies apart. When the system says a rationale should
 * be shown, the method also shows a long toast explaining the need.
 */
package com.drarinex.myaccounting;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

public class GetPermission {

    public void requestPermissionForPhoneCall(Activity activity, int CALL_PHONE_REQUEST ){
        // shouldShowRequestPermissionRationale is true after the user has denied the permission
        // without choosing not to be asked again. Both branches issue the same request; only this
        // one adds the toast.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)){
            ActivityCompat.requestPermissions(activity,new String [] {Manifest.permission.CALL_PHONE},CALL_PHONE_REQUEST);
            Toast.makeText(activity, "Call permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        }
        else {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},CALL_PHONE_REQUEST);

        }
    }
    public boolean checkPermissionForPhoneCall(Activity activity){
        // VERSION_CODES.M is API 23. The version test keeps checkSelfPermission, which Activity
        // offers only from that level, off older devices.
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.checkSelfPermission(Manifest.permission.CALL_PHONE) : PackageManager.PERMISSION_GRANTED;
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForExternalStorage(Activity activity, int RESULT_WRITE_EXTERNAL_STORAGE ){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(activity,new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE},RESULT_WRITE_EXTERNAL_STORAGE);
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        }
        else {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RESULT_WRITE_EXTERNAL_STORAGE);

        }
    }

    public boolean checkPermissionForExternalStorage(Activity activity){
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) : PackageManager.PERMISSION_GRANTED;
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionForContact(Activity activity, int RESULT_READ_CONTACTS ){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)){
            ActivityCompat.requestPermissions(activity,new String [] {Manifest.permission.READ_CONTACTS},RESULT_READ_CONTACTS);
            Toast.makeText(activity, "Contact read permission needed. Please allow in App Settings for additional functionality.",Toast.LENGTH_LONG).show();
        }
        else {
            ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_CONTACTS},RESULT_READ_CONTACTS);

        }
    }

    public boolean checkPermissionForContact(Activity activity){
        int result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) : PackageManager.PERMISSION_GRANTED;
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
