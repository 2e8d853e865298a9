// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): a banner size, here only
// SMART_BANNER, which the app uses.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
