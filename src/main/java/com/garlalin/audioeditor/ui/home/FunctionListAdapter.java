/*
 * Binds each FunctionBean to one row view: BaseQuickAdapter inflates the layout id given to the
 * constructor and calls convert for each item it shows, which copies the bean's functionName into
 * the text view and its icon resource id into the image view.
 */
package com.garlalin.audioeditor.ui.home;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.FunctionBean;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FunctionListAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {
    private int itemW;
    public FunctionListAdapter(int layoutResId, @Nullable List<FunctionBean> data) {
        super(layoutResId, data);
        ScreenUtils.getScreenWidth(AppApplication.getInstance());
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionBean item) {

        // The item layout must contain a TextView with id name and an ImageView with id icon,
        // since both views are looked up and filled for every row.
        TextView name = helper.getView(R.id.name);
        ImageView iconView = helper.getView(R.id.icon);
        name.setText(item.functionName);
        iconView.setImageResource(item.icon);
    }
}
