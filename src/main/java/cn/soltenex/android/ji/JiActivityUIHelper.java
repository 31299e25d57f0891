/*
 * Base for JiActivity's pluggable UI hooks. Subclasses must implement onConnectTimeOut and
 * setupComputerKeypadView. The other hooks are empty or only log, so a subclass overrides just
 * what it needs.
 */
package cn.soltenex.android.ji;

import android.view.View;

import cn.soltenex.android.views.keyboard.ComputerKeypadView;

import timber.log.Timber;

public abstract class JiActivityUIHelper {

    /**
     * Null until setJiActivity runs, so subclasses must not use it earlier.
     */
    public JiActivity mJiActivity;

    public void setJiActivity(JiActivity jiActivity) {
        mJiActivity = jiActivity;
    }
    public void onRlCursorReady(View rl_cursor) {
    }

    public abstract void onConnectTimeOut();

    public void onGameSvcConnectSuccess(int mIDR, boolean mFullScreen) {
    }

    public void onRecvNetStatusData(int allRate, int cursorRate) {
        Timber.d("onRecvNetStatusData...");
    }

    public void onRecvNetStatusDataEx(int allRate, int cursorRate, int videoRate) {
        Timber.d("onRecvNetStatusDataEx...");
    }

    public abstract void setupComputerKeypadView(ComputerKeypadView computerKeypadView);

    public void onPause() {
    }

    public void doReConnect(){

    }
}
