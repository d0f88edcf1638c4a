// Stand-in for Google Mobile Ads' full-screen ad (com.google.android.gms.ads, not served here):
// it logs each request, and no ad is ever served, so it never reports itself loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "interstitial requested: " + adUnitId);
    }

    /**
     * Ignores the listener, so onAdLoaded and onAdClosed never run, unlike in the library.
     */
    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
