/*
 * Holds one static call per server command. Each call builds a fresh RetrofitModel, sets whether a
 * loading indicator shows, adds string parameters, attaches result and error Handlers where given,
 * and sends with callBackHttp and the command name. Member, sign-in, point and purchase calls
 * start from setDefault, which adds appType; the board, word, item and ad calls build the model
 * directly and send no appType. Nothing is returned: results reach the caller only through the
 * Handlers, and calls given no Handler are fire-and-forget.
 */
package tordalix.mobile.lockstudy;

import android.content.Context;
import android.os.Handler;

import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;

public class API {

    /**
     * The shared starting point returns a model that is not yet sent, so each caller must add its
     * own parameters and handlers and then call callBackHttp.
     */
    public static RetrofitModel setDefault(Context context, boolean isShowLoading){
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(isShowLoading);
        model.addParam("appType", "1");

        return model;
    }

    /**
     * Identifies the caller by device id alone, with no member number, unlike the login calls
     * below.
     */
    public static void simpleSign(Context context, Handler dataHandler, Handler errorHandler){
        RetrofitModel model = setDefault(context, false);
        model.addParam("device_id", Functions.getWidevineId(context));
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("simple.sign");
    }

    public static void chkAppAuth(Context context, String mememNumber, Handler dataHandler, Handler errorHandler){
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", mememNumber);
        model.addParam("device_id", Functions.getWidevineId(context));
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("chk.app.auth");
    }

    /**
     * Sends the Google account's member number, email and token together with the device id, so
     * the server can tie the account to this device.
     */
    public static void simpleLogin(Context context, String googlememNumber, String googleID, String googleToken, Handler dataHandler, Handler errorHandler){
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", googlememNumber);
        model.addParam("device_id", Functions.getWidevineId(context));
        model.addParam("mem_email", googleID);
        model.addParam("token", googleToken);
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("simple.login");
    }

    public static void giveMemPoint(Context context, String memNo, int okCount, int ngCount, Handler dataHandler) {
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", memNo);
        // Counts travel as decimal strings; for example, okCount 7 and ngCount 2 send "7" and "2".
        model.addParam("correct_cnt", String.valueOf(okCount));
        model.addParam("incorrect_cnt", String.valueOf(ngCount));
        // Only a result Handler is attached here, so an error from the server has no errorHandler
        // to go to.
        model.setResultHandler(dataHandler);
        model.callBackHttp("give.mem.point");
    }

    public static void buyItemPoint(Context context, String memNo, Handler dataHandler, Handler errorHandler) {
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", memNo);
        // The item number is fixed at "1", so this call can buy only that one item with points.
        model.addParam("item_no", "1");
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("buy.item.point");
    }

    /**
     * Hands a Play in-app purchase (its JSON and signature) to the server, which records the item
     * for the member.
     */
    public static void verifyInApp(Context context, String memNo, String itemNo, String purchaseData, String signature, Handler dataHandler, Handler errorHandler) {
        // purchaseData and signature are passed through unchanged, so that the server checks them
        // against the store's signing key.
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", memNo);
        model.addParam("item_no", itemNo);
        model.addParam("purchase_data", purchaseData);
        model.addParam("signature", signature);
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("google.inapp.pay.verify");
    }

    public static void setGcm(Context context, String memNo, String token){
        RetrofitModel model = setDefault(context, false);
        model.addParam("mem_no", memNo);
        model.addParam("token", token);
        // No Handlers are attached, so the caller learns nothing about success or failure.
        model.callBackHttp("set.gcm");
    }

    public static void setLogAppExec(Context context, String memNo, String versionCode){
        // Any exception while building or sending, for example from the device-name or OS-version
        // lookups, is printed and not thrown to the caller.
        try{
            // Built without setDefault, so no appType is sent, and the member number goes out as
            // m_idx rather than mem_no.
            RetrofitModel model = new RetrofitModel(context);
            model.setLoading(false);
            model.addParam("m_idx", memNo);
            model.addParam("device", "android");
            model.addParam("device_name", Functions.getDevicesName(context));
            model.addParam("device_os_ver", Functions.getDevicesOsVersion(context));
            model.addParam("ver", versionCode);
            model.callBackHttp("set.log.app.exec");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void getRestorationDown(Context context, String memNo, String email, Handler dataHandler, Handler errorHandler) {
        // A true flag here shows the loading indicator, unlike the silent calls above.
        RetrofitModel model = setDefault(context, true);
        model.addParam("mem_no", memNo);
        model.addParam("email", email);
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("get.restoration.down");
    }

    public static void getQnaList(Context context, String memNo, int pageNo, Handler dataHandler, Handler errorHandler) {
        RetrofitModel model = setDefault(context, true);
        model.addParam("mem_no", memNo);
        model.addParam("page", String.valueOf(pageNo));
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("get.qna.list");
    }

    public static void getFAQList(Context context, int pageNo, Handler dataHandler) {
        RetrofitModel model = setDefault(context, true);
        model.addParam("page", String.valueOf(pageNo));
        // FAQ entries come from the general board command and are selected by the code "faq".
        model.addParam("code", "faq");
        model.setResultHandler(dataHandler);
        model.callBackHttp("get.board.list");
    }

    public static void setBoaRrdClick(Context context, String idx) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        model.addParam("idx", idx);
        model.callBackHttp("set.board.click");
    }

    /**
     * Sends no parameters at all, so the server returns the same word list to every caller.
     */
    public static void getTableList(Context context, Handler dataHandler, Handler errorHandler) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("get.word.list");
    }

    public static void getItemList(Context context, String memNo, Handler dataHandler, Handler errorHandler) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(true);
        model.addParam("mem_no", memNo);
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("item.list");
    }

    public static void chkAdItem(Context context, String memNo, Handler dataHandler) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        model.addParam("mem_no", memNo);
        model.setResultHandler(dataHandler);
        model.callBackHttp("chk.ad.item");
    }

    public static void getWordImg(Context context, String tableCode, int wordIdx, Handler dataHandler, Handler errorHandler) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        // When tableCode is null, the parameter is left out entirely rather than sent empty, and
        // the server gets word_idx alone.
        if(tableCode != null)  model.addParam("table_code", tableCode);
        model.addParam("word_idx", String.valueOf(wordIdx));
        model.setResultHandler(dataHandler);
        model.setErrorHandler(errorHandler);
        model.callBackHttp("get.word.img");
    }

    public static void setPage(Context context, String table_code) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        // setPage and setClick send the same "code" parameter and differ only in the command name.
        model.addParam("code", table_code);
        model.callBackHttp("set.page");
    }

    public static void setClick(Context context, String table_code) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        model.addParam("code", table_code);
        model.callBackHttp("set.click");
    }

    public static void adInfo(Context context, Handler handler) {
        RetrofitModel model = new RetrofitModel(context);
        model.setLoading(false);
        model.setResultHandler(handler);
        model.callBackHttp("ad.info");
    }
}
