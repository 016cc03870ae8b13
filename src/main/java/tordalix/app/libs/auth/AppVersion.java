/*
 * Checks at startup whether the installed app may continue or must update, reporting through
 * OnCheckedListener. The constructor reads the installed versionCode, blocks rooted devices with a
 * dialog, and on debug builds shows a notice before the check. checkAppVer posts device details to
 * the "chk.app.ver" call, and httpGetVersionHandler compares the returned version. Depending on
 * the update type, it passes, forces an update, or offers one. goUpdate opens the store page for
 * the configured store type and always ends with onStop. The listener must be set right after
 * construction, since every outcome arrives later through a dialog dismissal or the HTTP handler.
 */
package tordalix.app.libs.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.R;
import tordalix.app.libs.annotation.Settings;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.app.libs.model.Functions;
import tordalix.app.libs.model.RetrofitModel;
import tordalix.app.libs.model.RootingCheck;

import java.util.List;

import org.json.JSONObject;

public class AppVersion {

    public OnCheckedListener _checkedListener;
    /**
     * Values of the server's "type" field: 0 forces an update, 1 only offers one.
     */
    public final int NEED_UPDATE = 0;
    public final int NOTIFY_UPDATE = 1;
    public String _packageName;

    public int _curVersion;
    /**
     * Set from the server's non-empty "app_name2"; when present it replaces the package or store
     * ID that goUpdate opens.
     */
    public String _newPackageName;
    public Context _context;
    /**
     * Every outcome is deferred: the failure dialog calls fail() on dismiss, and the debug notice
     * starts checkAppVer on dismiss. A rooted device only sees a dialog, with no listener call and
     * no version check.
     */
    public AppVersion(Context context) {
        _context = context;

        PackageManager pm = context.getPackageManager();
        _packageName = context.getApplicationInfo().packageName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(_packageName, 0);

            _curVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            String msg = context.getString(R.string.app_ver_1);
            Dialog dlg = new AlertDialog(_context, msg, false);
            dlg.setOnDismissListener(new Dialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    fail();
                }
            });
            dlg.show();
            // Returning here skips the rooting and version checks, because _curVersion was never
            // read.
            return;
        }

        if(RootingCheck.isRooting(context)) {
            String msg = context.getString(R.string.app_ver_2);
            Dialog dlg = new AlertDialog(context, msg, false);
            dlg.show();
        } else {
            HALApplication app = (HALApplication)context.getApplicationContext();
            Settings setting = app.getSettings();

            if(setting.build_type().contains("debug")) {
                String msg = "개발서버 입니다.";
                Dialog dlg = new AlertDialog(context, msg, false);
                dlg.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        checkAppVer();
                    }
                });
                dlg.show();
            } else {
                checkAppVer();
            }
        }
    }

    /**
     * The device parameter depends on store_type: "android" for a Google store type, "tstore" for
     * a tstore one, and none for other types. The server's reply is delivered to
     * httpGetVersionHandler.
     */
    private void checkAppVer() {
        RetrofitModel httpModel = new RetrofitModel(_context);
        HALApplication app = (HALApplication)_context.getApplicationContext();
        Settings setting = app.getSettings();
        if(setting.store_type().indexOf("google") != -1) {
            httpModel.addParam("device", "android");
        } else if(setting.store_type().indexOf("tstore") != -1) {
            httpModel.addParam("device", "tstore");
        }
        httpModel.addParam("app_name", _packageName);
        httpModel.addParam("device_id", Functions.getWidevineId(_context));
        httpModel.addParam("device_name", Functions.getDevicesName(_context));
        httpModel.addParam("device_os_ver", Functions.getDevicesOsVersion(_context));
        httpModel.setResultHandler(httpGetVersionHandler);
        httpModel.callBackHttp("chk.app.ver");
    }

    public void setOnCheckedListener(OnCheckedListener callback) {
        _checkedListener = callback;
    }

    private void success() {
        _checkedListener.onPass();
    }
    private void fail() {
        _checkedListener.onStop();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the AppVersion.
     */
    public Handler httpGetVersionHandler= new Handler() {
        public void handleMessage(Message message) {
            JSONObject json = (JSONObject)message.obj;

            try {
                // A false result leaves the listener uncalled; a parse error ends with onStop.
                if(json.getBoolean("result")) {
                    JSONObject info = json.getJSONObject("info");

                    int newVersion = info.getInt("ver");
                    int type = info.getInt("type");
                    if(info.has("app_name2") && info.getString("app_name2") != null && !info.getString("app_name2").equals("")) {
                        _newPackageName = info.getString("app_name2");
                    }
                    // An update is offered only when the server version is strictly greater, e.g.
                    // installed 12 against server 13. Equal or older passes straight to onPass.
                    if(_curVersion < newVersion) {
                        Dialog alert;
                        // A forced update has no cancel: dismissing the dialog always leads to
                        // goUpdate, which ends in onStop.
                        if(type == NEED_UPDATE) {
                            String msg = _context.getString(R.string.app_ver_3);
                            alert = new AlertDialog(_context, msg, false);
                            alert.setOnDismissListener(new Dialog.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    goUpdate();
                                }
                            });
                            alert.show();
                        } else if(type == NOTIFY_UPDATE){
                            String msg = _context.getString(R.string.app_ver_4);
                            final AlertDialog alert2 = new AlertDialog(_context, msg, true);
                            alert2.setOnDismissListener(new Dialog.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // In the optional case, confirming goes to the store and ends
                                    // in onStop, while declining continues with onPass. Any type
                                    // other than 0 or 1 with a newer version calls neither.
                                    if(alert2.isOk()) {
                                        goUpdate();
                                    } else {
                                        success();
                                    }
                                }
                            });
                            alert2.show();
                        }
                    } else {
                        success();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                fail();
            }
        }
    };

    /**
     * Opens the store page and then always calls fail(), so the caller stops even after the store
     * has opened. On a tstore type, nothing opens unless one of the five listed store packages is
     * installed, but onStop still follows.
     */
    private void goUpdate() {
        if(_newPackageName != null) {
            _packageName = _newPackageName;
        }

        HALApplication app = (HALApplication)_context.getApplicationContext();
        Settings setting = app.getSettings();

        if(setting.store_type().indexOf("google") != -1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("market://details?id=" + _packageName));
            _context.startActivity(intent);
        } else if(setting.store_type().indexOf("tstore") != -1) {
            // For tstore, the configured store app ID is used unless the server supplied
            // app_name2, which wins.
            String appId = setting.onestore_app_id();
            if(_newPackageName != null) {
                appId = _newPackageName;
            }

            //원스토어 앱이 설치된 경우에만 이동
            if(getOnstore(_context, "com.skt.skaf.A000Z00040") || getOnstore(_context, "com.kt.olleh.storefront") || getOnstore(_context, "com.kt.olleh.istore") || getOnstore(_context, "com.lguplus.appstore") || getOnstore(_context, "android.lgt.appstore")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("onestore://common/product/" + appId));
                _context.startActivity(intent);
            }
        }
        fail();
    }

    public interface OnCheckedListener {
        void onPass();
        void onStop();
    }

    /**
     * Like Util.getOnstore, it matches by substring; here any exception is swallowed and reported
     * as false.
     */
    public boolean getOnstore(Context context, String appname) {
        boolean app_installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            int size = packages.size();
            for(int i = 0; i < size; ++i) {
                ApplicationInfo packageInfo = packages.get(i);
                String pName = packageInfo.packageName;
                if (pName.indexOf(appname) != -1) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return app_installed;
    }
}
