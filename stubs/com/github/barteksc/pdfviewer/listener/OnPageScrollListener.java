// Stand-in for the PDF view widget, a renderer that is not served here: it opens the document with pdfbox-android and reports pages, but draws none.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
