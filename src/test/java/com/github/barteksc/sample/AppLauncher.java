package com.github.barteksc.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easyinc.pdfviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app on this machine, with Robolectric as its Android host:
 * mvn -B test -Dtest=AppLauncher -Dpdf.dir=FOLDER
 * copies the files of FOLDER into the emulated external storage, grants all-files access as a user
 * would, starts the launcher activity from the manifest and prints the rows the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        TestSupport.mountStorage();
        TestSupport.allFilesAccess(true);
        File[] files = new File(System.getProperty("pdf.dir", ".")).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Context context = TestSupport.app();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends android.app.Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        android.app.Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = activity.findViewById(R.id.pdf_title_listview);
        long end = System.currentTimeMillis() + 30000;
        while (activity.findViewById(R.id.progressBar_relativelayout).isShown() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        ListAdapter adapter = list.getAdapter();
        int rows = adapter == null ? 0 : adapter.getCount();
        System.out.println("PDF Viewer lists " + rows + " PDF file(s):");
        for (int i = 0; i < rows; i++) {
            PDFDao row = (PDFDao) adapter.getItem(i);
            System.out.println(row.getName() + " | " + row.getPath() + " | " + row.getLastModificationTime() + " | " + row.getFilesize());
        }
    }
}
