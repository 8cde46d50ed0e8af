/*
 * Answers the print framework's two callbacks. onLayout reports the document's name and page
 * count, both read from MyApplication. onWrite then copies the file's bytes unchanged into the
 * destination the framework supplies. The output ignores the chosen print attributes and the
 * requested page ranges, since the PDF is copied whole.
 */
package com.github.barteksc.sample;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints the PDF at MyApplication's getPdf_path(), named getPdf_Name(), with getPdf_pages()
 * pages: the file itself is the printed document.
 */
public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private final MyApplication mapp;

    public MyPrintDocumentAdapter(MyApplication mapp) {
        this.mapp = mapp;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(mapp.getPdf_Name())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(mapp.getPdf_pages())
                .build();
        // Passing true reports that the content changed, so the framework asks for a fresh write
        // after each layout.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(mapp.getPdf_path());
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                // Cancellation is checked once per 8 KB chunk, so a cancel stops the copy within
                // one buffer.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buf, 0, len);
            }
            // The whole file is written whatever ranges were requested, so the result reports all
            // pages.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (Exception e) {
            // Any failure, from opening a missing source file to a write error, is reported as a
            // failed write carrying the exception's text.
            callback.onWriteFailed(e.toString());
        }
    }
}
