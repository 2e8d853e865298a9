// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK), which no registry here
// serves. No ad service is contacted: initialize only accepts the context.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
