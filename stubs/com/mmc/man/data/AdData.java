/* Stand-in for the Mezzo Media (AdMan) SDK, not served here: loads nothing from the network; a
 * request answers response "200" or fails with "404" as the run sets AdManView.sFail, posting the
 * callbacks on the handler given to request(); ads are plain views. */
package com.mmc.man.data;

/** Request settings; only the ad mode is kept, to be passed back in the callbacks. */
public class AdData {
    public String adMode = "";

    public void major(String adMode, String adType, int pCode, int mCode, int sCode, String uniqueId,
            String packageName, String appName, int width, int height) {
        this.adMode = adMode;
    }

    public void setUserAgeLevel(int level) {}

    public void movie(String a, String b, String c, String d, String e, String f, String g) {}

    public void setIsCloseShow(String isCloseShow) {}

    public void isPermission(String a, String b) {}

    public void setPopup(String popup) {}

    public void setIsInLayout(String isInLayout) {}
}
