/* Stand-in for the Mezzo Media (AdMan) SDK, not served here: loads nothing from the network; a
 * request answers response "200" or fails with "404" as the run sets AdManView.sFail, posting the
 * callbacks on the handler given to request(); ads are plain views. */
package com.mmc.man;

public interface AdListener {
    void onAdSuccessCode(Object viewContainer, String adMode, String type, String response, String jsonDataString);
    void onAdFailCode(Object viewContainer, String adMode, String type, String response, String jsonDataString);
    void onAdErrorCode(Object viewContainer, String adMode, String type, String response, String failingUrl);
    void onAdEvent(Object viewContainer, String adMode, String type, String response, String jsonDataString);
    void onPermissionSetting(Object viewContainer, String response);
}
