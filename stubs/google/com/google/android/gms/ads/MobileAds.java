// Stand-in for Google Mobile Ads' set-up call (com.google.android.gms.ads, not served here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the library starts its SDK here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
