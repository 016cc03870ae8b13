/*
 * Sends a question-and-answer submission with an optional image as one multipart POST, using
 * Retrofit with a Gson converter. The constructor picks the host and builds a non-cancelable
 * loading dialog. upload() builds the text parts, enqueues the call and shows the dialog. The
 * callbacks dismiss the dialog and hand the result to the listener set through setOnListener.
 */
package tordalix.mobile.lockstudy.retrofit;

import android.content.Context;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.app.libs.model.Functions;
import tordalix.mobile.lockstudy.util.CommonUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class SetQnaRetrofit {

    public Context mContext;
    public Retrofit mRetrofit;
    public OnListener mListener;
    public LoadingDialog loadingDialog;

    public SetQnaRetrofit(Context context) {
        this.mContext = context;
        // A build_type containing "debug" selects the dev host; otherwise the production host is
        // used.
        String url = ((HALApplication) mContext.getApplicationContext()).getSettings().build_type().contains("debug") ? ((HALApplication) mContext.getApplicationContext()).getSettings().http_dev_url() : ((HALApplication) mContext.getApplicationContext()).getSettings().http_url();
        // Retrofit requires a base URL that ends in "/"; the scheme is http.
        String baseUrl = "http://" + url + "/";
        mRetrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
    }

    /**
     * The text arguments are turned into plain-text parts. filePath may be null to send no
     * attachment.
     */
    public void upload(String cmd, String mNo, String mName, String kind, String content, String filePath) {
        RequestBody method = RequestBody.create(MediaType.parse("text/plain"), cmd);
        RequestBody memNo = RequestBody.create(MediaType.parse("text/plain"), mNo);
        RequestBody _mName = RequestBody.create(MediaType.parse("text/plain"), mName);
        RequestBody _kind = RequestBody.create(MediaType.parse("text/plain"), kind);
        RequestBody _content = RequestBody.create(MediaType.parse("text/plain"), content);
        String widevineId = Functions.getWidevineId(mContext);

        RequestBody device_id = RequestBody.create(MediaType.parse("text/plain"), widevineId);
        RequestBody ver = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getVersionName(mContext));
        // App type is always sent as "1".
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        MultipartBody.Part _file = null;
        // When filePath is null, _file stays null, and Retrofit omits a null @Part, so the request
        // goes out without an upload_file part.
        if (filePath != null) {
            File file = new File(filePath);
            RequestBody _body = RequestBody.create(MediaType.parse("image/*"), file);
            // The part is named upload_file[0] and carries the file's own name, so only one
            // attachment is supported.
            _file = MultipartBody.Part.createFormData("upload_file[0]", file.getName(), _body);
        }

        // The endpoint path comes from settings through @Url, resolved against the base URL.
        mRetrofit.create(UploadInterface.class)
                .upload(
                        method,
                        memNo,
                        _mName,
                        _kind,
                        _content,
                        _file,
                        device_id,
                        ver,
                        appType,
                        ((HALApplication) mContext.getApplicationContext()).getSettings().http_api()
                ).enqueue(new Callback<Contributor>() {
            @Override
            public void onResponse(Call<Contributor> call, Response<Contributor> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // response.body() can be null on a non-success status, and mListener must already
                // be set.
                mListener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Contributor> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Network and conversion errors arrive here after the dialog is closed.
                mListener.onFailure(t);
            }
        });
        // Shown after enqueue; the main-thread callbacks dismiss it later.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Field order follows the parameter order below. The file part has no name in the annotation
     * because MultipartBody.Part carries its own.
     */
    public interface UploadInterface {
        @Multipart
        @POST
        Call<Contributor> upload(
                @Part("method") RequestBody method,
                @Part("mem_no") RequestBody memNo,
                @Part("m_name") RequestBody m_name,
                @Part("kind") RequestBody kind,
                @Part("content") RequestBody content,
                @Part MultipartBody.Part file,
                @Part("device_id") RequestBody device_id,
                @Part("ver") RequestBody ver,
                @Part("appType") RequestBody appType,
                @Url String url
        );
    }

    public interface OnListener {
        public void onResponse(Contributor response);

        public void onFailure(Throwable error);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Reply shape for this endpoint: a result plus an errmsg field, parsed by Gson, with absent
     * keys left null.
     */
    public static class Contributor {
        public String result;

        public String errmsg;
    }


}
