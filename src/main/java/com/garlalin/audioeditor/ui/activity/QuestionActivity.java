/*
 * Shows a static help screen built from the question layout, with a title and a back button that
 * closes it. start launches it with a plain intent and no extras.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.base.lib.ui.activity.BaseActivity;

public class QuestionActivity extends BaseActivity {


    ImageView mBack;
    TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context mContext){
        mContext.startActivity(new Intent(mContext,QuestionActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        // The back arrow only finishes the activity; nothing else is saved or passed back.
        mBack.setOnClickListener(view -> finish());

        // 显示隐藏
        mBack.setVisibility(View.VISIBLE);
        // The title is set here from a string resource, not from the layout.
        mTitle.setText(R.string.question);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_question;
    }
}
