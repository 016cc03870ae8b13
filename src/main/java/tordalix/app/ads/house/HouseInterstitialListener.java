package tordalix.app.ads.house;

/**
 * Callbacks for the house interstitial. One of load fail or load success is reported, then click
 * and close.
 */
public interface HouseInterstitialListener {

    // 하우스 전면: 기본 광고 가져오는데 실패했을때,
    public void onLoadFailInterstitial_House(int reason);

    // 전면: 기본 광고에 제대로 가져왔을때,
    public void onLoadSuccessInterstitial_House(String type, Integer idx);

    // 전면: 전면에서 클릭을 했을때??: type , code
    public void onClickADInterstitial_House(String type, Integer code);

    // 전면: 전면이 제대로 닫혔을떄,
    public void onClosedInterstitial_House();


}
