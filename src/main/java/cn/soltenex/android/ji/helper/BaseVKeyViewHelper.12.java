package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.ji.core.manager.JGameDpadManager;
import cn.soltenex.android.ji.root.EvdevTranslator;
import cn.soltenex.android.util.CustomVKeyUtil;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CircleWheelView;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.KeyView;
import cn.soltenex.android.views.RockerView;
import cn.soltenex.android.views.RoundView;
import cn.soltenex.android.views.SupportLineView;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener,
        CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener,
        JVKeyView.JVKeyMouseListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener {
    //活动的context
    public Activity mActivity;
    //JiActivity
    public JiActivity mJiActivity;
    //界面宽高
    public static int mActivityWidth;
    public static int mActivityHeight;
    public JVKeyView mCurrentJVKeyView;   //游戏控制view
    public static boolean isOnRock = false; //摇杆是否在活动
    private final float[] mStickMapped; // 复用避免GC

    //新增摇杆
    public RockerView createRockView(JVKeyBean jvKeyBean) {
        //位置信息
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        // Bean positions and sizes are percentages of the screen. Width, height and left use the
        // screen width, and only top uses the height. Example: width 10 on a 2000 px wide screen
        // gives 200 px.
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        flp.width = Math.round((float) (jvKeyBean.getWidth() / 100.0) * mActivityWidth);
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        RockerView rockView = (RockerView) mActivity.getLayoutInflater().inflate(R.layout.v_rocker, null);
        rockView.keyMode = jvKeyBean.getKeyMode();
        rockView.setRockerType(jvKeyBean.getRockType());
        rockView.setLayoutParams(flp);
        rockView.setRockerRadiusBySize(jvKeyBean.getSize()); //摇杆球和摇杆小圆半径比例!
        rockView.isLongPress = jvKeyBean.isLongPress();
        rockView.isContinuous = jvKeyBean.isContinuous();
        rockView.gameDpadRockerTouchType = jvKeyBean.getGameDpadRockerTouchType();
        rockView.gameDpadRockAngleMode = jvKeyBean.getGameDpadRockAngleMode();
        rockView.rockAngleSensitivity = jvKeyBean.getRockAngleSensitivity();
        rockView.rockDeadZone = jvKeyBean.getRockDeadZone();
        rockView.rockCurveGamma = jvKeyBean.getRockCurveGamma();
        rockView.groupId = jvKeyBean.getGroupId();
        rockView.isGroupKey = jvKeyBean.isGroupKey();
        rockView.groupKeyState = jvKeyBean.getGroupKeyState();
        //角度映射模式下隐藏
        if (rockView.isAngleMapMode()) {
            rockView.setVisibility(View.INVISIBLE);
        }
        setRockBg(rockView, jvKeyBean.getKeyMode(), jvKeyBean.getRockType());
        return rockView;
    }
    //新建圆按键
    public RoundView createRoundView(JVKeyBean jvKeyBean) {
        //位置信息
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        // Round keys take their side from the height percentage of the screen width, and the width
        // field is ignored.
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        flp.width = flp.height; // 正方形
        RoundView rv = new RoundView(mActivity);
        rv.setKeyMode(jvKeyBean.getKeyMode()); //键盘游戏手柄模式
        rv.setScanCode(jvKeyBean.getScanCode());
        rv.setSize(jvKeyBean.getSize());
        rv.setLongPress(jvKeyBean.isLongPress());
        rv.setFling(jvKeyBean.isFling());
        rv.setTextColor(Color.WHITE);
        rv.setTypeface(Typeface.DEFAULT_BOLD);
        rv.setGravity(Gravity.CENTER);
        rv.setContinuous(jvKeyBean.isContinuous());
        rv.setContinuousFrequency(jvKeyBean.getContinuousFrequency());
        rv.setTag(jvKeyBean.getTag());
        rv.setGroupId(jvKeyBean.getGroupId());
        rv.setGroupKey(jvKeyBean.isGroupKey());
        rv.setGroupKeyState(jvKeyBean.getGroupKeyState());
        rv.setCombination(jvKeyBean.isCombination());
        // Key mode is set a second time here, the same value as before.
        rv.setKeyMode(jvKeyBean.getKeyMode()); //键盘游戏手柄模式
        if (jvKeyBean.isCombination()) {
            List<KeyView> useKeys = new ArrayList<>();
            for (JVKeyBean jb : jvKeyBean.getCombination()) {
                KeyView keyv = new KeyView(mActivity);
                keyv.setScanCode(jb.getScanCode());
                useKeys.add(keyv);
            }
            rv.setCombination(useKeys);
        }
        //按键的背景图片
        if (jvKeyBean.getKeyMode() == 0) {
            rv.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil.getVKeyBackground(rv.getScanCode(), rv.isFling())));
            rv.setNormalBackground(CustomVKeyUtil.getVKeyBackground(rv.getScanCode(), rv.isFling()));
            rv.setPressBackground(CustomVKeyUtil.getVKeyPressBackground(rv.getScanCode(), rv.isFling()));
        } else if (jvKeyBean.getKeyMode() == 1) {
            rv.setBackground(mActivity.getResources().getDrawable(CustomVKeyUtil.getVKeyGameDpadBackground(rv.getScanCode())));
            rv.setNormalBackground(CustomVKeyUtil.getVKeyGameDpadBackground(rv.getScanCode()));
            rv.setPressBackground(CustomVKeyUtil.getVKeyGameDpadPressBackground(rv.getScanCode()));
        }

        rv.setRound(true);
        rv.setLayoutParams(flp);
        return rv;
    }

    //新建轮盘
    public CircleWheelView createCircleWheelView(JVKeyBean jvKeyBean) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(150, 150);
        flp.leftMargin = Math.round((float) (jvKeyBean.getLeftMargin() / 100.0) * mActivityWidth); // left
        flp.topMargin = Math.round((float) (jvKeyBean.getTopMargin() / 100.0) * mActivityHeight); //top
        flp.height = Math.round((float) (jvKeyBean.getHeight() / 100.0) * mActivityWidth);
        flp.width = flp.height; // 正方形

        CircleWheelView cwv = new CircleWheelView(mActivity);
        //先设置参数！！
        cwv.setKeyMode(jvKeyBean.getKeyMode());
        cwv.setFling(jvKeyBean.isFling());
        cwv.setSize(jvKeyBean.getSize());
        cwv.setLeftMargin(flp.leftMargin);
        cwv.setTopMargin(flp.topMargin);  //获取画圆的初始参数
        cwv.initSize(flp.width);
        cwv.setScanCode(jvKeyBean.getScanCode());
        cwv.setGravity(Gravity.CENTER);
        cwv.setTypeface(Typeface.DEFAULT_BOLD);
        cwv.setTextColor(Color.WHITE);
        cwv.setKeyType(1);
        cwv.setRockType(3);
        cwv.setLongPress(jvKeyBean.isLongPress());
        cwv.setLayoutParams(flp);
        Timber.i("circle wheel bsize %s bw %s layout width %s", jvKeyBean.getSize(), jvKeyBean.getWidth(), flp.width);
        cwv.setContinuous(jvKeyBean.isContinuous());
        cwv.setContinuousFrequency(jvKeyBean.getContinuousFrequency());
        cwv.setTag(jvKeyBean.getTag());
        cwv.setGroupId(jvKeyBean.getGroupId());
        cwv.setGroupKey(jvKeyBean.isGroupKey());
        cwv.setGroupKeyState(jvKeyBean.getGroupKeyState());
        cwv.setEditPos(false);
        cwv.setUseMode();
        cwv.setCombination(jvKeyBean.isCombination());
        //组合按键
        if (jvKeyBean.isCombination()) {
            List<RoundView> rs = new ArrayList<>();
            for (JVKeyBean jb : jvKeyBean.getCombination()) {
                // Combination parts of a wheel are full RoundViews built from their own beans,
                // while a round key's combination keeps only scan codes.
                RoundView r = createRoundView(jb);
                rs.add(r);
            }
            cwv.setCombination(rs);
        }
        return cwv;
    }




    private RockerView.Direction mCurrentRockerViewDirection;

    /**
     * Flips visibility between VISIBLE and GONE for group members. Group toggle keys themselves
     * and angle-map rockers are left alone. A view that was INVISIBLE becomes VISIBLE.
     */
    public void toggleGroup(int groupId){
        Timber.d("toggleGroup --- " + groupId);
        if (mCurrentJVKeyView != null) {
            for (RoundView rv : mCurrentJVKeyView.mVKeys) {
                Timber.d("toggleGroup ---  # " + rv.getText() + " " + rv.getGroupId());
                if (rv.getGroupId() == groupId && !rv.isGroupKey()) {
                    int visibility = rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    rv.setVisibility(visibility);
                }
            }
            for (RockerView rv : mCurrentJVKeyView.mRocks) {
                if (rv.groupId == groupId && !rv.isAngleMapMode()) {
                    int visibility = rv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                    rv.setVisibility(visibility);
                }
            }
        }
    }

    //在UI线程显示提示
    public void showToastMsg(String msg) {
        // The toast is posted to the UI thread, so this may be called from server callbacks on
        // other threads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG);
            }
        });
    }
    private DialogUtil.CenterDialog copyPopuView;
    private int mInUseHotId;
    private boolean mPendingUseAfterCreate = false;
    private int mCurrentUseId;

    //服务器创建游戏键位成功
    public void onServerUserAddVKeySuccess(ServerVKeyInfo sif) {
        // The key list is reloaded on every successful save, whether or not the fields below
        // change.
        data_getMyVKey();
        // 当前使用的键位尚无服务端记录时，用新建记录的id补齐
        if (mCurrentUseId == -1) {
            mCurrentUseId = sif.getKeypos_id();
            refreshInUseButtons();
        }
        // 由「使用」触发的创建：把新建的服务端id写回本地自定义键位缓存
        if (mPendingUseAfterCreate) {
            mPendingUseAfterCreate = false;
            // The cache entry is updated only when the new id is valid, matches the layout in use,
            // no hot layout is active, and a cache scope exists.
            if (sif.getKeypos_id() > 0
                    && mCurrentUseId == sif.getKeypos_id()
                    && mInUseHotId == 0
                    && hasVKeyCacheScope()) {
                UserGameVKey cur = Config.findUserGameVKey(vkeyCacheName(), JiActivity.mLaunchVKeyGameId);
                // Only an entry that has no server id yet and has non-empty layout JSON gets the
                // new id.
                if (cur != null && cur.keypos_id <= 0
                        && (cur.json != null && !cur.json.isEmpty())) {
                    cur.keypos_id = sif.getKeypos_id();
                    // 本地记录按自定义键位保存
                    cur.keypos_type_id = 0;
                    cur.hot_id = 0;
                    cur.hot_name = null;
                    Config.addUserGameVKeyList(cur);
                }
            }
        }
        if(copyPopuView != null){
            copyPopuView.dismiss();
            copyPopuView = null;
        }

        if (mJiActivity != null) {
            mJiActivity.dismissProgress();
        } else {
            Timber.i("调用 progress 关闭 失败 09");
        }
        showToastMsg("保存成功");
    }

    @Override
    public void onRockerViewStart(RockerView view) {
        isOnRock = true;
        if (mJiActivity != null) {
            // A mouse-view rocker first warps the cursor to the screen centre, so the range moves
            // that follow are offsets from that centre.
            if (view.keyMode == 0 && view.getRockerType() == 2) { //鼠标视角模式摇杆
                int absx = JiActivity.mJiActivityWidth / 2;
                int absy = JiActivity.mJiActivityHeight / 2;
                mJiActivity.moveMouse2Center();
                if (view.isLongPress) {
                    // A continuous rocker sends the press with the repeat flag 0. Otherwise the
                    // flag is 1.
                    boolean isRepeat = !view.isContinuous;
                    JiLibApplication.mJPresenter.mMousePressed(mJiActivity.cursorX, mJiActivity.cursorY, 0, isRepeat ? 1 : 0);
                }
            }
        }
    }

    @Override
    public void onRockerViewRange(float x, float y, RockerView view) {
        int rockType = view.getRockerType();
        if (view.keyMode == 0) {
            // Mouse-view moves are sent only for rocker type 2 and only while a drag started in
            // onRockerViewStart is still active.
            if (mJiActivity == null || rockType != 2 || !isOnRock) {
                return;
            }
            int absx = JiActivity.mJiActivityWidth / 2;
            int absy = JiActivity.mJiActivityHeight / 2;
            // The cursor moves inside a circle around the screen centre whose radius is a quarter
            // of the screen height. Example: height 1080 and x = 0.5 give dx = 135.
            float radius = (float) (JiActivity.mJiActivityHeight / 4);
            int dx = (int) (radius * x);
            int dy =  (int) (radius * y);
            int xmoved = absx+dx;
            int ymoved = absy+dy;
            mJiActivity.upDataCursorImageByAbs(xmoved, ymoved, true);
            JiLibApplication.mJPresenter.mMouseMoved(xmoved, ymoved, 0, -1, -1);
        }
        // This runs for both key modes. A keyboard-mode rocker of type 0 or 1 also drives the
        // gamepad sticks here.
        if (rockType == 0) {  //左摇杆
            // 透传模式下直接发送映射后的轴值
            if (BaseGameDpadStrategy.isPassMode) {
                float[] mapped = mapStickAxis(x, y, view);
                JGameDpadManager.mStrategy.passStickEvent(19, mapped[0], mapped[1]);
            } else {
                // An exact (0,0) is treated as release and recentres the stick, not as a move.
                if (x==0 && y==0) {
                    JGameDpadManager.mStrategy.leftStickController.resetJoyStick();
                } else {
                    JGameDpadManager.mStrategy.leftStickController.onMove(x, y);
                }
            }
        } else if (rockType == 1) {  //右摇杆
            if (BaseGameDpadStrategy.isPassMode) {
                // 手柄模式且角度模式为1时直接发送原始坐标，否则走曲线映射
                if (view.gameDpadRockAngleMode == 1 && view.keyMode == 1) {
                    JGameDpadManager.mStrategy.passStickEvent(20, x, y);
                } else {
                    float[] mapped = mapStickAxis(x, y, view);
                    JGameDpadManager.mStrategy.passStickEvent(20, mapped[0], mapped[1]);
                }
            } else {
                if (x==0 && y==0) {
                    JGameDpadManager.mStrategy.rightStickController.resetJoyStick();
                } else {
                    JGameDpadManager.mStrategy.rightStickController.onMove(x, y);
                }
            }
        }
    }

    /**
     * Reshapes a stick reading with a dead zone and a power curve. It returns the shared
     * mStickMapped array, so the result must be used before the next call. Dead zone is clamped to
     * 0..0.5 and gamma to 0.5..3.0. Example: dz 0.1, gamma 2, input (0.55, 0) gives t = 0.5,
     * mapped 0.25, output (0.25, 0).
     */
    private float[] mapStickAxis(float x, float y, RockerView view) {
        float deadZone = Math.max(0f, Math.min(0.5f, view.rockDeadZone));
        float gamma = Math.max(0.5f, Math.min(3.0f, view.rockCurveGamma));
        float r = (float) Math.sqrt(x * x + y * y);
        // Readings inside the dead zone come out as exactly zero. The r == 0 check also keeps the
        // later mapped / r division from dividing by zero.
        if (r == 0 || r <= deadZone) {
            mStickMapped[0] = 0f;
            mStickMapped[1] = 0f;
            return mStickMapped;
        }
        // Rescales the span from the dead zone to 1 onto 0..1. The deadZone clamp at 0.5 keeps the
        // divisor at 0.5 or more.
        float t = (r - deadZone) / (1f - deadZone);
        // Diagonal input can reach a radius above 1 (for example (1,1) gives r ≈ 1.414), so t is
        // capped at 1.
        if (t > 1f) t = 1f;
        float mapped = (float) Math.pow(t, gamma);
        // Scaling both axes by mapped / r keeps the stick's direction and only changes its length.
        float scale = mapped / r;
        // A diagonal can still push one axis past ±1 after scaling, so each axis is clamped again.
        mStickMapped[0] = Math.max(-1f, Math.min(1f, x * scale));
        mStickMapped[1] = Math.max(-1f, Math.min(1f, y * scale));
        Timber.d("mapStickAxis # raw(%s,%s) -> mapped(%s,%s) dz:%s gamma:%s",
                x, y, mStickMapped[0], mStickMapped[1], deadZone, gamma);
        return mStickMapped;
    }

    @Override
    public void onRockerViewDirection(RockerView.Direction direction, RockerView view) {
        // 手柄模式下不转译为方向按键
        if(view.keyMode == 1) {
            return;
        }
        // Defaults used by the left stick. Type 1 swaps in its own set and type 2 returns before
        // any key is sent.
        int i1 = 17;
        int i2 = 31;
        int i3 = 30;
        int i4 = 32;

        int rockType = view.getRockerType();
        if (rockType == 1) {
            //右
            i1 = 103; //上
            i2 = 108; //下
            i3 = 105; //左
            i4 = 106; //右
        } else if (rockType == 2) {
            //鼠标
            return;
        }
        //分发事件
        if (direction == RockerView.Direction.DIRECTION_UP) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
        } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        } else if (direction == RockerView.Direction.DIRECTION_UP_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_UP_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i1));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_LEFT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i3));
        } else if (direction == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i2));
            JiLibApplication.mJPresenter.mKeyPressed(EvdevTranslator.switchScanCode(i4));
        }

        // Keys of the previous direction are released only after the new direction's keys are
        // pressed. Moving between directions that share a key (UP to UP_LEFT) re-sends that key's
        // press and then its release.
        if (mCurrentRockerViewDirection != null && mCurrentRockerViewDirection != direction) {
            if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP) {
                //上
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_UP_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i1));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_LEFT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i3));
            } else if (mCurrentRockerViewDirection == RockerView.Direction.DIRECTION_DOWN_RIGHT) {
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i2));
                JiLibApplication.mJPresenter.mKeyReleased(EvdevTranslator.switchScanCode(i4));
            }
        }
        // Holds the last direction so the next change knows which keys to release. The field is
        // shared by every rocker on this helper.
        mCurrentRockerViewDirection = direction;
    }
}
