/* Stand-in for the OneStore IAP client, not served here: talks to no store and answers unpaid. The
 * service connects, billing is supported, and no purchase exists and a purchase flow is cancelled,
 * unless a run sets PurchaseClient.sPurchase. Listeners are called back on the main thread. */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED("Payment was cancelled"),
    RESULT_NEED_LOGIN("Login is needed");

    private final String description;

    IapResult(String description) { this.description = description; }

    public String getDescription() { return description; }
}
