/*
 * Builds the account page: a RecyclerView of four titled button groups, created once in onCreate,
 * sits under a header showing the account, VIP level, points, card counts and an unread-notice
 * dot. Clicks on header views and list items go to other activities, and most of those
 * destinations first pass through checkLogin. The header is redrawn only by upDateUserInfo, which
 * runs on onResume and from three EventBus handlers on the main thread for login, subscription and
 * package-card events. fetchData asks for the sign-in state, and getSignStateSuccess stores the
 * first entry, which the sign-in icon's click reads later.
 */
package cn.soltenex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JNotice;
import cn.soltenex.android.bean.SignState;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.config.GlobalData;
import cn.soltenex.app.entity.BtnEntity;
import cn.soltenex.app.entity.MineItemUIEntity;
import cn.soltenex.app.ui.activity.JAboutActivity;
import cn.soltenex.app.ui.activity.JAnalogButtonActivity;
import cn.soltenex.app.ui.activity.JCloudDiskActivity;
import cn.soltenex.app.ui.activity.JExchangeListActivity;
import cn.soltenex.app.ui.activity.JFaqListActivity;
import cn.soltenex.app.ui.activity.JFavDYRechargeActivity;
import cn.soltenex.app.ui.activity.JFavRechargeActivity;
import cn.soltenex.app.ui.activity.JGameDpadActivity;
import cn.soltenex.app.ui.activity.JLoginActivity;
import cn.soltenex.app.ui.activity.JMainActivity;
import cn.soltenex.app.ui.activity.JMyBagActivity;
import cn.soltenex.app.ui.activity.JNoticeListActivity;
import cn.soltenex.app.ui.activity.JRechargeActivity;
import cn.soltenex.app.ui.activity.JSettingActivity;
import cn.soltenex.app.ui.activity.JShareActivity;
import cn.soltenex.app.ui.activity.JSwitchServerActivity;
import cn.soltenex.app.ui.activity.JSwitcherActivity;
import cn.soltenex.app.ui.adapter.MineAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseMineFragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.pellerel.xframe.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JMineFragment extends JBaseMineFragment {
    public static JMineFragment newInstance() {
        return new JMineFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_mine;
    }

    @Override
    protected String getItemTag() {
        return "JMineFragment";
    }

    private RecyclerView mRecyclerView;
    private MineAdapter mAdapter;
    /**
     * Filled by initListData and handed to MineAdapter in initRecycle, so it must exist before the
     * adapter is built.
     */
    private List<MineItemUIEntity> mMineItemUIEntities;
    /**
     * Red dot that upDateUserInfo shows only while at least one notice is unread.
     */
    private View dot_notice;

    /**
     * Made visible here only by getSignStateSuccess, once a sign-in state is stored for its click
     * handler.
     */
    private ImageView iv_sign_in;

    private TextView tv_phone, tv_viplevel, tv_login, tv_nick_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // initView binds the header views that upDateUserInfo writes to, so it must run before the
        // first onResume refresh.
        initView();
        initData();
    }

    @Override
    public void fetchData() {
        // Only requests the sign-in state; the result arrives later through getSignStateSuccess.
        getSignState();
    }

    /**
     * First entry of the last sign-in result; the sign-in click reads its fid and icon string from
     * here.
     */
    public SignState mSignState;

    @Override
    public void getSignStateSuccess(List<SignState> signStates) {
        super.getSignStateSuccess(signStates);
        if (signStates != null) {
            // Only index 0 is kept, and the icon is shown only when that entry is non-null.
            mSignState = signStates.get(0);
            if (mSignState != null) {
                iv_sign_in.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume # " + SPUtil.getIsLogin() + " SPUtil.getLoginType():" + SPUtil.getLoginType());
        // Refreshing on every resume picks up login or account changes made in other screens, such
        // as after returning from JLoginActivity.
        upDateUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("onPause.............");
    }

    private void initView() {
        initRecycle();
        // These five views and the sign-in icon all route to this fragment's onClick.
        mContentView.findViewById(R.id.iv_setting).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_notice).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_login).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_fav_dy).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_fav).setOnClickListener(this);
        dot_notice = mContentView.findViewById(R.id.dot_notice);
        iv_sign_in = mContentView.findViewById(R.id.iv_sign_in);
        tv_phone = mContentView.findViewById(R.id.tv_phone);
        tv_viplevel = mContentView.findViewById(R.id.tv_viplevel);
        tv_login = mContentView.findViewById(R.id.tv_login);
        tv_nick_name = mContentView.findViewById(R.id.tv_nick_name);
        iv_sign_in.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_setting) {
            // Settings, notices, sign-in and both bag entries need a login; when none exists,
            // checkLogin opens the login screen and nothing else happens.
            if (checkLogin()) {
                ActivityUtils.startActivity(JSettingActivity.class);
            }
        } else if (v.getId() == R.id.iv_notice) {
            if (checkLogin()) {
                ActivityUtils.startActivity(JNoticeListActivity.class);
            }
        } else if (v.getId() == R.id.iv_sign_in) {
            // Passes the stored fid, plus a bundle built from the stored icon string, to go2Fun.
            if (checkLogin())
                App.mJCloudLocalFun.go2Fun(mBaseActivity, mSignState.getFid(), JCloudLocalFun.getUrlBundle(mSignState.getIco()));
        } else if (v.getId() == R.id.tv_login) {
            // The login text opens the login screen directly, without checking the current state.
            ActivityUtils.startActivity(JLoginActivity.class);
        } else if (v.getId() == R.id.ll_fav_dy) {
            if (checkLogin()) {
                Bundle bundle = new Bundle();
                // The two bag entries differ only in the "current" extra: 1 for ll_fav_dy and 0
                // for ll_fav.
                bundle.putInt("current", 1);
                ActivityUtils.startActivity(bundle, JMyBagActivity.class);
            }
        } else if (v.getId() == R.id.ll_fav) {
            if (checkLogin()) {
                Bundle bundle = new Bundle();
                bundle.putInt("current", 0);
                ActivityUtils.startActivity(bundle, JMyBagActivity.class);
            }
        }
    }

    private void initRecycle() {
        mRecyclerView = mContentView.findViewById(R.id.rv_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        // The later setLayerType call decides, so the list ends up with a hardware layer.
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Fixed size, no item animator and no nested scroll dispatch to a parent; the items never
        // change after creation.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The list must be built before the adapter, because the adapter takes it in its
        // constructor.
        initListData();
        mAdapter = new MineAdapter(mMineItemUIEntities);
        mAdapter.setCallBack(new MineAdapter.CallBack() {

            @Override
            public void onTitleClick(
                    MineItemUIEntity btnEntity
            ) {
                // FAQ, About and Switcher open without a login; every other class goes through
                // checkLogin. For example, the first group's title carries JMyBagActivity, so it
                // needs a login.
                if (
                        btnEntity.getClz() == JFaqListActivity.class
                                || btnEntity.getClz() == JAboutActivity.class
                                || btnEntity.getClz() == JSwitcherActivity.class
                ) {
                    ActivityUtils.startActivity(btnEntity.getClz());
                } else {
                    if (checkLogin()) {
                        ActivityUtils.startActivity(btnEntity.getClz());
                    }
                }
            }

            @Override
            public void onItemClick(BtnEntity btnEntity) {

                // The follow button has no class, so it is matched by its label, passed to go2Fun
                // with 9 and no bundle, and returns before the class checks.
                if (btnEntity.getName().equals("关注公众号")) {
                    App.mJCloudLocalFun.go2Fun(mBaseActivity, 9, null);
                    return;
                }

                // Mall items need a login first and then try to switch the host's tab. For
                // example, 积分商城 maps to 3; if showMallTab(3) succeeds, the method stops, and
                // otherwise JExchangeListActivity opens below.
                Integer tabIndex = mallTabIndexOf(btnEntity.getClz());
                if (tabIndex != null) {
                    if (!checkLogin()) return;
                    if (tryShowMallTab(tabIndex)) return;
                }

                if (
                        btnEntity.getClz() == JFaqListActivity.class
                                || btnEntity.getClz() == JAboutActivity.class
                                || btnEntity.getClz() == JSwitcherActivity.class
                ) {
                    ActivityUtils.startActivity(btnEntity.getClz());
                } else {
                    if (checkLogin()) {
                        ActivityUtils.startActivity(btnEntity.getClz());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Has a side effect: when it returns false it has already opened the login screen, so callers
     * simply skip their action.
     */
    private boolean checkLogin() {
        if (SPUtil.getIsLogin()) {
            return true;
        } else {
            ActivityUtils.startActivity(JLoginActivity.class);
            return false;
        }
    }

    /**
     * Maps the four classes of the first group, in their list order, to indices 0 to 3. The boxed
     * null means the item is not a mall entry.
     */
    private static Integer mallTabIndexOf(Class<?> aClz) {
        if (aClz == JRechargeActivity.class) {
            return 0;
        }
        if (aClz == JFavRechargeActivity.class) {
            return 1;
        }
        if (aClz == JFavDYRechargeActivity.class) {
            return 2;
        }
        if (aClz == JExchangeListActivity.class) {
            return 3;
        }
        return null;
    }

    /**
     * True only when mV59Control exists and isV59 holds, the host is JMainActivity, and
     * showMallTab accepts the index. Any false makes the caller open the standalone activity
     * instead.
     */
    private boolean tryShowMallTab(int index) {
        if (GlobalData.mV59Control != null && GlobalData.mV59Control.isV59()) {
            if (!(this.getActivity() instanceof JMainActivity)) return false;
            if(((JMainActivity) this.getActivity()).showMallTab(index)) return true;

        }

        return false;
    }

    private void initListData() {
        // Rebuilds the list from scratch into four groups in a fixed order.
        mMineItemUIEntities = new ArrayList<>();
        {
            MineItemUIEntity mineItemUIEntity = new MineItemUIEntity();
            mineItemUIEntity.setTitle("充值中心");
            // Only this group sets a class on its title, so only its title click leads somewhere
            // through onTitleClick.
            mineItemUIEntity.setSecTitle("我的背包 >");
            mineItemUIEntity.setClz(JMyBagActivity.class);
            ArrayList<BtnEntity> mineEntities = new ArrayList<>();
            creatAndAdd(mineEntities, "极云点", JRechargeActivity.class, R.mipmap.mine_cz);
            creatAndAdd(mineEntities, "套餐卡", JFavRechargeActivity.class, R.mipmap.mine_tck);
            creatAndAdd(mineEntities, "订阅", JFavDYRechargeActivity.class, R.mipmap.mine_dy);
            creatAndAdd(mineEntities, "积分商城", JExchangeListActivity.class, R.mipmap.mine_jfsc);
            mineItemUIEntity.setBtnEntities(mineEntities);
            mMineItemUIEntities.add(mineItemUIEntity);
        }
        {
            MineItemUIEntity mineItemUIEntity = new MineItemUIEntity();
            mineItemUIEntity.setTitle("云电脑设置");
            ArrayList<BtnEntity> mineEntities = new ArrayList<>();
            Timber.i("channel id: " + JiLibApplication.getInstance().getChanelId());
            // The channel id is compared as a string, so this group holds one or two buttons.
            if (!JiLibApplication.getInstance().getChanelId().equals("267147"))    /* 该渠道不显示云盘 */
                creatAndAdd(mineEntities, "云盘", JCloudDiskActivity.class, R.mipmap.mine_yp);
            creatAndAdd(mineEntities, "切换机房", JSwitchServerActivity.class, R.mipmap.mine_qhjf);
            mineItemUIEntity.setBtnEntities(mineEntities);
            mMineItemUIEntities.add(mineItemUIEntity);
        }
        {
            MineItemUIEntity mineItemUIEntity = new MineItemUIEntity();
            mineItemUIEntity.setTitle("游戏社区");
            ArrayList<BtnEntity> mineEntities = new ArrayList<>();
            creatAndAdd(mineEntities, "按键社区", JAnalogButtonActivity.class, R.mipmap.mine_ajsq);
            creatAndAdd(mineEntities, "手柄社区", JGameDpadActivity.class, R.mipmap.mine_sbsq);
            mineItemUIEntity.setBtnEntities(mineEntities);
            mMineItemUIEntities.add(mineItemUIEntity);
        }
        {
            MineItemUIEntity mineItemUIEntity = new MineItemUIEntity();
            mineItemUIEntity.setTitle("更多");
            ArrayList<BtnEntity> mineEntities = new ArrayList<>();
            creatAndAdd(mineEntities, "反馈与帮助", JFaqListActivity.class, R.mipmap.mine_bzyfk);
            creatAndAdd(mineEntities, "分享奖励", JShareActivity.class, R.mipmap.mine_fxjl);
            // The null class is the reason onItemClick matches this entry by its name.
            creatAndAdd(mineEntities, "关注公众号", null, R.mipmap.mine_gzh);
            creatAndAdd(mineEntities, "关于我们", JAboutActivity.class, R.mipmap.mine_gywm);
            mineItemUIEntity.setBtnEntities(mineEntities);
            mMineItemUIEntities.add(mineItemUIEntity);
        }
    }

    /**
     * Appends one button and returns the same list; the callers here ignore the return value.
     */
    public List<BtnEntity> creatAndAdd(List<BtnEntity> mineEntities, String name, Class<? extends Activity> clz, int id) {
        BtnEntity btnEntity1 = new BtnEntity();
        btnEntity1.setName(name);
        btnEntity1.setClz(clz);
        btnEntity1.setImage(id);
        mineEntities.add(btnEntity1);
        return mineEntities;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JLoginManager.JLoginResult jResult) {
        // The three listed login events all refresh the header; any other event is ignored.
        switch (jResult.event) {
            case ON_UP_DATE_INFO://登录信息更新
                upDateUserInfo();
                break;
            case ON_GET_TOKEN_SUCCESS://登录获取用户信息成功
                upDateUserInfo();
                break;
            case ON_SUCCESS:// 登录成功
                upDateUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavDYManager.JFavDYResult jResult) {
        Timber.d("JFavResult # %s", jResult.event.name());
        // All four subscription events refresh the header, since the subscription count comes from
        // mFavDYs; other events are ignored.
        switch (jResult.event) {
            case EVENT_FAVDY_ADD://更新 订阅
                upDateUserInfo();
                break;
            case EVENT_FAVDY_LIST_SUCCESS://更新
                upDateUserInfo();
                break;
            case EVENT_FAVDY_UPDATE:
                upDateUserInfo();
                break;
            case EVENT_FAVDY_DELETE:
                upDateUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JFavManager.JFavResult jResult) {
        Timber.d("JFavResult # %s", jResult.event.name());
        // Package-card events refresh the header because tv_fav_num shows the size of mShowFavs;
        // other events are ignored.
        switch (jResult.event) {
            case EVENT_FAV_ADD://更新 套餐卡
                upDateUserInfo();
                break;
            case EVENT_FAV_DELETE:
                upDateUserInfo();
                break;
            case EVENT_FAV_UPDATE:
                upDateUserInfo();
                break;
            case EVENT_FAV_LIST_SUCCESS:
                upDateUserInfo();
                break;
        }
    }

    private void upDateUserInfo() {
        // When logged out, or when the login type is -1, only the VIP badge and the avatar are
        // reset; the texts keep their previous values.
        if (!SPUtil.getIsLogin() || SPUtil.getLoginType() == -1) {
            mContentView.findViewById(R.id.iv_vip).setVisibility(View.GONE);
            ((ImageView) mContentView.findViewById(R.id.iv_avatar)).setImageResource(R.mipmap.ic_user_default);
        } else {
            tv_nick_name.setText(JiLibApplication.mJPresenter.mUserName);
            // The account comes from a static field of JPersenter, while the name, points and
            // counts come from the mJPresenter instance.
            String userAccount = JPersenter.mAccount;
            Timber.d("upDateUserInfo # mUserName:" + JiLibApplication.mJPresenter.mUserName + " " + userAccount);
            Timber.d("upDateUserInfo # userAccount:" + userAccount);
            /**隐藏手机号中间四位*/
            if (userAccount == null) {
                // A null account stops here, after the nickname is set but before the phone, VIP,
                // counts, avatar and dot update.
                return;
            }
            String userPhone = "";
            // The mask keeps the first three characters and everything from index 7, so
            // "13812345678" becomes "138****5678". Shorter accounts are shown unmasked.
            if (userAccount.length() >= 11)
                userPhone = userAccount.substring(0, 3) + "****" + userAccount.substring(7);
            else
                userPhone = userAccount;
            tv_phone.setText("极云号：" + userPhone);
            tv_phone.setVisibility(View.VISIBLE);
            // The expiry text appears only above level 1. The badge below picks vip0 for levels of
            // 0 or less, vip1 for level 1 and vip2 above that.
            if (JPersenter.mVipLevel > 1) {
                tv_viplevel.setText("VIP2到期时间：" + JiLibApplication.mJPresenter.mFreeTrialDate);
                tv_viplevel.setVisibility(View.VISIBLE);
            }
            tv_login.setVisibility(View.GONE);
            Timber.d("upDateUserInfo # JPersenter.mVipLevel:" + (int) JPersenter.mVipLevel);
            ((ImageView) mContentView.findViewById(R.id.iv_vip)).setImageResource(JPersenter.mVipLevel > 0 ? (JPersenter.mVipLevel > 1 ? R.mipmap.ic_vip2 : R.mipmap.ic_vip1) : R.mipmap.ic_vip0);
            ((TextView) mContentView.findViewById(R.id.tv_integral)).setText(String.valueOf(JiLibApplication.mJPresenter.mIntegral));
            ((TextView) mContentView.findViewById(R.id.tv_point)).setText(String.valueOf(JiLibApplication.mJPresenter.mUserCoupon));
            ((TextView) mContentView.findViewById(R.id.tv_fav_num)).setText(JFavManager.instance().mShowFavs.size() + "张");
            ((TextView) mContentView.findViewById(R.id.tv_dy_num)).setText(JiLibApplication.mJPresenter.mFavDYs.size() + "张");

            ((ImageView) mContentView.findViewById(R.id.iv_avatar)).setImageResource(R.mipmap.avatar);

            // The dot is reset first and shown at the first unread notice; break ends the scan
            // there.
            if (dot_notice != null) {
                dot_notice.setVisibility(View.INVISIBLE);
                if (JPersenter.getJNotice() != null && JPersenter.getJNotice().size() > 0) {
                    for (JNotice jNotice : JPersenter.getJNotice())
                        if (!jNotice.isRead()) {
                            dot_notice.setVisibility(View.VISIBLE);
                            break;
                        }
                }
            }
        }
    }

    private void initData() {
    }
}
