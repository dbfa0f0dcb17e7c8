/*
 * Reads and writes flags and counters in one private SharedPreferences file, looked up again
 * through the application on each call. Writes use apply, so a later read sees them at once while
 * they reach disk in the background. Counters go up by reading the stored value and writing it
 * back plus one.
 */
package com.garlalin.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlalin.base.lib.app.BaseApplication;

/**
 * The app's saved settings. A value read and written under differently spelled methods is kept
 * under one key.
 */
public class SettingUtils {

    /**
     * Name of the preferences file that holds every key below.
     */
    private static final String NAME = "setting";
    private static final String KEY_AGREE_PRIVATE = "agree_private";
    private static final String KEY_SHOW_AGREEMENT = "show_agreement";
    private static final String KEY_USE_COUNT = "use_count";
    private static final String KEY_SHOW_VIP_TIP_DIALOG_COUNT = "show_vip_tip_dialog_count";
    private static final String KEY_SHOWED_DISCUSS = "showed_discuss";
    private static final String KEY_START_PLAY_MUSIC_COUNT = "start_play_music_count";
    private static final String KEY_NETWORK_DATE = "network_date";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The agreement is asked for until the user has agreed to it.
     */
    public static boolean needShowUserAgreementDialog(Context context) {
        return !getAgreePrivate();
    }

    public static boolean getAgreePrivate() {
        // Defaults to false, so a fresh install shows the agreement dialog.
        return sp().getBoolean(KEY_AGREE_PRIVATE, false);
    }

    public static void setAgreePrivate(boolean agree) {
        sp().edit().putBoolean(KEY_AGREE_PRIVATE, agree).apply();
    }

    public static boolean getShowAgreemetn() {
        // Defaults to true until setShowAgreement(false) is stored.
        return sp().getBoolean(KEY_SHOW_AGREEMENT, true);
    }

    public static void setShowAgreement(boolean show) {
        sp().edit().putBoolean(KEY_SHOW_AGREEMENT, show).apply();
    }

    public static int getUseCount() {
        return sp().getInt(KEY_USE_COUNT, 0);
    }

    public static void addUseCount() {
        // Example: a stored 4 becomes 5, and with nothing stored the result is 1.
        sp().edit().putInt(KEY_USE_COUNT, getUseCount() + 1).apply();
    }

    public static void cleanUseCount() {
        // Writes 0 rather than removing the key; either way a read returns 0.
        sp().edit().putInt(KEY_USE_COUNT, 0).apply();
    }

    public static int getShowVipTipDialogCount() {
        return sp().getInt(KEY_SHOW_VIP_TIP_DIALOG_COUNT, 0);
    }

    public static void addShowVipTipDialogCount() {
        sp().edit().putInt(KEY_SHOW_VIP_TIP_DIALOG_COUNT, getShowVipTipDialogCount() + 1).apply();
    }

    public static boolean getIsShowedDiscuss() {
        // false until setIsShowDiscuss(true) is stored.
        return sp().getBoolean(KEY_SHOWED_DISCUSS, false);
    }

    public static void setIsShowDiscuss(boolean showed) {
        sp().edit().putBoolean(KEY_SHOWED_DISCUSS, showed).apply();
    }

    public static int getStartPlayMusicCount() {
        return sp().getInt(KEY_START_PLAY_MUSIC_COUNT, 0);
    }

    public static void setStartPlayMusicCount() {
        // Raises the stored count by one, the same way addUseCount does.
        sp().edit().putInt(KEY_START_PLAY_MUSIC_COUNT, getStartPlayMusicCount() + 1).apply();
    }

    /**
     * The date last read from the network, yyyy-MM-dd, or empty when none is known.
     */
    public static String getNetworkDate() {
        return sp().getString(KEY_NETWORK_DATE, "");
    }
}
