/*
 * Reads payment-store settings from the meta-data bundle in the app's own manifest. Each method
 * looks up its package's ApplicationInfo with GET_META_DATA and reads one string key. Every
 * failure is swallowed by a catch of Throwable, so a missing package, key or bundle simply yields
 * null. Only google_sku_list has a second source: when the manifest carries no meta-data at all,
 * it asks the HALApplication settings for the SKU list.
 */
package tordalix.app.libs.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import tordalix.app.libs.HALApplication;

public class PaymentSetting {
    public static String[] google_sku_list(Context context) {
        String store = "";
        String[] skulist = null;
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                // A missing key gives null here, and the indexOf on the next line then throws; the
                // catch turns that into a null result.
                store = ai.metaData.getString("google.sku.list");
                // The list is split only when it contains a comma. For example, "a,b" becomes
                // {"a","b"}, while a value with no comma leaves skulist null.
                if(store.indexOf(",")!=-1) {
                    String[] skulisttmp = store.split(",");
                    skulist = skulisttmp;
                }
            }
            else if(((HALApplication)context.getApplicationContext()).getSettings().store_type().indexOf("google")!=-1)
                skulist = ((HALApplication)context.getApplicationContext()).getSettings().google_sku_list();

        }
        catch (Throwable t)
        {

        }
        return skulist;
    }
    public static String google_iab_public_key(Context context) {
        String store = null;
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                store = ai.metaData.getString("google.iab.public.key");
            }
        }
        catch (Throwable t)
        {

        }
        return store;
    }

    public static String onestore_iab_public_key(Context context) {
        String store = null;
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                store = ai.metaData.getString("onestore.iab.public.key");
            }
        }
        catch (Throwable t)
        {

        }
        return store;
    }

    public static String onestore_app_id(Context context) {
        String store = null;
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                // Unlike the dotted keys above, this key uses underscores, so the manifest entry
                // must be spelled exactly this way.
                store = ai.metaData.getString("onestore_app_id");
            }
        }
        catch (Throwable t)
        {

        }
        return store;
    }
}
