package com.garlalin.base.lib.data;

import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.event.LiveBus;

public class BaseRepository extends AbsRepository {

    @Override
    protected void postData(Object eventKey, Object value) {
        // Posts with a null tag, so every variant ends in the LiveBus call below.
        postData(eventKey, null, value);
    }

    /**
     * 设置界面状态
     */
    protected void showPageState(Object eventKey, String msg) {
        // msg is posted as the payload with a null tag.
        postData(eventKey, msg);
    }

    protected void showPageState(Object eventKey, String tag, String msg) {
        postData(eventKey, tag, msg);
    }

    /**
     * 通过LiveBus发送事件
     */
    @Override
    protected void postData(Object eventKey, String tag, Object value) {
        LiveBus.getDefault().postEvent(eventKey, tag, value);
    }
}
