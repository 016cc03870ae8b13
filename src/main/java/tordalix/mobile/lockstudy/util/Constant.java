/*
 * Gathers fixed strings and numbers shared across the app: key names, database and spreadsheet
 * file names, text URLs, storage paths, a default value, and intent action strings with a
 * notification id.
 */
package tordalix.mobile.lockstudy.util;

public class Constant {

    public static final String APPTYPE = "1";
    public static final String DB = "lockstudy3.sqlite";
    public static final String EXCEL = "lockstudy_sample.xlsx";
    /**
     * From SHARED to PAPER_TEST_TYPE each value is its constant's own name, but renaming a
     * constant leaves the string unchanged, so the literal must be edited separately to change the
     * key.
     */
    public static final String SHARED = "SHARED";
    public static final String N_MY_TABLE_COUNT = "N_MY_TABLE_COUNT";
    public static final String N_STUDIED_COUNT = "N_STUDIED_COUNT";
    public static final String N_MEMORIZE_COUNT = "N_MEMORIZE_COUNT";
    public static final String N_FAVORITE_COUNT = "N_FAVORITE_COUNT";
    public static final String N_MISS_COUNT = "N_MISS_COUNT";
    public static final String N_SELECTED_COUNT = "N_SELECTED_COUNT";
    public static final String N_PROCESSING = "N_PROCESSING";
    public static final String SERVICE_STATE = "SERVICE_STATE";
    public static final String AUTO_PROCESSING = "AUTO_PROCESSING";
    public static final String REVIEW = "REVIEW";
    public static final String REVIEW_OK = "REVIEW_OK";
    public static final String FIRST_TEST = "FIRST_TEST";
    public static final String STUDY_TYPE = "STUDY_TYPE";
    public static final String CARD_SPEED = "CARD_SPEED";
    public static final String HTTP_URL = "HTTP_URL";
    public static final String FIRST_VIEW = "FIRST_VIEW";
    public static final String CODE_CHK_23 = "CODE_CHK_23";
    public static final String CODE_CHK_25 = "CODE_CHK_25";
    public static final String CODE_CHK_28 = "CODE_CHK_28";
    public static final String CODE_CHK_33 = "CODE_CHK_33";
    public static final String CODE_CHK_35 = "CODE_CHK_35";
    public static final String AD_INFO_TIME = "AD_INFO_TIME";
    public static final String ALARM_ON_OFF = "ALARM_ON_OFF";
    public static final String ALARM_SET = "ALARM_SET";
    public static final String QUIZ_ALARM = "QUIZ_ALARM";
    public static final String PHOTO_STATE = "PHOTO_STATE";
    public static final String ALARM_DATE = "ALARM_DATE";
    public static final String PAPER_TEST_TYPE = "PAPER_TEST_TYPE";
    public static final String TERMS_URL = "http://www2.wordcards.example/__include/policy1.txt";
    public static final String POLICY_URL = "http://www2.wordcards.example/__include/policy2.txt";
    public static final String PACKEGE = "tordalix.mobile.lockstudycn";
    /**
     * Both picture paths are built from PACKEGE under /data/data; the file path spells out the
     * /picture folder again instead of reusing PICTURE_DIR, so the two must be changed together.
     */
    public static final String PICTURE_DIR = "/data/data/" + PACKEGE + "/picture";
    public static final String PICTURE_FILE_PATH = "/data/data/" + PACKEGE + "/picture/bg.jpg";


    /**
     * The TEST_ keys follow the same rule, and each comment below a constant here belongs to the
     * line above it.
     */
    public static final String TEST_STUDIED = "TEST_STUDIED";
    // 학습완료 카드에서 학습
    public static final String TEST_FAVORITE = "TEST_FAVORITE";
    // 즐겨찾기 카드에서 학습
    public static final String TEST_MISSED = "TEST_MISSED";
    // 틀린 카드에서 학습

    public static final String TEST_COUNT = "TEST_COUNT";
    // 문제 수
    public static final String TEST_RIGHT = "TEST_RIGHT";
    // 정답 수

    // 프로세싱 디폴트
    public static final int PROCESSING_DEFAULT = 99999999;

    /**
     * Fields declared in an interface are implicitly public, static and final, so these action
     * strings are constants though not marked so.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "tordalix.mobile.lockstudy.action.main";
        public static String STARTFOREGROUND_ACTION = "tordalix.mobile.lockstudy.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "tordalix.mobile.lockstudy.action.stopforeground";
    }

    /**
     * The same holds here: FOREGROUND_SERVICE is a compile-time constant, so it can be used as a
     * switch case label.
     */
    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }

}
