/*
 * Passes controller input to one shared BaseGameDpadStrategy and loads that strategy's mapping
 * from the server. initCurrentStrategy claims the JVKeyManager receive tag and asks the presenter
 * for the user's vkey list. onEvent, run on the main thread through EventBus, picks the layout in
 * use, requests its JSON, parses it with Gson and installs the result. Key and motion events go to
 * mStrategy, so they use whatever mapping was last set.
 */
package cn.soltenex.android.ji.core.manager;

import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 游戏发送手柄消息管理器
 */

public class JGameDpadManager {


    private static JGameDpadManager inst = new JGameDpadManager();

    public static JGameDpadManager instance() {
        return inst;
    }

    private JGameDpadManager() {
        registerListener();
    }

    private void registerListener() {
        // Registered once when the singleton is built, so onEvent receives every VKeyEvent from
        // then on and filters by tag.
        EventBus.getDefault().register(this);
    }

    /**
     * Static and changed in place by setStrategy, so all callers share one mapping.
     */
    public static BaseGameDpadStrategy mStrategy = new BaseGameDpadStrategy();

    public static void setCurrentStrategy(List<BaseGameDpadStrategy.GameDpadEvent> gameDpadEventsByJson) {
        Timber.d("setCurrentStrategy # %s", gameDpadEventsByJson);
        mStrategy.setStrategy(gameDpadEventsByJson);
    }

    public boolean handleJoyStick(MotionEvent event) {
        Timber.d("handleJoyStick # isPassMode %s", BaseGameDpadStrategy.isPassMode);

        return mStrategy.handleJoyStick(event);
    }

    //处理键盘事件
    public void handleKeyEvent(KeyEvent event) {
        Timber.d("handleKeyEvent # isPassMode %s", BaseGameDpadStrategy.isPassMode);
        mStrategy.handleKeyEvent(event);

    }

    public void initCurrentStrategy() {
        // Setting the tag before the request makes the replies count as this manager's; if another
        // receiver changes the tag first, onEvent ignores them.
        JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.GAME_DPAD_MANAGER;
        JiLibApplication.mJPresenter.getMyVKey();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVKeyManager.VKeyEvent event) {
        if (JVKeyManager.mReceiveTag != JVKeyManager.EVENT_RECEIVE_TAG.GAME_DPAD_MANAGER) return;

        Timber.d("onEvent VKeyEvent:%s", event);
        switch (event.event) {
            case GET_INFO_LIST_SUCCESS:
                //获得手柄信息列表 用户 可能有多个手柄 找到正在使用的那一个
                List<ServerVKeyInfo> vKeyInfos = (List<ServerVKeyInfo>) event.data.get("data");
                for (ServerVKeyInfo vKeyInfo : vKeyInfos) {
                    // Only the first entry with keypos_type 1 and keypos_using 1 is requested. If
                    // none matches, no request is made and the strategy stays unchanged.
                    if (vKeyInfo.getKeypos_type() == 1 && vKeyInfo.getKeypos_using() == 1) {
                        Timber.d("onEvent 找到使用的手柄方案 请求获得json数据");
                        //找到使用方案的json key 去获取json数据
                        JiLibApplication.mJPresenter.getVKeybyId(vKeyInfo.getKeypos_id());
                        break;
                    }
                }
                break;

            case GET_DATA_JSON_SUCCESS:
                String json = (String) event.data.get("json");
                int id = (int) event.data.get("id");
                List<BaseGameDpadStrategy.GameDpadEvent> data = json2GameDpadEvent(json);
                // A failed parse gives null and leaves the current strategy in place.
                if (data != null) {
                    Timber.d("onEvent 获得json 数据成功 设置手柄方案");
                    setCurrentStrategy(data);
                }
                break;
        }
    }

    public static List<BaseGameDpadStrategy.GameDpadEvent> json2GameDpadEvent(String json) {
        // Parse errors are caught and printed, and null is returned instead of an exception being
        // thrown.
        List<BaseGameDpadStrategy.GameDpadEvent> gameDpadEventsByJson = null;
        try {
            gameDpadEventsByJson = new Gson().fromJson(json, new TypeToken<List<BaseGameDpadStrategy.GameDpadEvent>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameDpadEventsByJson;
    }


}
