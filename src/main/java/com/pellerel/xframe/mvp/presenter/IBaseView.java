package com.pellerel.xframe.mvp.presenter;

import com.pellerel.xframe.mvp.view.activity.BaseActivity;

/**
 * 视图的公共类型: 每个界面接口(JiContract.I...View 等)都继承它, presenter 只持有这一类型的引用,
 * 具体回调由各界面接口自己声明。
 */
public interface IBaseView {
    /**
     * 视图所在的界面。
     */
    BaseActivity getBaseActivity();

    /**
     * 请求返回了错误信息。
     */
    void onHttpErrorMsg();

    /**
     * 提示一条消息(presenter 把请求的错误告诉用户)。
     */
    void toastMsg(String msg);

    /**
     * 关闭正在显示的等待提示。
     */
    void dismissProgress();
}
