// Stand-in for the ad service, which is not rebuilt here: it serves a blank ad at once.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
