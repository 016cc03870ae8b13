/*
 * Declares the string settings an app class carries. These are two pairs of server URLs, one for
 * ad info and one for stats, each with a dev variant, followed by groups of keys, unit ids and
 * codes for separate ad sources. Several groups have a second value whose name ends in _onestore.
 * No element has a default, so every use of the annotation must supply all of them.
 */
package tordalix.app.ads.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface AdSettings {
    String ad_info_dev_url();
    String ad_info_url();
    String ad_stats_dev_url();
    String ad_stats_url();

    // 애드핏
    String adfit_banner_100();
    String adfit_banner_50();
    String adfit_banner_250();

    // 엑셀비드
    String excelbid_app_key();
    String excelbid_adunit_id_100();
    String excelbid_adunit_id_50();
    String excelbid_interstitial_id();

    // 애드팝콘
    String adpopcon_app_key();
    String adpopcon_adunit_id_100();
    String adpopcon_adunit_id_50();
    String adpopcon_interstitial_id();
    String adpopcon_native_id();

    String wad_interstitial_id();
    String wad_banner_id();
    String wad_app_id();
    String wad_publisher_id();

    // 버즈빌
            String buzzvil_native_op_app_id();
            String buzzvil_native_op_unit_id();
            String buzzvil_native_dev_app_id();
            String buzzvil_native_dev_unit_id();

    // 구글
    String admob_interstitial();
    String admob_banner();
    String admob_native();
    String admob_video();
    String admob_app_id();
    String admob_interstitial_onestore();
    String admob_banner_onestore();
    String admob_video_onestore();

    // 카울리
    String cauly();
    String cauly_onestore();

    // 애드파이
    String adpie_media_id();
    String adpie_banner();
    String adpie_interstitial();

    // 모비온
    String fennera_media_code();
    String fennera_banner_unit_code_100();
    String fennera_banner_unit_code_50();
    String fennera_interstitial_unit_code();
    String fennera_native_unit_code();

    // 메조미디어
    String mezzo_p_code();
    String mezzo_m_code();
    String mezzo_s_code_interstitial();
    String mezzo_s_code_banner();
    String mezzo_s_code_video();
    String mezzo_p_code_onestore();
    String mezzo_m_code_onestore();
    String mezzo_s_code_interstitial_onestore();
    String mezzo_s_code_banner_onestore();
    String mezzo_s_code_video_onestore();
}
