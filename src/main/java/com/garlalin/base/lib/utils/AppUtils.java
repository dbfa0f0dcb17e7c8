/*
 * Reads the app's label, package name and version from the PackageManager. Starts other apps
 * through ACTION_VIEW intents that carry FLAG_ACTIVITY_NEW_TASK, so even the application context
 * can launch them. shake picks the vibrator API that suits the platform level. Only joinQQGroup
 * turns a missing target app into a toast and a false result.
 */
package com.garlalin.base.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.garlalin.base.lib.R;
import com.garlalin.base.lib.app.BaseApplication;

/**
 * The app's name and version, and the intents it hands to other apps.
 */
public class AppUtils {

    public static String getAppName() {
        BaseApplication app = BaseApplication.getInstance();
        // loadLabel gives the label the launcher shows; toString turns it into plain text.
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String getPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }

    /**
     * The package asked for is this app's own. A NameNotFoundException is rethrown unchecked, so
     * the version getters need no try.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Opens the QQ group of that key in QQ; without QQ it tells the user.
     *
     * @return true when QQ took the request
     */
    public static boolean joinQQGroup(Context context, String key) {
        // The group key is appended as the last value of the address carried inside the outer URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com"
                + "%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(context, R.string.qq_not_installed);
            return false;
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing is caught here, so when no app handles the url an ActivityNotFoundException
        // reaches the caller.
        context.startActivity(intent);
    }

    public static void shake(long millis) {
        Vibrator vibrator = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator service the call does nothing.
        if (vibrator == null) {
            return;
        }
        // VibrationEffect exists from Android 8.0 on; older levels use the plain millisecond
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
