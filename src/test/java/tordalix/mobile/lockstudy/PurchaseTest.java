/*
 * Drives the purchase screen the way a user reaches it: each test runs the app's start, taps the
 * main screen's left button and waits for PurchaseActivity to load its items. One test taps buy
 * with the billing client the screen made for itself. Another swaps in ConnectedBillingClient and
 * hands the billing manager a finished purchase directly. The last pays with points, first refused
 * with none, then with points earned in a five-word test. All of them check the outcome through
 * AppData's user ad-removal flag, the latest toast and the point count shown.
 */
package tordalix.mobile.lockstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.PaperTestResultDialog;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.study.WordTestActivityTest;
import tordalix.mobile.lockstudy.study.WordTestMultiChoceFragment;

/** The purchase screen opened from the main screen's left action-bar button. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * A JUnit rule, so AppHost.Server is applied around every test in this class.
     */
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        // Each test begins on the screen the app's start lands on, with a budget of 60000 to get
        // there.
        host.runStart(60000);
    }

    private PurchaseActivity openPurchase() throws Exception {
        host.top().findViewById(R.id.btnLeft).performClick();
        // Waiting for the adapter as well means the item list is in place before a test reads
        // selectedItem or clicks a row of rvItems.
        host.runUntil(() -> host.top() instanceof PurchaseActivity && ((PurchaseActivity) host.top()).adapter != null, 30000);
        return (PurchaseActivity) host.top();
    }

    @Test
    public void playPurchaseOnTheUnpaidBillingLeavesAdsOn() throws Exception {
        PurchaseActivity purchase = openPurchase();
        // The preselected item's pay code "2" is the productId that the Play purchase in the next
        // test carries.
        assertEquals("2", purchase.selectedItem.getPay_code());

        purchase.findViewById(R.id.btnBuy).performClick();
        // The condition is never true, so this spends the whole 1000 budget letting whatever the
        // buy tap started run on; with no purchase reported, the screen stays and the flag stays
        // "N".
        host.runUntil(() -> false, 1000);

        assertTrue(host.top() instanceof PurchaseActivity);
        assertEquals("N", AppData.getInstance().getUser().getAd_remove_item());
    }

    /**
     * Stand-in for the connection to Play's billing service, which isn't here under Robolectric: a
     * ready client that consumes the purchase it is given. It makes no purchase itself.
     */
    static class ConnectedBillingClient extends BillingClient {
        public int getConnectionState() { return 2; }
        public BillingResult isFeatureSupported(String feature) { return null; }
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return null; }
        public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {}
        /**
         * Answers at once, on the calling thread, with OK and the purchase's own token, so any
         * consume asked of this client completes before the call returns.
         */
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            listener.onConsumeResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), params.getPurchaseToken());
        }
        public void endConnection() {}
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {}
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {}
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {}
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {}
        public void startConnection(BillingClientStateListener listener) {}
        public boolean isReady() { return true; }
    }

    @Test
    public void aPlayPurchaseTheTestSetsPaidRemovesTheAds() throws Exception {
        PurchaseActivity purchase = openPurchase();
        // The client is swapped before the update is delivered, so whatever the manager asks of
        // its client after the purchase goes to this class.
        purchase.billingManager.billingClient = new ConnectedBillingClient();
        // Response code OK with one purchase whose productId "2" matches the selected item and
        // whose purchaseState is 0; the test expects this to end on the main screen with ads
        // removed.
        purchase.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"2\",\"purchaseToken\":\"token-2\",\"purchaseState\":0}", "signature")));
        host.runUntil(() -> host.top() instanceof MainActivity, 30000);

        assertEquals("Y", AppData.getInstance().getUser().getAd_remove_item());
        assertEquals(purchase.getString(R.string.purchase_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointPurchaseIsRefusedWithTooFewPointsAndWithPointsEarnedInAWordTestRemovesAdsAndTakesThePoints() throws Exception {
        PurchaseActivity purchase = openPurchase();
        // A fresh start has no points, so the point purchase below can't be paid for yet.
        assertEquals("0", purchase.tvPoint.getText().toString());
        // Selecting row 0 makes the buy a point purchase, as the refusal that follows shows.
        purchase.rvItems.findViewHolderForAdapterPosition(0).itemView.performClick();
        purchase.findViewById(R.id.btnBuy).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog, 30000);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("포인트가 부족합니다.", ((TextView) refused.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("N", AppData.getInstance().getUser().getAd_remove_item());
        refused.dismiss();
        // Back from the purchase screen to the main screen, where the word test is started.
        purchase.onBackPressed();

        // A word test answered right throughout earns the points (the server's rule: one a right answer).
        MainActivity main = (MainActivity) host.runUntil(() -> host.top() instanceof MainActivity, 5000);
        // The fragment is held in a local that the wait lambdas below can capture.
        WordTestMultiChoceFragment test = WordTestActivityTest.startTest(host, WordTestActivityTest.studyAllCards(host, main)).multiChoceFragment;
        for (int i = 0; i < 5; i++) {
            // A new local on each pass, because the lambda can't capture the changing i; the first
            // pass waits for "1/5".
            String count = (i + 1) + "/5";
            // Waiting for both the counter and an enabled first choice keeps a click from landing
            // on the previous question's buttons.
            host.runUntil(() -> test.tvWordCount.getText().toString().equals(count) && test.check1.isEnabled(), 5000);
            // nRightAnswer is one-based: a value of 3 picks check3, at array index 2.
            new View[] {test.check1, test.check2, test.check3, test.check4}[test.nRightAnswer - 1].performClick();
        }
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PaperTestResultDialog, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The result dialog's OK leads back to the main screen, which is where openPurchase starts
        // from.
        host.runUntil(() -> host.top() instanceof MainActivity, 10000);
        purchase = openPurchase();
        // 0 points before, plus five right answers, shows as "5".
        assertEquals("5", purchase.tvPoint.getText().toString());
        purchase.rvItems.findViewHolderForAdapterPosition(0).itemView.performClick();
        purchase.findViewById(R.id.btnBuy).performClick();
        host.runUntil(() -> host.top() instanceof MainActivity, 30000);

        assertEquals("Y", AppData.getInstance().getUser().getAd_remove_item());
        assertEquals(purchase.getString(R.string.purchase_done), ShadowToast.getTextOfLatestToast());
        // The point item took 3 points: 5 earned minus 3 leaves the "2" shown when the screen is
        // opened again.
        assertEquals("2", openPurchase().tvPoint.getText().toString());
    }
}
