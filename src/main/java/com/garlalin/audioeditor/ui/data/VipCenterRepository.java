/*
 * Wraps three member-center network calls (membership lookup, order creation and product listing),
 * each run through HttpRequestManager with an RxJava Observer. Every call registers its Disposable
 * with the base repository, shows a WaitDialog on subscribe and dismisses it in onError or
 * onComplete, so the dialog stays up until the stream ends. Results are not returned; they are
 * posted on the default RxBus as a MemberInfoBean, the order data object, or a list of
 * VipInfoBean. Membership and product responses are decrypted with Decrypt before posting.
 */
package com.garlalin.audioeditor.ui.data;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.bean.MemberRequest;
import com.garlalin.base.lib.bean.OrderInfoRequestBean;
import com.garlalin.base.lib.bean.OrderInfoRespones;
import com.garlalin.base.lib.bean.VipInfoBean;
import com.garlalin.base.lib.encrypt.ResponseBean;
import com.garlalin.base.lib.encrypt.sign.Decrypt;
import com.garlalin.base.lib.retrofit.HttpRequestManager;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.ChannelUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

public class VipCenterRepository extends AbsRepository {
    public void getVipInfo(AppCompatActivity context){
        String userId = AppApplication.getUserInfoManager().getUserId();
        String unionid = AppApplication.getUserInfoManager().getOpenId();

        // Without an open id the lookup is skipped silently: no dialog, no toast, no post.
        if (TextUtils.isEmpty(unionid)) {
            return;
        }
        String platform = AppApplication.getUserInfoManager().getLoginPlatform();
        // Integer.parseInt throws NumberFormatException when the stored platform is null or not
        // numeric, and this happens before any request is made; userId is passed on unchecked.
        MemberRequest request = new MemberRequest(AppUtils.getAppName(), AppUtils.getPackageName(), unionid, Integer.parseInt(platform), userId,0);
        HttpRequestManager.getVipInfo(request, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(context, R.string.paying);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                if (responseBean.data != null){
                    MemberInfoBean memberInfoBean = Decrypt.decryptByLocalKey(responseBean, MemberInfoBean.class);
                    if (memberInfoBean != null) {
                        // The decrypted info is flagged to show a payment-success state, then
                        // stored in the user manager before it is posted on the bus.
                        memberInfoBean.isShowPaySuccess = true;
                        AppApplication.getUserInfoManager().setVipInfo(memberInfoBean);
                        RxBus.getDefault().post(memberInfoBean);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors here only close the dialog; unlike the other two calls, no toast appears.
                WaitDialog.dismiss();
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    public void getOrderInfo(AppCompatActivity context,String productId,String productName,String price,  int type, String payType){
        String userId = AppApplication.getUserInfoManager().getUserId();
        String openId = AppApplication.getUserInfoManager().getOpenId();
        // Both ids are required here, whereas getVipInfo checks only the open id; if either is
        // missing, a login prompt is shown and nothing is sent.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openId)) {
            ToastUtils.showLong(context, R.string.login_firist);
            return;
        }
        OrderInfoRequestBean orderInfoRequestBean = new OrderInfoRequestBean(userId, openId, productId, productName, price, type, payType);
        HttpRequestManager.getOrderInfo(orderInfoRequestBean, new Observer<OrderInfoRespones>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(context, R.string.get_order);
            }

            @Override
            public void onNext(OrderInfoRespones orderInfoRespones) {
                if (orderInfoRespones.data != null){
                    // type is forced to 0 on the returned order data before it is posted.
                    orderInfoRespones.data.type = 0;
                    RxBus.getDefault().post(orderInfoRespones.data);
                    LogerUtils.d(orderInfoRespones.data.toString());
                }else {
                    // A response without data shows the failure toast but leaves the dialog for
                    // onComplete to close.
                    ToastUtils.showLong(context, R.string.get_order_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(context, R.string.get_order_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    public void getProductInfo(AppCompatActivity context){
        HttpRequestManager.getProductList(AppUtils.getAppName(), AppUtils.getPackageName(),  ChannelUtils.getChannel(),AppUtils.getVersionCode(AppApplication.getInstance()),AppUtils.getVersionName(AppApplication.getInstance()), new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(context, R.string.get_data);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // The anonymous TypeToken subclass keeps the generic List<VipInfoBean> type at
                // runtime, which erasure would otherwise lose, so decryptList gets the element
                // type.
                Type listType = new TypeToken<List<VipInfoBean>>() {
                }.getType();
                List vipInfoBeans = Decrypt.decryptList(responseBean, listType);
                // A null result posts nothing and shows no toast; the list is posted as a raw
                // List.
                if (vipInfoBeans != null){
                    RxBus.getDefault().post(vipInfoBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showLong(context, R.string.get_data_fial);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }
}
