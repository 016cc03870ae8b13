/*
 * Int result codes: OK is 1 and ERROR is 2.
 */
package tordalix.mobile.lockstudy.type;

public class ResultType {
	/**
	 * 성공
	 */
	public static final int OK = 1;
	/**
	 * 실패
	 */
	public static final int ERROR = 2;

}
