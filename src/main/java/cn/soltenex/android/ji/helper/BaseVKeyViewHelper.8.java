package cn.soltenex.android.ji.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.ServerVKeyConfigType;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.bean.ServerVKeyReview;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base helper for the virtual key views: custom key editing, group keys,
 * the key config lists and the rocker and dpad setting panels.
 */
public abstract class BaseVKeyViewHelper implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener {
    public Activity mActivity;
    public View mView;

    //custom key setting
    public View dialog;
    public EditText et_key_tag;

    public FrameLayout fl_custom_vkey_container; //custom key layout show

    private boolean isCusKeyLongPress;
    private boolean isCusKeyContinuityPress;
    private float continuityInterval;
    private boolean isCusKeyFlip;
    private boolean isCusKeyGroupDefaultShow;

    /**
     * 控制区域及按键大小设置
     */
    private int settingSize;
    /**
     * 游戏操作板触控模式
     * 0 为固定模式，1 为触控模式
     */
    private int rightGameDpadRockTouchMode;
    /**
     * 游戏摇杆角度模式
     */
    private int gameDpadRockAngleMode;
    /*摇杆角度灵敏度*/
    private float settingRockAngleSensitivity = 30.0F;
    List<ServerVKeyReview> mReviewList = new ArrayList<>();
    List<ServerVKeyHot> mEditAgainList = new ArrayList<>();

    //home layout
    public List<ServerVKeyConfigType> mServerVKeyConfigTypes = new ArrayList<>();
    public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
    public BaseQuickAdapter<ServerVKeyReview, BaseViewHolder> mReviewVKeyAdapter;

    public int mCurrentClickEditAgainPosition = -1;
    public BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder> mHomeVKeyTypeAdapter;

    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mEditAgainAdapter;
    public RecyclerView rv_review_vkey;
    public BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder> mMyVKeyAdapter;

    public int mCurrentConfig = 1;
    public int mSysConfigPosition = 0;
    public int mMyConfigPosition = 0;
    public BaseQuickAdapter<ServerVKeyHot, BaseViewHolder> mHotVKeyAdapter;
    public int mTypePosition = 0;
    public int mReviewPosition = -1;
    public GridLayoutManager mGridLayoutManager;
    public RecyclerView rv_home_vkey;
    public RecyclerView rv_home_vkey_type;
    public View view_home_vkey;

    public int mHotBegin = 0;
    public int mHotCount = 10;
    public List<ServerVKeyHot> mHotVKeys = new ArrayList<>();

    public TextView tv_rock_angle_mode_offset;
    public TextView tv_rock_angle_mode_angle;

    public TextView tv_rock_angle_sens;
    public TextView tv_right_game_dpad_touch_mode_fix;
    public TextView tv_right_game_dpad_touch_mode_touch;

    /**
     * Copies the dialog's pending settings onto the key, registers any group toggle it needs, then
     * hides the dialog. In touch mode (1), if checkGameDpadRock reports a conflict, nothing is
     * applied and the dialog stays open.
     */
    private void saveCusKeyEdit(CustomKeyView customKeyView) {

        /*触控模式下先校验摇杆*/
        if (rightGameDpadRockTouchMode == 1 && checkGameDpadRock(customKeyView)) {
            return;
        }

        customKeyView.setTag(et_key_tag.getText().toString());
        /*按键尺寸设置（整个按键会等比变化）*/
        customKeyView.setSize(settingSize);
        /*按键长按参数 默认false*/
        customKeyView.setLongPress(isCusKeyLongPress);
        /*按键连点参数 默认false*/
        customKeyView.setContinuous(isCusKeyContinuityPress);
        /*按键甩动类型 默认false*/
        customKeyView.setFling(isCusKeyFlip);
        /*按键连点间隔*/
        customKeyView.setContinuousFrequency(continuityInterval);
        /*游戏摇杆触控模式*/
        customKeyView.setGameDpadRockerTouchType(rightGameDpadRockTouchMode);
        /*游戏摇杆角度模式*/
        customKeyView.setGameDpadRockAngleMode(gameDpadRockAngleMode);
        /*摇杆角度灵敏度 默认30*/
        customKeyView.setRockAngleSensitivity(settingRockAngleSensitivity);

        addGroupKey(customKeyView);
        dialog.setVisibility(View.GONE);
    }

    public void addGroupKey(CustomKeyView customKeyView) {
        // A plain key with a non-zero group id gets a group toggle only if the container has no
        // CustomRoundView toggle for that id yet, so saving a second key of the same group adds no
        // duplicate toggle.
        if (!customKeyView.isGroupKey() && customKeyView.getGroupId() != 0 && !hasGroupKey(customKeyView.getGroupId())) {
            CustomRoundView roundView = new CustomRoundView(mActivity);
            roundView.setGroupKey(true);
            roundView.setGroupId(customKeyView.getGroupId());
            // The toggle is marked by scan code -100 and isGroupKey true; removeCustomKey and
            // addGroupKey tell toggles from normal keys by isGroupKey and group id.
            roundView.setScanCode(-100);
            roundView.setGroupKeyState(1);
            roundView.setBackgroundResource(R.mipmap.key_char_normal);
            roundView.setGravity(Gravity.CENTER);
            addCustomRoundButton(roundView);
            Timber.d("addGroupKey :" + fl_custom_vkey_container.getChildCount());
        }

        // Saving a toggle applies the default-show setting to every plain key of its group. The
        // toggle's own state is set to the opposite of its members' state: 1 when members start
        // hidden, 0 when they start shown.
        if (customKeyView.isGroupKey()) {
            customKeyView.setGroupKeyState(!isCusKeyGroupDefaultShow ? 1 : 0);
            int groupId = customKeyView.getGroupId();
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    CustomKeyView childKey = ((CustomKeyView) childAt);
                    if (childKey.getGroupId() == groupId && !childKey.isGroupKey()) {
                        childAt.setVisibility(isCusKeyGroupDefaultShow ? View.VISIBLE : View.GONE);
                        childKey.setGroupKeyState(isCusKeyGroupDefaultShow ? 1 : 0);
                    }
                }
            }
        }
    }

    /**
     * Returns true on the first CustomRoundView that is a group toggle with this id. Other round
     * views reset the flag, but the early return means only a match can end the scan with true; an
     * empty container gives false.
     */
    boolean hasGroupKey(int groupId) {
        boolean hasGroup = false;
        for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
            View childAt = fl_custom_vkey_container.getChildAt(i);
            if (childAt instanceof CustomRoundView) {
                CustomRoundView roundView = ((CustomRoundView) childAt);
                if (roundView.isGroupKey() && roundView.getGroupId() == groupId) {
                    hasGroup = true;
                } else {
                    hasGroup = false;
                }
                if (hasGroup) {
                    return hasGroup;
                }
            }
        }
        return hasGroup;
    }

    /**
     * Collects the views first and removes them afterwards, so the container is never changed
     * while it is being indexed.
     */
    public void removeCustomKey(CustomKeyView customKeyView) {
        List<View> toRemoveKeys = new ArrayList<>();
        // Removing a toggle removes every CustomKeyView with the same group id, toggle included.
        if (customKeyView.isGroupKey()) {
            Timber.d("removeCustomKey..... isGroupKey");
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    if (((CustomKeyView) childAt).getGroupId() == customKeyView.getGroupId()) {
                        toRemoveKeys.add(childAt);
                    }
                }

            }
        } else if (customKeyView.getGroupId() != 0) {
            for (int i = 0; i < fl_custom_vkey_container.getChildCount(); i++) {
                View childAt = fl_custom_vkey_container.getChildAt(i);
                if (childAt instanceof CustomKeyView) {
                    if (((CustomKeyView) childAt).getGroupId() == customKeyView.getGroupId()) {
                        toRemoveKeys.add(childAt);
                    }
                }
            }

            if (toRemoveKeys.size() > 2) {
                toRemoveKeys.clear();
                toRemoveKeys.add(customKeyView);
            }

        } else {
            toRemoveKeys.add(customKeyView);
        }

        for (View item : toRemoveKeys) {
            fl_custom_vkey_container.removeView(item);
        }
    }

    private void updateRockAngleSensitivityText() {
        // The sensitivity is shown truncated to an int, so 30.7 displays as "30".
        tv_rock_angle_sens.setText("" + (int) settingRockAngleSensitivity);
    }

    /**
     * Mode 0 highlights the offset button; any other value highlights the angle button.
     */
    private void setGameDpadRockAngleModeState() {
        if (gameDpadRockAngleMode == 0) {
            tv_rock_angle_mode_offset.setTextColor(Color.parseColor("#FCCA3D"));
            tv_rock_angle_mode_offset.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_rock_angle_mode_angle.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_rock_angle_mode_angle.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_rock_angle_mode_angle.setTextColor(Color.parseColor("#FCCA3D"));
            tv_rock_angle_mode_angle.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_rock_angle_mode_offset.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_rock_angle_mode_offset.setBackgroundResource(R.drawable.btn_gray_in);
        }

    }

    /**
     * Touch mode 0 (fixed) highlights the fix button; any other value highlights the touch button.
     */
    private void setRightGameDpadRockState() {
        if (rightGameDpadRockTouchMode == 0) {
            tv_right_game_dpad_touch_mode_fix.setTextColor(Color.parseColor("#FCCA3D"));
            tv_right_game_dpad_touch_mode_fix.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_right_game_dpad_touch_mode_touch.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_right_game_dpad_touch_mode_touch.setBackgroundResource(R.drawable.btn_gray_in);
        } else {
            tv_right_game_dpad_touch_mode_touch.setTextColor(Color.parseColor("#FCCA3D"));
            tv_right_game_dpad_touch_mode_touch.setBackgroundResource(R.drawable.btn_yellow_in);

            tv_right_game_dpad_touch_mode_fix.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_right_game_dpad_touch_mode_fix.setBackgroundResource(R.drawable.btn_gray_in);
        }

    }

    /**
     * 初始化主界面recycle
     */
    private void initHomeRecycle() {
        // type
        rv_home_vkey_type = mView.findViewById(R.id.rv_home_vkey_type);
        rv_home_vkey_type.setMotionEventSplittingEnabled(false);
        rv_home_vkey_type.setLayoutManager(new LinearLayoutManager(mActivity));
        // Only the last setLayerType call takes effect, so the list ends up on a hardware layer.
        rv_home_vkey_type.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_home_vkey_type.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_home_vkey_type.setHasFixedSize(true);
        rv_home_vkey_type.setItemAnimator(null);
        rv_home_vkey_type.setNestedScrollingEnabled(false);

        mHomeVKeyTypeAdapter = new BaseQuickAdapter<ServerVKeyConfigType, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mServerVKeyConfigTypes) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyConfigType item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER);

                // The row at mTypePosition is drawn as selected; notifyDataSetChanged in the click
                // handler redraws every row so the old highlight clears.
                if (helper.getLayoutPosition() == mTypePosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getConfig_name());
            }
        };
        mHomeVKeyTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a type starts its hot list from the first page and resets the hot
                // selection, then fetches offset 0 for that type's config id.
                mTypePosition = position;
                mSysConfigPosition = 0;
                mHotBegin = 0;
                mHomeVKeyTypeAdapter.notifyDataSetChanged();
                // Redrawn before the fetch; the list itself is not cleared here.
                mHotVKeyAdapter.notifyDataSetChanged();
                data_getHotVKey(mServerVKeyConfigTypes.get(position).getConfig_id(), mHotBegin, mHotCount);
            }
        });
        rv_home_vkey_type.setAdapter(mHomeVKeyTypeAdapter);

        // for review
        rv_review_vkey = mView.findViewById(R.id.rv_review_vkey);
        rv_review_vkey.setMotionEventSplittingEnabled(false);
        rv_review_vkey.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_review_vkey.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_review_vkey.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_review_vkey.setHasFixedSize(true);
        rv_review_vkey.setItemAnimator(null);
        rv_review_vkey.setNestedScrollingEnabled(false);
        mReviewVKeyAdapter = new BaseQuickAdapter<ServerVKeyReview, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mReviewList) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyReview item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // mReviewPosition starts at -1, so no review row is highlighted until one is
                // clicked.
                if (helper.getLayoutPosition() == mReviewPosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getKeypos_name());
            }
        };
        mReviewVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mReviewPosition = position;
                mReviewVKeyAdapter.notifyDataSetChanged();
            }
        });

        // for edit again
        mEditAgainAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.list_item_jvkeyconfig, mEditAgainList) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyHot item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                // mCurrentClickEditAgainPosition starts at -1, so no row is highlighted at first.
                // This adapter is built here but not attached to any RecyclerView in this method.
                if (helper.getLayoutPosition() == mCurrentClickEditAgainPosition) {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#E7ECF1"));
                } else {
                    helper.setBackgroundRes(R.id.tv_name, R.drawable.list_item_vkey_select_un);
                    helper.setTextColor(R.id.tv_name, Color.parseColor("#77838F"));
                }
                helper.setText(R.id.tv_name, item.getKeypos_name());
            }
        };
        mEditAgainAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCurrentClickEditAgainPosition = position;
            mEditAgainAdapter.notifyDataSetChanged();
        });

        rv_review_vkey.setAdapter(mReviewVKeyAdapter);

        // home config list
        rv_home_vkey = mView.findViewById(R.id.rv_home_vkey);
        view_home_vkey = mView.findViewById(R.id.view_home_vkey);

        // A span count of 1 lays the grid out as a single column.
        mGridLayoutManager = new GridLayoutManager(mActivity, 1);
        rv_home_vkey.setLayoutManager(mGridLayoutManager);
        rv_home_vkey.setMotionEventSplittingEnabled(false);
        rv_home_vkey.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_home_vkey.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_home_vkey.setHasFixedSize(true);
        rv_home_vkey.setItemAnimator(null);
        rv_home_vkey.setNestedScrollingEnabled(false);

        rv_home_vkey.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page of hot configs when the list reaches its bottom
                if (!rv_home_vkey.canScrollVertically(1) && mCurrentConfig == 1 && dy != 0) {
                    mHotBegin = mHotBegin + mHotCount;
                    // Uses mTypePosition, so this fails if the type list is empty or the position
                    // is out of its range.
                    data_getHotVKey(mServerVKeyConfigTypes.get(mTypePosition).getConfig_id(), mHotBegin, mHotCount);
                }
            }
        });

        mMyVKeyAdapter = new BaseQuickAdapter<ServerVKeyInfo, BaseViewHolder>(R.layout.list_item_jvkey_my, mMyVKeys) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyInfo item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL);
                helper.setText(R.id.tv_name, item.getKeypos_name());
                // The "use" button takes the same path as a tap on the whole row.
                helper.addOnClickListener(R.id.tv_use);
            }
        };
        mMyVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both row and child clicks record the position before useConfigJVKeyView, which
                // reads it.
                mMyConfigPosition = position;
                useConfigJVKeyView();
            }
        });
        mMyVKeyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mMyConfigPosition = position;
                useConfigJVKeyView();
            }
        });

        // sys config
        mHotVKeyAdapter = new BaseQuickAdapter<ServerVKeyHot, BaseViewHolder>(R.layout.list_item_jvkey_hot, mHotVKeys) {
            @Override
            protected void convert(BaseViewHolder helper, final ServerVKeyHot item) {
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setGravity(Gravity.CENTER_VERTICAL);
                helper.setText(R.id.tv_name, item.getKeypos_name());

                // The fav marker shows only when the count is above zero, but the count text is
                // always set, including "0".
                if (item.getPerfunctory() > 0) {
                    helper.getView(R.id.v_fav).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.v_fav).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_num, item.getPerfunctory() + "");
            }
        };
        mHotVKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the hot-list position for useConfigJVKeyView. A type change resets it to
                // 0.
                mSysConfigPosition = position;
                useConfigJVKeyView();
            }
        });
        rv_home_vkey.setAdapter(mHotVKeyAdapter);
    }

}
