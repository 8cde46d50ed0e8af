/*
 * Robolectric tests for the PDF viewer and for the actions the list starts on a PDF. They cover
 * the page counter and the remembered page, copying content Uris into the app's folder, shared
 * PDFs, load errors, and the password prompt. They also cover sharing, encrypted sharing, email,
 * printing, fax, scan and page orientation. Each test writes its own PDFs under mounted external
 * storage through TestSupport. ShadowPrinting replaces PrintManager and keeps the adapter it is
 * handed, so printed() can run the layout and write steps by hand and compare the output bytes
 * with the source file.
 */
package com.github.barteksc.sample;

import static com.github.barteksc.sample.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.easyinc.pdfviewer.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ViewerTest.ShadowPrinting.class)
public class ViewerTest {

    /** The print service: keeps the job it is handed. */
    @Implements(PrintManager.class)
    public static class ShadowPrinting {
        /**
         * Static, so the shadow instance and the test share the last job handed to print; setUp
         * clears the adapter before each test.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // No real job is created; the code under test only has to hand over its adapter.
            return null;
        }
    }

    @Before
    public void setUp() {
        mountStorage();
        ShadowPrinting.adapter = null;
    }

    private static String text(PDFViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Uri contentUri(File file) {
        // The authority is the package name plus ".fileprovider". Comparisons of shared or emailed
        // streams with this Uri depend on it matching the authority the app uses.
        return FileProvider.getUriForFile(app(), app().getPackageName() + ".fileprovider", file);
    }

    /** The stream of a share chooser's intent. */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Asserts that the PDF behind the Uri opens only with the password, and has the given pages. */
    private static void assertOpensOnlyWith(Uri uri, String password, int pages) throws Exception {
        // Loading without a password must throw InvalidPasswordException. A plain success reaches
        // fail(), and any other exception escapes and fails the test.
        try (InputStream in = app().getContentResolver().openInputStream(uri)) {
            PDDocument.load(in).close();
            fail("opened without its password");
        } catch (InvalidPasswordException expected) {
        }
        try (InputStream in = app().getContentResolver().openInputStream(uri);
             PDDocument document = PDDocument.load(in, password)) {
            assertEquals(pages, document.getNumberOfPages());
        }
    }

    /** Runs the print job that the service got; returns the bytes it wrote. */
    private static byte[] printed(int pages) throws Exception {
        // One-element arrays let the anonymous callbacks hand their results back out.
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        boolean[] written = new boolean[1];
        // The page count is asserted right after the call, so the adapter must report layout
        // before onLayout returns; the null attributes and bundle are accepted by the adapter
        // under test.
        ShadowPrinting.adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                info[0] = documentInfo;
            }
        }, null);
        assertEquals(pages, info[0].getPageCount());
        File out = File.createTempFile("printed", ".pdf");
        try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE)) {
            // The try block closes the descriptor before the temporary file is read back.
            ShadowPrinting.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pageRanges) {
                            written[0] = true;
                        }
                    });
        }
        assertTrue(written[0]);
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void showsAPdfFromTheListWithTitleCounterAndRememberedPage() throws Exception {
        File file = pdf("doc.pdf", 3, null);
        // Marks this path as the file the list opened. The remembered page is stored in the
        // preferences under the file's path as a zero-based index.
        MyApplication.getApplication(app()).setStringpath(file.getPath());
        // Index 2 of three pages makes the counter read "3/3" on opening.
        prefs().edit().putInt(file.getPath(), 2).commit();
        PDFViewActivity activity = openViewer(file);

        assertEquals("doc.pdf", text(activity, R.id.main_title));
        assertEquals("3/3", text(activity, R.id.pdfview_activity_showpages));
        // Moving to index 1 shows "2/3" and stores 1 under the path.
        activity.onPageChanged(1, 3);
        assertEquals("2/3", text(activity, R.id.pdfview_activity_showpages));
        assertEquals(1, prefs().getInt(file.getPath(), -1));
        // The counter hides itself about two seconds after a change; waiting 2200 ms and then
        // running the main looper lets that run.
        Thread.sleep(2200);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.pdfview_activity_showpages).getVisibility());
    }

    @Test
    public void aContentUriFromAnotherAppIsCopiedIntoTheAppFolderAndShown() throws Exception {
        File file = pdf("Download/from-mail.pdf", 2, null);
        PDFViewActivity activity = openViewer(new Intent(Intent.ACTION_VIEW, contentUri(file)));
        waitUntil(() -> !text(activity, R.id.main_title).isEmpty());

        // The title is the name of the copy, which lies in the "PDF Viewer" folder and is named
        // with 14 digits plus ".pdf".
        File copy = ext("PDF Viewer/" + text(activity, R.id.main_title));
        assertTrue(copy.getName().matches("\\d{14}\\.pdf"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
        // The copy has no remembered page, so it opens on the first of its two pages.
        assertEquals("1/2", text(activity, R.id.pdfview_activity_showpages));
    }

    @Test
    public void aSharedPdfIsShown() throws Exception {
        File file = pdf("shared.pdf", 1, null);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        PDFViewActivity activity = openViewer(send);
        waitUntil(() -> !text(activity, R.id.main_title).isEmpty());
        assertEquals("shared.pdf", text(activity, R.id.main_title));
    }

    @Test
    public void aSharedPdfLeavesThePageRememberedForTheListsFile() throws Exception {
        File report = pdf("report.pdf", 5, null);
        MyApplication.getApplication(app()).setStringpath(report.getPath());
        // Stores index 3 for report.pdf. After the shared PDF is shown, reopening report.pdf must
        // still read "4/5", so showing a shared file does not overwrite that entry.
        openViewer(report).onPageChanged(3, 5);
        File other = pdf("other.pdf", 2, null);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other));
        PDFViewActivity shared = openViewer(send);
        waitUntil(() -> !text(shared, R.id.main_title).isEmpty());

        assertEquals("4/5", text(openViewer(report), R.id.pdfview_activity_showpages));
    }

    @Test
    public void anUnreadableFileOrAnErrorWithoutMessageToastsAnError() throws Exception {
        File file = ext("broken.pdf");
        Files.write(file.toPath(), "not a pdf".getBytes());
        PDFViewActivity activity = openViewer(file);
        assertTrue(toast(), toast().startsWith("File loading error! ("));
        // An error with a null message still toasts, with "null" inside the parentheses.
        activity.onError(new IllegalStateException());
        assertEquals("File loading error! (null)", toast());
    }

    @Test
    public void aProtectedPdfAsksForItsPasswordAndRefusesAnEmptyOrWrongOne() throws Exception {
        File file = pdf("locked.pdf", 2, "secret");
        // answers and toasts are parallel arrays. A single space counts as no password, "wrong" is
        // refused, and "secret" (a null toast) opens the document.
        String[] answers = {" ", "wrong", "secret"};
        String[] toasts = {"Password cannot be null!", "PDF password is incorrect!", null};
        for (int i = 0; i < answers.length; i++) {
            // Each attempt opens a fresh viewer, which puts up its own password dialog.
            PDFViewActivity activity = openViewer(file);
            AlertDialog ask = (AlertDialog) dialog();
            assertEquals("PDF Password", shadowOf(ask).getTitle().toString());
            ((EditText) ask.findViewById(R.id.rename_edittext)).setText(answers[i]);
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            if (toasts[i] != null) {
                assertEquals(toasts[i], toast());
            } else {
                assertEquals("locked.pdf", text(activity, R.id.main_title));
                assertEquals("1/2", text(activity, R.id.pdfview_activity_showpages));
            }
        }
    }

    @Test
    public void menuSharesTheEncryptedCopyWhenASharePasswordIsSetEvenBeforeTheListEverRan() throws Exception {
        // The share password is set in the preferences before the list has ever started.
        prefs().edit().putString("setting_pdffilepassword_values", "pw").commit();
        File file = pdf("doc.pdf", 2, null);
        PDFViewActivity activity = openViewer(file);

        menuItem(activity, R.id.main_more, R.id.main_more_share);
        Uri stream = sharedStream(waitStarted(activity));
        // The encrypted copy keeps the file's name inside "temporary/pdf_Encrypt" under the app
        // folder, and only "pw" opens it.
        assertTrue(stream.getPath().endsWith("/PDF Viewer/temporary/pdf_Encrypt/doc.pdf"));
        assertOpensOnlyWith(stream, "pw", 2);
    }

    @Test
    public void menuEmailsMailAppsWithTheSettingsValues() throws Exception {
        // Registers a mail app that takes ACTION_SEND_MULTIPLE on PDFs. The email intent inside
        // the started intent is expected to be aimed at that package.
        installActivity("com.example.mail", Intent.ACTION_SEND_MULTIPLE, "application/pdf");
        prefs().edit().putString("emailsetting_to", "a@example.com").putString("emailsetting_subject", "Report")
                .putString("emailsetting_body", "See attached").commit();
        File file = pdf("doc.pdf", 1, null);
        PDFViewActivity activity = openViewer(file);

        menuItem(activity, R.id.main_more, R.id.main_more_email);
        Intent email = waitStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", email.getPackage());
        assertArrayEquals(new String[]{"a@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See attached", email.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment is the FileProvider Uri of the file itself, first in the stream list.
        assertEquals(contentUri(file), email.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void menuPrintsFaxesAndScans() throws Exception {
        File file = pdf("doc.pdf", 3, null);
        PDFViewActivity activity = openViewer(file);

        menuItem(activity, R.id.main_more, R.id.main_more_print);
        // The print job is named after the file without its ".pdf" suffix, and the printed bytes
        // equal the source PDF.
        assertEquals("doc", ShadowPrinting.jobName);
        assertArrayEquals(Files.readAllBytes(file.toPath()), printed(3));
        menuItem(activity, R.id.main_more, R.id.main_more_simplefax);
        // Fax and scan each show a dialog whose message is the matching string resource.
        assertEquals(app().getString(R.string.simplefax), shadowOf((AlertDialog) dialog()).getMessage().toString());
        menuItem(activity, R.id.main_more, R.id.main_more_pdfscan);
        assertEquals(app().getString(R.string.simplescan), shadowOf((AlertDialog) dialog()).getMessage().toString());
    }

    @Test
    public void pagesScrollVerticallyOrSwipeHorizontallyAsSet() throws Exception {
        File file = pdf("doc.pdf", 1, null);
        PDFView vertical = openViewer(file).findViewById(R.id.pdfView);
        assertFalse(vertical.isSwipeHorizontal());
        // The orientation preference is read when the viewer starts. "HHHH" switches to horizontal
        // swiping; without it pages do not swipe horizontally.
        prefs().edit().putString("CURRENT_PDF_ORIENTATION", "HHHH").commit();
        PDFView horizontal = openViewer(file).findViewById(R.id.pdfView);
        assertTrue(horizontal.isSwipeHorizontal());
    }

    @Test
    public void listSharesTheFileOrWithASharePasswordAnEncryptedCopy() throws Exception {
        File file = pdf("doc.pdf", 2, null);
        PDFListActivity activity = startList();

        // Menu item 0 is share. Without a share password the file's own content Uri is shared.
        longPressItem(pdfList(activity), 0, 0);
        assertEquals(contentUri(file), sharedStream(waitStarted(activity)));
        prefs().edit().putString("setting_pdffilepassword_values", "pw").commit();
        // With the password set, the same action shares an encrypted copy instead.
        longPressItem(pdfList(activity), 0, 0);
        assertOpensOnlyWith(sharedStream(waitStarted(activity)), "pw", 2);
        // The encrypted copy does not show up as a row of its own in the list.
        assertEquals(1, rows(activity));
    }

    @Test
    public void listPrintsThroughThePrintService() throws Exception {
        File file = pdf("doc.pdf", 2, null);
        PDFListActivity activity = startList();

        // Menu item 5 prints through the shadowed print service.
        longPressItem(pdfList(activity), 0, 5);
        assertEquals("doc", ShadowPrinting.jobName);
        assertArrayEquals(Files.readAllBytes(file.toPath()), printed(2));
    }
}
