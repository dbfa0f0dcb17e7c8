/*
 * Converts between colon-separated time strings, seconds and milliseconds, adding to the base
 * library's TimeUtils.
 */
package com.garlalin.audioeditor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils extends com.garlalin.base.lib.utils.TimeUtils {

    /**
     * 将特定格式的时间戳转换成毫秒数
     * @param timeStr   00:00:10
     * @return
     */
    public static long getMsFromTime(String timeStr){
        if(!TextUtils.isEmpty(timeStr)){
            // Parts are read as hours, minutes and seconds from the right: 1:30 gives 90000 and
            // 00:00:10 gives 10000. More than three parts or an empty string give 0, and a
            // non-numeric part makes parseLong throw.
            String[] times=timeStr.split(":");
            if(times !=null && times.length>0){
                if(times.length==1){
                    return Long.parseLong(times[0])*1000;
                }else if(times.length==2){
                    return Long.parseLong(times[0])*60*1000 +
                            Long.parseLong(times[1])*1000;
                }else if(times.length==3){
                    return Long.parseLong(times[0])*3600*1000 +
                            Long.parseLong(times[1])*60*1000 +
                            Long.parseLong(times[2])*1000;
                }
            }
        }
        return 0;
    }

    public static String formatTimeForS(int time) {
        int seconds = time % 60; //秒
        int mintue = time / 60 % 60;
        int hour = time / 3600;
        String text;
        // The hour field appears only when needed: 3725 gives 01:02:05 but 125 gives 02:05.
        if (hour > 0) {
            text = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, mintue, seconds);
        } else {
            text = String.format(Locale.getDefault(), "%02d:%02d", mintue, seconds);
        }
        return text;
    }

        /**  
       * 将秒数格式化为 时:分:秒  
       *   
       * @param time  
       *            秒数  
       * @return 时长字符串  
       */    
    public static String formatTime(int time) {  // 03:03:10
     int seconds = time % 60; //秒
     int mintue = time / 60 % 60;
     int hour = time / 3600;

        String text;

        // Always three fields, so 125 gives 00:02:05.
        text = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, mintue, seconds);
        return text;

    }

    public static String formatTimeRorLong(long duration) {
        // Milliseconds are truncated to whole seconds: 125999 gives 125, then 00:02:05.
        int time = (int) (duration / 1000);

        return formatTime(time);
    }  
    

}
