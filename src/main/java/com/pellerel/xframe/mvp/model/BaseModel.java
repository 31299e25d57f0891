/*
 * Forwards HttpSubscriberListener success and error callbacks to the presenter with their id and
 * extra data unchanged, and only logs completion. It also keeps a lock-guarded list of request
 * Disposables. addDisposable accepts a vocationalId but does not store it, so requests can only be
 * cancelled all together.
 */
package com.pellerel.xframe.mvp.model;

import com.pellerel.xframe.mvp.model.api.HttpSubscriberListener;
import com.pellerel.xframe.mvp.presenter.IBasePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * model 的基类: 子类发出的每个请求用 addDisposable 按业务 id 登记, 结果经
 * HttpSubscriberListener 回调转给 presenter; clearDisposable 取消全部未完成的请求。
 */
public class BaseModel implements HttpSubscriberListener<Object> {
    protected IBasePresenter mPresenter;

    /**
     * 发出且还没结束的请求。
     */
    private final List<Disposable> mDisposables = new ArrayList<>();

    public BaseModel(IBasePresenter presenter) {
        mPresenter = presenter;
    }

    public void addDisposable(int vocationalId, Disposable disposable) {
        if (disposable == null) {
            return;
        }
        synchronized (mDisposables) {
            // 已结束的请求(HttpDataSubscriber 结束时会自行 dispose)在这里清掉, 登记表不会一直变大
            Iterator<Disposable> it = mDisposables.iterator();
            while (it.hasNext()) {
                if (it.next().isDisposed()) {
                    it.remove();
                }
            }
            if (!disposable.isDisposed()) {
                mDisposables.add(disposable);
            }
        }
    }

    /**
     * 取消全部未完成的请求, 它们的结果不再回调。
     */
    public void clearDisposable() {
        List<Disposable> all;
        synchronized (mDisposables) {
            // The list is copied and cleared under the lock and the disposals run outside it, so a
            // disposal whose callbacks call addDisposable does not change a list being iterated.
            all = new ArrayList<>(mDisposables);
            mDisposables.clear();
        }
        for (Disposable d : all) {
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
    }

    @Override
    public void onHttpNext(int vocationalId, HashMap<String, Object> exData, Object data) {
        mPresenter.onHttpSuccess(vocationalId, exData, data);
    }

    @Override
    public void onHttpCompleted(int vocationalId, HashMap<String, Object> exData) {
        Timber.d("onHttpCompleted id:%d", vocationalId);
    }

    @Override
    public void onHttpError(int vocationalId, HashMap<String, Object> exData, Throwable e) {
        mPresenter.onHttpError(vocationalId, exData, e);
    }
}
