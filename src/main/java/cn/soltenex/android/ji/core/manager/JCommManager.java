/*
 * Turns the presenter's communication callbacks into JCommResult events on the default EventBus,
 * and runs a two-second timer that repeatedly asks the presenter for the link id. The single eager
 * instance registers itself as the presenter's JCommListener when the class loads. Most callbacks
 * pack their arguments into a HashMap and post sticky; the link-id path posts non-sticky. The
 * link-id callback also reads the shared JConnectManager reboot state, updates its reboot flags,
 * and stops the polling timer once the state is 0 or 3.
 */
package cn.soltenex.android.ji.core.manager;

import static cn.soltenex.android.ji.core.manager.JCommManager.JCommResult.JCommEvent.*;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.UserSettingConfig;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.android.ji.JPersenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JCommManager implements JPersenter.JCommListener {

    private static final int GetLinkModeSingleGet = 0;
    private static final int GetLinkModeTask = 1;
    /**
     * Starts in single-get mode; the timer task switches it to task mode before each getLinkId
     * call. It is volatile because the Timer thread writes it and the callback thread reads it.
     */
    private volatile int mCurrentGetLinkMode = GetLinkModeSingleGet;
    /**
     * Built when the class loads, so JiLibApplication.mJPresenter must already exist at that
     * point, or registerListener fails.
     */
    private static JCommManager inst = new JCommManager();
    private JCommManager(){
        registerListener();
    }
    public static JCommManager instance(){
        return inst;
    }
    private void registerListener(){
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.setJCommListener(this);
    }

    //为了接收JCommListener接口的下列函数
    @Override
    public void onNotice(String msg) {
        // EventBus keeps only the latest sticky event per class, so every sticky JCommResult
        // replaces the previous one, whatever its event type. A late subscriber sees only the most
        // recent.
        EventBus.getDefault().postSticky(new JCommResult(EVENT_NOTICE,msg));
    }

    @Override
    public void onExecute(String requestID, byte result, String msg) {
        // Sets the shared queue-exit flag in JConnectManager before the result is published.
        JConnectManager.isExitLineUp = true;
        HashMap<String,Object> data = new HashMap<>();
        // The "msg" key holds the request id and "json" holds the message text.
        data.put("msg",requestID);
        data.put("type",result);
        data.put("json",msg);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_EXECUTE,requestID,data));
    }

    @Override
    public void onShowSaveState(List<SaveState> saveStates) {
        Timber.i("onShowSaveState:"+saveStates.size());
        HashMap<String,Object> data = new HashMap<>();
        data.put("saveState",saveStates);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_SHOW_SAVE_STATE,data));
    }

    @Override
    public void onNeedReCharge(int result, byte msg) {
        Timber.d("onNeedReCharge:"+result+" "+msg);
        HashMap<String,Object> data = new HashMap<>();
        data.put("currentPoint",result);
        // The byte argument named msg is stored under "config".
        data.put("config",msg);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_NEED_RECHARGE,"",data));
    }

    @Override
    public void onNeedChange(int result, byte msg) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("currentPoint",result);
        data.put("config",msg);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_NEED_CHANGE,"",data));
    }

    @Override
    public void onChangeResult(byte result, byte config, String msg) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("result",result);
        data.put("config",config);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_CHANGE_RESULT,msg,data));
    }

    @Override
    public void onRebootResult(byte result, String msg) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("result", result);
        data.put("msg",msg);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_REBOOT_RESULT,msg,data));
    }

    @Override
    public void onUserConfigSettingResult(byte result, String field, String msg) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("result", result);
        data.put("field",field);
        data.put("msg",msg);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_USER_CONFIG_SETTING_RESULT,msg,data));
    }

    @Override
    public void onGetLinkId() {
        Timber.d("onGetLinkId....");
        // Unknown states (anything other than 0 to 3) leave the flags alone, but the events below
        // are still posted.
        if (JConnectManager.mReBootState==1)
        {
            Timber.d("onGetLinkId 重启等待...........");
            JConnectManager.setIsRebootConnect(true);
            JConnectManager.setIsRebooting(false);
        }
        else if (JConnectManager.mReBootState == 2)
        {
            Timber.d("onGetLinkId 断线或异常状态(重启中)...........");
            JConnectManager.setIsRebootConnect(false);
            JConnectManager.setIsRebooting(true);
        }
        else if (JConnectManager.mReBootState == 0)
        {
            Timber.d("onGetLinkId 服务机和客户端已连接上...........");

            // States 0 and 3 end the wait, so polling stops through the application's
            // mJCommManager.
            JiLibApplication.mJCommManager.stopGetLinkStateTask();

            JConnectManager.setIsRebootConnect(false);
            JConnectManager.setIsRebooting(false);
        }
        else if (JConnectManager.mReBootState == 3)
        {
            Timber.d("重启失败...........");

            JiLibApplication.mJCommManager.stopGetLinkStateTask();

            JConnectManager.setIsRebootConnect(false);
            JConnectManager.setIsRebooting(false);
        }

        // Non-sticky, so only current subscribers get it. The generic event always goes out first,
        // then the one matching the mode.
        EventBus.getDefault().post(new JCommResult(EVENT_LINK_ID,"",new HashMap<String,Object>()));

        if(mCurrentGetLinkMode == GetLinkModeSingleGet)
        {
            HashMap<String,Object> data = new HashMap<>();
            EventBus.getDefault().post(new JCommResult(EVENT_LINK_ID_SINGLE,"",data));
        }
        else if(mCurrentGetLinkMode == GetLinkModeTask)
        {
            HashMap<String,Object> data = new HashMap<>();
            EventBus.getDefault().post(new JCommResult(EVENT_LINK_ID_TASK,"",data));
        }
    }

    @Override
    public void onGOpertorProgress(byte type, int progress, int angle, String status, String json) {
        // Only progress 1 is handled; other values are ignored and nothing is posted.
        if (progress == 1) {
            try {
                JsonElement jsonTree = JsonParser.parseString(json);
                JsonObject jsonObject = jsonTree.getAsJsonObject();

                // A missing userCloudID makes get return null and throws here. Like bad JSON, this
                // is caught below and the save progress is never forwarded.
                int userCloudID = jsonObject.get("userCloudID").getAsInt();
                JiLibApplication.mJArchiveManager.onSaveProgress(type,angle,status,userCloudID);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetSetInfo(String json) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("info",json);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_ON_GET_SET_INFO,"",data));
    }

    @Override
    public void onConnectTime(int time) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("time",time);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_ON_GET_CONNECT_TIME,"",data));
    }

    @Override
    public void onServerWaitNumSuccess(int gameplay_id, int watitnum) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("id", gameplay_id);
        data.put("num",watitnum);
        EventBus.getDefault().postSticky(new JCommResult(EVENT_SERVER_WAIT_NUM,"",data));
    }


    public static class JCommResult{
        public enum JCommEvent{
            EVENT_NOTICE,
            EVENT_EXECUTE,
            EVENT_SERVER_WAIT_NUM,
            EVENT_SHOW_SAVE_STATE,
            EVENT_NEED_RECHARGE,
            EVENT_NEED_CHANGE,
            EVENT_CHANGE_RESULT,
            EVENT_REBOOT_RESULT,
            EVENT_USER_CONFIG_SETTING_RESULT,
            EVENT_LINK_ID,
            EVENT_LINK_ID_TASK,
            EVENT_LINK_ID_SINGLE,
            EVENT_ON_GET_SET_INFO,
            EVENT_ON_GET_CONNECT_TIME,
        }
        public JCommEvent event;
        public String msg;
        public HashMap<String,Object> data;
        /**
         * The two-argument constructors leave data or msg null, so subscribers must check before
         * reading them.
         */
        public JCommResult(JCommEvent event,String msg){
            this.msg = msg;
            this.event = event;
        }
        public JCommResult(JCommEvent event, java.util.HashMap<String, Object> data){
            this.data = data;
            this.event = event;
        }
        public JCommResult(JCommEvent event, String msg, java.util.HashMap<String, Object> data){
            this.msg = msg;
            this.data = data;
            this.event = event;
        }
    }

    private TimerTask task=null;
    private Timer timer=null;

    public void setAutoChange(boolean setValue){
        if (setValue){
            // Changes the shared static config in place, then sends the whole serialized config,
            // not just this field.
            JPersenter.mUserSettingConfig.is_auto_change_billing = "1";
        }else{
            JPersenter.mUserSettingConfig.is_auto_change_billing = "0";
        }
        String setData = new Gson().toJson(JPersenter.mUserSettingConfig,new TypeToken<UserSettingConfig>(){}.getType());
        JiLibApplication.mJPresenter.setUserConfigSetting("is_auto_change_billing",setData);
    }

    public void startGetLinkStateTask()
    {
        Timber.d("startGetLinkStateTask..");
        // In the remote app no timer is created, so stopGetLinkStateTask later finds nothing to
        // cancel.
        if(JiLibApplication.isRemoteApp())
        {
            return;
        }
        timer = new Timer();
        task= new TimerTask() {
            @Override
            public void run() {
                Timber.d("GetLinkStateTask............");
                mCurrentGetLinkMode = GetLinkModeTask;
                JiLibApplication.mJPresenter.getLinkId();
            }
        };
        // Delay 0 fires the first getLinkId at once, then every 2000 ms on the Timer's own
        // background thread until stopGetLinkStateTask runs.
        timer.schedule(task, 0, 2000);
    }

    public void stopGetLinkStateTask()
    {
        Timber.d("stopGetLinkStateTask timer "+timer);
        // Each part is checked for null, so calling stop when nothing is scheduled does nothing.
        // Both fields are cleared so a later start builds a fresh Timer, since a cancelled Timer
        // cannot be reused.
        if(task!=null)
        {
            task.cancel();
            task=null;
        }
        if(timer!=null)
        {
            timer.cancel();
            timer=null;
        }
    }
}
