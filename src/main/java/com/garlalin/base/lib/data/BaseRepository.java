package com.garlalin.base.lib.data;

import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.event.LiveBus;

public class BaseRepository extends AbsRepository {

    @Override
    protected void postData(Object inst, Object baseResp) {
        // Posts with a null event, so every variant ends in the LiveBus call below.
        postData(inst, null, baseResp);
    }

    /**
     * 设置界面状态
     */
    protected void showPageState(Object inst, String msg) {
        // msg is posted as the payload with a null event.
        postData(inst, msg);
    }

    protected void showPageState(Object inst, String data, String msg) {
        postData(inst, data, msg);
    }

    /**
     * 通过LiveBus发送事件
     */
    @Override
    protected void postData(Object inst, String event, Object baseResp) {
        LiveBus.getDefault().postEvent(inst, event, baseResp);
    }
}
