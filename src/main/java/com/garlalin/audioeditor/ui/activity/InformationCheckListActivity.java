/*
 * Shows one of two list pages on the agreement screen, chosen by an int extra. start puts the type
 * into the Intent. initView reads the type back after the parent's initView, then sets the title
 * and loads the matching page.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlalin.audioeditor.R;

//个人信息收集清单与第三方信息共享清单
public class InformationCheckListActivity extends UserAgreementActivity {

    /**
     * The settings row types that open this screen; each picks the title and the page.
     */
    public static final int TYPE_PERSONAL_INFORMATION_LIST = 10;
    public static final int TYPE_OTHER_INFORMATION_SHARE = 11;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InformationCheckListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The web page is set up as for the agreements, then shows the list of the type.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A missing extra, or any type other than TYPE_OTHER_INFORMATION_SHARE, shows the personal
        // information list.
        if (getIntent().getIntExtra("type", TYPE_PERSONAL_INFORMATION_LIST) == TYPE_OTHER_INFORMATION_SHARE) {
            mTitle.setText(R.string.other_information_share);
            mWebView.loadUrl("http://agreements.example/privacy/app/android/informationShare/audio_editor_information_share.html");
        } else {
            mTitle.setText(R.string.personal_information_list);
            mWebView.loadUrl("http://agreements.example/privacy/app/android/informationList/audio_editor_information_list.html");
        }
    }
}
