/*
 * Holds the section parsers' results for one ad and exposes them through getters that each return
 * a default ("", "0", -1 or false) when the relevant parser is null, so callers never touch a
 * missing section. isParsingProblemOccured decides from the parsers' own flags whether the ad is
 * usable. Separately, the Google advertising ID is looked up on a worker thread and stored through
 * the activity's UI thread, and getGoogleAdId returns "" until that hand-off has run.
 */
package com.aldarex.perpl.parser;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdInfos {

    public BasicInfoParser mBasicInfo;
    public TrackingInfoParser mTrackingInfo;
    public MediaFileInfoParser mMediaFileInfo;
    public IconInfoParser mIconInfo;
    public ExtensionInfoParser mExtensionInfo;

    // GoogleADID取得処理用-----
    public Activity m_activity = null;
    /**
     * Set only by finished() on the UI thread; stays null while the lookup is running or after it
     * failed, which getGoogleAdId maps to "".
     */
    public AdvertisingIdClient.Info m_info = null;
    // ------------------------

    /***
     * コンストラクタ
     * @param basic_info 基本情報
     * @param tracking_info トラッキング情報
     * @param media_info MediaFile情報
     * @param icon_info Icon情報
     * @param extenstion_info 独自タグ情報
     */
    public AdInfos(final BasicInfoParser basic_info,
                   final TrackingInfoParser tracking_info,
                   final MediaFileInfoParser media_info,
                   final IconInfoParser icon_info,
                   final ExtensionInfoParser extenstion_info) {
        mBasicInfo = basic_info;
        mTrackingInfo = tracking_info;
        mMediaFileInfo = media_info;
        mIconInfo = icon_info;
        mExtensionInfo = extenstion_info;
    }

    /**
     * パースエラーがおきているか
     * @return trueだったら、パースエラー
     */
    public boolean isParsingProblemOccured(){
        // An id of "-1" means the basic parser found no ad id, and that is reported as no problem
        // before any null checks. Example: when the XML itself failed to parse, the id is ""
        // rather than "-1", tracking and media are null, and the next check returns true.
        if(mBasicInfo!=null&&mBasicInfo.getAdId().equals("-1")){
            return false;
        }

        // Icon and extension parsers are optional here: only these three must exist and have no
        // flagged problem.
        if (null == mBasicInfo || null == mTrackingInfo || null == mMediaFileInfo ) {
            return true;
        }
        if(mBasicInfo.isParsingProblemOccured()
                || mTrackingInfo.isParsingProblemOccured()
                || mMediaFileInfo.isParsingProblemOccured()){
            return true;
        }

        return false;
    }

    /** GoogleAdID取得処理呼び出し */
    public void GoogleAdId(final Activity activity){
        // Stored before the thread starts so finished() can post back to this activity.
        m_activity = activity;

        // 別スレッドで非同期処理
        Thread data_upload = new Thread(){
            public void run(){
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // This call blocks, which is why it runs on a separate thread rather than the
                    // caller's.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    // On failure adInfo stays null, and finished() then leaves m_info unchanged.
                    e.printStackTrace();
                }

                // Runs on the worker thread; finished() moves the assignment onto the UI thread.
                finished(adInfo);
            }
        };
        data_upload.start();
    }

    /***
     * GoogleAdID取得後処理(UIスレッドとして処理)
     */
    private void finished(final AdvertisingIdClient.Info adInfo){
        // A null result is dropped, so any ID stored by an earlier call is kept.
        if(adInfo != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    m_info = adInfo;    // UI処理
                }
            });
        }
    }

    /***
     * GoogleAdID取得
     * @return GoogleAdID
     */
    public String getGoogleAdId(){
        // Returns "" both before the background lookup has completed and when it failed.
        if(m_info == null){
            return "";
        }
        return m_info.getId();
    }

    //================================================================================
    // 基本情報
    //================================================================================

    /**
     * 広告のユニークIDを返す
     * @return 広告のユニークID
     */
    public String getAdId() {
        if(null == mBasicInfo){
            return "";
        }
        return mBasicInfo.getAdId();
    }

    /**
     * 広告のタイトル名を返す
     * @return 広告のタイトル名
     */
    public String getAdTitle(){
        if(null == mBasicInfo){
            return "";
        }
        return mBasicInfo.getAdTitle();
    }

    /**
     * アイコンのリンク先を返す
     * @return リンク先
     */
    public String getLandingUrl(){
        if(null == mIconInfo){
            return "";
        }
        return mIconInfo.getIconStaticThroughUrl(100);
    }

    /**
     *　エラーの際に飛ばすURLを返す
     * @return　エラーの際に飛ばすURL
     */
    public String getErrorUrl(){
        if(null == mBasicInfo){
            return "";
        }
        return mBasicInfo.getErrorUrl();
    }

    /**
     * 広告の長さを返す
     * @return 広告の長さ
     */
    public String getAdDuration(){
        if(null == mBasicInfo){
            return "";
        }
        return mBasicInfo.getAdDuration();
    }

    /**
     * 広告のスキップオフセットを返す
     * @return 広告のスキップオフセット
     */
    public String getAdSkipOffset(){
        if(null == mBasicInfo){
            // Unlike getSkipOffset, which returns "" in this case, this falls back to "0:00:00"
            // when there is no basic info.
            return "0:00:00";
        }
        return mBasicInfo.getAdSkipOffset();
    }



    //================================================================================
    // メディアファイル情報
    //================================================================================

    /**
     * 画像・動画のファイルパスを返す
     * @return 画像・動画のファイルパス
     */
    public String getMediaFileUrl(){
        if(null == mMediaFileInfo){
            return "";
        }
        // Media values are read from public fields; without a MediaFile element they keep the
        // parser's defaults "" and "0".
        return mMediaFileInfo.mMediaFileUrl;
    }

    /**
     * 画像・動画の横幅を返す
     * @return 画像・動画の横幅
     */
    public String getMediaFileWidth(){
        if(null == mMediaFileInfo){
            return "0";
        }
        return mMediaFileInfo.mMediaFileWidth;
    }

    /**
     * 画像・動画の縦幅を返す
     * @return 画像・動画の縦幅
     */
    public String getMediaFileHeight(){
        if(null == mMediaFileInfo){
            return "0";
        }
        return mMediaFileInfo.mMediaFileHeight;
    }

    //================================================================================
    // トラッキング情報
    //================================================================================

    /**
     * インプレッションのトラッキング先を返す
     * @return インプレッションのトラッキング先
     */
    public String getImpressionTag(){
        if(null == mBasicInfo){
            return "";
        }
        return mBasicInfo.mImpression;
    }

    /**
     * 開始時のトラッキング先を返す
     * @return 開始時のトラッキング先
     */
    public String getStartTag(){
        if(null == mTrackingInfo){
            return "";
        }
        return mTrackingInfo.getStartTag();
    }

    /**
     * 広告の途中のトラッキング先を返す
     * @param quat_ratio 広告の割合
     * @return 広告の途中のトラッキング先
     */
    public String getQuarterTag(int quat_ratio){
        if(null == mTrackingInfo){
            return "";
        }
        String ret = "";
        // Ratios 1, 2 and 3 select the first-quartile, midpoint and third-quartile tags; any other
        // value returns "", whereas TrackingInfoParser.getQuarterTag returns null for it.
        if (quat_ratio == 1) {
            ret = mTrackingInfo.mQuarterTag;
        } else if (quat_ratio == 2) {
            ret = mTrackingInfo.mHalfTag;
        } else if (quat_ratio == 3) {
            ret = mTrackingInfo.mQuarter3Tag;
        }
        return ret;
    }

    /**
     * 広告の途中時間を返す
     * @param quat_ratio 広告の割合
     * @return 広告の途中時間
     */
    public int getQuarterTime(int quat_ratio){
        if(null == mTrackingInfo){
            return -1;
        }
        // Gives the quartile time for ratios 1 to 3, and -1 for other ratios or when that quartile
        // had no Tracking event. Example: a duration of 30 gives 7, 15 and 22.
        return mTrackingInfo.getQuarterTime(quat_ratio);
    }

    /**
     * 広告のスキップボタンのオフセットを返す
     * @return 広告のスキップボタンのオフセット
     */
    public String getSkipOffset(){
        if(null == mBasicInfo){
            return "";
        }
        // Same source as getAdSkipOffset, but the default for a missing parser is "" here.
        return mBasicInfo.getAdSkipOffset();
    }

    /**
     * 終了時のトラッキング先を返す
     * @return 終了時のトラッキング先
     */
    public String getEndTag(){
        if(null == mTrackingInfo){
            return "";
        }
        return mTrackingInfo.getEndTag();
    }

    /**
     * スキップボタン押下時のトラッキング先を返す
     * @return スキップボタン押下時のトラッキング先
     */
    public String getSkipTag(){
        if(null == mTrackingInfo){
            return "";
        }
        return mTrackingInfo.getSkipTag();
    }

    /**
     * 広告再生途中のトラッキング先を返す
     * @return 広告再生途中のトラッキング先
     */
    public String getChargeTag(){
        if(null == mTrackingInfo){
            return "";
        }
        return mTrackingInfo.getChargeTag();
    }

    /**
     * 広告再生途中のトラッキングタイミングを返す
     * @return 広告再生途中のトラッキングタイミング
     */
    public int getChargeTime(){
        if(null == mTrackingInfo){
            return -1;
        }
        // -1 means no progress event was parsed; a progress event without an offset yields 0.
        return mTrackingInfo.getChargeTime();
    }

    //================================================================================
    // アイコン情報
    //================================================================================
    /**
     * 広告のアイコンの表示開始時間を返す
     * @param index インデックス
     * @return 広告のアイコンの表示開始時間
     */
    public int getIconOffSetTime(final int index) {
        if(null == mIconInfo){
            return -1;
        }
        // The -1 here, like the "0" and "" defaults of the following icon getters, covers only a
        // missing icon parser; the index itself is handled by IconInfoParser.
        return mIconInfo.getIconOffSetTime(index);
    }

    /**
     * 広告のアイコンの表示する長さを返す
     * @param index インデックス
     * @return 広告のアイコンの表示長さ
     */
    public int getIconDurationTime(final int index) {
        if(null == mIconInfo){
            return -1;
        }
        return mIconInfo.getIconDurationTime(index);
    }

    /**
     * 広告のアイコンの横幅を返す
     * @param index インデックス
     * @return 広告のアイコンの横幅
     */
    public String getIconWidth(final int index) {
        if(null == mIconInfo){
            return "0";
        }
        return mIconInfo.getIconWidth(index);
    }

    /**
     * 広告のアイコンの縦幅を返す
     * @param index インデックス
     * @return 広告のアイコンの縦幅
     */
    public String getIconHeight(final int index) {
        if(null == mIconInfo){
            return "0";
        }
        return mIconInfo.getIconHeight(index);
    }

    /**
     * 広告のアイコンの横軸位置を返す
     * @param index インデックス
     * @return 広告のアイコンの横軸位置
     */
    public String getIconXPosition(final int index) {
        if(null == mIconInfo){
            return "0";
        }
        return mIconInfo.getIconXPosition(index);
    }

    /**
     * 広告のアイコンの縦軸位置を返す
     * @param index インデックス
     * @return 広告のアイコンの縦軸位置
     */
    public String getIconYPosition(final int index) {
        if(null == mIconInfo){
            return "0";
        }
        return mIconInfo.getIconYPosition(index);
    }

    /**
     * 広告のアイコンの静的ファイルのパスを返す
     * @param index インデックス
     * @return 広告のアイコンの静的ファイルパス
     */
    public String getIconStaticResourceUrl(final int index) {
        if(null == mIconInfo){
            return "";
        }
        return mIconInfo.getIconStaticResourceUrl(index);
    }

    /**
     * 広告のアイコンのタイトルを返す
     * @param index インデックス
     * @return 広告のアイコンタイトル
     */
    public String getIconStaticTitle(final int index) {
        if(null == mIconInfo){
            return "";
        }
        return mIconInfo.getIconStaticTitle(index);
    }

    /**
     * 広告のリンク先のURLを返す
     * @param index インデックス
     * @return 広告のリンク先のURLパス
     */
    public String getIconStaticThroughUrl(final int index) {
        if(null == mIconInfo){
            return "";
        }
        return mIconInfo.getIconStaticThroughUrl(index);
    }

    /**
     * 広告のアイコンのトラッキング先を返す
     * @param index インデックス
     * @return 広告のアイコンのトラッキング先
     */
    public String getIconStaticTrackingUrl(final int index) {
        if(null == mIconInfo){
            return "";
        }
        return mIconInfo.getIconStaticTrackingUrl(index);
    }

    /**
     * 広告のアイコンの有効性を返す
     * @param index インデックス
     * @return 広告のアイコンの有効性
     */
    public boolean isIconsAvailable(final int index) {
        if(null == mIconInfo){
            return false;
        }
        // Returns false without an icon parser, which is the case when the ad id was "-1" or an
        // earlier parsing step threw.
        return mIconInfo.isIconsAvailable(index);
    }

    //================================================================================
    // その他情報
    //================================================================================

    /**
     * サムネイル画像のパスを返す
     * @return サムネイル画像のパス
     */
    public String getThubmnailStaticResourceUrl(){
        if(null == mExtensionInfo){
            return "";
        }
        // The extension parser can exist yet be flagged, in which case this is still its default
        // "".
        return mExtensionInfo.getThumbnailStaticResourceUrl();
    }
}
