/*
 * Opens a click URL in a browser app chosen from the installed packages that can view web links.
 * Browser packages are listed by resolving a sample http view intent and filtered by keyword.
 * Launch tries each keyword in order, falls back to the first listed browser, and starts a view
 * intent for the URL.
 */
package com.zensatia.ads.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BrowserUtils {
    public static List<String> getAllBrowserPackages(Context context) {
        List<String> pkgs = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        Intent urlIntent = new Intent();
        urlIntent.setAction(Intent.ACTION_VIEW);
        urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        urlIntent.setData(Uri.parse("http://www.google.com"));
        // Flags of 0 apply no filtering, and a package with several matching activities appears
        // once per activity, so the list can hold duplicates.
        List<ResolveInfo> list = pm.queryIntentActivities(urlIntent, 0);
        if (list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                String pkg = resolveInfo.activityInfo.applicationInfo.packageName;
                pkgs.add(pkg);
            }
        }

        return pkgs;
    }

    public static String getTargetPackage(Context context, String keyword) {
        String targetPackage = null;
        List<String> pkgs = getAllBrowserPackages(context);
        if (pkgs.size() <= 0) {
            return null;
        }

        if (ObjectUtil.isEmpty(keyword)) {
            return pkgs.get(0);
        }

        for(String pkg : pkgs){
            if (ObjectUtil.isNotEmpty(keyword)) {
                // Only the package name is lowercased, so a keyword containing uppercase letters
                // never matches.
                if (pkg.toLowerCase().indexOf(keyword) >= 0) {
                    targetPackage = pkg;
                    break;
                }
            }
        }

        return targetPackage;
    }

    public static void launch(Context context, String clickUrl, String[] keywords) {

        String targetPackage = null;
        // Stops at the first keyword that yields a package, so array order sets priority.
        for(String keyword : keywords){
            targetPackage = getTargetPackage(context, keyword);
            if (ObjectUtil.isNotEmpty(targetPackage)) {
                break;
            }
        }

        if (ObjectUtil.isEmpty(targetPackage)) {
            targetPackage = getTargetPackage(context, null);
        }

        Intent intent = null;

        if (ObjectUtil.isNotEmpty(targetPackage)) {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null for a package without a launcher activity; a
            // plain intent with no component is then built, letting the system pick a handler.
            intent = pm.getLaunchIntentForPackage(targetPackage);
        }

        if (ObjectUtil.isEmpty(intent)) {
            intent = new Intent();
        }

        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(clickUrl));
        context.startActivity(intent);
    }
}
