/*
 * Opens a PDF handed over by an incoming intent and shows it in a PDFView, then offers share,
 * print, e-mail and hand-off actions from a popup menu. A content URI with no file path is first
 * copied on a worker thread into a timestamped file under the external "PDF Viewer" folder. Worker
 * threads and the page-indicator timer report back through the handler by message code. Every menu
 * action goes through jiamiPDFFile, which may write a password-protected copy with
 * Utils.doEncryptPdf and then posts message 3; the handler's case 3 calls sharePDF, which
 * dispatches on shareType. A password error from the loader opens a dialog that reloads the file
 * with the typed password.
 */
package com.github.barteksc.sample;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.easyinc.pdfviewer.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * show pdf
 */
@SuppressLint("NewApi")
public class PDFViewActivity extends BaseActivity implements OnPageChangeListener,
        OnLoadCompleteListener, OnPageErrorListener, OnErrorListener, View.OnClickListener {

    /**
     * Zero-based page the loader opens at through defaultPage. It is restored from preferences
     * when the path matches the remembered one, and updated on every page change, so a reload with
     * a password reopens at the last viewed page.
     */
    private int pageNumber = 0;
    /**
     * Set to this in onCreate before any other step, because isPad, the dialogs and the worker
     * threads all use it as their Context.
     */
    private PDFViewActivity mActivity;
    private PrintManager printManager;
    /**
     * True only when the opened file's path matched the remembered path, so its pages are saved
     * under the mapp.getStringpath() key.
     */
    private boolean isRecordThePage = false;
    private ImageView pdfview_activity_back, main_more;
    private TextView pdfview_activity_showpages, main_title;
    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and may
     * touch views. Codes: 3 means jiamiPDFFile is done and obj holds shareType; 5 carries the
     * running copy byte count; 77 means pdfUri and currentFile are ready to load; 78 means the
     * copy or lookup failed; 102 hides the page indicator; 300 means encryption failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 3:
                    selectfile_progreebar.setVisibility(View.GONE);
                    // msg.obj must be a boxed Integer. Here it is the shareType value from
                    // jiamiPDFFile.
                    int i = (int) msg.obj;
                    sharePDF(i);
                    break;
                case 5:
                    // obj is the int total from the copy loop, boxed. After two full 1 MiB reads
                    // the dialog shows the size of 2097152 bytes as formatted by
                    // Utils.FormetFileSize.
                    showProgressDialog("", mActivity.getResources().getString(R.string.processing) + "(" + Utils.FormetFileSize((int) msg.obj) + ")");
                    break;
                case 78:
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                    break;
                case 77:
                    hideProgressDialog();
                    // The worker thread set pdfUri and currentFile before sending 77, so
                    // displayFromUri on the main thread reads values that are already in place.
                    displayFromUri();
                    break;
                case 102:
                    // Sent by the goneView timer, so the indicator disappears two seconds after
                    // the last page change or scroll.
                    pdfview_activity_showpages.setVisibility(View.GONE);
                    break;
                case 300:
                    // Sent just before message 3 for the same job, so this toast appears and
                    // sharing still goes on. sharePDF then sees the success flag false and
                    // attaches the original file.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdffileencryptionerror), Toast.LENGTH_SHORT).show();
                    break;
                case 80:
                    hideProgressDialog();
                    Toast.makeText(mActivity, "File has been encrypted!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Preferences and the editor must exist before RunOnResumeMethods and showchayeads, which
        // both read them.
        preferences = getSharedPreferences("pdfviewer", Context.MODE_PRIVATE);
        editor = preferences.edit();
        mapp = MyApplication.getApplication(mActivity);
        // isPad uses mActivity, so it only works after mActivity is assigned above.
        mapp.setPad(isPad());
        if (!mapp.isPad())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pdfview);
        // initView must run before RunOnResumeMethods, because the direct-path branch calls
        // displayFromUri right away and that needs pdfView and the other views.
        initView();
        // Creates the target folder before any copy thread writes its timestamped file into it.
        makerFolder();
        RunOnResumeMethods();

        if (!mapp.getIsBuyGoogleAds()) {
            // The banner goes into pdf_view_adslayout, which initView has already looked up.
            AdsUtils.showAds(mActivity, pdf_view_adslayout, 1);
        }
        showchayeads();
    }

    private void showchayeads() {
        if (!mapp.getIsBuyGoogleAds()) {
            int count = preferences.getInt("pdfview_intout_count_chaye_ads", 0);
            // Each viewer open counts here. The interstitial shows when the stored counter is 2,
            // 5, 8 and so on, that is on every third open.
            editor.putInt("pdfview_intout_count_chaye_ads", count + 1);
            editor.commit();
            if (count % 3 == 2) {
                AdsUtils.showInterstitial(mActivity);
            }
        }
    }

    private void makerFolder() {
        // The copy threads build the same folder path themselves instead of reading root_Path.
        // mkdirs returns false when the folder already exists, and that result is ignored.
        root_Path = Environment.getExternalStorageDirectory() + "/PDF Viewer/";
        File foldferfile = new File(root_Path);
        foldferfile.mkdirs();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ProgressDialog progressDialog;

    /**
     * Called from onCreate; onResume does not call it. Three cases: ACTION_SEND with a PDF type
     * reads the EXTRA_STREAM URI; any other action with data reads getData(); with no data nothing
     * is loaded. An ACTION_SEND whose type is not a PDF does nothing, but one with a null type
     * falls into the getData() branch.
     */
    private void RunOnResumeMethods() {
        intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("application/pdf")) {
                    showProgressDialog("", mActivity.getResources().getString(R.string.processing));
                    // Runs on a worker thread because the path lookup and any copy do I/O. It
                    // reports only through handler messages and never touches views directly.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            if (uri != null) {
                                // A null path means the content cannot be opened as a plain file,
                                // so its stream is copied into a local file first.
                                if (getRealFilePath(mActivity, uri) == null) {
                                    InputStream attachment = null;
                                    OutputStream tmp = null;
                                    File file = null;
                                    try {
                                        ContentResolver resolver = mActivity.getContentResolver();
                                        attachment = resolver.openInputStream(uri);
                                        Timestamp ts = new Timestamp(System.currentTimeMillis());
                                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                        // The pattern gives a 14-digit name with one-second
                                        // resolution, so two copies made in the same second get
                                        // the same file name.
                                        String low = df.format(ts);
                                        file = new File(Environment.getExternalStorageDirectory() + "/PDF Viewer/" + low + ".pdf");
                                        tmp = new FileOutputStream(file);
                                        // Each read of up to 1 MiB posts one progress message. A
                                        // 3.5 MiB stream therefore posts at least four, more if
                                        // the stream returns shorter reads.
                                        byte[] buf = new byte[1024 * 1024];
                                        int len;
                                        int total = 0;
                                        while ((len = attachment.read(buf)) != -1) {
                                            tmp.write(buf, 0, len);
                                            total += len;
                                            Message msgg = new Message();
                                            msgg.what = 5;
                                            msgg.obj = total;
                                            handler.sendMessage(msgg);
                                        }
                                        tmp.flush();
                                        tmp.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (tmp != null) {
                                            try {
                                                tmp.close();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        // A copy that failed partway is not loaded.
                                        if (file != null) {
                                            file.delete();
                                            file = null;
                                        }
                                    } finally {
                                        if (attachment != null) {
                                            try {
                                                attachment.close();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                    // file stays non-null only when the whole copy finished
                                    // without an exception.
                                    if (file != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            pdfUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", file);
                                        } else {
                                            pdfUri = Uri.fromFile(file);
                                        }
                                        currentFile = file;
                                        Message msgg = new Message();
                                        msgg.what = 77;
                                        handler.sendMessage(msgg);
                                    } else {
                                        Message msgg = new Message();
                                        msgg.what = 78;
                                        handler.sendMessage(msgg);
                                    }
                                } else {
                                    try {
                                        // The path is looked up a second time here, which runs the
                                        // content query again. pdfUri keeps the incoming URI
                                        // rather than one built from this file.
                                        currentFile = new File(getRealFilePath(mActivity, uri));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    pdfUri = uri;
                                    Message msgg = new Message();
                                    msgg.what = 77;
                                    handler.sendMessage(msgg);
                                }
                            } else {
                                Message msgg = new Message();
                                msgg.what = 78;
                                handler.sendMessage(msgg);
                            }
                        }
                    }).start();
                }
            } else {
                if (intent.getData() != null) {
                    String filepath = getRealFilePath(mActivity, intent.getData());
                    if (filepath == null) {
                        showProgressDialog("", mActivity.getResources().getString(R.string.processing));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                InputStream attachment = null;
                                OutputStream tmp = null;
                                File file = null;
                                try {
                                    ContentResolver resolver = mActivity.getContentResolver();
                                    attachment = resolver.openInputStream(intent.getData());
                                    Timestamp ts = new Timestamp(System.currentTimeMillis());
                                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                    String low = df.format(ts);
                                    file = new File(Environment.getExternalStorageDirectory() + "/PDF Viewer/" + low + ".pdf");
                                    tmp = new FileOutputStream(file);
                                    byte[] buf = new byte[1024 * 1024];
                                    int len;
                                    // Unlike the send branch, this loop posts no progress
                                    // messages, so the dialog keeps the plain processing text
                                    // until message 77 or 78.
                                    while ((len = attachment.read(buf)) != -1) {
                                        tmp.write(buf, 0, len);
                                    }
                                    tmp.flush();
                                    tmp.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (tmp != null) {
                                        try {
                                            tmp.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // A copy that failed partway is not loaded.
                                    if (file != null) {
                                        file.delete();
                                        file = null;
                                    }
                                } finally {
                                    if (attachment != null) {
                                        try {
                                            attachment.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                                if (file != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        pdfUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", file);
                                    } else {
                                        pdfUri = Uri.fromFile(file);
                                    }
                                    currentFile = file;
                                    Message msgg = new Message();
                                    msgg.what = 77;
                                    handler.sendMessage(msgg);
                                } else {
                                    Message msgg = new Message();
                                    msgg.what = 78;
                                    handler.sendMessage(msgg);
                                }
                            }
                        }).start();
                    } else {
                        // The file path is known, so the file is loaded directly on the main
                        // thread with no copy and no worker thread.
                        File uri_file = new File(getRealFilePath(mActivity, intent.getData()));
                        if (uri_file.exists()) {
                            if (!mapp.getStringpath().equals("")) {
                                // Compares the URI's own path component with the remembered path,
                                // not the resolved filepath. The saved page is restored only on an
                                // exact match.
                                if (intent.getData().getPath().equals(mapp.getStringpath())) {
                                    isRecordThePage = true;
                                    // Falls back to page 0 when nothing has been saved under that
                                    // key yet.
                                    pageNumber = preferences.getInt(mapp.getStringpath(), 0);
                                } else {
                                    isRecordThePage = false;
                                }
                            } else {
                                isRecordThePage = false;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                pdfUri = FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", uri_file);
                            } else {
                                pdfUri = Uri.fromFile(uri_file);
                            }
                            currentFile = uri_file;
                            displayFromUri();
                        } else {
                            // The resolved path does not exist, so nothing is loaded and the view
                            // stays empty.
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a filesystem path for a URI, or null. A missing scheme and the file scheme use the
     * URI path as it is. The content scheme queries the provider's _data column, and any other
     * scheme gives null. Callers treat null as the signal to copy the stream.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        try {
            if (scheme == null) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // A provider without this column gives index -1 or throws; either way data stays
                // null and the exception is only logged.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Masks the size bits of screenLayout. The constants rise from SMALL to XLARGE, so LARGE and
     * XLARGE both count as a pad.
     */
    private boolean isPad() {
        int lay = mActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (lay >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Timer that hides the page indicator. goneView replaces it on each page change or scroll.
     */
    private Timer task;

    private void initView() {
        pdf_view_adslayout = (RelativeLayout) findViewById(R.id.pdf_view_adslayout);
        pdfview_activity_back = (ImageView) findViewById(R.id.pdfview_activity_back);
        // The back button goes to the activity's own onClick, while the title and the more button
        // share clickListener. That listener's switch handles only main_more, so a tap on the
        // title takes no action.
        pdfview_activity_back.setOnClickListener(mActivity);
        pdfview_activity_showpages = (TextView) findViewById(R.id.pdfview_activity_showpages);
        selectfile_progreebar = (ProgressBar) findViewById(R.id.selectfile_progreebar);
        selectfile_progreebar.setVisibility(View.GONE);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.beijing));
        main_title = (TextView) findViewById(R.id.main_title);
        main_title.setOnClickListener(clickListener);
        main_more = (ImageView) findViewById(R.id.main_more);
        main_more.setOnClickListener(clickListener);
    }

    /**
     * The loader failed on the whole document. String.valueOf turns a null message into the text
     * "null", which does not contain "password", so it shows the toast. A match on lowercase
     * "password" opens the password dialog instead. The more button is hidden until a password
     * load shows it again.
     */
    @Override
    public void onError(Throwable t) {
        String error = t.getLocalizedMessage();
        main_more.setVisibility(View.GONE);
        hideProgressDialog();
        Log.i("TAG", "111111=========" + t.getLocalizedMessage());
        if (String.valueOf(error).contains("password")) {
            pdfpassword();
        } else {
            Toast.makeText(mActivity, "File loading error! (" + t.getLocalizedMessage() + ")", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageError(int page, Throwable t) {
        String error = t.getLocalizedMessage();
        main_more.setVisibility(View.GONE);
        hideProgressDialog();
        Log.i("TAG", "111111=========" + t.getLocalizedMessage());
        if (String.valueOf(error).contains("password")) {
            pdfpassword();
        } else {
            Toast.makeText(mActivity, "File loading error! (" + t.getLocalizedMessage() + ")", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Each change is written under the remembered path key with a synchronous commit, so the
        // last page survives even if the process ends.
        if (isRecordThePage) {
            editor.putInt(mapp.getStringpath(), page);
            editor.commit();
        }
        pageNumber = page;
        pdfview_activity_showpages.setVisibility(View.VISIBLE);
        // page is zero-based, so page 4 of a ten-page file shows "5/10".
        pdfview_activity_showpages.setText((page + 1) + "/" + pageCount);
        goneView();

    }

    /**
     * Works as a debounce. Cancelling the earlier timer means only the most recent call fires, two
     * seconds after the last change or scroll. Each call starts a new Timer thread, which posts
     * message 102 back to the main thread.
     */
    private void goneView() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = null;
        task = new Timer();
        task.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 102;
                handler.sendMessage(msg);
            }
        }, 2000);
    }

    /**
     * Needs pdfUri set beforehand. The stored CURRENT_PDF_ORIENTATION decides the scroll axis, and
     * "VVVV" is also the default when the key is missing. The two branches differ only in
     * swipeHorizontal. Errors go to this activity's onError and onPageError, which can open the
     * password dialog.
     */
    private void displayFromUri() {
        showProgressDialog("", mActivity.getResources().getString(R.string.loadingpdffile));
        // The name is worked out before loading but shown only in loadComplete, once the document
        // has opened.
        pdfFileName = getFileName(pdfUri);
        if ("VVVV".equals(preferences.getString("CURRENT_PDF_ORIENTATION", "VVVV"))) {//竖屏
            pdfView.fromUri(pdfUri)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            pdfview_activity_showpages.setVisibility(View.VISIBLE);
                            goneView();
                        }
                    })
                    .swipeHorizontal(false)
                    .spacing(15) // in dp
                    .onPageError(this)
                    .onError(this)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .load();
        } else {
            pdfView.fromUri(pdfUri)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            pdfview_activity_showpages.setVisibility(View.VISIBLE);
                            goneView();
                        }
                    })
                    .swipeHorizontal(true)
                    .spacing(15) // in dp
                    .onPageError(this)
                    .onError(this)
                    .pageFitPolicy(FitPolicy.BOTH)
                    .load();
        }

    }

    /**
     * Marks the file as password-protected, which hides the print entry in every later popup. The
     * dialog reuses the rename layout for its text field. Blank or whitespace-only input only
     * shows a toast, because the positive button closes the dialog anyway. Cancel leaves the
     * document unloaded.
     */
    private void pdfpassword() {
        pdffile_is_password = true;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View textEntryView = inflater.inflate(R.layout.rename_dialog, null);
        final EditText et = (EditText) textEntryView.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        AlertDialog builder = new AlertDialog.Builder(mActivity)
                .setTitle("PDF Password")
                .setView(textEntryView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.closeKeyBoard(mActivity, et);
                        if (!et.getText().toString().trim().equals("")) {
                            displayFromUri_PASSWORD(et.getText().toString().trim());
                        } else {
                            Toast.makeText(mActivity, "Password cannot be null!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        builder.show();
        Utils.showKeyboard(et);
    }

    /**
     * Differs from displayFromUri in four ways: it passes the password, adds a
     * DefaultScrollHandle, sets no page-error listener and uses its own error listener. That
     * listener checks for capital "Password" and only shows a toast, so a wrong password does not
     * reopen the dialog.
     */
    private void displayFromUri_PASSWORD(String stringpassword) {
        // The menu is shown before loading. The error listener below hides it again if the load
        // fails.
        main_more.setVisibility(View.VISIBLE);
        showProgressDialog("", mActivity.getResources().getString(R.string.loadingpdffile));
        pdfFileName = getFileName(pdfUri);
        if ("VVVV".equals(preferences.getString("CURRENT_PDF_ORIENTATION", "VVVV"))) {
            pdfView.fromUri(pdfUri)
                    .onPageChange(this)
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            pdfview_activity_showpages.setVisibility(View.VISIBLE);
                            goneView();
                        }
                    })
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            String error = t.getLocalizedMessage();
                            hideProgressDialog();
                            main_more.setVisibility(View.GONE);
                            if (String.valueOf(error).contains("Password")) {//pdf password is incorrect
                                Toast.makeText(mActivity, "PDF password is incorrect!", Toast.LENGTH_SHORT).show();
                            } else {//File loading error
                                Toast.makeText(mActivity, "File loading error!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    })
                    .swipeHorizontal(false)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .defaultPage(pageNumber)
                    .spacing(15) // in dp
                    .pageFitPolicy(FitPolicy.BOTH)
                    .password(stringpassword)//pdf password
                    .load();
        } else {
            pdfView.fromUri(pdfUri)
                    .onPageChange(this)
                    .onPageScroll(new OnPageScrollListener() {
                        @Override
                        public void onPageScrolled(int page, float positionOffset) {
                            pdfview_activity_showpages.setVisibility(View.VISIBLE);
                            goneView();
                        }
                    })
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            String error = t.getLocalizedMessage();
                            hideProgressDialog();
                            main_more.setVisibility(View.GONE);
                            if (String.valueOf(error).contains("Password")) {//pdf password is incorrect
                                Toast.makeText(mActivity, "PDF password is incorrect!", Toast.LENGTH_SHORT).show();
                            } else {//File loading error
                                Toast.makeText(mActivity, "File loading error!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    })
                    .swipeHorizontal(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .defaultPage(pageNumber)
                    .spacing(15) // in dp
                    .pageFitPolicy(FitPolicy.BOTH)
                    .password(stringpassword)
                    .load();
        }

    }

    /**
     * For content URIs it asks the provider for DISPLAY_NAME. Otherwise, or when that lookup
     * yields nothing, it takes the last path segment, so a file URI ending in /docs/report.pdf
     * gives "report.pdf".
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public void loadComplete(int nbPages) {
        // Ends the loading dialog opened by displayFromUri or displayFromUri_PASSWORD.
        hideProgressDialog();
        main_title.setText(pdfFileName);
    }

    /**
     * Rebuilt on every tap of the more button. Each menu action dismisses it and sets it to null.
     */
    private PopupWindow popupWindow;

    /**
     * Builds a fresh popup each time, so entry visibility follows the current pdfUri and password
     * state. Width is a share of the screen width: 2/5 for a pad in portrait, 2/7 for a pad in
     * landscape and 3/5 for a phone. A 1080 px phone therefore gets a 648 px popup.
     */
    private void initPopuptWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        View popupWindow_view = layoutInflater.inflate(R.layout.pdfview_more_popu, null, false);
        popupWindow = new PopupWindow(mActivity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int scrWidth = dm.widthPixels;
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mapp.isPad()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupWindow.setWidth(scrWidth * 2 / 5);
            } else {
                popupWindow.setWidth(scrWidth * 2 / 7);
            }
        } else {
            popupWindow.setWidth(scrWidth * 3 / 5);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupWindow_view);
        // A touch that reaches the content view itself closes the popup. Returning false leaves
        // the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                return false;
            }
        });
        // Entries and their shareType codes: share 0, print 1, e-mail 2, main_more_simplefax 3,
        // pdfscan 4. Without pdfUri the share, scan, print and e-mail entries are hidden. Print is
        // also hidden for password-protected files, and main_more_simplefax always stays visible.
        TextView main_more_share = (TextView) popupWindow_view.findViewById(R.id.main_more_share);
        if (pdfUri == null) {
            main_more_share.setVisibility(View.GONE);
        } else {
            main_more_share.setVisibility(View.VISIBLE);
        }
        main_more_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                jiamiPDFFile(0);
            }
        });
        TextView main_more_scan = (TextView) popupWindow_view.findViewById(R.id.main_more_pdfscan);
        if (pdfUri == null) {
            main_more_scan.setVisibility(View.GONE);
        } else {
            main_more_scan.setVisibility(View.VISIBLE);
        }
        main_more_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                jiamiPDFFile(4);
            }
        });
        TextView main_more_print = (TextView) popupWindow_view.findViewById(R.id.main_more_print);
        if (pdfUri == null || pdffile_is_password) {
            main_more_print.setVisibility(View.GONE);
        } else {
            main_more_print.setVisibility(View.VISIBLE);
        }
        main_more_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                jiamiPDFFile(1);
            }
        });
        TextView main_more_simplefax = (TextView) popupWindow_view.findViewById(R.id.main_more_simplefax);
        main_more_simplefax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                jiamiPDFFile(3);
            }
        });
        TextView main_more_email = (TextView) popupWindow_view.findViewById(R.id.main_more_email);
        if (pdfUri == null) {
            main_more_email.setVisibility(View.GONE);
        } else {
            main_more_email.setVisibility(View.VISIBLE);
        }
        main_more_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                jiamiPDFFile(2);
            }
        });
        LinearLayout more_pop2_ll = (LinearLayout) popupWindow_view.findViewById(R.id.more_pop2_ll);
        more_pop2_ll.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                return false;
            }
        });
    }

    /**
     * Collects the URIs to send. The original pdfUri is used when the last encryption failed, when
     * no password is set, or for types other than 0 and 2. Otherwise the first .pdf in
     * encrypt_Path is used. The success flag defaults to true, so before any encryption attempt a
     * set password alone selects the encrypted copy.
     */
    private void sharePDF(final int shareType) {
        Intent intentShare = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intentShare.putExtra(Intent.EXTRA_SUBJECT, mActivity.getResources().getString(R.string.app_name));
        intentShare.setType("application/pdf");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (pdfUri != null) {
            // share and e-mail send the encrypted copy when a password is set
            if (!preferences.getBoolean("setting_pdffilepassword_pdf_success", true) || preferences.getString("setting_pdffilepassword_values", "").equals("") || (shareType != 0 && shareType != 2)) {
                uris.add(pdfUri);
            } else {
                if (currentFile != null) {
                    // The first .pdf in encrypt_Path is taken as the encrypted copy. jiamiPDFFile
                    // clears that folder's .pdf files before writing a new one, so the newest copy
                    // is expected to be the only match.
                    File[] pdffiles = new File(encrypt_Path).listFiles(new MyFilter(".pdf"));
                    if (pdffiles != null && pdffiles.length > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uris.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", pdffiles[0]));
                        } else {
                            uris.add(Uri.fromFile(pdffiles[0]));
                        }
                    }
                } else {
                    uris.add(pdfUri);
                }
            }
            // Type 0 sends the first URI through a plain share chooser. Types 3 and 4 hand the
            // whole list to another app through Utils and show a dialog when that app is not
            // found.
            switch (shareType) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_SUBJECT, pdfFileName);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    startActivity(Intent.createChooser(intent, "Share PDF file"));
                    break;
                case 1:
                    if (currentFile != null) {
                        // The print path, name and page count are set on mapp before the print job
                        // starts, and mapp is then passed to MyPrintDocumentAdapter. replace
                        // strips every ".pdf", so "report.pdf" gives the job name "report".
                        mapp.setPdf_path(currentFile.getPath());
                        mapp.setPdf_Name(currentFile.getName().replace(".pdf", ""));
                        mapp.setPdf_pages(Utils.getPdfPages(currentFile.getPath()));
                        try {
                            printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
                            String jobName = mapp.getPdf_Name();
                            printManager.print(jobName, new MyPrintDocumentAdapter(mapp), null);
                        } catch (Exception ex) {
                            Toast.makeText(mActivity, "printing error.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "Data error!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (!Utils.findAndGotoApp2(mActivity, "com.simplescan.scanner", uris)) {
                        Utils.showSimplescanDialog(mActivity);
                    }
                    break;
                case 3:
                    if (!Utils.findAndGotoApp1(mActivity, "com.simpleapp.fax", uris)) {
                        Utils.showSimpleFaxDialog(mActivity, mapp);
                    }
                    break;
                case 2:
                    // Lists the apps that accept a multi-file PDF send. Only those whose package
                    // or activity name contains one of the listed substrings are kept, and each
                    // gets its own targeted intent. If no app accepts the send at all, nothing
                    // happens and no toast is shown.
                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intentShare, 0);
                    if (!resInfos.isEmpty()) {
                        for (ResolveInfo resInfo : resInfos) {
                            Intent targeted = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            targeted.setType("application/pdf");
                            // Recipient, subject and body come from preferences and are added only
                            // when not empty. The subject falls back to the PDF file name.
                            if (!"".equals(preferences.getString("emailsetting_to", "")))
                                targeted.putExtra(Intent.EXTRA_EMAIL, new String[]{preferences.getString("emailsetting_to", "")});
                            if (!"".equals(preferences.getString("emailsetting_subject", "")))
                                targeted.putExtra(Intent.EXTRA_SUBJECT, preferences.getString("emailsetting_subject", ""));
                            else
                                targeted.putExtra(Intent.EXTRA_SUBJECT, pdfFileName);
                            if (!"".equals(preferences.getString("emailsetting_body", "")))
                                targeted.putExtra(Intent.EXTRA_TEXT, preferences.getString("emailsetting_body", ""));
                            if (resInfo.activityInfo.packageName.toLowerCase().contains("mail") ||
                                    resInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                    resInfo.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                    resInfo.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                    resInfo.activityInfo.name.toLowerCase().contains("blue") ||
                                    resInfo.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                targeted.putExtra(Intent.EXTRA_STREAM, uris);
                                targeted.setPackage(resInfo.activityInfo.packageName);
                                targetShareIntents.add(targeted);
                            }

                        }
                        if (targetShareIntents.size() > 0) {
                            // The first kept intent becomes the chooser's base intent, and the
                            // rest are offered as extra initial choices. Request code 3 is used
                            // for the result.
                            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Export");
                            chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivityForResult(chooserIntent, 3);
                        }else {
                            Toast.makeText(mActivity, getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Deletes depth-first, because File.delete only removes a directory once it is empty.
     */
    public void clearFile(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            for (File file : files) {
                clearFile(file);
            }
        }
        path.delete();
    }

    /**
     * Every menu action comes through here. Encryption runs only for share (0) or e-mail (2), only
     * when a password is stored and only when currentFile is set. Otherwise message 3 is posted at
     * once. Either way sharePDF runs on the main thread through handler case 3, which also hides
     * the progress bar shown here.
     */
    private void jiamiPDFFile(final int shareType) {
        if (!preferences.getString("setting_pdffilepassword_values", "").equals("") && (shareType == 0 || shareType == 2) && currentFile != null) {
            selectfile_progreebar.setVisibility(View.VISIBLE);
            File foldferfile = new File(encrypt_Path);
            if (foldferfile.exists()) {
                // Old encrypted copies are removed first, so the later lookup in sharePDF finds
                // only the new file.
                File[] files = foldferfile.listFiles(new MyFilter(".pdf"));
                for (File f : files) {
                    clearFile(f);
                }
            } else {
                foldferfile.mkdirs();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The encrypted copy keeps the source file's name inside encrypt_Path.
                    String dest = encrypt_Path + currentFile.getName();
                    boolean jiamistate = Utils.doEncryptPdf(currentFile.getPath(), dest, preferences.getString("setting_pdffilepassword_values", ""));
                    if (!jiamistate) {
                        // The flag is committed synchronously before message 3 is sent, so
                        // sharePDF reads the result of this run.
                        editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                        editor.commit();
                        Message msg = new Message();
                        msg.what = 300;
                        handler.sendMessage(msg);
                    } else {
                        editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                        editor.commit();
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = shareType;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = shareType;
            handler.sendMessage(msg);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_more:
                    initPopuptWindow();
                    // The negative y offset pulls the popup up by 48 dp to overlap its anchor; at
                    // density 3.0 that is -144 px.
                    popupWindow.showAsDropDown(v, 0, -dip2px(48));
                    break;
            }

        }
    };

    /**
     * Rounds to the nearest pixel. At density 2.625, 48 dp gives 126.0 + 0.5 = 126.5, which
     * truncates to 126.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The dialog is indeterminate and not cancelable, so only hideProgressDialog closes it.
     * Nothing is shown once the activity is finishing.
     */
    public void showProgressDialog(String messageTitle, String message) {
        // One dialog is reused. Its title and message are updated each time, also when a hidden
        // dialog is shown again.
        if (null == progressDialog) {
            progressDialog = ProgressDialog
                    .show(mActivity, messageTitle, message, true, false);
        } else {
            progressDialog.setTitle(messageTitle);
            progressDialog.setMessage(message);
        }
        if (!mActivity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * The dialog object is kept after dismiss, so the next showProgressDialog reuses it.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                if (!mActivity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always closes the viewer and consumes the event, skipping the default handling.
            // The popup has its own back-key listener.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pdfview_activity_back) {
            finish();
        }
    }

    /**
     * Matches any name that contains the given text, ignoring case, so "notes.PDF.bak" passes a
     * ".pdf" filter as well.
     */
    class MyFilter implements FilenameFilter {

        private String name;

        public MyFilter(String name) {
            this.name = name.toLowerCase();
        }

        public boolean accept(File dir, String name1) {
            if (name1.toLowerCase().contains(name)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Kept as a field so the worker threads started in RunOnResumeMethods can read the launching
     * intent.
     */
    private Intent intent;
    /**
     * URI the viewer loads and shares. It is null until a load path sets it, and while null the
     * popup hides the entries that need a file.
     */
    private Uri pdfUri;
    private MyApplication mapp;
    private String root_Path;
    private ProgressBar selectfile_progreebar;
    PDFView pdfView;
    private String pdfFileName;
    /**
     * Local file behind pdfUri, used for printing and as the encryption source. The direct-path
     * branch leaves it unchanged if building the File throws.
     */
    private File currentFile = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout pdf_view_adslayout;
    /**
     * Set on the first password error. No shown code sets it back to false, so print stays hidden
     * for the rest of the activity's life.
     */
    private boolean pdffile_is_password = false;
    /**
     * Scratch folder for password-protected copies. jiamiPDFFile removes its .pdf files before
     * each new copy, and sharePDF takes the first .pdf it finds there.
     */
    String encrypt_Path = Environment.getExternalStorageDirectory() + "/PDF Viewer/temporary/pdf_Encrypt/";
}
