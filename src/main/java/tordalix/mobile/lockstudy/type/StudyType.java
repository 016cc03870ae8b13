package tordalix.mobile.lockstudy.type;

/**
 * 
 * 학습모드 타입
 * 
 */
public class StudyType {
	/**
	 * 객관식
	 */
	public static final int MULTIPLE_CHOICE = 0;
	/**
	 * 주관식
	 */
	public static final int OPEN_ENDED = 1;
	/**
	 * 단어 카드
	 */
	public static final int WORD_CARD = 2;
	/**
	 * 렌덤
	 */
	public static final int RANDOM = 3;
}
