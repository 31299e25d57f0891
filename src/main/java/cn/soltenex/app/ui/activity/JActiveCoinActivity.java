/*
 * Renders an activity page described by server data: initData shows a progress dialog and calls
 * getActiveCoinLayout, and the result arrives in getActiveCoinLayoutSuccess, which stores it,
 * loads the base and background images with Glide and sets the header title. Once the background
 * bitmap arrives, its scaled height drives loadAll. loadAll places the detail link, the coin
 * counter, the coin picture and one image button per ActiveCoinBtn at positions given as
 * percentages of the screen width and that height. MyTarget sizes each loaded image, and
 * BtnClickListener sends button taps to an in-app function or a web page.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.soltenex.android.ConstantData;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.ActiveCoinBtn;
import cn.soltenex.android.bean.ActiveCoinLayout;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseActiveCoinActivity;
import cn.soltenex.app.ui.fragment.base.JBaseGameFragment;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.BaseApplication;

import timber.log.Timber;

public class JActiveCoinActivity extends JBaseActiveCoinActivity {
    BaseHeadView baseHeadView;
    FrameLayout root;
    View tv_detail;

    /**
     * Holds the last layout that loaded successfully; it stays null until then, and that null is
     * what the detail link would pass on.
     */
    ActiveCoinLayout mActiveCoinLayout;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // Must follow initBaseHead because titleBar is handed baseHeadView.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        root = findViewById(R.id.root);
        tv_detail = findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
    }

    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        View layoutLeftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        // The back view finishes this activity directly rather than through a header listener.
        layoutLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JActiveCoinActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(layoutLeftView);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initData() {
        showProgress("正在加载", false);
        // The progress dialog is closed at the top of getActiveCoinLayoutSuccess, even when the
        // layout is null.
        getActiveCoinLayout();
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_active_coin;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tv_detail) {
            Bundle bundle = new Bundle();
            // The key "date" is the one JActiveCoinDetailActivity reads back in
            // beForeSetContentView.
            bundle.putSerializable("date", mActiveCoinLayout);
            ActivityUtils.startActivity(bundle, JActiveCoinDetailActivity.class);
        }
    }

    @Override
    public void getActiveCoinLayoutSuccess(ActiveCoinLayout mActiveCoinLayout) {
        dismissProgress();
        // A null layout leaves the page empty, with only the progress dialog closed.
        if (mActiveCoinLayout != null) {
            JActiveCoinActivity.this.mActiveCoinLayout = mActiveCoinLayout;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            // The base picture gets the full screen width as its fixed width, so MyTarget keeps
            // its aspect ratio, and gravity BOTTOM anchors it to the bottom of the frame.
            Glide.with(this).load(mActiveCoinLayout.getBasePic()).into(new MyTarget((ImageView) findViewById(R.id.iv_bg), lp, BaseApplication.SCREEN_WIDTH));
            ImageView iv_active_bg = findViewById(R.id.iv_active_bg);
            Glide.with(this).load(mActiveCoinLayout.getActiveBackground()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The ratio is height over width, for example a 750x1500 bitmap gives 2.0, and
                    // on a 1080px screen h becomes 2160.
                    Bitmap bm = ((BitmapDrawable) resource).getBitmap();
                    float height = (bm.getHeight() * 1.0f) / (bm.getWidth() * 1.0f);
                    Timber.d("bm:" + bm.getWidth() + " " + bm.getHeight());
                    int w = BaseApplication.SCREEN_WIDTH;
                    int h = (int) (w * height);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = w;
                    layoutParams.height = h;
                    Timber.d("layoutParams:" + w + " " + h);
                    iv_active_bg.setLayoutParams(layoutParams);
                    iv_active_bg.setImageBitmap(bm);
                    // loadAll waits for this bitmap because every vertical position it sets is a
                    // percentage of h.
                    loadAll(mActiveCoinLayout, h);
                }
            });
            baseHeadView.setTitleVal(mActiveCoinLayout.getTitle(), Color.BLACK);
        }
    }


    @Override
    protected void onResume() {
        // Refreshed on each resume so a coin count changed elsewhere shows on return; the currency
        // name is left off when ConstantData.mActiveState is null.
        super.onResume();
        ((TextView) findViewById(R.id.tv_coin)).setText(JiLibApplication.mJPresenter.mActiveCoin + "" + (ConstantData.mActiveState != null ? ConstantData.mActiveState.getActiveCname() : ""));
    }

    /**
     * 加载
     **/
    private void loadAll(ActiveCoinLayout mActiveCoinLayout, int bgHeight) {
        tv_detail.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Positions are percentages, for example activityX 10 on a 1080px screen gives a left
        // margin of 108, and activityY 50 with bgHeight 2160 gives a top margin of 1080.
        lp.leftMargin = (int) (mActiveCoinLayout.getActivityX() / 100f * BaseApplication.SCREEN_WIDTH);
        lp.topMargin = (int) (mActiveCoinLayout.getActivityY() / 100f * bgHeight);
        tv_detail.setLayoutParams(lp);

        ((TextView) findViewById(R.id.tv_coin)).setText(JiLibApplication.mJPresenter.mActiveCoin + "" + (ConstantData.mActiveState != null ? ConstantData.mActiveState.getActiveCname() : ""));
        // The coin row is placed the same way, from its own percentage pair.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = (int) (mActiveCoinLayout.getActivityCoinX() / 100f * BaseApplication.SCREEN_WIDTH);
        lp2.topMargin = (int) (mActiveCoinLayout.getActivityCoinY() / 100f * bgHeight);
        findViewById(R.id.ll_coin).setLayoutParams(lp2);
        ImageView iv_coin = findViewById(R.id.iv_coin);
        // The coin icon comes from the static JBaseGameFragment.mActiveIcon rather than from the
        // layout.
        Glide.with(this).load(JBaseGameFragment.mActiveIcon).into(iv_coin);

        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp3.leftMargin = (int) (mActiveCoinLayout.getActivityCoinPicX() / 100f * BaseApplication.SCREEN_WIDTH);
        lp3.topMargin = (int) (mActiveCoinLayout.getActivityCoinPicY() / 100f * bgHeight);
        // With no width given, MyTarget sizes this picture against the 750px design width.
        Glide.with(this).load(mActiveCoinLayout.getActivityCoinPic()).into(new MyTarget((ImageView) findViewById(R.id.iv_coin_bg), lp3));
        // Each button gets a new ImageView, added to root and positioned before its picture loads;
        // MyTarget later fills in its size on the same params.
        for (ActiveCoinBtn mActiveCoinBtn : mActiveCoinLayout.getBtn()) {
            ImageView iv_btn = new ImageView(this);
            iv_btn.setOnClickListener(new BtnClickListener(mActiveCoinBtn));
            FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp4.leftMargin = (int) (mActiveCoinBtn.getButX() / 100f * BaseApplication.SCREEN_WIDTH);
            lp4.topMargin = (int) (mActiveCoinBtn.getButY() / 100f * bgHeight);
            Timber.d("lp.leftMargin:" + lp4.leftMargin + " lp.topMargin:" + lp4.topMargin);
            iv_btn.setLayoutParams(lp4);
            root.addView(iv_btn);
            Glide.with(this).load(mActiveCoinBtn.getButPic()).into(new MyTarget(iv_btn, lp4));
        }
    }

    /**
     * MyTarget receives a loaded drawable, works out a width and a height that keep the bitmap's
     * aspect ratio, writes them into the caller's params so the margins are kept, and shows the
     * bitmap.
     */
    class MyTarget extends SimpleTarget<Drawable> {
        ImageView mImageView;
        FrameLayout.LayoutParams layoutParams;
        int width;

        public MyTarget(ImageView imageView, FrameLayout.LayoutParams layoutParams) {
            // A width of 0 selects the design-scaled sizing in onResourceReady.
            this(imageView, layoutParams, 0);
        }

        public MyTarget(ImageView imageView, FrameLayout.LayoutParams layoutParams, int width) {
            mImageView = imageView;
            this.layoutParams = layoutParams;
            this.width = width;
        }


        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // The cast assumes Glide delivers a BitmapDrawable for these images.
            Bitmap bm = ((BitmapDrawable) resource).getBitmap();
            float height = (bm.getHeight() * 1.0f) / (bm.getWidth() * 1.0f);
            Timber.d("bm:" + bm.getWidth() + " " + bm.getHeight());
            int w;
            // width 0: scale against a 750px-wide design
            if (width == 0) {
                // For example, on a 1080px screen a 300px-wide bitmap gets 1080*300/750 = 432;
                // multiplying before dividing stops integer division from cutting small widths to
                // 0.
                w = BaseApplication.SCREEN_WIDTH * bm.getWidth() / 750;
            } else {
                w = width;
            }
            // The height is truncated to whole pixels, so 432 with ratio 1.5 gives 648.
            int h = (int) (w * height);
            layoutParams.width = w;
            layoutParams.height = h;
            Timber.d("layoutParams:" + w + " " + h);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageBitmap(bm);
        }

    }

    /**
     * Each listener holds one button's settings, so every created ImageView acts on its own entry.
     */
    class BtnClickListener implements View.OnClickListener {
        ActiveCoinBtn activeCoinBtn;

        BtnClickListener(ActiveCoinBtn activeCoinBtn) {
            this.activeCoinBtn = activeCoinBtn;
        }

        @Override
        public void onClick(View view) {
            // Choice 1 opens an in-app function by fid, with a bundle that
            // JCloudLocalFun.getUrlBundle builds from the url; any other value opens the url as a
            // web page with an empty title.
            if (activeCoinBtn.getChoice() == 1) {
                App.mJCloudLocalFun.go2Fun(JActiveCoinActivity.this, activeCoinBtn.getFid(), JCloudLocalFun.getUrlBundle(activeCoinBtn.getUrl()));
            } else {
                App.mJCloudLocalFun.go2Web(JActiveCoinActivity.this, activeCoinBtn.getUrl(), "");
            }
        }
    }
}
