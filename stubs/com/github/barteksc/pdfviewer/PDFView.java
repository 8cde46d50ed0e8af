// Stand-in for the PDF view widget, a renderer that is not served here: it opens the document with pdfbox-android and reports pages, but draws none.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {
    private boolean swipeHorizontal;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public boolean isSwipeHorizontal() {
        return swipeHorizontal;
    }

    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private String password;
        private boolean swipeHorizontal;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /**
         * This listener and the options through scrollHandle are dropped in this stub, while the
         * library uses them to draw and scroll pages.
         */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        /** Opens the document, then reports its pages and the page shown, or the error. */
        public void load() {
            int pages;
            // Opens and parses the document on the calling thread, where the library decodes in
            // the background.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 PDDocument document = PDDocument.load(in, password == null ? "" : password)) {
                pages = document.getNumberOfPages();
            } catch (InvalidPasswordException e) {
                report(new IOException("Password required, or the password is incorrect", e));
                return;
            } catch (Exception e) {
                report(e);
                return;
            }
            // Nothing is drawn: load only counts the pages and reports them, whereas the library
            // renders them into the view.
            PDFView.this.swipeHorizontal = swipeHorizontal;
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pages);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(defaultPage, pages);
            }
        }

        private void report(Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(e);
            }
        }
    }
}
