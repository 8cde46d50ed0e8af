package com.github.barteksc.sample;

import static com.github.barteksc.sample.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.easyinc.pdfviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static PDFViewActivity open(Intent intent) throws Exception {
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void printFromViewer() throws Exception {
        mountStorage();
        File file = pdf("doc.pdf", 3, null);
        PDFViewActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals("doc.pdf", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.pdfview_activity_showpages)).getText().toString());
        menuItem(activity, R.id.main_more, R.id.main_more_print);
        System.out.println("TOAST=" + toast());
    }
}
