/*
 * Fetches the device's Google advertising ID off the main thread and hands it to a listener.
 * doInBackground asks Play services for the ID, which must not run on the main thread. AsyncTask
 * then delivers the result to onPostExecute on the main thread, which forwards it to the
 * TaskListener. Set the listener before execute(), because a missing listener drops the result.
 */
package tordalix.app.ads.ads.coupang;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GoogleAppIdTask extends AsyncTask<Void, Void, String> {
    public String strAdid;
    public Context ctx = null;
    public TaskListener taskListener;

    public void setAdapterListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public GoogleAppIdTask(Context context) {
        ctx = context;
    }

    @Override
    public String doInBackground(Void... params) {
        // Stays null when any of the four caught exceptions is thrown, so the listener receives
        // null instead of an error.
        String adId = null;


        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);

            adId = adInfo.getId();


        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        return adId;
    }

    @Override
    public void onPostExecute(String adId) {
        if (taskListener != null) {
            taskListener.onFinish(adId);
        }
    }

    public interface TaskListener {
        public void onFinish(String result);
    }
}
