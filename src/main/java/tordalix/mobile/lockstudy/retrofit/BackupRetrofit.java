/*
 * Uploads a set of CSV files plus user and device fields as one multipart POST, using Retrofit
 * with a Gson converter. The constructor fixes the base URL and builds a non-cancelable loading
 * dialog. upload() shows that dialog while the call runs and dismisses it in either callback. It
 * then forwards the parsed Contributor or the error to the listener, which must be registered with
 * setOnListener before any result arrives.
 */
package tordalix.mobile.lockstudy.retrofit;

import android.content.Context;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.app.libs.model.Functions;
import tordalix.mobile.lockstudy.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class BackupRetrofit {

    public Context mContext;
    public Retrofit mRetrofit;
    public OnListener mListener;
    public LoadingDialog loadingDialog;

    public BackupRetrofit(Context context) {
        this.mContext = context;
        // A build_type containing "debug" selects the dev host; otherwise the production host is
        // used.
        String url = ((HALApplication) mContext.getApplicationContext()).getSettings().build_type().contains("debug") ? ((HALApplication) mContext.getApplicationContext()).getSettings().http_dev_url() : ((HALApplication) mContext.getApplicationContext()).getSettings().http_url();
        // Retrofit requires a base URL that ends in "/", and the scheme is always plain http.
        String baseUrl = "http://" + url + "/";
        mRetrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        loadingDialog = new LoadingDialog(context);
        // The user cannot dismiss it; only the callbacks close it.
        loadingDialog.setCancelable(false);

    }

    /**
     * The parallel lists must line up: insertDate needs at least files.size() entries, and count
     * supplies one file_title per entry.
     */
    public void upload(String method, String memNo, String email, ArrayList<File> files, ArrayList<String> insertDate, ArrayList<String> count) {
        RequestBody _method = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody _memNo = RequestBody.create(MediaType.parse("text/plain"), memNo);
        RequestBody _email = RequestBody.create(MediaType.parse("text/plain"), email);
        String widevineId = Functions.getWidevineId(mContext);
        RequestBody device_id = RequestBody.create(MediaType.parse("text/plain"), widevineId);
        RequestBody ver = RequestBody.create(MediaType.parse("text/plain"), CommonUtil.getVersionName(mContext));
        // App type is always sent as "1".
        RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "1");

        // Stays null when files is null or empty.
        Map<String, RequestBody> _images = null;
        if (files != null && files.size() > 0) {
            _images = new HashMap<String, RequestBody>();

            for (int i = 0; i < files.size(); i++) {
                // index 0 is the state file "000000"; without it the files start at 1
                int index = i;
                // Looks at entry 0 on every pass, so the shift is the same for all files. With
                // files [a, b] and insertDate[0] not "000000", the names become upload_file[1] and
                // upload_file[2].
                if (!insertDate.get(0).equals("000000")) {
                    index++;
                }

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));

                // Retrofit writes the key into name="..." of Content-Disposition, so the embedded
                // quote adds a filename. For index 1 and insertDate "x" the header reads
                // name="upload_file[1]"; filename="x.csv".
                _images.put("upload_file[" + index + "]\"; filename=\"" + insertDate.get(i) + ".csv", requestFile);
            }
        }

        Map<String, RequestBody> _fileTitle = null;
        if (count != null && count.size() > 0) {
            _fileTitle = new HashMap<String, RequestBody>();
            // file_title indices always start at 0, with no shift, unlike the file indices.
            for (int i = 0; i < count.size(); i++) {
                RequestBody _body = RequestBody.create(MediaType.parse("text/plain"), count.get(i));
                _fileTitle.put("file_title[" + i + "]", _body);
            }
        }
        // A new service proxy is built on every upload. The endpoint path comes from settings
        // through @Url and resolves against the base URL.
        mRetrofit.create(UploadInterface.class)
                .upload(
                        _method,
                        _memNo,
                        _email,
                        device_id,
                        ver,
                        appType,
                        _images,
                        _fileTitle,
                        ((HALApplication) mContext.getApplicationContext()).getSettings().http_api()
                ).enqueue(new Callback<Contributor>() {
            @Override
            public void onResponse(Call<Contributor> call, Response<Contributor> response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // body() is null when the status is not successful or when conversion yields
                // nothing, so the listener must handle null.
                mListener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Contributor> call, Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                mListener.onFailure(t);
            }
        });
        // Shown after enqueue. Retrofit posts its callbacks to the main thread, so on the main
        // thread show() runs before any dismiss.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Multipart POST whose path is supplied at call time.
     */
    public interface UploadInterface {
        @Multipart
        @POST
        Call<BackupRetrofit.Contributor> upload(
                @Part("method") RequestBody method,
                @Part("mem_no") RequestBody memNo,
                @Part("email") RequestBody email,
                @Part("device_id") RequestBody device_id,
                @Part("ver") RequestBody ver,
                @Part("appType") RequestBody appType,
                @PartMap() Map<String, RequestBody> imgfiles,
                @PartMap() Map<String, RequestBody> countfiles,
                @Url String url);
    }

    public interface OnListener {
        public void onResponse(Contributor response);

        public void onFailure(Throwable error);
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    /**
     * Gson fills result and msg from the reply; a field missing from the reply stays null.
     */
    public static class Contributor {
        public String result;
        public String msg;
    }


}
