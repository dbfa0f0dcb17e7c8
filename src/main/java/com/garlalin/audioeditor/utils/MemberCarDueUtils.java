/*
 * Decides whether to open TipVipEndActivity with an expired or expiring membership message for the
 * user held by the application's user manager. It reads the stored tip count, the network date
 * with the local clock as fallback, and the user's vip end time, then picks one of the two
 * messages.
 */
package com.garlalin.audioeditor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ui.activity.TipVipEndActivity;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.SettingUtils;

/**
 * 会员到期提醒工具类
 */
public class MemberCarDueUtils {

    public static void showTipVipDialog(Context context) {
        UserInfoBean userInfoBean = AppApplication.getUserInfoManager().getUserInfo();
        if (userInfoBean == null) {
            return;
        }
        String vipBeginTime = userInfoBean.vipstarttime;
        if (TextUtils.isEmpty(vipBeginTime)) {
            // 开始时间为空，表示不是会员
            return;
        }
        // 检测会员是否到期，如果不到期判断是否应该提示即将到期，如果到期直接提示到期
        int showVipTipDialogCount = SettingUtils.getShowVipTipDialogCount();
        // Any positive stored count suppresses the check entirely; this method reads that count
        // but does not change it.
        if (showVipTipDialogCount > 0) {
            return;
        }
        String currentDate = SettingUtils.getNetworkDate();
        LogerUtils.d("audiodev","currentDate=============================="+currentDate);
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = TimeUtils.getCurrentTime();
        }
        // A current date equal to vipendtime takes the expired branch, and that message only shows
        // while DateUtils.dateDiff(current, end) is under 20.
        if (TimeUtils.after(currentDate, userInfoBean.vipendtime) ||
                TextUtils.equals(currentDate, userInfoBean.vipendtime)) {
            // 是否到期
            int dateOffset = DateUtils.dateDiff(currentDate, userInfoBean.vipendtime);
            if (dateOffset < 20) {
                TipVipEndActivity.start(context, AppApplication.getInstance().getString(R.string.tip_vip_already_end, userInfoBean.vipendtime));
            }
        }else{
            //快到期提醒
            int dueDays=DateUtils.dateDiff(userInfoBean.vipendtime,currentDate);
            LogerUtils.d("audiodev","==============================会员还剩"+dueDays+"天");
            // Only a dueDays value from 0 through 5 shows the warning; the number is passed as
            // text into tip_vip_soon_end.
            if(dueDays>=0 && dueDays<=5){
                String dueTips=context.getString(R.string.tip_vip_soon_end,String.valueOf(dueDays));
                TipVipEndActivity.start(context,dueTips);
            }
        }
    }
}
