/*
 * Robolectric tests of the PDF list screen, driven through its views, menus, dialogs and key
 * events. They cover the storage scan, the cached list, the storage-access prompts, search, sort,
 * opening files, rename, delete, hand-offs to other apps, the rate prompt, the exit dialog and the
 * text-file mode. Most checks read results back from the list adapter, the latest dialog or toast,
 * or the next started intent. The helpers here wrap those readbacks.
 */
package com.github.barteksc.sample;

import static com.github.barteksc.sample.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.easyinc.pdfviewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // Names come in the adapter's current order, so sort and search results can be compared as
        // lists.
        for (int i = 0; i < rows(activity); i++) {
            names.add(row(activity, i).getName());
        }
        return names;
    }

    private static TextView rowView(Activity activity, int position, int id) {
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // the list being laid out.
        return pdfList(activity).getAdapter().getView(position, null, pdfList(activity)).findViewById(id);
    }

    /** Taps the search icon; returns the search field. */
    private static EditText openSearch(Activity activity) {
        activity.findViewById(R.id.pdflist_imagesearch).performClick();
        return activity.findViewById(R.id.pdflist_search_text);
    }

    /**
     * Clicks a button of an AlertDialog and then calls idle(), so callers check state only after
     * the click is handled.
     */
    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installing the package on the shadow package manager makes isPkgInstalled find it, which
        // switches the hand-off from the store dialog to a direct send.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsPdfsAtAnyDepthWithNamePathDateAndSize() throws Exception {
        File deep = pdf("a/b/c/deep.pdf", 2, null);
        pdf("PDF Viewer/temporary/pdf_Encrypt/copy.pdf", 1, null);
        ext("notes.txt").createNewFile();
        PDFListActivity activity = startList();

        // Exactly one row: the PDF three folders deep is found, while the copy under "PDF
        // Viewer/temporary" and the .txt file are not listed.
        assertEquals(1, rows(activity));
        assertEquals("deep.pdf", rowView(activity, 0, R.id.pdf_title).getText().toString());
        assertEquals(deep.getAbsolutePath(), rowView(activity, 0, R.id.pdf_path).getText().toString());
        // The expected texts come from the same Utils formatting, so the test fixes which fields a
        // row shows rather than their format.
        assertEquals(Utils.dateToString(new Date(deep.lastModified())), rowView(activity, 0, R.id.pdflasttime_textview).getText().toString());
        assertEquals(Utils.FormetFileSize(deep.length()), rowView(activity, 0, R.id.pdfsize_textview).getText().toString());
    }

    @Test
    public void emptyFileIsRedAndATapOnlyToasts() throws Exception {
        // A zero-byte file named .pdf still gets a row, drawn in red.
        ext("empty.pdf").createNewFile();
        PDFListActivity activity = startList();

        assertEquals(ContextCompat.getColor(activity, R.color.red), rowView(activity, 0, R.id.pdf_title).getCurrentTextColor());
        pdfList(activity).performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.dataerror), toast());
        // A null next intent means the tap started nothing.
        assertNull(nextStarted(activity));
    }

    @Test
    public void cachedListShowsAtOnceAndPullToRefreshScansAgain() throws Exception {
        pdf("a.pdf", 1, null);
        PDFListActivity first = startList();
        pdf("b.pdf", 1, null);

        // Running create() alone shows what the cache gives: b.pdf, added after the first scan, is
        // absent until a refresh.
        PDFListActivity next = Robolectric.buildActivity(PDFListActivity.class).create().get();
        assertEquals(List.of("a.pdf"), names(next));
        first.onRefresh();
        // The rescan finishes later, so the row count is awaited rather than read at once.
        waitUntil(() -> rows(first) == 2);
    }

    @Test
    public void withoutAccessExplainsShowsThePanelAndScansOnceGranted() throws Exception {
        mountStorage();
        allFilesAccess(false);
        pdf("a.pdf", 1, null);
        ActivityController<PDFListActivity> controller = Robolectric.buildActivity(PDFListActivity.class).setup();
        PDFListActivity activity = controller.get();
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals(activity.getString(R.string.allfilesaccess), shadowOf(ask).getMessage().toString());

        // Cancel sends message 301 to the list's handler, which swaps the file list for the access
        // panel.
        click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.android11_relativelayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_container).getVisibility());
        activity.findViewById(R.id.showpdf_dailog_button_textview_linearlayout).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        allFilesAccess(true);
        // Pausing and then resuming runs the access check again; it now passes, and the scan fills
        // the list.
        controller.pause().resume();
        waitUntil(() -> pdfList(activity).getAdapter() != null && rows(activity) == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.android11_relativelayout).getVisibility());
    }

    @Test
    public void refusedStoragePermissionShowsItsDialogs() throws Exception {
        PDFListActivity activity = startList();
        String[] permissions = Android11PermissionsUtils.PERMISSION_storage;
        // -1 is PackageManager.PERMISSION_DENIED, given for both requested permissions.
        int[] denied = {-1, -1};

        // Request code 0 is REQUEST_CODE_STORAGE; with no rationale due, the refusal is treated as
        // final and the settings dialog appears.
        activity.onRequestPermissionsResult(0, permissions, denied);
        AlertDialog missing = (AlertDialog) dialog();
        assertEquals(activity.getString(R.string.string_help_text1), shadowOf(missing).getMessage().toString());
        click(missing, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(activity).getAction());

        // Once a rationale is due for both permissions, the same refusal brings the retry dialog,
        // and retry asks again with request code 0.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[1], true);
        activity.onRequestPermissionsResult(0, permissions, denied);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndBackLeavesIt() throws Exception {
        pdf("Report.pdf", 1, null);
        pdf("notes.pdf", 1, null);
        PDFListActivity activity = startList();

        EditText search = openSearch(activity);
        // Mixed-case "rEPo" still matches Report.pdf, because the filter ignores case.
        search.setText("rEPo");
        assertEquals(List.of("Report.pdf"), names(activity));
        search.setText("");
        assertEquals(2, rows(activity));
        search.setText("zzz");
        // An empty query restores both rows, and a query that matches nothing leaves none.
        assertEquals(0, rows(activity));

        // Back while searching closes the search bar and restores the full list.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.pdflist_search_relative).getVisibility());
        assertEquals(2, rows(activity));
    }

    @Test
    public void sortsNewestFirstOrByCaseSensitiveNameAndKeepsTheChoice() throws Exception {
        long now = System.currentTimeMillis();
        pdf("alpha.pdf", 1, null).setLastModified(now - 300000);
        pdf("Zeta.pdf", 1, null).setLastModified(now - 100000);
        pdf("beta.pdf", 1, null).setLastModified(now - 200000);
        PDFListActivity activity = startList();

        menuItem(activity, R.id.pdflist_more, R.id.pdflist_more_datesort);
        // Date sort puts the newest first: Zeta, modified 100 s ago, comes before beta at 200 s
        // and alpha at 300 s.
        assertEquals(List.of("Zeta.pdf", "beta.pdf", "alpha.pdf"), names(activity));
        menuItem(activity, R.id.pdflist_more, R.id.pdflist_more_filesort);
        // Name sort is case-sensitive: uppercase letters come before lowercase ones, so Zeta
        // precedes alpha.
        assertEquals(List.of("Zeta.pdf", "alpha.pdf", "beta.pdf"), names(activity));

        pdf("Beta2.pdf", 1, null);
        activity.onRefresh();
        waitUntil(() -> rows(activity) == 4);
        // After the refresh, name order still holds and the uppercase Beta2.pdf leads, so the sort
        // choice survives a rescan.
        assertEquals(List.of("Beta2.pdf", "Zeta.pdf", "alpha.pdf", "beta.pdf"), names(activity));
    }

    @Test
    public void theChosenOrderHoldsAfterASearch() throws Exception {
        prefs().edit().putInt("defulat_sort_index", 1).commit();
        long now = System.currentTimeMillis();
        pdf("alpha.pdf", 1, null).setLastModified(now - 200000);
        pdf("beta.pdf", 1, null).setLastModified(now - 100000);
        PDFListActivity activity = startList();

        menuItem(activity, R.id.pdflist_more, R.id.pdflist_more_filesort);
        EditText search = openSearch(activity);
        search.setText("a");
        search.setText("");
        // By date, beta.pdf would come first as the newer file; alpha first shows that the name
        // order chosen from the menu survived the filter.
        assertEquals(List.of("alpha.pdf", "beta.pdf"), names(activity));
    }

    @Test
    public void tapOpensThePdfInTheViewer() throws Exception {
        File file = pdf("doc.pdf", 1, null);
        PDFListActivity activity = startList();

        pdfList(activity).performItemClick(null, 0, 0);
        Intent open = nextStarted(activity);
        assertEquals(PDFViewActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets a file URI, and the path is also stored on the application object.
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals(file.getAbsolutePath(), MyApplication.getApplication(activity).getStringpath());
    }

    @Test
    public void renameRefusesAnEmptyNameWarnsOfAnExistingOneAndRenames() throws Exception {
        File one = pdf("one.pdf", 1, null);
        pdf("two.pdf", 1, null);
        PDFListActivity activity = startList();
        int position = names(activity).indexOf("one.pdf");

        // " " is refused as empty, "two" collides with two.pdf and brings a warning, and "three"
        // renames; the names are typed without the extension.
        for (String name : new String[]{" ", "two", "three"}) {
            // The third argument picks the long-press menu entry: for PDF rows 1 scans, 2 renames,
            // 3 deletes and 4 faxes; for text rows 0 renames and 1 deletes.
            longPressItem(pdfList(activity), position, 2);
            Dialog rename = dialog();
            ((EditText) rename.findViewById(R.id.rename_edittext)).setText(name);
            click(rename, DialogInterface.BUTTON_POSITIVE);
            if (name.equals(" ")) {
                assertEquals(activity.getString(R.string.filemamecouldbeempty), toast());
            } else if (name.equals("two")) {
                assertEquals(activity.getString(R.string.namealreadlyexists), shadowOf((AlertDialog) dialog()).getMessage().toString());
            }
        }
        // Only the third name took effect: one.pdf is gone, three.pdf exists and the row keeps its
        // position.
        assertFalse(one.exists());
        assertTrue(ext("three.pdf").exists());
        assertEquals("three.pdf", row(activity, position).getName());
    }

    @Test
    public void txtRenameComparesWithTextFileNames() throws Exception {
        // Setting this key to 1 opens the list in text mode.
        prefs().edit().putInt("DEFULAT_PDF_OR_TXT", 1).commit();
        File memo = ext("memo.txt");
        Files.write(memo.toPath(), "memo".getBytes());
        File plan = ext("plan.txt");
        Files.write(plan.toPath(), "plan".getBytes());
        pdf("report.pdf", 1, null);
        PDFListActivity activity = startList();
        ListView texts = activity.findViewById(R.id.text_title_listview);
        // Finds memo.txt's row, since the order of the two text rows is not fixed here.
        int position = ((TXTDao) texts.getAdapter().getItem(0)).getName().equals("memo.txt") ? 0 : 1;

        for (String name : new String[]{"plan", "report"}) {
            longPressItem(texts, position, 0);
            ((EditText) dialog().findViewById(R.id.rename_edittext)).setText(name);
            click(dialog(), DialogInterface.BUTTON_POSITIVE);
        }
        // Renaming to "plan" must leave plan.txt untouched, while "report" is free among text
        // files even though report.pdf exists, so memo.txt becomes report.txt.
        assertEquals("plan", new String(Files.readAllBytes(plan.toPath())));
        assertEquals("memo", new String(Files.readAllBytes(ext("report.txt").toPath())));
    }

    @Test
    public void deleteAfterConfirmationRemovesFileAndRow() throws Exception {
        File file = pdf("doc.pdf", 1, null);
        PDFListActivity activity = startList();

        longPressItem(pdfList(activity), 0, 3);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(0, rows(activity));
    }

    @Test
    public void aRowDeletedDuringASearchStaysGoneAndTheWholeListIsCached() throws Exception {
        pdf("alpha.pdf", 1, null);
        pdf("beta.pdf", 1, null);
        PDFListActivity activity = startList();

        EditText search = openSearch(activity);
        search.setText("b");
        // With "b" typed, row 0 is beta.pdf, and it is deleted from the filtered view.
        longPressItem(pdfList(activity), 0, 3);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A new query filters the full list again, so the deleted row must be gone there too, and
        // a fresh screen's cache must hold only alpha.pdf.
        search.setText("be");
        assertEquals(0, rows(activity));
        PDFListActivity next = Robolectric.buildActivity(PDFListActivity.class).create().get();
        assertEquals(List.of("alpha.pdf"), names(next));
    }

    @Test
    public void faxAndScanGoToTheirAppsOrOfferThem() throws Exception {
        pdf("doc.pdf", 1, null);
        PDFListActivity activity = startList();

        longPressItem(pdfList(activity), 0, 4);
        assertEquals(activity.getString(R.string.simplefax), shadowOf((AlertDialog) dialog()).getMessage().toString());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Without the fax app installed, the fax entry offers it, and install opens its store page
        // through a market: link.
        assertEquals(Uri.parse("market://details?id=com.simpleapp.fax"), nextStarted(activity).getData());
        longPressItem(pdfList(activity), 0, 1);
        assertEquals(activity.getString(R.string.simplescan), shadowOf((AlertDialog) dialog()).getMessage().toString());

        // Once the app is installed, the same long-press sends the file straight to it.
        installApp("com.simpleapp.fax");
        longPressItem(pdfList(activity), 0, 4);
        Intent fax = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, fax.getAction());
        assertEquals("com.simpleapp.fax", fax.getPackage());
        Uri stream = fax.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // The shared URI uses the app's FileProvider authority, the package name plus
        // ".fileprovider", so the receiving app can read it under the granted permission.
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    @Test
    public void headerLinksOpenTheirDialogsAndHideAfterTwoTaps() throws Exception {
        PDFListActivity activity = startList();
        for (int id : new int[]{R.id.main_faxlink, R.id.main_callnowlink}) {
            View link = activity.findViewById(id);
            link.performClick();
            assertTrue(dialog().isShowing());
            assertEquals(View.VISIBLE, link.getVisibility());
            link.performClick();
            assertEquals(View.GONE, link.getVisibility());
        }
        // dialog() returns the latest dialog, which comes from the call-now link tapped last.
        assertEquals(activity.getString(R.string.callnow), shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void systemPickerAndForwardedDataIntentOpenTheViewer() throws Exception {
        PDFListActivity activity = startList();
        menuItem(activity, R.id.pdflist_more, R.id.pdflist_more_getcontent);
        Intent pick = nextStarted(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        Uri picked = Uri.parse("content://picker/doc.pdf");
        // receiveResult feeds the picker's result back as if the user had chosen a file, and the
        // list then opens the viewer on that URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, nextStarted(activity).getData());

        // A list started with a VIEW intent passes its data on to the viewer and finishes itself.
        PDFListActivity forwarding = Robolectric.buildActivity(PDFListActivity.class,
                new Intent(Intent.ACTION_VIEW, picked)).setup().get();
        Intent forwarded = nextStarted(forwarding);
        assertEquals(PDFViewActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(picked, forwarded.getData());
        assertTrue(forwarding.isFinishing());
    }

    @Test
    public void menuOpensSettings() throws Exception {
        PDFListActivity activity = startList();
        menuItem(activity, R.id.pdflist_more, R.id.pdflist_more_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void ratePromptFromTheThirdStartAgainThreeStartsAfterNotNowAndNeverAfterRating() throws Exception {
        List<Boolean> shown = new ArrayList<>();
        for (int start = 1; start <= 7; start++) {
            // The reset makes dialog() see only dialogs from this start.
            ShadowDialog.reset();
            PDFListActivity activity = startList();
            Dialog rate = dialog();
            boolean isRate = rate != null && rate.isShowing()
                    && activity.getString(R.string.newrate123).equals(shadowOf((AlertDialog) rate).getMessage().toString());
            shown.add(isRate);
            if (start == 3) {
                click(rate, DialogInterface.BUTTON_NEGATIVE);
            } else if (start == 6) {
                click(rate, DialogInterface.BUTTON_POSITIVE);
                assertEquals("market://details?id=" + activity.getPackageName(), nextStarted(activity).getDataString());
            }
        }
        // The prompt first shows on start 3; "not now" there puts it off three starts, to start 6;
        // rating there stops it for good, so start 7 shows nothing.
        assertEquals(List.of(false, false, true, false, false, true, false), shown);
    }

    @Test
    public void backShowsTheExitDialogAndQuitCloses() throws Exception {
        PDFListActivity activity = startList();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = dialog();
        assertEquals(activity.getString(R.string.areyousureyouwanttoquit),
                ((TextView) exit.findViewById(R.id.exitapp_msg_textview)).getText().toString());
        // The "yes, quit" radio button finishes the activity directly.
        exit.findViewById(R.id.exitapp_yesquitnow_radiobutton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void txtModeListsOpensRenamesAndDeletesTextFiles() throws Exception {
        prefs().edit().putInt("DEFULAT_PDF_OR_TXT", 1).commit();
        File note = ext("note.txt");
        note.createNewFile();
        pdf("doc.pdf", 1, null);
        PDFListActivity activity = startList();
        ListView texts = activity.findViewById(R.id.text_title_listview);
        assertEquals(View.VISIBLE, texts.getVisibility());
        // Only note.txt is listed, because text mode leaves the PDF out.
        assertEquals(1, texts.getAdapter().getCount());

        texts.performItemClick(null, 0, 0);
        Intent open = nextStarted(activity);
        assertEquals(TextActivity.class.getName(), open.getComponent().getClassName());
        // Text files open in TextActivity, with the path passed as the TXTDATAPATH extra rather
        // than as intent data.
        assertEquals(note.getAbsolutePath(), open.getStringExtra("TXTDATAPATH"));

        longPressItem(texts, 0, 0);
        ((EditText) dialog().findViewById(R.id.rename_edittext)).setText("memo");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        File memo = ext("memo.txt");
        assertTrue(memo.exists());
        assertEquals("memo.txt", ((TXTDao) texts.getAdapter().getItem(0)).getName());
        longPressItem(texts, 0, 1);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(memo.exists());
        assertEquals(0, texts.getAdapter().getCount());
    }
}
