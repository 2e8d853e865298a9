// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK): the error of a failed ad.
package com.google.android.gms.ads;

public class AdError {
}
