/*
 * Supplies two process-wide OkHttp clients, built lazily once and cached in static fields: a plain
 * one and one used for HTTPS calls, each with a 15-second connect timeout. Both clients share one
 * static logging interceptor, and each getter resets its level from the app settings.
 */
package tordalix.app.libs.model;

import android.content.Context;

import tordalix.app.libs.HALApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientModel {
    public static OkHttpClientModel okHttpClientModel;
    public static OkHttpClient client;
    public static OkHttpClient clientSSL;
    public static HttpLoggingInterceptor interceptor;

    public static OkHttpClientModel getInstance(){
        return okHttpClientModel == null ? new OkHttpClientModel() : okHttpClientModel;
    }

    public static OkHttpClient getOkHttpClient(Context context){
        if(interceptor==null)
            interceptor=new HttpLoggingInterceptor();

        // The level is reset on every call and the interceptor is shared by both clients, so the
        // latest caller decides logging for clients already built; a build_type containing "debug"
        // anywhere logs whole bodies.
        if(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug"))
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        else{
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // Built on the first call and reused afterwards. The interceptor is added as both an
        // application and a network interceptor, so on debug builds each exchange is logged twice:
        // as the app made it and as sent on the wire.
        if(client==null)
            client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor)
                .addInterceptor(interceptor).build();
            return client;
    }

    public static OkHttpClient getSSLOkHttpClient(Context context){
        try {
            if(interceptor==null)
                interceptor=new HttpLoggingInterceptor();

            if(((HALApplication)context.getApplicationContext()).getSettings().build_type().contains("debug"))
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            else{
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            // Uses the platform's default certificate and hostname verification
            if(clientSSL==null) {
                // Starts from a default client and derives a builder from it; only the
                // application-level interceptor is added, so this client logs each call once.
                clientSSL = new OkHttpClient();
                clientSSL = clientSSL.newBuilder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(interceptor).build();
            }
            return clientSSL;
        } catch (Exception e) {
            // Any failure while building is rethrown unchecked, so callers handle no checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
