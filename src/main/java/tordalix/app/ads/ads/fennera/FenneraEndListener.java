/*
 * Callbacks the end-screen controller and dialog use to report loading, clicks and closing.
 */
package tordalix.app.ads.ads.fennera;

public interface FenneraEndListener {
	
	void onLoadSuccessEnd();

	void onLoadFailEnd(int errCode, String error);

	void onClickADEnd();

	void onLeftClickEnd(int landingTime);

	void onRightClickEnd(int landingTime);

}
