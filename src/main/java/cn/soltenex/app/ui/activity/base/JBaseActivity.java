/*
 * Root activity that owns the HTTP presenter, the shared loading dialog and the EventBus
 * registration. getBasePresenter creates mJHttpPresenter, and subclasses send their requests
 * through its mJiModel. Results come back through onHttpSuccess and onHttpFailed, which subclasses
 * override and filter by task id. The activity is registered with EventBus only between onResume
 * and onPause. A single LoadDialog is created lazily and reused by every showProgress call.
 */
package cn.soltenex.app.ui.activity.base;

import android.os.Bundle;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.app.R;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.LoadDialog;

import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.mvp.view.activity.BaseCommonActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class JBaseActivity extends BaseCommonActivity implements JHttp {

    /**
     * Created in getBasePresenter; every subclass request goes through its mJiModel.
     */
    public JHttpPresenter mJHttpPresenter;

    /** 注册EventBus */
    boolean isRegEventBus;

    /**是否需要重启进度条*/
    protected boolean mIsRestartProgressDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag keeps a second onResume from registering again, because EventBus rejects a
        // subscriber that is already registered.
        if (!isRegEventBus) {
            EventBus.getDefault().register(this);
            isRegEventBus = true;
        }

        //重启
        if (mIsRestartProgressDialog){
            // Hides a progress dialog that was kept open for a restart, but only once the restart
            // manager is no longer waiting.
            if (null != mLoadDialog && mLoadDialog.isShow() && !JRestartManager.instance().isWaitingRestart()){
                dismissProgress();
                mIsRestartProgressDialog = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag lets the next onResume register again after this unregister.
        isRegEventBus = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // A static flag: the first touch after login sets it once for the whole app.
        if (!JConnectManager.hasUserActAfterLogin){
            JConnectManager.hasUserActAfterLogin = true;
            Timber.i("user interaction, setInfo auto jump window closed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d(this+" onDestroy");
    }

    private LoadDialog mLoadDialog;

    @Override
    public void showProgress(String content, boolean cancelable) {
        // The dialog is reused: cancelable only takes effect when it is first created, and later
        // calls only update its text.
        if (mLoadDialog != null){
            if (!mLoadDialog.isShow()){
                mLoadDialog.show();
            }
            mLoadDialog.iCustomData.setTextData(R.id.tv_content, content);
        }else {
            mLoadDialog = JDialogManager.showLoadDialog(this, content, cancelable);
        }

    }

    @Override
    public void dismissProgress() {
        if(mLoadDialog != null){
            // The dialog is removed from the saved-popup list before it is dismissed.
            JiLibApplication.getInstance().mDialogUtil.removeSavedPopup(mLoadDialog);
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected BasePresenter getBasePresenter() {
        Timber.d("getBasePresenter.............");
        // The presenter is kept in mJHttpPresenter; the value returned to the framework is null.
        mJHttpPresenter = new JHttpPresenter(this);
        return null;
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        Timber.d(this+" onHttpSuccess....");
    }

    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        Timber.d(this+"  onHttpFailed .... dismissProgress");
        // Every failure hides the progress dialog, so subclasses that call super get this for
        // free.
        dismissProgress();
    }

}
