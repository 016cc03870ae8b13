package tordalix.mobile.lockstudy.type;

/**
 * Codes telling which screen an intent or result belongs to.
 */
public class IntentType {
	/** 문의하기 액티비티 */
	public static final int INQUIRE_ACTIVITY = 1;
	/** 단어장 목록 액티비티 */
	public static final int WORDTABLELIST_ACTIVITY = 2;
	/** 학습설정 프래그먼트 */
	public static final int STUDY_SETTING_FRAGMENT = 3;
	/** 결제 액티비티 */
	public static final int PURCHASE_ACITIVITY = 4;
	/** 단어 다이얼로그 */
	public static final int WORD_DIALOG = 5;
}
