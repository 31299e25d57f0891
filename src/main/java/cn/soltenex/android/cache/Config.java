/*
 * Persists app settings and per-account state in the ACache store of the application instance, as
 * strings, booleans, ints, Gson JSON and stored objects. Most keys are prefixed with
 * JiLibApplication.mJPresenter.userId, read on every call, so each account sees its own values and
 * a user switch takes effect at once. A few keys are global: the cid values, bubble, password,
 * keypad, amplification input, config data, repair server and fps. Recently played games, play
 * durations and the live session resolve their key through getMyGameUserKey, so logged-out reads
 * still find the last logged-in user's data. Keys that embed the formatted date make the complaint
 * counter and questionnaire flag start over each calendar day.
 */
package cn.soltenex.android.cache;

import android.text.TextUtils;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.ji.core.manager.JOneKeyGameManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 配置文件类
 */
public class Config {

    private static final String KEY_GAME_SEARCH_HISTORY = "game_search_history";
    private static final String KEY_PLAYING_LIST = "playing_list";
    private static final String KEY_PLAY_DURATION_MAP = "play_duration_map";
    private static final String KEY_PLAY_SESSION_LIVE = "play_session_live";
    /**
     * Upper bound on the recently played list; addPlayingItem trims from the tail, so the oldest
     * entries are dropped first.
     */
    private static final int MAX_PLAYING_COUNT = 10;
    private static final String KEY_J_GAME_SERVER = "JGameServer";
    private static final String KEY_CURRENT_J_GAME_SERVER = "current_j_game_server";
    private static final String KEY_LAST_J_GAME_SERVER = "KEY_LAST_J_GAME_SERVER";
    private static final String KEY_IS_LAST_DISABLE_J_GAME_SERVER = "KEY_IS_LAST_DISABLE_J_GAME_SERVER";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_USER_GAME_VKEY = "user_game_vkey";
    private static final String KEY_AUTO_CONS = "key_auto_cons";
    /**
     * 行上线游戏封面图信息
     */
    private static final String KEY_CURRENT_LINE_UP_IN_IMAGE = "current_line_up_in_image";
    /**
     * 个推id
     */
    private static final String KEY_JI_GT_CID = "key_ji_gt_cid";
    private static final String KEY_JI_GT_CID_TO_UID = "key_ji_ge_cid_to_uid";
    // 是否显示云盘视频引导
    private static final String KEY_IS_SHOW_CLOUD_DISK_VIDEO = "is_show_cloud_disk_video";
    // 一键进入游戏引导气泡
    private static final String BUBBLE_ONE_GAME = "bubble_one_game";
    private static final String KEY_USER_GAME_TIP_DIALOG = "user_game_tip_dialog";

    /**
     * The only public key constant, and it is not user-prefixed, so every account on the device
     * shares one stored value.
     */
    public static final String GAME_TWO_PASWWORD = "game_two_password";

    private static final String COMPUTER_KEYPAD = "computer_keypad";

    /**
     * Stored globally with a third argument of 1728000 handed to ACache as the entry's save time,
     * the same value setGeTuiCidToUid uses.
     */
    public static void setGeTuiCid(String cid) {
        ACache.get(JiLibApplication.getInstance()).put(KEY_JI_GT_CID, cid, 1728000);
    }

    public static String getGeTuiCid() {
        return ACache.get(JiLibApplication.getInstance()).getAsString(KEY_JI_GT_CID);
    }

    public static void setGeTuiCidToUid(String cidToUid) {
        ACache.get(JiLibApplication.getInstance()).put(KEY_JI_GT_CID_TO_UID, cidToUid, 1728000);
    }

    public static String getGeTuiCidToUid() {
        return ACache.get(JiLibApplication.getInstance()).getAsString(KEY_JI_GT_CID_TO_UID);
    }

    /**
     * Defaults to true, so an account that never wrote this flag reads it as enabled.
     */
    public static boolean getAutoCons() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(KEY_AUTO_CONS), true);
    }

    public static void setAutoCons(boolean value) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_AUTO_CONS), value);
    }


    /**
     * Plain concatenation with no separator: user id 42 and "key_auto_cons" give
     * "42key_auto_cons". Because userId is read on each call, the same method returns a different
     * key after a login or logout.
     */
    private static String getUserKey(String key) {
        return JiLibApplication.mJPresenter.userId + key;
    }

    // 尚未登录但已有历史 uid 时，复用最后一个写入了 mygame 数据的 uid，保留登出前的最近播放
    private static String getMyGameUserKey(String key) {
        // When uid is 42 the key is "42playing_list". When uid is 0 and "42" was stamped earlier,
        // the key is still "42playing_list". When nothing was stamped, or the read throws (the
        // exception is swallowed), it falls back to "0playing_list".
        int uid = JiLibApplication.mJPresenter.userId;
        if (uid <= 0) {
            try {
                String last = ACache.get(JiLibApplication.getInstance()).getAsString(KEY_MYGAME_LAST_UID);
                if (!android.text.TextUtils.isEmpty(last)) return last + key;
            } catch (Exception e) {}
        }
        return uid + key;
    }

    /**
     * Global key holding the last logged-in uid as a decimal string; only stampMyGameLastUid
     * writes it.
     */
    private static final String KEY_MYGAME_LAST_UID = "mygame_last_uid";

    /**
     * Only a positive uid is recorded, so a logged-out write never overwrites the fallback uid. It
     * runs before each write of the playing list, durations and live session.
     */
    private static void stampMyGameLastUid() {
        int uid = JiLibApplication.mJPresenter.userId;
        if (uid > 0) {
            ACache.get(JiLibApplication.getInstance()).put(KEY_MYGAME_LAST_UID, String.valueOf(uid));
        }
    }

    public static void clearJGameServer() {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_J_GAME_SERVER), "");
    }

    /**
     * Appends without checking for duplicates, so the same id added twice is stored twice. The
     * whole list is rewritten as JSON on each call.
     */
    public static void addGameTipDialogList(Long id) {
        List<Long> list = getGameTipDialogList();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(id);
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_USER_GAME_TIP_DIALOG), new Gson().toJson(list));
    }

    public static List<Long> getGameTipDialogList() {
        String userGameString = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_USER_GAME_TIP_DIALOG));
        if (TextUtils.isEmpty(userGameString)) {
            return new ArrayList<>();
        }
        try {
            // Gson returns null for the JSON literal null, which is why addGameTipDialogList still
            // null-checks the result. Malformed JSON is swallowed and gives an empty list.
            List<Long> gameTipDialogList = new Gson().fromJson(userGameString, new TypeToken<List<Long>>() {
            }.getType());
            return gameTipDialogList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void setUserGameVKeyList(List<UserGameVKey> list) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_USER_GAME_VKEY), new Gson().toJson(list));
    }

    /**
     * An entry matches on both name and game_id. A match is removed and the new object appended,
     * so an updated entry moves to the end of the list and no two entries share a name and game
     * id.
     */
    public static void addUserGameVKeyList(UserGameVKey userGameVKey) {
        List<UserGameVKey> list = getUserGameVKeyList();
        if (list == null) {
            list = new ArrayList<>();
        }
        UserGameVKey keyItem = null;
        for (UserGameVKey userGameVKeyItem : list) {
            if (userGameVKeyItem.name.equals(userGameVKey.name) && userGameVKeyItem.game_id == userGameVKey.game_id) {
                keyItem = userGameVKeyItem;
                break;
            }
        }
        if (keyItem != null) {
            list.remove(keyItem);
        }
        list.add(userGameVKey);
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_USER_GAME_VKEY), new Gson().toJson(list));
    }

    public static List<UserGameVKey> getUserGameVKeyList() {
        String userGameString = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_USER_GAME_VKEY));
        if (TextUtils.isEmpty(userGameString)) {
            return new ArrayList<>();
        }
        try {
            List<UserGameVKey> list = new Gson().fromJson(userGameString, new TypeToken<List<UserGameVKey>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * A null name returns null without reading the cache. Otherwise this is a linear scan where
     * the first entry matching both name and game id wins.
     */
    public static UserGameVKey findUserGameVKey(String name, int gameId) {
        if (name == null) return null;
        List<UserGameVKey> userGameVKeyList = getUserGameVKeyList();
        for (UserGameVKey userGameVKeyItem : userGameVKeyList) {
            if (name.equals(userGameVKeyItem.name) && userGameVKeyItem.game_id == gameId) {
                return userGameVKeyItem;
            }
        }
        return null;
    }

    /**
     * Null or empty names are ignored. A missing name and game id pair is created with an empty
     * json and appended. An existing entry keeps its json but has keypos_id reset to 0 and its
     * type and hot fields overwritten.
     */
    public static void saveLaunchHotIdentity(String name, int gameId, int typeId, int hotId, String hotName) {
        if (name == null || name.isEmpty()) return;
        List<UserGameVKey> list = getUserGameVKeyList();
        UserGameVKey item = null;
        for (UserGameVKey k : list) {
            if (name.equals(k.name) && k.game_id == gameId) { item = k; break; }
        }
        if (item == null) {
            item = new UserGameVKey();
            item.name = name;
            item.game_id = gameId;
            item.json = "";
            list.add(item);
        }
        // Applies to both the new and the existing entry before the full list is written back
        // through setUserGameVKeyList.
        item.keypos_id = 0;
        item.keypos_type_id = typeId;
        item.hot_id = hotId;
        item.hot_name = hotName;
        setUserGameVKeyList(list);
    }

    /**
     * No cap or dedup here; callers own the order and length of the history.
     */
    public static void setGameSearchHistory(List<String> list) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_GAME_SEARCH_HISTORY), new Gson().toJson(list));
    }

    public static List<String> getGameSearchHistory() {
        String str = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_GAME_SEARCH_HISTORY));
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        try {
            List<String> list = new Gson().fromJson(str, new TypeToken<List<String>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    // 正在游玩列表（存 IndexConfigImg 列表）
    public static void setPlayingList(List<IndexConfigImg> list) {
        // Stamping first means a logged-in write refreshes the fallback uid, and getMyGameUserKey
        // then uses the current uid.
        stampMyGameLastUid();
        ACache.get(JiLibApplication.getInstance()).put(getMyGameUserKey(KEY_PLAYING_LIST), new Gson().toJson(list));
    }

    public static List<IndexConfigImg> getPlayingList() {
        String str = ACache.get(JiLibApplication.getInstance()).getAsString(getMyGameUserKey(KEY_PLAYING_LIST));
        if (TextUtils.isEmpty(str)) {
            return new ArrayList<>();
        }
        try {
            List<IndexConfigImg> list = new Gson().fromJson(str, new TypeToken<List<IndexConfigImg>>() {
            }.getType());
            if (list == null) return new ArrayList<>();
            // gameInfo is cleared on every loaded item, so entries from this getter never carry
            // game info even if it was serialized on save.
            for (IndexConfigImg img : list) { img.setGameInfo(null); }
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Null items and id 0 are ignored. With ten stored items A..J, adding K puts K first and drops
     * J. Adding C again moves C to the front and the size stays at ten.
     */
    public static void addPlayingItem(IndexConfigImg img) {
        if (img == null || img.getId() == 0) {
            return;
        }
        List<IndexConfigImg> list = getPlayingList();
        // Scans from the end and stops at the first match, so only one existing copy with that id
        // is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == img.getId()) {
                list.remove(i);
                break;
            }
        }
        list.add(0, img);
        while (list.size() > MAX_PLAYING_COUNT) {
            list.remove(list.size() - 1);
        }
        setPlayingList(list);
    }

    /**
     * The list is written back even when no id matched, which also re-stamps the fallback uid.
     */
    public static void removePlayingItem(long id) {
        List<IndexConfigImg> list = getPlayingList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) {
                list.remove(i);
                break;
            }
        }
        setPlayingList(list);
    }

    // 每个游戏的累计游玩时长
    public static HashMap<Long, Long> getPlayDurationMap() {
        String str = ACache.get(JiLibApplication.getInstance()).getAsString(getMyGameUserKey(KEY_PLAY_DURATION_MAP));
        if (TextUtils.isEmpty(str)) {
            return new HashMap<>();
        }
        try {
            HashMap<Long, Long> map = new Gson().fromJson(str, new TypeToken<HashMap<Long, Long>>() {
            }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * Ignores gid 0 and non-positive seconds. Otherwise it adds to the stored total: 120 stored
     * plus 30 gives 150, and an unseen gid starts from 0.
     */
    public static void addPlayDuration(long gid, long seconds) {
        if (gid == 0 || seconds <= 0) {
            return;
        }
        HashMap<Long, Long> map = getPlayDurationMap();
        Long old = map.get(gid);
        map.put(gid, (old == null ? 0 : old) + seconds);
        stampMyGameLastUid();
        ACache.get(JiLibApplication.getInstance()).put(getMyGameUserKey(KEY_PLAY_DURATION_MAP), new Gson().toJson(map));
    }

    // 保存当前游玩会话，格式 cfgId:seconds
    public static void setLivePlaySession(long cfgId, long seconds) {
        // A cfgId of 0 is not stored, so a stored session never has cfgId 0.
        if (cfgId == 0) {
            return;
        }
        stampMyGameLastUid();
        ACache.get(JiLibApplication.getInstance()).put(getMyGameUserKey(KEY_PLAY_SESSION_LIVE), cfgId + ":" + seconds);
    }

    // 返回 long[]{cfgId, seconds}，无则 null
    public static long[] getLivePlaySession() {
        // Each call overwrites the previous session.
        String str = ACache.get(JiLibApplication.getInstance()).getAsString(getMyGameUserKey(KEY_PLAY_SESSION_LIVE));
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // "123:45" gives {123, 45}. A value without a colon throws on a[1], and non-numeric
            // parts throw in parseLong; both are caught and return null.
            String[] a = str.split(":");
            return new long[]{Long.parseLong(a[0]), Long.parseLong(a[1])};
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes an empty string, which getLivePlaySession treats as no session and answers with null.
     */
    public static void clearLivePlaySession() {
        ACache.get(JiLibApplication.getInstance()).put(getMyGameUserKey(KEY_PLAY_SESSION_LIVE), "");
    }

    /**
     * 存储行上线封面图信息
     */
    public static void setLineUpInConfigImage(IndexConfigImg configImg) {
        // Null clears the entry by writing an empty string, which the getter reports as null.
        if (configImg != null) {
            String userKey = getUserKey(KEY_CURRENT_LINE_UP_IN_IMAGE);
            String json = new Gson().toJson(configImg);
            ACache.get(JiLibApplication.getInstance()).put(userKey, json);
        } else {
            String userKey = getUserKey(KEY_CURRENT_LINE_UP_IN_IMAGE);
            ACache.get(JiLibApplication.getInstance()).put(userKey, "");
        }
    }

    /**
     * 获取行上线封面图信息
     */
    public static IndexConfigImg getLineUpInConfigImage() {
        String json = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_CURRENT_LINE_UP_IN_IMAGE));
        if (TextUtils.isEmpty(json)) return null;

        IndexConfigImg indexConfigImg = new Gson().fromJson(json, IndexConfigImg.class);
        return indexConfigImg;
    }


    /**
     * Gson serializes a null server as the text null, which the getter parses back to null.
     */
    public static void setJGameServer(JGameServer jGameServer) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_CURRENT_J_GAME_SERVER), new Gson().toJson(jGameServer));
    }

    public static JGameServer getJGameServer() {
        String userGameServer = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_CURRENT_J_GAME_SERVER));
        if (TextUtils.isEmpty(userGameServer)) {
            return null;
        } else {
            JGameServer jGameServer = new Gson().fromJson(userGameServer, JGameServer.class);
            return jGameServer;
        }
    }

    /**
     * Null is stored as an empty string, so getLastJGameServer returns null for it.
     */
    public static void setLastJGameServer(JGameServer jGameServer) {
        if (jGameServer == null) {
            ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_LAST_J_GAME_SERVER), "");
        } else {
            ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_LAST_J_GAME_SERVER), new Gson().toJson(jGameServer));
        }
    }

    public static JGameServer getLastJGameServer() {
        String userGameServer = ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(KEY_LAST_J_GAME_SERVER));
        if (TextUtils.isEmpty(userGameServer)) {
            return null;
        } else {
            JGameServer jGameServer = new Gson().fromJson(userGameServer, JGameServer.class);
            return jGameServer;
        }
    }

    public static void setIsLastDisableJGameServer(boolean isLastDisable) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_IS_LAST_DISABLE_J_GAME_SERVER), isLastDisable);
    }

    // 是否是上次禁用服务器
    public static boolean isLastDisableJGameServer() {
        // Defaults to false when the flag was never written for this user.
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(KEY_IS_LAST_DISABLE_J_GAME_SERVER), false);
    }

    /**
     * 保存是否是第一次登陆的标识
     * @param isFirstLogin
     */
    public static void setIsFirstLogin(boolean isFirstLogin) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_FIRST_LOGIN), isFirstLogin);
    }

    public static boolean isFirstLogin() {
        // Defaults to true, so an account with no stored flag counts as a first login.
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(KEY_FIRST_LOGIN), true);
    }

    // 是否显示云盘视频引导
    public static void setIsShowCloudDiskVideo(boolean value) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(KEY_IS_SHOW_CLOUD_DISK_VIDEO), value);
    }

    public static boolean isShowCloudDiskVideo() {
        // Defaults to true, so the guide shows until the flag is set to false for this user.
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(KEY_IS_SHOW_CLOUD_DISK_VIDEO), true);
    }

    /**
     * 气泡
     * @param b
     */
    public static void setOneGameBubble(boolean b) {
        // Global, not user-prefixed; the flag is shared by all accounts and defaults to false.
        ACache.get(JiLibApplication.getInstance()).put(BUBBLE_ONE_GAME, b);
    }

    public static boolean getOneGameBubble() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(BUBBLE_ONE_GAME, false);
    }

    /**
     * 游戏二次确认密码
     * @param password
     */
    public static void setGameTowPassword(String password) {
        // Stored as a plain string under a global key, so it is shared across accounts.
        ACache.get(JiLibApplication.getInstance()).put(GAME_TWO_PASWWORD, password);
    }

    public static String getGameTowPassword() {
        return ACache.get(JiLibApplication.getInstance()).getAsString(GAME_TWO_PASWWORD);
    }

    public static void setComputerKeypad(boolean b){
        // Global flag defaulting to false.
        ACache.get(JiLibApplication.getInstance()).put(COMPUTER_KEYPAD, b);
    }
    public static boolean getComputerKeypad(){
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(COMPUTER_KEYPAD, false);
    }

    private static final String REBOOT_CONNECT = "reboot_connect";
    /**
     * Per-user flag; isRebootConnect defaults to false when unset.
     */
    public static void setIsRebootConnect(boolean value){
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(REBOOT_CONNECT), value);
    }
    public static boolean isRebootConnect(){
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(REBOOT_CONNECT), false);
    }

    private static final String REBOOT_ING = "reboot_ing";
    /**
     * Per-user flag defaulting to false; independent of the reboot connect flag.
     */
    public static void setIsRebooting(boolean value){
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(REBOOT_ING), value);
    }
    public static boolean isRebooting(){
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getUserKey(REBOOT_ING), false);
    }

    private static final String GYRO_MODE = "gyro_mode";
    public static void setGyroMode(int value){
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(GYRO_MODE), value);
    }
    /**
     * Per-user int defaulting to 0 when unset.
     */
    public static int getGyroMode(){
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(getUserKey(GYRO_MODE), 0);
    }

    private static final String ASPECTRATIO_MODE = "aspectratio_mode";
    public static void setAspectRatioMode(int value) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(ASPECTRATIO_MODE), value);
    }
    /**
     * Per-user int defaulting to 0 when unset.
     */
    public static int getAspectRatioMode(){
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(getUserKey(ASPECTRATIO_MODE), 0);
    }

    private static final String GYRO_SEN = "gyro_sen";
    /**
     * Stored as a string; no parsing or range check is done here.
     */
    public static void setGyroSen(String value){
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(GYRO_SEN), value);
    }
    public static String getGyroSen(){
        return ACache.get(JiLibApplication.getInstance()).getAsString(getUserKey(GYRO_SEN));
    }

    private static final String PENDING_RESOLUTION = "pending_resolution";
    private static final String LAST_RESOLUTION = "last_resolution";

    // 设置待切换分辨率
    public static void setPendingResolution(int res) {
        // -1 is the "nothing pending" value, so callers should not pass -1 as a real resolution.
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(PENDING_RESOLUTION), res);
    }

    // 获取待切换分辨率，-1表示无待处理
    public static int getPendingResolution() {
        // The same -1 comes back whether the key was never written or was cleared.
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(getUserKey(PENDING_RESOLUTION), -1);
    }

    // 清除待切换分辨率
    public static void clearPendingResolution() {
        // Clearing writes the sentinel rather than removing the key.
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(PENDING_RESOLUTION), -1);
    }

    // 保存上次分辨率
    public static void setLastResolution(int res) {
        ACache.get(JiLibApplication.getInstance()).put(getUserKey(LAST_RESOLUTION), res);
    }

    // 获取上次分辨率
    public static int getLastResolution() {
        // Defaults to 0 when no resolution was saved for this user.
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(getUserKey(LAST_RESOLUTION), 0);
    }


    //是否开启放大输入功能
    public static boolean getAmplificationInput() {
        // Global flag defaulting to false; the key constant declared below is usable here because
        // static fields are visible throughout the class.
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(AMPLIFICATION_INPUT, false);
    }
    private static final String AMPLIFICATION_INPUT = "amplification_input";

    public static void setAmplificationInput(boolean isOpen) {
        ACache.get(JiLibApplication.getInstance()).put(AMPLIFICATION_INPUT, isOpen);
    }

    /**
     * The key joins the current date, formatted yyyyMMdd in the device's default time zone, with
     * the user id. A new day therefore gives a new key, and the count restarts from 0.
     */
    private static String getNumberComplaintsKey() {
        String userId = String.valueOf(JiLibApplication.mJPresenter.userId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String dateKey = simpleDateFormat.format(date).toString();
        return "COMP_NUMBER_" + dateKey + "_"+ userId;
    }

    public static void setNumberComplaints(boolean notNext) {
        String key = getNumberComplaintsKey();
        // With notNext the stored value becomes 2 whatever the current count. Otherwise it
        // increments: 0 becomes 1, then 2, and so on.
        int value = notNext ? 2 : (getNumberComplaints() + 1);
        // 24*60*60 is 86400, handed to ACache as the save time alongside the daily key.
        ACache.get(JiLibApplication.getInstance()).put(key, value, 24 * 60 * 60);
    }

    public static int getNumberComplaints() {
        String key = getNumberComplaintsKey();
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(key, 0);
    }

    /**
     * Global entry holding the caller's raw JSON unchanged; it is parsed only on read.
     */
    private static String CONFIG_DATA = "config_data";
    public static void setConfigData(String dataJson){
        ACache.get(JiLibApplication.getInstance()).put(CONFIG_DATA, dataJson);
    }
    public static List<IndexConfig> getConfigData(){
        String json = ACache.get(JiLibApplication.getInstance()).getAsString(CONFIG_DATA);
        // Unlike the other list getters, absent or malformed data returns null rather than an
        // empty list, so callers must null-check.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                List<IndexConfig> indexConfigs = new Gson().fromJson(json,  new TypeToken<List<IndexConfig>>() {}.getType());
                return indexConfigs;
            } catch (Exception e) {
                return null;
            }
        }
    }
    // 保存问卷调查每天都可以弹出
    private static String CONFIG_ANSWER_QUESTION = "answer_question";
    /**
     * The key carries today's date, so a flag set today reads as false again on the next day.
     */
    public static void setAnswerQuestion(boolean flag) {
        ACache.get(JiLibApplication.getInstance()).put(getAnswerQuestionKey(), flag);
    }

    public static boolean getAnswerQuestion() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getAnswerQuestionKey(), false);
    }

    /**
     * Builds answer_question, an underscore, the yyyyMMdd date, an underscore and the user id, so
     * the flag is per user and per day.
     */
    private static String getAnswerQuestionKey() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateKey = simpleDateFormat.format(date).toString();
        return CONFIG_ANSWER_QUESTION + "_" + dateKey + "_" + JiLibApplication.mJPresenter.userId;
    }


    public static void setDiskProtocol(boolean flag) {
        ACache.get(JiLibApplication.getInstance()).put(getDiskProtocolKey(), flag);
    }

    public static boolean isDiskProtocol() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(getDiskProtocolKey(), false);
    }

    private static String getDiskProtocolKey() {
        // Per user only, with no date part, so the flag persists across days.
        return "disk_protocol_" + JiLibApplication.mJPresenter.userId;
    }

    private static String REPAIR_GAME_SERVER = "im_repair_game_server";

    /**
     * Defaults to -1 when no repair data was saved. This is the first of three global entries
     * written together by setRepairGameServer.
     */
    public static int getRepairGroupId() {
        return ACache.get(JiLibApplication.getInstance()).getAsInteger(REPAIR_GAME_SERVER + "_group_id", -1);
    }
    public static OneKeyGame getRepairOneKeyGame() {
        // Reads an object stored through ACache; the cast relies on the entry having been written
        // by setRepairGameServer with a OneKeyGame.
        return (OneKeyGame) ACache.get(JiLibApplication.getInstance()).getAsObject(REPAIR_GAME_SERVER + "_one_key_game");
    }
    public static JOneKeyGameManager.GameRequest getRepairGameRequest() {
        // The cast relies on the entry having been written by setRepairGameServer with a
        // GameRequest.
        return (JOneKeyGameManager.GameRequest) ACache.get(JiLibApplication.getInstance()).getAsObject(REPAIR_GAME_SERVER + "_group_game_request");
    }

    public static void setRepairGameServer(int group_id, OneKeyGame oneKeyGame, JOneKeyGameManager.GameRequest gameRequest) {
        // The three values are written as separate entries under a shared prefix, and each getter
        // reads its part on its own.
        ACache.get(JiLibApplication.getInstance()).put(REPAIR_GAME_SERVER + "_group_id", group_id);
        ACache.get(JiLibApplication.getInstance()).put(REPAIR_GAME_SERVER + "_one_key_game", oneKeyGame);
        ACache.get(JiLibApplication.getInstance()).put(REPAIR_GAME_SERVER + "_group_game_request", gameRequest);
    }

    private static String FPS = "fps";

    /**
     * Global flag defaulting to false.
     */
    public static void setIsShowFps(boolean flag) {
        ACache.get(JiLibApplication.getInstance()).put(FPS, flag);
    }

    public static boolean isShowFps() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(FPS, false);
    }


    private static String RESET_COMPUTER = "";

    public static void setResetComputer(boolean flag) {
        // The key joins the user id, an underscore and the constant, a different pattern from
        // getUserKey, which uses no separator.
        ACache.get(JiLibApplication.getInstance()).put(JiLibApplication.mJPresenter.userId + "_" +RESET_COMPUTER, flag);
    }

    public static boolean isResetComputer() {
        return ACache.get(JiLibApplication.getInstance()).getAsBoolean(JiLibApplication.mJPresenter.userId + "_" +RESET_COMPUTER, false);
    }

}
