package com.github.barteksc.sample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.easyinc.pdfviewer.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part (mounted storage, the user's grant of all-files access) and shared steps. */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("pdfviewer", 0);
    }

    /**
     * Mounts the emulated external storage, as a device has it. Each test has storage of its own,
     * so the roots that FileProvider keeps from an earlier test are dropped.
     */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated");
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the user's choice on the all-files-access settings page does. */
    static void allFilesAccess(boolean granted) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static File ext(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes a PDF of the given pages, protected by userPassword unless that is null. */
    static File pdf(String path, int pages, String userPassword) throws IOException {
        File file = ext(path);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            if (userPassword != null) {
                document.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Starts the list as the launcher does, with storage access, and waits for its scan. */
    static PDFListActivity startList() throws InterruptedException {
        mountStorage();
        allFilesAccess(true);
        final PDFListActivity activity = Robolectric.buildActivity(PDFListActivity.class).setup().get();
        waitUntil(() -> !activity.findViewById(R.id.progressBar_relativelayout).isShown());
        return activity;
    }

    /** Opens the viewer on an intent, as another app or the list starts it. */
    static PDFViewActivity openViewer(Intent intent) {
        PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static PDFViewActivity openViewer(File file) {
        return openViewer(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    static ListView pdfList(Activity activity) {
        return activity.findViewById(R.id.pdf_title_listview);
    }

    static PDFDao row(Activity activity, int position) {
        return (PDFDao) pdfList(activity).getAdapter().getItem(position);
    }

    static int rows(Activity activity) {
        return pdfList(activity).getAdapter().getCount();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Long-presses a row and picks an item of its menu (0 share, 1 scan, 2 rename, 3 delete, 4 fax, 5 print). */
    static void longPressItem(ListView list, int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(item);
        idle();
    }

    /** Opens a screen's "more" menu and taps one of its items. */
    static void menuItem(Activity activity, int moreId, int itemId) {
        activity.findViewById(moreId).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
        idle();
    }

    /** Installs an app whose activity takes the given action on the given type. */
    static ComponentName installActivity(String pkg, String action, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next activity the given one starts, e.g. after work on another thread. */
    static Intent waitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }
}
