/*
 * Base presenter holding one view. A null result is turned into a data error before any subclass
 * sees it. When the screen is destroyed, the pending requests of the presenter's model are
 * cancelled.
 */
package com.pellerel.xframe.mvp.presenter;

import com.pellerel.xframe.mvp.model.BaseModel;

import java.util.HashMap;

import timber.log.Timber;

/**
 * MVP 中 presenter 的基类。它的 model(getBaseModel)把请求结果转到这里的钩子:
 * onHttpSuccess 收到数据后交给 onHttpDataSuccess, 没有数据时交给 onHttpErrorData;
 * 子类可以重写 onHttpSuccess 加入自己的业务判断, 并用 onHttpErrorMsg 报告被服务器拒绝的请求。
 */
public abstract class BasePresenter implements IBasePresenter {
    /**
     * Set once by the constructor and kept only as the common view type.
     */
    protected IBaseView mBaseView;

    public BasePresenter(IBaseView view) {
        mBaseView = view;
    }

    /**
     * 本 presenter 发请求用的 model; 界面销毁时用它取消未完成的请求。
     */
    public abstract BaseModel getBaseModel();

    /**
     * 界面创建时调用。
     */
    public void onActivityCreate() {
        Timber.d("%s onActivityCreate", getClass().getSimpleName());
    }

    /**
     * 界面销毁时调用: 取消这个 presenter 还没结束的请求, 结果不会再回到已销毁的界面。
     */
    public void onActivityDestroy() {
        Timber.d("%s onActivityDestroy", getClass().getSimpleName());
        BaseModel model = getBaseModel();
        // A presenter without a model has nothing to cancel.
        if (model != null) {
            model.clearDisposable();
        }
    }

    @Override
    public void onHttpSuccess(int apiId, HashMap<String, Object> request, Object object) {
        // A null result goes to onHttpErrorData with a fixed message instead of onHttpDataSuccess,
        // so subclasses never receive null there.
        if (object != null) {
            onHttpDataSuccess(apiId, request, object);
        } else {
            onHttpErrorData(apiId, request, new Throwable("HTTP数据错误"));
        }
    }

    /**
     * 请求成功且数据可用。
     */
    public abstract void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object object);

    /**
     * 服务器返回了数据, 但业务上拒绝了请求; http 是服务器返回的原始数据。
     */
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        Timber.w("onHttpErrorMsg id:%d msg:%s", apiId, e == null ? null : e.getMessage());
    }

    /**
     * 服务器没有返回可用的数据。
     */
    public void onHttpErrorData(int apiId, HashMap<String, Object> request, Throwable e) {
        Timber.w("onHttpErrorData id:%d msg:%s", apiId, e == null ? null : e.getMessage());
    }

    /**
     * 接口号的十六进制写法(日志用), 如 0x180。
     */
    public static String intToHex(int apiId) {
        // Integer.toHexString gives the unsigned form: 384 becomes "0x180", and -1 becomes
        // "0xffffffff".
        return "0x" + Integer.toHexString(apiId);
    }

    @Override
    public void onHttpError(int apiId, HashMap<String, Object> request, Throwable e) {
        // By default the error is only logged with its stack trace; subclasses override this to
        // tell the view.
        Timber.e(e, "onHttpError id:%d", apiId);
    }
}
