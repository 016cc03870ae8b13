/*
 * Wraps a Google Play BillingClient for one Activity: it connects, loads product details, launches
 * purchases and finishes them by consuming one-time items or acknowledging subscriptions.
 * initBilling records the product type and connects; on success it requests details for the SKUs
 * listed in the app settings and reprocesses purchases already owned. purchase() then finds a
 * loaded SkuDetails by id and starts the flow, and the results come back through
 * onPurchasesUpdated, which routes each purchase by strInappType to consumption or acknowledgment.
 * Completion is reported to the optional BillingResultListener. checkAcknowledgePurchase opens its
 * own connection and reports whether a subscription is owned.
 */
package tordalix.app.libs.billing;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import tordalix.app.libs.HALApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager  implements PurchasesUpdatedListener, SkuDetailsResponseListener {

    public final String TAG = BillingManager.class.getName();

    /**
     * Built once in the constructor with this object as the purchase listener and pending
     * purchases enabled; it is not connected until initBilling or checkAcknowledgePurchase runs.
     */
    public BillingClient billingClient;
    /**
     * The last purchase handed to handlePurchase or handlSubPurchase. The async consume and
     * acknowledge callbacks report this field, not the purchase they were started for, so a newer
     * purchase set in between is the one reported.
     */
    public Purchase mPurchase;
    /**
     * Null until a successful onSkuDetailsResponse; purchase() refuses to start while it is null.
     */
    public List<SkuDetails> mSkuDetailList;
    public Activity mActivity;

    /**
     * strInappType is a BillingClient.SkuType value used both for queries and to choose between
     * consume and acknowledge. initBilling, getContentsList and checkAcknowledgePurchase all
     * overwrite it.
     */
    public String strItemName, strInappType;
    public BillingResultListener billingResultListener;
    /**
     * Starts as waiting and becomes conected only after a successful setup in initBilling;
     * checkPurchase does nothing in any other state.
     */
    public connectStatusTypes connectStaus = connectStatusTypes.waiting;

    public enum connectStatusTypes {
        waiting, conected, fail, disconnected
    }

    public BillingManager(Activity activity) {
        mActivity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }


    /**
     * BillingClient 초기화
     */

    public void initBilling(String type) {
        // Stored before connecting because checkPurchase and onPurchasesUpdated read it later.
        strInappType = type;
        //BillingClient 연결 시작
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // On success the status is set first because checkPurchase returns early unless it
                // is conected. The product query is async, so owned purchases are processed and
                // connect is reported before the details may have arrived.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //BillingClient 가 준비가되면 준비상태 값을 설정합니다.
                    connectStaus = connectStatusTypes.conected;
                    //iab item 상품 리스트를 요청합니다. 얘는 개발자 콘솔에 등록한 상품 리스트입니다.
                    getContentsList(type);
                    checkPurchase(type);
                    if(billingResultListener!=null){
                        billingResultListener.connect(billingResult);
                    }
                }else{
                    //SetupFinished is not OK
                    connectStaus = connectStatusTypes.fail;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the status is recorded; no reconnect is attempted here.
                connectStaus = connectStatusTypes.disconnected;
            }
        });
    }

    /**
     * 이전에 결제를 했으면 결제상태를 확인합니다.
     */

    public void checkPurchase(String type){
        //연결된 상태가 아니면 실행하지 않음
        if ( connectStaus==null || !connectStaus.equals(connectStatusTypes.conected) ) {
            return;
        }
        // Queries by the strInappType field; when called from initBilling this holds the same
        // value as the type argument.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(strInappType);

        if( purchasesResult.getPurchasesList() == null){
            return;
        }

        if (purchasesResult.getPurchasesList().size() >= 0) {
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                // Only PURCHASED entries are handled, the same way as new purchases: INAPP items
                // are consumed again and others are acknowledged if they are not already. Pending
                // purchases are skipped.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    //consumable 아이템을 한번 더 소모시킨다.
                    if( strInappType.equals(BillingClient.SkuType.INAPP)){
                        String message = "소모성 인앱 결제에 대한 응답 받은 데이터 : " + purchase.getOriginalJson();
                        handlePurchase(purchase);
                    }else{
                        String message = "구독 결제에 대한 응답 받은 데이터 : " + purchase.getOriginalJson();
                        handlSubPurchase(purchase);
                    }

                }
            }
        }
    }

    public void destory(){
        // endConnection is called only when the client reports it is ready.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * 구독 결제 상태를 조회하여 리스너로 결과를 전달합니다.
     */
    public void checkAcknowledgePurchase() {
        // Forcing SUBS here also changes how onPurchasesUpdated routes any later purchases, until
        // initBilling sets another type.
        strInappType = BillingClient.SkuType.SUBS;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(strInappType);
                    // A null result or list is reported as code 1 with no purchase.
                    if( purchasesResult == null || purchasesResult.getPurchasesList() == null){
                        if( billingResultListener!=null ) {
                            billingResultListener.checkSubPurchase(1,null);
                        }
                        return;
                    }

                    if (purchasesResult.getPurchasesList().size() > 0)
                    {
                        // Code 0 means a PURCHASED subscription was found, and the method stops at
                        // the first one. Every entry before it is reported as 1; for example, a
                        // list of [PENDING, PURCHASED] gives checkSubPurchase(1, p0) and then (0,
                        // p1).
                        for (Purchase purchase : purchasesResult.getPurchasesList())
                        {
                            if( purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                if( billingResultListener!=null ) {
                                    billingResultListener.checkSubPurchase(0, purchase);
                                }
                                return;
                            }else{
                                if( billingResultListener!=null ) {
                                    billingResultListener.checkSubPurchase(1, purchase);
                                }
                            }
                        }
                    }
                    else
                    {
                        if( billingResultListener!=null ) {
                            billingResultListener.checkSubPurchase(1,null);
                        }
                    }
                }else{
                    if( billingResultListener!=null ) {
                        billingResultListener.checkSubPurchase(1,null);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if( billingResultListener!=null )
                {
                    // A disconnect is also reported as 1, and it can arrive after a result has
                    // already been sent for this connection.
                    billingResultListener.checkSubPurchase(1,null);
                }
            }
        });
    }

    private void getContentsList(String type) {
        strInappType = type;
        /**
         * 리스너, 리스너는 상품 리스트를 응답해주는 역할을 합니다.
         * 이때 리스너를 통해서 응답을 받습니다.
         */

        // Query item
        List<String> skuList = new ArrayList<>();
        // SKUs are requested only when store_type contains "google"; otherwise mSkuDetailList
        // stays null and purchase() only shows the toast.
        if(((HALApplication)mActivity.getApplicationContext()).getSettings().store_type().indexOf("google") != -1) {
            String[] list = ((HALApplication)mActivity.getApplicationContext()).getSettings().google_sku_list();
            skuList.addAll(new ArrayList<>(Arrays.asList(list)));


            //데이터를 요청하기위해 SKUParams를 만듭니다.
            //이때 skuList 는 데이터를 요청할 SKU_ID 리스트입니다.
            //이때 type는 inApp과 구독서비스인지로 나눠집니다.
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(strInappType);
            //데이터를 요청합니다.
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), this);
        }
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // On an error code or a null list, mSkuDetailList keeps its previous value.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            String message = "상품 정보를 가지고 오던 중 오류를 만났습니다. 오류코드 : " + billingResult.getResponseCode();
            return;
        }

        if (skuDetailsList == null) {
            return;
        }

        String message = "응답 받은 데이터 숫자 : " + skuDetailsList.size();



        /**
         * 성공적으로 응답받은 리스트를 mSkuDetailList에 저장합니다.
         */
        mSkuDetailList = skuDetailsList;
    }

    public void purchase(String itemName) {
        strItemName = itemName;

        // Refuses when no product details have loaded or no item id was given.
        if (mSkuDetailList == null || strItemName == null) {
            //Hanlde the error.
            Toast.makeText(mActivity.getApplicationContext(), "앱을 종료후 다시 이용해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        SkuDetails skuDetails = null;

        // Linear search by SKU id; the first match wins.
        for (int i = 0; i < mSkuDetailList.size(); i++) {
            /**
             * mSkuDetailList를 검색하여 구매하고자 하는 itemName과 skuDetails.getSku()의 아이디가 동일할 시
             * 동일 주텅으로 간주합니다.
             */
            SkuDetails temp = mSkuDetailList.get(i);

            if (temp.getSku().equals(strItemName)) {
                skuDetails = temp;
                break;
            }
        }

        // Launch the billing flow
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The outcome of the flow arrives later in onPurchasesUpdated, not in this response code.
        int responseCode = billingClient.launchBillingFlow(mActivity, params).getResponseCode();
        String message = "구매 요청: " + responseCode;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Each purchase is routed by the current strInappType, not by its own type. A user cancel,
        // any other error, or OK with a null list all lead to billingFail.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            //결제 성공처리
            for (Purchase purchase : purchases) {
                if( strInappType.equals(BillingClient.SkuType.INAPP)){
                    String message = "소모성 인앱 결제에 대한 응답 받은 데이터 : " + purchase.getOriginalJson();
                    handlePurchase(purchase);
                }else{
                    String message = "구독 결제에 대한 응답 받은 데이터 : " + purchase.getOriginalJson();
                    handlSubPurchase(purchase);
                }

            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if(billingResultListener!=null)
                billingResultListener.billingFail();
        } else {
            if(billingResultListener!=null)
                billingResultListener.billingFail();
        }
    }

    /**
     * @param purchase
     * 각각 결과를 핸들링합니다.
     */
    private void handlePurchase(Purchase purchase) {
        // Set before the async consume so that consumeResponseListener can report it.
        // Non-PURCHASED states, such as pending, are not consumed here.
        mPurchase = purchase;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            /**
             * 구매 성공처리
             * 소모처리 : consume을 해야 다시 구매가 됩니다.
             */
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    /**
     * @param purchase
     * 각각 결과를 핸들링합니다.
     */
    public void handlSubPurchase(Purchase purchase) {
        mPurchase = purchase;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                /**
                 * Acknowledgment를 처리합니다.
                 */
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            String message = "상품을 성공적으로 구매하였습니다. 구독 상품 =>" + purchase.getOriginalJson();
                            if(billingResultListener!=null){
                                billingResultListener.complet(mPurchase,billingResult);
                            }

                        } else {
                            String message = "상품 구독에 실패하였습니다. 오류코드(" + billingResult.getResponseCode() + "),대상 상품 코드 : " + purchase.getOrderId();
                        }
                    }
                });
            }
        }
    }

    /**
     * consume 처리를 하는 리스너
     */
    public ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            // Only success reaches the listener; a failed consume reports nothing to it.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                String message = "상품을 성공적으로 소모하였습니다. 소모된 상품 =>" + purchaseToken;
                if(billingResultListener!=null){
                    billingResultListener.complet(mPurchase,billingResult);
                }

            } else {
                String message = "상품 소모에 실패하였습니다. 오류코드(" + billingResult.getResponseCode() + "),대상 상품 코드 : " + purchaseToken;

            }
        }
    };

    public BillingResultListener getBillingResultListener() {
        return billingResultListener;
    }

    public void setBillingResultListener(BillingResultListener billingResultListener) {
        this.billingResultListener = billingResultListener;
    }

    /**
     * connect fires after a successful initBilling setup; checkSubPurchase carries 0 for owned and
     * 1 otherwise; complet fires after a consume or acknowledge succeeds; billingFail fires for
     * any purchase update that is not OK.
     */
    public interface BillingResultListener {
        void connect(BillingResult billingResult);
        void checkSubPurchase(int result, Purchase purchase);
        void complet(Purchase purchase, BillingResult billingResult);
        void billingFail();
    }

    //구글결제 연동 로직 - 끝
}
