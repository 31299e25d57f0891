package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.UserGameVKey;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import cn.soltenex.android.views.VKeyGameDpadView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener, SwipeRefreshLayout.OnRefreshListener
    , View.OnTouchListener{

    public View dialog;
    public FrameLayout fl_custom_vkey_choose_container;
    public FrameLayout fl_custom_vkey_container;
    public boolean isCreate;
    public boolean isCustomVkeyMode;
    public boolean isInitData;
    public ImageView iv_btn_left_frequency;
    public ImageView iv_btn_right_frequency;
    private VKeyGameDpadView layout_vkey_gamedpad_edit;
    public KeyBoardListener listener;
    public View ll_vkey_config_cons;
    public View ll_vkey_cons;
    public View ll_vkey_game_dpad_cons;
    int mCurrentEditVKeyId;
    public JKeyBoardView mJKeyBoardView;
    public TextView tv_frequency;
    public View v_custom_vkey_cancel;

    /** 用户游戏按键*/
    private UserGameVKey mPendingFavEditKey;
    /*键盘显示状态回调 */
    public interface KeyBoardListener {
        /*隐藏键盘 */
        void onVisibilityGone();
        /*展示键盘 */
        void onVisibilityVisible();
        void onImportKeyBgImage();
    }

    public List<ServerVKeyHot> mHotVKeys =  new ArrayList<>();
    public List<ServerVKeyInfo> mMyVKeys =  new ArrayList<>();

    public int mSysConfigPosition = 0;
    public int mMyConfigPosition = 0;

    /**
     * 复制配置
     */
    private boolean isJVKeyCopy = false;

    /**
     * 收藏后自动编辑相关状态（用于搜索/打开编辑后自动收藏到“我”配置）
     */
    private boolean mPendingEditAfterFav = false; // 收藏成功后进入编辑/使用
    private boolean mPendingFavEditSearch = false;
    private boolean mEditFetching = false;
    private boolean mEditFromUseState = false;

    private int mCurrentUseId;
    public Activity mActivity;
    public JiActivity mJiActivity;

    /**
     * 退出编辑确认弹窗，确认后关闭编辑界面
     */
    private void showEditExitDialog() {
        new JIPopup(mActivity).showExitEditing(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button is re-enabled on both answers, presumably having been disabled
                // when the popup was opened so it cannot stack popups.
                v_custom_vkey_cancel.setEnabled(true);
                if (v.getId() == R.id.tv_confirm) {
                    ll_vkey_config_cons.setVisibility(View.GONE);
                    ll_vkey_game_dpad_cons.setVisibility(View.GONE);
                    layout_vkey_gamedpad_edit.setVisibility(View.GONE);
                    fl_custom_vkey_container.removeAllViews();
                    fl_custom_vkey_container.setVisibility(View.GONE);
                    fl_custom_vkey_choose_container.setVisibility(View.GONE);
                    // The in-use key bar is restored only when editing began from the in-use
                    // state; the flag is then reset for the next edit.
                    if (mEditFromUseState && mJiActivity != null) {
                        ll_vkey_cons.setVisibility(View.VISIBLE);
                    }
                    mEditFromUseState = false;
                    showVKeyCommunity();
                    // Keyboard and edit-mode state is reset only when hosted in a JiActivity,
                    // because layout_keyboard exists only there.
                    if (mJiActivity != null) {
                        isCustomVkeyMode = false;
                        mJKeyBoardView.isEditMode = false;
                        mJKeyBoardView.setVisibility(View.GONE);
                        mJiActivity.layout_keyboard.setVisibility(View.GONE);
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v_custom_vkey_cancel.setEnabled(true);
            }
        });
    }

    public void deleteConfig() {
        // mMyConfigPosition is not checked against the list size here, so callers must keep it
        // below mMyVKeys.size().
        if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
            if (mJiActivity != null) {
                mJiActivity.showProgress("正在删除");
            } else {
                Timber.i("调用 progress 失败：02");
            }

            // The progress indicator is shown before the request and is not dismissed in this
            // method, so the delete result handler has to dismiss it.
            data_deleteVKeybyId(mMyVKeys.get(mMyConfigPosition).getKeypos_id());
        }
    }

    /**
     * 获取复制按键
     */
    private void getJVKeCopy() {
        if (isReachUpperLimit()) {
            return;
        }
        if (mMyVKeys.size() > 0 && mMyConfigPosition >= 0) {
            // 默认准备复制保存对应的配置项目
            mCurrentEditVKeyId = mMyVKeys.get(mMyConfigPosition).getKeypos_id();
            // 设置该标记位
            isJVKeyCopy = true;
            // isJVKeyCopy marks the next fetch of this id as a copy, so the fetch result is
            // handled as "copy and save" rather than a plain edit.
            data_getVKeybyId(mCurrentEditVKeyId);
        } else {
            showToastMsg("请选择配置");
        }
    }

    /**
     * 复制并保存配置
     *
     * @param val
     */
    private void setJVKeyCopy(final String val) {
        JIPopup jiPopup = new JIPopup(mActivity);
        jiPopup.showCopyConfig(new JIPopup.SuccessListener() {
            @Override
            public void onSuccess(DialogUtil.CenterDialog dialog, String e) {
                // A name that duplicates an existing "my" config is rejected before any request is
                // sent; the comparison is exact and case-sensitive.
                if (JVKeyManager.VKeyEvent.isLegalChars(e)) {
                    // 判断收藏列表如果出现重名则提示
                    for (ServerVKeyInfo info : mMyVKeys) {
                        if (e.equals(info.getKeypos_name())) {
                            showToastMsg("您已经收藏了此按键名字");
                            return;
                        }
                    }
                    // The dialog is kept so that it can be closed once the add request finishes.
                    copyPopuView = dialog;
                    data_userAddVKey(e, val);
                } else {
                    showToastMsg("按键名称不合规");
                }
            }

            @Override
            public void onError(Object extra) {
                showToastMsg(extra.toString());
            }
        });
    }

    /**
     * 删除使用的配置
     */
    private void deleteInUseVKey() {
        int myConfigPosition = -1;
        for (int i = 0; i < mMyVKeys.size(); i++) {
            // The config in use is matched by keypos_id, because its list index can differ from
            // the current selection.
            if(mMyVKeys.get(i).getKeypos_id() == mCurrentUseId){
                myConfigPosition = i;
                break;
            }
        }
        if (myConfigPosition >= 0) {
            // The selection is moved to the config in use so that deleteConfig, which reads
            // mMyConfigPosition, deletes that entry.
            mMyConfigPosition = myConfigPosition;
            JIPopup jiPopup = new JIPopup(mActivity);
            jiPopup.showDelConfig(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteConfig();
                }
            });
        } else {
            showToastMsg("请选择配置");
        }
    }

    /**
     * 收藏服务器按键
     */
    private void favVKey() {
        if (mHotVKeys.size() > 0 && mSysConfigPosition >= 0) {
            // The limit is checked before the name check, so a full list reports the limit even
            // when the name is already taken.
            if (isReachUpperLimit()) {
                return;
            }

            ServerVKeyHot vKeyHot = mHotVKeys.get(mSysConfigPosition);

            // 判断收藏列表如果出现重名则提示
            for (ServerVKeyInfo info : mMyVKeys) {
                // Favourites are de-duplicated by name only, so a different hot config with the
                // same name is refused.
                if (vKeyHot.getKeypos_name().equals(info.getKeypos_name())) {
                    showToastMsg("您已经收藏了此按键名字");
                    return;
                }
            }

            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：01");
            }


            data_favHotVKeybyId(vKeyHot.getKeypos_type_id(), vKeyHot.getHot_id());
        } else {
            showToastMsg("请选择配置");
        }
    }


    /**
     * 收藏官方按键后再进入编辑模式
     * 步骤：
     * 1. 如果有按键名称搜索，本地匹配到配置则直接编辑对应配置，否则搜索服务器配置
     * 2. 根据游戏 id 搜索是否有配置，如果有则编辑对应配置
     * 3. 创建新的配置进行编辑
     */
    private void favOfficialKeyThenEdit(){
        // 先根据名称匹配本地用户配置，已收藏则直接进入编辑
        if (JiActivity.mLaunchVKeySearchLabel != null && !JiActivity.mLaunchVKeySearchLabel.isEmpty()) {
            UserGameVKey match = Config.findUserGameVKey(JiActivity.mLaunchVKeySearchLabel, JiActivity.mLaunchVKeyGameId);
            if (match != null && match.json != null && !match.json.isEmpty()) {
                if (match.keypos_id > 0) {
                    // 已收藏的“我”配置，直接编辑
                    editConfig(match.keypos_id);
                    return;
                } else if (match.hot_id > 0) {
                    // 匹配到带有 hot_id 的本地配置，收藏后进入编辑
                    prepareFavThenEdit(match);
                    return;
                }
            }

            // 匹配失败，准备搜索服务器获取需要的配置后再编辑
            mPendingFavEditSearch = true;
            // The receive tag has to be set before the request so the reply is routed to the vkey
            // handling.
            JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：15");
            }
            date_searchHotVKeyLabel(JiActivity.mLaunchVKeySearchLabel);
            return;
        } else if(JiActivity.mLaunchVKeyGameId > 0){
            // An empty label makes the lookup match on the game id alone.
            UserGameVKey match = Config.findUserGameVKey("", JiActivity.mLaunchVKeyGameId);
            if (match != null && match.json != null && !match.json.isEmpty()) {
                if (match.keypos_id > 0) {
                    // 已收藏的“我”配置，直接编辑
                    editConfig(match.keypos_id);
                    return;
                } else if (match.hot_id > 0) {
                    // 匹配到带有 hot_id 的本地配置，收藏后进入编辑
                    prepareFavThenEdit(match);
                    return;
                }
            }
        }

        //跳转到创建页面
        editConfig();
    }

    private void prepareFavThenEdit(UserGameVKey match) {
        // Matching against existing favourites needs mMyVKeys to be loaded; otherwise the match is
        // parked in mPendingFavEditKey and the loading of "my" configs resumes it.
        if (isInitData) {
            startFavThenEdit(match);
        } else {
            mPendingFavEditKey = match;
            JVKeyManager.mReceiveTag = JVKeyManager.EVENT_RECEIVE_TAG.VKEY;
            if (mJiActivity != null) {
                mJiActivity.showProgress();
            } else {
                Timber.i("调用 progress 失败：12");
            }
            data_getMyVKey();
        }
    }

    private void startFavThenEdit(UserGameVKey match) {
        if (mJiActivity != null) {
            mJiActivity.dismissProgress();
        }else{
            Timber.i("调用 progress 失败：13");
        }
        if (isReachUpperLimit()) {
            return;
        }
        if (match.hot_id > 0) {
            for (ServerVKeyInfo info : mMyVKeys) {
                // An existing favourite made from this hot config, matched by source id and type,
                // is edited directly instead of being favourited twice.
                if (info.getKeypos_source_id() == match.hot_id && info.getKeypos_type_id() == match.keypos_type_id) {
                    editConfig(info.getKeypos_id());
                    return;
                }
            }
        }
        if (match.hot_name != null) {
            for (ServerVKeyInfo info : mMyVKeys) {
                if (match.hot_name.equals(info.getKeypos_name())) {
                    // A name clash with an unrelated favourite opens the hot config as a new
                    // config in mode 2, since favouriting it would fail the duplicate-name rule.
                    isCreate = true;
                    setCurrentOpMode(2);
                    mEditFetching = true;
                    data_getHotVKeybyId(match.keypos_type_id, match.hot_id);
                    return;
                }
            }
        }
        // Without a clash the config is favourited first, and this flag makes the favourite result
        // go straight into editing.
        mPendingEditAfterFav = true;
        if (mJiActivity != null) {
            mJiActivity.showProgress();
        } else {
            Timber.i("调用 progress 失败：14");
        }
        data_favHotVKeybyId(match.keypos_type_id, match.hot_id);
    }

    private View mLastClickVKeyConsImageView;

    /**
     * Only one button is disabled at a time, marking the current selection; the previous one is
     * re-enabled first.
     */
    void changeVKeyConsState(View v) {
        if (mLastClickVKeyConsImageView != null) {
            mLastClickVKeyConsImageView.setEnabled(true);
        }
        mLastClickVKeyConsImageView = v;
        mLastClickVKeyConsImageView.setEnabled(false);
    }

    private Handler mHandler = new Handler();

    /*连点频率 */
    private float continuityInterval;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //按下
            Timber.i("onTouch--- 按下");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v == iv_btn_right_frequency) {
                        enlarge();
                    } else if (v == iv_btn_left_frequency) {
                        reduce();
                    }
                    //循环
                    mHandler.postDelayed(this, 85);
                }
            }, 10);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //抬起
            Timber.i("onTouch--- 抬起");
            // Clearing every pending callback with a null token stops the repeat loop, and it also
            // drops any other message posted to mHandler, so nothing else should share this
            // handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Returning true consumes the whole gesture, so the view gets the UP or CANCEL needed to
        // stop the repeat and no click listener on it fires.
        return true;
    }

    private void enlarge() {
        Timber.i("onTouch--- ++");
        // Only the displayed text changes while the bound holds; at 3.0 the label is left as it
        // is.
        if (continuityInterval < 3.0f) {
            continuityInterval = getDecimalFormat(continuityInterval, 0.1f);
            tv_frequency.setText(continuityInterval + "");
        }
    }


    /*连点频率减少函数 */

    private void reduce() {
        Timber.i("onTouch--- --");
        // The comparison is against a double literal, so a stored 0.1f, which is slightly above
        // 0.1 as a double, still passes; getDecimalFormat then rejects the step and the value
        // stays at 0.1.
        if (continuityInterval > 0.1) {
            continuityInterval = getDecimalFormat(continuityInterval, -0.1f);
            tv_frequency.setText(continuityInterval + "");
        }

    }

    private DialogUtil.CenterDialog copyPopuView;

    /*按一位小数调整连点频率，超出 0.1~3.0 时保持原值 */

    public float getDecimalFormat(float continuityInterval, float decimal) {
        // Rounding to one decimal stops float drift from piling up over repeated steps; without
        // it, adding 0.1f ten times would not land exactly on 1.0.
        DecimalFormat df = new DecimalFormat("0.0");
        float conInterval = continuityInterval + decimal;
        conInterval = Float.parseFloat(df.format(conInterval));
        // Out of range returns the old value, so 3.0 + 0.1 rounds to 3.1 and the value stays at
        // 3.0, and 0.1 - 0.1 rounds to 0.0 and stays at 0.1.
        if (conInterval > 3.0f || conInterval < 0.1) {
            return continuityInterval;
        }
        return conInterval;
    }

    @Override
    public void onSupportLineViewClick(final SupportLineView view) {
        final DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.showCenterDialog(mActivity,R.layout.dialog_layout_supportline);
        // Orientation 1 picks the first guide image; every other value gets the second one.
        if (view.getOrientation() == 1) {
            dialog.iCustomData.setImageResource(R.id.iv_img,R.mipmap.support_1);
        } else {
            dialog.iCustomData.setImageResource(R.id.iv_img, R.mipmap.support_2);
        }
        dialog.popupInfo.isDismissOnBackPressed = true;
        dialog.popupInfo.isDismissOnTouchOutside = true;
        if (view.isLock()) {
            dialog.iCustomData.setViewBackground(R.id.tv_lock, R.mipmap.im_icon_ji_radio);
            dialog.iCustomData.setTextColor(R.id.tv_lock, mActivity.getResources().getColor(R.color.ImColorMainTone));
        } else {
            dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio_un);
            dialog.iCustomData.setTextColor(R.id.tv_lock, Color.parseColor("#3E4853"));
        }
        dialog.iCustomData.addClickListener(R.id.root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // An empty listener on the content area keeps a tap inside the dialog from reaching the
        // root listener that dismisses it.
        dialog.iCustomData.addClickListener(R.id.ll_contain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.iCustomData.addClickListener(R.id.tv_lock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the lock and then redrawing from view.isLock() keeps the dialog in step
                // with the line view's actual state.
                view.setLock(!view.isLock());
                if (view.isLock()) {
                    dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio);
                    dialog.iCustomData.setTextColor(R.id.tv_lock, mActivity.getResources().getColor(R.color.ImColorMainTone));
                } else {
                    dialog.iCustomData.setViewBackground(R.id.tv_lock,R.mipmap.im_icon_ji_radio_un);
                    dialog.iCustomData.setTextColor(R.id.tv_lock, Color.parseColor("#3E4853"));
                }
            }
        });
        dialog.iCustomData.addClickListener(R.id.tv_remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the line from the container deletes it from the layout being edited.
                fl_custom_vkey_container.removeView(view);
                dialog.dismiss();
            }
        });
        // The keyboard is hidden so it does not cover the dialog; without a JiActivity, the
        // listener is asked to hide it instead.
        if(mJiActivity!=null){
            mJKeyBoardView.setVisibility(View.GONE);
            mJiActivity.layout_keyboard.setVisibility(View.GONE);
        }else{
            if(listener!=null){
                listener.onVisibilityGone();
            }
        }
        dialog.show();
    }
}
