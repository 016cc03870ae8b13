/*
 * Callbacks for load success or failure with an error code, ad clicks, and left or right button
 * clicks with a code.
 */
package tordalix.app.ads.handa;

@SuppressWarnings("unused")
public interface HandaEndListener {
    public void onLoadSuccessEnd(String ad_no, String advertiserNo);
    public void onLoadFailEnd(int errorCode);
    public void onClickADEnd(String ad_no, String advertiserNo);

    public void onLeftClickEnd(int nCode);
    public void onRightClickEnd(int nCode);
}
