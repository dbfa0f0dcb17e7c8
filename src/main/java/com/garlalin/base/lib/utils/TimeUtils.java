/*
 * Formats and compares yyyy-MM-dd day strings. The current day comes from the network date when
 * SettingUtils has one, otherwise from the clock at GMT+08. Every call builds its own
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.garlalin.base.lib.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 得到当前时间
     * @return
     */
    public static String getCurrentTime(){
        // Gives the date as yyyy-MM-dd at GMT+08, whatever the device's time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return formatter.format(new Date());
    }

    /**
     * True only when date1 is strictly later than date2. An empty date2 counts as true, and a
     * parse failure gives false. Parsing uses the device's default time zone, unlike
     * getCurrentTime.
     */
    public static boolean after(String dateString1, String dateString2){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1;
        // The empty check on dateString2 runs before any parsing, so an empty or null second date
        // returns true whatever dateString1 holds.
        if(TextUtils.isEmpty(dateString2)){
            return true;
        }
        try {
            date1 = formatter.parse(dateString1);
            Date date2 = formatter.parse(dateString2);
            // Date.after is strict, so the same day passed twice returns false.
            if (date1.after(date2)) {
                return true;
            }
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The network date when one is known, otherwise the date at GMT+08.
     */
    public static String getCurrentNetworkDate() {
        // TextUtils.isEmpty also treats null as empty, so a null network date falls back to the
        // GMT+08 clock day as well.
        String date = SettingUtils.getNetworkDate();
        return TextUtils.isEmpty(date) ? getCurrentTime() : date;
    }
}
