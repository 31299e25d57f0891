/*
 * Builds the settings screen as one RecyclerView list of typed rows (entries, a section title, a
 * note, radio groups, a seek bar and switches), reading current values from SPUtil, Config,
 * JiLibApplication and JPersenter and writing each change back through mSetListener. rebuildData
 * recreates the whole list on first setup and again on every onResume, while updateRadioSelection
 * and refreshSwitch patch a single row after a change. Logout and account cancellation both end by
 * finishing the other activities, opening JLoginActivity and finishing this one. Cancellation
 * first needs a confirm dialog whose button counts down, and clears the stored login state only
 * when the request for task 134 succeeds.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.User;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JUserAccountManager;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.PcSetItemEntity;
import cn.soltenex.app.ui.adapter.JPCSetAdapter;
import cn.soltenex.app.ui.dialog.ConfirmDialog;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class JSettingActivity extends JCommonActivity {
    BaseHeadView baseHeadView;
    private JPCSetAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /** ===== 设置项回调 ===== */
    private final JPCSetAdapter.OnPcSetChangeListener mSetListener = new JPCSetAdapter.OnPcSetChangeListener() {
        // Called both by the adapter and by the item click listener for type 0 rows: key 1 opens
        // account editing, key 3 opens JFindActivity and key 2 shows the cancellation dialog; any
        // other key does nothing.
        @Override
        public void onEntryClick(int keyId) {
            if (keyId == 1) {
                ActivityUtils.startActivity(JAccountEditActivity.class);
            } else if (keyId == 3) {
                ActivityUtils.startActivity(JFindActivity.class);
            } else if (keyId == 2) {
                // 注销相关弹窗
                showCancelDialog();
            }
        }

        @Override
        public void onSwitchChange(int keyId, boolean checked) {
            switch (keyId) {
                case 12:
                    // Vibration is stored as an int flag, 1 for on and 0 for off, matching the
                    // getVibrate() == 1 check in rebuildData.
                    SPUtil.setVibrate(checked ? 1 : 0);
                    break;
                case 13:
                    // 开=鼠标模式0 / 关=模式1
                    SPUtil.setMouseMode(checked ? 0 : 1);
                    break;
                case 14:
                    // The static field is updated as well as the preference because rebuildData
                    // reads JVKeyView.isCanTouchInVKey, not SPUtil, for this row.
                    JVKeyView.isCanTouchInVKey = checked;
                    SPUtil.setCanTouchInVKey(checked);
                    break;
                case 26:
                    // 未同步时提示并回滚开关
                    if (JPersenter.mUserSettingConfig == null) {
                        toastMsg("设置尚未同步，请稍后重试");
                        // 当前 adapter 中是即时切换；这里直接回滚为 false
                        refreshSwitch(26, false);
                        return;
                    }
                    // Reached only when the user setting config is present, so the auto-pay row
                    // can be read back from it on the next rebuild.
                    JiLibApplication.mJCommManager.setAutoChange(checked);
                    break;
                case 23:
                    Config.setIsShowFps(checked);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRadioChange(int keyId, int value, int index) {
            switch (keyId) {
                case 10:
                    // value: 0=鼠标，1=触屏
                    SPUtil.setTouchMode(value == 1);
                    break;
                case 21:
                    // value comes from the row's values list (1, 2, 3), not the option index; it
                    // is kept in JiLibApplication and also sent through the presenter.
                    JiLibApplication.bandwidth = value;
                    JiLibApplication.mJPresenter.sendChangeBandwidthSetting(value);
                    break;
                case 22:
                    JiLibApplication.fps = value;
                    JiLibApplication.mJPresenter.sendChangeFpsSetting(value);
                    break;
                case 24:
                    Config.setAspectRatioMode(value);
                    break;
                case 20:
                    // Stored only as a pending value; rebuildData prefers it over the last
                    // resolution when it is 768, 1050 or 1080.
                    Config.setPendingResolution(value);
                    break;
                case 25:
                    Config.setGyroMode(value);
                    break;
                default:
                    break;
            }
            // 实时刷新 UI 选中态（单选等选中功能）
            updateRadioSelection(keyId, index);
        }

        @Override
        public void onRadioDisabledClick(int keyId) {
            // 锁定项提示
            toastMsg("升级VIP2最高可享受蓝光画质及120FPS帧率");
        }

        @Override
        public void onSeekChange(int keyId, float value) {
            if (keyId == 11) {
                // The float is stored as given; on rebuild it is clamped to 0.5–3.0 and turned
                // back into a progress step.
                SPUtil.setMouseRate(value);
            }
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before ImmersionBar because titleBar needs the baseHeadView that this call
        // looks up.
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();

        initRecycle();

        findViewById(R.id.tv_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out, stops the queue task and hides the floating view before the activity
                // stack is replaced by the login screen.
                JiLibApplication.mJLoginManager.logout();
                JConnectManager.stopFakeLineUpTask();
                App.getInstance().mFloatViewManager.hide(JSettingActivity.this);

                ActivityUtils.finishAllActivitiesExceptNewest();
                ActivityUtils.startActivity(JLoginActivity.class);
                ActivityUtils.finishActivity(JSettingActivity.this);
            }
        });
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("设置", Color.parseColor("#000000"));
        View viewLeft = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(viewLeft);
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                onBackPressed();
            }

            @Override
            public void onBtnRight() {

            }
        });
        baseHeadView.setHideDividingLine();
    }

    private void initRecycle() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The second call replaces the first, so the list ends up with a hardware layer.
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        // 关闭嵌套滚动
        mRecyclerView.setNestedScrollingEnabled(false);

        // Starts empty; rebuildData fills it at the end of initRecycle.
        mAdapter = new JPCSetAdapter(new ArrayList<>());
        mAdapter.setOnPcSetChangeListener(mSetListener);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions, and forwards only type 0 entry rows, because
                // switches, radios and the seek bar report through mSetListener instead.
                if (position >= 0 && position < mAdapter.getData().size()) {
                    PcSetItemEntity entity = mAdapter.getData().get(position);
                    if (entity.getItemType() != 0) {
                        return;
                    }
                    mSetListener.onEntryClick(entity.getKeyId());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // 首次构建数据
        rebuildData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 重新构建数据，以反映外部改动
        if (mAdapter != null) {
            rebuildData();
        }
    }

    /** 入口项 */
    private PcSetItemEntity entry(int keyId, String title, int iconRes) {
        // Item type 0 is the clickable entry row that the item click listener forwards to
        // onEntryClick.
        return new PcSetItemEntity(0, keyId).setTitle(title).setIconRes(iconRes);
    }

    /**
     * Bit i of disabledMask locks option i, so a mask of 0 leaves every option selectable.
     */
    private PcSetItemEntity radio(int keyId, String title, List<String> options, List<Integer> values, int curIndex, int disabledMask) {
        return new PcSetItemEntity(3, keyId)
                .setTitle(title)
                .setOptions(options, values)
                .setCurIndex(curIndex)
                .setDisabledMask(disabledMask);
    }

    /**
     * Item type 2 is the switch row that refreshSwitch looks for.
     */
    private PcSetItemEntity switchRow(int keyId, String title, String subTitle, boolean checked) {
        return new PcSetItemEntity(2, keyId)
                .setTitle(title)
                .setSubTitle(subTitle)
                .setChecked(checked);
    }

    /**
     * Row order here is the order on screen; every call builds a new list and replaces the adapter
     * data, discarding any in-place edits.
     */
    private void rebuildData() {
        List<PcSetItemEntity> list = new ArrayList<>();

        // 1) 入口组（固定三项）
        list.add(entry(1, "个人信息编辑", R.mipmap.ic_set_grxx));
        list.add(entry(2, "注销账号", R.mipmap.ic_set_zhuxiao));
        list.add(entry(3, "修改密码", R.mipmap.ic_set_xgmm));



        // 分区标题：云电脑设置
        list.add(new PcSetItemEntity(1, 0).setTitle("云电脑设置"));

        // 说明文本
        list.add(new PcSetItemEntity(5, 0).setSubTitle("改动即时保存。未上机修改的项将在下次上机时自动生效；标注 VIP2 的选项需 VIP 等级达到 2 级"));

        // P2 鼠标模式（0=鼠标，1=触屏）
        list.add(radio(10, "鼠标模式", Arrays.asList("鼠标", "触屏"), Arrays.asList(0, 1), SPUtil.getTouchMode() ? 1 : 0, 0));


        // P4 鼠标灵敏度（0.5—3.0，step 0.1）
        float rate = SPUtil.getMouseRate();
        // Out-of-range stored rates are clamped before display, e.g. 4.2 shows as 3.0.
        if (rate < 0.5f) rate = 0.5f;
        if (rate > 3.0f) rate = 3.0f;
        // Progress is tenths above 0.5: a rate of 1.2 gives round(12) − 5 = 7, 0.5 gives 0 and 3.0
        // gives 25.
        list.add(new PcSetItemEntity(4, 11).setTitle("鼠标灵敏度").setProgress(Math.round(rate * 10) - 5));

        // P5 按键震动
        list.add(switchRow(12, "按键震动", null, SPUtil.getVibrate() == 1));

        // P6 视角乱飞修复（开=鼠标兼容模式 mouseMode==0）
        list.add(switchRow(13, "视角乱飞修复", "开启=鼠标兼容模式，可修复部分游戏视角乱飞问题", SPUtil.getMouseMode() == 0));

        // P7 可使用鼠标和触屏
        list.add(switchRow(14, "可使用鼠标和触屏", "虚拟按键区域内触摸是否同时透传给画面", JVKeyView.isCanTouchInVKey));




        // 取本地优先档位（768/1050/1080），兜底 lastResolution
        int pending = Config.getPendingResolution();
        // Any pending value other than the three offered resolutions falls back to the last
        // resolution.
        if (!(pending == 1080 || pending == 768 || pending == 1050)) {
            pending = Config.getLastResolution();
        }
        // 1050 maps to index 1, 1080 to index 2, and everything else, including an unmatched last
        // resolution such as 900, to index 0 (768).
        int resIdx = pending == 1050 ? 1 : pending == 1080 ? 2 : 0;
        list.add(radio(20, "分辨率", Arrays.asList("768","1050", "1080"), Arrays.asList(768,1050,1080), resIdx, 0).setSubTitle("下次上机时自动应用"));

        // P9 清晰度（流畅/超清/蓝光）+VIP2 锁定
        int vipForBandwidth = JPersenter.mVipLevel >= 2 ? 1 : 0; // 2 级则允许
        int bw = JiLibApplication.bandwidth; // 1=流畅 2=超清 3=蓝光
        if (bw < 1) bw = 1; if (bw > 3) bw = 3;
        int bwIndex = bw - 1; // 0..2
        int bwDisabled = 0;
        if (vipForBandwidth == 0) { // 非 VIP2：只能流畅
            // Bits 1 and 2 (mask 6) lock 超清 and 蓝光 for users below VIP level 2.
            bwDisabled = (1<<1) | (1<<2);
            // Only the shown selection is lowered to 流畅; JiLibApplication.bandwidth itself is left
            // unchanged.
            if (bwIndex > 0) bwIndex = 0;
        }
        list.add(radio(21, "清晰度", Arrays.asList("流畅", "超清 VIP2", "蓝光 VIP2"), Arrays.asList(1,2,3), bwIndex, bwDisabled));

        // P10 帧率（30/60/120）+VIP2 锁定
        int vipForFps = JPersenter.mVipLevel >= 2 ? 1 : 0;
        int fpsVal = JiLibApplication.fps; // 1=30, 2=60, 3=120
        if (fpsVal < 1) fpsVal = 1; if (fpsVal > 3) fpsVal = 3;
        int fpsIndex = fpsVal - 1; // 0..2
        int fpsDisabled = 0;
        if (vipForFps == 0) { // 非 VIP2：只允许 30/60
            // Mask 4 locks only the third option; a stored fps of 3 for a non-VIP2 user is shown
            // as index 1 (60).
            fpsDisabled = (1<<2); // 120 锁定
            if (fpsIndex > 1) fpsIndex = 1; // 限制到 60
        }
        list.add(radio(22, "帧率", Arrays.asList("30", "60", "120 VIP2"), Arrays.asList(1,2,3), fpsIndex, fpsDisabled));

        // P11 FPS 显示
        list.add(switchRow(23, "FPS显示", null, Config.isShowFps()));

        // P12 屏幕比例（全屏/原始）
        int ar = Config.getAspectRatioMode(); // 1=全屏
        // Only a stored value of 1 selects 全屏; any other value, including 0, shows 原始.
        list.add(radio(24, "屏幕比例", Arrays.asList("全屏","原始"), Arrays.asList(1,2), ar==1?0:1, 0));

        // P13 陀螺仪（关闭/模式一/模式二）
        int gyro = Config.getGyroMode(); // 0..2
        if (gyro < 0) gyro = 0; if (gyro>2) gyro=2;
        list.add(radio(25, "陀螺仪", Arrays.asList("关闭","模式一","模式二"), Arrays.asList(0,1,2), gyro, 0));

        // P14 自动扣费（极云点不足时自动使用套餐卡继续计费）
        boolean autoPay = JPersenter.mUserSettingConfig != null && JPersenter.mUserSettingConfig.isAutoChange();
        list.add(switchRow(26, "自动扣费", "极云点不足时自动使用套餐卡继续计费", autoPay));

        mAdapter.setNewData(list);
    }

    /** 局部刷新：单选等选中功能 */
    private void updateRadioSelection(int keyId, int selectedIndex) {
        // Updates the first type 3 row with this key, then redraws the whole list.
        if (mAdapter == null) return;
        for (PcSetItemEntity e : mAdapter.getData()) {
            if (e.getKeyId() == keyId && e.getItemType() == 3) {
                e.setCurIndex(selectedIndex);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /** 局部刷新：开关状态 */
    private void refreshSwitch(int keyId, boolean checked) {
        // Updates the first type 2 row with this key; onSwitchChange uses it to switch the
        // auto-pay row back off.
        if (mAdapter == null) return;
        for (PcSetItemEntity e : mAdapter.getData()) {
            if (e.getKeyId() == keyId && e.getItemType() == 2) {
                e.setChecked(checked);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /** 注销账号确认弹窗 */
    private void showCancelDialog() {
        SpanUtils su = new SpanUtils();
        // Only the middle sentence is coloured red, because setForegroundColor applies to the most
        // recent append.
        su.append("注销账号，")
                .append("将会删除你账号全部数据与个人信息，且账号不可再使用。")
                .setForegroundColor(Color.RED)
                .append("确认执行注销账号操作吗？");
        JDialogManager.showConfirmDialog(this, "安全提醒", su.create(), "确认", "取消",
                new ConfirmDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        // The progress shown here is dismissed by onHttpSuccess or onHttpFailed
                        // for task 134.
                        showProgress("", false);
                        mJHttpPresenter.mJiModel.cancelUser();
                    }

                    @Override
                    public void onCancel() {}
                },
                new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        ConfirmDialog dialog = (ConfirmDialog)popupView;
                        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);
                        CountTask countTask = new CountTask(tv_confirm);
                        // run is called directly, so the first tick happens at once and the button
                        // is disabled from the moment the dialog shows.
                        countTask.run();
                    }
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                    }
                }, true);
    }

    /**
     * Counts down on the confirm button by posting itself back to the TextView every 1000 ms.
     * Starting from 60, the first run shows 确认(59) and the sixtieth run reaches 0, re-enables the
     * button and resets the count, which is about 59 seconds after the dialog appears.
     */
    public class CountTask implements Runnable{
        int count = 60;
        public TextView textView;
        public CountTask(TextView textView){
            this.textView = textView;
        }
        @Override
        public void run() {
            Timber.i("run ::" + textView);
            if(textView == null){
                Timber.d("textView == null return");
                count = 60;
                return;
            }
            count--;
            if(count == 0){
                count = 60;
                textView.setEnabled(true);
                textView.setText("确认");
            }else {
                textView.setEnabled(false);
                textView.setText("确认" + "(" + count + ")");
                textView.postDelayed(this, 1000);
            }
        }
    }


    @Override
    public void onHttpSuccess(int httpTaskId, HashMap<String, Object> params, Object data) {
        super.onHttpSuccess(httpTaskId, params, data);
        switch (httpTaskId) {
            case 134:
                dismissProgress();
                HttpResult result = (HttpResult) data;
                toastMsg(result.getMessage());
                //移除登录相关的内容
                for (User user : JUserAccountManager.mLoginUsers) {
                    if (user.getUserName() != null && user.getUserName().equals(JPersenter.mAccount)) {
                        JUserAccountManager.mLoginUsers.remove(user);
                        FileUtil.writeText("login_config.txt", new Gson().toJson(JUserAccountManager.mLoginUsers, new TypeToken<List<User>>() {}.getType()));
                        break;
                    }
                }

                // Clears the presenter, auto-login and stored login flags so that the login screen
                // starts without a session.
                JiLibApplication.mJPresenter.isOpenPlatformSocket = false;
                JiLibApplication.mJPresenter.isNoticeErrorMsg2Ui = false;
                JiLibApplication.mJLoginManager.mIsAutoLogin = false;
                JLoginManager.isEverLogin = false;
                SPUtil.setIsLogin(false);
                SPUtil.setLoginType(-1);
                JConnectManager.stopFakeLineUpTask();
                App.getInstance().mFloatViewManager.hide(this);
                ActivityUtils.finishAllActivitiesExceptNewest();
                ActivityUtils.startActivity(JLoginActivity.class);
                ActivityUtils.finishActivity(JSettingActivity.this);
                break;
        }
    }

    @Override
    public void onHttpFailed(int httpTaskId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(httpTaskId, params, data);
        // On failure only the progress is dismissed and the server message is shown; the user
        // stays on this screen.
        switch (httpTaskId) {
            case 134:
                dismissProgress();
                HttpResult result = (HttpResult) data;
                toastMsg(result.getMessage());
                break;
        }
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_setting;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initData() {

    }
}
