/*
 * Plain data holder for one entry in a PDF listing, keeping its path, name, size, modification
 * time, page and error code as strings. It also carries a flag and a slot for a Google Mobile Ads
 * NativeAd, so the same type can describe an ad entry.
 */
package com.github.barteksc.sample;

import com.google.android.gms.ads.nativead.NativeAd;

public class PDFDao {
    private String path;
    private String name;
    private String filesize;
    private String lastModificationTime;
    /**
     * Page and error code are stored as raw strings, and nothing here parses or checks them.
     */
    private String pdfpage;
    private String errorcode;

    public boolean getIsNativeAds() {
        return isNativeAds;
    }

    public void setIsNativeAds(boolean isNativeAds) {
        this.isNativeAds = isNativeAds;
    }

    /**
     * Defaults to false, so an entry carries no ad marking unless setIsNativeAds(true) is called.
     */
    boolean isNativeAds = false;

    public void setUnifiedNativeAd(NativeAd nativeAd){
        unifiedNativeAd = nativeAd;
    }

    public NativeAd getUnifiedNativeAd(){
        return unifiedNativeAd;
    }

    /**
     * Public, so callers can read or replace it without the accessors; it stays null until
     * something assigns it.
     */
    public NativeAd unifiedNativeAd;

    @Override
    public String toString() {
        // Lists only the six string fields, leaving out the ad flag and the NativeAd.
        return "PDFDao{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", filesize='" + filesize + '\'' +
                ", lastModificationTime='" + lastModificationTime + '\'' +
                ", pdfpage='" + pdfpage + '\'' +
                ", errorcode='" + errorcode + '\'' +
                '}';
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public String getPdfpage() {
        return pdfpage;
    }

    public void setPdfpage(String pdfpage) {
        this.pdfpage = pdfpage;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }
}
