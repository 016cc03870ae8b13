/*
 * Reports the Play install referrer to the server once per installation. init first checks a flag
 * in the default preferences. If the flag is unset, it connects to the Install Referrer service
 * and, on OK, sends the referrer string with the id from Functions.getWidevineId to
 * "set.path.inflow" through RetrofitModel. The flag is set only when the reply's "result" is true,
 * so an unsupported, unavailable or failed attempt is repeated on the next init.
 */
package tordalix.app.libs.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import org.json.JSONObject;

/**
 * <pre>
 *     Class 설명  : Referer Class
 * </pre>
 */
public class InstallReferer
{
    /**
     * Key in the default SharedPreferences that records a confirmed send.
     */
    public static final String PREF_IS_REFERER_SEND = "is_referer_send";

    public static void init(final Context context)
    {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean is_referer_send = preferences.getBoolean(PREF_IS_REFERER_SEND, false);

        if(is_referer_send == false)
        {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();

            referrerClient.startConnection(new InstallReferrerStateListener()
            {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode)
                {
                    switch(responseCode)
                    {
                        case InstallReferrerClient.InstallReferrerResponse.OK :
                            try
                            {
                                final String referrer = referrerClient.getInstallReferrer().getInstallReferrer();

                                final RetrofitModel retrofitModel = new RetrofitModel(context);
                                retrofitModel.setLoading(false);
                                retrofitModel.addParam("path_inflow", referrer);
                                retrofitModel.addParam("advertising_id", Functions.getWidevineId(context));
                                retrofitModel.setResultHandler(new Handler()
                                {
                                    @Override
                                    public void handleMessage(@NonNull Message msg)
                                    {
                                        // msg.obj is expected to be the reply JSON. A missing
                                        // "result" key or a non-JSON object throws, which is
                                        // caught below, and the flag stays unset.
                                        final JSONObject o = (JSONObject)msg.obj;

                                        try
                                        {
                                            if(o.getBoolean("result"))
                                            {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean(PREF_IS_REFERER_SEND, true);
                                                editor.commit();
                                            }
                                        }
                                        catch(Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                retrofitModel.callBackHttp("set.path.inflow");

                                String logString = "리퍼러 전달 시도 : " + referrer;
                            }
                            catch(RemoteException e)
                            {
                                e.printStackTrace();
                            }

                            // The referrer was already copied into a local string, so the
                            // connection can close before the server replies.
                            referrerClient.endConnection();
                            break;
                        // No flag is written for this response code or for SERVICE_UNAVAILABLE, so
                        // a later init asks again.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected()
                {
                }
            });
        }
    }
}
