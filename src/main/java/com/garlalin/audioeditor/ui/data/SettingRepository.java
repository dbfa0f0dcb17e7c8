/*
 * Supplies the settings menu as SettingItemBean entries, each pairing a TYPE_ code from this class
 * with a drawable and a resolved title, so callers can match a tapped item by its type.
 */
package com.garlalin.audioeditor.ui.data;

import android.content.Context;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.SettingItemBean;
import com.garlalin.base.lib.base.AbsRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SettingRepository
 * @Description 设置仓库
 */
public class SettingRepository extends AbsRepository {

    public static final int TYPE_ADD_QQ_GROUP = 1;
    public static final int TYPE_TO_SCORE = 2;
    public static final int TYPE_UPDATA = 3;
    public static final int TYPE_ABOUT = 4;
    public static final int TYPE_PERSONAL_INFORMATION_LIST = 10;
    public static final int TYPE_OTHER_INFORMATION_SHARE = 11;

    /**
     * Returns a new list of five items on every call; TYPE_ABOUT comes last, after codes 10 and
     * 11, so list position does not follow type value and items are found by type.
     */
    public List<SettingItemBean> getSettingList() {
        List<SettingItemBean> list = new ArrayList<>();
        Context context = AppApplication.getInstance();
        list.add(new SettingItemBean(TYPE_ADD_QQ_GROUP, R.drawable.icon_add_qq, context.getString(R.string.add_qq_group)));
        list.add(new SettingItemBean(TYPE_TO_SCORE, R.drawable.icon_discuss_bg, context.getString(R.string.to_scroe)));
        list.add(new SettingItemBean(TYPE_PERSONAL_INFORMATION_LIST, R.drawable.icon_setting_personal, context.getString(R.string.personal_information_list)));
        list.add(new SettingItemBean(TYPE_OTHER_INFORMATION_SHARE, R.drawable.icon_setting_share_list, context.getString(R.string.other_information_share)));
        list.add(new SettingItemBean(TYPE_ABOUT, R.drawable.icon_about, context.getString(R.string.about)));
        return list;
    }

}
