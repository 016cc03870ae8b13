/* Stand-in for the OneStore IAP client, not served here: talks to no store and answers unpaid. The
 * service connects, billing is supported, and no purchase exists and a purchase flow is cancelled,
 * unless a run sets PurchaseClient.sPurchase. Listeners are called back on the main thread. */
package com.onestore.iap.api;

public class IapEnum {
    public enum ProductType {
        IN_APP("inapp"),
        AUTO("auto");

        private final String type;

        ProductType(String type) { this.type = type; }

        public String getType() { return type; }
    }
}
