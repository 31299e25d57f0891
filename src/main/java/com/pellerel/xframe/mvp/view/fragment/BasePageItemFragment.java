/*
 * Inflates its layout once per fragment instance and returns that same view every time the view is
 * created. When the host is a BaseCommonActivity, it uses the host's loading popup. Lazy loading
 * rests on two flags: isViewInitiated follows the view's lifecycle, and isDataInitiated, once set,
 * blocks further fetches.
 */
package com.pellerel.xframe.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellerel.xframe.mvp.presenter.IBaseView;
import com.pellerel.xframe.mvp.view.activity.BaseActivity;
import com.pellerel.xframe.mvp.view.activity.BaseCommonActivity;
import com.pellerel.xframe.util.ToastUtils;

import timber.log.Timber;

/**
 * ViewPager 中一页的基类, 数据懒加载: 视图就绪(onActivityCreated)且这一页对用户可见
 * (setUserVisibleHint, 不在 ViewPager 里的页默认可见)时调用一次 fetchData。
 * isDataInitiated 记录是否已拉过, 子类把它清掉即可在下次可见时重新拉取。
 * 布局 getContentViewId 在 onCreate 里就已填充到 mContentView, 子类的 onCreate 可直接找控件。
 */
public abstract class BasePageItemFragment extends Fragment implements IBaseView, View.OnClickListener {

    protected Context mContext;
    /**
     * Null when the host is not a BaseActivity; getBaseActivity then returns null, and
     * showProgress and dismissProgress do nothing.
     */
    protected BaseActivity mBaseActivity;
    protected View mContentView;

    /**
     * 视图已就绪。
     */
    protected boolean isViewInitiated;
    /**
     * 数据已拉取(或正在拉取)。
     */
    protected boolean isDataInitiated;

    /**
     * 页面布局。
     */
    protected abstract int getContentViewId();

    /**
     * 页面的标记, 用于日志。
     */
    protected abstract String getItemTag();

    /**
     * 拉取这一页的数据。
     */
    public abstract void fetchData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 以 FrameLayout 为临时父布局填充, 保留根布局的宽高参数
        mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(), new FrameLayout(mContext), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 视图重建(页面被 detach 后再 attach)时复用同一个视图, 先从旧的父布局取下
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data can be fetched only from here on, even if the page became visible earlier.
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists. Then prepareFetchData does nothing, and
        // onActivityCreated tries again later.
        prepareFetchData();
    }

    /**
     * 视图就绪、对用户可见且还没拉过时拉一次数据; 先置标记, 拉取中再次调用不会重复拉。
     */
    protected void prepareFetchData() {
        // Example: a page hidden when created fetches nothing, and the first
        // setUserVisibleHint(true) fetches. Later true hints are ignored while isDataInitiated
        // stays set.
        if (isViewInitiated && getUserVisibleHint() && !isDataInitiated) {
            Timber.d("%s fetchData", getItemTag());
            isDataInitiated = true;
            fetchData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isDataInitiated is left as it is, so a recreated view does not fetch again unless a
        // subclass clears it.
        isViewInitiated = false;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    @Override
    public void onClick(View v) {
        Timber.d("%s onClick %s", getItemTag(), v);
    }

    /**
     * 用所在界面的加载框。
     */
    public void showProgress(String content, boolean cancelable) {
        // Hosts of any other type show no popup.
        if (mBaseActivity instanceof BaseCommonActivity) {
            ((BaseCommonActivity) mBaseActivity).showProgress(content, cancelable);
        }
    }

    public void dismissProgress() {
        if (mBaseActivity instanceof BaseCommonActivity) {
            ((BaseCommonActivity) mBaseActivity).dismissProgress();
        }
    }

    /**
     * 请求返回了错误: 关掉还在显示的加载框。
     */
    @Override
    public void onHttpErrorMsg() {
        Timber.w("%s onHttpErrorMsg", getItemTag());
        dismissProgress();
    }

    /**
     * 显示 Toast 信息
     */
    public void toastMsg(String msg) {
        ToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }
}
