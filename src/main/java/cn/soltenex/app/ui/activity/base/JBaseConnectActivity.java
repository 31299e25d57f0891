/*
 * Sits between the user's choice of a home card or saved package and the start of a cloud session.
 * showConnectDialog checks login, startup login readiness, queue state and a pending reconnect. It
 * then resolves the hardware config and billing type into static fields of JConnectManager and
 * JConnectHelper. After that it either claims a free experience card silently and connects, or
 * opens the connect dialog. HTTP callbacks, EventBus events and result codes from returning
 * screens go to handlers that update pick counts, refresh the open dialog, drive complaint and
 * reboot prompts, or resume connecting through checkConnect. The selected image is static and must
 * be set before the pick and game-info callbacks run, because they read it.
 */
package cn.soltenex.app.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.FeedBackQuestion;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JBurialManager;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;
import cn.soltenex.android.ji.core.manager.JRestartManager;
import cn.soltenex.android.ji.core.manager.JWelfareManager;
import cn.soltenex.app.App;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.JStartupLoginGate;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.UbtItemUIEntity;
import cn.soltenex.app.ui.activity.JCommonActivity;
import cn.soltenex.app.ui.activity.JHelpActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.dialog.AntiAddictionDialog;
import cn.soltenex.app.ui.dialog.ComplainDialog;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.ConnectDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.ReconnectDialog;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.fragment.JGameItemFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Abstract base for screens that start connections; subclasses can override isStrictAutoPickFlow,
 * onFavBagChanged, onPlateStoreRefreshed and onRestartStateChanged to change auto-pick strictness
 * or refresh their own views.
 */
public abstract class JBaseConnectActivity extends JCommonActivity {


    /**
     * Shortcut for a home card: showTag -1, an empty showId and no fav object, so a non-null img
     * takes the card branch of the full method.
     */
    public void showConnectDialog(IndexConfigImg img) {
        showConnectDialog(-1,  "",img, null);
    }

    /**
     * Returns early, without touching selection state, when the user is logged out, login is not
     * ready, the user is queued or a reconnect is pending. Otherwise a non-null img follows the
     * card path and a null img uses favObj. If favObj is neither a Fav nor a FavDY, nothing is
     * shown.
     */
    public void showConnectDialog(int showTag, String showId, IndexConfigImg img, Object favObj) {
        // Dismisses any dialog still showing first, so a repeated tap does not stack a second
        // connect dialog over the first.
        if (mConnectDialog != null) {
            if (mConnectDialog.isShow()) {
                mConnectDialog.dismiss();
            }
        }

        // Logged-out users are sent to login; the card id is kept in GlobalData so it is still
        // available after the jump to the login screen.
        if (SPUtil.getIsLogin() == false) {
            if(img != null){
                GlobalData.mLoginIndexConfigImgId = img.getId();
            }
            Timber.i("GlobalData.mLoginIndexConfigImgId:"+GlobalData.mLoginIndexConfigImgId);
            ActivityUtils.startActivity(JLoginActivity.class);
            return;
        }

        // 登录状态尚未就绪时，延后重放本次调用
        if (JStartupLoginGate.deferUntilLoginReady(this,
                () -> showConnectDialog(showTag, showId, img, favObj))) {
            // When the gate returns true it has taken the lambda, which re-enters this method with
            // the same four arguments; continuing here would run the flow twice.
            return;
        }

        // isExitLineUp false means the user is still queued. Instead of connecting, the queue
        // dialog is shown again, and its number is updated only for a positive position, so 0
        // keeps the previous text.
        if (JConnectManager.isExitLineUp == false) {
            toastMsg("当前正在排队");
            if (JConnectManager.mLineUpPosition > 0) {
                App.mJConnectHelper.mLineUpDialog.iCustomData.setTextData(R.id.tv_num, "" + JConnectManager.mLineUpPosition);
            }
            JDialogManager.show(this, App.mJConnectHelper.mLineUpDialog);
            return;
        }

        // Stored before the reconnect check so later callbacks (pick results, game info, fav
        // events) read this card; it becomes null when the entry is a fav object.
        JConnectHelper.mCurrentSelectImg = img;

        // A session still held on the remote machine takes priority: the user picks reboot,
        // reconnect or stop instead of starting a new connection.
        if (JConnectManager.isReConnect2JiActivity == true) {
            JDialogManager.showReconnectDialog(this, new ReconnectDialog.CallBack() {
                @Override
                public void onReboot() {
                    showRebootDialog(JBaseConnectActivity.this);
                }

                @Override
                public void onReconnect() {
                    JiLibApplication.mJConnectManager.attemptReConnect(JBaseConnectActivity.this);
                }

                @Override
                public void onStop() {
                    App.mJConnectHelper.disConnect();
                }
            });
            return;
        }

        // Runs before the null check, so the fav path also sets the launcher flag, always to true
        // because the image is null there.
        checkIsOneKeyGameLaunch(JConnectHelper.mCurrentSelectImg);

        if (JConnectHelper.mCurrentSelectImg != null) {
            // The first user config whose hardware type id equals the card's type id becomes mHct;
            // the loop stops at that first match.
            for (UserConfig userConfig : JiLibApplication.mJPresenter.mUserConfigs) {
                if (userConfig.getHw_config_typeid() == JConnectHelper.mCurrentSelectImg.getTypeId()) {
                    JConnectManager.mHct = userConfig;
                    break;
                }
            }
            Timber.i("showConnectDialog mHct:" + JConnectManager.mHct);
            if (JConnectManager.mHct == null) {
                // The message tells an empty config list, which means configs failed to load,
                // apart from a list that has no entry for this type.
                JDialogManager.showTipDialog(this, "温馨提示", JiLibApplication.mJPresenter.mUserConfigs.isEmpty() ? "配置信息获取失败，请退出重新登录" : "当前配置不支持", "确定", null);
                return;
            }

            // 按计费类型确定 mUbt
            switch (JConnectHelper.mCurrentSelectImg.getChargeType()) {
                case 0://试用(计时--免费试用)UserBillingType.UBT_FREE_TRAIL
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_FREE_TRAIL;
                    JiActivity.mLaunchVKeySearchLabel = null;
                    JiActivity.mLaunchVKeyGameId = 0;
                    break;
                case 2://充值(计时)UserBillingType.UBT_TIME
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_TIME;
                    JiActivity.mLaunchVKeySearchLabel = null;
                    JiActivity.mLaunchVKeyGameId = 0;
                    break;
                case 3://游戏套餐
                    Timber.d("showConnectDialog # 游戏套餐 * %s", JConnectHelper.mCurrentSelectImg.getKey_game_type());
                    // Only the game-package type sets the launch search label and game id; the
                    // trial, timed and card-package types clear them, so a previous game card's
                    // key does not carry into this launch.
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_GAME;
                    JiActivity.mLaunchVKeySearchLabel = JConnectHelper.mCurrentSelectImg.getKey_game_type();
                    JiActivity.mLaunchVKeyGameId = JConnectHelper.mCurrentSelectImg.getGame_id();
                    // Not claimable when VIP use or VIP receive is required and the VIP level is
                    // 0, or when package_id is 0. Example: vip_use 0, vip_receive 1 and level 0
                    // give canPick false and pick state -1; the same card at level 2 with
                    // package_id 5 gives state 1.
                    if ((JConnectHelper.mCurrentSelectImg.getVip_use() == 1 && JPersenter.mVipLevel == 0)
                            || JConnectHelper.mCurrentSelectImg.getVip_receive() == 1 && JPersenter.mVipLevel == 0
                            || JConnectHelper.mCurrentSelectImg.getPackage_id() == 0) {
                        Timber.i("不可领取卡片......");
                        JConnectHelper.mCurrentSelectImg.setCanPick(false);
                        JConnectHelper.mCurrentSelectImg.setPickSate(-1);
                    } else {
                        Timber.i("可领取卡片...... # " + img);
                        JConnectHelper.mCurrentSelectImg.setPickSate(1);
                        JConnectHelper.mCurrentSelectImg.setCanPick(true);
                    }
                    break;
                case 4://卡片套餐
                    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_CARD;
                    JiActivity.mLaunchVKeySearchLabel = null;
                    JiActivity.mLaunchVKeyGameId = 0;
                    // Same claimability rule as the game-package case, applied to card packages.
                    if ((JConnectHelper.mCurrentSelectImg.getVip_use() == 1 && JPersenter.mVipLevel == 0)
                            || JConnectHelper.mCurrentSelectImg.getVip_receive() == 1 && JPersenter.mVipLevel == 0
                            || JConnectHelper.mCurrentSelectImg.getPackage_id() == 0) {
                        Timber.i("不领取卡片......");
                        JConnectHelper.mCurrentSelectImg.setCanPick(false);
                        JConnectHelper.mCurrentSelectImg.setPickSate(-1);
                    } else {
                        Timber.i("领取卡片...... # " + img);
                        JConnectHelper.mCurrentSelectImg.setCanPick(true);
                        JConnectHelper.mCurrentSelectImg.setPickSate(1);
                    }
                    break;
            }

            // Except for UBT_PACKAGE and UBT_PACKAGE_GAME_NO_CARD, a card with vip_use 1 is
            // blocked for a level-0 user. Confirming the tip sends a burial event and opens
            // recharge.
            if (JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE && JConnectManager.mUbt != JPersenter.UserBillingType.UBT_PACKAGE_GAME_NO_CARD) {
                if (JConnectHelper.mCurrentSelectImg.getVip_use() == 1 && JPersenter.mVipLevel == 0) {
                    JDialogManager.showTipDialog(this, "温馨提示", "需要会员才能使用此功能", "确定", new TipDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            JiLibApplication.mJBurialManager.sendEvent(JBurialManager.BurialId.S1_E2);
                            ActivityUtils.startActivity(JRechargeActivity.class);
                        }
                    });
                    return;
                }
            }

            // The maintenance block applies only to the two package billing types; trial and timed
            // cards ignore is_uphold.
            if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME ||
                    JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_CARD) {
                if (JConnectHelper.mCurrentSelectImg.getIs_uphold() == 1) {
                    JDialogManager.showTipDialog(this, "温馨提示", "该游戏当前正在停机维护，先去玩玩其它游戏吧~", "好的", null);
                    return;
                }
            }

            Timber.d("卡片 游戏房间 显示 连接对话框 需要筛选下....");
            // Both lists are filtered from the global charge lists for this card;
            // connectAfterCheck may connect free experience cards without showing the dialog.
            connectAfterCheck(showTag, showId,
                    JFavManager.getFavsByIndexImage(img, GlobalData.mFavCharges),
                    JFavDYManager.getFavDiesByIndexImage(img, GlobalData.mFavDYCharges));
        } else {
            // With no card, the billing type comes from the fav: a game fav gives UBT_PACKAGE_GAME
            // and any other gives UBT_PACKAGE. The hardware config is matched by the fav's
            // m_packageConfig instead of a card type id.
            if (favObj instanceof Fav) {
                Fav fav = (Fav) favObj;
                Timber.d("Fav:::" + fav.isGame);
                JConnectManager.mUbt = fav.isGame
                        ? JPersenter.UserBillingType.UBT_PACKAGE_GAME
                        : JPersenter.UserBillingType.UBT_PACKAGE;
                for (UserConfig userConfig : JiLibApplication.mJPresenter.mUserConfigs) {
                    if (userConfig.getHw_config_typeid() == fav.m_packageConfig) {
                        JConnectManager.mHct = userConfig;
                        break;
                    }
                }
                List<Fav> favs = new ArrayList<>();
                favs.add(fav);
                // The fav paths call the six-argument overload with false and never go through
                // connectAfterCheck, so free-card auto-pick is not tried for them.
                mConnectDialog = JDialogManager.showConnectDialog(this, showTag, showId, favs, null, false);
            } else if (favObj instanceof FavDY) {
                JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE_DY;
                FavDY favDY = (FavDY) favObj;
                // The FavDY is mapped to a Fav only to find its hardware config; when getFav
                // returns null, mHct is left as it was, but the dialog still opens with the single
                // FavDY.
                Fav fav = JFavDYManager.getFav(favDY);
                if (fav != null) {
                    for (UserConfig userConfig : JiLibApplication.mJPresenter.mUserConfigs) {
                        if (userConfig.getHw_config_typeid() == fav.m_packageConfig) {
                            JConnectManager.mHct = userConfig;
                            break;
                        }
                    }
                }
                List<FavDY> favs = new ArrayList<>();
                favs.add(favDY);

                mConnectDialog = JDialogManager.showConnectDialog(this, showTag, showId, null, favs, false);
            }
        }
    }

    /**
     * 进房前置检查点：免费体验卡 → 静默领卡 + 自动连接。
     * 仅 {@link JConnectHelper#isFreeAccountCard} 命中时才接管，其它卡原样下落到连接弹窗。
     *
     * @return true 表示已处理（拦截，不弹连接对话框）；false 表示继续走原连接弹窗流程
     */
    protected boolean tryFreeAccountAutoConnect(int showTag, String showId,
                                                List<Fav> favs, List<FavDY> favDIES) {
        // Steps in order: start a silent claim; if it is not accepted but a claim is already
        // running, wait on that one; in strict mode treat the refusal as a failure; otherwise
        // reuse a usable fav already owned; only then fall back to the dialog.
        IndexConfigImg img = JConnectHelper.mCurrentSelectImg;
        if (!JConnectHelper.isFreeAccountCard(img)) {
            return false;
        }

        // Accepted claims and claims already in flight both poll for the arriving fav instead of
        // starting another claim, so repeated taps share one claim.
        boolean pickAccepted = App.mJConnectHelper.pickCardAuto(img);
        if (pickAccepted) {
            waitExperienceFavThenConnect(img, showTag, showId, favs, favDIES);
            return true;
        } else if (JConnectHelper.isAutoPickInFlight()) {
            waitExperienceFavThenConnect(img, showTag, showId, favs, favDIES);
            return true;
        }

        // Strict mode does not reuse an existing fav at this point, but onAutoPickClaimFailed
        // still tries findUsableFavForCard before it opens the dialog.
        if (isStrictAutoPickFlow()) {
            String reason = strictPickFailReason(img);
            onAutoPickClaimFailed(reason, img, showTag, showId, favs, favDIES);
            return true;
        }

        Fav existingExp = JConnectHelper.findUsableFavForCard(img);
        if (existingExp != null) {
            Timber.i("AutoPick: connect with existing fav %s", existingExp.m_packageName);
            connectWithFav(existingExp);
            return true;
        }
        Timber.i("AutoPick: nothing claimable/usable, fall back to connect dialog");
        return false;
    }

    /**
     * Chooses the toast for a refused strict claim, checked in order: package_id 0 first, then
     * either VIP flag, then a generic retry text. A card with package_id 0 and vip_use 1 therefore
     * gets the loading message.
     */
    private String strictPickFailReason(IndexConfigImg img) {
        if (img.getPackage_id() == 0) {
            return "体验卡领取信息加载中，请稍后重试";
        }
        if (img.getVip_use() == 1 || img.getVip_receive() == 1) {
            return "该体验卡仅限会员领取";
        }
        return "暂时无法领取体验卡，请稍后重试";
    }

    /**
     * 轮询等待体验卡 fav 到达后再连接；领卡失败或等待超时则走 {@link #onAutoPickClaimFailed}。
     */
    private void waitExperienceFavThenConnect(IndexConfigImg img, int showTag, String showId,
                                              List<Fav> favs, List<FavDY> favDIES) {
        // The handler is local to this call, so its removeCallbacksAndMessages(null) clears only
        // this poll and not the activity's own handler used by other delayed posts.
        Handler handler = new Handler(Looper.getMainLooper());
        // Reacts only to failure: success is ignored because the poll below detects the arriving
        // fav itself. On failure the pending poll is cancelled first, so the fallback is not also
        // triggered by a later timeout.
        JConnectHelper.setAutoPickListener(new JConnectHelper.AutoPickListener() {
            @Override
            public void onAutoPickFinished(boolean success, String msg) {
                if (success) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                onAutoPickClaimFailed(msg, img, showTag, showId, favs, favDIES);
            }
        });
        // A one-element array lets the anonymous Runnable update a counter from this scope. 25
        // rounds at 300 ms each allow about 7.5 seconds before timing out.
        final int[] rounds = {0};
        final int maxRounds = 25;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clears before doing anything, so at most one poll stays queued on this handler.
                handler.removeCallbacksAndMessages(null);
                // Stops quietly when the activity is closing, when another card has been selected
                // since, or when a reconnect has taken over; no fallback runs in these cases.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (JConnectHelper.mCurrentSelectImg != img || JConnectManager.isReConnect2JiActivity) {
                    return;
                }
                // Strict mode accepts only the fav claimed for this card; normal mode accepts any
                // usable fav for it.
                Fav exp = isStrictAutoPickFlow()
                        ? JConnectHelper.findClaimedExperienceFav(img)
                        : JConnectHelper.findUsableFavForCard(img);
                if (exp != null) {
                    Timber.i("AutoPick: fav arrived, auto connect %s", exp.m_packageName);
                    connectWithFav(exp);
                    return;
                }
                // Example: after the 25th empty check rounds[0] is 25. The listener is cleared so
                // a late failure callback cannot run a second fallback, and the timeout message is
                // passed on.
                rounds[0]++;
                if (rounds[0] >= maxRounds) {
                    Timber.w("AutoPick: fav push timeout");
                    JConnectHelper.setAutoPickListener(null);
                    onAutoPickClaimFailed("体验卡入包超时，请稍后重试", img, showTag, showId, favs, favDIES);
                    return;
                }
                handler.postDelayed(this, 300);
            }
        };
        handler.postDelayed(runnable, 300);
    }

    /**
     * 静默领卡失败兜底：若已有可用体验卡则复用，否则走原连接对话框。
     */
    protected void onAutoPickClaimFailed(String reason, IndexConfigImg img, int showTag, String showId,
                                         List<Fav> favs, List<FavDY> favDIES) {
        // A usable fav for the card is reused even in strict mode; only when none exists does the
        // four-argument connect dialog open, using the lists passed in before the claim began.
        Fav existingExp = JConnectHelper.findUsableFavForCard(img);
        if (existingExp != null) {
            Timber.i("AutoPick: failed, connect with existing fav %s", existingExp.m_packageName);
            connectWithFav(existingExp);
            return;
        }
        Timber.i("AutoPick: failed, fall back to connect dialog");
        mConnectDialog = JDialogManager.showConnectDialog(this, showTag, showId, favs, favDIES);
    }

    private void connectWithFav(Fav fav) {
        // Wraps the fav as the chosen billing item with entity type 2, syncs it into
        // JConnectHelper and starts checkConnect, without opening the connect dialog here.
        UbtItemUIEntity ubtEntity = new UbtItemUIEntity();
        ubtEntity.setEntityType(2);
        ubtEntity.setFav(fav);
        JConnectHelper.syncChooseUbt(ubtEntity);
        App.mJConnectHelper.checkConnect();
    }

    /**
     * 子类可覆盖：返回 true 表示「严格模式」——无法领卡时直接走 {@link #onAutoPickClaimFailed}，
     * 等待入包时只认已领取的体验卡。
     */
    protected boolean isStrictAutoPickFlow() {
        // The default is lenient: the wait accepts any usable fav, and a refused claim can fall
        // back to an owned fav before the dialog.
        return false;
    }

    /** fav 包变化后回调，子类可覆盖以刷新展示。 */
    protected void onFavBagChanged() {
    }

    /** 货架数据刷新后回调，子类可覆盖。 */
    protected void onPlateStoreRefreshed() {
    }

    /**
     * Static so the reconnect callback and other screens can call it with any JCommonActivity.
     * While a restart is already pending only a toast appears; otherwise confirming starts
     * JRestartManager, whose progress comes back as the JRestartResult events handled below.
     */
    public static void showRebootDialog(JCommonActivity context) {
        Timber.d("showRebootDialog # " + JConnectManager.isRebootConnect() + " " + JConnectManager.isRebooting());
        if (JRestartManager.instance().isWaitingRestart()) {
            context.toastMsg("云电脑正在重启中，请耐心等待");
            return;
        }

        String contentText = "重启机器时间较长，请耐心等待";
        JDialogManager.showConfirmDialog(context, contentText, "预计需要3分钟", "重启", "放弃", new ConfirmDialog.CallBack() {
            @Override
            public void onConfirm() {
                JRestartManager.instance().start(context);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Last link info received; it is assigned in getLinkInfoSuccess before the link id is
     * compared, so it may hold a response for another link.
     */
    protected LinkInfo mLinkInfo;
    /**
     * The most recently shown connect dialog, replaced on each show; activity results, fav events
     * and pick callbacks use it to refresh or re-show it.
     */
    public ConnectDialog mConnectDialog;
    /**
     * Questions with is_hide 0 from the last successful fetch; cleared on each success and passed
     * to the complaint dialog.
     */
    protected List<FeedBackQuestion> mFeedBackQuestions = new ArrayList<>();

    /**
     * Every card connection passes through here: a free experience card may be handled without any
     * dialog, and all other cards open the four-argument connect dialog.
     */
    protected void connectAfterCheck(int showTag, String showId, List<Fav> favs, List<FavDY> favDIES) {
        if (tryFreeAccountAutoConnect(showTag, showId, favs, favDIES)) {
            return;
        }
        mConnectDialog = JDialogManager.showConnectDialog(this, showTag, showId, favs, favDIES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d(this + " onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // 重新显示连接对话框
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            Timber.d("onActivityResult mConnectDialog:" + mConnectDialog);
            // For request codes 1, 2 and 3 the kept dialog instance is shown again and initViews
            // re-run; nothing happens if no dialog was ever shown.
            if (this.mConnectDialog != null) {
                this.mConnectDialog.show();
                this.mConnectDialog.initViews();
            }
        }

        // resultCode is handled separately from requestCode, so a code such as 8 is acted on
        // whichever request produced it.
        switch (resultCode) {
            case 1://break
                Timber.d("JiActivity.RESULT_CODE_BREAK");
                break;
            case 8:
                Timber.d("JiActivity.RESULT_CODE_STOP_AUTH");
                JDialogManager.showAntiAddictionDialog(this, new AntiAddictionDialog.CallBack() {
                    @Override
                    public void onAuth() {
                        App.mJConnectHelper.showIdAuthDialog(false);
                    }
                });
                break;
            case 2:
            case 6:
                // Codes 2 and 6 share one path. A msg of svc_stop is shown as the
                // connection-closed text, except when the welfare manager consumes a grace
                // auto-stop, which skips the message. Any other msg is shown as is; a missing msg
                // shows nothing.
                if (data != null && data.getStringExtra("msg") != null) {
                    String msg = data.getStringExtra("msg");
                    // 福利自动终止时不弹提示
                    if ("svc_stop".equals(msg.trim()) && JWelfareManager.consumeGraceAutoStop()) {
                        Timber.d("welfare grace auto stop, skip tip dialog");
                        break;
                    }
                    showErrorMsg("svc_stop".equals(msg.trim()) ? "连接已关闭" : msg);
                }
                break;
            case 4://TimeOut
                Timber.d("JiActivity.RESULT_CODE_TIME_OUT");
                toastMsg("连接超时");
                break;
            case 3://退出登录并回到登录页
                // Logs out, passes hour and minute from the result to the login screen (defaults 0
                // and 10), then clears the other activities and finishes this one.
                JiLibApplication.mJPresenter.requestClientLogout();
                Bundle bundle = new Bundle();
                bundle.putInt("hour", data.getIntExtra("hour", 0));
                bundle.putInt("minute", data.getIntExtra("minute", 10));
                ActivityUtils.finishAllActivitiesExceptNewest();
                ActivityUtils.startActivity(bundle, JLoginActivity.class);
                ActivityUtils.finishActivity(this);
                break;
            case 5: //免费模式 暂离
                Timber.d("Home 免费模式 暂离");
                App.mJConnectHelper.startFreeModeLeave4MinuteTask();
                break;
            case 7:
                Timber.d("Home 云游戏 申诉 跳转 客服");
                // Posted on the activity's handler with a 500 ms delay before the appeal prompt
                // appears; confirming opens help with mode 1.
                handler.postDelayed(() -> {
                    JDialogManager.showConfirmDialog(JBaseConnectActivity.this,"提示", "很抱歉，本次云游戏启动失败，请您及时申述", "申诉", "取消", new ConfirmDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            Bundle b1 = new Bundle();
                            b1.putInt("mode", 1);
                            ActivityUtils.startActivity(b1,JHelpActivity.class);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                },500);

                break;
            case 10:
                Timber.d("link info RESULT_CODE_STOP ## " + JConnectManager.mUbt);
                // Feedback questions are fetched only for non-package billing and when isOver10 is
                // false; success and failure both chain to getLinkInfo, which decides whether the
                // complaint dialog appears.
                if (!JConnectManager.isUBT_PACKAGE() && !data.getBooleanExtra("isOver10", false)) {
                    mJHttpPresenter.mJiModel.getFeedBackQuestion();
                }
                break;
            case 9:
                ActivityUtils.startActivity(JHelpActivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(requestCode, params, data);
        // Routes responses by request code: 67 and 147 go to JConnectHelper's auto-pick state, 118
        // is a card claim and 264 a subscription claim, and the rest go to the link-info,
        // feedback, question and game-info handlers.
        switch (requestCode) {
            case 67:
                App.mJConnectHelper.onAutoPickRefreshResult(data);
                break;
            case 147:
                App.mJConnectHelper.onAutoPickProbeResult(data);
                break;
            case 114:
                getLinkInfoSuccess(((HttpResult<LinkInfo>) data).getResult());
                break;
            case 115://投诉
                postUserFeedBackSuccess((HttpResult<String>) data);
                break;
            case 118://领取卡片
                // A claim counts as successful only when the result has a package_code that is
                // present and not JsonNull. Anything else is reported with retcode 0, so the
                // silent flow's retcode-specific handling does not apply.
                JsonElement element = ((HttpResult<JsonElement>) data).getResult();
                if(element != null && element.getAsJsonObject() != null
                        && element.getAsJsonObject().get("package_code") != null
                        && !(element.getAsJsonObject().get("package_code") instanceof JsonNull)
                        && element.getAsJsonObject().get("package_code").getAsString() != null) {
                    pickCardSuccess(element.getAsJsonObject().get("package_code").getAsString());
                }else{
                    pickCardFailed("领取失败：package_code null", 0);
                }
                break;
            case 119:
                getFeedBackQuestionSuccess(((HttpResult<List<FeedBackQuestion>>) data).getResult());
                break;
            case 117:
                getGameInfoSuccess(((HttpResult<OneKeyGame>) data).getResult());
                break;
            case 264:
                pickFavDYSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(requestCode, params, data);
        switch (requestCode) {
            case 118:
                HttpResult result = ((HttpResult) data);
                if(result.getRetcode() == 1006){
                    // 领卡过频：把本地剩余领取次数抹平
                    IndexConfigImg img = App.mJConnectHelper.pickTargetImg(JConnectHelper.mCurrentSelectImg);
                    if (img == null) {
                        img = JConnectHelper.mCurrentSelectImg;
                    }
                    JDBHelper.instance().setFavPickOrderCount(img.getId(), img.getReceive_count());
                    if (mConnectDialog != null) {
                        mConnectDialog.updateDefaultAdapter();
                    }
                }
                pickCardFailed(result.getMessage(), result.getRetcode());
                break;
            case 115:
                dismissProgress();
                toastMsg(((HttpResult) data).getMessage());
                break;
            case 119:
                getFeedBackQuestionFailed(((HttpResult) data).getMessage());
                break;
            case 264:
                // Retcode 74 becomes a fixed text that pickFavDYFailed recognises and shows as a
                // toast instead of the retry dialog.
                if (data != null && ((HttpResult) data).getRetcode() == 74) {
                    pickFavDYFailed("该订阅今日已无剩余时间");
                } else {
                    pickFavDYFailed(((HttpResult) data).getMessage());
                }
                break;
            case 117:
                Timber.i("onHttpFailed GET_GAME_INFO_VOCATIONAL_ID......");
                getGameInfoFailed(((HttpResult) data).getMessage());
                break;
            default:
                break;
        }
    }

    @Override
    public void getIdCardAuthSuccess(String result, boolean isLocal, boolean isAuthSuccess, boolean isAdult) {
        super.getIdCardAuthSuccess(result, isLocal, isAuthSuccess, isAdult);
        if (!isAuthSuccess || !isAdult) {
            return;
        }
        App.mJConnectHelper.checkConnect();
    }

    /**
     * 卡片领取 成功
     */
    public void pickCardSuccess(String packageCode) {
        Timber.d("pickCardSuccess # " + packageCode);
        Timber.d("pickCardSuccess # " + JConnectHelper.mCurrentSelectImg);
        // Counting and UI updates use the auto-pick target image when present, otherwise the
        // selected card.
        IndexConfigImg img = App.mJConnectHelper.pickTargetImg(JConnectHelper.mCurrentSelectImg);
        if (img == null) {
            img = JConnectHelper.mCurrentSelectImg;
        }
        /** 记录一次领取 */
        JDBHelper.instance().addFavPickOrderCount(img.getId());

        // Finds the global entry with the same id and refreshes the currently clicked game item
        // with it; only the first match is used.
        for (IndexConfigImg indexConfigImg : GlobalData.mAllGameIndexConfigImg) {
            if (indexConfigImg.getId() == img.getId()) {
                if (JGameItemFragment.mCurrentClick != null) {
                    JGameItemFragment.mCurrentClick.updateAdapter(indexConfigImg);
                }
                break;
            }
        }

        // The dialog is rebuilt only once the card has no picks left, so the card display changes
        // when the last pick is used.
        if (!img.hasPickCount() && mConnectDialog != null) {//卡片 领取完毕 更新 对话框卡片ui
            Timber.i("updateDefaultAdapter....");
            mConnectDialog.updateDefaultAdapter();
        }

        // Silent claims end the auto-pick as successful through finishAutoPick; manual claims
        // dismiss the progress indicator instead. Both set pick state 0.
        if (App.mJConnectHelper.isPickCardSilent()) {//静默领取
            Timber.i("AutoPick: success");
            toastMsg("体验卡领取成功");
            img.setPickSate(0);
            App.mJConnectHelper.finishAutoPick(true, null);
        } else {
            dismissProgress();
            toastMsg("领取成功");
            img.setPickSate(0);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavManager.JFavResult event) {
        super.onEvent(event);
        Timber.d("JFavResult # %s", event.event.name());
        // The four fav events refresh an open dialog. With a selected card, favs are recomputed
        // for it and the default adapter rebuilt; without one, the fav manager's shown favs are
        // used. Subclasses are notified even when no dialog is open.
        switch (event.event) {
            case EVENT_FAV_DELETE:
            case EVENT_FAV_ADD:
            case EVENT_FAV_UPDATE:
            case EVENT_FAV_LIST_SUCCESS:
                Timber.d("JFavResult # %s", mConnectDialog);
                if (mConnectDialog != null) {
                    Timber.d("JFavResult # %s", mConnectDialog.isShow());
                }
                if (mConnectDialog != null && mConnectDialog.isShow()) {
                    Timber.d("JFavResult # mCurrentSelectImg " + JConnectHelper.mCurrentSelectImg);
                    if (JConnectHelper.mCurrentSelectImg != null) {
                        List<Fav> favs = JFavManager.getFavsByIndexImage(JConnectHelper.mCurrentSelectImg, GlobalData.mFavCharges);
                        mConnectDialog.updateFavAdapter(favs);
                        mConnectDialog.updateDefaultAdapter();
                    } else {
                        mConnectDialog.updateFavAdapter(JiLibApplication.mJFavManager.mShowFavs);
                    }
                }
                onFavBagChanged();
                break;
            case EVENT_PLATE_STORE_REFRESHED:
                onPlateStoreRefreshed();
                break;
            default:
                break;
        }
    }

    /**
     * 卡片领取失败
     */
    public void pickCardFailed(String msg, int retcode) {
        Timber.d("pickCardFailed # " + msg);
        // Silent failure sets pick state 3 on the target and first lets onAutoPickGrantFailed
        // handle the retcode; if it returns true nothing else runs. Otherwise retcode 1006 is
        // toasted only outside strict mode, and the auto-pick ends as failed.
        if (App.mJConnectHelper.isPickCardSilent()) {//静默领取
            IndexConfigImg img = App.mJConnectHelper.pickTargetImg(JConnectHelper.mCurrentSelectImg);
            if (img != null) {
                img.setPickSate(3);
            }
            if (App.mJConnectHelper.onAutoPickGrantFailed(retcode)) {
                return;
            }
            if (retcode == 1006 && !isStrictAutoPickFlow()) {
                toastMsg(msg);
            }
            App.mJConnectHelper.finishAutoPick(false, msg);
            return;
        }

        // Manual claims show the server message and set pick state 3 on the selected card.
        dismissProgress();
        toastMsg(msg);
        JConnectHelper.mCurrentSelectImg.getPickSate();
        JConnectHelper.mCurrentSelectImg.setPickSate(3);
    }

    public void pickFavDYSuccess() {
        toastMsg("领取成功");
        dismissProgress();
        // After a subscription claim succeeds, checkConnect runs again so the connection
        // continues.
        App.mJConnectHelper.checkConnect();
    }

    public void pickFavDYFailed(String msg) {
        dismissProgress();
        // Only the exact daily-limit text set for retcode 74 becomes a toast; any other message
        // opens a retry dialog that shows progress and runs checkConnect again.
        if(msg.equals("该订阅今日已无剩余时间")){
            toastMsg(msg);
            return;
        }
        JDialogManager.showTipDialog(this,"温馨提示",  "订阅服务获取失败，请重试", "重试", new TipDialog.CallBack() {
            @Override
            public void onConfirm() {
                showProgress("正在获取订阅服务", false);
                App.mJConnectHelper.checkConnect();
            }
        });
    }

    public void postUserFeedBackSuccess(HttpResult data) {
        // Only while the complaint dialog's isClickOver flag is set: retcode 2 stores true and
        // retcode 0 stores false in Config's complaint flag, and other codes leave it unchanged.
        // The server message is toasted in every case.
        if (ComplainDialog.isClickOver) {
            if (data.getRetcode() == 2) {
                Config.setNumberComplaints(true);
            }
            if (data.getRetcode() == 0) {
                Config.setNumberComplaints(false);
            }
        }
        dismissProgress();
        toastMsg(data.getMessage());
    }

    private void getFeedBackQuestionSuccess(List<FeedBackQuestion> result) {
        mFeedBackQuestions.clear();
        if (result != null && result.size() > 0) {
            for (FeedBackQuestion question : result) {
                if (question.getIs_hide() == 0) {
                    mFeedBackQuestions.add(question);
                }
            }
        }
        Timber.d("getFeedBackQuestionSuccess mFeedBackQuestions:" + mFeedBackQuestions.size());
        // Success and failure both wait 500 ms and then request link info for the current link id,
        // so the complaint check runs whether or not the questions loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mJHttpPresenter.mJiModel.getLinkInfo(JiLibApplication.mJPresenter.mLinkId);
            }
        }, 500);
    }

    public void getFeedBackQuestionFailed(String message) {
        Timber.d("getFeedBackQuestionFailed mFeedBackQuestions:" + message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mJHttpPresenter.mJiModel.getLinkInfo(JiLibApplication.mJPresenter.mLinkId);
            }
        }, 500);
    }

    public void getLinkInfoSuccess(LinkInfo data) {
        Timber.d("getLinkInfoSuccess # " + data);
        dismissProgress();
        mLinkInfo = data;

        try {
            // Responses for another link are dropped, and a link id that is not numeric is ignored
            // through the catch.
            if (Integer.parseInt(data.getLinkID()) != JiLibApplication.mJPresenter.mLinkId) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The duration from create to exit date is divided by 60000, that is, treated as
        // milliseconds. Example: 540000 gives 9 minutes and the complaint dialog opens; 600000
        // gives 10 and the method returns.
        long diff = TimeUtil.getTimeSExpend(mLinkInfo.getCreateDate(), mLinkInfo.getExitDate());
        long mins = diff / 60000;
        Boolean isOver10 = mins >= 10;
        if (isOver10) {
            return;
        }

        Timber.d("getLinkInfoSuccess mFeedBackQuestions:" + mFeedBackQuestions.size());

        // 使用不足 10 分钟时弹出投诉对话框
        JDialogManager.showComplainDialog(this, new ComplainDialog.CallBack() {
            @Override
            public void onComplain(int complainType, String content,
                                   String contact, int q1, int q2, int q3, int q4, int q5) {
                showProgress("正在提交..", false);
                mJHttpPresenter.mJiModel.postUserFeedBack(complainType, content, contact, q1, q2, q3, q4, q5);
            }
        }, data, mFeedBackQuestions);
    }

    public void getGameInfoSuccess(OneKeyGame data) {
        Timber.d("getGameInfoSuccess # " + data);
        Timber.d("getGameInfoSuccess mUbt # " + JConnectManager.mUbt);
        Timber.d("getGameInfoSuccess mCurrentSelectImg # " + JConnectHelper.mCurrentSelectImg);
        Timber.d("getGameInfoSuccess mFav # " + JFavManager.mFav);
        dismissProgress();
        // A null result takes the failure path with the text null. Otherwise the game info is
        // stored on the current fav only for UBT_PACKAGE_GAME, and on the selected card when there
        // is one, before toConnect runs.
        if (data == null) {
            getGameInfoFailed("null");
        } else {
            if (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_GAME) {
                if (JFavManager.mFav != null)
                    JFavManager.mFav.gameInfo = data;
            }

            if (JConnectHelper.mCurrentSelectImg != null)
                JConnectHelper.mCurrentSelectImg.setGameInfo(data);

            App.mJConnectHelper.toConnect(data);
        }
    }

    public void getGameInfoFailed(String message) {
        dismissProgress();
        toastMsg("获取游戏信息失败：" + message);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JCommManager.JCommResult event) {
        super.onEvent(event);
        Timber.d(this+" JCommResult # %s", event.event.name());
        switch (event.event) {
            case EVENT_REBOOT_RESULT:
                dismissProgress();
                toastMsg((String) event.data.get("msg"));

                // Success when result is 0, or when it is 1 together with the
                // no-connected-server-found message; either case marks the connection for reboot
                // reconnect. The message is toasted before either outcome.
                boolean result = (byte) event.data.get("result") == 0 ? true :
                        ((byte) event.data.get("result") == 1 && event.data.get("msg").equals("没有发现连接的服务机") ? true : false);
                if (result) {
                    JConnectManager.setIsRebootConnect(true);
                } else {
                    JDialogManager.showTipDialog(this, "温馨提示", "本次重启机器失败，请稍后重试", "好的", null);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JRestartManager.JRestartResult event) {
        Timber.d(this + " JRestartResult # %s", event.event.name());
        switch (event.event) {
            case STARTED:
                showProgress("云电脑重启中，请耐心等待", false);
                mIsRestartProgressDialog = true;
                break;
            case COMPLETED:
                dismissProgress();
                mIsRestartProgressDialog = false;
                toastMsg("云电脑重启完成");
                break;
            case CANCELLED:
                dismissProgress();
                mIsRestartProgressDialog = false;
                break;
            case FAILED:
                dismissProgress();
                mIsRestartProgressDialog = false;
                if (event.msg != null && !event.msg.isEmpty()) {
                    toastMsg(event.msg);
                }
                break;
        }
        onRestartStateChanged(event);
    }

    /**
     * 子类可覆盖以刷新重启相关 UI。
     */
    protected void onRestartStateChanged(JRestartManager.JRestartResult event) {
    }

    /**
     * 游戏且 start_mode 为 1 时不走一键游戏启动，其余情况都走。
     *
     * @param data 游戏数据
     */
    public static void checkIsOneKeyGameLaunch(IndexConfigImg data) {
        // Example: a game card with start_mode 1 sets the flag to false; start_mode 0, a non-game
        // card or null all set it to true.
        if (data == null
                || !data.isGame()) {
            JOneKeyGameManager.isOneKeyGameLauncher = true;
        } else {
            JOneKeyGameManager.isOneKeyGameLauncher = !(data.isGame() && data.getStart_mode() == 1);
        }
    }
}
