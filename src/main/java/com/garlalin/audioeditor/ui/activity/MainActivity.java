/*
 * Hosts the app's three tab pages and asks for a second back press before it closes. The base tab
 * activity gets its pages from getFragments. A second after creation, onCreate posts the member
 * tip dialog. A back press within 1200 ms of the one before finishes the activity. Any other back
 * press shows a toast and records the time.
 */
package com.garlalin.audioeditor.ui.activity;

import android.os.Bundle;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.ui.fragment.AudioListFragment;
import com.garlalin.audioeditor.ui.fragment.HomeFragment;
import com.garlalin.audioeditor.ui.fragment.SettingFragment;
import com.garlalin.audioeditor.utils.MemberCarDueUtils;
import com.garlalin.base.lib.ui.activity.BaseTabActivity;
import com.garlalin.base.lib.ui.fragment.BaseFragment;
import com.garlalin.base.lib.utils.HandlerUtils;
import com.garlalin.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseTabActivity {
    
    //双击退出需要
    private long time = 0;

    @Override
    public List<BaseFragment> getFragments() {
        // A new list with new fragment instances is built on each call, in the order home, audio
        // list, settings.
        List<BaseFragment> list = new ArrayList<>();
        list.add(HomeFragment.newInstance());
        list.add(AudioListFragment.newInstance());
        list.add(SettingFragment.newInstance());
        return list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The try only covers posting the task, so an exception thrown inside the dialog call,
            // a second later, is not caught here.
            HandlerUtils.postDelayed(()->{
                MemberCarDueUtils.showTipVipDialog(mContext);
            },1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Since time starts at 0, the first press always shows the toast. For example, a press at
        // T sets time to T; a press at T+800 finishes; a press at T+1500 shows the toast again and
        // resets time.
        if(currentTimeMillis - time>1200){
            ToastUtils.showShort(this,getString(R.string.exit));
            time = currentTimeMillis;
            return;
        }
        finish();
    }
}
