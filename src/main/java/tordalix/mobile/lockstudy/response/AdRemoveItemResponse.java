/*
 * Holds one ad-removal string with a plain getter and setter.
 */
package tordalix.mobile.lockstudy.response;

public class AdRemoveItemResponse {
    public String ad_remove_item;

    public String getAd_remove_item() {
        return ad_remove_item;
    }

    public void setAd_remove_item(String ad_remove_item) {
        this.ad_remove_item = ad_remove_item;
    }
}
