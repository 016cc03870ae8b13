package tordalix.mobile.lockstudy.type;

/**
 * Codes naming which button was clicked, sent as strings.
 */
public class ClickCodeType {
	/**
     * 이전 문장 보기 버튼 클릭
     */
	public static final String PREV = "prev";
    /**
     * 다음 문장 보기 버튼 클릭
     */
	public static final String NEXT = "next";
    /**
     * 즐겨 찾기 아이콘 버튼
     */
	public static final String FAV = "favorite";

	public static final String MUTE = "mute";
}
