package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Game;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CircleWheelView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.RoundView;
import cn.soltenex.android.views.SupportLineView;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    public FrameLayout fl_custom_vkey_container;
    public FrameLayout fl_vkey_preview_container;

    public static int mActivityWidth = 0;
    public static int mActivityHeight = 0;

    public View ll_vkey_choose;
    public View ll_vkey_review;
    public View ll_dialog_review;

    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();

    public SwipeRefreshLayout refreshView;
    public RecyclerView rv_home_vkey;
    public RecyclerView rv_home_vkey_type;

    public int mCurrentConfig = 1;
    public int mMyConfigPosition = 0;

    public TextView tv_vkey_sys;
    public TextView tv_vkey_my;
    private TextView tv_vkey_share;

    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter;

    public Game mCurrentSelectGame;

    public JiActivity mJiActivity;
    public Activity mActivity;
    public JIForResultIMEntity resultEntity;
    public JiActivityVKeyGuideHelper mVKeyGuideHelper;

    private boolean isJVKeyCopy = false;

    private UserGameVKey mPendingFavEditKey;
    private boolean mPendingEditAfterFav = false;       // 收藏成功后继续编辑
    private boolean mPendingFavEditSearch = false;      // 根据 label 搜索官方按键结果后再收藏并编辑
    private boolean mEditFetching = false;

    private boolean mPendingUseAfterCreate = false;

    List<ServerVKeyReview> mReviewList = new ArrayList<>();
    List<ServerVKeyHot> mEditAgainList = new ArrayList<>();
    public int mCurrentOpMode = -1;
    private DialogUtil.CenterDialog sharePopuView;

    private int mJVKeyMouseScrollV;

    public void doOnServerVKeyHotSuccess(String json) {
        doOnServerVKeyHotSuccess(json, mCurrentOpMode);
    }

    /**
     * opMode selects what happens to the parsed keys: 1 uses them, 2 and 6 open the editor, 3 and
     * 7 show a preview. Any other value parses the JSON and then drops it. A null or empty payload
     * only shows a toast.
     */
    public void doOnServerVKeyHotSuccess(String json,int opMode){
        if (json == null || json.isEmpty()) {
            showToastMsg("按键数据Null");
        } else {
            Gson gson = new Gson();
            List<JVKeyBean> keyBeans = gson.fromJson(json, new TypeToken<List<JVKeyBean>>() {
            }.getType());

            // 1: 使用, 2/6: 编辑, 3/7: 预览
            if (opMode == 2) {
                editConfig(keyBeans);
            } else if (opMode == 3) {
                showPreviewVKey(keyBeans);
            } else if (opMode == 1) {
                useCustomKeyView(keyBeans, -1);
            } else if (opMode == 6) {
                editConfig(keyBeans);
            }else if(opMode == 7){
                showPreviewVKey(keyBeans);
            }
        }
    }

    public void onServerVKeyHotSuccess(String json) {
        Timber.d("onServerVKeyHotSuccess JSON:" + json);
        Timber.d("onServerVKeyHotSuccess mCurrentOpMode:" + mCurrentOpMode);
        // The hot-key label guide is shown first. Applying the key data is deferred until the
        // guide is removed, so the layout does not open underneath it. If showVKeyGuide returns
        // false, no guide is left and the data is applied at once.
        if (mCurrentOpMode != 1 && mCurrentOpMode != 3) {// 预览或使用时不展示引导
            if (mVKeyGuideHelper != null && !mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_hot", false,
                    new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {
                    doOnServerVKeyHotSuccess(json);
                }
            })) {// 没有引导可以显示了
                doOnServerVKeyHotSuccess(json);
            }
        } else {
            doOnServerVKeyHotSuccess(json);
        }
    }

    public void onServerVKeyUpdateKeyName(int code) {
        if (code == 0) {
            data_getMyVKey();
            if (sharePopuView != null) {
                // The share dialog being open means this rename was a step of sharing, so sharing
                // continues with the selected config instead of showing a toast. This assumes
                // mMyConfigPosition is still a valid index into mMyVKeys. The list is only asked
                // to reload on the line above.
                data_shareVKey(mMyVKeys.get(mMyConfigPosition).getKeypos_id());
            } else {
                showToastMsg("保存成功");
            }
        } else {
            if (mJiActivity != null){
                mJiActivity.dismissProgress();
            }else {
                Timber.i("调用  progress 失败：03");
            }
            showToastMsg("修改按键名称失败");
        }
    }

    public void onServerVKeyHotByIdSuccess(String json) {
        // A hot key fetched by id is always applied directly (mode 1), whatever mCurrentOpMode
        // holds.
        doOnServerVKeyHotSuccess(json, 1);
    }


    public void onVKeyServerFailed(int code,String msg){
        // Any server failure cancels every pending chained step (fav-then-edit, search-then-fav,
        // use-after-create). A later success callback must not resume a flow that already failed.
        mPendingFavEditKey = null;
        mPendingEditAfterFav = false;
        mPendingFavEditSearch = false;
        mEditFetching = false;
        mPendingUseAfterCreate = false;

        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败：06");
        }

        refreshView.setRefreshing(false);
        // For these two codes, progress and refresh are stopped but no list is cleared and no
        // toast is shown.
        if (code == 547 || code == 783){
            return;
        }

        // Code 541 is answered by emptying the review list, and 578 by emptying the edit-again
        // list, so stale rows are not left on screen.
        if (code == 541){
            mReviewList.clear();
            mReviewVKeyAdapter.setNewData(mReviewList);
        }

        if (code == 578){
            mEditAgainList.clear();
            mEditAgainAdapter.setNewData(mEditAgainList);
        }

        if (isJVKeyCopy) {
            isJVKeyCopy = false;
        }
        showToastMsg(msg);
    }
    /**
     * 收藏按键成功
     */

    public void onServerVKeyFavSuccess(ServerVKeyInfo serverVKeyInfo) {
        data_getMyVKey();

        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败07");
        }
        showToastMsg("收藏成功");

        // 处理编辑后续
        if (mPendingEditAfterFav) {
            mPendingEditAfterFav = false; // 清理标记

            // Editing only follows when the server returned a real key id. A null result or an id
            // of 0 or less ends the chain after the favourite is saved.
            if (serverVKeyInfo != null && serverVKeyInfo.getKeypos_id() > 0) {
                editConfig(serverVKeyInfo.getKeypos_id());
            }
        }
    }


    public void onServerShareVKeySuccess(String msg) {
        data_getMyVKey();
        if (mJiActivity != null){
            mJiActivity.dismissProgress();
        }else {
            Timber.i("调用 progress 关闭 失败 11");
        }
        showToastMsg(msg);
        tv_vkey_share.setVisibility(View.GONE);

        if (sharePopuView != null) {
            sharePopuView.dismiss();
            sharePopuView = null;
        }
    }

    public void onServerReviewVKeyListSuccess(List<ServerVKeyReview> serverVKeyReviews) {
        mReviewList.clear();
        mReviewList.addAll(serverVKeyReviews);
        // The adapter gets the incoming list itself, not mReviewList. Later changes to mReviewList
        // are not seen by the adapter until setNewData is called again.
        mReviewVKeyAdapter.setNewData(serverVKeyReviews);
    }

    public void onServerEditAgainVKeyListSuccess(List<ServerVKeyHot> serverVKeyReviews) {
        mEditAgainList.clear();
        mEditAgainList.addAll(serverVKeyReviews);
        mEditAgainAdapter.setNewData(mEditAgainList);
    }

    public void onServerEditAgainVKeySuccess(int code, String msg) {
        if (code == 0) {
            showToastMsg("按键编辑成功");
        } else {
            showToastMsg(msg);
        }
    }

    public void onServerReviewVKeyDataSuccess(int code, String json) {
        try {
            Gson gson = new Gson();
            List<JVKeyBean> keyBeans = gson.fromJson(json, new TypeToken<List<JVKeyBean>>() {

            }.getType());

            Timber.d("ReviewVKeyDataSuccess mCurrentOpMode:" + mCurrentOpMode);
            // 4: 查看时直接使用按键；5: 弹出预览按键窗口
            if (mCurrentOpMode == 4) {

                clearInUseHot();

                useCustomKeyView(keyBeans, -1);

            } else if (mCurrentOpMode == 5) {
                if (mJiActivity != null) {
                    Timber.d("im_toolbar_view GONE onServerReviewVKeyDataSuccess OPMODE_REVIEW_PREVIEW");
                    mJiActivity.im_toolbar_view.setVisibility(View.GONE);
                }
                fl_vkey_preview_container.setVisibility(View.VISIBLE);
                ll_vkey_choose.setVisibility(View.GONE);

                clearKey();
                fl_custom_vkey_container.removeAllViews();
                fl_custom_vkey_container.setVisibility(View.GONE);

                showPreviewVKey(keyBeans);

            }
            ll_vkey_review.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg("按键数据错误");
        }
    }

    public void onCheckVKeyNameSuccess(byte isRepeat, String errMsg) {
        tv_check_name_state.setVisibility(View.VISIBLE);
        if (isRepeat == 0) {
            tv_check_name_state.setTextColor(Color.parseColor("#86FF02"));
            tv_check_name_state.setText("名称可用");
        } else {
            tv_check_name_state.setTextColor(Color.RED);
            tv_check_name_state.setText("有重复名称");
        }
    }

    public TextView tv_check_name_state;

    public List<Game> gameList = new ArrayList<>();
    public NiceSpinner sp_review_game;

    public void onServerGameIdListSuccess(List<Game> data) {
        gameList.clear();
        gameList.addAll(data);
        List<String> gameNames = new ArrayList<>();
        for (Game game : gameList) {
            gameNames.add(game.getName());
        }
        // The first game becomes the default selection to match the spinner's first entry. An
        // empty list throws here.
        mCurrentSelectGame = gameList.get(0);
        sp_review_game.attachDataSource(gameNames);


    }

    public void onServerReviewVKeySuccess(byte isRepeat, int code, String errMsg) {
        // The review dialog is closed and the list reloaded only when the name is not a duplicate.
        // The server message is shown either way.
        if (isRepeat == 0) {
            tv_check_name_state.setVisibility(View.INVISIBLE);
            ll_dialog_review.setVisibility(View.GONE);
            data_getReviewVKeyList();
        }

        JIPopup jiPopup = new JIPopup(mActivity);
        jiPopup.showAdoptReview(errMsg);

        showToastMsg(errMsg);
    }

    public void onServerVKeySearchSuccess(List<ServerVKeyHot> list) {
        // This flag sends the search result to the fav-then-edit flow instead of the result list.
        // It is cleared first so a second search result is shown normally.
        if (mPendingFavEditSearch) {
            mPendingFavEditSearch = false;

            // 查找官方按键（keypos_type 为 0）
            ServerVKeyHot officialHot = null;
            if (list != null) {
                for (ServerVKeyHot hot : list) {
                    // Only the first entry with keypos_type 0 counts as the official layout. Other
                    // matches are ignored.
                    if (hot != null && hot.getKeypos_type() == 0) {
                        officialHot = hot;
                        break;
                    }
                }
            }

            if (officialHot != null) {
                // The official hot-key identity is saved for the launch label and game before the
                // favourite step, so it is stored even if that step later fails.
                Config.saveLaunchHotIdentity(JiActivity.mLaunchVKeySearchLabel, JiActivity.mLaunchVKeyGameId,
                        officialHot.getKeypos_type_id(), officialHot.getHot_id(), officialHot.getKeypos_name());
                UserGameVKey key = new UserGameVKey();
                key.name = JiActivity.mLaunchVKeySearchLabel;
                key.keypos_type_id = officialHot.getKeypos_type_id();
                key.hot_id = officialHot.getHot_id();
                key.hot_name = officialHot.getKeypos_name();
                prepareFavThenEdit(key);
            } else {
                if (mJiActivity != null){
                    mJiActivity.dismissProgress();
                }else {
                    Timber.i("调用 progress 失败：16");
                }
                showToastMsg("未找到该游戏的官方按键");
            }
            return;
        }

        refreshNewCustomBtn();
        if (resultEntity == null) {
            tv_vkey_my.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_my.setTextColor(Color.parseColor("#3B779A"));
            tv_vkey_sys.setBackgroundColor(Color.TRANSPARENT);
            tv_vkey_sys.setTextColor(Color.parseColor("#3B779A"));
        } else {
            resultEntity.isRoomEdit();
        }
        // Mode 3 marks the list as showing search results. The system/my tabs are reset and the
        // type list and refresh view are hidden, so neither applies to this list.
        mCurrentConfig = 3;
        refreshView.setVisibility(View.GONE);
        rv_home_vkey_type.setVisibility(View.GONE);
        mHotVKeys.clear();
        mHotVKeys.addAll(list);
        mHotVKeyAdapter.setNewData(list);
        rv_home_vkey.setAdapter(mHotVKeyAdapter);
    }

    public void initGoneView() {
    }

    public abstract void data_getVKeyConfigType();

    public abstract void data_getHotVKey(int gameId, int page, int pageSize);

    public abstract void data_getMyVKey();

    public abstract void data_getVKeybyId(int type);

    public abstract void data_editVKeyName(int typeid, String name);

    public abstract void data_editVKey(int keyId, String keyConfig);

    public abstract void data_getHotVKeybyId(int typeid, int mapid);

    public abstract void data_favHotVKeybyId(int typeid, int mapid);

    public abstract void data_deleteVKeybyId(int keyconfigtypeid);

    public abstract void data_shareVKey(int typeid);

    public abstract void data_useVKey(int typeid);

    public abstract void data_checkVKeyName(String keyname);

    public abstract void data_adminGetHotVKeyList();

    public abstract void data_adminEditHotVKey(int keyPosTypeId, int mapid, String keyConfig);

    public abstract void data_userAddVKey(String name, String keyConfig);

    public abstract void data_reviewVKey(int keyPosTypeId, String comment, int mapId, int opFlag, String newName);

    public abstract void data_getReviewVKeyList();

    public abstract void data_getReviewVKey(int mapid);

    public abstract void date_searchHotVKeyLabel(String label);

    public void onServerVKeyAdminAddSuccess(String name, String json) {

    }


    public BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> mReviewVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mEditAgainAdapter;
    private Runnable mJVKeyMouseScrollTask;

    public interface KeyBoardListener {
        void onVisibilityVisible();//可见时回调

        void onVisibilityGone();//不可见时回调

        void onImportKeyBgImage();
    }

    /**
     * 键盘出现时隐藏和显示相关联的按键方法
     */
    public interface KeypadCommListener {
        void onHide();
    }

    public void onDetached() {

    }

    public JVKeyBean createJVKeyBean(RockerView view) {
        JVKeyBean keyBean = new JVKeyBean();
        // Positions and sizes are percentages of mActivityWidth/mActivityHeight, so layouts
        // survive a change of screen size. Both statics start at 0, and a 0 divisor gives Infinity
        // or NaN, so the screen size must be refreshed first, as createJVKeyBeans does.
        keyBean.setLeftMargin((float) view.getLeft() / (float) mActivityWidth * 100);
        keyBean.setTopMargin((float) view.getTop() / (float) mActivityHeight * 100);
        keyBean.setWidth((float) view.getWidth() / (float) mActivityWidth * 100);
        // Height is divided by the activity width, not the height, so a stored height is a
        // percentage of screen width and keeps the view's aspect ratio. Example: a 200x200 view on
        // a 2000x1000 screen gives width 10 and height 10, not 20. Readers of JVKeyBean must scale
        // it back by width too.
        keyBean.setHeight((float) view.getHeight() / (float) mActivityWidth * 100);
        keyBean.setRockType(view.getRockerType());
        keyBean.setKeyType(2);
        keyBean.setRound(true);
        keyBean.setGameDpadRockerTouchType(view.gameDpadRockerTouchType);
        keyBean.setGameDpadRockAngleMode(view.gameDpadRockAngleMode);
        keyBean.setRockAngleSensitivity(view.rockAngleSensitivity);
        keyBean.setGroupId(view.groupId);
        keyBean.setGroupKey(view.isGroupKey);
        keyBean.setGroupKeyState(view.groupKeyState);
        keyBean.setKeyMode(view.keyMode);
        keyBean.setContinuous(view.isContinuous);
        keyBean.setLongPress(view.isLongPress);
        return keyBean;
    }

    public JVKeyBean createJVKeyBean(KeyView view) {
        JVKeyBean keyBean = new JVKeyBean();
        keyBean.setLeftMargin((float) view.getLeft() / (float) mActivityWidth * 100);
        keyBean.setTopMargin((float) view.getTop() / (float) mActivityHeight * 100);
        keyBean.setWidth((float) view.getWidth() / (float) mActivityWidth * 100);
        // As with the rocker, height is stored as a percentage of activity width. Any loader that
        // rebuilds KeyView sizes must multiply by width to round-trip.
        keyBean.setHeight((float) view.getHeight() / (float) mActivityWidth * 100);
        keyBean.setKeyMode(view.getKeyMode());
        keyBean.setScanCode(view.getScanCode());
        keyBean.setRockType(0);
        keyBean.setKeyType(1);
        keyBean.setLongPress(view.isLongPress());
        keyBean.setFling(view.isFling());
        keyBean.setSize(view.getSize());
        keyBean.setContinuous(view.isContinuous());
        keyBean.setContinuousFrequency(view.getContinuousFrequency());
        keyBean.setRound(true);
        keyBean.setGroupId(view.getGroupId());
        keyBean.setGroupKey(view.isGroupKey());
        keyBean.setGroupKeyState(view.getGroupKeyState());
        keyBean.setTag(view.getTag());
        keyBean.setCombination(view.isCombination());
        if (view.isCombination()) {
            List<JVKeyBean> combination = new ArrayList<JVKeyBean>();
            // Each part of a combination key is converted by the same method, so nested parts are
            // saved as nested JVKeyBean lists with their own percentage coordinates.
            for (KeyView combinationView : view.getCombination()) {
                combination.add(createJVKeyBean(combinationView));
            }
            keyBean.setCombination(combination);
        }
        return keyBean;
    }

    private List<JVKeyBean> createJVKeyBeans(JVKeyView mJVKeyView) {

        // 刷新屏幕宽高，用于计算按键的相对位置
        refreshScreenSize();

        List<JVKeyBean> keys = new ArrayList<JVKeyBean>();
        //保存摇杆
        for (RockerView rockerView : mJVKeyView.mRocks) {
            keys.add(createJVKeyBean(rockerView));
        }
        //保存圆形键
        for (RoundView roundView : mJVKeyView.mVKeys) {
            keys.add(createJVKeyBean(roundView));
        }

        //保存转盘键
        for (CircleWheelView circleWheelView : mJVKeyView.mCircleWheels) {
            keys.add(createJVKeyBean(circleWheelView));
        }
        return keys;
    }

    /**
     * 鼠标滚动手势监听
     */
    private class JVKeyMouseScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Timber.d("scoll onDown");
            if (mJiActivity != null) {
                // On touch-down, the current pointer position is sent with the vertical scroll
                // amount and no other motion. Returning false stops the detector from treating the
                // touch as consumed.
                JiLibApplication.mJPresenter.mMouseMoved(mJiActivity.currentMouseX, mJiActivity.currentMouseY, mJVKeyMouseScrollV, 0, 0);
            } else {
                Timber.i("JVKeyMouseScrollListener -fail-");
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Timber.d("scoll onLongPress");
            // A long press starts mJVKeyMouseScrollTask on a new thread each time. Overlapping
            // long presses can therefore run it on several threads at once.
            new Thread(mJVKeyMouseScrollTask).start();
        }
    }
}
