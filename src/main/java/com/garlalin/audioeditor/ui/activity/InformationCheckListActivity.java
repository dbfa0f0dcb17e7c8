package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;

//个人信息收集清单与第三方信息共享清单
public class InformationCheckListActivity extends BaseActivity {

    /**
     * The settings row types that open this screen; each picks the title and the page.
     */
    public static final int TYPE_PERSONAL_INFORMATION_LIST = 10;
    public static final int TYPE_OTHER_INFORMATION_SHARE = 11;

    ImageView mBack;
    TextView mTitle;
    WebView mWebView;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_agreement;
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InformationCheckListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.titleName);
        mWebView = findViewById(R.id.webView);
        mBack.setOnClickListener(v -> finish());
        mBack.setVisibility(View.VISIBLE);

        String url;
        if (getIntent().getIntExtra("type", TYPE_PERSONAL_INFORMATION_LIST) == TYPE_OTHER_INFORMATION_SHARE) {
            mTitle.setText(R.string.other_information_share);
            url = "http://agreements.example/privacy/app/android/informationShare/audio_editor_information_share.html";
        } else {
            mTitle.setText(R.string.personal_information_list);
            url = "http://agreements.example/privacy/app/android/informationList/audio_editor_information_list.html";
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }
}
