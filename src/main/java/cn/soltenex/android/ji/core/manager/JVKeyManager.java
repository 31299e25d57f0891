/*
 * Turns each virtual-key server callback from JiLibApplication.mJPresenter into a VKeyEvent and
 * posts it on the default EventBus, so screens subscribe to events instead of to the presenter.
 * The single instance is created when the class is initialized, and its constructor registers it
 * as the presenter's listener, so mJPresenter must already be set by then. Every callback follows
 * one pattern: pick an Event constant, fill a fresh HashMap under fixed keys such as data, json,
 * id, msg, result, name or packetId, and post it. Subscribers must know which keys and value types
 * each Event carries.
 */
package cn.soltenex.android.ji.core.manager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.ji.JPersenter;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 用来监听处理服务器V-key推送事件
 */
public class JVKeyManager implements JPersenter.VKeyServerListener {

    /**
     * Values meant for mReceiveTag; in this class that field is only written to the log, so
     * choosing a receiver is left to other code.
     */
    public enum EVENT_RECEIVE_TAG {
        VKEY,
        GAME_DPAD,
        GAME_DPAD_MANAGER,
        JI_ACTIVITY,
    }


    /**
     * Eager creation means that touching any static member of this class, including mReceiveTag or
     * isUsingVKeyGameDpad, runs the constructor and so the listener registration.
     */
    private static JVKeyManager inst = new JVKeyManager();
    public static JVKeyManager instance() {
        return inst;
    }

    public static EVENT_RECEIVE_TAG mReceiveTag = null;
    public static boolean isUsingVKeyGameDpad = false;

    private JVKeyManager() {
        registerListener();
    }

    private void registerListener() {
        // Runs once, from the private constructor, because the singleton is built a single time.
        JiLibApplication.mJPresenter.setVKeyServerListener(this);
    }

    /**
     * 获取所有配置列表成功
     */
    @Override
    public void onServerVKeyConfigTypeSuccess(List<ServerVKeyConfigType> configTypeList) {
        Timber.d("onServerVKeyConfigTypeSuccess # " + configTypeList);
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_CONFIG_TYPE_SUCCESS);
        event.data = new HashMap<>();
        // The list is stored as given under the key data; subscribers cast it back to the matching
        // list type.
        event.data.put("data", configTypeList);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取摇杆更新信息列表成功
     */
    @Override
    public void onServerVKeyInfoSuccess(List<ServerVKeyInfo> vKeyInfoList) {
        Timber.d("onServerVKeyInfoSuccess List ServerVKeyInfo # " + mReceiveTag);
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_INFO_LIST_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyInfoList);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取摇杆更新json成功
     */
    @Override
    public void onServerVKeyDataSuccess(int id, String json) {
        Timber.d("onServerVKeyInfoSuccess json");
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_DATA_JSON_SUCCESS);
        event.data = new HashMap<>();
        // The int id is boxed to Integer in the map, so subscribers must cast it to Integer.
        event.data.put("id", id);
        event.data.put("json", json);
        EventBus.getDefault().post(event);
    }

    /**
     * 上传编辑摇杆相关信息到服务器成功
     */
    @Override
    public void onServerVKeyEditSuccess(String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.EDIT_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 删除用户摇杆成功
     */
    @Override
    public void onServerVKeyDeleteSuccess(String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.DELETE_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取热门摇杆列表成功
     */
    @Override
    public void onServerVKeyHotSuccess(List<ServerVKeyHot> vKeyInfoList) {
        // This overload takes a list and posts GET_HOT_LIST_SUCCESS; the String overload below
        // posts GET_HOT_DATA_JSON_SUCCESS, and Java picks between them by argument type.
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_HOT_LIST_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyInfoList);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取热门摇杆json成功
     */
    @Override
    public void onServerVKeyHotSuccess(String json) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_HOT_DATA_JSON_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("json", json);
        EventBus.getDefault().post(event);
    }

    /**
     * 根据id获取热门摇杆json成功
     */
    @Override
    public void onServerVKeyHotByIdSuccess(String json) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_HOT_DATA_JSON_BY_ID_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("json", json);
        EventBus.getDefault().post(event);
    }

    /**
     * Failures of every request arrive here; the event starts as FAILED and carries the packet id
     * and message, so subscribers can tell which request failed.
     */
    @Override
    public void onVKeyServerFailed(int packetId, String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.FAILED);
        // 分享请求失败单独通知
        if (packetId == 799) {
            // Only the Event type changes; the data filled in below is the same in both cases.
            event = new VKeyEvent(VKeyEvent.Event.SHARE_FAILED);
        }
        event.data = new HashMap<>();
        event.data.put("packetId", packetId);
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 摇杆点赞成功回调
     */
    @Override
    public void onServerVKeyFavSuccess(ServerVKeyInfo vKeyInfo) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.FAV_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyInfo);
        EventBus.getDefault().post(event);
    }

    /**
     * 管理员用户上传摇杆成功
     */
    @Override
    public void onServerVKeyAdminAddSuccess(String name, String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.ADMIN_ADD_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("name", name);
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 用户添加摇杆成功
     */
    @Override
    public void onServerUserAddVKeySuccess(ServerVKeyInfo vKeyInfo) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.USER_ADD_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyInfo);
        EventBus.getDefault().post(event);
    }

    /**
     * 分享摇杆成功
     */
    @Override
    public void onServerShareVKeySuccess(String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.SHARE_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取审核摇杆列表成功
     */
    @Override
    public void onServerReviewVKeyListSuccess(List<ServerVKeyReview> vKeyInfoList) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_REVIEW_LIST_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyInfoList);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取审核摇杆json成功
     */
    @Override
    public void onServerReviewVKeyDataSuccess(int id, String json) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_REVIEW_JSON_DATA_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("id", id);
        event.data.put("json", json);
        EventBus.getDefault().post(event);
    }

    /**
     * 检查摇杆名字是否可用成功
     */
    @Override
    public void onCheckVKeyNameSuccess(byte result, String name) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.CHECK_NAME_SUCCESS);
        event.data = new HashMap<>();
        // result is a byte, so the map holds a Byte; reading it as Integer would throw
        // ClassCastException.
        event.data.put("result", result);
        event.data.put("name", name);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取游戏Id name列表成功
     */
    @Override
    public void onServerGameIdListSuccess(List<Game> game) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_GAME_LIST_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", game);
        EventBus.getDefault().post(event);
    }

    /**
     * 审核摇杆成功
     */
    @Override
    public void onServerReviewVKeySuccess(byte result, int id, String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.REVIEW_SUCCESS);
        event.data = new HashMap<>();
        // Here result is a Byte and id an Integer, while onServerVKeyUpdateKeyName and
        // onServerEditAgainVKeySuccess store result as Integer, so the right cast depends on the
        // Event.
        event.data.put("result", result);
        event.data.put("id", id);
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 摇杆搜索
     */
    @Override
    public void onServerVKeySearchSuccess(List<ServerVKeyHot> vKeyHotInfoList) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.SEARCH_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyHotInfoList);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新摇杆名称
     */
    @Override
    public void onServerVKeyUpdateKeyName(int result) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.UPDATE_NAME_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("result", result);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取重新编辑云摇杆信息成功
     */
    @Override
    public void onServerEditAgainVKeyListSuccess(List<ServerVKeyHot> vKeyHotInfoList) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.GET_EDIT_AGAIN_LIST_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("data", vKeyHotInfoList);
        EventBus.getDefault().post(event);
    }

    /**
     * 通知重新编辑云摇杆成功
     */
    @Override
    public void onServerEditAgainVKeySuccess(int result, String msg) {
        VKeyEvent event = new VKeyEvent(VKeyEvent.Event.EDIT_AGAIN_SUCCESS);
        event.data = new HashMap<>();
        event.data.put("result", result);
        event.data.put("msg", msg);
        EventBus.getDefault().post(event);
    }

    /**
     * 摇杆事件
     */
    public static class VKeyEvent {
        /**
         * One constant per callback above, plus SHARE_FAILED, which only onVKeyServerFailed
         * chooses.
         */
        public enum Event {
            //获取摇杆更新信息列表成功
            GET_INFO_LIST_SUCCESS,
            //获取摇杆更新json成功
            GET_DATA_JSON_SUCCESS,
            //上传编辑摇杆相关信息到服务器成功
            EDIT_SUCCESS,
            //删除用户摇杆成功
            DELETE_SUCCESS,
            //获取热门摇杆列表成功
            GET_HOT_LIST_SUCCESS,

            /**
             * Posted by the String overload of onServerVKeyHotSuccess, carrying only json.
             */
            GET_HOT_DATA_JSON_SUCCESS,

            /**
             * Posted by onServerVKeyHotByIdSuccess; the map holds only json, no id.
             */
            GET_HOT_DATA_JSON_BY_ID_SUCCESS,

            /**
             * Posted for any failed request except the one split out as SHARE_FAILED.
             */
            FAILED,
            //摇杆点赞成功
            FAV_SUCCESS,
            //管理员用户上传摇杆成功
            ADMIN_ADD_SUCCESS,
            //用户添加摇杆成功
            USER_ADD_SUCCESS,
            //分享摇杆成功
            SHARE_SUCCESS,
            //分享摇杆失败
            SHARE_FAILED,
            //获取审核摇杆列表成功
            GET_REVIEW_LIST_SUCCESS,
            //获取审核摇杆json成功
            GET_REVIEW_JSON_DATA_SUCCESS,
            //检查摇杆名字成功
            CHECK_NAME_SUCCESS,
            //获取游戏id名字列表成功
            GET_GAME_LIST_SUCCESS,
            //审核云摇杆成功
            REVIEW_SUCCESS,
            //摇杆搜索回调
            SEARCH_SUCCESS,
            //更新摇杆名称
            UPDATE_NAME_SUCCESS,
            //获取重新编辑云摇杆信息成功
            GET_EDIT_AGAIN_LIST_SUCCESS,
            //通知重新编辑云摇杆成功
            EDIT_AGAIN_SUCCESS,
            /**
             * Posted by onServerVKeyConfigTypeSuccess with the config type list under data.
             */
            GET_CONFIG_TYPE_SUCCESS
        }
        public Event event;
        /**
         * Each callback creates a fresh map per event; it stays null if a VKeyEvent is built
         * elsewhere without filling it.
         */
        public HashMap<String, Object> data;

        public VKeyEvent(Event e) { event = e; }

        /**
         * Static helper for checking a key name: it must have one or more characters, each either
         * in U+4E00 to U+9FA5 or a word character (letter, digit or underscore), and a null key
         * throws NullPointerException.
         */
        public static boolean isLegalChars(String key) {
            boolean isLegal = key.matches("[\u4E00-\u9FA5\\w]+");
            if (isLegal) {
                // 名字连同结尾的'\0'不能超过32字节
                String nameBuffer = key + '\0';
                // getBytes uses the platform default charset, UTF-8 on Android, where each of
                // these CJK characters takes 3 bytes: 10 of them plus the terminator make 31 bytes
                // and pass, 11 make 34 and fail; 31 ASCII characters make exactly 32 and pass,
                // while 32 fail.
                if (nameBuffer.getBytes().length > 32) {
                    isLegal = false;
                }
            }
            return isLegal;
        }

        @Override
        public String toString() {
            // data is printed through HashMap.toString, so whole lists and JSON strings end up in
            // the text.
            return "VKeyEvent{" +
                    "event=" + event +
                    ",data=" + data +
                    '}';
        }
    }
}
