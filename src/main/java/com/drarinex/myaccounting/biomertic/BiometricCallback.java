/*
 * Callbacks for each biometric outcome: unsupported SDK or hardware, missing enrollment or
 * permission, internal error, and failure, cancel, success, error or help with codes.
 */
package com.drarinex.myaccounting.biomertic;

public interface BiometricCallback {
    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationHelp(int helpCode, CharSequence helpString);
}
