// Stand-in for Google Mobile Ads, which is not served here: no ad is served, each load ends in the failure callback.
package com.google.android.gms.ads;

public class LoadAdError {
    /** The error code of a request that no ad filled. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private final int code;
    private final String message;

    private LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error every load ends in here. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show.");
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
