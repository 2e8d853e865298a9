// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK): a banner size as width and
// height in dp (-1 full width, -2 automatic height, as in the real SDK).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
