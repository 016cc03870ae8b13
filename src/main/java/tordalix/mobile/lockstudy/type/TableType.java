package tordalix.mobile.lockstudy.type;

/**
 * Word table kinds; the value 2 is not used.
 */
public class TableType {
	/**
	 * 기본 단어장
	 */
	public static final int DEFAULT = 0;
	/**
	 * 사용자 불러오기 다운로드 단어장
	 */
	public static final int CUSTOM = 1;
	/**
	 * 암기한 단어장
	 */
	public static final int MEMORIZE = 3;
	/**
	 * Miss한 단어장
	 */
	public static final int MISS = 4;
	/**
	 * 즐겨찾기한 단어장
	 */
	public static final int FAVORITE = 5;
}
