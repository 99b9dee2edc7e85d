package com.drarinex.myaccounting.biomertic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class BiometricUtils {

    /**
     * True from Android 9, where the system BiometricPrompt is available; below that only
     * FingerprintManager can be used.
     */
    public static boolean isBiometricPromptEnabled() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    /*
     * Condition I: Check if the android version in device is at least
     * Marshmallow, since fingerprint authentication is only supported
     * from Android 6.0.
     * Note: If your project's minSdkversion is 23 or higher,
     * then you won't need to perform this check.
     *
     * */
    public static boolean isSdkVersionSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /*
     * Condition II: Check if the device has fingerprint sensors.
     * Note: If you marked android.hardware.fingerprint as something
     * that your app requires (android:required="true"), then you
     * don't need to perform this check.
     *
     * */
    public static boolean isHardwareSupported(Context mContext) {
        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager.isHardwareDetected();
    }

    /*
     * Condition III: Fingerprint authentication can be matched with a finger
     * only if the user has sensors and has registered at least one finger.
     * To do this:
     *      1) Start Settings Activity
     *      2) The user needs to choose what kind of security does he/she want
     *         for the device.
     *      3) Only if the user has completed the setup for fingerprint
     *         authentication, will he/she be able to use the sensors.
     *
     * Hence, check if the user has registered atleast one finger.
     *
     *
     * */
    public static boolean isFingerprintAvailable(Context mContext) {
        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /*
     * Condition IV: Check if the application has permission to use the
     * sensor.
     *
     * */
    public static boolean isPermissionGranted(Context mContext) {
        // USE_FINGERPRINT is an install-time permission, so this reflects the manifest rather than
        // a runtime grant.
        return (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED);
    }

}
