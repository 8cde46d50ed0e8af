/*
 * Static helpers shared by the screens: a storage check, file-size and date formatting, keyboard
 * control, PDF encryption and page counting through PdfBox, and hand-offs to other apps. Dates use
 * one fixed 24-hour pattern, so strings made by dateToString parse back with stringToDate and also
 * sort in time order as plain text. A companion app is reached in one of two ways. When it is
 * installed, it gets a send intent with several files. Otherwise a dialog opens its store page,
 * falling back to a web link when no app handles market links.
 */
package com.github.barteksc.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.easyinc.pdfviewer.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The one format of the dates that the lists show, store and sort by. */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The size in bytes; a missing file throws. */
    public static long getFileSize(File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file.length();
    }

    /** A readable size: 0B, 512B, 1.50KB, 2.00MB, 1.00GB. */
    public static String FormetFileSize(long fileS) {
        // Each unit starts at 1024 of the one below: 1536 bytes is under 1048576, so it takes the
        // KB branch and prints 1536 / 1024.0 = 1.50KB.
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal point whatever the device locale.
            return String.format(Locale.US, "%.2fKB", fileS / 1024.0);
        } else if (fileS < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", fileS / (1024.0 * 1024));
        }
        // From 1024^3 bytes up, every size lands in this GB branch: 3221225472 bytes prints
        // 3.00GB.
        return String.format(Locale.US, "%.2fGB", fileS / (1024.0 * 1024 * 1024));
    }

    public static String dateToString(Date date) {
        // A new formatter is made on each call rather than shared, since SimpleDateFormat
        // instances are not thread-safe.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** The inverse of dateToString; a string in another format gives the epoch. */
    public static Date stringToDate(String str) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(str);
        } catch (ParseException e) {
            // With the epoch as fallback, an unparsable string sorts as the oldest date instead of
            // throwing.
            return new Date(0);
        }
    }

    public static boolean isPkgInstalled(Context context, String pkg) {
        try {
            // Flags 0 request no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts on the view that has focus, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the view's window token is used, so any attached view in the window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Writes at dest a copy of src that opens only with the password; false when that fails. */
    public static boolean doEncryptPdf(String src, String dest, String password) {
        try (PDDocument document = PDDocument.load(new File(src))) {
            // The same password serves as owner and user password, and a default AccessPermission
            // grants every permission, so the password only guards opening the file.
            document.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
            // Any exception from load, protect or save gives false; try-with-resources still
            // closes the document.
            document.save(dest);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The page count of the PDF at path, or 0 when it cannot be read. */
    public static int getPdfPages(String path) {
        try (PDDocument document = PDDocument.load(new File(path))) {
            return document.getNumberOfPages();
        } catch (Exception e) {
            e.printStackTrace();
            // 0 also serves as the failure value, for a missing, damaged or password-protected
            // file.
            return 0;
        }
    }

    /** Hands the PDFs to the fax app; false when it is not installed. */
    public static boolean findAndGotoApp1(Activity activity, String pkg, ArrayList<Uri> uris) {
        if (!isPkgInstalled(activity, pkg)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setPackage(pkg);
        // setPackage limits the send to that one app, and the read-grant flag lets it open the
        // shared URIs.
        intent.setType("application/pdf");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        return true;
    }

    /** Hands the PDFs to the scanner app; false when it is not installed. */
    public static boolean findAndGotoApp2(Activity activity, String pkg, ArrayList<Uri> uris) {
        return findAndGotoApp1(activity, pkg, uris);
    }

    public static void showSimpleFaxDialog(Activity activity, MyApplication mapp) {
        showAppDialog(activity, R.string.simplefax, "com.simpleapp.fax");
    }

    public static void showSimplescanDialog(Activity activity) {
        showAppDialog(activity, R.string.simplescan, "com.simplescan.scanner");
    }

    public static void showcallnow_ads(MyApplication mapp, Activity activity) {
        showAppDialog(activity, R.string.callnow, "com.tongsoft.callphone");
    }

    /** The rate button: this app's store page. */
    public static void showGooglePlayApplication(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /** Offers a companion app on the app store. */
    private static void showAppDialog(final Activity activity, int messageId, final String pkg) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity, pkg);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private static void openStorePage(Activity activity, String pkg) {
        try {
            // market: links open the store app; when no app handles them, the same page opens as a
            // web link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
