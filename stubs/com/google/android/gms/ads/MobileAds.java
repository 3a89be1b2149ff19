// Stand-in for the Google Mobile Ads SDK (not served by the registries): it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
