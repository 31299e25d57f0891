/*
 * Forwards each item, the completion or the error to one listener. Every call is tagged with the
 * vocational_id and mExData read from the subscriber at callback time, and the subscriber disposes
 * itself once the stream ends.
 */
package com.pellerel.xframe.mvp.model.api;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;

/**
 * 一个请求的订阅者: 把数据、完成和错误连同本请求的业务 id(vocational_id)与附加数据(mExData)
 * 交给监听者。结束(完成或出错)后自行 dispose。
 */
public class HttpDataSubscriber<T> extends DisposableSubscriber<T> {
    /**
     * 业务 id, 回调时原样带回, 用来区分是哪个请求的结果。
     */
    public int vocational_id;

    /**
     * 发请求时附带的数据, 回调时原样带回; 不设置时为 null。
     */
    public HashMap<String, Object> mExData;

    private final HttpSubscriberListener<? super T> mListener;

    public HttpDataSubscriber(HttpSubscriberListener<? super T> listener) {
        mListener = listener;
    }

    @Override
    public void onNext(T t) {
        mListener.onHttpNext(vocational_id, mExData, t);
    }

    @Override
    public void onError(Throwable t) {
        // Disposed before the listener runs, so the listener already sees this subscriber as
        // disposed; onComplete follows the same order.
        dispose();
        mListener.onHttpError(vocational_id, mExData, t);
    }

    @Override
    public void onComplete() {
        dispose();
        mListener.onHttpCompleted(vocational_id, mExData);
    }
}
