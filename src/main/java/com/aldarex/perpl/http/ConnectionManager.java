package com.aldarex.perpl.http;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * 네트워크를 요청하고 응답을 처리한다.
 */
public class ConnectionManager implements NetworkTask.OnTaskStateListener {

    public RequestStateListener mListener;
    public Context mContext;
    public ArrayList<NetworkTask> arrayTaskList;


    public ConnectionManager(Context context) {
        mContext = context;
        arrayTaskList = new ArrayList<NetworkTask>();
    }

    /**
     * 위 생성자에서 Context를 넘겼다면, 외부에서 이 메소드로 Context를 들여다 볼 수 있다.
     * 넘겨졌던(=저장되어 있던) Context를 꺼낸다.
     *
     * @return 이 ConnectionManager 인스턴스를 생성할 때 넘겨졌던 Context 객체
     */
    public Context getConnectionManagerContext() {
        return mContext;
    }


    public void setOnConnectionStateListener(RequestStateListener listener){
        mListener = listener;
    }

    /**
     * 네트워크 접속을 한다.
     * 서버에 접속하면 해당 URL이 가르키던 서버에 데이타를 주고 서버로부터 데이타를 받는다.
     *
     * @param requestCode 요청을 식별하는 코드. 응답과 함께 리스너로 전달된다.
     * @param URL         접속할 URL
     * @param values      서버로 전달할 데이터
     */
    public void sendDataRequest(int requestCode, String URL, ContentValues values) {
        // 네트워크 연결이 안되었다면 오류메시지  전송 후 해제
        if (!isNetworkConnected(mContext)) {
            // With no active connection the listener gets code "-100" with an empty message and no
            // task is created; mListener must be set before this call.
            mListener.onRequestError("-100", "");
            return;
        }

        try {
            NetworkTask mAsyncTask = new NetworkTask(URL, values, this, mContext);
            mAsyncTask.setRequestCode(requestCode);
            // execute() returns immediately; the listener is notified when the task finishes.
            mAsyncTask.execute();
            // Only tasks whose execute() returned without an exception are recorded.
            arrayTaskList.add(mAsyncTask);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* 네트워크 요청 결과를 받아
    * 액티비티에 전달한다
    *
    * */
    public void onNetworkTaskFinished(int reuqestCode, String result) {
        mListener.onRequestFinished(reuqestCode, result);
    }



    public interface RequestStateListener{
        public void onRequestFinished(int requestCode, String result);
        public void onRequestError(String errCode, String errMsg);
    }


    public static boolean isNetworkConnected(Context context) {
        boolean NetworkConnectState = false;

        //네트워크 연결상태  반환하는 클래스
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            // The network must be both available and connected; a null ConnectivityManager counts
            // as disconnected.
            if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) {
                NetworkConnectState = true;
            }
        }


        return NetworkConnectState;
    }

    /**
     * Requests cancellation, with interruption, of every recorded task; the list itself is kept.
     */
    public void clearTask() {
        if (arrayTaskList!= null && arrayTaskList.size() > 0) {
            for (int i = 0; i < arrayTaskList.size(); i++) {
                if (arrayTaskList.get(i) != null) {
                    arrayTaskList.get(i).cancel(true);
                }
            }
        }
    }

    /**
     * True when every non-null recorded task has FINISHED status; a non-empty list is emptied on
     * every call, whatever the result.
     */
    public boolean isClearTask() {
        boolean isClear = true;
        if (arrayTaskList!= null && arrayTaskList.size() > 0) {
            for (int i = 0; i < arrayTaskList.size(); i++) {
                if (arrayTaskList.get(i) != null) {
                    if (!arrayTaskList.get(i).getStatus().equals(AsyncTask.Status.FINISHED)) {
                        isClear = false;
                        break;
                    }
                }
            }
            arrayTaskList.clear();
            return isClear;
        }
        return isClear;
    }
}
