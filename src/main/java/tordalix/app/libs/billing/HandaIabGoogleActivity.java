/*
 * Keeps two BillingManager instances, one for one-time products and one for subscriptions. Both
 * are created in onCreate, and only when the configured store type contains "google". Each
 * purchase method goes to its matching manager, and onDestroy releases both. The OneStore listener
 * and verify-request fields are only held here for subclasses to fill and read.
 */
package tordalix.app.libs.billing;

import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.onestore.iap.api.PurchaseData;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;

import java.util.HashMap;

/**
 * Base of the in-app billing screens: Google Play billing through BillingManager (subclasses set
 * its BillingResultListener), plus the listener and verify-request settings of the OneStore
 * subclass.
 */
public class HandaIabGoogleActivity extends HandaActivity {

    public HandaIabListener mIablistener;

    // Server URL, API and extra parameters of the purchase verify request; null keeps the default.
    public String newURL;
    public String newAPI;
    public HashMap<String, String> mapParams = new HashMap<>();

    public BillingManager mBillingManager;
    public BillingManager mSubsBillingManager;

    public interface HandaIabListener {
        void onFailedBillingByOneStore(String msg);
        void onSuccessBillingByV17OneStore(PurchaseData purchaseData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // indexOf rather than equals, so any store type containing "google" qualifies. For other
        // stores both managers stay null, so the two request methods below may only be called on a
        // Google build.
        if (((HALApplication) getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
            mBillingManager = new BillingManager(this);
            mBillingManager.initBilling(BillingClient.SkuType.INAPP);
            mSubsBillingManager = new BillingManager(this);
            mSubsBillingManager.initBilling(BillingClient.SkuType.SUBS);
        }
    }

    /**
     * item is the product id passed to the one-time product manager.
     */
    public void requestPaymentGoogleItem(String item) {
        mBillingManager.purchase(item);
    }

    /**
     * item is the product id passed to the subscription manager.
     */
    public void requestSubscribedItem(String item) {
        mSubsBillingManager.purchase(item);
    }

    public void addLog(String log) {
        Log.d(getClass().getSimpleName(), log);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both managers are always created together, so checking one covers the other.
        if (mBillingManager != null) {
            mBillingManager.destory();
            mSubsBillingManager.destory();
        }
    }
}
