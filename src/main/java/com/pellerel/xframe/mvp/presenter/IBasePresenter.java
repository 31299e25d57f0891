package com.pellerel.xframe.mvp.presenter;

import java.util.HashMap;

/**
 * BaseModel 把每个请求的结果交给它: vocationalId 是请求的业务 id, request 是发请求时放进
 * HttpDataSubscriber.mExData 的附加数据(可为 null)。
 */
public interface IBasePresenter {
    /**
     * 请求返回了数据(已解析)。
     */
    void onHttpSuccess(int vocationalId, HashMap<String, Object> request, Object object);

    /**
     * 网络、解析或 Rx 链路出错。
     */
    void onHttpError(int vocationalId, HashMap<String, Object> request, Throwable e);
}
