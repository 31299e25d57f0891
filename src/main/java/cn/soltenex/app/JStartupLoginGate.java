package cn.soltenex.app;

import android.widget.Toast;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.app.ui.activity.base.JBaseActivity;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Holds a startup action until login has completed (userId > 0) and the favorites chain
 * has been marked done, showing a progress loader on the launching activity meanwhile.
 * A login failure or a timeout drops the held action.
 */
public final class JStartupLoginGate {

    /**
     * How long to hold the pending action before giving up and dropping it, so a
     * stalled login can never leave the page stuck.
     */
    private static final long WAIT_TIMEOUT_MS = 30_000L;

    /** 等待中 == a transition is deferred awaiting login. */
    private static boolean sWaiting;

    /** Whether {@link #sLoginWatcher} is currently on the EventBus. */
    private static boolean sWatcherRegistered;

    /** The transition to run once login has resolved. */
    private static Runnable sPendingAction;

    /** The launching activity, for dismissing its progress loader. Weak so it can't leak. */
    private static WeakReference<JBaseActivity> sPendingActivity;

    /**
     * Fires only while a wait is active. It runs on the app handler WAIT_TIMEOUT_MS after the wait
     * started, and then discards the pending action.
     */
    private static final Runnable sTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!sWaiting) return;
            Timber.w("StartupLoginGate: wait timeout, drop pending start action");
            dismissPendingProgress();
            teardown();

            ToastUtils.showToast(BaseApplication.getInstance(),"登录超时，请重试", Toast.LENGTH_SHORT);

        }
    };

    /** EventBus subscriber held by reference so it can be registered/unregistered. */
    private static final Object sLoginWatcher = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoginResult(JLoginManager.JLoginResult event) {
            switch (event.event) {
                case ON_GET_TOKEN_SUCCESS:
                case ON_SUCCESS:
                    // A success event alone does not release the action. tryProceed checks both
                    // userId and the favorites flag again.
                    tryProceed();
                    break;

                case ON_SMS_CODE_LOGIN_FAILED:
                case ON_GET_TOKEN_FAILED:
                case ON_LOGIN_FAILED:
                case ON_ERROR_MSG:
                    // 登录失败时收尾并丢弃等待中的动作，避免一直停在登录中
                    bail("login failed: " + event.event.name());
                    break;

                default:
                    break;
            }
        }
    };

    private JStartupLoginGate() {
    }

    /**
     * 当前是否已有登录标识(userId>0)。
     */
    public static boolean isLoginFlowComplete() {
        // Login counts as complete once the presenter holds a positive userId. A userId of 0 or
        // below means not yet.
        return JiLibApplication.mJPresenter.userId > 0;
    }

    /**
     * 已收藏游戏链路是否已完成, 与登录状态一起作为 {@link #deferUntilLoginReady} 的放行条件。
     */
    private static boolean sFavChainDone;

    /**
     * 标记已收藏游戏链路完成, 若有等待中的动作则尝试放行。
     */
    public static void markFavChainDone() {
        sFavChainDone = true;
        if (sWaiting) {
            Timber.i("StartupLoginGate: fav chain done, resume pending start action");
            tryProceed();
        }
    }

    /**
     * 重置 {@link #markFavChainDone} 标记。
     */
    public static void resetFavChainDone() {
        sFavChainDone = false;
    }

    /**
     * 若登录与已收藏游戏链路尚未全部完成, 则延后 {@code pendingAction} 直到两者都完成,
     * 并在等待期间展示 "登录中" loader, 返回 {@code true}; 否则返回 {@code false}。
     */
    public static boolean deferUntilLoginReady(JBaseActivity activity, Runnable pendingAction) {
        // Returns false only when both conditions already hold, and then the caller runs the
        // action itself.
        if (isLoginFlowComplete() && sFavChainDone) return false;

        Timber.i("StartupLoginGate: login behind (userId:" + JiLibApplication.mJPresenter.userId + " favChainDone:" + sFavChainDone + "), defer start action, activity:" + activity);
        // A second call made while waiting replaces the earlier action and activity. Only the
        // latest one runs.
        sPendingAction = pendingAction;
        sPendingActivity = new WeakReference<>(activity);

        activity.showProgress("正在登录，请稍候...", false);

        // The watcher and timeout are set up once per wait. Repeated defers do not restart the 30
        // s timer.
        if (!sWaiting) {
            sWaiting = true;
            registerWatcher();

            JiLibApplication.mAppHandler.postDelayed(sTimeoutRunnable, WAIT_TIMEOUT_MS);
        }
        return true;
    }

    private static void tryProceed() {
        if (!sWaiting) return;

        if (!isLoginFlowComplete() || !sFavChainDone) {
            return;
        }

        // Takes copies of the action and activity before teardown clears the static fields.
        Runnable action = sPendingAction;
        WeakReference<JBaseActivity> activityRef = sPendingActivity;
        JBaseActivity activity = (activityRef != null) ? activityRef.get() : null;

        // Tearing down before running the action means the action can call deferUntilLoginReady
        // again and start a fresh wait.
        teardown();

        Timber.i("StartupLoginGate: login flow complete, run pending start action");
        if (action == null) return;
        // If the activity was collected, is finishing or is destroyed, the action is dropped and
        // not run against a dead page.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Timber.i("StartupLoginGate: pending activity gone, drop action");
            return;
        }
        activity.dismissProgress();
        action.run();
    }

    private static void bail(String reason) {
        if (!sWaiting) return;

        Timber.i("StartupLoginGate: bail (" + reason + ")");
        dismissPendingProgress();
        teardown();
    }

    /**
     * Every exit from a wait ends here. It removes the pending timeout and the EventBus
     * registration, so neither can fire later.
     */
    private static void teardown() {
        sWaiting = false;
        sPendingAction = null;
        sPendingActivity = null;
        JiLibApplication.mAppHandler.removeCallbacks(sTimeoutRunnable);
        unregisterWatcher();
    }

    private static void dismissPendingProgress() {
        WeakReference<JBaseActivity> activityRef = sPendingActivity;
        JBaseActivity activity = (activityRef != null) ? activityRef.get() : null;
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.dismissProgress();
        }
    }

    private static void registerWatcher() {
        // The flag keeps EventBus from registering the same subscriber twice, which would throw.
        if (!sWatcherRegistered) {
            sWatcherRegistered = true;
            EventBus.getDefault().register(sLoginWatcher);
        }
    }

    private static void unregisterWatcher() {
        if (sWatcherRegistered) {
            sWatcherRegistered = false;
            EventBus.getDefault().unregister(sLoginWatcher);
        }
    }
}
