/*
 * Runs the one-key game login flow between callers and JiLibApplication.mJPresenter. A
 * GameRequest, often built by buildHydrateGameRequest from the current game and any account saved
 * in the local database, goes through startOneKeyGame to the presenter. The presenter answers
 * through the OneKeyGameListener callbacks, and each one is posted on the default EventBus as a
 * OneKeyGameEvent. A failed result is acknowledged again on timers up to three times, and a
 * re-check request sets off a login-state check 10 s later. Static fields hold the current game,
 * the last launch info and the feature flags; clearCurrentOneKeyGame resets them together with
 * their SPUtil copies.
 */
package cn.soltenex.android.ji.core.manager;

import android.text.TextUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.OneKeyGameLaunchInfo;
import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.OneKeyGameSaveEntity;
import cn.soltenex.android.ji.JPersenter;

import com.google.gson.Gson;
import com.pellerel.xframe.util.SPUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JOneKeyGameManager implements JPersenter.OneKeyGameListener {
    /**
     * Written into the game-info JSON as loginType; buildHydrateGameRequest picks only from values
     * 3 to 6.
     */
    public static final int LOGIN_TYPE_NONE = -1;
    public static final int LOGIN_TYPE_JY = 0;
    public static final int LOGIN_TYPE_XB = 1;
    public static final int LOGIN_TYPE_GB = 2;
    public static final int LOGIN_TYPE_SP_ONE_KEY_GAME = 3;   // 一键游戏
    public static final int LOGIN_TYPE_SP_ONE_KEY_LAUNCH = 4;    // 一键开服
    public static final int LOGIN_TYPE_SP_OFF_LINE = 5;    // 一键离线
    public static final int LOGIN_TYPE_SP_CONFIG = 6;    // 配置修改

    /**
     * Handle types passed to oneKeyGameLoginHandle; this class itself sends only
     * HANDLE_TYPE_ACK_RESULT.
     */
    public static final int HANDLE_TYPE_DYNAMIC_KEY = 1;
    public static final int HANDLE_TYPE_RE_DYNAMIC_KEY = 2;
    public static final int HANDLE_TYPE_ACK_RESULT = 3;
    public static final int HANDLE_TYPE_CANCEL_LOGIN = 4;

    /**
     * Created eagerly, so it registers as the presenter's listener as soon as the class loads, and
     * mJPresenter must already exist by then.
     */
    private static JOneKeyGameManager inst = new JOneKeyGameManager();
    // 是否 获取到 一键游戏账号信息并拉起游戏
    public static boolean isOneKeyGameLauncher = false;
    // 是否开启 一键游戏
    public static boolean isOpenOneKeyGame;
    public static OneKeyGame mCurrentOneKeyGame;

    /**
     * Counts the delayed acks already sent for failed results; it goes back to 0 on a success or
     * after the third retry.
     */
    public int mOneKeyGameAckCount = 0;

    /**
     * Parsed copy of the game info from the last request passed to startOneKeyGame; it is null
     * when that info is not valid JSON.
     */
    public static OneKeyGameLaunchInfo mOneKeyGameLaunchInfo;

    public static JOneKeyGameManager instance() {
        return inst;
    }

    private JOneKeyGameManager() {
        registerListener();
    }

    private void registerListener() {
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.setOneKeyGameListener(this);
    }


    // 开始游戏
    public void startOneKeyGame(GameRequest request) {
        // The launch info is stored before login; a null secPwd selects the four-argument login
        // call.
        mOneKeyGameLaunchInfo = getGameInfoByJsonString(request.getGameInfo());
        if (request.getSecPwd() == null) {
            JiLibApplication.mJPresenter.oneKeyGameLogin(request.getGameAccount(),
                    request.getGamePwd(),
                    request.getGameSpwd(),
                    request.getGameInfo());
        } else {
            JiLibApplication.mJPresenter.oneKeyGameLogin(request.getGameAccount(),
                    request.getGamePwd(),
                    request.getGameSpwd(),
                    request.getGameInfo(), request.getSecPwd());
        }
    }

    // 以指定启动模式重新开始一键游戏
    public void repairOneKeyGame(GameRequest request, int mode) {
        Timber.d("repairOneKeyGame.............. startMode==" + mode);
        // Parses the game info, sets the new start mode, writes it back into the same request
        // object and sends it through startOneKeyGame, so mOneKeyGameLaunchInfo gets the new mode
        // too.
        OneKeyGameLaunchInfo gameInfo = getGameInfoByJsonString(request.getGameInfo());
        gameInfo.setStartMode(mode);
        String newGameInfo = new Gson().toJson(gameInfo);
        request.setGameInfo(newGameInfo);
        startOneKeyGame(request);
    }


    /**
     * The startmode argument is stored as keyType, not as the start mode.
     */
    public String createGameInfoString(String clothing, String bigArea, String area, long id, String name, int type, String standby, int startmode, int loginType, String archiveUrl) {
        OneKeyGameLaunchInfo info = new OneKeyGameLaunchInfo();
        info.setClothing(clothing);
        info.setBigArea(bigArea);
        info.setArea(area);
        info.setId(id);
        info.setName(name);
        info.setType(type);
        info.setStandby(standby);
        info.setKeyType(startmode);
        info.setLoginType(loginType);
        info.setArchiveUrl(archiveUrl);
        return new Gson().toJson(info);
    }

    /** 构造一键游戏账号信息 */
    public static GameRequest buildHydrateGameRequest(OneKeyGame currentOneKeyGame) {
        if (currentOneKeyGame == null) return null;
        int loginType;
        OneKeyGameSaveEntity onekeyGameAccount;
        int start_mode = currentOneKeyGame.getStart_mode();
        if (start_mode == 1) {
            loginType = LOGIN_TYPE_SP_ONE_KEY_LAUNCH;
        }else if (start_mode == 2) {
            loginType = LOGIN_TYPE_SP_ONE_KEY_GAME;
        }else if (start_mode == 3) {
            loginType = LOGIN_TYPE_SP_OFF_LINE;
        }else if (start_mode == 4) {
            loginType = LOGIN_TYPE_SP_CONFIG;
        } else {
            loginType = LOGIN_TYPE_SP_ONE_KEY_LAUNCH;
        }
        // 一键游戏
        if (loginType == LOGIN_TYPE_SP_ONE_KEY_GAME && isOneKeyGameLauncher && isOpenOneKeyGame) {
            onekeyGameAccount = JDBHelper.instance().getOneKeyGameAccount(currentOneKeyGame.getId());
            // 无保存账号，改为一键开服
            if (onekeyGameAccount == null) {
                onekeyGameAccount = new OneKeyGameSaveEntity();
                loginType = LOGIN_TYPE_SP_ONE_KEY_LAUNCH;
            }
        } else {
            // 一键游戏改为一键开服
            if (loginType == LOGIN_TYPE_SP_ONE_KEY_GAME){
                loginType = LOGIN_TYPE_SP_ONE_KEY_LAUNCH;
            }
            // 空账号
            onekeyGameAccount = new OneKeyGameSaveEntity();
        }
        String gameinfo = JOneKeyGameManager.instance().createGameInfoString(
                onekeyGameAccount.getClothing(),
                onekeyGameAccount.getBigArea(),
                onekeyGameAccount.getArea(),
                currentOneKeyGame.getId(),
                currentOneKeyGame.getGameName(),
                currentOneKeyGame.getType(),
                currentOneKeyGame.getStandby(),
                0, loginType, "");
        return new JOneKeyGameManager.GameRequest(onekeyGameAccount.getAccount(),
                OneKeyGameSaveEntity.getDecrypt(onekeyGameAccount.getPwd()),
                OneKeyGameSaveEntity.getDecrypt(onekeyGameAccount.getSpwd()),
                gameinfo, null);
    }

    /**
     * 检查游戏断线保存游戏是否完成
     */
    public void checkGameDisconnectSaveState() {
        JiLibApplication.mJPresenter.checkGameDisconnectSaveState();
    }

    /**
     * Any parse exception gives null; Gson also returns null for null input.
     */
    public OneKeyGameLaunchInfo getGameInfoByJsonString(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, OneKeyGameLaunchInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onOneKeyGameProgress(int progress, String content, int fromLoginType) {
        OneKeyGameEvent event = new OneKeyGameEvent();
        event.data = new HashMap<>();
        event.data.put("KEY_ONE_KEY_GAME_PROGRESS", progress);
        event.data.put("KEY_ONE_KEY_GAME_CONTENT", content);
        event.data.put("KEY_ONE_KEY_GAME_LOGIN_TYPE", fromLoginType);
        event.event = OneKeyGameEvent.EVENT.ON_PROGRESS;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onOneKeyGameResult(byte result, String content) {
        // While the presenter reports its activity as not live, a result sends no ack and posts no
        // event.
        if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
            return;
        }

        // For example, result 0 with content "ok" gives
        // {"result":0,"reason":"ok","version":<EngineVersion>}.
        String ackResult = "{\"result\":" + result + ",\"reason\":\"" + content + "\",\"version\":" + JiLibApplication.EngineVersion + "}";
        Timber.d("onOneKeyGameResult # " + ackResult);
        // An ack is sent only for non-empty content that is not the user-not-connected message.
        if (content != null && !TextUtils.isEmpty(content) && !content.contains("用户没有链接成功") ) {
            if (result == 0) {
                mOneKeyGameAckCount = 0;
                handleOneKeyGame(JOneKeyGameManager.HANDLE_TYPE_ACK_RESULT,ackResult);
            } else {
                // Retries wait 3000, 6000 and then 9000 ms as the count goes from 0 to 2. The
                // count rises only when a timer fires, so failures that arrive close together get
                // the same delay.
                if (mOneKeyGameAckCount < 3) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handleOneKeyGame(JOneKeyGameManager.HANDLE_TYPE_ACK_RESULT, ackResult);
                            mOneKeyGameAckCount++;
                        }
                    }, 3000 + mOneKeyGameAckCount * 3000);
                } else {
                    // The fourth failure in a row sends no ack and starts the count again.
                    mOneKeyGameAckCount = 0;
                }
            }
        }

        // The event is posted whatever happened with the ack above.
        OneKeyGameEvent event = new OneKeyGameEvent();
        event.data = new HashMap<>();
        event.data.put("KEY_ONE_KEY_GAME_RESULT", result);
        event.data.put("KEY_ONE_KEY_GAME_CONTENT", content);
        event.event = OneKeyGameEvent.EVENT.ON_RESULT;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onOneKeyGameInterrupt(int fromLoginType, String content) {
        OneKeyGameEvent event = new OneKeyGameEvent();
        event.data = new HashMap<>();
        // The login type is stored under the RESULT key, so listeners read it from there.
        event.data.put("KEY_ONE_KEY_GAME_RESULT", fromLoginType);
        event.data.put("KEY_ONE_KEY_GAME_CONTENT", content);
        event.event = OneKeyGameEvent.EVENT.ON_INTERRUPT;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onOneKeyGameReCheckState(String content) {
        // Each call starts a new Timer that asks the presenter to check the login state 10 s
        // later.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                JiLibApplication.mJPresenter.oneKeyGameLoginStateCheck();
            }
        }, 10000);

        OneKeyGameEvent event = new OneKeyGameEvent();
        event.data = new HashMap<>();
        event.data.put("KEY_ONE_KEY_GAME_CONTENT", content);
        event.event = OneKeyGameEvent.EVENT.ON_RE_CHECK_STATE;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onCheckGameDisConnectSaveState(byte state) {
        OneKeyGameEvent event = new OneKeyGameEvent();
        event.data = new HashMap<>();
        event.data.put("state", state);
        event.event = OneKeyGameEvent.EVENT.ON_CHECK_DISCONNECT_SAVE_STATE;
        EventBus.getDefault().post(event);
    }

    public void handleOneKeyGame(int type, String message) {
        JiLibApplication.mJPresenter.oneKeyGameLoginHandle(type, message);
    }

    /**
     * True only when a current game is set and the database holds a saved account for it.
     */
    public static boolean hasOneKeyConfig() {
        Timber.d("hasOneKeyConfig mCurrentOneKeyGame : " + JOneKeyGameManager.mCurrentOneKeyGame);
        if (JOneKeyGameManager.mCurrentOneKeyGame != null) {
            long gameId = JOneKeyGameManager.mCurrentOneKeyGame.getId();
            return hasOneKeyConfig(gameId);
        }
        return false;
    }

    public static boolean hasOneKeyConfig(long gameId) {
        OneKeyGameSaveEntity entity = JDBHelper.instance().getOneKeyGameAccount(gameId);
        return entity != null;
    }

    /**
     * Resets the in-memory current game and its saved id, image and path; isOpenOneKeyGame and
     * mOneKeyGameLaunchInfo are left unchanged.
     */
    public static void clearCurrentOneKeyGame() {
        mCurrentOneKeyGame = null;
        isOneKeyGameLauncher = false;
        SPUtil.setCurrentOneKeyGameId(0);
        SPUtil.setCurrentOneKeyGameImg("");
        SPUtil.setCurrentOneKeyGamePath("");
    }

    /**
     * The keys in data depend on event: progress, content and login type for ON_PROGRESS; result
     * and content for ON_RESULT and ON_INTERRUPT; content only for ON_RE_CHECK_STATE; state for
     * ON_CHECK_DISCONNECT_SAVE_STATE.
     */
    public static class OneKeyGameEvent {
        public enum EVENT {
            ON_PROGRESS, ON_RESULT, ON_INTERRUPT, ON_RE_CHECK_STATE, ON_CHECK_DISCONNECT_SAVE_STATE
        }

        public EVENT event;
        public HashMap<String, Object> data;
    }

    /**
     * Carries the login fields and the game-info JSON; a null secPwd selects the login call
     * without a second password.
     */
    public static class GameRequest implements Serializable{
        private String gameAccount;
        private String gamePwd;
        private String gameSpwd;
        private String gameInfo;
        private String secPwd;

        public GameRequest(String gameAccount, String gamePwd, String gameSpwd, String gameInfo, String secPwd) {
            this.gameAccount = gameAccount;
            this.gamePwd = gamePwd;
            this.gameSpwd = gameSpwd;
            this.gameInfo = gameInfo;
            this.secPwd = secPwd;
        }

        public String getGameAccount() {
            return gameAccount;
        }

        public void setGameAccount(String gameAccount) {
            this.gameAccount = gameAccount;
        }

        public String getGamePwd() {
            return gamePwd;
        }

        public void setGamePwd(String gamePwd) {
            this.gamePwd = gamePwd;
        }

        public String getGameSpwd() {
            return gameSpwd;
        }

        public void setGameSpwd(String gameSpwd) {
            this.gameSpwd = gameSpwd;
        }

        public String getGameInfo() {
            return gameInfo;
        }

        public void setGameInfo(String gameInfo) {
            this.gameInfo = gameInfo;
        }

        public String getSecPwd() {
            return secPwd;
        }

        public void setSecPwd(String secPwd) {
            this.secPwd = secPwd;
        }

        @Override
        public String toString() {
            return "GameRequest{" +
                    "gameAccount='" + gameAccount + '\'' +
                    ", gamePwd='" + gamePwd + '\'' +
                    ", gameSpwd='" + gameSpwd + '\'' +
                    ", gameInfo='" + gameInfo + '\'' +
                    ", secPwd='" + secPwd + '\'' +
                    '}';
        }
    }

}
