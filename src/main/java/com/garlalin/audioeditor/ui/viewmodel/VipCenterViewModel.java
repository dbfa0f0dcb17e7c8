/*
 * Backs the membership screen. getVipInfo, getVipList and getOrderInfo each pass an activity to
 * VipCenterRepository and return nothing. getVipTips builds the list of benefits locally from
 * fixed text and an icon resource.
 */
package com.garlalin.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.bean.VipCenterBean;
import com.garlalin.audioeditor.ui.data.VipCenterRepository;
import com.garlalin.base.lib.base.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

public class VipCenterViewModel extends AbsViewModel<VipCenterRepository> {
    public VipCenterViewModel(@NonNull Application application) {
        super(application);
    }

    public void getVipInfo(AppCompatActivity activity){
        mRepository.getVipInfo(activity);
    }

    /**
     * price arrives as an int and is sent as its decimal string, so 1800 becomes "1800". No unit
     * conversion happens here.
     */
    public void getOrderInfo(AppCompatActivity activity,String productId,String productName,String describe,int price,String token){
        // The price goes to the order's price and WeChat pay (channel 0) is its pay channel.
        mRepository.getOrderInfo(activity,productId,productName,String.valueOf(price),0,token);
    }

    /**
     * This maps to the repository's getProductInfo, so the product list comes from that call.
     */
    public void getVipList(AppCompatActivity activity){
        mRepository.getProductInfo(activity);
    }

    /**
     * A new list is built on each call with eight entries that all share the same text and icon.
     * To change an entry, edit its own line.
     */
    public List<VipCenterBean> getVipTips(){
        List<VipCenterBean> list=new ArrayList<>();
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        list.add(new VipCenterBean("去广告",R.drawable.vip_interest_icon));
        return list;
    }
}
