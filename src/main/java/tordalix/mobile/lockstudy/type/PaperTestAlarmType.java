/*
 * Int codes for the paper-test alarm setting: ON is 1, OFF is 2.
 */
package tordalix.mobile.lockstudy.type;

public class PaperTestAlarmType {
	public static final int ON = 1;
	public static final int OFF = 2;
}
