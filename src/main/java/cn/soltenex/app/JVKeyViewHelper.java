/*
 * Bridges the virtual-key screen logic in BaseVKeyViewHelper to the app's shared presenter and to
 * EventBus. Every data_ override, and the requests made in initData, call the static
 * JiLibApplication.mJPresenter with their arguments unchanged. In the other direction, onEvent
 * receives JVKeyManager.VKeyEvent posts on the main thread. It unpacks values stored under fixed
 * keys in the event's map and passes them to the inherited handler for that event kind. Both
 * constructors register the instance on EventBus, so onDetached must run once the helper is done
 * with, to stop delivery and let it be released.
 */
package cn.soltenex.app;

import android.app.Activity;
import android.view.View;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.ji.helper.BaseVKeyViewHelper;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JVKeyViewHelper extends BaseVKeyViewHelper {

    /**
     * Registering in the constructor means events start arriving as soon as construction finishes,
     * before initData has run.
     */
    public JVKeyViewHelper(JiActivity activity, View root) {
        super(activity, root);
        Timber.d("EventBus.getDefault().register(this)..........");
        EventBus.getDefault().register(this);
    }

    /**
     * Passes the receive tag, pending result type and result entity to the base class. It
     * registers on EventBus the same way, so it also needs a matching onDetached.
     */
    public JVKeyViewHelper(Activity activity, View root, int vkey_event_receive_tag, int mPendingForResultType, JIForResultIMEntity jiForResultIMEntity) {
        super(activity, root, vkey_event_receive_tag, mPendingForResultType, jiForResultIMEntity);
        Timber.d("EventBus.getDefault().register(this)..........");
        EventBus.getDefault().register(this);
    }

    /**
     * Each data_ override is a one-line forward to the presenter method of the same name, with the
     * same arguments. Nothing is returned to the caller, so any outcome has to be observed
     * separately, for example through the events onEvent handles.
     */
    @Override
    public void data_getHotVKeybyId(int id, int page) {
        JiLibApplication.mJPresenter.getHotVKeybyId(id, page);
    }

    @Override
    public void data_useVKey(int id){
        JiLibApplication.mJPresenter.useVKey( id);
    }

    @Override
    public void data_getVKeyConfigType() {
        JiLibApplication.mJPresenter.getVKeyConfigType();
    }

    @Override
    public void data_getMyVKey() {
        JiLibApplication.mJPresenter.getMyVKey();
    }

    @Override
    public void data_deleteVKeybyId(int id){
        JiLibApplication.mJPresenter.deleteVKeybyId(id);
    }

    @Override
    public void data_favHotVKeybyId(int id, int option){
        JiLibApplication.mJPresenter.favHotVKeybyId(id, option);
    }

    @Override
    public void data_editVKeyName( int id, String name)
    {
        JiLibApplication.mJPresenter.editVKeyName(id, name);
    }

    @Override
    public void data_editVKey(int id, String vkeyData){
        JiLibApplication.mJPresenter.editVKey(id, vkeyData);
    }

    @Override
    public void data_userAddVKey(String name, String vkeyData) {
        JiLibApplication.mJPresenter.userAddVKey(name, vkeyData);
    }
    @Override
    public void data_getVKeybyId(int id)
    {
        JiLibApplication.mJPresenter.getVKeybyId(id);
    }

    @Override
    public void date_searchHotVKeyLabel(String keyword) {
        JiLibApplication.mJPresenter.searchHotVKeyLabel(keyword);
    }

    @Override
    public void data_shareVKey(int id) {
        JiLibApplication.mJPresenter.shareVKey(id);
    }

    @Override
    public void data_getHotVKey(int typeId, int gameId, int pageno){
        JiLibApplication.mJPresenter.getHotVKey(typeId, gameId, pageno);
    }

    @Override
    public void data_getReviewVKeyList() {
        JiLibApplication.mJPresenter.getReviewVKeyList();
    }

    @Override
    public void data_adminGetHotVKeyList() {
        JiLibApplication.mJPresenter.adminGetHotVKeyList();
    }

    @Override
    public void data_reviewVKey(int index, String vKeyName, int vKeyId, int result, String logNo) {
        JiLibApplication.mJPresenter.reviewVKey(index,vKeyName,vKeyId,result,logNo);
    }

    @Override
    public void data_checkVKeyName(String name) {
        JiLibApplication.mJPresenter.checkVKeyName(name);
    }

    @Override
    public void data_getReviewVKey(int vKeyId) {
        JiLibApplication.mJPresenter.getReviewVKey(vKeyId);
    }

    @Override
    public void data_adminEditHotVKey(int hotId,int typeId,String vKeyName) {
        JiLibApplication.mJPresenter.adminEditHotVKey(hotId, typeId, vKeyName);
    }

    /**
     * Balances the register call made in either constructor. greenrobot EventBus keeps a strong
     * reference to each subscriber, so without this the helper stays reachable and keeps receiving
     * events. It does not call super.
     */
    @Override
    public void onDetached() {
        Timber.d("onDetached EventBus.getDefault().unregister(this)..........");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // With no result entity, sets isInitData and asks the presenter for config types, the game
        // id list and the user's own keys, in that order. getGameIdList has no data_ wrapper and
        // is requested only here in this class.
        if (resultEntity == null) {
            isInitData = true;
            JiLibApplication.mJPresenter.getVKeyConfigType();
            JiLibApplication.mJPresenter.getGameIdList();
            JiLibApplication.mJPresenter.getMyVKey();
        }
        else {
            // With a result entity, the type list and refresh view are hidden and a click on
            // tv_vkey_sys is simulated. That tab's click handler then runs in place of the three
            // requests above.
            rv_home_vkey_type.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            tv_vkey_sys.performClick();

        }
        // Runs after either branch, so the base setup sees the flag and the view visibility
        // already set.
        super.initData();
    }

    /**
     * MAIN delivery runs every handler below on the UI thread, even when the event is posted from
     * a worker thread, so they can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JVKeyManager.VKeyEvent event) {

        // The tag is a static field of JVKeyManager, not part of the event. Every registered
        // helper therefore accepts or drops a given event according to the same global value at
        // delivery time.
        Timber.d("onEvent VKeyEvent:" + JVKeyManager.mReceiveTag + " " + event.event);

        //只接收 VKEY 标记的消息
        if(JVKeyManager.mReceiveTag != JVKeyManager.EVENT_RECEIVE_TAG.VKEY){
            return;
        }

        Timber.d("onEvent VKeyEvent:" + event);
        // Payload values are fetched by string key and cast. A key holding another type throws
        // ClassCastException inside this subscriber, and a missing key yields null.
        HashMap<String, Object> data = event.data;
        switch (event.event) {
            case FAILED:
                onVKeyServerFailed((Integer) data.get("packetId"), (String) data.get("msg"));
                break;

            // 游戏易键盘配置
            case GET_CONFIG_TYPE_SUCCESS:
                onServerVKeyConfigTypeSuccess((List)data.get("data"));
                break;

            case GET_INFO_LIST_SUCCESS:
                onServerVKeyInfoSuccess((List) data.get("data"));
                break;

            case GET_DATA_JSON_SUCCESS:
                onServerVKeyDataSuccess((Integer) data.get("id"), (String) data.get("json"));
                break;

            case EDIT_SUCCESS:
                onServerVKeyEditSuccess((String) data.get("msg"));
                break;

            case DELETE_SUCCESS:
                onServerVKeyDeleteSuccess((String) data.get("msg"));
                break;

            // This case and GET_HOT_DATA_JSON_SUCCESS call differently typed
            // onServerVKeyHotSuccess overloads. The cast, List here and String below, picks which
            // one runs at compile time.
            case GET_HOT_LIST_SUCCESS:
                onServerVKeyHotSuccess((List) data.get("data"));
                break;

            case GET_HOT_DATA_JSON_SUCCESS:
                onServerVKeyHotSuccess((String) data.get("json"));
                break;

            case GET_HOT_DATA_JSON_BY_ID_SUCCESS:
                onServerVKeyHotByIdSuccess((String) data.get("json"));
                break;

            case FAV_SUCCESS:
                onServerVKeyFavSuccess((ServerVKeyInfo) data.get("data"));
                break;

            case USER_ADD_SUCCESS:
                onServerUserAddVKeySuccess((ServerVKeyInfo) data.get("data"));
                break;

            case SHARE_SUCCESS:
                onServerShareVKeySuccess((String) data.get("msg"));
                break;

            case GET_GAME_LIST_SUCCESS:
                onServerGameIdListSuccess((List) data.get("data"));
                break;

            case SEARCH_SUCCESS:
                onServerVKeySearchSuccess((List) data.get("data"));
                break;

            case UPDATE_NAME_SUCCESS:
                onServerVKeyUpdateKeyName((Integer) data.get("result"));
                break;

            case ADMIN_ADD_SUCCESS:
                onServerVKeyAdminAddSuccess((String)data.get("name"),(String)data.get("msg"));
                break;

            case GET_REVIEW_LIST_SUCCESS:
                onServerReviewVKeyListSuccess((List) data.get("data"));
                break;

            case GET_REVIEW_JSON_DATA_SUCCESS:
                onServerReviewVKeyDataSuccess((Integer) data.get("id"), (String) data.get("json"));
                break;

            // The result is cast to Byte here and in REVIEW_SUCCESS, but to Integer in
            // UPDATE_NAME_SUCCESS and EDIT_AGAIN_SUCCESS, so each publisher must box it with the
            // matching type.
            case CHECK_NAME_SUCCESS:
                onCheckVKeyNameSuccess((Byte )data.get("result") , ((String) data.get("name")));
                break;

            case REVIEW_SUCCESS:
                onServerReviewVKeySuccess(((Byte) data.get("result")),(Integer) data.get("id"),(String) data.get("msg"));
                break;

            case GET_EDIT_AGAIN_LIST_SUCCESS:
                onServerEditAgainVKeyListSuccess((List) data.get("data"));

                break;
            case EDIT_AGAIN_SUCCESS:
                onServerEditAgainVKeySuccess(((Integer) data.get("result")),(String) data.get("msg"));
                break;
            // Any event kind without a case above is ignored.
            default:
                break;
        }
    }
}
