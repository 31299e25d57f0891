/*
 * Runs a turntable lottery screen with a list of paid top-up options. Loading starts in initData
 * with a request for the lottery content. Its success callback sets the title and rule text and
 * then requests the reward list. The rewards are matched against a JSON cache file by reward id
 * and picture version. Only new or changed images are downloaded, and the cache is rewritten once
 * the last pending download arrives. Draws, the remaining-draw count, top-up option selection and
 * payment dispatch all share this activity's fields.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.LotteryContent;
import cn.soltenex.android.bean.response.LotteryImage;
import cn.soltenex.android.bean.response.LotteryTurntable;
import cn.soltenex.android.bean.response.LotteryTurntableResult;
import cn.soltenex.android.bean.response.ResActivity;
import cn.soltenex.android.bean.response.ResActivityContent;
import cn.soltenex.android.views.lottery.LuckyMonkeyPanelView;
import cn.soltenex.android.views.lottery.PanelItemView;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseLotteryActivity;
import cn.soltenex.app.ui.fragment.JGameFragment;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Holds the state that the network callbacks share: mTurntables orders the rewards by panel slot,
 * mLotteryNum counts draws left, and mAct with mCurrPayWay drives the payment.
 */
public class JLotteryActivity extends JBaseLotteryActivity {
    BaseHeadView baseHeadView;
    LuckyMonkeyPanelView lucky_panel;

    ImageView iv_pay;
    ImageView iv_ali;
    ImageView iv_wx;
    View fl_rule;
    View iv_rule;
    NestedScrollView scrollView;
    TextView tv_record;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it is used
     * only for the delayed stop of the spinning panel.
     */
    Handler mHandler = new Handler();
    RecyclerView rv_charge;
    /**
     * Index of the highlighted top-up row, starting at 0. The adapter reads it to choose the
     * selected background, and getLotteryActsSuccess reads it to pick mAct from the sorted list.
     */
    int mCurrentSelectIndex = 0;
    TextView tv_num;
    /**
     * The top-up option that will be paid for; while it is null, the pay button only shows the
     * closed toast.
     */
    ResActivity mAct;
    /**
     * 充值所用的支付方式
     */
    PayWay mCurrPayWay = PayWay.ALiPay;

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_lottery;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }


    BaseQuickAdapter<ResActivity, BaseViewHolder> mChargeAdapter;
    /**
     * Set from the server count and lowered locally after each successful draw, so the draw button
     * refuses at zero without waiting for the next refresh.
     */
    int mLotteryNum = 0;

    @Override
    protected void initData() {

        showProgress("正在加载活动", false);

        getLotteryContents();

    }

    /**
     * Non-null only while the server reports the activity as open; the draw button reads it for
     * the draw id.
     */
    public LotteryContent mLotteryContent;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        iv_pay = findViewById(R.id.iv_pay);
        iv_ali = findViewById(R.id.iv_ali);
        iv_wx = findViewById(R.id.iv_wx);
        tv_record = findViewById(R.id.tv_record);
        tv_record.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_record.getPaint().setAntiAlias(true);//抗锯齿
        tv_record.setOnClickListener(this);
        fl_rule = findViewById(R.id.fl_rule);
        iv_rule = findViewById(R.id.iv_rule);
        scrollView = findViewById(R.id.scrollView);
        iv_rule.setOnClickListener(this);
        lucky_panel = findViewById(R.id.lucky_panel);

        lucky_panel.setmBeginClickListener(new LuckyMonkeyPanelView.BeginClickListener() {
            @Override
            public void onClick(View view) {
                // The draw count is checked before the content, so with zero draws the user sees
                // the count toast even when the activity is closed.
                if (mLotteryNum <= 0) {
                    toastMsg("抽奖次数不足");
                    return;
                }
                if (mLotteryContent == null) {
                    toastMsg("活动已关闭");
                    return;
                }
                // The progress dialog opened here is dismissed in doLotterySuccess.
                showProgress("", false);
                doLottery(mLotteryContent.getDrawId());
            }
        });

        lucky_panel.setStayIndex(7);

        rv_charge = (RecyclerView) findViewById(R.id.rv_charge);
        tv_num = findViewById(R.id.tv_num);
        TextView tv_rule = findViewById(R.id.tv_rule);
        tv_rule.setMovementMethod(ScrollingMovementMethod.getInstance());//让TextView支持滚动
        rv_charge.setLayoutManager(new LinearLayoutManager(this));
        rv_charge.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_charge.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_charge.setHasFixedSize(true);
        //关闭RecyclerView默认动画
        rv_charge.setItemAnimator(null);
        rv_charge.setNestedScrollingEnabled(false);

        // The adapter starts with the empty initial list, which getLotteryActsSuccess later
        // replaces through setNewData.
        mChargeAdapter = new BaseQuickAdapter<ResActivity, BaseViewHolder>(R.layout.list_item_lottery_charge, mActivities) {
            @Override
            protected void convert(BaseViewHolder holder, ResActivity item) {
                // The highlight is decided at bind time, so the click handler's
                // notifyDataSetChanged rebinds every row and moves the selected background from
                // the old row to the new one.
                if (holder.getLayoutPosition() == mCurrentSelectIndex) {
                    holder.setBackgroundRes(R.id.ll_root, R.mipmap.lottery_item_select);
                } else {
                    holder.setBackgroundRes(R.id.ll_root, R.mipmap.lottery_item_normal);
                }
                holder.setText(R.id.tv_money, "" + item.getDraw().getMoney());//充值金额
                holder.setText(R.id.tv_send, "" + item.getDraw().getSend());
                holder.setText(R.id.tv_draw, "" + item.getDraw().getDraw());
            }
        };

        mChargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mCurrentSelectIndex = position;
                mChargeAdapter.notifyDataSetChanged();
                // Reads the field rather than the adapter data, so it indexes whatever list
                // getLotteryActsSuccess stored last.
                mAct = mActivities.get(position);
            }
        });

        rv_charge.setAdapter(mChargeAdapter);
        iv_ali.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        iv_pay.setOnClickListener(this);
        getActivityContent2();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JLotteryActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the draw count on every return to the screen, for example after coming back
        // from payment or the record page.
        getLotteryNum();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (iv_rule == v) {
            scrollView.scrollTo(0, fl_rule.getTop());
        } else if (v == tv_record) {
            ActivityUtils.startActivity(JLotteryRecordActivity.class);
        } else if (v == iv_ali) {
            // Choosing a pay way only swaps the two icons and stores the choice; showOrder reads
            // mCurrPayWay when the order comes back to pick the payment call.
            mCurrPayWay = PayWay.ALiPay;
            iv_ali.setImageResource(R.mipmap.ic_lottery_ali_select);
            iv_wx.setImageResource(R.mipmap.ic_lottery_wx_normal);
        } else if (v == iv_wx) {
            mCurrPayWay = PayWay.WeChatPay;
            iv_ali.setImageResource(R.mipmap.ic_lottery_ali_normal);
            iv_wx.setImageResource(R.mipmap.ic_lottery_wx_select);
        } else if (v == iv_pay) {
            if (mAct != null) {
                PayParams.Builder builder = new PayParams.Builder(this);
                PayParams payParams = builder
                        .payWay(mCurrPayWay)
                        .wechatAppID(JiLibApplication.WX_APP_ID)
                        .build();
                // The selected option's money value is used both in the order title and as the
                // recharge value, so both always carry the same amount.
                payParams.setOrderTitle("Android抽奖充值" + mAct.getDraw().getMoney());
                payParams.setAccountName(SPUtil.getUserAccount());
                payParams.setRechargeType("0");
                payParams.setTerminalType("1");
                payParams.setRechargeValue(mAct.getDraw().getMoney() + "");
                payParams.setCreater(SPUtil.getUserAccount());
                createOrder(payParams);
            } else {
                toastMsg("活动已关闭");
            }
        }


    }

    @Override
    public void getLotteryNumSuccess(Integer integer) {
        super.getLotteryNumSuccess(integer);
        tv_num.setText("" + integer);
        mLotteryNum = integer;
    }

    @Override
    public void getLotteryContentsSuccess(HttpResult<LotteryContent> hl) {
        dismissProgress();
        // The activity counts as open only when retcode is 0 and the result is non-null; in any
        // other case the content is cleared and the page closes itself.
        if (hl != null && hl.getRetcode() == 0 && hl.getResult() != null) {
            Timber.d("转盘活动开放...... ");
            mLotteryContent = hl.getResult();
            baseHeadView.setTitleVal(mLotteryContent.getDrawName(), Color.BLACK);
            //活动开着走抽奖流程
            getLotteryTurntable(mLotteryContent.getDrawId());
            TextView tv_rule = findViewById(R.id.tv_rule);
            tv_rule.setText(mLotteryContent.getDrawContent());
        } else {
            mLotteryContent = null;
            toastMsg("转盘活动未开启敬请期待..");
            Timber.d("转盘活动未开启敬请期待...... ");
            //活动未开启，就不允许进入抽奖页面
            onBackPressed();
        }
    }

    /**
     * Number of image downloads still pending; each download callback lowers it, and the cache
     * file is written when it reaches zero.
     */
    volatile int sendNum = 0;
    List<LotteryTurntable> localTurntables = new ArrayList();
    List<LotteryTurntable> sendLotteryTurntable = new ArrayList();

    @Override
    public void getLotteryTurntableSuccess(LotteryTurntableResult data) {
        Gson gson = new Gson();
        //从文件读取获取
        String localLotteryts = FileUtil.readText("lottery_img_config.txt").trim();
        Logger.e("本地json:" + localLotteryts);
        if (!localLotteryts.isEmpty())
            localTurntables = gson.fromJson(localLotteryts, new TypeToken<List<LotteryTurntable>>() {
            }.getType());
        Logger.e("本地json size :" + localTurntables.size());
        mTurntables = data.getReward();

        // Stops at the first reward of type "3", so the warning appears at most once, and only
        // when isOpenActiveConnect reports false.
        for (LotteryTurntable lt : mTurntables) {
            Log.e("lottery", lt.toString());
            if (lt.getRewardType().equals("3")) {
                Timber.d("lottery # 3");
                if (!JGameFragment.isOpenActiveConnect()) {
                    toastMsg("活动币活动未开启,但设置了活动币奖励");
                }
                break;
            }
        }

        // With no cache, every reward is fetched and sendNum starts at the full count.
        // sendLotteryTurntable stays empty here, so the later download loop adds no second
        // request.
        if (localTurntables.size() == 0) {//本地没有数据 请求所有
            Timber.d("本地没有数据 加载 所有的");
            sendNum = mTurntables.size();
            for (int i = 0; i < mTurntables.size(); i++) {
                getLotteryImage(mTurntables.get(i).getRewardGroupId(), mTurntables.get(i).getRewardId());
            }
        } else {
            //如果本地有缓存就直接去匹配图片版本号，如果不一致则需要请求新的否则使用本地数据
            Logger.e("这里代表本地有数据，需要对比ID和图片版本确定需要请求的图片数据");
            for (int i = 0; i < mTurntables.size(); i++) {

                boolean findRewardId = false;
                for (int j = 0; j < localTurntables.size(); j++) {

                    // Matching is by reward id, then by picture version. Example: cached id 5 at
                    // version 2 against server id 5 at version 3 is queued and counted; at equal
                    // versions the cached image is shown and no request is made.
                    if (localTurntables.get(j).getRewardId() == mTurntables.get(i).getRewardId()) {

                        if (localTurntables.get(j).getRewardPicVersion() != mTurntables.get(i).getRewardPicVersion()) {
                            //本地的图片版本和服务器的图片版本不一样则需要请求数据
                            Logger.e("这里代表本地的图片版本和服务器的图片版本bu一样");

                            sendNum++;
                            sendLotteryTurntable.add(mTurntables.get(i));
                        } else {
                            //图片版本一样，加载本地的图片
                            Logger.e("这里代表本地的图片版本和服务器的图片版本一样");
                            //将本地图片赋值给在线奖励,以免保存的时候图片被清空导致下次获取图片都去下载
                            LotteryImage li = new LotteryImage();
                            li.setRewardId(localTurntables.get(j).getRewardId());
                            li.setRewardPic(localTurntables.get(j).getImgBase64());//赋值本地图片
                            getLotteryImageSuccessNotSave(li);
                            // Copies the cached image onto the server entry so the next cache save
                            // writes it back instead of leaving it empty.
                            mTurntables.get(i).setImgBase64(localTurntables.get(j).getImgBase64());
                        }
                        findRewardId = true;
                        break;
                    }
                }
                // A reward whose id is absent from the cache is queued for download like a changed
                // one.
                if (!findRewardId) {
                    //如果在本地没有找到对应的ID，则需要该奖品图片去服务器下载
                    Logger.e("这里的ID和服务器都不一样");
                    sendNum++;
                    sendLotteryTurntable.add(mTurntables.get(i));
                }
            }
        }
        //下载
        for (int i = 0; i < sendLotteryTurntable.size(); i++) {
            getLotteryImage(sendLotteryTurntable.get(i).getRewardGroupId(), sendLotteryTurntable.get(i).getRewardId());
        }
    }

    List<LotteryTurntable> mTurntables;

    /**
     * Decodes default-flag Base64 and then the image bytes; BitmapFactory returns null when the
     * bytes are not a decodable image.
     */
    public static Bitmap stringToBitmap(String s) {
        byte[] decode = Base64.decode(s, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    public void doLotterySuccess(final Integer data) {
        dismissProgress();
        // Lowered locally so the displayed count and the draw button's check stay in step before
        // the next server refresh.
        mLotteryNum -= 1;
        tv_num.setText("" + mLotteryNum);
        lucky_panel.startGame();
        // The panel spins for 4000 ms before the result id is looked up in mTurntables. Its index
        // is used as the stop slot, because images and names were placed at the same index in
        // itemViewArr.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTurntables.size(); i++) {
                    if (data.intValue() == mTurntables.get(i).getRewardId()) {
                        Log.e("lottery", "抽中：index : " + i);
                        Log.e("lottery", "抽中：" + mTurntables.get(i).getRewardName() + " id:" + data);
                        lucky_panel.tryToStop(i);
                        break;
                    }
                }
            }
        }, 4000);
    }

    /**
     * Shows a cached image at the slot with the matching reward id, without touching sendNum or
     * the cache file.
     */
    public void getLotteryImageSuccessNotSave(LotteryImage img) {
        for (int i = 0; i < mTurntables.size(); i++) {
            if (img.getRewardId() == mTurntables.get(i).getRewardId()) {
                Timber.d("not save pic " + i + " : " + img.getRewardPic().length());
                ((PanelItemView) lucky_panel.itemViewArr[i]).tv_name.setText(mTurntables.get(i).getRewardName() + "--" + mTurntables.get(i).getRewardId());
                ((PanelItemView) lucky_panel.itemViewArr[i]).iv_img.setImageBitmap(stringToBitmap(img.getRewardPic()));
                break;
            }
        }
    }

    /**
     * Download callback: fills the matching slot, stores the image on the reward and lowers
     * sendNum. Example: with three downloads queued, the third reply brings sendNum to 0 and saves
     * all of mTurntables, cached images included.
     */
    @Override
    public void getLotteryImageSuccess(LotteryImage data) {
        for (int i = 0; i < mTurntables.size(); i++) {
            if (data.getRewardId() == mTurntables.get(i).getRewardId()) {
                Logger.e("save pic " + i + " : " + data.getRewardPic().length());
                ((PanelItemView) lucky_panel.itemViewArr[i]).iv_img.setImageBitmap(stringToBitmap(data.getRewardPic()));
                ((PanelItemView) lucky_panel.itemViewArr[i]).tv_name.setText(mTurntables.get(i).getRewardName() + "--" + mTurntables.get(i).getRewardId());
                // 将每个奖励的多图赋值给本地实体，这样保存的时候就能全部保存
                mTurntables.get(i).setImgBase64(data.getRewardPic());
                sendNum--;
                if (sendNum == 0) {
                    //所有图片下载完毕后保存到文件
                    Gson gson = new Gson();
                    String json = gson.toJson(mTurntables, new TypeToken<List<LotteryTurntable>>() {
                    }.getType()).trim();
                    Logger.e("保存json:" + json);
                    FileUtil.writeText("lottery_img_config.txt", json);
                    // Ends the scan once the save is done, since reward ids are matched one slot
                    // at a time.
                    return;
                }
            }
        }
    }

    /**
     * Replaced as a whole by getLotteryActsSuccess, not filled in place.
     */
    List<ResActivity> mActivities = new ArrayList<>();

    @Override
    public void getLotteryActsSuccess(ResActivityContent resActivityContent) {
        List<ResActivity> acts = resActivityContent.getActivities();
        mActivities = acts;
        if (mActivities != null) {
            // Sorts by ResActivity's natural order before mAct is picked, so mCurrentSelectIndex
            // refers to the sorted position shown in the list.
            Collections.sort(mActivities);
            mAct = mActivities.get(mCurrentSelectIndex);
            mChargeAdapter.setNewData(mActivities);
        }
    }

    @Override
    public void showOrder(PayParams payParams, PrePayInfo prePayInfo) {
        // Dispatches on the pay way selected when the order arrives; any other value does nothing.
        switch (mCurrPayWay) {
            case WeChatPay://微信支付
                payWX(payParams, prePayInfo);
                break;
            case ALiPay://支付宝支付
                payAli(payParams, prePayInfo);
                break;
            default:
                break;
        }
    }
}
