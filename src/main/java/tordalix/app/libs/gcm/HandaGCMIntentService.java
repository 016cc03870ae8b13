/*
 * Handles GCM pushes that force the app to close when the server has a newer version. The
 * registration and error callbacks do nothing. onMessage acts only on RECEIVE intents and only
 * when isAppRunning finds the app's process. A "kill" extra together with a numeric "ver" extra
 * above the installed versionCode makes it call HandaActivity.clearAllActivity. It finds the app
 * in one of two ways: by task list below API 20, or by process package lists from API 20 on.
 */
package tordalix.app.libs.gcm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gcm.GCMBaseIntentService;

import tordalix.app.libs.activities.HandaActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HandaGCMIntentService extends GCMBaseIntentService {

    public HandaGCMIntentService(String gcm_sender_id) {
        super(gcm_sender_id);
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
    }

    @Override
    public void onUnregistered(Context context, String registrationId) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    /**
     * Returns true when any process reported by ActivityManager has a process name equal to the
     * package name, whatever that process's importance. Any exception while listing processes
     * yields false.
     */
    public boolean isAppRunning(Context context) {
        boolean appOnTop = false;
        try {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

            Iterator iter = procInfos.iterator();
            while (iter.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iter.next();
                if (appProcess.processName.equals(context.getApplicationInfo().packageName)) {
                    appOnTop = true;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return appOnTop;
    }

    @Override
    public void onMessage(final Context ctx, Intent intent) {
        // Intents with any other action are ignored.
        if(!intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
            return;
        boolean isRunning = isAppRunning(ctx);

        if (isRunning == true) {
            // Only the presence of "kill" matters; its value is never read.
            if (intent.getExtras().getString("kill") != null) {
                String server_version = "";
                try {
                    // Without a "ver" extra server_version stays empty, so Integer.parseInt throws
                    // NumberFormatException, which is caught below and the push is ignored.
                    if (intent.hasExtra("ver"))
                        server_version = intent.getExtras().getString("ver");

                    // Only versionCode is used, for the comparison below. A NameNotFoundException
                    // ends handling through the catch at the bottom.
                    PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getApplicationInfo().packageName, 0);

                    String str_debug = "";
                    str_debug += "server version = " + server_version;
                    str_debug += "    app version = " + packageInfo.versionCode;

                    // For example, ver "42" against an installed versionCode of 40 closes the
                    // activities, while "40" or "39" does nothing. A non-numeric ver is dropped by
                    // the NumberFormatException catch.
                    if (Integer.parseInt(server_version) > packageInfo.versionCode) { // 서버 버전이 크다면 처리한다.
                        // Below API 20 (KITKAT_WATCH), the running task list is searched for a
                        // task whose top activity belongs to this package.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1000);

                            for (Iterator iterator = taskInfo.iterator(); iterator.hasNext(); ) {
                                ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) iterator.next();
                                // The break stops at the first matching task, so clearAllActivity
                                // runs once on this path.
                                if (runningTaskInfo.topActivity.getPackageName().toString().equals(ctx.getPackageName())) {
                                    HandaActivity.clearAllActivity();
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // From API 20 on, the check is any running process whose package list
                            // contains this package. The break leaves only the inner loop, so
                            // clearAllActivity runs once for each matching process.
                            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                            Set<String> runningProcessKeys = new HashSet<String>();
                            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                                for (String pkg : process.pkgList) {
                                    if(pkg.equals (ctx.getPackageName ()) ) {
                                        HandaActivity.clearAllActivity();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e) {}
                catch (NumberFormatException e) {}
            }
        }
    }
}
