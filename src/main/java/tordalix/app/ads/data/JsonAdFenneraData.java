/*
 * Turns one JSON item into display fields for either a plain ad or a priced product entry, chosen
 * in the constructor by whether pcode is empty. If the JSON lacks a required key, parsing stops
 * there and the remaining fields are left unset.
 */
package tordalix.app.ads.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class JsonAdFenneraData {
    public boolean isAD;
    public String imgUrl;
    public String title;
    public String desc;
    public String price;
    public String site_name;
    public String img_logo;
    public String link_txt;
    // 지면 타입
    public String target;
    //랜딩 url
    public String landingUrl;
    public String viewKey;
    public String fenneraInfo;
    public String logo;



    public JsonAdFenneraData(String targetgb, JSONObject info) {
        /**
         * pcode 가 있으면 상품(피드), 없으면 일반 광고
         */
        try {
            viewKey = info.optString("increaseViewKey");
            // optString gives an empty string for a missing pcode, so an item without that key is
            // treated as an ad and isAD becomes true.
            if (TextUtils.isEmpty(info.optString("pcode"))) {
                isAD = true;
                title = info.getString("pnm");

                // A non-empty site_desc1 takes priority over desc. getString throws if site_desc1
                // is absent, even when desc is present.
                if (TextUtils.isEmpty(info.getString("site_desc1")))
                    desc = info.getString("desc");
                else
                    desc = info.getString("site_desc1");

                site_name = info.getString("site_name");
                price = "";
                // 확장자가 jpg/png/gif 인 첫 이미지URL 사용

                String[] imgUrlArr = {
                        info.optString("img"),
                        info.optString("mimg_250_250"),
                        info.optString("mimg_300_250"),
                        info.optString("mimg_120_600"),
                        info.optString("mimg_850_800"),
                        info.optString("mimg_640_350"),
                        info.optString("mimg_800_1500"),
                        info.optString("mimg_960_100"),
                        info.optString("mimg_160_600")
                };

                for (int i = 0; i < imgUrlArr.length; i++) {
                    // With no dot, lastIndexOf returns -1 and substring(0) keeps the whole string.
                    // For example "a/b.png" yields "png" and matches, "x.JPG" fails the
                    // case-sensitive check, and if no candidate matches, imgUrl stays null.
                    String extract = imgUrlArr[i].substring(imgUrlArr[i].lastIndexOf(".") + 1);
                    if (extract.equals("jpg") || extract.equals("png") || extract.equals("gif")) {
                        imgUrl = imgUrlArr[i];
                        break;
                    }
                }
                img_logo = info.getString("img_logo");
            } else {
                isAD = false;
                img_logo = info.getString("img_logo");
                title = info.getString("pnm");
                desc = "";
                // The product price is stored as text with 원 appended, e.g. "1000" becomes
                // "1000원".
                price = info.getString("price") + "원";
                imgUrl = info.getString("img");
            }
            target = targetgb;
            landingUrl = info.getString("purl");
            link_txt = info.getString("link_txt");


        } catch (JSONException e) {
            // After a JSONException, every field assigned before the failing key keeps its value,
            // and the rest stay null or false.
            e.printStackTrace();
        }
    }


}
