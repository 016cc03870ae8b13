/*
 * The Application subclass that carries the app's server and ad configuration as its Settings and
 * AdSettings annotations. It publishes itself through a static field so code without a Context can
 * reach it. logEvent gives screens one place to report events. updatePushToken fetches the
 * messaging token asynchronously and posts it to the server with the logged-in user's member
 * number.
 */
package tordalix.mobile.lockstudy;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import tordalix.app.ads.HandaAdApplication;
import tordalix.app.ads.annotation.AdSettings;
import tordalix.app.libs.annotation.Settings;

/**
 * The app's Application: server and ad settings, the static handle to the app, event logging and
 * the push token upload. All servers are on this machine; ad ids are placeholders.
 */
@Settings(
        gcm_sender_id = "gcm_sender_id",
        http_api = "api.php",
        http_dev_url = "localhost:8443",
        http_url = "localhost:8443",
        rsa_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDugs8nZpEWeAepNZhw9r0cIyphekGICyWOXI36ZkGpB9MsZTFMv72QFDHKhqKbtdYlNclyrc2r4SEID0q2TtxMi/rRCEtXxLAJfr87wyJPgK15vx8XIHoWY2fr5/Kp6FePTXxe+ocYD2uDhfAcNtKsTtkEoS1oUKO2uUma+k39QIDAQAB",
        store_type = "google",
        build_type = "release",
        scheme = "lockstudy://",
        sign_data = "lockstudy-sign")
@AdSettings(
        ad_info_dev_url = "localhost:8443/",
        ad_info_url = "localhost:8443/",
        ad_stats_dev_url = "localhost:8443/",
        ad_stats_url = "localhost:8443/",
        adfit_banner_100 = "adfit_banner_100",
        adfit_banner_50 = "adfit_banner_50",
        adfit_banner_250 = "adfit_banner_250",
        excelbid_app_key = "excelbid_app_key",
        excelbid_adunit_id_100 = "excelbid_adunit_id_100",
        excelbid_adunit_id_50 = "excelbid_adunit_id_50",
        excelbid_interstitial_id = "excelbid_interstitial_id",
        adpopcon_app_key = "adpopcon_app_key",
        adpopcon_adunit_id_100 = "adpopcon_adunit_id_100",
        adpopcon_adunit_id_50 = "adpopcon_adunit_id_50",
        adpopcon_interstitial_id = "adpopcon_interstitial_id",
        adpopcon_native_id = "adpopcon_native_id",
        wad_interstitial_id = "wad_interstitial_id",
        wad_banner_id = "wad_banner_id",
        wad_app_id = "wad_app_id",
        wad_publisher_id = "wad_publisher_id",
        buzzvil_native_op_app_id = "buzzvil_native_op_app_id",
        buzzvil_native_op_unit_id = "buzzvil_native_op_unit_id",
        buzzvil_native_dev_app_id = "buzzvil_native_dev_app_id",
        buzzvil_native_dev_unit_id = "buzzvil_native_dev_unit_id",
        admob_interstitial = "admob_interstitial",
        admob_banner = "admob_banner",
        admob_native = "admob_native",
        admob_video = "admob_video",
        admob_app_id = "admob_app_id",
        admob_interstitial_onestore = "admob_interstitial_onestore",
        admob_banner_onestore = "admob_banner_onestore",
        admob_video_onestore = "admob_video_onestore",
        cauly = "cauly",
        cauly_onestore = "cauly_onestore",
        adpie_media_id = "adpie_media_id",
        adpie_banner = "adpie_banner",
        adpie_interstitial = "adpie_interstitial",
        fennera_media_code = "fennera_media_code",
        fennera_banner_unit_code_100 = "fennera_banner_unit_code_100",
        fennera_banner_unit_code_50 = "fennera_banner_unit_code_50",
        fennera_interstitial_unit_code = "fennera_interstitial_unit_code",
        fennera_native_unit_code = "fennera_native_unit_code",
        mezzo_p_code = "100",
        mezzo_m_code = "200",
        mezzo_s_code_interstitial = "301",
        mezzo_s_code_banner = "302",
        mezzo_s_code_video = "303",
        mezzo_p_code_onestore = "110",
        mezzo_m_code_onestore = "210",
        mezzo_s_code_interstitial_onestore = "311",
        mezzo_s_code_banner_onestore = "312",
        mezzo_s_code_video_onestore = "313")
public class GlobalApplication extends HandaAdApplication {

    // Assigned at the start of onCreate. Static helpers such as CommonUtil.clearAllData use it as
    // their Context.
    public static GlobalApplication application;

    public static GlobalApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything the parent's startup does that reaches
        // getApplication() already sees this instance.
        application = this;
        super.onCreate();
    }

    /**
     * No analytics SDK is linked, so events go to the log.
     */
    public void logEvent(String event, String action, String category, String label) {
        // Writes one info line tagged GlobalApplication; null arguments print as "null".
        Log.i("GlobalApplication", "event=" + event + " action=" + action + " category=" + category + " label=" + label);
    }

    /**
     * Sends the current FCM token for the user; without a configured FirebaseApp there is none.
     */
    public void updatePushToken() {
        // FirebaseMessaging.getInstance needs a default FirebaseApp, so an empty list of
        // initialised apps ends the method quietly.
        if (FirebaseApp.getApps(this).isEmpty()) return;
        // The token arrives later on a callback, and the member number is read from AppData at
        // that moment, so a user must still be set then. With no failure listener, a failed fetch
        // sends nothing.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                API.setGcm(this, AppData.getInstance().getUser().getMem_no(), token));
    }
}
