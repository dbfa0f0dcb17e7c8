package com.garlalin.audioeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.garlalin.base.lib.utils.LogerUtils;

import java.util.Locale;

public class AppMarketUtils {

    private static final String PKG_MK_OPPO = "com.oppo.market";

    private static final String PKG_MK_HEYTAP = "com.heytap.market";


    private static final String COMMENT_DEEPLINK_PREFIX = "oaps://mk/developer/comment?pkg=";

    /**
     * Minimum store versionCode needed for the oaps comment deep link; getVersionCode returns -1
     * for a store that is not installed, which always fails this check.
     */
    private static final int SUPPORT_MK_VERSION = 84000;


    /**
     * @param context 活动上下文
     * @param packageName 需要跳转的包名
     */
    public static void openAppMarket(Context context, String packageName) {

        try {

            // Locale.ROOT keeps lowercasing independent of the device language, so the equals
            // checks below match the brand names as written.
            String brandInfo = Build.BRAND.toLowerCase(Locale.ROOT);
            if (brandInfo.equals("xiaomi") || brandInfo.equals("redmi")) {

                LogerUtils.d("跳转到小米应用商店==================================");

                // A Context that is not an Activity throws ClassCastException here, which the
                // outer catch logs, and no store opens.
                jumpToXiaomiComment((Activity) context);
            } else if (brandInfo.equals("huawei")) {

                LogerUtils.d("跳转到华为应用商店==================================");

                jumpToHuaWeiMarket((Activity) context);
            } else if (brandInfo.equals("honor")) {

                LogerUtils.d("跳转到荣耀应用商店==================================");

                jumpToHonorMarket((Activity) context);
            } else if (brandInfo.equals("vivo")) {

                LogerUtils.d("跳转到vivo应用商店==================================");

                toVivoMarket(context, packageName);
            } else if (brandInfo.equals("oppo") || brandInfo.equals("oneplus") || brandInfo.equals("realme")) {

                LogerUtils.d("跳转到oppo应用商店==================================");

                jumpToOppoComment((Activity) context);
            } else {

                LogerUtils.d("跳转到系统应用商店==================================");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("market://details?id=" + packageName);
                intent.setData(uri);
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {

            e.printStackTrace();

            LogerUtils.d("手机无应用商店==================================");
        }
    }

    /**
     * 跳转荣耀应用商店
     * @param activity 活动上下文
     * @return 跳转标记
     */
    private static boolean jumpToHonorMarket(Activity activity) {

        try {

            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转华为应用商店
     * @param activity 活动上下文
     * @return 跳转标记
     */
    private static boolean jumpToHuaWeiMarket(Activity activity) {

        try {

            // Targets the Huawei store directly by action and package, passing the app's package
            // name in the APP_PACKAGENAME extra.
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", activity.getPackageName());
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转小米应用商店评分
     * @param activity 活动上下文
     * @return 跳转标记
     */
    private static boolean jumpToXiaomiComment(Activity activity) {

        try {

            String target = activity.getPackageName();

            Uri uri = Uri.parse("market://details/detailmini?id=" + target);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.xiaomi.market");
            goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity checks whether the Xiaomi store can handle the intent; if not, the
            // web detail page is opened with whatever app handles https links.
            if (goToMarket.resolveActivity(activity.getPackageManager()) != null) { //已安装商店App

                activity.startActivity(goToMarket);

                return true;
            } else {

                String url = "https://app.mi.com/details?id=" + target;
                uri = Uri.parse(url);

                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(goToMarket);

                return true;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转oppo应用商店评价页面
     */
    private static boolean jumpToOppoComment(Activity activity) {
        String deepLink = COMMENT_DEEPLINK_PREFIX + activity.getPackageName();

        // The HeyTap store package is tried first and the OPPO market second; if neither reaches
        // SUPPORT_MK_VERSION, false is returned and nothing opens.
        long got = getVersionCode(activity, PKG_MK_HEYTAP);
        if (got >= SUPPORT_MK_VERSION) {

            return jumpApp(activity, Uri.parse(deepLink), PKG_MK_HEYTAP);
        }

        got = getVersionCode(activity, PKG_MK_OPPO);

        if (got >= SUPPORT_MK_VERSION) {

            return jumpApp(activity, Uri.parse(deepLink), PKG_MK_OPPO);
        }

        return false;
    }

    /**
     * 启动应用商店
     */
    private static boolean jumpApp(Activity activity, Uri uri, String pkg) {
        try {
            Intent appIntent = new Intent();
            appIntent.setAction(Intent.ACTION_VIEW);
            appIntent.addCategory(Intent.CATEGORY_DEFAULT);
            appIntent.setPackage(pkg);
            appIntent.setData(uri);
            // Started with request code 100, so any result is delivered to the calling activity's
            // onActivityResult.
            activity.startActivityForResult(appIntent, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取指定包名的VersionCode
     */
    private static long getVersionCode(Activity activity, String pkName) {
        long longVersionCode = -1;
        try {
            PackageInfo info = activity
                    .getPackageManager()
                    .getPackageInfo(pkName,
                            PackageManager.GET_META_DATA);
            if (info != null) {
                // getLongVersionCode exists only from API 28 (P); older devices read the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    longVersionCode = info.getLongVersionCode();
                } else {
                    longVersionCode = info.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is not installed, leaving the result at -1.
            e.printStackTrace();
        }
        return longVersionCode;
    }


    /**
     * 调转VIVO应用商店
     * @param context 上下文
     * @param packageName 包名
     */
    private static void toVivoMarket(Context context, String packageName) {

        Uri uri;
        try {

            uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage restricts the intent to the vivo store; if that package is absent,
            // startActivity throws and the exception is only logged.
            intent.setPackage("com.bbk.appstore");

            context.startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
