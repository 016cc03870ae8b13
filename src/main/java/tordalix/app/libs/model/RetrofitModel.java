/*
 * Sends one multipart POST to the app's API through Retrofit, with a local response cache in front
 * and replies delivered to Android Handlers. A caller fills the instance with handlers, params,
 * bitmaps, files and optional URL or path overrides, then calls callBackHttp. That method builds a
 * cache key and asks CacheApiDatabaseManager; a hit goes straight to sendHandler. A miss runs
 * setCallBackHttp (loading dialog, extra params, Retrofit base URL) and then upload, which builds
 * the parts and calls call once any bitmaps are written to files. The reply is routed by its JSON
 * result flag and stored in the cache.
 */
package tordalix.app.libs.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.app.libs.rsa.CipherUtil;

import java.io.File;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class RetrofitModel {
    public Context mContext;
    public Handler _resultHandler = null;
    public Handler _errorHandler = null;
    public LoadingDialog loadingDialog;
    /**
     * LOG gathers the base URL, API path, parameters except the RSA value, and file names as a
     * readable trace of the request; api holds the path chosen in upload.
     */
    public String LOG = "", api;
    public String upload_file_parm=null;
    public String _newURL=null;
    public String _newAPI=null;
    public boolean _isLoading=true;
    public boolean _isSSL=false;

    //추가할데이터
    public ArrayList<String> _key = new ArrayList<>();
    /**
     * Parallel to _key, so entry i of both lists forms one parameter. Duplicate keys stay in both
     * lists and in the cache key, but the HashMap in upload keeps only the last value.
     */
    public ArrayList<String> _values = new ArrayList<>();
    /**
     * Bitmaps are written to files by BitmapSaveToFileTask before sending, while _fileDatas
     * entries are sent as they are.
     */
    public ArrayList<Bitmap> _bitmapDatas = new ArrayList<>();
    public ArrayList<File> _fileDatas = new ArrayList<>();

    //캐시데이터 작업
    public String _cacheStr=null;
    /**
     * Both counters come from CacheApiDatabaseManager's noData callback and are handed back
     * unchanged to setData when the reply arrives.
     */
    public int _cacheIdx=0;
    public int _cacheTotalCallCnt=0;

    /**
     * Built in setCallBackHttp, so call fails unless setCallBackHttp has run first.
     */
    public Retrofit mRetrofit;
    public OkHttpClient client;

    public interface UploadInterface {
        @Multipart
        @POST
        Call<String> upload(@PartMap Map<String, RequestBody> params , @Part List<MultipartBody.Part> bitmapParts ,@Part List<MultipartBody.Part> fileParts, @Url String api);
    }

    public RetrofitModel(Context context, boolean isSSL)
    {
        mContext = context;
        _isSSL=true;
        setRetrofitClient();
        if(mContext instanceof HandaActivity){
            ((HandaActivity) mContext).setOnDestroyListener(new HandaActivity.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Same setup as the two-argument constructor.
     */
    public RetrofitModel(Context context)
    {
        mContext = context;
        _isSSL=true;
        setRetrofitClient();
        if(mContext instanceof HandaActivity){
            ((HandaActivity) mContext).setOnDestroyListener(new HandaActivity.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    dismissDialog();
                }
            });
        }
    }

    public void setResultHandler(Handler h){
        _resultHandler = h;
    }

    public void setErrorHandler(Handler h){
        _errorHandler = h;
    }

    public void addParam(String key, String value){
        _key.add(key);
        _values.add(value);
    }

    public void addBitmap(Bitmap image) {
        _bitmapDatas.add(image);
    }

    public void addFile(File file) {
        _fileDatas.add(file);
    }

    public void setUpload_file_parm(String temp){
        upload_file_parm = temp;
    }

    public void setLoading(boolean b){
        _isLoading=b;
    }

    public void setURL(String url){
        _newURL = url;
    }

    public void setAPI(String api)
    {
        _newAPI = api;
    }

    public void setRetrofitClient(){
        HttpLoggingInterceptor interceptor=new HttpLoggingInterceptor();
        if(((HALApplication)mContext.getApplicationContext()).getSettings().build_type().contains("debug"))
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        else{
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        }

        // The client is shared by every RetrofitModel, since OkHttpClientModel caches it in a
        // static field.
        if(_isSSL)
            client = OkHttpClientModel.getInstance().getSSLOkHttpClient(mContext);
        else
            client = OkHttpClientModel.getInstance().getOkHttpClient(mContext);
    }

    private void setCallBackHttp(String method)
    {

        // Posting to the main looper creates the dialog on the UI thread whatever thread this runs
        // on. A non-Activity context throws at the cast and is caught below, so no dialog is
        // shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(_isLoading){
                    try {
                        if (mContext != null && !((Activity) mContext).isFinishing()) {
                            loadingDialog = new LoadingDialog(mContext);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // These parameters are added after callBackHttp built the cache key, so the device ID, RSA
        // value and store tag do not affect which cached reply is used.
        addParam("method", method);
        addParam("did2",Functions.getWidevineId(mContext));

        PublicKey publicK = null;
        try {
            publicK = CipherUtil.getPublicKey(((HALApplication) mContext.getApplicationContext()).getSettings().rsa_public_key());
            // Keeps the characters of sign_data at index 1, from index 3 up to length-4, at
            // length-3, and the last one, dropping indexes 0, 2, length-4 and length-2. For
            // example "abcdefghij" gives "b"+"def"+"h"+"j" = "bdefhj". A sign_data shorter than 7
            // characters throws here.
            String sign_valK= ((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(1,2)+((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(3,((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length()-4)
                    +((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length()-3,((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length()-2)
                    +((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)mContext.getApplicationContext()).getSettings().sign_data().length()-1);
            // Whitespace is stripped from the encrypted text before it is sent.
            String o = CipherUtil.encryptRSA(sign_valK, publicK).replaceAll("\\p{Space}","");
            // upload rebuilds this same key string so it can leave this value out of LOG.
            addParam("o"+"tp"+"_"+"ke"+"y", o);

        } catch (Exception e) {
            // A failure in key parsing, the substring steps or encryption is only printed; the
            // request is still sent without this parameter.
            e.printStackTrace();
        }


        String by_order="";
        // The google check comes first, so a store_type containing both words gives
        // mobile_android; when neither matches, by_order is sent as an empty string.
        if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().indexOf("google") != -1)
            by_order="mobile_android";
        else if(((HALApplication)mContext.getApplicationContext()).getSettings().store_type().indexOf("tstore") != -1)
            by_order="mobile_tstore";

        addParam("by_order", by_order);

        String protocol="";
        if(_isSSL)
            protocol="https://";
        else
            protocol="http://";

        String call_api=protocol;

        if(((HALApplication)mContext.getApplicationContext()).getSettings().build_type().contains("debug"))
            call_api+=((HALApplication)mContext.getApplicationContext()).getSettings().http_dev_url() + "/";
        else
            call_api+=((HALApplication)mContext.getApplicationContext()).getSettings().http_url() + "/";


        // _newURL replaces the host and trailing slash together and nothing is appended, so a
        // _newURL with a path must end in '/' or Retrofit's baseUrl rejects it.
        if(_newURL!=null)
            call_api = protocol+_newURL;

        LOG += call_api;
        mRetrofit = new Retrofit.Builder().baseUrl(call_api).client(client).addConverterFactory(ScalarsConverterFactory.create()).build();
    }

    public void callBackHttp(final String method)
    {
        // The key is the method plus every parameter in insertion order: method "list" with page=1
        // gives "method=list&page=1". Whitespace is removed, so values differing only in spaces
        // share one entry, while the same params added in another order give a different key.
        _cacheStr="method="+method;
        for(int i=0; i < _key.size(); i++)
        {
            _cacheStr += "&"+_key.get(i)+"="+_values.get(i);
        }
        _cacheStr = _cacheStr.replaceAll("\\p{Space}","");

        CacheApiDatabaseManager.getInstance(mContext).getData(_cacheStr, new CacheApiDatabaseManager.OnLoadListener() {
            @Override
            public void onData(String str) {
                // A cache hit goes straight to sendHandler, with no dialog, no network call and no
                // rewrite of the cache entry.
                sendHandler(str);
            }

            @Override
            public void noData(int cacheIdx, int totalCallCnt) {
                _cacheIdx=cacheIdx;
                _cacheTotalCallCnt=totalCallCnt;

                // setCallBackHttp must run first, because it adds the extra parameters and builds
                // mRetrofit, which call uses.
                setCallBackHttp(method);
                upload();
            }
        });
    }

    public void upload()
    {
        // The path comes from settings unless setAPI gave one, and it is passed per request as the
        // @Url argument.
        api=((HALApplication)mContext.getApplicationContext()).getSettings().http_api();

        if(_newAPI!=null)
            api=_newAPI;

        LOG += api+"?";

        HashMap<String, RequestBody> params = new HashMap<String, RequestBody>();

        for(int i=0;i<_key.size();i++) {
            try {
                // Each value is URL-encoded as UTF-8 and sent as a text/plain part, so "a b&c"
                // reaches the server as "a+b%26c". A null value makes encode throw, so that
                // parameter is skipped but still logged.
                RequestBody param = RequestBody.create(
                        MediaType.parse("text/plain"),
                        URLEncoder.encode(_values.get(i),"UTF-8")
                );
                params.put(_key.get(i),param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!_key.get(i).equals("o"+"tp"+"_"+"ke"+"y")){
                String tmp = "&" + _key.get(i) + "=" + _values.get(i);
                LOG += tmp;

            }
        }

        if(upload_file_parm==null){
            upload_file_parm="upload_file";
        }


        //File list
        final ArrayList<MultipartBody.Part> filePartArrayList =new ArrayList<>();

        if(_fileDatas.size()>0){
            for(int i=0; i<_fileDatas.size(); i++)
            {
                if (_fileDatas.get(i) != null) {
                    RequestBody file = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            _fileDatas.get(i));

                    // Field names are 1-based positions in _fileDatas, and null entries are
                    // skipped without renumbering: with the default name, [a, null, b] gives
                    // upload_file[1] and upload_file[3].
                    filePartArrayList.add(MultipartBody.Part.createFormData(upload_file_parm+"["+(i+1)+"]", _fileDatas.get(i).getName(), file));

                    String tmp = "&"+upload_file_parm+"["+i+"]=" + _fileDatas.get(i).getName();
                    LOG += tmp;
                }
            }
        }

        //bitmap List
        if(_bitmapDatas.size()>0){
            // Conversion is asynchronous and call only happens in onFinish, so the request goes
            // out after the bitmaps are on disk. Their parts are named upload_file[n] whatever
            // upload_file_parm holds.
            BitmapSaveToFileTask bitmapSaveToFileTask = new BitmapSaveToFileTask(mContext, _bitmapDatas);
            bitmapSaveToFileTask.setTaskListener(new BitmapSaveToFileTask.TaskListener() {
                @Override
                public void onFinish(ArrayList<File> imageList) {
                    final ArrayList<MultipartBody.Part> partArrayList =new ArrayList<>();
                    if(imageList.size()>0)
                    {
                        for(int i=0; i<imageList.size(); i++)
                        {

                            if (imageList.get(i) != null) {
                                RequestBody file = RequestBody.create(
                                        MediaType.parse("multipart/form-data"),
                                        imageList.get(i));

                                partArrayList.add(MultipartBody.Part.createFormData("upload_file["+(i+1)+"]", imageList.get(i).getName(), file));

                                String tmp = "&upload_file["+i+"]=" + imageList.get(i).getName();
                                LOG += tmp;
                            }
                        }
                    }
                    // params and filePartArrayList were built before conversion started and are
                    // captured here; an empty imageList still sends the request.
                    call(params, partArrayList, filePartArrayList, api);
                }
            });
            bitmapSaveToFileTask.convert();
        }else
        {
            // With no bitmaps, null is passed for the bitmap parts, which Retrofit treats as
            // adding no parts.
            call(params, null, filePartArrayList, api);
        }


    }


    private void call(HashMap<String, RequestBody> params, ArrayList<MultipartBody.Part> partArrayList ,ArrayList<MultipartBody.Part> filePartArrayList, String api){
        RetrofitModel.UploadInterface upload_api  = mRetrofit.create(RetrofitModel.UploadInterface.class);
        Call<String> call=upload_api.upload(params, partArrayList, filePartArrayList, api);

        // enqueue runs the request off the calling thread, and Retrofit on Android delivers these
        // callbacks on the main thread, where the dialog is dismissed.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                dismissDialog();

                // For a non-2xx reply body() is null. sendHandler then sends the error handler an
                // empty message, and the parse below throws, so nothing is cached.
                sendHandler(response.body());

                try{
                    // Replies are cached whether result is true or false; ttl stays 0 when the
                    // reply has no TTL field.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int ttl=0;
                    if(jsonObject.has("TTL"))
                        ttl = jsonObject.getInt("TTL");

                    CacheApiDatabaseManager.getInstance(mContext).setData(_cacheStr, response.body(), ttl, _cacheIdx, _cacheTotalCallCnt);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                dismissDialog();
                // The empty message has what 0 and a null obj, as does the one from sendHandler's
                // catch, so error handlers must accept both a JSONObject and null.
                if (_errorHandler != null)
                    _errorHandler.sendEmptyMessage(0);
            }
        });
    }

    private void sendHandler(String body){
        try{
            // A body that is not JSON, or that lacks a boolean result, throws and ends in the
            // catch, which sends the error handler an empty message.
            JSONObject obj = new JSONObject(body);
            Message msg = new Message();
            msg.obj = obj;

            // Each call uses a fresh Message holding the parsed JSONObject, sent to the result
            // handler when result is true and otherwise to the error handler.
            if(obj.getBoolean("result")){
                if (_resultHandler != null)
                    _resultHandler.sendMessage(msg);

            }
            else{
                if (_errorHandler != null){
                    _errorHandler.sendMessage(msg);

                }else{
                    // With no error handler and loading on, a main-looper handler is created and
                    // kept in _errorHandler, so later errors reuse it. It shows errmsg in an
                    // AlertDialog only when errmsg is present and not empty. With loading off, the
                    // error goes nowhere.
                    if(_isLoading)
                    {
                        _errorHandler = new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                JSONObject obj = (JSONObject) msg.obj;
                                try {
                                    if (!obj.isNull("errmsg") && !obj.getString("errmsg").equals("")) {
                                        final AlertDialog alert = new AlertDialog(mContext, obj.getString("errmsg"), false);
                                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                alert.isOk();
                                            }
                                        });
                                        alert.show();
                                    }
                                } catch (Exception e) {}
                            }
                        };
                        _errorHandler.sendMessage(msg);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (_errorHandler != null){
                _errorHandler.sendEmptyMessage(0);
            }
        }
    }

    private void dismissDialog() {
        // loadingDialog is only set after the Activity cast in setCallBackHttp succeeded, so this
        // cast holds whenever a dialog exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
