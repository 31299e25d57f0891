package cn.soltenex.android.ji.helper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.JVKeyBean;
import cn.soltenex.android.bean.ServerVKeyHot;
import cn.soltenex.android.bean.ServerVKeyInfo;
import cn.soltenex.android.ji.JiActivity;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.CustomRoundView;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class BaseVKeyViewHelper implements View.OnClickListener,
		SupportLineView.OnSupportLineViewClickListener, CustomKeyView.OnCusKeyViewClickListener
		, JVKeyView.RockerViewListener, JVKeyView.JVKeyMouseListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

	public View mView;
	public JiActivity mJiActivity;
	public JKeyBoardView mJKeyBoardView;
	public ImageView iv_btn_left_size;
	public ImageView iv_btn_right_size;
	public TextView tv_left_btn;
	public TextView tv_right_btn;
	public TextView tv_size;
	//右摇杆专属
	public View ll_key_right_game_dpad_touch_mode;
	public TextView tv_right_game_dpad_touch_mode_touch;
	public TextView tv_right_game_dpad_touch_mode_fix;
	public View ll_key_rock_angle_mode;
	public TextView tv_rock_angle_mode_angle;
	public TextView tv_rock_angle_mode_offset;
	public ImageView iv_rock_angle_sens_left;
	public ImageView iv_rock_angle_sens_right;
	public TextView tv_rock_angle_sens;
	public View ll_key_group;
	public View ll_key_group_default_state;
	public View ll_key_tag;
	public View ll_key_combination;
	public TextView tv_combination;
	public TextView tv_combination_edit;
	public View ll_key_mode;
	public TextView tv_long,tv_once,tv_continuity;
	public LinearLayout layout_frequency;
	public ImageView iv_btn_left_frequency, iv_btn_right_frequency;
	public TextView tv_frequency;
	public EditText et_key_tag;
	public View ll_mouse_press_type;
	public TextView tv_no_press, tv_flip, tv_slide_off;
	public View ll_key_tool_ring_items;
	public TextView tv_tool_ring_items;
	public TextView tv_tool_ring_items_edit;
	public List<ServerVKeyInfo> mMyVKeys = new ArrayList<>();
	public boolean isCreate;
	public View v_custom_vkey_save;

	/**
	 * Index into mEditAgainList. It stays -1 until an entry is chosen.
	 */
	public int mCurrentClickEditAgainPosition = -1;

	public FrameLayout fl_custom_vkey_choose_container;
	public FrameLayout fl_custom_vkey_container;
	public View dialog;
	public View dialogContent;
	public View ll_vkey_config_cons;
	public View ll_vkey_choose_mouse;
	public View ll_vkey_choose_shake;

	public interface KeypadCommListener {
		void onHide();
	}

	private KeypadCommListener mKeypadCommListener;


	private boolean mEditFetching = false;
	private boolean mEditFromUseState = false;
	private boolean mPendingUseAfterCreate = false;


	List<ServerVKeyHot> mEditAgainList = new ArrayList<>();

	/**
	 * Holds -1 for a new layout, otherwise the server id of the favourite or in-use layout being
	 * edited. Renames, overwrites and use calls are all sent against this id.
	 */
	int mCurrentEditVKeyId;// 前台控制编辑的虚拟键ID（新建为-1，收藏/使用为ID），可能是已使用的那一个，可能是某一个收藏的，必须清晰ID的对应

	public static int mActivityWidth;
	public static int mActivityHeight;
	/**
	 * -1 means idle, 1 means a layout is in use after saving, and 6 means editing an entry from
	 * mEditAgainList.
	 */
	public int mCurrentOpMode = -1;
	public boolean isCustomVkeyMode;

	private TextView tv_group_0, tv_group_1, tv_group_2, tv_group_3;

	private TextView tv_group_default_state_open,tv_group_default_state_close;
	private View tv_vkey_game_dpad_save;

	private TextView tv_vkey_share;

	private DialogUtil.CenterDialog sharePopuView;

	public interface KeyBoardListener {

		void onImportKeyBgImage();

		void onVisibilityVisible();

		void onVisibilityGone();

	};

	public KeyBoardListener listener;

	private void saveCustomKeyView(DialogUtil.CenterDialog dialog, final String keyTag, boolean isUse, boolean isOverWrite, final String renameKeyTag) {
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		// The save buttons are re-enabled only on this empty-container exit and on the success
		// path below. The illegal-name and duplicate exits return with the dialog still open and
		// the buttons unchanged.
		if (cusTomKeyViewCount == 0) {
			dialog.dismiss();
			v_custom_vkey_save.setEnabled(true);
			tv_vkey_game_dpad_save.setEnabled(true);
			showToastMsg("请添加虚拟按键");
			return;
		} else if (!JVKeyManager.VKeyEvent.isLegalChars(keyTag)) {
			showToastMsg("按键名称不合规");
			return;
		}


		// Mode 6 edits an entry from mEditAgainList. It skips the name checks below unless the
		// save is an overwrite, because that entry is not one of the user's own saved keys in
		// mMyVKeys.
		if (mCurrentOpMode != 6 || isOverWrite) {
			Timber.d("isCreate:" + isCreate);
			// Renaming an existing key rejects only a name held by a different key id, so saving
			// under its own unchanged name passes. Creating or overwriting rejects any match in
			// mMyVKeys and first checks the upper limit.
			if (!isCreate && !isOverWrite) {
				//检查是否收藏过了
				boolean hasFavour = false;
				for (ServerVKeyInfo vkey : mMyVKeys) {
					if (keyTag.equals(vkey.getKeypos_name()) && vkey.getKeypos_id() != mCurrentEditVKeyId) {
						hasFavour = true;
						break;
					}
				}
				if (hasFavour) {
					showToastMsg("您已收藏过此按键");
					return;
				}
			} else {
				//check 是否达到上限
				if (isReachUpperLimit()) return;
				//检查是否重名
				boolean hasSameName = false;
				for (ServerVKeyInfo vkey : mMyVKeys) {
					if (keyTag.equals(vkey.getKeypos_name())) {
						hasSameName = true;
						break;
					}
				}
				if (hasSameName) {
					showToastMsg("按键名称已存在");
					return;
				}
			}
		}


		dialog.dismiss();
		v_custom_vkey_save.setEnabled(true);
		tv_vkey_game_dpad_save.setEnabled(true);
		mEditFromUseState = false;

		ll_vkey_choose_mouse.setVisibility(View.GONE);
		ll_vkey_choose_shake.setVisibility(View.GONE);

		// With no JiActivity, hiding the keyboard is left to the listener. If listener is null,
		// nothing is hidden here.
		if (mJiActivity != null) {
			mJKeyBoardView.setVisibility(View.GONE);
			mJiActivity.layout_keyboard.setVisibility(View.GONE);
			isCustomVkeyMode = false;
			mJKeyBoardView.isEditMode = false;
		} else {
			if (listener != null) {
				listener.onVisibilityGone();

				Timber.i("jiactivity null 19");
			}
		}
		List<JVKeyBean> jvKeyBeanList = new ArrayList<>();


		// The canvas size must be synced before the beans are built, because createJVKeyBean
		// divides by mActivityWidth and mActivityHeight. Children that are not CustomKeyView are
		// skipped, so the list can be shorter than the child count.
		syncEditCanvasSize();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				final CustomKeyView customKeyView = (CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				JVKeyBean jvKeyBean = createJVKeyBean(customKeyView);
				jvKeyBeanList.add(jvKeyBean);
			}
		}

		String jsonStr = new Gson().toJson(jvKeyBeanList, new TypeToken<List<JVKeyBean>>() {}.getType());
		Timber.d("当前配置：" + jsonStr);
		if (isCreate || isOverWrite) {
			tv_vkey_share.setVisibility(View.GONE);
			ll_vkey_config_cons.setVisibility(View.GONE);
			fl_custom_vkey_choose_container.setVisibility(View.GONE);


			// clearInUseHot runs before useCustomKeyView so only one layout is marked in use. Id
			// -1 marks a new layout whose server id is not known yet, and mPendingUseAfterCreate
			// records that it still has to be used after data_userAddVKey finishes.
			if (isUse) {
				clearInUseHot();//不给用户创建两个可用
				mPendingUseAfterCreate = true;
				useCustomKeyView(jvKeyBeanList, -1);
				mCurrentOpMode = 1;
			} else {
				mCurrentOpMode = -1;
				showVKeyCommunity();
			}
			mEditFetching = false;
			// The container is cleared before the add request is sent. The request uses the
			// jsonStr built above, not the live views.
			fl_custom_vkey_container.removeAllViews();
			fl_custom_vkey_container.setVisibility(View.GONE);

			data_userAddVKey(keyTag,jsonStr);


			// Both branches reset isCreate, so the next save is treated as an edit unless a caller
			// sets isCreate again.
			isCreate = false;
		} else {
			isCreate = false;
			ll_vkey_config_cons.setVisibility(View.GONE);
			fl_custom_vkey_choose_container.setVisibility(View.GONE);
			fl_custom_vkey_container.removeAllViews();
			fl_custom_vkey_container.setVisibility(View.GONE);

			if (mCurrentOpMode == 6) {
				// This relies on mCurrentClickEditAgainPosition having been set to a valid index.
				// At its initial -1, get throws IndexOutOfBoundsException.
				data_adminEditHotVKey(mEditAgainList.get(mCurrentClickEditAgainPosition).getKeypos_type_id()
						, mEditAgainList.get(mCurrentClickEditAgainPosition).getHot_id(), jsonStr);

			} else {
				Timber.i("发送覆盖-------");
				String oldKeyName = findMyVKeyName(mCurrentEditVKeyId);

				// When the current id has a local name, the rename is sent only if keyTag differs
				// from that name. When it has none, keyTag is compared with renameKeyTag instead.
				// updateLocalVKeyName runs after the request so later duplicate checks in this
				// method see the new name.
				if (oldKeyName != null ? !keyTag.equals(oldKeyName) : !keyTag.equals(renameKeyTag)) {
					sharePopuView=null;
					data_editVKeyName(mCurrentEditVKeyId,keyTag);
					updateLocalVKeyName(mCurrentEditVKeyId,keyTag);
				}

				data_editVKey(mCurrentEditVKeyId,jsonStr);
			}

			if (isUse) {
				useCustomKeyView(jvKeyBeanList, mCurrentEditVKeyId);
				mCurrentOpMode = 1;
			} else {
				mCurrentOpMode = -1;
				// Without an activity, the community list is shown. Otherwise this panel is hidden
				// and the activity's quick key panel takes its place.
				if (mJiActivity == null) {
					showVKeyCommunity();
				} else {
					mView.setVisibility(View.GONE);

					if (mJiActivity != null) {
						Timber.d("setVisible");
						mJiActivity.showQuickKeyPanel();
					} else {
						Timber.i("jiactivity null 21");
					}
					if (mKeypadCommListener != null) {
						mKeypadCommListener.onHide();
					}
				}

			}
			mEditFetching=false;
		}
	}

	public JVKeyBean createJVKeyBean(CustomKeyView customKeyView) {
		JVKeyBean jvKeyBean = new JVKeyBean();
		// Position and size are stored as percentages of the static activity size so a layout
		// saved on one screen scales to another. For example, left 540 on a width of 1080 gives
		// 50.0. If mActivityWidth or mActivityHeight is still 0, the float division gives Infinity
		// or NaN instead of throwing.
		jvKeyBean.setLeftMargin(((float) customKeyView.getLeft() / mActivityWidth) * 100);
		jvKeyBean.setTopMargin(((float) customKeyView.getTop() / mActivityHeight) * 100);
		jvKeyBean.setWidth(((float) customKeyView.getWidth() / mActivityWidth) * 100);
		// Height is divided by the activity width, not the height, so the stored value is a
		// percentage of screen width. Reading it back must use the same width basis, or keys
		// change aspect ratio on screens that are not square.
		jvKeyBean.setHeight(((float) customKeyView.getHeight() / mActivityWidth) * 100);
		if (customKeyView.getRockType() == 3) {
			Timber.i("circle wheel bsize %s view w %s layout width %s",customKeyView.getSize(),customKeyView.getWidth(),jvKeyBean.getWidth());
		}

		jvKeyBean.setKeyMode(customKeyView.getKeyMode());
		jvKeyBean.setScanCode(customKeyView.getScanCode());
		jvKeyBean.setRockType(customKeyView.getRockType());
		jvKeyBean.setKeyType(customKeyView.getKeyType());
		jvKeyBean.setLongPress(customKeyView.isLongPress());
		jvKeyBean.setFling(customKeyView.isFling());
		jvKeyBean.setSize(customKeyView.getSize());
		jvKeyBean.setContinuous(customKeyView.isContinuous());
		jvKeyBean.setContinuousFrequency(customKeyView.getContinuousFrequency());
		jvKeyBean.setGameDpadRockerTouchType(customKeyView.getGameDpadRockerTouchType());
		jvKeyBean.setGameDpadRockAngleMode(customKeyView.getGameDpadRockAngleMode());
		jvKeyBean.setRockAngleSensitivity(customKeyView.getRockAngleSensitivity());
		// Only CustomRoundView carries a round flag. Every other key is saved as not round.
		if (customKeyView instanceof CustomRoundView) {
			jvKeyBean.setRound(((CustomRoundView) customKeyView).isRound());
		} else {
			jvKeyBean.setRound(false);
		}
		jvKeyBean.setGroupId(customKeyView.getGroupId());
		jvKeyBean.setGroupKey(customKeyView.isGroupKey());
		jvKeyBean.setGroupKeyState(customKeyView.getGroupKeyState());
		jvKeyBean.setTag(customKeyView.getTag());
		jvKeyBean.setCombination(customKeyView.isCombination());
		// Combination children are serialised recursively into the same bean type, so nesting
		// depth follows the view tree. A child that contains its own parent would recurse without
		// end.
		if (customKeyView.isCombination()){
			List<JVKeyBean> jvKeyBeanList = new ArrayList<>();
			List<CustomKeyView> customKeyViews=customKeyView.getCombination();
			for (CustomKeyView child:customKeyViews){
				jvKeyBeanList.add(createJVKeyBean(child));
			}
			jvKeyBean.setCombination(jvKeyBeanList);
		}
		return jvKeyBean;
	}


	private void initKeySetView() {
		dialog = mView.findViewById(R.id.dialog_cuskey);
		dialogContent = dialog.findViewById(R.id.layout_content);
		ll_key_right_game_dpad_touch_mode=dialog.findViewById(R.id.ll_key_right_game_dpad_touch_mode);
		tv_right_game_dpad_touch_mode_touch=dialog.findViewById(R.id.tv_right_game_dpad_touch_mode_touch);
		tv_right_game_dpad_touch_mode_fix=dialog.findViewById(R.id.tv_right_game_dpad_touch_mode_fix);
		ll_key_rock_angle_mode=dialog.findViewById(R.id.ll_key_rock_angle_mode);
		tv_rock_angle_mode_angle=dialog.findViewById(R.id.tv_rock_angle_mode_angle);
		tv_rock_angle_mode_offset=dialog.findViewById(R.id.tv_rock_angle_mode_offset);
		iv_rock_angle_sens_left=dialog.findViewById(R.id.iv_rock_angle_sens_left);
		iv_rock_angle_sens_right=dialog.findViewById(R.id.iv_rock_angle_sens_right);
		tv_rock_angle_sens=dialog.findViewById(R.id.tv_rock_angle_sens);
		tv_long = dialog.findViewById(R.id.tv_long);
		tv_once = dialog.findViewById(R.id.tv_once);
		tv_continuity = dialog.findViewById(R.id.tv_continuity);
		tv_left_btn = dialog.findViewById(R.id.tv_left_btn);
		tv_right_btn = dialog.findViewById(R.id.tv_right_btn);
		tv_no_press = dialog.findViewById(R.id.tv_no_press);
		iv_btn_left_size = dialog.findViewById(R.id.iv_btn_left_size);
		iv_btn_right_size = dialog.findViewById(R.id.iv_btn_right_size);
		tv_size = dialog.findViewById(R.id.tv_size);
		iv_btn_left_frequency = dialog.findViewById(R.id.iv_btn_left_frequency);
		iv_btn_right_frequency = dialog.findViewById(R.id.iv_btn_right_frequency);
		tv_frequency = dialog.findViewById(R.id.tv_frequency);
		tv_flip = dialog.findViewById(R.id.tv_flip);
		tv_slide_off = dialog.findViewById(R.id.tv_slide_off);

		tv_group_0 = dialog.findViewById(R.id.tv_group_0);
		tv_group_1 = dialog.findViewById(R.id.tv_group_1);
		tv_group_2 = dialog.findViewById(R.id.tv_group_2);
		tv_group_3 = dialog.findViewById(R.id.tv_group_3);
		tv_group_default_state_open = dialog.findViewById(R.id.tv_group_default_state_open);
		tv_group_default_state_close = dialog.findViewById(R.id.tv_group_default_state_close);

		layout_frequency = dialog.findViewById(R.id.layout_frequency);
		et_key_tag = dialog.findViewById(R.id.et_tag);
		ll_key_mode = dialog.findViewById(R.id.ll_key_mode);
		ll_mouse_press_type = dialog.findViewById(R.id.ll_mouse_press_type);
		ll_key_group = dialog.findViewById(R.id.ll_key_group);
		ll_key_group_default_state = dialog.findViewById(R.id.ll_key_group_default_state);
		ll_key_tag = dialog.findViewById(R.id.ll_key_tag);
		ll_key_combination = dialog.findViewById(R.id.ll_key_combination);
		tv_combination = dialog.findViewById(R.id.tv_combination);
		tv_combination_edit = dialog.findViewById(R.id.tv_combination_edit);
		ll_key_tool_ring_items = dialog.findViewById(R.id.ll_key_tool_ring_items);
		tv_tool_ring_items = dialog.findViewById(R.id.tv_tool_ring_items);
		tv_tool_ring_items_edit = dialog.findViewById(R.id.tv_tool_ring_items_edit);
	}

	public boolean checkGameDpadRightRock() {
		return checkGameDpadRightRock(true);
	}

	/**
	 * 游戏手柄右位置只能使用一个
	 */
	public boolean checkGameDpadRightRock(boolean needToast) {
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				// 右摇杆、游戏手柄模式、任意位置触控
				if (keyView.getRockType()==1
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (needToast) {
						showToastMsg("只能添加一个任意位置右摇杆");
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as above, but the key passed in is not counted, so a key that already meets the
	 * condition can be saved again without blocking itself.
	 */
	public boolean checkGameDpadRightRock(CustomKeyView respView) {
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				if (keyView.getRockType()==1
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (respView!=(CustomKeyView) fl_custom_vkey_container.getChildAt(i)) {
						showToastMsg("仅允许使用一组任意位置R摇杆");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only one key per rock type may be in gamepad mode with touch type 1, and respView itself is
	 * excluded. Rock type 0 gets the left-stick message. Every other type gets the right-stick
	 * message.
	 */
	public boolean checkGameDpadRock(CustomKeyView respView) {
		int rockType=respView.getRockType();
		int cusTomKeyViewCount = fl_custom_vkey_container.getChildCount();
		for (int i = 0; i < cusTomKeyViewCount; i++) {
			if (fl_custom_vkey_container.getChildAt(i) instanceof CustomKeyView) {
				CustomKeyView keyView=(CustomKeyView) fl_custom_vkey_container.getChildAt(i);
				if (keyView.getRockType()==rockType
						&&keyView.getKeyMode()==1
						&&keyView.getGameDpadRockerTouchType()==1){
					if (respView!=(CustomKeyView) fl_custom_vkey_container.getChildAt(i)) {
						String tip;
						if (rockType==0){
							tip="仅允许使用一组任意位置L摇杆";
						} else {
							tip="仅允许使用一组任意位置R摇杆";
						}
						showToastMsg(tip);
						return true;
					}
				}
			}
		}
		return false;
	}
}
