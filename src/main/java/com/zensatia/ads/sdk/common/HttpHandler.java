/*
 * Sends a GET request built from a base URL and a parameter map, and delivers the body and a
 * WErrorCode to a callback. Parameters are URL-encoded into a query string when request() is
 * called, so setParams/addParam must come first. RequestTask runs the OkHttp call off the main
 * thread with 5-second timeouts and turns the HTTP status or an IOException into an error code.
 * onPostExecute then hands that result to the callback.
 */
package com.zensatia.ads.sdk.common;

import android.os.AsyncTask;

import com.zensatia.ads.sdk.WErrorCode;
import com.zensatia.ads.sdk.common.util.ObjectUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler {

    public String m_url = null;
    /**
     * request() reads this map only when it is called, so later changes do not affect a task that
     * has already started.
     */
    public Map<String, Object> m_params = new HashMap<>();
    public OkHttpClient m_client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)    //request time-out end
            .readTimeout(5, TimeUnit.SECONDS)    //response time-out end
            .build();

    public HttpHandler(String url) {
        m_url = url;
    }

    public static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Skips entries whose key or value ObjectUtil.isEmpty rejects, and repeats the key for each
     * List element; for example {"id":["a","b"],"n":"1"} gives "id=a&id=b&n=1", in map iteration
     * order.
     */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (ObjectUtil.isEmpty(entry.getKey()) || ObjectUtil.isEmpty(entry.getValue())) {
                continue;
            }

            if (entry.getValue() instanceof List) {
                for (Object value : (List) entry.getValue()) {
                    // The separator is written only once the builder already holds a pair, so the
                    // result never starts with '&'.
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    String key = entry.getKey().toString();
                    sb.append(String.format("%s=%s",
                            urlEncodeUTF8(key),
                            urlEncodeUTF8(value.toString())
                    ));
                }
                continue;
            }

            if (sb.length() > 0) {
                sb.append("&");
            }
            String key = entry.getKey().toString();
            sb.append(String.format("%s=%s",
                    urlEncodeUTF8(key),
                    urlEncodeUTF8(entry.getValue().toString())
            ));
        }
        return sb.toString();
    }

    public void setParams(Map<String, Object> params) {
        m_params.clear();
        m_params.putAll(params);
    }

    public void addParam(String key, String value) {
        m_params.put(key, value);
    }

    public String getParamStr() {
        // Returns null rather than "" so RequestTask adds no '?' to the URL.
        if (m_params.size() <= 0) {
            return null;
        }

        return urlEncodeUTF8(m_params);
    }

    public void request(Callback<String> callback) {
        // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queuing them one
        // after another.
        new RequestTask(m_url, getParamStr(), callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void request() {
        // Fire-and-forget: the response and error code are discarded.
        request(null);
    }


    public class RequestTask extends AsyncTask<String, String, String> {

        public String m_url = null;
        public Callback<String> m_callback = null;
        /**
         * Written by doInBackground on the worker thread and read by onPostExecute afterwards on
         * the main thread.
         */
        public WErrorCode m_errorCode = WErrorCode.SUCCESS;

        public RequestTask(String url, String param, Callback<String> callback) {
            m_url = url;
            if (param != null) {
                m_url += "?" + param;
            }
            m_callback = callback;
        }

        @Override
        public String doInBackground(String... params) {
            String response = null;

            Request request = new Request.Builder()
                    .url(m_url)
                    .get()
                    .build();

            try {
                Response response2 = m_client.newCall(request).execute();
                int code = response2.code();
                // HTTP 204 maps to NO_FILL and any other non-2xx status maps to SERVER_ERROR; in
                // both cases the body is still read and returned.
                if(code == HttpURLConnection.HTTP_NO_CONTENT) {
                    m_errorCode = WErrorCode.NO_FILL;
                } else if (!response2.isSuccessful()) {
                    m_errorCode = WErrorCode.SERVER_ERROR;
                }
                response = response2.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                m_errorCode = WErrorCode.NETWORK_TIMEOUT;
            }

            return response;
        }

        @Override
        public void onPostExecute(String response) {
            WErrorCode errorCode = WErrorCode.SUCCESS;

            try {
                // An error from doInBackground takes precedence; otherwise an empty body counts as
                // UNKNOWN_ERROR, even with status 200.
                if (m_errorCode != WErrorCode.SUCCESS) {
                    errorCode = m_errorCode;
                } else if (ObjectUtil.isEmpty(response)) {
                    errorCode = WErrorCode.UNKNOWN_ERROR;
                }

                if (m_callback != null) {
                    m_callback.onResult(response, errorCode);
                }
            } catch (Exception e) {
                // Exceptions thrown by the callback are printed and swallowed, not propagated.
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(String s) {
            try {
                if (m_callback != null) {
                    // The result passed on cancellation may be null.
                    m_callback.onResult(s, WErrorCode.CANCELLED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
