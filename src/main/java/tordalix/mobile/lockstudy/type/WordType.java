package tordalix.mobile.lockstudy.type;

/**
 * Study state of a word.
 */
public class WordType {
	/**
	 * 상태 - 없음
	 */
	public static final int NONE = 0;
	/**
	 * 상태 - 공부함
	 */
	public static final int STUDIED = 1;
	/**
	 * 상태 - 맞춤
	 */
	public static final int SUCCESS = 2;
	/**
	 * 상태 - Miss
	 */
	public static final int MISS = 3;
}
