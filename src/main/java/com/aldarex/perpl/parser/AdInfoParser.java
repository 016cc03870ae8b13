/*
 * Parses a VAST XML string into a DOM and hands the root element to the section parsers for basic
 * data, icons, media files, tracking events and extensions. The basic parser runs first, and its
 * ad id gates the rest: the other four are built only when the id is not "-1" and the document
 * parsed. The duration is converted once and passed to the tracking parser, so the quartile times
 * depend on it. parse() then bundles whatever was built, nulls included, into an AdInfos.
 */
package com.aldarex.perpl.parser;

import com.aldarex.perpl.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AdInfoParser {

    /**
     * These values match the event names that TrackingInfoParser compares against as string
     * literals.
     */
    public static final String ATTRIBUTE_SKIP
            = "skip";
    public static final String ATTRIBUTE_COMPLETE
            = "complete";
    public static final String ATTRIBUTE_FIRST_QUARTILE
            = "firstQuartile";
    public static final String ATTRIBUTE_MID_POINT
            = "midpoint";
    public static final String ATTRIBUTE_THIRD_QUARTILE
            = "thirdQuartile";

    /**
     * Root element of the parsed document; stays null when parsing throws, and the basic parser
     * then reports that as a parse problem.
     */
    public Element mXmlObject;

    public BasicInfoParser mBasicInfos;
    public TrackingInfoParser mTrackingInfos;
    public MediaFileInfoParser mMediaFileInfos;
    public IconInfoParser mIconInfos;
    public ExtensionInfoParser mExtensionInfos;
    public int mDurationTime = 0;

    /**
     * ＶＡＳＴの解析をする
     * @param xmlCode 元ファイル
     */
    public AdInfoParser(String xmlCode) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 外部エンティティを解決しない
            try {
                // Turning off both entity features keeps the parser from fetching or expanding
                // external entities referenced by the ad XML.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // 対応していないパーサーではそのまま続行する
            }
            DocumentBuilder db =
                    factory.newDocumentBuilder();

            InputStream targetStream = new ByteArrayInputStream(xmlCode.getBytes());

            Document parseDocument = db.parse(targetStream);

            mXmlObject = parseDocument.getDocumentElement();

            targetStream.close();

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built even when mXmlObject is null: the basic parser then sets its problem flag and
        // leaves the id as "", so the test below fails only on the null check and the other
        // parsers stay null.
        mBasicInfos = new BasicInfoParser(mXmlObject);
        if (!mBasicInfos.getAdId().equals("-1" ) && mXmlObject != null) {
            try {
                // The duration must be converted before the tracking parser is built, because that
                // parser divides it into quartile times; all five steps share one try, so a throw
                // here leaves the remaining parsers null.
                mDurationTime = CommonUtils.getOffsetTime(mBasicInfos.getAdDuration());
                mIconInfos = new IconInfoParser(mXmlObject.getElementsByTagName("Icons"));
                mMediaFileInfos = new MediaFileInfoParser(mXmlObject.getElementsByTagName("MediaFiles"));
                mTrackingInfos = new TrackingInfoParser(mXmlObject.getElementsByTagName("TrackingEvents"), mDurationTime);
                mExtensionInfos = new ExtensionInfoParser(mXmlObject.getElementsByTagName("Extensions"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * パースを実行し広告情報を返す
     * @return 広告情報
     */
    public AdInfos parse() {
        return new AdInfos(
                mBasicInfos,
                mTrackingInfos,
                mMediaFileInfos,
                mIconInfos,
                mExtensionInfos);
    }

    public class AttributeObject {

        public String skipOffsetValue;

        /**
         * Stringのスキップ時間をセットする
         * @param offset_value オフセット値
         */
        public void setSkipOffsetValue(final String offset_value) {
            skipOffsetValue = offset_value;
        }

        /**
         * スキップオフセットを返す
         * @return スキップオフセット
         */
        public String getSkipOffsetValue() {
            return skipOffsetValue;
        }
    }
}
