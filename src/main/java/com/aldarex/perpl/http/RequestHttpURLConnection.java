/*
 * Performs one blocking HTTP POST, run from NetworkTask.doInBackground on a background thread, and
 * returns the response body or null. The parameters become a key=value body joined by "&". Before
 * sending, stored cookies whose saved expiry time has passed are removed from preferences, and the
 * stored entries are sent as the Cookie header. On a 200 response each Set-Cookie value is saved
 * as "value;expires=yyyyMMddHHmmss" or "value;expires=null", which is the format the pruning step
 * parses on the next call; any other status or I/O failure yields null.
 */
package com.aldarex.perpl.http;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.aldarex.perpl.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RequestHttpURLConnection {
    public int REQUEST_TYPE = 1100;
    public Context mContext;

    public String request(final String _url, ContentValues _params, int readType, Context context) {
        // HttpURLConnection 참조 변수.

        HttpURLConnection urlConn = null;
        // mContext must be set before the cookie steps, which read and write preferences through
        // it.
        mContext = context;


        // 요청 본문으로 보낼 파라미터

        StringBuffer sbParams = new StringBuffer();
        if (_params == null) {
            sbParams.append("");
        } else {
            // isAnd becomes true after the first pair only when there are two or more pairs, so
            // "&" goes before every later pair: pairs id=7 and pw=x give id=7&pw=x, and a single
            // pair gets no separator.
            boolean isAnd = false;
            String key;
            String value;


            for (Map.Entry<String, Object> param : _params.valueSet()) {
                key = param.getKey();
                value = param.getValue().toString();

                if (isAnd) {
                    sbParams.append("&");
                }

                sbParams.append(key).append("=").append(value);

                if (!isAnd) {
                    if (_params.size() >= 2) {
                        isAnd = true;
                    }
                }

            }
        }

        try {
            URL url = new URL(_url);
            urlConn = (HttpURLConnection) url.openConnection();  // URL접속

            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");

            try {
                // 세션 정보를 저장하고 있는 쿠키값을 문자열로 변환한다.

                SharedPreferences preferences = CommonUtils.getStringPreferenceAll(mContext);

                // 만료된 쿠키는 preferences에서 삭제
                if (preferences.getAll().size() > 0) {

                    // Each stored entry is read as key=value;expires=T, where T is yyyyMMddHHmmss
                    // digits or the text null. The map's text form is stripped of braces, split on
                    // commas into entries, and each entry is split on ";" and then "=" to get the
                    // key and T.
                    String pfStr = preferences.getAll().toString().replace("{", "").replace("}", "");
                    String[] tmpStr = pfStr.split(",");

                    for (int i=0; i<tmpStr.length; i++){
                        String[] pfKeyValue = tmpStr[i].split(";");
                        //key 값 나오게
                        String[] pfKeyArr = pfKeyValue[0].split("=");
                        String pfKey = pfKeyArr[0];
                        String[] pfValue = pfKeyValue[1].split("=");
                        // Entries saved without an expires attribute carry the text null and are
                        // never removed here.
                        if(!pfValue[1].equals("null") && pfValue[1] != null) {
                            // Both times are yyyyMMddHHmmss digits read as numbers, so numeric
                            // order matches time order; an entry whose T is earlier than now is
                            // removed.
                            Long epstime = Long.valueOf(pfValue[1]);
                            Long curTime = Long.valueOf(String.valueOf(DateFormat.format("yyyyMMddHHmmss", new Date())));

                            //application 에서 expires 값 받아오기 + 유효시간 지났는지 아닌지 판단
                            if (epstime < curTime) {
                                //preferences에서 제거.
                                CommonUtils.removePreference(mContext, pfKey);
                            }
                        }
                    }
                }

                // preference에서 cookies 값 받아오기
                String allCookieStr = preferences.getAll().toString().replace("{", "").replace("}","");

                // 세션 정보를 요청헤더에 넣어준다.
                urlConn.setRequestProperty("Cookie", allCookieStr);
            }
            catch (Exception e) {
                // A parsing failure only drops the Cookie header; the request still goes out.
                e.printStackTrace();
            }

            urlConn.setUseCaches(true);
            // Times are in milliseconds: two seconds to connect and half a second of waiting on a
            // read.
            urlConn.setReadTimeout(500);
            urlConn.setConnectTimeout(2000);

            urlConn.setDoInput(true);
            // A body is written below: the JVM's HttpURLConnection refuses it without doOutput.
            urlConn.setDoOutput(true);

            // 파라미터 전달하기 위한 부분.
            String strParams = sbParams.toString();
            // getOutputStream opens the connection and sends the headers, so every request
            // property must be set above it; the later connect() call is then ignored.
            OutputStream os = urlConn.getOutputStream();
            os.write(strParams.getBytes("UTF-8"));
            os.flush();
            os.close();

            urlConn.connect();  // 연결

            int resCode; // 응답 코드
            // An exception while reading the status returns null, and the finally block still
            // disconnects.
            try {
                resCode = urlConn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }


            // Only a 200 response is read; any other status falls through to the final return
            // null.
            if (resCode == HttpURLConnection.HTTP_OK) {
                try {
                    //set-cookie 헤더 관련...
                    List<String> cookies = urlConn.getHeaderFields().get("set-cookie");
                    if(cookies != null) {
                        for (String temp : cookies) {

                            // A header such as "sid=abc; Path=/; Expires=..." splits into
                            // "sid=abc" and its attributes. The first token gives the key and
                            // value, and only an attribute named expires, in any case, sets
                            // expStr; it is parsed with new Date(String) and rewritten as
                            // yyyyMMddHHmmss.
                            String[] tempArr = temp.split(";\\s*");
                            // expStr stays null when there is no expires attribute, which stores
                            // value;expires=null.
                            String expStr = null;

                            String[] cookieKey = tempArr[0].split("=");
                            //쿠키의 Key 값
                            String keyStr = cookieKey[0];
                            //쿠키의 실제 값
                            String valueStr = cookieKey[1];
                            for (int i=1; i<tempArr.length; i++){
                                String theirExpires = null;
                                //쿠키의 expires 값 추출
                                if (tempArr[i].indexOf('=') > 0) {
                                    String[] keyValueArr = tempArr[i].split("=");
                                    if ("expires".equalsIgnoreCase(keyValueArr[0])) {
                                        theirExpires = keyValueArr[1];
                                        theirExpires = String.valueOf(DateFormat.format("yyyyMMddHHmmss", new Date(theirExpires)));
                                        expStr = theirExpires;
                                    }
                                }
                            }

                            //쿠키의 실제값 + expires 값 추가
                            valueStr = valueStr + ";expires=" + expStr;

                            //preference에 저장해준다.
                            CommonUtils.setStringPreference(mContext, keyStr, valueStr);
                        }
                    }
                } catch (Exception e) {
                    // A failure here stops the remaining cookies from being saved, but the body is
                    // still read.
                    e.printStackTrace();
                }

                // Lines are appended without their line breaks, so a multi-line body comes back as
                // one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
                final StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                urlConn.disconnect();
                return stringBuilder.toString();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs on every exit, including the return paths above, so an opened connection is
            // released.
            if(urlConn != null) {
                urlConn.disconnect();
            }
        }

        return null;
    }
}
