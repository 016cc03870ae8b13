/*
 * Takes the URL, width and height of the first MediaFile with content inside the first MediaFiles
 * element. The values keep their defaults "" and "0" when no such element exists. Exceptions set a
 * flag, and AdInfos treats that flag as a parse failure.
 */
package com.aldarex.perpl.parser;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class MediaFileInfoParser {

    public String mMediaFileUrl = "";
    public String mMediaFileWidth = "0";
    public String mMediaFileHeight = "0";

    public boolean mIsParsingProblemOccured = false;

    public MediaFileInfoParser(NodeList mediafilenodes) {
        if (mediafilenodes == null) {
            mIsParsingProblemOccured = true;
            return;
        }
        int i, j;
        try {
            // With no MediaFiles element this stays null, the next loop throws, and the flag is
            // set, so AdInfos.isParsingProblemOccured returns true.
            NodeList xmlnodes = null;
            for (i = 0; i < mediafilenodes.getLength(); i++) {
                if (mediafilenodes.item(i) != null) {
                    xmlnodes = mediafilenodes.item(i).getChildNodes();
                    break;
                }
            }

            for (i = 0; i < xmlnodes.getLength(); i++) {
                if (xmlnodes.item(i).getFirstChild() != null
                        && (xmlnodes.item(i).getNodeName().equals("MediaFile"))) {
                    // The element's text, including any CDATA section, is taken as the URL with
                    // surrounding whitespace removed.
                    mMediaFileUrl = xmlnodes.item(i).getTextContent().trim();

                    // width・heightの属性を保存
                    if (xmlnodes.item(i).getFirstChild() != null) {
                        // Only the width and height attributes are kept, as the raw strings from
                        // the XML; any other attribute is ignored.
                        NamedNodeMap types = xmlnodes.item(i).getAttributes();
                        for (j = 0; j < types.getLength(); j++) {
                            if (types.item(j).getNodeName().equals("width")) {
                                mMediaFileWidth = types.item(j).getNodeValue();
                            } else if (types.item(j).getNodeName().equals("height")) {
                                mMediaFileHeight = types.item(j).getNodeValue();
                            }
                        }
                    }
                    // Returning at the first match means later MediaFile entries are never read.
                    return;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            mIsParsingProblemOccured = true;
        }
    }

    /**
     * パースエラーがあるか確認する
     * @return trueだったらパースエラー
     */
    public  boolean isParsingProblemOccured(){
        return mIsParsingProblemOccured;
    }
}
