/*
 * Robolectric tests for the settings page and the text screen. They check that values set on the
 * settings page are written to the shared preferences and change how a viewer opened afterwards
 * behaves. They also check that a text file is shown with its name as the title, that an edit is
 * saved back to the file exactly, and that the share dialog sends either the file or its text.
 * Each text test writes a temporary file and opens TextActivity on its path through openText,
 * which waits for the screen to finish loading.
 */
package com.github.barteksc.sample;

import static com.github.barteksc.sample.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.easyinc.pdfviewer.R;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndTextTest {

    /**
     * Passes the file path in the "TXTDATAPATH" extra and returns once the title is filled. The
     * missing-file case also goes through here, so the title must be filled even when there is no
     * file; otherwise waitUntil fails with "timed out" after 20 seconds.
     */
    private static TextActivity openText(File file) throws Exception {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("TXTDATAPATH", file.getPath())).setup().get();
        waitUntil(() -> !((TextView) activity.findViewById(R.id.ocrtextactivity_title)).getText().toString().isEmpty());
        return activity;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void valuesSetOnTheSettingsPageReachTheViewerAndBackCloses() throws Exception {
        mountStorage();
        // The settings page's defaults are asserted before anything is changed, so the page must
        // have been set up first.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.linearlayout_fragment);
        assertEquals("VVVV", prefs().getString("CURRENT_PDF_ORIENTATION", null));

        ((ListPreference) page.findPreference("CURRENT_PDF_ORIENTATION")).setValue("HHHH");
        ((EditTextPreference) page.findPreference("setting_pdffilepassword_values")).setText("pw");
        ((EditTextPreference) page.findPreference("emailsetting_to")).setText("a@example.com");
        // Changing a preference object on the page writes its value to the "pdfviewer" preferences
        // straight away, with no separate save step.
        assertEquals("pw", prefs().getString("setting_pdffilepassword_values", ""));
        assertEquals("a@example.com", prefs().getString("emailsetting_to", ""));
        // The viewer is opened after the change, so a viewer started after the setting reads it
        // and swipes horizontally.
        PDFView view = openViewer(pdf("doc.pdf", 1, null)).findViewById(R.id.pdfView);
        assertTrue(view.isSwipeHorizontal());

        settings.findViewById(R.id.settings_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void showsATextFileTitledWithItsNameAndToastsAMissingOne() throws Exception {
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "first\nsecond".getBytes(StandardCharsets.UTF_8));
        TextActivity activity = openText(file);
        assertEquals(file.getName(), shown(activity, R.id.ocrtextactivity_title));
        // Each line is shown followed by a newline, so two lines yield "first\nsecond\n".
        assertEquals("first\nsecond\n", shown(activity, R.id.ocrtextactivity_result_textview));

        openText(new File(file.getParent(), "missing.txt"));
        assertEquals("The File doesn't not exist.", toast());
    }

    @Test
    public void savesExactlyTheEditedText() throws Exception {
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "old text".getBytes(StandardCharsets.UTF_8));
        TextActivity activity = openText(file);
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 9000) {
            longText.append("line ").append(longText.length()).append('\n');
        }
        // Both a two-character text and the long text must come back byte for byte. This shows the
        // save neither adds a newline nor cuts the text short, and each save overwrites the one
        // before it.
        for (String text : new String[]{"ab", longText.toString()}) {
            activity.findViewById(R.id.ocrtextactivity_edit).performClick();
            ((EditText) activity.findViewById(R.id.ocrtextactivity_result_editview)).setText(text);
            activity.findViewById(R.id.ocrtextactivity_save).performClick();
            assertEquals(text, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void sharesAsATxtFileOrAsText() throws Exception {
        // Registers an app that takes ACTION_SEND on "application/text". The .txt share is
        // expected to be aimed straight at that component.
        ComponentName notes = installActivity("com.example.notes", Intent.ACTION_SEND, "application/text");
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        TextActivity activity = openText(file);

        activity.findViewById(R.id.ocrtextactivity_share).performClick();
        dialog().findViewById(R.id.sharedialog_ocr_txt_textview).performClick();
        // The started intent wraps the real share intent in EXTRA_INTENT, so the inner one is read
        // from there.
        Intent txt = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(notes, txt.getComponent());
        assertEquals(Uri.fromFile(file), txt.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.ocrtextactivity_share).performClick();
        Dialog choice = dialog();
        choice.findViewById(R.id.sharedialog_ocr_text_textview).performClick();
        Intent text = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // Text sharing sends the text as shown on screen, with a trailing newline after the last
        // line.
        assertEquals("hello\n", text.getStringExtra(Intent.EXTRA_TEXT));
    }
}
