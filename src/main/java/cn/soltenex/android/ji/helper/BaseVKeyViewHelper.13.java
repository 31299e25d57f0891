package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.JiBaseActivity;
import cn.soltenex.android.ji.guide.JiActivityVKeyGuideHelper;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.SupportLineView;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements View.OnClickListener, SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    public Activity mActivity;
    public JiActivity mJiActivity;
    public JiActivityVKeyGuideHelper mVKeyGuideHelper;
    public static boolean isOnRock = false;
    public static int mVKeyShareNum;
    //当前配置
    public int mCurrentConfig = 1;
    public int mMyConfigPosition = 0;
    public int mTypePosition = 0;
    public int mHotBegin = 0;
    public int mHotCount = 10;
    //当前摇杆操作
    private RockerView.Direction mCurrentRockerViewDirection;
    public BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder> mHomeVKeyTypeAdapter;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter;
    public BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> mMyVKeyAdapter;
    public List<ServerVKeyConfigType> mServerVKeyConfigTypes = new ArrayList<>();
    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
    public List<ServerVKeyInfo> mAllMyVKeys = new ArrayList<>();
    public SwipeRefreshLayout refreshView;
    private JVKeyMouseScrollListener scrollListener;
    private ServerVKeyConfigType mCurrentSelectType;
    public NiceSpinner sp_review_type;
    private TextView tv_vkey_share;
    public View tv_vkey_fav;
    public View tv_vkey_del;

    private List<ServerVKeyConfigType> mReviewTypes = new ArrayList<>();
    //下载成功后 进入复制模式
    private boolean isJVKeyCopy = false;
    //当前OPMODE
    public int mCurrentOpMode = -1;
    private int mCurrentUseId;
    private GestureDetector mJVKeyMouseScrollGesture;
    private int mJVKeyMouseScrollV;
    private volatile boolean isJVKeyMouseScrollStop;
    private Runnable mJVKeyMouseScrollTask;
    private UserGameVKey mPendingFavEditKey;

    @Override
    public void onRockerViewFinish(RockerView rockerView) {
        Timber.i("rocker view finish: type=%d keyMode=%d id=%d", rockerView.getRockerType(), rockerView.keyMode, rockerView.getId());
        isOnRock = false;
        // keyMode 1 sends no release here. Type 2 is a mouse rocker and releases the left button
        // only after a long press. The other rocker types release the keys held for the last
        // direction.
        if (rockerView.keyMode == 1) {
            return;
        }
        if (rockerView.getRockerType() == 2) {
            if (mJiActivity != null) {
                if (rockerView.keyMode == 0) {
                    if (rockerView.getRockerType() == 2) {
                        if (rockerView.isLongPress) {
                            // A continuous long press releases with the last argument 0, otherwise
                            // 1.
                            boolean smooth = !rockerView.isContinuous;
                            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, smooth ? 1 : 0);
                        }
                    }
                }
            }
        } else {
            //扫描码：W / S / A / D
            int upKey = 17;
            int downKey = 31;
            int leftKey = 30;
            int rightKey = 32;
            // Type 1 uses the arrow keys instead of W/S/A/D. A diagonal releases both of its keys.
            // A null direction releases nothing.
            if (rockerView.getRockerType() == 1) {
                //扫描码：方向键 上 / 下 / 左 / 右
                upKey = 103;
                downKey = 108;
                leftKey = 105;
                rightKey = 106;
            }
            if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(upKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(leftKey));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(downKey));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(rightKey));
            }
        }
    }


    @Override
    public void onJVKeyRightMouseDown() {
        Timber.d("onJVKeyRightMouseDown");
        if (mJiActivity != null) {
            // The last two arguments are 0 and a button index. Here 0 is left, 1 is right and 2 is
            // middle, always at the current cursor position.
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseDown -fail-");
        }

    }

    @Override
    public void onJVKeyRightMouseUp() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseUp -fail-");
        }
    }

    @Override
    public void onJVKeyLeftMouseDown() {
        Timber.d("onJVKeyLeftMouseDown ");
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 0);
        } else {
            Timber.i("onJVKeyLeftMouseDown -fail-");
        }
    }

    @Override
    public void onJVKeyLeftMouseUp() {
        Timber.d("onJVKeyLeftMouseUp");
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 0);
        } else {
            Timber.i("onJVKeyLeftMouseUp -fail-");
        }


    }

    @Override
    public void onJVKeyMiddleMouseDown() {
        // Sharing stays hidden for keys copied from another source, keys already shared, or keys
        // used fewer than mVKeyShareNum times. The use count was bumped just above, so with
        // mVKeyShareNum 3 the button first appears on the third use.
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 2);
        } else {
            Timber.i("onJVKeyMiddleMouseDown -fail-");
        }
    }

    @Override
    public void onJVKeyMiddleMouseUp() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMouseReleased(mJiActivity.cursorX, mJiActivity.cursorY, 0, 2);
        } else {
            Timber.i("onJVKeyMiddleMouseUp -fail-");
        }

    }


    @Override
    public void onJVKeyRightMouseLongDown() {
        if (mJiActivity != null) {
            JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, 1);
        } else {
            Timber.i("onJVKeyRightMouseLongDown -fail-");
        }
    }


    @Override
    public void onJVKeyMouseScroll(int v, MotionEvent event) {//滚轮
        mJVKeyMouseScrollV = v;
        if (null == mJVKeyMouseScrollGesture) {
            // The detector is created once, on the first scroll event, and reused after that.
            mJVKeyMouseScrollGesture = new GestureDetector(mActivity, scrollListener, null, true);
        }

        // An up of the last finger or of a secondary pointer marks the scroll as stopped. The
        // scroll task reads this flag from another thread, which is why the field is volatile.
        isJVKeyMouseScrollStop = event.getAction() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        Timber.d("onJVKeyMouseScroll:" + isJVKeyMouseScrollStop);
        Timber.d("onJVKeyMouseScroll:" + event.toString());
        // A second finger touching down starts a thread that sleeps 1 second and then runs the
        // scroll task. Each further pointer-down starts one more thread.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            Timber.d("onJVKeyMouseScroll:" + "ACTION_POINTER_DOWN");
            scrollListener.onDown(event);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // 1 秒后执行滚动任务
                        Thread.sleep(1000);
                        mJVKeyMouseScrollTask.run();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
        mJVKeyMouseScrollGesture.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts hot-list paging from 0. When the results arrive, the list is
        // therefore replaced instead of appended.
        mHotBegin = 0;
        data_getVKeyConfigType();
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent ev) {
        Timber.d("onDispatchTouchEvent .... " + JVKeyView.isCanTouchInVKey);
        // While touches inside the virtual keys are disabled, events are dropped. In touch mode
        // they go to touch_mode_view when it exists. Otherwise the long-press flag is set before
        // the activity handles the event.
        if (!JVKeyView.isCanTouchInVKey) return;
        if (mJiActivity != null) {
            if (mJiActivity.isTouchMode && null != mJiActivity.touch_mode_view) {
                Timber.d("onDispatchTouchEvent .... step 1");
                mJiActivity.touch_mode_view.onTouchEvent(ev);
            } else {
                Timber.d("onDispatchTouchEvent .... step 2");
                JiActivity.isHandlerVKeyLongPressMode = true;
                mJiActivity.handleMotionEvent(ev);
            }
        } else {
            Timber.i("jiactivity null 58");
        }
    }

    @Override
    public void onJVKeyMoveWithCheck(int X, int Y) {
        Timber.d("onJVKeyMoveWithCheck isCanTouchInVKey " + JVKeyView.isCanTouchInVKey);
        if (JVKeyView.isCanTouchInVKey) {
            onJVKeyMove(X, Y);
        }
    }

    @Override
    public void onJVKeyMove(int X, int Y) {
        if (mJiActivity != null) {
            // Any cursor move clears the long-press flag that onDispatchTouchEvent sets.
            JiBaseActivity.isHandlerVKeyLongPressMode = false;
            mJiActivity.upDataCursorImage(X, Y);
            JiLibApplication.mJPresenter.mMouseMoved(mJiActivity.cursorX, mJiActivity.cursorY, mJiActivity.currentMouseZ, X, Y);
        } else {
            Timber.i("jiactivity null 59");
        }
    }

    public void onServerVKeyConfigTypeSuccess(List<ServerVKeyConfigType> data) {
        if (data.size() <= 0) {
            return;
        }
        // The hot list for the selected type is requested before the local type list is replaced.
        // mTypePosition must still be valid for the new data, otherwise get throws. An empty
        // response returns early and leaves the refresh spinner running.
        data_getHotVKey(data.get(mTypePosition).getConfig_id(), 0, mHotCount);
        refreshView.setRefreshing(false);
        mServerVKeyConfigTypes.clear();
        mServerVKeyConfigTypes.addAll(data);
        mHomeVKeyTypeAdapter.setNewData(mServerVKeyConfigTypes);

        //去除 config_id 为 1 的类型
        mReviewTypes.clear();
        ArrayList<String> typeStr = new ArrayList<>();
        for (ServerVKeyConfigType type : mServerVKeyConfigTypes) {
            if (type.getConfig_id() != 1) {
                mReviewTypes.add(type);
                typeStr.add(type.getConfig_name());
            }
        }
        if (mReviewTypes.size() > 0) {
            mCurrentSelectType = mReviewTypes.get(0);
            sp_review_type.attachDataSource(typeStr);
        }
    }

    public void onServerVKeyInfoSuccess(List<ServerVKeyInfo> data) {
        //过滤非普通键位
        List<ServerVKeyInfo> temp = new ArrayList<>();
        mAllMyVKeys.clear();
        mAllMyVKeys.addAll(data);
        // mAllMyVKeys keeps every returned key. The adapter shows only keys whose keypos_type is
        // 0.
        for (ServerVKeyInfo keyInfo : data) {
            if (keyInfo.getKeypos_type() == 0) {
                temp.add(keyInfo);
            }
        }
        Timber.d("onServerVKeyInfoSuccess");
        mMyVKeys.clear();
        mMyVKeys.addAll(temp);
        mMyVKeyAdapter.setNewData(mMyVKeys);
        // A fav-then-edit that was waiting for the key list resumes here, once the list is
        // current. The pending key is cleared first so it runs only once.
        if (mPendingFavEditKey != null) {
            UserGameVKey key = mPendingFavEditKey;
            mPendingFavEditKey = null;
            startFavThenEdit(key);
        }
    }

    public void onServerVKeyDataSuccess(int id, String s) {
        Logger.json(s);

        //复制模式
        if (isJVKeyCopy) {
            isJVKeyCopy = false;
            setJVKeyCopy(s);
        } else {
            // The custom-label guide is offered only outside modes 1 and 3 and for non-dpad data.
            // In that case the data is applied right away and applied again when the guide is
            // removed. doOnServerVKeyDataSuccess therefore has to tolerate running twice for the
            // same id.
            if (mCurrentOpMode != 1 && mCurrentOpMode != 3 && !isGameDpadVKey(s)) {
                if (mVKeyGuideHelper != null && mVKeyGuideHelper.showVKeyGuide("guide_vkey_label_custom", false, new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        doOnServerVKeyDataSuccess(id, s);
                    }
                })) {
                    doOnServerVKeyDataSuccess(id, s);
                } else {
                    doOnServerVKeyDataSuccess(id, s);
                }
            } else {
                doOnServerVKeyDataSuccess(id, s);
                Timber.i("onServerVKeyDataSuccess -fail-");
            }
        }
    }

    private void doOnServerVKeyDataSuccess(int id, String s) {
        Timber.i("加载数据 doOnServerVKeyDataSuccess：" + id + "  len:" + s.length());
        Logger.d(s);
        Logger.json(s);
        try {
            Gson gson = new Gson();
            //使用Gson生成List
            List<JVKeyBean> data = gson.fromJson(s, new TypeToken<List<JVKeyBean>>() {
            }.getType());
            // The parsed list is dispatched on mCurrentOpMode. Mode 1 applies the layout, modes 2
            // and 6 edit it and mode 3 previews it. Any other mode parses the data and drops it.
            if (mCurrentOpMode == 1) {
                Timber.d("OPMODE_USE......................................................");
                //我的配置
                if (mCurrentConfig == 2) {
                    if (mMyConfigPosition >= 0 && mMyConfigPosition < mMyVKeys.size()) {
                        ServerVKeyInfo serverVKeyInfo = mMyVKeys.get(mMyConfigPosition);
                        // The use is reported to the server only while the local count is below
                        // mVKeyShareNum. After that the count keeps growing locally, but no
                        // further data_useVKey calls are made.
                        if (serverVKeyInfo.getKeypos_use_times() < mVKeyShareNum) {
                            data_useVKey(id);
                        }
                        //修改使用次数
                        serverVKeyInfo.setKeypos_use_times(serverVKeyInfo.getKeypos_use_times() + 1);
                        //控制分享按钮显示
                        if (serverVKeyInfo.getKeypos_source_id() != 0 || serverVKeyInfo.getKeypos_is_share() != 0 || mVKeyShareNum > serverVKeyInfo.getKeypos_use_times()) {
                            tv_vkey_share.setVisibility(View.GONE);
                        } else {
                            tv_vkey_share.setVisibility(View.VISIBLE);
                        }
                    }
                }
                useCustomKeyView(data, id);
            } else if (mCurrentOpMode == 2) {
                editConfig(data);
            } else if (mCurrentOpMode == 3) {
                showPreviewVKey(data);
            } else if (mCurrentOpMode == 6) {
                editConfig(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToastMsg("按键数据错误,请删除重建");
        }
    }

    public void onServerVKeyEditSuccess(String s) {
        data_getMyVKey();
        showToastMsg("保存成功");
    }

    public void onServerVKeyDeleteSuccess(String s) {
        boolean isCurrentUse = mMyConfigPosition >= 0 && mMyConfigPosition < mMyVKeys.size() && mMyVKeys.get(mMyConfigPosition).getKeypos_id() == mCurrentUseId;
        // The position is removed without the range check used for isCurrentUse. The caller must
        // leave mMyConfigPosition pointing at the deleted row. It is then decremented, so deleting
        // row 0 leaves it at -1.
        mMyVKeys.remove(mMyConfigPosition);
        mMyConfigPosition--;
        mMyVKeyAdapter.notifyDataSetChanged();
        if (null != mJiActivity) {
            mJiActivity.dismissProgress();
        } else {
            Timber.i("调用 progress 失败：05");
        }
        // Only when the deleted key was the one in use is the cached per-game key blanked out, the
        // on-screen keys cleared and the fav and delete buttons hidden. Deleting any other key
        // leaves the active layout as it is.
        if (isCurrentUse) {
            //从配置缓存中清除
            if (hasVKeyCacheScope()) {
                UserGameVKey userGameVKey = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
                if (null != userGameVKey && userGameVKey.keypos_id == mCurrentUseId) {
                    userGameVKey.json = "";
                    userGameVKey.keypos_id = 0;
                    userGameVKey.keypos_type_id = 0;
                    userGameVKey.hot_id = 0;
                    userGameVKey.hot_name = null;
                    Config.addUserGameVKeyList(userGameVKey);
                }
            }
            if (null != mJiActivity) {
                mJiActivity.mGameVKeyJson = null;
            }
            clearKey();
            // The dpad state is reset to 0 only when no physical game dpad is connected. A
            // connected device keeps its own state.
            if (!GameDpadViewHelper.hasGameDpadDeviceConnected) {
                JiLibApplication.mJPresenter.sendGameDpadState(0);
            }
            mCurrentUseId = -1;
            tv_vkey_fav.setVisibility(View.GONE);
            tv_vkey_del.setVisibility(View.GONE);
        }
        exitPreview();
        showToastMsg("删除成功");
    }

    public void onServerVKeyHotSuccess(List<ServerVKeyHot> data) {
        Timber.d("onServerVKeyHotSuccess--" + data.size() + " mHotBegin:" + mHotBegin);
        Timber.d("onServerVKeyHotSuccess--" + data);
        //过滤非普通键位
        List<ServerVKeyHot> temp = new ArrayList<>();
        for (ServerVKeyHot keyHot : data) {
            if (keyHot.getKeypos_type() == 0) {
                temp.add(keyHot);
            }
        }
        // The caller's list is overwritten with the filtered items, so data holds only keypos_type
        // 0 entries from here on.
        data.clear();
        data.addAll(temp);
        // When mHotBegin is 0 the list and adapter are replaced, which is a first page or a
        // refresh. Later pages are appended. An empty later page changes nothing, while an empty
        // first page clears the adapter.
        if (data.size() > 0) {
            if (mHotBegin == 0) {
                mHotVKeys.clear();
                mHotVKeys.addAll(data);
                mHotVKeyAdapter.setNewData(data);
            } else {
                mHotVKeys.addAll(data);
                mHotVKeyAdapter.addData(data);
            }
        } else {
            if (mHotBegin == 0) {
                mHotVKeyAdapter.setNewData(data);
            }
        }
    }
}
