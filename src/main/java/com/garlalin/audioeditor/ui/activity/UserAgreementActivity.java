/*
 * Shows one of three legal documents in a WebView, chosen by the integer type extra that start()
 * sets. initView reads the type, falling back to the private statement if it is missing, then
 * initWebView sets the title and the page and enables JavaScript, DOM storage, zoom and wide
 * viewport. A custom client keeps all link navigation inside the view.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;

//软件用户协议与隐私声明
public class UserAgreementActivity extends BaseActivity {

    /**
     * Values for the type extra; callers such as the splash screen pass one of them through
     * start().
     */
    public static final int TYPE_USER_AGREEMENT = 1;
    public static final int TYPE_PRIVATE_STATEMENT = 2;
    public static final int TYPE_VIP_AGREEMENT = 3;

    ImageView mBack;
    TextView mTitle;
    WebView mWebView;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_agreement;
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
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

        // A missing extra falls back to the private statement.
        type = getIntent().getIntExtra("type", TYPE_PRIVATE_STATEMENT);

        mBack.setVisibility(View.VISIBLE);
        initWebView();
    }

    /**
     * Maps the type to a title string and a page; any other value leaves the title unchanged and
     * loads an empty address.
     */
    private void initWebView() {
        String url = "";
        if (type == TYPE_USER_AGREEMENT) {
            mTitle.setText(R.string.use_agreement);
            url = "http://agreements.example/privacy/app/android/userAgreement/recorder_pan_user_agreement.html";
        } else if (type == TYPE_PRIVATE_STATEMENT) {
            mTitle.setText(R.string.private_statement);
            url = "http://agreements.example/privacy/app/android/privacy/privatestatement_dudio_mp3.html";
        } else if (type == TYPE_VIP_AGREEMENT) {
            mTitle.setText(R.string.vip_agreement);
            url = "http://agreements.example/privacy/app/android/vipAgreement/audio_editor_vip_agreement.html";
        }

        mWebView.loadUrl(url);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // 保持 webView 在同一个 client 中运行，而不是开启系统浏览器
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Handles every link by loading it into the same view and returning true to mark it as
     * handled.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
