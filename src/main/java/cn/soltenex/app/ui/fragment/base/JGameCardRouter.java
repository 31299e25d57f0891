/*
 * Static, non-instantiable helpers that decide where a tap on a game card leads.
 */
package cn.soltenex.app.ui.fragment.base;

import android.content.Context;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.ui.activity.JGameRoomActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.pellerel.xframe.mvp.view.activity.BaseActivity;
import com.pellerel.xframe.util.SPUtil;

public final class JGameCardRouter {

    private JGameCardRouter() {
    }

    /**
     * Ignores null input. A logged-out user has the card id saved in GlobalData and is sent to
     * login; otherwise the room opens directly when JConnectManager.isReConnect2JiActivity is set,
     * or a connect dialog is shown, which casts activity to JMainActivity, so callers on that path
     * must pass one.
     */
    public static void routePlayClick(BaseActivity activity, IndexConfigImg configImg) {
        if (activity == null || configImg == null) {
            return;
        }
        if (!SPUtil.getIsLogin()) {
            GlobalData.mLoginIndexConfigImgId = configImg.getId();
            ActivityUtils.startActivity(JLoginActivity.class);
            return;
        }
        if (JConnectManager.isReConnect2JiActivity) {
            JGameRoomActivity.start(activity, configImg);
        } else {
            ((JMainActivity) activity).showConnectDialog(configImg);
        }
    }

    /**
     * Opens the room with no login or connection check.
     */
    public static void routeCardClick(Context context, IndexConfigImg configImg) {
        if (context == null || configImg == null) {
            return;
        }
        JGameRoomActivity.start(context, configImg);
    }
}
