/*
 * Int codes for paper-test question modes, numbered 1 through 3.
 */
package tordalix.mobile.lockstudy.type;

public class PaperTestType {
	public final static int MULTI_SELECT = 1;
	public final static int OPEN_END = 2;
	public final static int RANDOM = 3;
}
