/*
 * Shows a daily sign-in page: a three-column grid of rewards, a sign button, a sliding rules panel
 * and a reward dialog. initData starts two requests through the base class. getSignStateSuccess
 * asks for rewards when the activity is switched on, getSignRewardSuccess fills the list and asks
 * for the sign-day record, and getSignDaySuccess sets dayNum, the button image and the top text
 * before refreshing the grid. dayNum, mSignRewards, mSignBg, mSignDay, strReward and
 * isSignInSuccess are shared by these callbacks, the click handler, signInSuccess and the grid
 * adapter. A tap on the sign button calls signIn only when the user has neither finished every day
 * nor already signed today.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.SignBg;
import cn.soltenex.android.bean.SignDay;
import cn.soltenex.android.bean.SignReward;
import cn.soltenex.android.bean.SignState;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseSignInActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.GlideRoundedCornersTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class JSignInActivity extends JBaseSignInActivity {
 
    
    /**
     * Backs the adapter, which is built on this same list object, so later updates change its
     * contents instead of assigning a new list.
     */
    List<SignReward> mSignRewards = new ArrayList<>();
    BaseQuickAdapter<SignReward,BaseViewHolder> mAdapter;
    /**
     * Image set from the server, null until getSignBgSuccess stores it, so each use below checks
     * it first.
     */
    SignBg mSignBg;

    
    BaseHeadView baseHeadView;
    ImageView iv_sign;
    ImageView iv_rule;
    RecyclerView rv_sign;
    View ll_rule;
    ImageView iv_rule_close;
    TextView tv_rule;
    View root_rule;
    TextView tv_bottom_txt;
    TextView tv_top_txt;
    
    /**
     *当前已经签到
     */
    int dayNum;
    /**
     * Set after a successful sign-in so that repeat taps are refused, even though mSignDay still
     * holds the earlier last-sign time.
     */
    boolean isSignInSuccess;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // titleBar pads baseHeadView for the status bar, so initBaseHead must set baseHeadView
        // before this call.
        ImmersionBar.with(this) .reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        iv_sign = findViewById(R.id.iv_sign);
        iv_rule = findViewById(R.id.iv_rule);
        rv_sign = findViewById(R.id.rv_sign);
        ll_rule = findViewById(R.id.ll_rule);
        iv_rule_close = findViewById(R.id.iv_rule_close);
        tv_rule = findViewById(R.id.tv_rule);
        root_rule = findViewById(R.id.root_rule);
        tv_bottom_txt = findViewById(R.id.tv_bottom_txt);
        tv_top_txt = findViewById(R.id.tv_top_txt);
        
        // The listener makes the overlay clickable, so taps on it are consumed. onClick has no
        // branch for root_rule, so those taps do nothing.
        root_rule.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        iv_rule.setOnClickListener(this);
        ll_rule.setOnClickListener(this);
        iv_rule_close.setOnClickListener(this);
        
        rv_sign.setLayoutManager(new GridLayoutManager(this,3));
        rv_sign.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // This call comes after the software one and replaces it, which leaves the grid on a
        // hardware layer.
        rv_sign.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        rv_sign.setHasFixedSize(true);
        rv_sign.setItemAnimator(null);
        rv_sign.setNestedScrollingEnabled(true);
        mAdapter = new BaseQuickAdapter<SignReward,BaseViewHolder>(R.layout.list_item_sign,mSignRewards) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SignReward signReward) {
                Timber.d("adapter:"+dayNum);
                // Positions below dayNum count as signed and show the claimed picture. With dayNum
                // 2, cells 0 and 1 use getGetRewardPic and cells from 2 onward use getPic.
                if (baseViewHolder.getLayoutPosition()<dayNum){
                    Timber.d(baseViewHolder.getLayoutPosition()+" 已签到");
                    Glide.with(JSignInActivity.this)
                            .load(signReward.getGetRewardPic())
                            .into((ImageView)baseViewHolder.getView(R.id.iv_icon));
                }else {
                    Timber.d(baseViewHolder.getLayoutPosition()+" 未签到");
                    Glide.with(JSignInActivity.this)
                            .load(signReward.getPic())
                            .into((ImageView)baseViewHolder.getView(R.id.iv_icon));
                }
            }
        };
        rv_sign.setAdapter(mAdapter);
        
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        // The title colour is opaque black in ARGB.
        baseHeadView.setTitleVal("签到",0xFF000000);
        View baseHeadLayoutLeftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadLayoutLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JSignInActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(baseHeadLayoutLeftView);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {
        // The spinner stays up until getSignDaySuccess or one of the closed-activity branches
        // dismisses it.
        showProgress("",true);
        getSignBg();
        getSignState();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == iv_sign){
            // dayNum equal to the reward count means every cell is signed. An empty list with
            // dayNum 0 also lands here.
            if (dayNum == mSignRewards.size()){
                if (mSignBg!=null)
                    Glide.with(this)
                            .load(mSignBg.getButPic2())
                            .into(iv_sign);
                toastMsg("已全部签到");
                return;
            }
            // The last-sign time from the server counts as today if isToday finds it on the
            // current calendar date.
            if (isSignInSuccess||((mSignDay!=null)&&
                    isToday(mSignDay.getLastSignTime(),"yyyy-MM-dd HH:mm:ss"))){
                toastMsg("今日已签到");
                if (mSignBg!=null)
                    Glide.with(this)
                            .load(mSignBg.getButPic2())
                            .into(iv_sign);
                return;
            }
            showProgress("正在签到",false);
            signIn();
        }else if (view == iv_rule){
            showRule();
        }else if (view == iv_rule_close||view == ll_rule){
            dismissRule();
        }
        
    }

    private void show() {
        dismissProgress();
        // strReward was built in getSignDaySuccess for today's cell, before signInSuccess
        // incremented dayNum.
        DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.showTipDialog(this, R.layout.dialog_sign_ok, null, strReward);
        dialog.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RequestOptions options = new RequestOptions();
        options = options.circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                .optionalTransform(new CircleCrop())
                .optionalTransform(new RoundedCorners(20))
        .optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));
        // If mSignBg is null, the load throws here and the catch swallows it, so the dialog stays
        // without its picture.
        try{
            Glide.with(this).load(mSignBg.getCpm())
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The loaded resource must be a BitmapDrawable for this cast to
                            // succeed.
                            Bitmap bitmap=((BitmapDrawable)resource).getBitmap();
                            float ratio =bitmap.getHeight()/(bitmap.getWidth()*1.0f);
                            Timber.d("bitmap:"+bitmap.getHeight()+" "+bitmap.getWidth());
                            // The picture is sized to 80% of the screen width and keeps its aspect
                            // ratio. A bitmap 600 wide and 300 high on a 1080-pixel screen gives
                            // ratio 0.5, width 864 and height 432.
                            int width =(int)(BaseApplication.SCREEN_WIDTH*0.8);
                            int height =(int)(width*ratio);
                            Timber.d("view:"+width+" "+height);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                            // Container and image get the same size. Each params class must match
                            // the type of that view's parent layout.
                            dialog.iCustomData.setViewLayoutParams(R.id.rl_img,layoutParams);
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(width,height);
                            dialog.iCustomData.setViewLayoutParams(R.id.iv_img,layoutParams1);
                            dialog.iCustomData.setImageBitmap(R.id.iv_img,bitmap);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showRule() {
        // The panel slides from the rule text's height above its place down to its place. If
        // tv_rule has not been measured yet, its height is 0 and the panel appears without moving.
        TranslateAnimation animation= new TranslateAnimation(
                Animation.ABSOLUTE, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, -tv_rule.getHeight(), Animation.RELATIVE_TO_SELF, 0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500);
        // The overlay becomes visible before the animation starts, so the panel is drawn while it
        // moves.
        root_rule.setVisibility(View.VISIBLE);
        ll_rule.startAnimation(animation);
    }
    private void dismissRule() {
        // Mirrors showRule and moves the panel up by the rule text's height.
        TranslateAnimation animation= new TranslateAnimation(
                Animation.ABSOLUTE, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -tv_rule.getHeight());
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only after the slide ends. INVISIBLE keeps its layout
                // space.
                root_rule.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500);
        ll_rule.startAnimation(animation);
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_sign_in;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    String strReward;
    @Override
    public void getSignBgSuccess(SignBg bg) {
        this.mSignBg=bg;
        if (bg!=null){
            Glide.with(this)
                    .load(bg.getTitlePic())
                    .into(new MyTarget(findViewById(R.id.iv_title_bg)));
            Glide.with(this)
                    .load(bg.getRulePic())
                    .into((ImageView) findViewById(R.id.iv_rule));
            Glide.with(this)
                    .load(bg.getBbPic())
                    .into((ImageView) findViewById(R.id.iv_main_bg));
            Glide.with(this)
                    .load(bg.getTopPic())
                    .into((ImageView) findViewById(R.id.iv_top_txt));
            Glide.with(this)
                    .load(bg.getBottomPic())
                    .into((ImageView) findViewById(R.id.iv_bottom_txt));
            Glide.with(this)
                    .load(bg.getAwardPic())
                    .into((ImageView) findViewById(R.id.iv_list_bg));
            // Loads the default button picture. getButPic2 replaces it once signing is done or
            // refused.
            Glide.with(this)
                    .load(bg.getButPic())
                    .into(iv_sign);
            Glide.with(this)
                    .load(bg.getAdornPic())
                    .into(new MyTarget(findViewById(R.id.iv_bottom_bg)));
            
            tv_rule.setText(bg.getaRule());
        }
    }
    /**
     * Glide target that stretches an image view to the full screen width and sets its height from
     * the bitmap's aspect ratio. For example, a bitmap 750 wide and 300 high on a 1080-pixel
     * screen gives a height of 432. The view's layout params must be RelativeLayout.LayoutParams
     * and the resource must be a BitmapDrawable.
     */
    class MyTarget extends SimpleTarget<Drawable>{
        ImageView mImageView;
        public MyTarget(ImageView imageView){
            this.mImageView=imageView;
        }
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            Bitmap bitmap=((BitmapDrawable)resource).getBitmap();
            float ratio =bitmap.getHeight()/(bitmap.getWidth()*1.0f);
            int width = BaseApplication.SCREEN_WIDTH;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
            layoutParams.width=width;
            layoutParams.height=(int)(width*ratio);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageBitmap(bitmap);
        }
    }

    private SignState mSignState;
    @Override
    public void getSignStateSuccess(List<SignState> signStates) {
        // Only the first state is read. The assignment inside the condition stores it in
        // mSignState before getSwitchType is checked.
        if (signStates!=null&&(mSignState=signStates.get(0)) != null&&mSignState.getSwitchType()==1)//1开启
        {
            tv_bottom_txt.setText("活动时间："+mSignState.getStartTime()+"-"+mSignState.getEndTime());
            // Continues the request chain. The spinner is dismissed later, in getSignDaySuccess.
            getSignReward(mSignState.getId());
        }else{
            // The chain stops here, so the spinner started in initData is dismissed and the sign
            // button is disabled.
            dismissProgress();
            iv_sign.setClickable(false);
            tv_top_txt.setText("活动已关闭");
            toastMsg("活动已关闭");
         }
    }

    @Override
    public void getSignRewardSuccess(List<SignReward> signRewardList) {
        if(signRewardList!=null){
            // Contents are replaced in place because the adapter holds this list. The grid itself
            // refreshes in getSignDaySuccess.
            mSignRewards.clear();
            mSignRewards.addAll(signRewardList);
            getSignDay();
        }else {
            // A null reward list is handled like a closed activity.
            iv_sign.setClickable(false);
            tv_top_txt.setText("活动已关闭");
            toastMsg("活动已关闭");
            dismissProgress();
        }
    }

    @Override
    public void signInSuccess(HttpResult httpResult) {
        dismissProgress();
        // The server message is shown whatever the return code. Only code 0 changes any state.
        toastMsg(httpResult.getMessage());
        if(httpResult.getRetcode()==0){
            dayNum++;
            // After the increment, dayNum-1 is the cell just signed. With dayNum 2 before the
            // call, it becomes 3 and cell 2 rebinds with its claimed picture.
            mAdapter.notifyItemChanged(dayNum-1);
            if (mSignBg!=null)
                Glide.with(this)
                        .load(mSignBg.getButPic2())
                        .into(iv_sign);
            show();
            // Blocks further sign-in attempts today without a new sign-day request.
            isSignInSuccess=true;
            tv_top_txt.setText("今日已签到");
        }
    }

    /**
     * Latest sign-day record, which onClick reads for the last-sign time. It stays null until
     * getSignDaySuccess stores one.
     */
    SignDay mSignDay;
    @Override
    public void getSignDaySuccess(SignDay signDay) {
        // Ends the spinner from initData when the whole request chain succeeds.
        dismissProgress();
        this.mSignDay=signDay;
        if (signDay!=null){
            // dayNum counts the signed days and also serves as the index of today's reward in
            // mSignRewards.
            dayNum=signDay.getIsText();
            if (dayNum == mSignRewards.size()){
                if (mSignBg!=null)
                    Glide.with(this)
                            .load(mSignBg.getButPic2())
                            .into(iv_sign);
                tv_top_txt.setText("已全部签到");
            }else if (isToday(signDay.getLastSignTime(),"yyyy-MM-dd HH:mm:ss")){

                if (mSignBg!=null)
                    Glide.with(this)
                            .load(mSignBg.getButPic2())
                            .into(iv_sign);
                
                tv_top_txt.setText("今日已签到");
            }else {
                if (mSignBg!=null)
                    Glide.with(this)
                            .load(mSignBg.getButPic())
                            .into(iv_sign);
                // Today's reward is the cell at index dayNum, and its text is also the content of
                // the dialog shown after signing in.
                String daystr= "您已经连续签到"+dayNum+"天，今日签到可获得";
                // The count is followed by a unit chosen by type. Types 1 and 2 have fixed labels,
                // type 3 uses the name from ConstantData.mActiveState or a fallback label, and
                // other types keep the bare number. A count of 5 with type 2 gives 5 followed by
                // the type-2 label.
                strReward = ""+mSignRewards.get(dayNum).getCount();
                switch (mSignRewards.get(dayNum).getType()){
                    case 1:
                        strReward=strReward.concat("极云点");
                        break;
                    case 3:
                        String activeCName =ConstantData.mActiveState!=null? ConstantData.mActiveState.getActiveCname():"活动币";
                        strReward=strReward.concat(activeCName);
                        break;
                    case 2:
                        strReward=strReward.concat("积分");
                        break;
                }
                tv_top_txt.setText(daystr.concat(strReward));
            }
            // Rebinds every cell so the grid picks up both the new list and the new dayNum.
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Whether the date, parsed with the given pattern, falls on today.
     * @param pattern e.g. "yyyy-MM-dd HH:mm:ss"
     */
    public static boolean isToday(String date,String pattern) {
        Timber.d("isToday");
        boolean b = false;
        // Parses in the default locale and time zone. A ParseException is logged and returns
        // false.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date time = null;
        try {
            time = sdf.parse(date);
        } catch (ParseException e) {
            Log.e("","解析日期错误");
            return b;
        }
        // Compares the year, month and day of the parsed time with the current time. Hours are
        // ignored, so any time on today's date matches.
        Calendar date1 = Calendar.getInstance();
        date1.setTime(time);
        int year1 = date1.get(Calendar.YEAR);
        int month1 = date1.get(Calendar.MONTH)+1;
        int day1 = date1.get(Calendar.DAY_OF_MONTH);
        Calendar date2 = Calendar.getInstance();
        date2.setTime(new Date());
        int year2 = date2.get(Calendar.YEAR);
        int month2 = date2.get(Calendar.MONTH)+1;
        int day2 = date2.get(Calendar.DAY_OF_MONTH);
        if( (year1 == year2)&&(month1 == month2)&& (day1 == day2)){//今日
            b = true;
        }
        return b;
    }
}
