package tordalix.mobile.lockstudy.type;

/**
 * Codes naming screens, sent as strings.
 */
public class PageCodeType {
	/**
     * 메인 홈 화면
     */
	public static final String MAIN = "main";
    /**
     * 선택식 문제
     */
	public static final String MULTI = "quiz";
    /**
     * 주관식 문제
     */
	public static final String OPEN = "spelling";
    /**
     * 단어장
     */
	public static final String WORDLIST = "wordlist";
    /**
     * 단어카드
     */
	public static final String WORD = "word";
}
