// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): the error an ad load
// reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
