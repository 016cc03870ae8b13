/*
 * Extracts a thumbnail URL from the first Extensions element. It scans that element's children for
 * the first Extension with content and keeps the text of its thumbnail child; failures set a flag
 * instead of throwing.
 */
package com.aldarex.perpl.parser;

import org.w3c.dom.NodeList;

public class ExtensionInfoParser {

    public String mThumbnailFileUrl = "";

    public boolean mIsParsingProblemOccured = false;

    /**
     * 独自タグ解析をする
     * @param extensionnodes 独自タグ集合
     */
    public ExtensionInfoParser(NodeList extensionnodes) {
        if (extensionnodes == null) {
            mIsParsingProblemOccured = true;
            return;
        }

        int i;
        try {
            // Stays null when the list is empty, so the next loop throws and the catch sets the
            // problem flag; this happens for VAST without Extensions.
            NodeList xmlnodes = null;
            for (i = 0; i < extensionnodes.getLength(); i++) {
                if (extensionnodes.item(i) != null) {
                    xmlnodes = extensionnodes.item(i).getChildNodes();
                    break;
                }
            }

            for (i = 0; i < xmlnodes.getLength(); i++) {
                if (xmlnodes.item(i).getFirstChild() != null
                        && (xmlnodes.item(i).getNodeName().equals("Extension"))) {
                    NodeList extension = xmlnodes.item(i).getChildNodes();
                    int j = 0;
                    for (j = 0; j < extension.getLength(); j++) {
                        if (extension.item(j).getNodeName().equals("thumbnail")) {
                            // With several thumbnail children the last one wins; one without a
                            // text child throws and flags a problem.
                            mThumbnailFileUrl = extension.item(j).getFirstChild().getNodeValue();
                        }
                    }
                    // Only the first Extension element that has content is examined.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsParsingProblemOccured = true;
        }
    }

    /**
     * サムネイル画像のパスを返す
     * @return サムネイル画像のパス
     */
    public String getThumbnailStaticResourceUrl(){
        return mThumbnailFileUrl;
    }

    /**
     * パースエラーがあるか確認する
     * @return trueだったらパースエラー
     */
    public  boolean isParsingProblemOccured(){
        return mIsParsingProblemOccured;
    }
}
