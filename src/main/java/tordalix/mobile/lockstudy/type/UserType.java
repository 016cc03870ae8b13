/*
 * Int membership codes: ASSOCIATE is 1, REQULAR is 2.
 */
package tordalix.mobile.lockstudy.type;

public class UserType {
	/**
	 * 준회원
	 */
	public static final int ASSOCIATE = 1;
	/**
	 * 정회원
	 */
	public static final int REQULAR = 2;
}
