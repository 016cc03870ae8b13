/*
 * Reads icon descriptions from a DOM node list into public fields, all at once in the constructor,
 * and then serves them through lookup methods keyed by int program codes. The constructor takes
 * the first node of the list, walks its child elements and reads each one's attributes. It routes
 * each element by its program attribute to one group of fields: click, brand, info, skip, or an
 * indexed slot of the skip counter arrays. After storing a group's geometry and timing, it calls
 * that group's private helper, which reads child elements for resource text and click URLs and
 * sets the group's availability flag from the offset just stored. A null list, or any exception
 * while parsing, sets mIsParsingProblemOccured and keeps whatever had been stored up to that
 * point.
 */
package com.aldarex.perpl.parser;

import com.aldarex.perpl.util.CommonUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Icons parser
 */
public class IconInfoParser {

    /**
     * Program codes taken by the lookup methods. They are spaced 100 apart, so ICON_SKIP_COUNTER
     * plus an index from 0 to 15 selects one skip counter slot without colliding with the other
     * codes; for example 500 + 7 = 507 reads slot 7.
     */
    public static final int ICON_CLICK = 100;
    public static final int ICON_BRAND = 200;
    public static final int ICON_INFO = 300;
    public static final int ICON_SKIP = 400;
    public static final int ICON_SKIP_COUNTER = 500;

    public String mIconsClickUrl = "";

    public int mSkipShowTime = -1;
    public String mSkipDescriptionIconUrl = "";
    public int mSkipDescriptionShowTime = -1;
    /**
     * Geometry for each skip counter slot, indexed by the two-digit suffix of a program name such
     * as skipcounter05. Each array has 20 slots, so suffixes 00 to 19 can be stored, while the
     * lookup methods only reach slots 0 to 15. A slot that is never parsed keeps the string "0".
     */
    public String[] mIconsSkipCounterWidth = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                            "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};
    public String[] mIconsSkipCounterHeight = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                            "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};

    public String[] mIconsSkipCounterXPosition = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                                "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};
    public String[] mIconsSkipCounterYPosition = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                                "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};
    /**
     * Timing for each skip counter slot. These default to 0, not -1 as in the single-icon groups,
     * so a slot that is never parsed reports offset 0 and duration 0 through the lookups.
     */
    public int[] mIconsSkipCounterOffSetTime = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    public int[] mIconsSkipCounterDurationTime = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Text of the StaticResource and HTMLResource children for each skip counter slot. A slot that
     * is never filled holds "0"; a slot whose element had no child node holds "".
     */
    public String[] mIconsSkipCounterStaticResource = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                                    "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};
    public String[] mIconsSkipCounterStaticTitle = new String[]{"0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                                                                "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",};

    /**
     * Skip icon geometry as raw attribute strings. They start as "0" but become "" when a skip
     * element is parsed without that attribute, because the constructor's locals start empty.
     */
    public String mIconsSkipWidth = "0";
    public String mIconsSkipHeight = "0";
    public String mIconsSkipXPosition = "0";
    public String mIconsSkipYPosition = "0";
    /**
     * Skip timing starts at -1, so a skip icon that is never parsed has a negative offset. Once
     * parsed, it holds the converted offset, which is 0 when the offset attribute is missing.
     */
    public int mIconsSkipOffSetTime = -1;
    public int mIconsSkipDurationTime = -1;
    /**
     * Filled by getIconsSkipIcon: the StaticResource text, the HTMLResource text, and the
     * IconClickThrough and IconClickTracking text found under IconClicks. Nothing is written here
     * while the skip offset is negative.
     */
    public String mIconsSkipStaticResource = "";
    public String mIconsSkipStaticTitle = "";
    public String mIconsSkipThroughUrl = "";
    public String mIconsSkipTrackingUrl = "";

    /**
     * Click icon fields follow the same rules as the skip group. Geometry strings start as "0",
     * text fields start as "" and timings start at -1; each is overwritten only when an element
     * with program click is parsed.
     */
    public String mIconsClickWidth = "0";
    public String mIconsClickHeight = "0";
    public String mIconsClickXPosition = "0";
    public String mIconsClickYPosition = "0";
    public int mIconsClickOffSetTime = -1;
    public int mIconsClickDurationTime = -1;
    public String mIconsClickStaticResource = "";
    public String mIconsClickStaticTitle = "";
    public String mIconsClickThroughUrl = "";
    public String mIconsClickTrackingUrl = "";

    /**
     * Brand icon fields, written only when an element with program brand is parsed. They use the
     * same defaults and overwrite rules as the click group.
     */
    public String mIconsBrandWidth = "0";
    public String mIconsBrandHeight = "0";
    public String mIconsBrandXPosition = "0";
    public String mIconsBrandYPosition = "0";
    public int mIconsBrandOffSetTime = -1;
    public int mIconsBrandDurationTime = -1;
    public String mIconsBrandStaticResource = "";
    public String mIconsBrandStaticTitle = "";
    public String mIconsBrandThroughUrl = "";
    public String mIconsBrandTrackingUrl = "";

    /**
     * Info icon fields, written only when an element with program info is parsed. They use the
     * same defaults and overwrite rules as the click group.
     */
    public String mIconsInfoWidth = "0";
    public String mIconsInfoHeight = "0";
    public String mIconsInfoXPosition = "0";
    public String mIconsInfoYPosition = "0";
    public int mIconsInfoOffSetTime = -1;
    public int mIconsInfoDurationTime = -1;
    public String mIconsInfoStaticResource = "";
    public String mIconsInfoStaticTitle = "";
    public String mIconsInfoThroughUrl = "";
    public String mIconsInfoTrackingUrl = "";

    /**
     * Availability flags, assigned only by the private helpers: a flag is true when its group's
     * stored offset is zero or more. All counter slots share the one skip counter flag, so it
     * reflects whichever skipcounter element was parsed last.
     */
    public boolean mIsIconsClickAvailable = false;
    public boolean mIsIconsSkipAvailable = false;
    public boolean mIsIconsSkipCounterAvailable = false;
    public boolean mIsIconsBrandAvailable = false;
    public boolean mIsIconsInfoAvailable = false;

    public boolean mIsSkipAvailable = false;
    /**
     * Set by the constructor when a skip element is parsed with an offset of exactly 0. This
     * includes an element with no offset attribute, where the local default of 0 stays in place.
     * Nothing here resets it to false.
     */
    public boolean mIsSkipShowDirectly = false;

    /**
     * True when the constructor got a null list or caught an exception. Fields parsed before the
     * failure keep their values, so a true flag means the lookups may return a mix of parsed
     * values and defaults.
     */
    public boolean mIsParsingProblemOccured = false;

    /**
     * constructor of icons info parser class
     * @param nodeList
     */
    public IconInfoParser(NodeList nodeList) {

        // A null list only sets the problem flag; every field keeps its declared default.
        if (nodeList != null) {
            // One catch covers the whole walk, and each of these failures ends parsing at that
            // point. An empty list makes item(0) return null, so the next call throws; a skip
            // counter suffix that is not a number, or is 20 or more, also throws.
            try {
                // parse node
                Node node = nodeList.item(0);
                // Only the first node of the list is read; its children are the icon elements.
                NodeList iconsInfoList = node.getChildNodes();
                for (int i = 0; i < iconsInfoList.getLength(); i++) {
                    // Children with no first child are skipped. This drops whitespace text nodes,
                    // comment nodes and empty elements, so only nodes with content reach
                    // getAttributes.
                    if (iconsInfoList.item(i).getFirstChild() == null) {
                        continue;
                    }

                    // The loop below recognises only the program, width, height, xPosition,
                    // yPosition, offset and duration attributes; any other attribute is ignored.
                    NamedNodeMap iconsSettings = iconsInfoList.item(i).getAttributes();

                    // These locals are reset for each child. An attribute missing on this element
                    // therefore yields "" for geometry, never a value carried over from an earlier
                    // element.
                    String iconsProgram = "";
                    String iconsWidth = "";
                    String iconsHeight = "";
                    String iconsXPosition = "";
                    String iconsYPosition = "";
                    // Timing defaults to 0 rather than -1. An element with no offset attribute
                    // therefore counts as available and, for skip, as shown directly.
                    int iconsOffset = 0;
                    int iconsDuration = 0;

                    // Names are compared exactly and with case, so an attribute such as XPosition
                    // is not picked up.
                    for (int j = 0; j < iconsSettings.getLength(); j++) {
                        if (iconsSettings.item(j).getNodeName().equals("program")) {
                            iconsProgram = iconsSettings.item(j).getNodeValue();
                        } else if (iconsSettings.item(j).getNodeName().equals("width")) {
                            iconsWidth = iconsSettings.item(j).getNodeValue();
                        } else if (iconsSettings.item(j).getNodeName().equals("height")) {
                            iconsHeight = iconsSettings.item(j).getNodeValue();
                        } else if (iconsSettings.item(j).getNodeName().equals("xPosition")) {
                            iconsXPosition = iconsSettings.item(j).getNodeValue();
                        } else if (iconsSettings.item(j).getNodeName().equals("yPosition")) {
                            iconsYPosition = iconsSettings.item(j).getNodeValue();
                        } else if (iconsSettings.item(j).getNodeName().equals("offset")) {
                            // CommonUtils.getOffsetTime converts the attribute text. Any negative
                            // result is flattened to -1, which the helpers read as not available.
                            iconsOffset = CommonUtils.getOffsetTime(iconsSettings.item(j).getNodeValue());
                            if (iconsOffset < 0) {
                                iconsOffset = -1;
                            }
                        } else if (iconsSettings.item(j).getNodeName().equals("duration")) {
                            // Duration gets the same conversion and the same flattening of
                            // negatives to -1. Duration never affects availability.
                            iconsDuration = CommonUtils.getOffsetTime(iconsSettings.item(j).getNodeValue());
                            if (iconsDuration < 0) {
                                iconsDuration = -1;
                            }
                        }
                    }

                    // If variable contains the name of skipcounter
                    if (iconsProgram.contains("skipcounter")) {
                        // Parse index from the last two characters of the program name
                        int iconsInfoIndex = Integer.valueOf(iconsProgram.substring(iconsProgram.length()-2, iconsProgram.length()));

                        // The suffix picks the slot: for program skipcounter07, the last two
                        // characters "07" parse to 7 and these writes fill slot 7. Because the
                        // match uses contains, any program holding the word is routed here and
                        // must end in two digits to parse.
                        mIconsSkipCounterWidth[iconsInfoIndex] = iconsWidth;
                        mIconsSkipCounterHeight[iconsInfoIndex] = iconsHeight;
                        mIconsSkipCounterXPosition[iconsInfoIndex] = iconsXPosition;
                        mIconsSkipCounterYPosition[iconsInfoIndex] = iconsYPosition;
                        mIconsSkipCounterOffSetTime[iconsInfoIndex] = iconsOffset;
                        mIconsSkipCounterDurationTime[iconsInfoIndex] = iconsDuration;

                        // The slot's offset is already stored above, so the helper can read it
                        // back to decide availability for this slot.
                        getIconsSkipCounterIcon(iconsInfoList.item(i).getChildNodes(), iconsInfoIndex);

                    }

                    // This is an exact match, so a skipcounter program never enters this branch
                    // even though it starts with skip.
                    if (iconsProgram.equals("skip")) {
                        mIconsSkipWidth = iconsWidth;
                        mIconsSkipHeight = iconsHeight;
                        mIconsSkipXPosition = iconsXPosition;
                        mIconsSkipYPosition = iconsYPosition;
                        mIconsSkipOffSetTime = iconsOffset;
                        mIconsSkipDurationTime = iconsDuration;

                        // This call must follow the assignment of mIconsSkipOffSetTime, because
                        // the helper decides availability from that field, not from the local.
                        getIconsSkipIcon(iconsInfoList.item(i).getChildNodes());

                        // An offset of 0 marks the skip icon for immediate display. A flattened -1
                        // or any positive offset leaves the flag as it was.
                        if (iconsOffset == 0) {
                            mIsSkipShowDirectly = true;
                        }

                    }

                    // A later element with the same program overwrites all of this group's fields,
                    // so the last click element in document order wins.
                    if (iconsProgram.equals("click")) {
                        mIconsClickWidth = iconsWidth;
                        mIconsClickHeight = iconsHeight;
                        mIconsClickXPosition = iconsXPosition;
                        mIconsClickYPosition = iconsYPosition;
                        mIconsClickOffSetTime = iconsOffset;
                        mIconsClickDurationTime = iconsDuration;

                        // Called after the offset field is set, because the helper reads it.
                        getIconsClickIcon(iconsInfoList.item(i).getChildNodes());
                    }

                    // Brand elements are handled like click: store geometry and timing first, then
                    // let the helper read the children.
                    if (iconsProgram.equals("brand")) {
                        mIconsBrandWidth = iconsWidth;
                        mIconsBrandHeight = iconsHeight;
                        mIconsBrandXPosition = iconsXPosition;
                        mIconsBrandYPosition = iconsYPosition;
                        mIconsBrandOffSetTime = iconsOffset;
                        mIconsBrandDurationTime = iconsDuration;

                        // Brand availability comes from mIconsBrandOffSetTime, which was assigned
                        // just above.
                        getIconsBrandIcon(iconsInfoList.item(i).getChildNodes());
                    }

                    // Info elements are handled like click and brand; the last info element in
                    // document order wins.
                    if (iconsProgram.equals("info")) {
                        mIconsInfoWidth = iconsWidth;
                        mIconsInfoHeight = iconsHeight;
                        mIconsInfoXPosition = iconsXPosition;
                        mIconsInfoYPosition = iconsYPosition;
                        mIconsInfoOffSetTime = iconsOffset;
                        mIconsInfoDurationTime = iconsDuration;

                        // Info availability comes from mIconsInfoOffSetTime, which was assigned
                        // just above.
                        getIconsInfoIcon(iconsInfoList.item(i).getChildNodes());
                    }

                }

            } catch (Exception e) {
                // The stack trace is printed and the object is still constructed, so callers see
                // the failure only through mIsParsingProblemOccured.
                e.printStackTrace();
                mIsParsingProblemOccured = true;
            }
        } else {
            // The null-list case is reported through the same flag as a caught exception.
            mIsParsingProblemOccured = true;
        }

    }

    /**
     * Sets the click availability flag from mIconsClickOffSetTime. When the offset is zero or
     * more, it copies text from the element's children: StaticResource into
     * mIconsClickStaticResource, HTMLResource into mIconsClickStaticTitle, and the
     * IconClickThrough and IconClickTracking children of IconClicks into the two URL fields. When
     * the offset is negative nothing is read, so those fields keep their earlier values.
     */
    private void getIconsClickIcon(NodeList iconInfoList) {
        // If offset time is negative then the icon is unavailable
        if (mIconsClickOffSetTime < 0) {
            mIsIconsClickAvailable = false;
        } else {
            // The flag is set before the children are read, so it stays true even when no resource
            // child is found.
            mIsIconsClickAvailable = true;
            for (int i = 0; i < iconInfoList.getLength(); i++) {
                if (iconInfoList.item(i) != null) {
                    if (iconInfoList.item(i).getNodeName().equals("StaticResource")) {
                        try {
                            // The value comes from the first child node, so for a StaticResource
                            // element holding text it is that text. An element with no child makes
                            // getFirstChild return null and the call throw, which is turned into
                            // an empty string. A later StaticResource replaces an earlier one.
                            mIconsClickStaticResource = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsClickStaticResource = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("HTMLResource")) {
                        try {
                            // The HTMLResource text is stored in the title field, with the same
                            // empty-string fallback when the element has no child.
                            mIconsClickStaticTitle = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsClickStaticTitle = "";
                        }
                    }
                    // Within IconClicks only the two named children are read; all others,
                    // including whitespace text nodes, fail both name checks.
                    if (iconInfoList.item(i).getNodeName().equals("IconClicks")) {

                        NodeList iconClickSettingsList = iconInfoList.item(i).getChildNodes();
                        for (int j = 0; j < iconClickSettingsList.getLength(); j++) {
                            // Each child is either the click-through or the tracking element; for
                            // each kind, the last one in document order is kept.
                            if (iconClickSettingsList.item(j).getNodeName().equals("IconClickThrough")) {
                                try {
                                    mIconsClickThroughUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPinterException) {
                                    mIconsClickThroughUrl = "";
                                }
                            } else if (iconClickSettingsList.item(j).getNodeName().equals("IconClickTracking")) {
                                try {
                                    mIconsClickTrackingUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPinterException) {
                                    mIconsClickTrackingUrl = "";
                                }
                            }
                        }
                     }

                 }
            }
        }
    }

    /**
     * Same walk as getIconsClickIcon, but it writes into the skip fields and is gated on
     * mIconsSkipOffSetTime. When that offset is negative, the skip text and URL fields keep their
     * earlier values.
     */
    private void getIconsSkipIcon(NodeList iconInfoList) {
        // If offset time is negative then the icon is unavailable
        if (mIconsSkipOffSetTime < 0) {
            mIsIconsSkipAvailable = false;
        } else {
            mIsIconsSkipAvailable = true;
            for (int i = 0; i < iconInfoList.getLength(); i++) {
                if (iconInfoList.item(i) != null) {
                    if (iconInfoList.item(i).getNodeName().equals("StaticResource")) {
                        try {
                            mIconsSkipStaticResource = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsSkipStaticResource = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("HTMLResource")) {
                        try {
                            mIconsSkipStaticTitle = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsSkipStaticTitle = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("IconClicks")) {

                        NodeList iconClickSettingsList = iconInfoList.item(i).getChildNodes();
                        for (int j = 0; j < iconClickSettingsList.getLength(); j++) {
                            if (iconClickSettingsList.item(j).getNodeName().equals("IconClickThrough")) {
                                try {
                                    mIconsSkipThroughUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsSkipThroughUrl = "";
                                }
                            } else if (iconClickSettingsList.item(j).getNodeName().equals("IconClickTracking")) {
                                try {
                                    mIconsSkipTrackingUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsSkipTrackingUrl = "";
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Handles one skip counter slot. Availability uses that slot's offset but writes the single
     * shared flag, so a later slot with a negative offset turns the flag off for every slot. Only
     * StaticResource and HTMLResource are read; IconClicks children are not read for counters.
     */
    private void getIconsSkipCounterIcon(NodeList iconInfoList, int iconSkipCounterIndex) {
        // If offset time is negative then the icon is unavailable
        if (mIconsSkipCounterOffSetTime[iconSkipCounterIndex] < 0) {
            mIsIconsSkipCounterAvailable = false;
        } else {
            mIsIconsSkipCounterAvailable = true;
            for (int i = 0; i < iconInfoList.getLength(); i++) {
                if (iconInfoList.item(i) != null) {
                    if (iconInfoList.item(i).getNodeName().equals("StaticResource")) {
                        try {
                            // Writes only into this slot's entry, so the resources of other slots
                            // stay untouched.
                            mIconsSkipCounterStaticResource[iconSkipCounterIndex]
                                    = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsSkipCounterStaticResource[iconSkipCounterIndex] = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("HTMLResource")) {
                        try {
                            mIconsSkipCounterStaticTitle[iconSkipCounterIndex]
                                    = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsSkipCounterStaticTitle[iconSkipCounterIndex] = "";
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as getIconsClickIcon, but it writes into the brand fields and is gated on
     * mIconsBrandOffSetTime.
     */
    private void getIconsBrandIcon(NodeList iconInfoList) {
        // If offset time is negative then the icon is unavailable
        if (mIconsBrandOffSetTime < 0) {
            mIsIconsBrandAvailable = false;
        } else {
            mIsIconsBrandAvailable = true;
            for (int i = 0; i < iconInfoList.getLength(); i++) {
                if (iconInfoList.item(i) != null) {
                    if (iconInfoList.item(i).getNodeName().equals("StaticResource")) {
                        try {
                            mIconsBrandStaticResource = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsBrandStaticResource = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("HTMLResource")) {
                        try {
                            mIconsBrandStaticTitle = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsBrandStaticTitle = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("IconClicks")) {

                        NodeList iconClickSettingsList = iconInfoList.item(i).getChildNodes();
                        for (int j = 0; j < iconClickSettingsList.getLength(); j++) {
                            if (iconClickSettingsList.item(j).getNodeName().equals("IconClickThrough")) {
                                try {
                                    mIconsBrandThroughUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsBrandThroughUrl = "";
                                }
                            } else if (iconClickSettingsList.item(j).getNodeName().equals("IconClickTracking")) {
                                try {
                                    mIconsBrandTrackingUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsBrandTrackingUrl = "";
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Same walk as getIconsClickIcon, but it writes into the info fields and is gated on
     * mIconsInfoOffSetTime.
     */
    private void getIconsInfoIcon(NodeList iconInfoList) {
        // If offset time is negative then the icon is unavailable
        if (mIconsInfoOffSetTime < 0) {
            mIsIconsInfoAvailable = false;
        } else {
            mIsIconsInfoAvailable = true;
            for (int i = 0; i < iconInfoList.getLength(); i++) {
                if (iconInfoList.item(i) != null) {
                    if (iconInfoList.item(i).getNodeName().equals("StaticResource")) {
                        try {
                            mIconsInfoStaticResource = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsInfoStaticResource = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("HTMLResource")) {
                        try {
                            mIconsInfoStaticTitle = iconInfoList.item(i).getFirstChild().getNodeValue();
                        } catch (NullPointerException nullPointerException) {
                            mIconsInfoStaticTitle = "";
                        }
                    }
                    if (iconInfoList.item(i).getNodeName().equals("IconClicks")) {

                        NodeList iconClickSettingsList = iconInfoList.item(i).getChildNodes();
                        for (int j = 0; j < iconClickSettingsList.getLength(); j++) {
                            if (iconClickSettingsList.item(j).getNodeName().equals("IconClickThrough")) {
                                try {
                                    mIconsInfoThroughUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsInfoThroughUrl = "";
                                }
                            } else if (iconClickSettingsList.item(j).getNodeName().equals("IconClickTracking")) {
                                try {
                                    mIconsInfoTrackingUrl = iconClickSettingsList.item(j).getFirstChild().getNodeValue();
                                } catch (NullPointerException nullPointerException) {
                                    mIconsInfoTrackingUrl = "";
                                }
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return  Offset time
     */
    public int getIconOffSetTime(int iconInfoProgram) {

        // Any code outside the cases, for example 516 or 99, returns 0. That is the same 0 an
        // unparsed counter slot holds.
        int result = 0;

        switch (iconInfoProgram) {

            // Single-icon codes return the stored offset. That is -1 if the group was never parsed
            // or its offset converted to a negative value.
            case ICON_CLICK :
                result = mIconsClickOffSetTime;
                break;
            case ICON_BRAND :
                result = mIconsBrandOffSetTime;
                break;
            case ICON_INFO :
                result = mIconsInfoOffSetTime;
                break;
            case ICON_SKIP :
                result = mIconsSkipOffSetTime;
                break;

            // Counter codes map to slot index code minus 500, so 503 returns slot 3. Only slots 0
            // to 15 have cases, although the arrays hold 20.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterOffSetTime[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterOffSetTime[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterOffSetTime[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterOffSetTime[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterOffSetTime[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterOffSetTime[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterOffSetTime[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterOffSetTime[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterOffSetTime[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterOffSetTime[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterOffSetTime[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterOffSetTime[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterOffSetTime[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterOffSetTime[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterOffSetTime[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterOffSetTime[15];
                break;


        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Duration time
     */
    public int getIconDurationTime(int iconInfoProgram) {

        // Same mapping as getIconOffSetTime, but it reads durations: -1 for a single icon that was
        // never parsed, 0 for a counter slot never filled, and 0 for an unknown code.
        int result = 0;

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickDurationTime;
                break;
            case ICON_BRAND :
                result = mIconsBrandDurationTime;
                break;
            case ICON_INFO :
                result = mIconsInfoDurationTime;
                break;
            case ICON_SKIP :
                result = mIconsSkipDurationTime;
                break;

            // For example 510 returns mIconsSkipCounterDurationTime[10]; codes 516 and above fall
            // through to 0.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterDurationTime[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterDurationTime[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterDurationTime[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterDurationTime[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterDurationTime[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterDurationTime[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterDurationTime[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterDurationTime[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterDurationTime[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterDurationTime[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterDurationTime[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterDurationTime[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterDurationTime[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterDurationTime[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterDurationTime[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterDurationTime[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Width of icon
     */
    public String getIconWidth(int iconInfoProgram) {

        // Unknown codes give "". A known group that was never parsed gives "0" from the field
        // default, and a parsed element with no width attribute also gives "".
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickWidth;
                break;
            case ICON_BRAND :
                result = mIconsBrandWidth;
                break;
            case ICON_INFO :
                result = mIconsInfoWidth;
                break;
            case ICON_SKIP :
                result = mIconsSkipWidth;
                break;

            // For example ICON_SKIP_COUNTER + 12, that is 512, returns mIconsSkipCounterWidth[12].
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterWidth[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterWidth[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterWidth[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterWidth[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterWidth[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterWidth[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterWidth[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterWidth[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterWidth[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterWidth[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterWidth[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterWidth[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterWidth[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterWidth[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterWidth[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterWidth[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Height of Icon
     */
    public String getIconHeight(int iconInfoProgram) {

        // Unknown codes give ""; known codes return the raw height string as stored by the
        // constructor, without any conversion.
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickHeight;
                break;
            case ICON_BRAND :
                result = mIconsBrandHeight;
                break;
            case ICON_INFO :
                result = mIconsInfoHeight;
                break;
            case ICON_SKIP :
                result = mIconsSkipHeight;
                break;

            // Counter slots follow the same code-minus-500 mapping as the other lookups, covering
            // slots 0 to 15.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterHeight[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterHeight[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterHeight[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterHeight[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterHeight[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterHeight[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterHeight[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterHeight[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterHeight[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterHeight[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterHeight[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterHeight[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterHeight[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterHeight[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterHeight[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterHeight[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Icon x position
     */
    public String getIconXPosition(int iconInfoProgram) {

        // Unknown codes fall back to "0" here, not to "" as in width and height. A group that was
        // never parsed also yields "0"; a parsed element without xPosition yields "".
        String result = "0";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickXPosition;
                break;
            case ICON_BRAND :
                result = mIconsBrandXPosition;
                break;
            case ICON_INFO :
                result = mIconsInfoXPosition;
                break;
            case ICON_SKIP :
                result = mIconsSkipXPosition;
                break;

            // For example 505 returns mIconsSkipCounterXPosition[5].
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterXPosition[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterXPosition[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterXPosition[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterXPosition[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterXPosition[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterXPosition[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterXPosition[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterXPosition[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterXPosition[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterXPosition[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterXPosition[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterXPosition[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterXPosition[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterXPosition[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterXPosition[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterXPosition[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Icon y position
     */
    public String getIconYPosition(int iconInfoProgram) {

        // Like the x lookup, unknown codes give "0", and the value is the raw yPosition attribute
        // text.
        String result = "0";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickYPosition;
                break;
            case ICON_BRAND :
                result = mIconsBrandYPosition;
                break;
            case ICON_INFO :
                result = mIconsInfoYPosition;
                break;
            case ICON_SKIP :
                result = mIconsSkipYPosition;
                break;

            // For example 515 returns slot 15, the highest slot any lookup reaches.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterYPosition[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterYPosition[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterYPosition[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterYPosition[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterYPosition[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterYPosition[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterYPosition[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterYPosition[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterYPosition[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterYPosition[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterYPosition[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterYPosition[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterYPosition[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterYPosition[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterYPosition[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterYPosition[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return  Static resource url
     */
    public String getIconStaticResourceUrl(int iconInfoProgram) {

        // Returns the StaticResource text. That is "" for unknown codes and for single icons that
        // were never parsed or were parsed as unavailable; it is "0" for counter slots never
        // filled.
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickStaticResource;
                break;
            case ICON_BRAND :
                result = mIconsBrandStaticResource;
                break;
            case ICON_INFO :
                result = mIconsInfoStaticResource;
                break;
            case ICON_SKIP :
                result = mIconsSkipStaticResource;
                break;

            // A counter slot whose offset was negative keeps "0", because its helper reads no
            // children in that case.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterStaticResource[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterStaticResource[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterStaticResource[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterStaticResource[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterStaticResource[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterStaticResource[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterStaticResource[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterStaticResource[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterStaticResource[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterStaticResource[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterStaticResource[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterStaticResource[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterStaticResource[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterStaticResource[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterStaticResource[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterStaticResource[15];
                break;

        }

        return result;
    }

    /**
     * @param iconInfoProgram : Icon program index
     * @return Static title
     */
    public String getIconStaticTitle(int iconInfoProgram) {

        // The title is the HTMLResource element's text, as stored by the helpers; unknown codes
        // give "".
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickStaticTitle;
                break;
            case ICON_BRAND :
                result = mIconsBrandStaticTitle;
                break;
            case ICON_INFO :
                result = mIconsInfoStaticTitle;
                break;
            case ICON_SKIP :
                result = mIconsSkipStaticTitle;
                break;

            // For example 500 returns slot 0's HTMLResource text, or "0" if no skipcounter00
            // element was parsed.
            case ICON_SKIP_COUNTER :
                result = mIconsSkipCounterStaticTitle[0];
                break;

            case ICON_SKIP_COUNTER + 1 :
                result = mIconsSkipCounterStaticTitle[1];
                break;

            case ICON_SKIP_COUNTER + 2 :
                result = mIconsSkipCounterStaticTitle[2];
                break;

            case ICON_SKIP_COUNTER + 3 :
                result = mIconsSkipCounterStaticTitle[3];
                break;

            case ICON_SKIP_COUNTER + 4 :
                result = mIconsSkipCounterStaticTitle[4];
                break;

            case ICON_SKIP_COUNTER + 5 :
                result = mIconsSkipCounterStaticTitle[5];
                break;

            case ICON_SKIP_COUNTER + 6 :
                result = mIconsSkipCounterStaticTitle[6];
                break;

            case ICON_SKIP_COUNTER + 7 :
                result = mIconsSkipCounterStaticTitle[7];
                break;

            case ICON_SKIP_COUNTER + 8 :
                result = mIconsSkipCounterStaticTitle[8];
                break;

            case ICON_SKIP_COUNTER + 9 :
                result = mIconsSkipCounterStaticTitle[9];
                break;

            case ICON_SKIP_COUNTER + 10 :
                result = mIconsSkipCounterStaticTitle[10];
                break;

            case ICON_SKIP_COUNTER + 11 :
                result = mIconsSkipCounterStaticTitle[11];
                break;

            case ICON_SKIP_COUNTER + 12 :
                result = mIconsSkipCounterStaticTitle[12];
                break;

            case ICON_SKIP_COUNTER + 13 :
                result = mIconsSkipCounterStaticTitle[13];
                break;

            case ICON_SKIP_COUNTER + 14 :
                result = mIconsSkipCounterStaticTitle[14];
                break;

            case ICON_SKIP_COUNTER + 15 :
                result = mIconsSkipCounterStaticTitle[15];
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Static through url
     */
    public String getIconStaticThroughUrl(int iconInfoProgram) {

        // Only the four single-icon codes are handled, so every counter code returns "". This
        // matches the counter helper, which never reads IconClicks.
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickThroughUrl;
                break;
            case ICON_BRAND :
                result = mIconsBrandThroughUrl;
                break;
            case ICON_INFO :
                result = mIconsInfoThroughUrl;
                break;
            case ICON_SKIP :
                result = mIconsSkipThroughUrl;
                break;

        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Static tracking url
     */
    public String getIconStaticTrackingUrl(int iconInfoProgram) {

        // Returns the IconClickTracking text for the four single-icon codes; counter codes and
        // unknown codes give "".
        String result = "";

        switch (iconInfoProgram) {

            case ICON_CLICK :
                result = mIconsClickTrackingUrl;
                break;
            case ICON_BRAND :
                result = mIconsBrandTrackingUrl;
                break;
            case ICON_INFO :
                result = mIconsInfoTrackingUrl;
                break;
            case ICON_SKIP :
                result = mIconsSkipTrackingUrl;
                break;
        }

        return result;
    }

    /**
     *
     * @param iconInfoProgram : Icon program index
     * @return Is icons available?
     */
    public boolean isIconsAvailable(int iconInfoProgram) {

        // Only code 500 reaches the shared counter flag; codes 501 to 515 and any unknown code
        // return false. The value for 500 reflects the last skipcounter element parsed, not slot 0
        // in particular.
        boolean result = false;

        switch (iconInfoProgram) {

            // Each single-icon flag is true only if its helper ran with an offset of zero or more;
            // a group never parsed keeps false.
            case ICON_CLICK :
                result = mIsIconsClickAvailable;
                break;
            case ICON_BRAND :
                result = mIsIconsBrandAvailable;
                break;
            case ICON_INFO :
                result = mIsIconsInfoAvailable;
                break;
            case ICON_SKIP :
                result = mIsIconsSkipAvailable;
                break;
            case ICON_SKIP_COUNTER :
                result = mIsIconsSkipCounterAvailable;
                break;
        }

        return result;
    }

}
