package com.github.barteksc.sample;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import com.easyinc.pdfviewer.R;

/**
 * Storage access: the runtime permissions below SDK 30, all-files access from SDK 30 on.
 */
public class Android11PermissionsUtils {
    public static final String[] PERMISSION_storage = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The request code that onRequestPermissionsResult checks for. */
    static final int REQUEST_CODE_STORAGE = 0;
    /** The message on which the list shows its permission panel. */
    static final int MSG_ACCESS_REFUSED = 301;

    public static boolean hasAllPermissionGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the storage permissions are granted. */
    public static boolean isCheckPermission(Activity activity, int type) {
        for (String permission : PERMISSION_storage) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requstPermisstion(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE_STORAGE);
    }

    /** After a refusal that may be asked again: explains, and asks again on "retry". */
    public static void showCancelPermissionDialog(final Activity activity, final String[] permissions) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.string_help_text1)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requstPermisstion(activity, permissions);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** After a final refusal: explains, and opens the app's settings page. */
    public static void showMissingPermissionDialog(final Activity activity, int type, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.gotosettings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Whether the app may read all files; below SDK 30 the runtime permissions decide instead. */
    public static boolean getAndroid11_allaccessfiles_permission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    public static boolean isAndroid11(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Explains all-files access: "allow" opens its settings page, "cancel" sends 301 to the handler. */
    public static void requestAccessPdf_Permission(MyApplication mapp, final Activity activity, final Handler handler) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.allfilesaccess)
                .setCancelable(false)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoAllAccesPermission_Setiing(activity);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(MSG_ACCESS_REFUSED);
                    }
                })
                .show();
    }

    public static void gotoAllAccesPermission_Setiing(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
