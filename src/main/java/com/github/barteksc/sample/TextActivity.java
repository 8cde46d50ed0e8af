/*
 * Screen that shows and edits one text file whose path arrives in the "TXTDATAPATH" extra. After
 * onCreate checks the extra, initView starts the read: a progress dialog appears and the
 * ReadTxtData runnable reads the file on a worker thread. That runnable leaves the content in text
 * and the file name in txtTitle, then posts message 1 to mHandler, which fills the title and both
 * views on the UI thread. Edit swaps the read-only view for an editor, save swaps back and writes
 * the editor text to the file, and share offers sending the file or its text.
 */
package com.github.barteksc.sample;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easyinc.pdfviewer.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextActivity extends BaseActivity implements View.OnClickListener {

    private TextActivity mActivity;
    private MyApplication mapp;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String textPath;
    /**
     * Starts empty, so the views show nothing if the read produces no content.
     */
    private String text = "";
    private String txtTitle = "";
    private TextView ocrtextactivity_title;
    private ProgressDialog progressDialog;
    private ImageView ocrtextactivity_back;
    private ImageView ocrtextactivity_edit;
    private ImageView ocrtextactivity_save;
    private ImageView ocrtextactivity_share;
    private TextView ocrtextactivity_result_textview;
    private EditText ocrtextactivity_result_editview;
    /**
     * Set when a read starts and cleared by the handler, so at most one reader thread is pending
     * at a time.
     */
    private boolean isRunQuaryDataThrend = false;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which is the main
     * thread during activity creation, so handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 1, posted by ReadTxtData after reading, is handled; any other what
                // value is ignored.
                case 1:
                    hideProgressDialog();
                    isRunQuaryDataThrend = false;
                    ocrtextactivity_title.setText(txtTitle);
                    ocrtextactivity_result_textview.setText(text);
                    // Both views get the loaded text, so edit mode starts from the file's content.
                    ocrtextactivity_result_editview.setText(text);
                    break;
            }
        }
    };

    private Runnable ReadTxtData = new Runnable() {
        @Override
        public void run() {

            // Runs off the UI thread; ReadTxtFile also sets txtTitle, and the handler reads both
            // fields only after this message arrives.
            text = ReadTxtFile(textPath);
            Message msgData = new Message();
            msgData.what = 1;
            mHandler.sendMessage(msgData);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actiivty_text);
        Bundle bundle = getIntent().getExtras();
        // Without a path the screen closes before registering in activityList or starting any
        // read.
        if (bundle == null || bundle.getString("TXTDATAPATH") == null) {
            finish();
            return;
        } else {
            textPath = bundle.getString("TXTDATAPATH");
        }
        MyApplication.activityList.add(this);
        mActivity = this;
        mapp = MyApplication.getApplication(mActivity);
        preferences = getSharedPreferences("SimpleScannerPro", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initView();
    }

    private void initView() {
        ocrtextactivity_back = (ImageView) findViewById(R.id.ocrtextactivity_back);
        ocrtextactivity_edit = (ImageView) findViewById(R.id.ocrtextactivity_edit);
        ocrtextactivity_title = (TextView) findViewById(R.id.ocrtextactivity_title);
        ocrtextactivity_save = (ImageView) findViewById(R.id.ocrtextactivity_save);
        ocrtextactivity_share = (ImageView) findViewById(R.id.ocrtextactivity_share);
        ocrtextactivity_result_textview = (TextView) findViewById(R.id.ocrtextactivity_result_textview);
        ocrtextactivity_result_editview = (EditText) findViewById(R.id.ocrtextactivity_result_editview);
        ocrtextactivity_back.setOnClickListener(mActivity);
        ocrtextactivity_edit.setOnClickListener(mActivity);
        ocrtextactivity_save.setOnClickListener(mActivity);
        ocrtextactivity_share.setOnClickListener(mActivity);
        ReadTxtFileData();
    }

    private void ReadTxtFileData() {
        // A second call made while a read is still pending does nothing.
        if (!isRunQuaryDataThrend) {
            isRunQuaryDataThrend = true;
            showProgressDialog("", mActivity.getResources().getString(R.string.loadingtxtfile));
            new Thread(ReadTxtData).start();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ocrtextactivity_back:
                finish();
                break;
            case R.id.ocrtextactivity_edit:
                ocrtextactivity_edit.setVisibility(View.GONE);
                ocrtextactivity_save.setVisibility(View.VISIBLE);
                ocrtextactivity_result_textview.setVisibility(View.GONE);
                ocrtextactivity_result_editview.setVisibility(View.VISIBLE);
                // The length of the displayed text places the cursor at its end. After a save the
                // view holds trimmed text, which is never longer than the editor's: for editor
                // text "hi \n" (length 4) the view shows "hi", so the cursor lands at 2.
                int pos = ocrtextactivity_result_textview.getText().length();
                ocrtextactivity_result_editview.setSelection(pos);
                ocrtextactivity_result_editview.requestFocus();
                Utils.showKeyboard(ocrtextactivity_result_editview);
                break;
            case R.id.ocrtextactivity_save:
                ocrtextactivity_edit.setVisibility(View.VISIBLE);
                ocrtextactivity_save.setVisibility(View.GONE);
                ocrtextactivity_result_textview.setVisibility(View.VISIBLE);
                ocrtextactivity_result_editview.setVisibility(View.GONE);
                // The view shows trimmed text, while the file written below gets the untrimmed
                // editor text, so "hi \n" is shown as "hi" but saved as "hi \n".
                ocrtextactivity_result_textview.setText(ocrtextactivity_result_editview.getText().toString().trim());
                ocrtextactivity_result_editview.clearFocus();
                Utils.closeKeyBoard(mActivity,ocrtextactivity_result_editview);
                // The views are already switched back, so a failed write only adds the error
                // toast.
                if (!writeSDFile(ocrtextactivity_result_editview.getText().toString(),textPath)) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ocrtextactivity_share:
                Utils.closeKeyBoard(mActivity,ocrtextactivity_result_editview);
                showTxtOrTextDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the file's whole content with wstr: an existing file is deleted first and
     * FileWriter creates it again. Any exception, such as a missing folder, is caught and returns
     * false.
     */
    public static boolean writeSDFile(String wstr,String pathItem) {
        try {
            File file = new File(pathItem);
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileWriter localFileWriter = new FileWriter(pathItem);
            localFileWriter.write(wstr);


            localFileWriter.flush();
            localFileWriter.close();
            System.out.println(localFileWriter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Dialog with two choices, sending the file as an attachment or sending the editor's text as a
     * message body.
     */
    private void showTxtOrTextDialog(){
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.share_txt_or_text_dialog,null);
        TextView sharedialog_ocr_txt_textview = (TextView) view.findViewById(R.id.sharedialog_ocr_txt_textview);
        TextView sharedialog_ocr_text_textview = (TextView) view.findViewById(R.id.sharedialog_ocr_text_textview);
        final AlertDialog Dialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        sharedialog_ocr_txt_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Dialog != null){
                    Dialog.cancel();
                }
                ArrayList<Uri> uris = new ArrayList<>();
                File file = new File(textPath);
                // The attachment is a file Uri built straight from textPath.
                uris.add(Uri.fromFile(file));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("application/text");
                final List<Intent> targetedShareIntents = new ArrayList<Intent>();
                // One explicit intent is built for each activity that accepts ACTION_SEND with
                // "application/text". When no activity matches, the click only closes the dialog.
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
                if (!resInfo.isEmpty()){
                    for (ResolveInfo info : resInfo) {
                        Intent targetedShare = new Intent(Intent.ACTION_SEND);
                        targetedShare.setType("application/text");
                        targetedShare.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                        targetedShare.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShare.setClassName(info.activityInfo.packageName,info.activityInfo.name);
                        targetedShareIntents.add(targetedShare);
                    }
                    if(targetedShareIntents.size()>0){
                        // The first intent is removed to become the chooser's main target, so it
                        // does not appear a second time among EXTRA_INITIAL_INTENTS.
                        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share TXT file");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                        startActivity(chooserIntent);
                    }else{
                        Toast.makeText(mActivity,"Error: Cannot open or share created TXT report.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        sharedialog_ocr_text_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Dialog != null){
                    Dialog.cancel();
                }
                // Shares whatever the editor holds right now, including edits that have not been
                // saved.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,ocrtextactivity_result_editview.getText().toString());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, mActivity.getResources().getString(R.string.share)));
            }
        });
        Dialog.show();
    }

    /**
     * Runs on the worker thread and returns the file's lines, each followed by "\n". readLine
     * drops the line endings, so "a\r\nb" comes back as "a\nb\n". txtTitle is set to the file name
     * even when the read fails, and a directory yields an empty string.
     */
    private String ReadTxtFile(String strFilePath) {
        String path = strFilePath;
        String content = "";
        File file = new File(path);
        txtTitle = file.getName();
        if (file.isDirectory()) {
            Log.d("TestFile", "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(
                        instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    content += line + "\n";
                }
                instream.close();
            } catch (FileNotFoundException e) {
                // runs on a worker thread, so the toast has to be posted to the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "The File doesn't not exist.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                // Other read errors return whatever lines were appended before the failure.
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * The first call creates an indeterminate, non-cancelable dialog through ProgressDialog.show.
     * Later calls reuse that instance, updating its title and message while it is showing.
     */
    public void showProgressDialog(String title, String message) {

        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, title, message, true,
                    false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);

        }

        progressDialog.show();
    }

    /**
     * Dismisses without clearing the field, so showProgressDialog can reuse the same dialog.
     */
    public void hideProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
