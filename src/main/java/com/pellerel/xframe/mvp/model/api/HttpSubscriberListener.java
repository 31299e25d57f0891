package com.pellerel.xframe.mvp.model.api;

import java.util.HashMap;

/**
 * HttpDataSubscriber 的回调; vocationalId 与 exData 是订阅者上的 vocational_id 与 mExData。
 */
public interface HttpSubscriberListener<T> {
    void onHttpNext(int vocationalId, HashMap<String, Object> exData, T data);

    void onHttpCompleted(int vocationalId, HashMap<String, Object> exData);

    void onHttpError(int vocationalId, HashMap<String, Object> exData, Throwable e);
}
