/*
 * Keeps the packages (favs) shown to the user in step with the presenter, and turns each presenter
 * callback into a JFavResult posted on EventBus. The single instance registers itself as the
 * presenter's fav listener when it is built. Every list change rebuilds mShowFavs, which
 * getFavsByIndexImage later reads to match packages to an index image. Expiry callbacks build a
 * warning text and a dialog mode, and fav5MinTimeTask can repeat that warning on mHandler every
 * five minutes until the shared remindMin countdown reaches zero. Static helpers match a fav's
 * m_packageConfig against server hardware config type ids or an image type id.
 */
package cn.soltenex.android.ji.core.manager;

import android.os.Handler;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.ji.JPersenter;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 管理用户套餐 包时 购买等的管理类
 */

public class JFavManager implements JPersenter.ServerFavListener {




    private static JFavManager inst = new JFavManager();

    /**
     * Static, so the flag is shared by all callers; setting it through setIsIndexConfigOpenGame
     * also rebuilds mShowFavs at once.
     */
    private static volatile boolean isIndexConfigOpenGame = true;

    /**
     * mHandler is assigned only here and is replaced on every call, so the timer methods below
     * need this to have run at least once.
     */
    public static JFavManager instance() {
        mHandler = JiLibApplication.createHandler();
        return inst;
    }

    private JFavManager() {
        registerListener();
    }

    private void registerListener() {
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.addServerFavListener(this);
    }


    /**
     * The fav the user has chosen; onFavChangeSuccess marks it current and onFavTimeOut prefers it
     * over a lookup by code, so it must be set before a successful change is reported.
     */
    public static Fav mFav;

    public boolean isIsIndexConfigOpenGame() {
        return isIndexConfigOpenGame;
    }

    public void setIsIndexConfigOpenGame(boolean val) {
        isIndexConfigOpenGame = val;
        updateShowFavs();
    }

    /**
     * 显示使用的套餐
     */
    public volatile List<Fav> mShowFavs = new ArrayList<>();

    //获取应该显示给用户使用的
    public void updateShowFavs() {

        Timber.d("updateShowFavs...");
        // The list object is cleared and refilled in place rather than replaced, so references to
        // mShowFavs held elsewhere see the new contents.
        mShowFavs.clear();
        for (Fav fav : JiLibApplication.mJPresenter.mFavs) {
            Timber.d("updateShowFavs fav ：" + fav);
            // A fav is skipped when it has a nonzero subscribe_id, or when it is a game fav while
            // the open-game flag is on and the app version code is below 119. For example, with
            // the flag on, a game fav is hidden on version 118 but kept on version 119.
            if ((fav.isGame  && isIsIndexConfigOpenGame()&& AppUtils.getAppVersionCode() < 119 )||fav.subscribe_id != 0) continue;
            mShowFavs.add(fav);
        }

    }


    @Override
    public void onFavListSuccess() {
        updateShowFavs();
        EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_LIST_SUCCESS));
    }

    @Override
    public void onFavAdd(Fav fav) {
        updateShowFavs();
        // Subscribers read the changed fav under "fav"; update and delete also pass the
        // presenter's list index under "index", and delete passes the code under "m_Code" instead
        // of a fav.
        HashMap<String, Object> data = new HashMap<>();
        data.put("fav", fav);
        EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_ADD, data));
    }

    @Override
    public void onFavUpdate(Fav fav, int index) {

        Timber.d("-----onFavUpdate-----");
        updateShowFavs();
        HashMap<String, Object> data = new HashMap<>();
        data.put("fav", fav);
        data.put("index", index);
        EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_UPDATE, data));
    }

    @Override
    public void onFavDel(String m_code, int index) {
        updateShowFavs();
        HashMap<String, Object> data = new HashMap<>();
        data.put("m_Code", m_code);
        data.put("index", index);
        EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_DELETE, data));
    }

    @Override
    public void onFavChangeSuccess(byte result) {
        Timber.d("onFavChangeSuccess");
        // Result 0 is treated as success. Every listed fav is reset to state 0, and then mFav
        // alone is given state 1.
        if (result == 0) {
            for (Fav fav : JiLibApplication.mJPresenter.mFavs) {
                fav.m_CurrentState = 0;
            }
            mFav.m_CurrentState = 1;
            // The connection is started only when not running as the remote app.
            if (!JiLibApplication.isRemoteApp())
                JiLibApplication.mJConnectManager.connect();

            EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_CHANGE_SUCCESS));
        } else
            EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_CHANGE_FAILED));
    }

    private static Handler mHandler;

    @Override
    public void onFavTimeOut(byte result, int seconds, String m_code) {
        // Result 5 with welfare enabled is handed to JWelfareManager's grace handling, and no
        // expiry warning is posted.
        if (result == 5 && JWelfareManager.isEnabled()) {
            JWelfareManager.get().onGraceStarted(seconds);
            return;
        }
        Fav fav = mFav;
        // Without a chosen fav, the presenter's list is searched by m_code. If several favs share
        // the code the last one wins, and if none matches the method returns without posting.
        if (fav == null) {
            for (Fav fav1 : JiLibApplication.mJPresenter.mFavs) {
                if (fav1.m_Code.equals(m_code))
                    fav = fav1;
            }
        }
        Timber.d("onFavTimeOut 套餐卡到时提示 fav -- %s", fav);
        int confirmMode = 1;
        String msg;
        if (fav == null) return;
        Timber.d("onFavTimeOut 套餐卡到时提示 -- %s", fav.m_packageMinutes);
        Timber.d("onFavTimeOut App.mJPresenter.mUserCoupon: %s", JiLibApplication.mJPresenter.mUserCoupon);
        Timber.d("onFavTimeOut 套餐卡到时提示 -- %s", JConnectManager.mUbt);
        // Billing type changes only the wording: subscription wording when the current type is
        // UBT_PACKAGE_DY, package wording otherwise.
        String ubt = (JConnectManager.mUbt == JPersenter.UserBillingType.UBT_PACKAGE_DY) ? "订阅" : "套餐";
        // The price of fifteen minutes of hourly billing for this fav's config, used as the
        // threshold for whether the balance can cover a switch.
        int fee15Min = JiLibApplication.mJPresenter.getFeePre15Min(fav.m_packageConfig, JPersenter.UserBillingType.UBT_TIME);
        //快到时的推送
        int min = seconds / 60;

        // A balance below that price selects recharge mode 2; otherwise change mode 1 stays.
        // Seconds of 0 or less use fixed fifteen-minute wording; otherwise whole minutes from
        // integer division are used, so 330 seconds reads as 5 minutes.
        if (JiLibApplication.mJPresenter.mUserCoupon < fee15Min) {
            //如果用户余额不足 提示用户自动下机和去充值
            msg = seconds <= 0 ? ("您的" + ubt + "即将到期，" + " 15分钟内将自动下机，请您及时充值") : ("您的" + ubt + "即将到期，" + min + "分钟后将自动下机，请您及时充值");
            confirmMode = 2;
        } else {
            //否则提示用户自动切换成时间计费
            msg = seconds <= 0 ? ("您的" + ubt + "即将到期，" + "15分钟内将自动下机，请您及时“切换”成按时计费") : ("您的" + ubt + "即将到期，" + min + "分钟后将自动下机，请您及时“切换”成按时计费");
        }
        // The confirmMode values match PAY_DIALOG_MODE_CHANGE and PAY_DIALOG_MODE_RECHARGE below.
        HashMap<String, Object> data = new HashMap<>();
        data.put("msg", msg);
        data.put("confirmMode", confirmMode);
        EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_TIME_OUT, data));


    }

    /**
     * 套餐相关事件
     */
    public static class JFavResult {
        public enum JFavEvent {
            EVENT_FAV_LIST_SUCCESS,
            EVENT_FAV_ADD,
            EVENT_FAV_UPDATE,
            EVENT_FAV_DELETE,
            EVENT_FAV_CHANGE_SUCCESS,
            EVENT_FAV_CHANGE_FAILED,
            EVENT_FAV_TIME_OUT,
            EVENT_WELFARE_TAKEOVER,
            /**
             * Plate Store item refreshed.
             */
            EVENT_PLATE_STORE_REFRESHED,

        }

        public JFavEvent event;
        public HashMap<String, Object> data;

        /**
         * data stays null with this constructor, so subscribers must check data before reading
         * keys.
         */
        public JFavResult(JFavEvent event) {
            this(event, null);
        }

        public JFavResult(JFavEvent event, HashMap<String, Object> data) {
            this.event = event;
            this.data = data;
        }
    }


    /**
     * The mode and text prefix saved by startFav5MinTimeTask and reused by every run of
     * fav5MinTimeTask.
     */
    int mCurrentFav5MinMode;
    String mCurrentFav5MinTip;

    //默认是15分钟
    public static int remindMin = 15;
    /**
     * Dialog modes passed as confirmMode. fav5MinTimeTask builds text only for CHANGE and
     * RECHARGE; any other mode posts an empty message.
     */
    public static final int PAY_DIALOG_MODE_NONE = 0;
    public static final int PAY_DIALOG_MODE_CHANGE = 1;
    public static final int PAY_DIALOG_MODE_RECHARGE = 2;

    public Runnable fav5MinTimeTask = new Runnable() {
        @Override
        public void run() {

            Timber.d("run fav5MinTimeTask....");


            // Each run takes five minutes off the static countdown. Starting from 15, the first
            // run posts a 10-minute reminder, the second a 5-minute one, and the third reaches 0
            // and clears everything, resetting remindMin to 15.
            remindMin -= 5;
            if (remindMin <= 0) {
                clearAllTask();

            } else {
                Timber.d("fav5MinTimeTask remindMin:" + remindMin);
                Timber.d("fav5MinTimeTask mCurrentFav5MinMode:" + mCurrentFav5MinMode);
                String msg = "";
                if (mCurrentFav5MinMode == PAY_DIALOG_MODE_RECHARGE) {
                    msg = mCurrentFav5MinTip + remindMin + "分钟内将自动下机\n您可以选择“充值”继续使用哦！";
                } else if (mCurrentFav5MinMode == PAY_DIALOG_MODE_CHANGE) {
                    msg = mCurrentFav5MinTip + remindMin + "分钟后将自动下机，为了避免到点时自动关机\n，您可以选择在到点时“自动切换”成按时计费";
                }
                Timber.d("fav5MinTimeTask msg:" + msg);
                HashMap<String, Object> data = new HashMap<>();
                data.put("msg", msg);
                data.put("confirmMode", mCurrentFav5MinMode);
                EventBus.getDefault().post(new JFavResult(JFavResult.JFavEvent.EVENT_FAV_TIME_OUT, data));
                // Reschedules itself 300000 ms (five minutes) later, matching the five subtracted
                // above.
                mHandler.postDelayed(fav5MinTimeTask, 300000);
            }


        }
    };

    public void startFav5MinTimeTask(int confirmMode, String msg) {
        Timber.d("startFav5MinTimeTask....");
        mCurrentFav5MinTip = msg;
        mCurrentFav5MinMode = confirmMode;
        // The first reminder fires five minutes after start. Calling this again before
        // clearAllTask queues another run of the same Runnable, and both runs count down the
        // shared remindMin.
        mHandler.postDelayed(fav5MinTimeTask, 300000);
    }

    public void clearAllTask() {
        Timber.d("clearAllTask...");
        // Resetting the countdown makes the next start give reminders at 10 and 5 minutes again.
        // removeCallbacksAndMessages(null) also drops anything else queued on mHandler.
        remindMin = 15;
        mHandler.removeCallbacks(fav5MinTimeTask);
        mHandler.removeCallbacksAndMessages(null);
    }


    public static boolean checkFavSupportByServer(Fav fav) {
        // Returns false when no server is selected or fav is null. Otherwise it returns true as
        // soon as any of the selected server's idc configs has a type id equal to the fav's
        // m_packageConfig.
        if (JPersenter.mCurrentSelectServer == null || fav == null) return false;
        List<UserConfig> configs = JPersenter.mCurrentSelectServer.getConfigs().getIdc_config();
        for (UserConfig config : configs) {
            Timber.i("config.getHw_config_typeid() == " + config.getHw_config_typeid());
            Timber.i("fav == " + fav.m_packageConfig);
            if (config.getHw_config_typeid() == fav.m_packageConfig) {
                return true;
            }
        }

        return false;
    }


    public static boolean checkFavSupportByIndexImage(Fav fav, IndexConfigImg img) {
        if (img == null) return false;
        if (fav == null) return false;
        boolean result = false;
        // Support by image means only that the image type id equals the fav's package config.
        result = img.getTypeId() == fav.m_packageConfig;
        return result;
    }

    //获得套餐支持的服务器
    public static List<JGameServer> getFavSupportServer(Fav fav) {


        // Keeps the presenter's server order. The break adds a server once, at its first matching
        // config, and the list is empty when no server matches.
        List<JGameServer> jGameServers = new ArrayList<>();

        for (JGameServer server : JiLibApplication.mJPresenter.mJGameServers) {
            boolean flag = false;
            List<UserConfig> userConfigs = server.getConfigs().getIdc_config();
            for (UserConfig config : userConfigs) {
                if (config.getHw_config_typeid() == fav.m_packageConfig) {
                    flag = true;
                }
                if (flag) {
                    jGameServers.add(server);
                    break;
                }
            }
        }
        return jGameServers;


    }


    /**
     * Matches against mShowFavs, so results depend on the last updateShowFavs. null means no shown
     * fav matched and no FavCharge matches either; an empty list means no shown fav matched but
     * some FavCharge does.
     */
    public static List<Fav> getFavsByIndexImage(IndexConfigImg img, List<FavCharge> favCharges) {

        Timber.d("getFavsByIndexImage: " + img);
        Timber.d("getFavsByIndexImage favCharges: " + favCharges.size());
        Timber.d("getFavsByIndexImage: " + img.isGame());
        List<Fav> result = new ArrayList<>();
        if (img.isGame()) {
            for (Fav fav : JiLibApplication.mJFavManager.mShowFavs) {
                // For a game image, a shown fav must have the image's type id and must also either
                // have the image's game id or be a non-game fav.
                if (fav.m_packageConfig == img.getTypeId() && (fav.gameId == img.getGame_id() || (!fav.isGame && fav.m_packageConfig == img.getTypeId()))) {
                    Timber.i("getFavsByIndexImage : " + fav);
                    result.add(fav);
                }
            }
            if (result.size() == 0) {
                boolean flag = false;
                for (FavCharge favCharge : favCharges) {
                    // The fallback accepts a charge that matches either the game id or the type
                    // id.
                    if (favCharge.getGameId() == img.getGame_id() || favCharge.getPackageConfig() == img.getTypeId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) return null;
            }

        } else {
            boolean checkFlast = false;
            for (Fav fav : JiLibApplication.mJFavManager.mShowFavs) {
                // Non-game images accept only non-game favs with the same type id, and their
                // fallback checks the type id alone.
                if (fav.m_packageConfig == img.getTypeId() && !fav.isGame) {
                    result.add(fav);
                }
            }
            if (result.size() == 0) {
                for (FavCharge favCharge : favCharges) {
                    Timber.d("favCharge::"+favCharge);
                    if (favCharge.getPackageConfig() == img.getTypeId()) {
                        checkFlast = true;
                        break;
                    }
                }
                if (!checkFlast) return null;
            }
        }

        return result;
    }


}
