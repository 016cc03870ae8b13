/*
 * Utility helpers for the ad code, all static and stateless apart from the banner flag read from
 * the ad controller singleton. They cover dp-to-pixel conversion, a 12-digit local timestamp and a
 * date comparison built on it, package and process lookups through PackageManager and
 * ActivityManager, two-digit string parsing, and an input filter for Korean and alphanumeric text.
 */
package tordalix.app.ads.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;

import tordalix.app.ads.HandaAdController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Util {
    /**
     * Returns the controller singleton's bBannerInterval flag unchanged; the if/else adds no
     * logic.
     */
    public static boolean isCheckValidBannerWaitTime() {
        if (HandaAdController.getInstance().bBannerInterval) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scales dp by the display density, and the int cast truncates rather than rounds, e.g. 10 dp
     * at density 2.625 gives 26.25, returned as 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * The result is always 12 digits in the default time zone: year at 0–4, month at 4–6, day at
     * 6–8, hour at 8–10 and minute at 10–12; dateComparison slices it at exactly these offsets.
     */
    public static String currentAlarmDate() {
        // 년도+월+일+시+분 12자리
        //현재시간가져오기
        long currentTime = System.currentTimeMillis();
        // 날자 형식 지정해주기
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        return dateFormat.format(new Date(currentTime));
    }


    /**
     * Matches by substring, not equality, so a short name matches every installed package that
     * contains it; it returns at the first hit and gives false for an empty list.
     */
    public static boolean getOnstore(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        int size = packages.size();

        for(int i = 0; i < size; ++i) {
            ApplicationInfo packageInfo = (ApplicationInfo)packages.get(i);
            String pName = packageInfo.packageName;
            if (pName.indexOf(packagename) != -1) {
                return true;
            }
        }

        return false;
    }


    /**
     * Takes a one-based month and returns true when the given date is today or later. Both
     * Calendars keep the time of day from getInstance, and secondCal is created after firstCal, so
     * the same date compares as less or equal and yields true.
     */
    public static boolean dateComparison(int year,int month,int day){

        //현재 날짜
        String currentYear=Util.currentAlarmDate().substring(0,4);
        String currentMonth=Util.currentAlarmDate().substring(4,6);
        String currentDay=Util.currentAlarmDate().substring(6,8);
        String currentHour=Util.currentAlarmDate().substring(8,10);
        String currentMinute=Util.currentAlarmDate().substring(10,12);

        Calendar firstCal = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1 here and for the argument below.
        firstCal.set(Integer.valueOf(currentYear),Integer.valueOf(currentMonth)-1,Integer.valueOf(currentDay));

        Calendar secondCal = Calendar.getInstance();
        secondCal.set(year, month-1, day);

        //second date is greater or equal
        if(firstCal.getTimeInMillis() <= secondCal.getTimeInMillis()){
            return true;
        }
        //first date is greater than second
        else{
            return false;
        }
    }

    /**
     * Exact package lookup, unlike getOnstore; a NameNotFoundException is the only way to get
     * false.
     */
    public static boolean isAppInstalled(Context context, String appname) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(appname, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns -1 when the app's own package cannot be resolved, so callers must treat -1 as
     * unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo;
        int availableVersionCode;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            availableVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            availableVersionCode = -1;
        }

        return availableVersionCode;
    }

    public static String getPackageName(Context context) {
        PackageManager pk = context.getPackageManager();
        String pkName = context.getPackageName();

        return pkName;
    }

    /**
     * Parses a two-digit field, dropping a leading zero: "07" gives 7 and "12" gives 12. With a
     * leading zero only the second character is read, so "012" gives 1; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static int getpad(String sub_str)
    {
        int rst = 0;

        if(sub_str.substring(0,1).equals("0"))
        {
            rst = Integer.valueOf(sub_str.substring(1,2));
        }
        else
        {
            rst = Integer.valueOf(sub_str);
        }

        return rst;
    }


    @SuppressWarnings("deprecation")
    public static boolean isRunningProcess(Context context, String app_name) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo appInfo : procList) {
            // Requires an exact process-name match and foreground importance; a matching
            // background process still yields false.
            if(appInfo.processName.equals(app_name) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Returning null keeps the typed text and "" discards it. The whole inserted chunk is tested,
     * so one character outside ASCII letters, digits, Hangul jamo or syllables drops the entire
     * paste. The pattern is compiled again on every call.
     */
    public static InputFilter filterAlphaNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern
                    .compile("^[a-zA-Z0-9ㄱ-ㅣ가-힣]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Compares the fully qualified class name with the top activity of the most recent task; a
     * null class gives false without querying ActivityManager.
     */
    public static boolean isForegroundActivity(Context context, Class<?> activity) {
        boolean isForeground;
        if (activity == null) {
            isForeground = false;
        } else {
            final String className = activity.getName();

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentNames = activityManager.getRunningTasks(1).get(0).topActivity;

            isForeground = className.equals(componentNames.getClassName());
        }
        return isForeground;
    }
}
