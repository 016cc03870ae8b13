/* Stand-in for the OneStore IAP client, not served here: talks to no store and answers unpaid. The
 * service connects, billing is supported, and no purchase exists and a purchase flow is cancelled,
 * unless a run sets PurchaseClient.sPurchase. Listeners are called back on the main thread. */
package com.onestore.iap.api;

public class PurchaseData {
    private final String purchaseData;
    private final String signature;
    private final String developerPayload;
    private final int purchaseState;

    public PurchaseData(String purchaseData, String signature, String developerPayload, int purchaseState) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseData() { return purchaseData; }

    public String getSignature() { return signature; }

    public String getDeveloperPayload() { return developerPayload; }

    /** 0 means purchased. */
    public int getPurchaseState() { return purchaseState; }
}
