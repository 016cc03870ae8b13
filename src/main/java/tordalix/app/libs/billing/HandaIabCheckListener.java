/*
 * Callback receiving a subscription check result code and its purchase.
 */
package tordalix.app.libs.billing;

import com.android.billingclient.api.Purchase;

public interface HandaIabCheckListener {
    void onCheckSubPurchase(int result, Purchase purchase);
}
