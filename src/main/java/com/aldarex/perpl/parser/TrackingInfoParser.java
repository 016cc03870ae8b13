/*
 * Turns the Tracking children of the first TrackingEvents element into tracking URLs keyed by
 * event type, and derives the quartile times from the ad duration passed in. Each Tracking
 * element's attributes go into a temporary AttributeObject, whose event value selects the field
 * that receives the trimmed URL text. Time fields start at -1 so callers can tell that an event
 * was absent. Any exception stops the loop and sets the problem flag, keeping whatever was stored
 * up to that point.
 */
package com.aldarex.perpl.parser;

import com.aldarex.perpl.util.CommonUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class TrackingInfoParser {

    public String mStartTag = "";

    public String mQuarterTag = "";

    public String mHalfTag = "";

    public String mQuarter3Tag = "";

    public String mEndTag = "";

    public String mSkipTag = "";

    public String mChargeTag = "";

    /**
     * -1 marks an event that was not found; getQuarterTime also returns -1 for ratios outside 1 to
     * 3.
     */
    public int mQuarterTime = -1;
    public int mHalfTime = -1;
    public int mQuarter3Time = -1;
    public int mChargeTime = -1;

    public boolean mIsParsingProblemOccured = false;

    /**
     * durationTime is the duration already converted by CommonUtils.getOffsetTime, and the
     * quartile times use the same units.
     */
    public TrackingInfoParser(NodeList trackingnodes, int durationTime) {
        if (trackingnodes == null) {
            mIsParsingProblemOccured = true;
            return;
        }
        int i, j;

        try {

            // Only the first TrackingEvents element is read; with none, item(0) is null and the
            // call throws into the catch below.
            NodeList xmlnodes = trackingnodes.item(0).getChildNodes();
            String tag;
            for (i = 0; i < xmlnodes.getLength(); i++) {
                if (xmlnodes.item(i).getNodeName().equals("Tracking")) {
                    // 属性を取得
                    NamedNodeMap event = xmlnodes.item(i).getAttributes();

                    // getFirstChild().getParentNode() is the Tracking element itself, so this is
                    // its whole text trimmed; a Tracking element with no child makes getFirstChild
                    // null and throws.
                    tag = xmlnodes.item(i).getFirstChild().getParentNode().getTextContent().trim();

                    TrackingInfoParser.AttributeObject attribute = new TrackingInfoParser.AttributeObject();

                    // Only the offset and event attributes are recorded. Without an event
                    // attribute, getEventValue() stays null and the comparisons below throw, which
                    // flags the whole parse.
                    for (j = 0; j < event.getLength(); j++) {

                        String value = event.item(j).getNodeValue();
                        String attributeTag = event.item(j).getNodeName();

                        if (attributeTag.equals("offset")) {
                            attribute.setOffsetValue(value);
                        } else if (attributeTag.equals("event")) {
                            attribute.setEventValue(value);
                        }
                    }

                    // トラッキング先を保存
                    if (attribute.getEventValue().equals("start")) {
                        // When the same event appears more than once, the later Tracking element
                        // overwrites the earlier URL.
                        mStartTag = tag;
                    } else if (attribute.getEventValue().equals("skip")) {
                        mSkipTag = tag;
                    } else if (attribute.getEventValue().equals("complete")) {
                        mEndTag = tag;
                    } else if (attribute.getEventValue().equals("firstQuartile")) {
                        mQuarterTag = tag;
                        // Integer division truncates: a duration of 30 gives 7 here, 15 for the
                        // midpoint and 90 / 4 = 22 for the third quartile.
                        mQuarterTime = durationTime / 4;
                    } else if (attribute.getEventValue().equals("midpoint")) {
                        mHalfTag = tag;
                        mHalfTime = durationTime / 2;
                    } else if (attribute.getEventValue().equals("thirdQuartile")) {
                        mQuarter3Tag = tag;
                        mQuarter3Time = durationTime * 3 / 4;
                    } else if (attribute.getEventValue().equals("progress")) {
                        mChargeTag = tag;
                        String offsetTime = attribute.getOffsetValue();
                        // A progress event without an offset attribute gets time 0; otherwise the
                        // offset is converted by CommonUtils.getOffsetTime.
                        if (offsetTime != null) {
                            mChargeTime = CommonUtils.getOffsetTime(offsetTime);
                        } else {
                            mChargeTime = 0;
                        }
                    }
                }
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
     * 開始時のトラッキング先を返す
     *
     * @return 開始時のトラッキング先
     */
    public String getStartTag() {
        return mStartTag;
    }

    /**
     * 広告の途中のトラッキング先を返す
     *
     * @param quat_ratio 広告再生の割合
     * @return 広告の途中のトラッキング先
     */
    public String getQuarterTag(int quat_ratio) {
        // Unlike AdInfos.getQuarterTag, which returns "", this returns null for ratios other than
        // 1 to 3.
        String ret = null;
        switch (quat_ratio) {
            case 1:
                ret = mQuarterTag;
                break;
            case 2:
                ret = mHalfTag;
                break;
            case 3:
                ret = mQuarter3Tag;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * 広告の途中の時間を返す
     *
     * @param quat_ratio 広告再生の割合
     * @return 広告の途中の時間
     */
    public int getQuarterTime(int quat_ratio) {
        int ret = -1;
        switch (quat_ratio) {
            case 1:
                ret = mQuarterTime;
                break;
            case 2:
                ret = mHalfTime;
                break;
            case 3:
                ret = mQuarter3Time;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 終了時のトラッキング先を返す
     *
     * @return 終了時のトラッキング先
     */
    public String getEndTag() {
        return mEndTag;
    }

    /**
     * スキップボタン押下時のトラッキング先を返す
     *
     * @return スキップボタン押下時のトラッキング先
     */
    public String getSkipTag() {
        return mSkipTag;
    }

    /**
     * 広告再生途中のトラッキング先を返す
     *
     * @return 広告再生途中のトラッキング先
     */
    public String getChargeTag() {
        return mChargeTag;
    }

    /**
     * 広告再生途中のトラッキングのタイミングを返す
     *
     * @return 広告再生途中のトラッキングのタイミング
     */
    public int getChargeTime() {
        return mChargeTime;
    }

    /*** Trackingーアトリビュート ***/
    public class AttributeObject {
        /**
         * Both stay null until the matching attribute is seen; the constructor is private, so only
         * the enclosing parser creates instances.
         */
        public String offsetValue;
        public String eventValue;

        /**
         * コンストラクタ
         */
        private AttributeObject() {

        }

        /**
         * 開始時間設定
         * @param offset_value 開始時間
         */
        public void setOffsetValue(final String offset_value) {
            offsetValue = offset_value;
        }

        /**
         * 開始時間取得
         * @return 開始時間
         */
        public String getOffsetValue() {
            return offsetValue;
        }

        /**
         * タイプ設定
         * @param event_value タイプ
         */
        public void setEventValue(final String event_value) {
            eventValue = event_value;
        }

        /**
         * タイプ取得
         * @return タイプ
         */
        public String getEventValue() {
            return eventValue;
        }
    }
}
