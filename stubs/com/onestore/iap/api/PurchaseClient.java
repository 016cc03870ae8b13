/* Stand-in for the OneStore IAP client, not served here: talks to no store and answers unpaid. The
 * service connects, billing is supported, and no purchase exists and a purchase flow is cancelled,
 * unless a run sets PurchaseClient.sPurchase. Listeners are called back on the main thread. */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    /** Set only by a run: the in-app purchase the store reports as made. Null (the default) means none. */
    public static PurchaseData sPurchase;

    private final Handler main = new Handler(Looper.getMainLooper());

    public PurchaseClient(Context context, String base64PublicKey) {}

    public void connect(ServiceConnectionListener listener) {
        main.post(listener::onConnected);
    }

    public void terminate() {}

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        main.post(listener::onSuccess);
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        final List<PurchaseData> list = new ArrayList<>();
        if (sPurchase != null && IapEnum.ProductType.IN_APP.getType().equals(productType)) list.add(sPurchase);
        main.post(() -> listener.onSuccess(list, productType));
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        main.post(listener::onSuccess);
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String productName, String productType, String developerPayload, String gameUserId,
            boolean promotionApplicable, PurchaseFlowListener listener) {
        final PurchaseData purchase = sPurchase;
        main.post(() -> {
            if (purchase != null) {
                listener.onSuccess(purchase);
            } else {
                listener.onError(IapResult.RESULT_USER_CANCELED);
            }
        });
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        if (purchaseData == sPurchase) sPurchase = null;
        main.post(() -> listener.onSuccess(purchaseData));
    }

    /** No store activity is ever started, so there is no result to read. */
    public boolean handleLoginData(Intent data) { return false; }

    public boolean handlePurchaseData(Intent data) { return false; }

    public static void launchUpdateOrInstallFlow(Activity activity) {}

    public interface ServiceConnectionListener {
        void onConnected();
        void onDisconnected();
        void onErrorNeedUpdateException();
    }

    public interface ErrorListener {
        void onError(IapResult result);
        void onErrorRemoteException();
        void onErrorSecurityException();
        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }
}
