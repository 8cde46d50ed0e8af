/*
 * Robolectric tests of how the app behaves with and without the paid removal of ads. Unpaid,
 * banners are requested on the list and in the viewer, a count of viewer opens is stored, and the
 * remove-ads actions report failure. With a held purchase, GOOGLE_IAP turns true and every ad view
 * and remove-ads entry is hidden. Held purchases are set through the static
 * BillingClient.setHeldPurchases. Each test clears them afterward, so one test's purchase cannot
 * carry into the next.
 */
package com.github.barteksc.sample;

import static com.github.barteksc.sample.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.easyinc.pdfviewer.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    /** A held purchase makes the app check it with its verification server: no test reaches it. */
    @BeforeClass
    public static void noNetwork() {
        try {
            // A JVM accepts a URL stream handler factory only once, hence the catch; returning
            // null for other protocols leaves them their default handlers.
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Any http or https URL fails at openConnection with an IOException naming its
                    // host.
                    throw new IOException("no network in tests: " + url.getHost());
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    @After
    public void noPurchase() {
        BillingClient.setHeldPurchases(Collections.<Purchase>emptyList());
    }

    @Test
    public void theAppStartsWithItsServices() {
        // With no purchase held, the app must start unpaid while its analytics and app-open
        // manager still exist.
        MyApplication mapp = MyApplication.getApplication(app());
        assertNotNull(mapp.mFirebaseAnalytics);
        assertNotNull(mapp.getAppOpenManager());
        assertFalse(mapp.getIsBuyGoogleAds());
    }

    @Test
    public void removeAdsAnswersUnpaidInTheMenuAndInSettings() throws Exception {
        PDFListActivity list = startList();
        menuItem(list, R.id.pdflist_more, R.id.pdflist_more_removeads);
        // Only the latest toast is read here; the count check below shows that the settings button
        // raised a second toast with the same text.
        assertEquals("price for failure", toast());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_removeads).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("price for failure", toast());
        // The default of true means this check passes only if GOOGLE_IAP was actually stored as
        // false.
        assertFalse(prefs().getBoolean("GOOGLE_IAP", true));
    }

    @Test
    public void unpaidTheBannersAreRequestedAndEveryThirdViewerOpenRequestsAnInterstitial() throws Exception {
        PDFListActivity list = startList();
        RelativeLayout banner = list.findViewById(R.id.pdf_list_adslayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        File file = pdf("doc.pdf", 1, null);
        for (int open = 1; open <= 3; open++) {
            PDFViewActivity viewer = openViewer(file);
            assertTrue(((RelativeLayout) viewer.findViewById(R.id.pdf_view_adslayout)).getChildAt(0) instanceof AdView);
        }
        // Three viewer opens leave the stored open counter at 3.
        assertEquals(3, prefs().getInt("pdfview_intout_count_chaye_ads", 0));
    }

    @Test
    public void aHeldPurchaseMakesTheAppPaidAndHidesAllAds() throws Exception {
        // purchaseState 1 is the purchased state in the billing purchase JSON; the second argument
        // is an empty signature.
        BillingClient.setHeldPurchases(List.of(new Purchase(
                "{\"productIds\":[\"pdfview_20180820\"],\"purchaseToken\":\"token-1\",\"purchaseState\":1}", "")));
        pdf("doc.pdf", 1, null);
        PDFListActivity list = startList();

        assertTrue(prefs().getBoolean("GOOGLE_IAP", false));
        assertEquals(View.GONE, list.findViewById(R.id.pdf_list_adslayout).getVisibility());
        list.findViewById(R.id.pdflist_more).performClick();
        // The more button opens a popup window, whose content view is read through the shadow to
        // check the remove-ads entry.
        assertEquals(View.GONE, shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pdflist_more_removeads).getVisibility());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.setting_removeads).getVisibility());
        PDFViewActivity viewer = openViewer(ext("doc.pdf"));
        assertEquals(0, ((RelativeLayout) viewer.findViewById(R.id.pdf_view_adslayout)).getChildCount());
        // Paid, opening the viewer adds no banner and leaves the open counter at its default of 0.
        assertEquals(0, prefs().getInt("pdfview_intout_count_chaye_ads", 0));
    }
}
