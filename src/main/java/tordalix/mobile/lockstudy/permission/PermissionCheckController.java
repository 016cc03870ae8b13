/*
 * Asks for Android runtime permissions through TedPermission's Rx2 request and reports the outcome
 * to a caller-supplied Handler. Message what 0 means the request counts as satisfied. Message what
 * 1 means it was refused, and obj holds the denied-permission list as a string. Each request
 * method subscribes on its own, and the result arrives later in the subscribe callback. The
 * isNeedPermission overloads read the current grant state, and that callback uses them to decide
 * which message to send.
 */
package tordalix.mobile.lockstudy.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import tordalix.mobile.lockstudy.R;
import com.gun0912.tedpermission.rx2.TedPermission;

public class PermissionCheckController {
    /**
     * Context for the permission checks, the toasts and the string lookups; every method
     * dereferences it, so it must be non-null.
     */
    public Activity activity;
    /**
     * Receiver of the outcome messages; it is read when a result arrives, so swapping it via
     * setResultHandler redirects results still pending.
     */
    public Handler resultHandler;


    public PermissionCheckController(Activity activity, Handler resultHandler) {
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    public Handler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * True when the single permission is not currently granted.
     */
    public boolean isNeedPermission(String type) {
        int result = ContextCompat.checkSelfPermission(activity, type);
        if (result != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * True only when neither permission is granted; if one of the two is granted, this returns
     * false.
     */
    public boolean isNeedPermission(String type, String type2) {

        int result = ContextCompat.checkSelfPermission(activity, type);
        int result2 = ContextCompat.checkSelfPermission(activity, type2);

        if (result != PackageManager.PERMISSION_GRANTED
                && result2 != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any listed permission is missing, so it is the "at least one denied" check.
     * An empty array returns false.
     */
    public boolean isNeedPermission(String... types) {
        for (String type : types) {
            int result = ContextCompat.checkSelfPermission(activity, type);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overlay permission check; Settings.canDrawOverlays exists only from API 23, so callers must
     * guard the SDK level.
     */
    @TargetApi(23)
    private boolean hasWindowPermission() {
        return Settings.canDrawOverlays(activity.getApplicationContext());
    }

    /**
     * Requests the five fixed permissions, showing the given message as rationale.
     */
    public void settingPermission(String message) {

        TedPermission.create()
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage(message)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.VIBRATE,
                        Manifest.permission.RECEIVE_BOOT_COMPLETED,
                        Manifest.permission.DISABLE_KEYGUARD)
                .request()
                .subscribe(tedPermissionResult -> {
                    // The full set was granted, so it reports success.
                    if (tedPermissionResult.isGranted()) {
                        if (resultHandler != null) {
                            resultHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Only storage decides failure here. Suppose VIBRATE is denied but both
                        // storage permissions are granted: the check returns false, so the else
                        // branch below still sends what 0.
                        if (isNeedPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                            // Shows a toast before notifying the handler; this runs in the
                            // subscribe callback, which the code assumes is on a thread that may
                            // show UI.
                            Toast.makeText(activity, activity.getResources().getString(R.string.rationale_denied_message_close), Toast.LENGTH_LONG).show();
                            Message msg = new Message();
                            msg.what = 1;
                            // toString of the denied list, so the receiver gets text rather than
                            // the list object.
                            msg.obj = tedPermissionResult.getDeniedPermissions().toString();
                            if (resultHandler != null) {
                                resultHandler.sendMessage(msg);
                            }
                        } else {
                            if (resultHandler != null) {
                                resultHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Same flow as above for one permission, and failure is judged by that permission alone.
     */
    public void settingPermission(String message, String type) {

        TedPermission.create()
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage(message)
                .setPermissions(type)
                .request()
                .subscribe(tedPermissionResult -> {
                    if (tedPermissionResult.isGranted()) {
                        if (resultHandler != null) {
                            resultHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // Checks the live grant state again instead of trusting only the result
                        // object before it reports failure.
                        if (isNeedPermission(type)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.rationale_denied_message_close), Toast.LENGTH_LONG).show();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = tedPermissionResult.getDeniedPermissions().toString();
                            if (resultHandler != null) {
                                resultHandler.sendMessage(msg);
                            }
                        } else {
                            if (resultHandler != null) {
                                resultHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Requests one permission with an empty rationale. Unlike settingPermission it shows no toast
     * and sends what 1 on any denial.
     */
    public void settingRx2Permission(String type) {

        TedPermission.create()
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage("")
                .setPermissions(type)
                .request()
                .subscribe(tedPermissionResult -> {
                    // Granted goes straight to what 0 with no further check.
                    if (tedPermissionResult.isGranted()) {
                        if (resultHandler != null) {
                            resultHandler.sendEmptyMessage(0);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = tedPermissionResult.getDeniedPermissions().toString();
                        if (resultHandler != null) {
                            resultHandler.sendMessage(msg);
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Requests two permissions. The title is compared against localized resource strings to pick a
     * denial toast.
     */
    public void settingRx2Permission(String type, String type2, String title) {

        TedPermission.create()
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage("")
                .setPermissions(type, type2)
                .request()
                .subscribe(tedPermissionResult -> {
                    if (tedPermissionResult.isGranted()) {
                        // Success for both permissions reports what 0.
                        resultHandler.sendEmptyMessage(0);
                    } else {
                        // Example: title equals the location title string and both location
                        // permissions are denied, so the two-argument check is true and the
                        // location toast appears. If only one of them is denied, no toast is
                        // shown.
                        if (title != null && title.equals(activity.getResources().getString(R.string.permission_title_location)) && isNeedPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.rationale_denied_message_local), Toast.LENGTH_LONG).show();
                        }
                        // Same pattern for storage. When the title matches neither string, no
                        // toast appears, but the what 1 message below is still sent.
                        if (title != null && title.equals(activity.getResources().getString(R.string.permission_title_storage)) && isNeedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.rationale_denied_message_photo), Toast.LENGTH_LONG).show();
                        }
                        // Every denial path in this method ends with what 1, whether or not a
                        // toast was shown.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = tedPermissionResult.getDeniedPermissions().toString();
                        if (resultHandler != null) {
                            resultHandler.sendMessage(msg);
                        }
                    }
                }, throwable -> {
                });
    }
}
