/*
 * Shows the member state, a selectable list of products and a grid of benefits, and drives payment
 * through RxBus. The view model is asked for the products, and any List posted on the bus fills
 * the product adapter. openVip sends the checked product to getOrderInfo. An OrderInfoBean from
 * the bus becomes a WeChat pay request, and a successful PayResultEvent asks getVipInfo. A
 * MemberInfoBean then makes setVipState reread the stored user.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.bean.VipCenterBean;
import com.garlalin.audioeditor.ui.viewmodel.VipCenterViewModel;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.bean.OrderInfoBean;
import com.garlalin.base.lib.bean.UserInfoBean;
import com.garlalin.base.lib.bean.VipInfoBean;
import com.garlalin.base.lib.event.PayResultEvent;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心: the products, the member state and its benefits; an order is paid with WeChat pay.
 */
public class VipCenterActivity extends AbsLifecycleActivity<VipCenterViewModel> implements View.OnClickListener {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Text of the member state, rewritten by setVipState on open and on every MemberInfoBean.
     */
    private TextView mVipStates;
    /**
     * Holds the products and which one is checked; openVip reads the checked one from it.
     */
    private ProductAdapter mProductAdapter;

    public static void start(Context context) {
        IntentUtils.startActivity(context, VipCenterActivity.class);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_vip_center;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.titleName);
        mVipStates = findViewById(R.id.vipStates);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText(R.string.to_open_vip);
        findViewById(R.id.openVip).setOnClickListener(this);

        RecyclerView products = findViewById(R.id.recyclerview);
        mProductAdapter = new ProductAdapter();
        products.setLayoutManager(new LinearLayoutManager(this));
        products.setAdapter(mProductAdapter);
        // A click checks only the tapped product and unchecks all the others.
        mProductAdapter.setOnItemClickListener((adapter, view, position) -> mProductAdapter.check(position));

        // These ids differ only in case: recyclerview holds the products, recyclerView the
        // four-column grid of benefits.
        RecyclerView tips = findViewById(R.id.recyclerView);
        tips.setLayoutManager(new GridLayoutManager(this, 4));
        tips.setAdapter(new BaseQuickAdapter<VipCenterBean, BaseViewHolder>(R.layout.item_vip_tip, mViewModel.getVipTips()) {
            @Override
            protected void convert(BaseViewHolder helper, VipCenterBean item) {
                helper.setText(R.id.name, item.name).setImageResource(R.id.icon, item.icon);
            }
        });

        // The state is shown from the stored user before the product list is requested.
        setVipState();
        mViewModel.getVipList(this);
    }

    private void setVipState() {
        UserInfoBean userInfo = AppApplication.getUserInfoManager().getUserInfo();
        // No stored user shows as logged out, a VIP shows with the end time, and anyone else shows
        // as not a member.
        if (userInfo == null) {
            mVipStates.setText(R.string.unlogin);
        } else if (userInfo.isVip()) {
            mVipStates.setText(getString(R.string.is_vip, userInfo.vipendtime));
        } else {
            mVipStates.setText(R.string.not_buy_vip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.openVip:
                VipInfoBean product = mProductAdapter.getChecked();
                // With no checked product, for example before any list has arrived, a toast is
                // shown and no order is made.
                if (product == null) {
                    ToastUtils.showShort(this, R.string.get_data_fial);
                    return;
                }
                // presentprice is parsed as an int, the same figure the adapter shows divided by
                // 100; the product name is passed twice.
                mViewModel.getOrderInfo(this, product.productid, product.productname, product.productname,
                        Integer.parseInt(product.presentprice), AppApplication.getUserInfoManager().getLoginPlatform());
                break;
        }
    }

    /**
     * The product list; other lists on the bus are not products and are left alone.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onVipList(List list) {
        List<VipInfoBean> products = new ArrayList<>();
        // The subscriber receives any List posted on the bus, so only VipInfoBean items are kept;
        // a list with none of them leaves the adapter unchanged.
        for (Object item : list) {
            if (item instanceof VipInfoBean) {
                products.add((VipInfoBean) item);
            }
        }
        if (!products.isEmpty()) {
            // The first product starts checked, so getChecked returns it if openVip is pressed
            // without a choice.
            products.get(0).isChecked = true;
            mProductAdapter.setNewData(products);
        }
    }

    /**
     * Pays the order with WeChat; WeChat's answer reaches WXPayEntryActivity.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onOrderInfo(OrderInfoBean order) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        // Without WeChat installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(this, R.string.weixin_uninstall);
            return;
        }
        // Apart from the app id and the package value, every field of the request is copied from
        // the order unchanged.
        PayReq req = new PayReq();
        req.appId = WECHAT_APP_ID;
        req.partnerId = order.mch_id;
        req.prepayId = order.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = order.nonce_str;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        api.sendReq(req);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Only a successful payment reloads the member info; a failure leaves the screen as it
        // was.
        if (event.isSuccess) {
            mViewModel.getVipInfo(this);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onMemberInfo(MemberInfoBean bean) {
        // The event's content is not read; the state is rebuilt from the user info manager.
        setVipState();
    }

    private static class ProductAdapter extends BaseQuickAdapter<VipInfoBean, BaseViewHolder> {

        ProductAdapter() {
            super(R.layout.item_vip_product, null);
        }

        /**
         * Exactly one item ends up checked, the one at position; every row is redrawn because the
         * previously checked row can be anywhere.
         */
        void check(int position) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).isChecked = i == position;
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the first checked product, or null when the list is empty or nothing is checked.
         */
        VipInfoBean getChecked() {
            for (VipInfoBean bean : mData) {
                if (bean.isChecked) {
                    return bean;
                }
            }
            return null;
        }

        @Override
        protected void convert(BaseViewHolder helper, VipInfoBean item) {
            helper.setText(R.id.name, item.productname)
                    .setText(R.id.size, String.format("¥%.2f", Integer.parseInt(item.presentprice) / 100f));
            helper.itemView.setSelected(item.isChecked);
            // Both the selected state and the background follow isChecked, so a reused row never
            // keeps an old highlight.
            helper.itemView.setBackgroundResource(item.isChecked ? R.drawable.shape_format_checked : R.drawable.shape_format_normal);
        }
    }
}
