// Stand-in for Google Mobile Ads, which is not served here: no ad is served, each load ends in the failure callback.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
