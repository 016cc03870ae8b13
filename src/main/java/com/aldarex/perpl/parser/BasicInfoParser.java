/*
 * Reads the ad id, title, error URL, duration and skip offset from a VAST root element into public
 * string fields. The id is read first and acts as a gate: a missing or empty id becomes "-1" and
 * the constructor stops, leaving the other fields at "". Problems are recorded in a flag rather
 * than thrown, and AdInfos consults that flag.
 */
package com.aldarex.perpl.parser;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class BasicInfoParser {

    public String mAdId = "";
    public String mAdTitle = "";
    public String mErrorUrl = "";
    public String mAdDuration = "";
    public String mSkipOffset = "";
    public String mVideoClickThrough = "";
    public String mVideoClickTracking = "";

    public String mImpression = "";
    /**
     * Set when the element is null or an unexpected exception escapes the parsing steps; a missing
     * id does not set it.
     */
    public boolean mIsParsingProblemOccured = false;

    public BasicInfoParser(Element xmlDocument) {
        if (xmlDocument == null) {
            mIsParsingProblemOccured = true;
            return;
        }
        int i;
        try {
            // 広告idを保存

            try {
                // Only the first Ad element is checked, and only if it has a child node; with no
                // Ad element, item(0) is null, the call throws, and the catch sets the id to "-1".
                NodeList adNodes = xmlDocument.getElementsByTagName("Ad");
                if (adNodes.item(0).getFirstChild() != null) {
                    final NamedNodeMap types = adNodes.item(0).getAttributes();
                    for (i = 0; i < types.getLength(); i++) {
                        if (types.item(i).getNodeName().equals("id")) {
                            mAdId = types.item(i).getNodeValue();
                        }
                    }
                }
            } catch (final Exception e) {
                mAdId = "-1";
            }
            // Covers an Ad element with no id attribute or with id="": both end as "-1".
            if (mAdId == null || mAdId.equals("")) {
                mAdId = "-1";
            }

            // Returning here keeps every other field at "" and the problem flag false, which
            // AdInfoParser and AdInfos treat as "no ad" rather than an error.
            if (mAdId.equals("-1")) {
                return;
            }

            final NodeList adTitles = xmlDocument.getElementsByTagName("AdTitle");
            final NodeList errorUrl = xmlDocument.getElementsByTagName("Error");
            final NodeList durationUrl = xmlDocument.getElementsByTagName("Duration");

            // アドタイトルを保存
            for (i = 0; i < adTitles.getLength(); i++) {
                if (adTitles.item(i).getFirstChild() != null) {
                    mAdTitle = adTitles.item(i).getFirstChild().getNodeValue();
                }
            }

            // エラーurlを保存
            for (i = 0; i < errorUrl.getLength(); i++) {
                if (errorUrl.item(i).getFirstChild() != null) {
                    //ERRORタグがなかった場合の処理
                    try {
                        mErrorUrl = errorUrl.item(i).getFirstChild().getNodeValue();
                    } catch (final NullPointerException e) {
                        mErrorUrl = "";
                    }
                }
            }

            // DURATIONを保存
            for (i = 0; i < durationUrl.getLength(); i++) {
                if (durationUrl.item(i).getFirstChild() != null) {
                    mAdDuration = durationUrl.item(i).getFirstChild().getNodeValue();
                }
            }
            try {
                // SKIP-OFFSETを保存
                if (xmlDocument.getElementsByTagName("Linear").item(0).getAttributes().item(0).getNodeValue() != null) {
                    mSkipOffset = xmlDocument.getElementsByTagName("Linear").item(0).getAttributes().item(0).getNodeValue();
                    if (mSkipOffset == null || mAdId.equals("")) {
                        mSkipOffset = "00:00:05";
                    }
                }
            } catch (Exception e) {
                mSkipOffset = "00:00:05";
            }

        } catch (Exception e) {
            e.printStackTrace();
            mIsParsingProblemOccured = true;
        }
    }

    /**
     * パースエラーがあるか確認する
     *
     * @return trueだったらパースエラー
     */
    public boolean isParsingProblemOccured() {
        return mIsParsingProblemOccured;
    }

    /**
     * 広告のユニークIDを返す
     *
     * @return 広告のユニークID
     */
    public String getAdId() {
        return mAdId;
    }

    /**
     * 広告のタイトル名を返す
     *
     * @return 広告のタイトル名
     */
    public String getAdTitle() {
        return mAdTitle;
    }

    /**
     * 広告のエラーURLを返す
     *
     * @return 広告のエラーURL
     */
    public String getErrorUrl() {
        return mErrorUrl;
    }

    /**
     * 広告の長さを返す
     *
     * @return 広告の長さ
     */
    public String getAdDuration() {
        return mAdDuration;
    }

    /**
     * 広告のスキップオフセットを返す
     *
     * @return 広告のスキップオフセット
     */
    public String getAdSkipOffset() {
        return mSkipOffset;
    }

    /**
     * ビデオクリックのリンク先を返す
     *
     * @return ビデオクリックのリンク先
     */
    public String getVideoClickThrough() {
        return mVideoClickThrough;
    }

    /**
     * ビデオクリックのトラッキング先を返す
     *
     * @return ビデオクリックのトラッキング先
     */
    public String getVideoClickTracking() {
        return mVideoClickTracking;
    }

}
