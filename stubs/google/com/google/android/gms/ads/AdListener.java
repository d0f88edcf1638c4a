// Stand-in for Google Mobile Ads' ad listener (com.google.android.gms.ads, not served here).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
