// Stand-in for the PDF view widget, a renderer that is not served here: it opens the document with pdfbox-android and reports pages, but draws none.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
