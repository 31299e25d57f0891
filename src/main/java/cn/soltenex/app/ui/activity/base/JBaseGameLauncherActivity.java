/*
 * Base for the one-key launch screens. It asks the shared model for the game list and for the
 * servers of one group, then routes responses tagged 35 and 36 to hooks that do nothing unless a
 * subclass overrides them. While resumed, it registers itself with the application-wide presenter
 * as the server second-password listener, and it clears that registration on pause. Change results
 * are shown as a toast.
 */
package cn.soltenex.app.ui.activity.base;

import android.os.Bundle;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.OneKeyGameServer;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.app.ui.activity.JCommonActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 一键启动
 */
public abstract class JBaseGameLauncherActivity extends JCommonActivity implements JPersenter.ServerSecPwdListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and clearing in onPause keeps the global presenter from calling back
        // into a paused or finished activity.
        JiLibApplication.mJPresenter.setServerSecPwdListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JiLibApplication.mJPresenter.setServerSecPwdListener(null);
    }

    public void getGameName() {
        mJHttpPresenter.mJiModel.getGameName();
    }

    public void getGameServer(long groupId) {
        mJHttpPresenter.mJiModel.getGameServer(groupId);
    }

    @Override
    public void onHttpSuccess(int tag, HashMap<String, Object> params, Object t) {
        super.onHttpSuccess(tag, params, t);
        switch (tag) {
            case 35:
                // Tag 35 passes the whole HttpResult to its hook. Tag 36 unwraps the result list
                // first, so the hook receives the list directly.
                getGameNameSuccess((HttpResult<List<OneKeyGame>>) t);
                break;
            case 36:
                getGameServerSuccess((List<OneKeyGameServer>) ((HttpResult) t).getResult());
                break;
        }
    }

    public void getGameNameSuccess(HttpResult<List<OneKeyGame>> result) {

    }

    public void getGameServerSuccess(List<OneKeyGameServer> games) {

    }

    @Override
    public void onSetSuccess(int type, String msg) {

    }

    @Override
    public void onChangeSuccess(int type, final String msg) {
        // Posted with runOnUiThread so the toast shows on the main thread, whichever thread calls
        // this listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastMsg(msg);
            }
        });
    }
}
