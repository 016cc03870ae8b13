package tordalix.app.libs.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import tordalix.app.libs.HALApplication;

public class HandaGCMManager {
    /**
     * Registration runs on a new thread so the device and manifest checks and the register call
     * stay off the caller's thread; the context's application must be a HALApplication. A device
     * or manifest the checks refuse is not registered.
     */
    public static void registGCM(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCMRegistrar.checkDevice(context);
                    GCMRegistrar.checkManifest(context);
                    GCMRegistrar.register(context, ((HALApplication)context.getApplicationContext()).getSettings().gcm_sender_id());
                } catch (UnsupportedOperationException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
