package com.aldarex.perpl.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one POST in the background and hands the body, or null on failure, back with its request
 * code on the main thread.
 */
public class NetworkTask extends AsyncTask<Void, Void, String> {
    public String url;
    public ContentValues values;

    public int mCurrentRequest;
    public OnTaskStateListener mTaskListener;
    public Context mContext;


    //used to send result to the host activity
    public interface OnTaskStateListener {
        public void onNetworkTaskFinished(int requestCode, String result);
    }

    public NetworkTask(final String url, final ContentValues values, OnTaskStateListener listener, Context context) {
        super();
        this.url = url;
        this.values = values;
        this.mTaskListener = listener;
        this.mContext = context;
    }

    // request code를 받아 onNetworkTaskfinished에서 같이 전달하여
    // 해당 requestCode가 무슨 request을 요청했는지 식별할 수 있게 만들었다.
    public void setRequestCode(int requestCode) {
        // Must be set before execute, since the callback reports this value.
        mCurrentRequest = requestCode;
    }


    @Override
    public String doInBackground(Void... params) {
        RequestHttpURLConnection conn = new RequestHttpURLConnection();
        //결과 응답을 보냄
        String result = conn.request(url, values, mCurrentRequest, mContext);
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // 결과 응답 받고 넘겨줌
        if (mTaskListener != null) {
            mTaskListener.onNetworkTaskFinished(mCurrentRequest, result);
        }
    }

}
