/*
 * Reports whether the device can use biometric login. Below Android Q it needs a
 * FingerprintManager with detected hardware and at least one enrolled fingerprint; from Q on it
 * defers to BiometricManager.canAuthenticate.
 */
package com.drarinex.myaccounting.biomertic;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class BiometricAuthCheck {

    Context mContext;

    public BiometricAuthCheck(Context context){
        mContext = context;
    }


    public boolean canAuthenticateWithBiometrics() {
        final int currentApiVersion = Build.VERSION.SDK_INT;

        if ( currentApiVersion < Build.VERSION_CODES.Q ) {

            FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService( Context.FINGERPRINT_SERVICE );
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected();


        } else {
            BiometricManager biometricManager = (BiometricManager) mContext.getSystemService( Context.BIOMETRIC_SERVICE );
            if ( biometricManager != null ) {
                // Only BIOMETRIC_SUCCESS counts; no hardware, nothing enrolled or any other status
                // gives false.
                return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            }
            return false;
        }
    }

}
