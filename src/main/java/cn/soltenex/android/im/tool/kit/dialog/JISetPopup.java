/*
 * Builds the in-session settings dialog and a few simple prompt dialogs on top of a JiActivity.
 * show() copies the current values from application statics, Config and SPUtil into a
 * JISettingEntity, then creates the settings layout through DialogUtil. In the popup's onCreated
 * callback it binds radio groups, switches and a seek bar, and these edit only that entity. When
 * the popup is dismissed, onDismiss writes the entity back to the presenter, the statics and
 * stored preferences, calls the SettingListener and clears mSetPopupView. Radio groups share one
 * selected/unselected look through setState and setGyroMode, which match buttons by their text or
 * their tag.
 */
package cn.soltenex.android.im.tool.kit.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.im.tool.kit.entity.JISettingEntity;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.JiBaseActivity;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JVKeyView;

import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import timber.log.Timber;

public class JISetPopup {
    /**
     * Used to create dialogs, show toasts and find the content view; the no-argument constructor
     * leaves it unset.
     */
    JiActivity activity;

    public JISetPopup() {
    }

    public JISetPopup(JiActivity activity) {
        this.activity = activity;
    }

    /**
     * Called from onDismiss with the edited entity, after every value in it has already been
     * applied and stored.
     */
    public interface SettingListener {
        void onSettingEnd(JISettingEntity settingEntity);
    }

    /**
     * Receives the mouse/touch choice as soon as one of those radio buttons is tapped, not at
     * dismissal; the argument is true for the touch label.
     */
    public interface MouseModeSwListener {
        void onCurModel(boolean isMouseModeSwitchIsOpen);
    }

    /**
     * Shared callback: radio groups pass the chosen button's text or tag, and the simple prompt
     * dialogs pass an empty string.
     */
    public interface StateListener {
        void onClick(String state);
    }

    /**
     * Set by show() and reset to null at the end of onDismiss, so a non-null value means a
     * settings dialog has been created and not yet dismissed.
     */
    public DialogUtil.CenterDialog mSetPopupView;
    /**
     * The 1440 resolution mode is displayed as this label and mapped back to 1440 when chosen, so
     * the button text must equal it exactly.
     */
    private static final String Ratio4v3 = "4:3";

    /**
     * Repaints only the resolution radios from the activity's current screen mode, without
     * touching listeners or the entity; it does nothing while no settings dialog exists.
     */
    public void upDateResolution() {
        if (mSetPopupView != null) {
            TextView tv_resolution_768 = mSetPopupView.findViewById(R.id.tv_resolution_768);
            TextView tv_resolution_1080 = mSetPopupView.findViewById(R.id.tv_resolution_1080);
            TextView tv_resolution_1200 = mSetPopupView.findViewById(R.id.tv_resolution_1200);

            // For example, a mode that translates to 1080 yields "1080" and selects the button
            // whose text is "1080"; 1440 is replaced by the 4:3 label.
            String curResolution = String.valueOf(JiActivity.transResolutionMode(JiActivity.mCurrentScreenMode));
            curResolution = (JiActivity.transResolutionMode(JiActivity.mCurrentScreenMode) == 1440) ? Ratio4v3 : curResolution;

            setState(curResolution, tv_resolution_768, tv_resolution_1080, tv_resolution_1200);
        }
    }

    public void show(JISettingEntity entity, MouseModeSwListener listener, SettingListener sListener) {
        // Snapshot step: every field the dialog edits is reloaded from global state on each call,
        // so edits from an earlier dialog survive only through what onDismiss stored.
        entity.setUserCoin(JiLibApplication.mJPresenter.mUserCoupon);
        entity.setBroadband(JiLibApplication.bandwidth);
        entity.setFrameRate(JiLibApplication.fps);
        entity.setScreen(JiLibApplication.quality);
        // Vibration is stored as an int, and only 1 counts as on; onDismiss writes back 1 or 0.
        entity.setShock(SPUtil.getVibrate() == 1 ? true : false);
        entity.setMouseSensitivity(JiActivity.mMouseRate);
        entity.setShowFps(Config.isShowFps());
        entity.setMouseAndTouch(JVKeyView.isCanTouchInVKey);
        entity.setMouseModeJR(SPUtil.getMouseMode());
        entity.setResolution(JiActivity.transResolutionMode(JiActivity.mCurrentScreenMode));
        entity.setAutoChangeUbt(JPersenter.mUserSettingConfig.isAutoChange());
        entity.setAspectRatioMode(Config.getAspectRatioMode());
        entity.setGyroMode(Config.getGyroMode());
        // Gyro sensitivity is stored as text; a null or empty value leaves the entity's own value,
        // and a non-numeric one makes Float.parseFloat throw.
        String GyroSen = Config.getGyroSen();
        Timber.d("shows GyroSen:" + GyroSen);
        if (GyroSen != null && !GyroSen.isEmpty()) {
            entity.setGyroSensitivity(Float.parseFloat(GyroSen));
        }

        // A new dialog is created on every call and replaces the previous reference.
        mSetPopupView = JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(activity, R.layout.im_ji_dialog_setting, "", "", null);
        // In the remote-app case the quality, gyro and auto-change rows are hidden but still bound
        // in onCreated, so their entity values are still committed on dismiss.
        if(JiLibApplication.isRemoteApp()){
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_resolution, View.GONE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_broadband, View.GONE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_frame_rate, View.GONE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_screen, View.GONE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_gyro, View.GONE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_auto_change_ubt, View.GONE);
        }else{
            mSetPopupView.iCustomData.setTextData(R.id.tv_im_ji_coin, "极云点：" + entity.getUserCoin());
            mSetPopupView.iCustomData.setTextData(R.id.tv_server_name, entity.getServerName());
            mSetPopupView.iCustomData.setTextData(R.id.tv_machine, entity.getMachineID());
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_broadband, View.VISIBLE);
            mSetPopupView.iCustomData.setViewVisibility(R.id.ll_frame_rate, View.VISIBLE);
            // Play state 0 shows the resolution row; state 1 keeps the layout's own visibility for
            // it; the screen row is hidden in both, and other states change neither.
            if (JConnectManager.mPlayState == 0) {
                mSetPopupView.iCustomData.setViewVisibility(R.id.ll_resolution, View.VISIBLE);
                mSetPopupView.iCustomData.setViewVisibility(R.id.ll_screen, View.GONE);
            } else if (JConnectManager.mPlayState == 1) {
                mSetPopupView.iCustomData.setViewVisibility(R.id.ll_screen, View.GONE);
            }
        }
        mSetPopupView.popupInfo.isViewMode = true;
        // onCreated runs once the layout exists, so every findViewById lookup for the setting
        // widgets is done there; onDismiss is the single place that commits the edits.
        mSetPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                //分辨率
                TextView tv_resolution_768 = mSetPopupView.findViewById(R.id.tv_resolution_768);
                TextView tv_resolution_1080 = mSetPopupView.findViewById(R.id.tv_resolution_1080);
                TextView tv_resolution_1200 = mSetPopupView.findViewById(R.id.tv_resolution_1200);
                // Same mapping as upDateResolution, but taken from the entity snapshot, so 1440
                // shows as the 4:3 label.
                String curResolution = (entity.getResolution() == 1440) ? Ratio4v3 : String.valueOf(entity.getResolution());
                // While play state is 1 a tap is rejected: a toast is shown, the radios are
                // repainted to the value captured when the dialog opened, and the entity stays
                // unchanged. Otherwise the label is turned back into a number, for example "4:3"
                // becomes 1440 and "1080" becomes 1080.
                setState(curResolution, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        if (JConnectManager.mPlayState == 1) {
                            activity.toastMsg("请在游戏设置里修改分辨率！");
                            setState(curResolution, tv_resolution_768, tv_resolution_1080, tv_resolution_1200);
                        } else {
                            state = state.equals(Ratio4v3)?"1440":state;
                            entity.setResolution(Integer.parseInt(state));
                        }
                    }
                }, tv_resolution_768, tv_resolution_1080, tv_resolution_1200);
                //陀螺仪
                TextView tv_gyro_close = mSetPopupView.findViewById(R.id.tv_gyro_close);
                TextView tv_gyro_1 = mSetPopupView.findViewById(R.id.tv_gyro_1);
                TextView tv_gyro_2 = mSetPopupView.findViewById(R.id.tv_gyro_2);
                // Gyro buttons are matched by tag rather than text, so a button appears selected
                // only when its tag string equals the stored mode number, and Integer.parseInt is
                // applied to that tag on click.
                String curGyro = String.valueOf(entity.getGyroMode());
                setGyroMode(curGyro, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        entity.setGyroMode(Integer.parseInt(state));
                    }
                }, tv_gyro_close, tv_gyro_1, tv_gyro_2);
                //鼠标与触屏模式
                TextView tv_btn_mouse = mSetPopupView.findViewById(R.id.tv_btn_mouse);
                TextView tv_btn_touch = mSetPopupView.findViewById(R.id.tv_btn_touch);
                // A false isMouseMode maps to the "鼠标" label and true to "触屏"; the click handler
                // inverts this mapping and notifies the listener at once.
                String curMouse = !entity.isMouseMode() ? "鼠标" : "触屏";
                setState(curMouse, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        entity.setMouseMode(state.equals("鼠标") ? false : true);
                        if (listener != null) {
                            listener.onCurModel(entity.isMouseMode());
                        }
                    }
                }, tv_btn_mouse, tv_btn_touch);
                //填充模式
                TextView tv_btn_fillmode = mSetPopupView.findViewById(R.id.tv_btn_fillmode);
                TextView tv_btn_sourcemode = mSetPopupView.findViewById(R.id.tv_btn_sourcemode);
                // Aspect mode 1 selects the "全屏" button; any other stored value shows "原始", and
                // choosing "原始" stores 2.
                String curFillModeS = (entity.getAspectRatioMode() == 1) ? "全屏" : "原始";
                setState(curFillModeS, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        entity.setAspectRatioMode(((state.equals("全屏")) ? 1 : 2));
                    }
                }, tv_btn_fillmode, tv_btn_sourcemode);
                //码流
                TextView tv_broadband_low = mSetPopupView.findViewById(R.id.tv_broadband_low);
                TextView tv_broadband_secondary = mSetPopupView.findViewById(R.id.tv_broadband_secondary);
                TextView tv_broadband_high = mSetPopupView.findViewById(R.id.tv_broadband_high);
                // Below VIP level 2 the bandwidth is forced to 1 before painting, so a higher
                // stored value is replaced by 1 when the dialog is dismissed.
                if (JPersenter.mVipLevel < 2) {
                    entity.setBroadband(1);
                }
                // Values outside 1 to 3 leave the label empty, so no bandwidth button is marked.
                String curBroadband = "";
                if (entity.getBroadband() == 1) {
                    curBroadband = "流畅";
                } else if (entity.getBroadband() == 2) {
                    curBroadband = "超清 VIP2";
                } else if (entity.getBroadband() == 3) {
                    curBroadband = "蓝光 VIP2";
                }
                setState(curBroadband, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        // setState has already highlighted the tapped button before this runs.
                        // Below VIP level 2, choosing any label other than "流畅" shows a toast and
                        // repaints the group so that only the "流畅" button is marked. The choice is
                        // then handled as "流畅", which stores level 1.
                        if (JPersenter.mVipLevel < 2 && !state.equals("流畅")) {
                            activity.toastMsg("升级VIP2最高可享受蓝光画质及120FPS帧率");
                            tv_broadband_low.setBackgroundResource("流畅".equals(tv_broadband_low.getText().toString()) ?
                                    R.mipmap.im_icon_ji_radio : R.mipmap.im_icon_ji_radio_un);
                            tv_broadband_secondary.setBackgroundResource("流畅".equals(tv_broadband_secondary.getText().toString()) ?
                                    R.mipmap.im_icon_ji_radio : R.mipmap.im_icon_ji_radio_un);
                            tv_broadband_high.setBackgroundResource("流畅".equals(tv_broadband_high.getText().toString()) ?
                                    R.mipmap.im_icon_ji_radio : R.mipmap.im_icon_ji_radio_un);
                            state = "流畅";
                        }
                        int i;
                        // Label to level: "流畅" is 1, "超清 VIP2" is 2 and "蓝光 VIP2" is 3; any other
                        // text falls back to 1.
                        switch (state) {
                            case "流畅":
                                i = 1;
                                break;
                            case "超清 VIP2":
                                i = 2;
                                break;
                            case "蓝光 VIP2":
                                i = 3;
                                break;
                            default:
                                i = 1;
                                break;
                        }
                        entity.setBroadband(i);
                    }
                }, tv_broadband_low, tv_broadband_secondary, tv_broadband_high);
                //帧数
                TextView tv_frame_rate_low = mSetPopupView.findViewById(R.id.tv_frame_rate_low);
                TextView tv_frame_rate_secondary = mSetPopupView.findViewById(R.id.tv_frame_rate_secondary);
                TextView tv_frame_rate_high = mSetPopupView.findViewById(R.id.tv_frame_rate_high);
                // This reads the global fps rather than the entity, which matches the entity here
                // because both were copied at show(). Below VIP level 2 a stored 120 option (3) is
                // lowered to 60 (2).
                if (JPersenter.mVipLevel < 2 && JiLibApplication.fps == 3) {
                    entity.setFrameRate(2);
                }
                // As with bandwidth, a frame-rate value outside 1 to 3 leaves every button
                // unmarked.
                String curFrameRate = "";
                if (entity.getFrameRate() == 1) {
                    curFrameRate = "30";
                } else if (entity.getFrameRate() == 2) {
                    curFrameRate = "60";
                } else if (entity.getFrameRate() == 3) {
                    curFrameRate = "120 VIP2";
                }
                setState(curFrameRate, new StateListener() {
                    @Override
                    public void onClick(String state) {
                        // Below VIP level 2 a tap on the 120 option falls back to the global fps:
                        // "30" when fps is 1, otherwise "60". The group is then repainted to that
                        // label; for example, with fps 2 the result is "60" and level 2.
                        if (JPersenter.mVipLevel < 2 && state.equals("120 VIP2")) {
                            state = JiLibApplication.fps == 1 ? "30" : "60";
                            activity.toastMsg("升级VIP2最高可享受蓝光画质及120FPS帧率");
                            tv_frame_rate_low.setBackgroundResource(state.equals(tv_frame_rate_low.getText().toString())
                                    ? R.mipmap.im_icon_ji_radio
                                    : R.mipmap.im_icon_ji_radio_un);
                            tv_frame_rate_secondary.setBackgroundResource(state.equals(tv_frame_rate_secondary.getText().toString())
                                    ? R.mipmap.im_icon_ji_radio
                                    : R.mipmap.im_icon_ji_radio_un);
                            tv_frame_rate_high.setBackgroundResource(state.equals(tv_frame_rate_high.getText().toString())
                                    ? R.mipmap.im_icon_ji_radio
                                    : R.mipmap.im_icon_ji_radio_un);
                        }
                        int i;
                        // Label to level: "30" is 1, "60" is 2 and "120 VIP2" is 3, with unknown
                        // text stored as 1.
                        switch (state) {
                            case "30":
                                i = 1;
                                break;
                            case "60":
                                i = 2;
                                break;
                            case "120 VIP2":
                                i = 3;
                                break;
                            default:
                                i = 1;
                                break;
                        }
                        entity.setFrameRate(i);
                    }
                }, tv_frame_rate_low, tv_frame_rate_secondary, tv_frame_rate_high);
                //是否震动
                ImageView iv_btn_shock = mSetPopupView.findViewById(R.id.iv_btn_shock);
                // Each switch below flips its entity field and swaps the on/off image; nothing
                // reaches global state until onDismiss.
                iv_btn_shock.setImageResource(entity.isShock() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_shock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setShock(entity.isShock() ? false : true);
                        iv_btn_shock.setImageResource(entity.isShock() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                    }
                });
                //UBT
                ImageView iv_btn_auto_ubt = mSetPopupView.findViewById(R.id.iv_btn_auto_change_ubt);
                iv_btn_auto_ubt.setImageResource(entity.isAutoChangeUbt() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_auto_ubt.setOnClickListener(v -> {
                    entity.setAutoChangeUbt(entity.isAutoChangeUbt() ? false : true);
                    iv_btn_auto_ubt.setImageResource(entity.isAutoChangeUbt() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                });
                //画质
                ImageView iv_btn_screen = mSetPopupView.findViewById(R.id.iv_btn_screen);
                // Screen quality is treated as 1 for on and 0 for off, and clicks alternate
                // between those two values.
                iv_btn_screen.setImageResource(entity.getScreen() == 1 ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_screen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setScreen(entity.getScreen() == 1 ? 0 : 1);
                        iv_btn_screen.setImageResource(entity.getScreen() == 1 ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                    }
                });
                //鼠标模式
                ImageView iv_btn_mouse_jr = mSetPopupView.findViewById(R.id.iv_btn_mouse_jr);
                // This switch is inverted: a stored 0 shows the on image and 1 shows off.
                iv_btn_mouse_jr.setImageResource(entity.getMouseModeJR() == 0 ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_mouse_jr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setMouseModeJR(entity.getMouseModeJR() == 0 ? 1 : 0);
                        iv_btn_mouse_jr.setImageResource(entity.getMouseModeJR() == 0 ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                    }
                });
                //鼠标触屏并行
                ImageView iv_btn_mouse_and_touch = mSetPopupView.findViewById(R.id.iv_btn_mouse_and_touch);
                iv_btn_mouse_and_touch.setImageResource(entity.isMouseAndTouch() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_mouse_and_touch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setMouseAndTouch(entity.isMouseAndTouch() ? false : true);
                        iv_btn_mouse_and_touch.setImageResource(entity.isMouseAndTouch() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                    }
                });
                //帧率显示
                ImageView iv_btn_fps = mSetPopupView.findViewById(R.id.iv_btn_fps);
                iv_btn_fps.setImageResource(entity.isShowFps() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                iv_btn_fps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setShowFps(entity.isShowFps() ? false : true);
                        iv_btn_fps.setImageResource(entity.isShowFps() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                    }
                });
                //鼠标灵敏度
                SeekBar seek_bar_mouse = mSetPopupView.findViewById(R.id.seek_bar_mouse);
                // The seek bar runs from 0 to 25 and maps to a sensitivity of 0.5 to 3.0 in steps
                // of 0.1. Progress is sensitivity times 10 minus 5, and sensitivity is (progress +
                // 5) / 10. Clamping first keeps the progress inside the bar's range; for example,
                // 2.0 gives progress 15, and 15 gives 2.0.
                seek_bar_mouse.setMax(25);
                if (entity.getMouseSensitivity() < 0.5f) {
                    entity.setMouseSensitivity(0.5f);
                } else if (entity.getMouseSensitivity() > 3.0f) {
                    entity.setMouseSensitivity(3.0f);
                }
                seek_bar_mouse.setProgress((int) (entity.getMouseSensitivity() * 10.0f - 5.0f));
                // The listener is attached after setProgress, so painting the initial position
                // does not write back into the entity.
                seek_bar_mouse.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek_bar_mouse, int progress, boolean fromUser) {
                        entity.setMouseSensitivity((progress + 5) / 10.0f);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek_bar_mouse) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek_bar_mouse) {
                    }
                });

                // 限制设置面板高度，避免超出可用区域而被裁剪
                try {
                    // Caps the panel height at the content view's height minus a margin of 4dp per
                    // side. The margin is truncated to whole pixels before doubling; at density
                    // 2.75, 4dp becomes 11 px and the total margin 22 px, so a 1000 px container
                    // caps the panel at 978 px. The cap is skipped when the container is not
                    // measured yet (height 0). It also never applies to MATCH_PARENT or
                    // WRAP_CONTENT heights, because those are negative. Any exception is only
                    // logged.
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    View settingPanel = mSetPopupView.findViewById(R.id.cl_setting_panel);
                    if (content != null && settingPanel != null) {
                        int containerHeight = content.getHeight();
                        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density) * 2;
                        ViewGroup.LayoutParams lp = settingPanel.getLayoutParams();
                        if (containerHeight > 0 && lp.height > containerHeight - margin) {
                            lp.height = containerHeight - margin;
                            settingPanel.setLayoutParams(lp);
                        }
                    }
                } catch (Exception e) {
                    Timber.d(e, "adapt setting panel height");
                }

                // 右侧滚动区域自动滚动到分辨率区域最后一项附近
                try {
                    final NestedScrollView svRight = mSetPopupView.findViewById(R.id.sv_setting_right);
                    final ViewGroup llResolution = mSetPopupView.findViewById(R.id.ll_resolution);
                    if (svRight != null && llResolution != null) {
                        // Posting delays the measurement until after layout, so the heights read
                        // inside run() are real.
                        svRight.post(new Runnable() {
                            @Override
                            public void run() {
                                // With no children the index is -1, and ViewGroup.getChildAt then
                                // returns null, so an empty resolution row causes no scroll.
                                View lastChild = llResolution.getChildAt(llResolution.getChildCount() - 1);
                                if (lastChild != null && lastChild.getHeight() > 0 &&
                                        llResolution.getHeight() > lastChild.getHeight()) {
                                    // The target is the row's height minus half of its last
                                    // child's height, capped by the maximum scroll (content height
                                    // minus viewport). For example, 300 and 80 give 260; when the
                                    // content fits the viewport, no scroll happens.
                                    int desiredScrollY = llResolution.getHeight() - (lastChild.getHeight() / 2);
                                    int maxScrollY = svRight.getChildAt(0).getHeight() - svRight.getHeight();
                                    if (maxScrollY <= 0) {
                                        return;
                                    }
                                    svRight.smoothScrollTo(0, Math.min(desiredScrollY, maxScrollY));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Timber.d(e, "auto scroll setting right column");
                }
            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                // Bandwidth, frame rate and quality are each sent to the presenter and mirrored
                // into the application statics. Input, gyro, aspect and FPS-display values then go
                // to the static fields, Config and SPUtil, before sListener is told the result.
                JiLibApplication.mJPresenter.sendChangeBandwidthSetting(entity.getBroadband());
                JiLibApplication.bandwidth = entity.getBroadband();
                JiLibApplication.mJPresenter.sendChangeFpsSetting(entity.getFrameRate());
                JiLibApplication.fps = entity.getFrameRate();
                JiLibApplication.mJPresenter.sendChangeQualitySetting(entity.getScreen());
                JiLibApplication.quality = entity.getScreen();
                JiActivity.mMouseRate = entity.getMouseSensitivity();
                JVKeyView.isCanTouchInVKey = entity.isMouseAndTouch();
                SPUtil.setCanTouchInVKey(entity.isMouseAndTouch());
                JiBaseActivity.mGyroMode = entity.getGyroMode();
                Config.setGyroMode(entity.getGyroMode());
                // Stored back as text by string concatenation, which is the same form show()
                // parses with Float.parseFloat.
                Config.setGyroSen(entity.getGyroSensitivity() + "");
                Config.setAspectRatioMode(entity.getAspectRatioMode());
                JiActivity.mAspectRatioMode = entity.getAspectRatioMode();
                Config.setIsShowFps(entity.isShowFps());
                SPUtil.setMouseRate(entity.getMouseSensitivity());
                SPUtil.setVibrate(entity.isShock() ? 1 : 0);

                if (sListener != null) {
                    sListener.onSettingEnd(entity);
                }
                // The dialog reference is cleared only after the listener returns, so
                // upDateResolution can still find views until this point and becomes a no-op
                // afterwards.
                super.onDismiss(popupView);
                mSetPopupView = null;
            }

        };
        // Back press and outside touch also close the dialog through onDismiss, so leaving it in
        // any of these ways commits the edits.
        mSetPopupView.popupInfo.isDismissOnBackPressed = true;
        mSetPopupView.popupInfo.isDismissOnTouchOutside = true;
        mSetPopupView.show();
    }

    /**
     * Marks the button whose text equals cur and gives each button a click handler. The handler
     * clears the whole group, marks the tapped button and passes its text to the listener, so the
     * listener must be non-null. Buttons that are null or have no text are skipped during setup.
     */
    private void setState(String cur, StateListener listener, TextView... is) {
        for (TextView i : is) {
            if (i == null || i.getText() == null) {
                continue;
            }
            i.setBackgroundResource(cur.equals(i.getText().toString())
                    ? R.mipmap.im_icon_ji_radio
                    : R.mipmap.im_icon_ji_radio_un);
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView is : is) {
                        is.setBackgroundResource(R.mipmap.im_icon_ji_radio_un);
                    }
                    i.setBackgroundResource(R.mipmap.im_icon_ji_radio);
                    if (i.getText() != null) {
                        listener.onClick(i.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Repaint-only variant: it compares cur with each button's text and leaves click handlers
     * untouched, which is why it is used to undo a rejected resolution tap.
     */
    private void setState(String cur, TextView... is) {
        for (TextView i : is) {
            if (i == null) {
                continue;
            }
            i.setBackgroundResource(i.getText() != null && cur.equals(i.getText().toString())
                    ? R.mipmap.im_icon_ji_radio
                    : R.mipmap.im_icon_ji_radio_un);
        }
    }

    /**
     * Same pattern as the listener version of setState but keyed on view tags; a button without a
     * tag gets neither a paint nor a click handler.
     */
    private void setGyroMode(String cur, StateListener listener, TextView... is) {
        for (TextView i : is) {
            if (i == null || i.getTag() == null) {
                continue;
            }
            i.setBackgroundResource(cur.equals(i.getTag().toString())
                    ? R.mipmap.im_icon_ji_radio
                    : R.mipmap.im_icon_ji_radio_un);
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView is : is) {
                        is.setBackgroundResource(R.mipmap.im_icon_ji_radio_un);
                    }
                    i.setBackgroundResource(R.mipmap.im_icon_ji_radio);
                    if (i.getTag() != null) {
                        listener.onClick(i.getTag().toString());
                    }
                }
            });
        }
    }

    /**
     * Builds the leave-session prompt from the elapsed time; for example, hour 1 and minute 5
     * produce "1时5分" in the message.
     */
    public void showGetOffMachine(long hour, long minute, StateListener listener) {
        Timber.d("showGetOffMachine # hour:" + hour + " minute:" + minute);
        String centent = "您本次持续使用" + hour + "时" + minute + "分 \n确定需要下机？";
        DialogUtil.CenterDialog mPopupView = JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(activity, R.layout.im_ji_dialog, "提示", centent, null);
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the caller is notified first, then the activity flag is set so it is
                // already true when disConnect() is called, and the dialog is closed last.
                if (listener != null) {
                    listener.onClick("");
                }
                activity.isUserDisconnectOut = true;
                JiLibApplication.mJConnectManager.disConnect();
                mPopupView.dismiss();
            }
        });
        mPopupView.show();
    }

    public void showReconnectFailed(StateListener listener) {

        // The message depends on whether this is the remote app; the cancel button is hidden, so
        // confirm is the only way to answer through the buttons.
        String content = (JiLibApplication.isRemoteApp()) ? "连接失败，请检测网络" : "连接失败，请重新登录账号！";
        DialogUtil.CenterDialog mPopupView = JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(activity, R.layout.im_ji_dialog, "提示", content, null);
        mPopupView.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick("");
                }
                mPopupView.dismiss();
            }
        });
        mPopupView.show();
    }

    /**
     * Passes the texts and button listeners straight to DialogUtil using the stored activity; the
     * returned dialog is not kept, so this class cannot dismiss it later.
     */
    public void showIMMsgDialog(String title, String msg, String btn1Context, String btn2Context,
                                View.OnClickListener btn1Listener, View.OnClickListener btn2Listener) {
        JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(activity, R.layout.im_ji_dialog, title, msg, btn1Context, btn2Context, btn1Listener, btn2Listener);
    }

    /**
     * Same as the overload above, but for a caller-supplied Activity, so it can be used when this
     * instance has no activity.
     */
    public void showIMMsgDialog(Activity mactivity, String title, String msg, String btn1Context, String btn2Context,
                                View.OnClickListener btn1Listener, View.OnClickListener btn2Listener) {
        JiLibApplication.getInstance().mDialogUtil
                .createJiDialog(mactivity, R.layout.im_ji_dialog, title, msg, btn1Context, btn2Context, btn1Listener, btn2Listener);
    }

}
