/*
 * Builds each screen from layout ids supplied by the subclass, optionally stacking a 48dp title
 * bar, a top layout and a bottom layout around the main one. The background is painted on the
 * window's content container. The presenter is obtained in onCreate after beForeSetContentView and
 * is told about creation and destruction. One loading popup per activity is reused by showProgress
 * and dismissProgress, and isResume tracks the span between resume and pause.
 */
package com.pellerel.xframe.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.R;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.util.ToastUtils;

import timber.log.Timber;

/**
 * 通用界面基类。onCreate 按固定顺序搭界面:
 * beForeSetContentView(读 Intent 数据、设窗口) -> getBasePresenter -> 内容视图(标题栏、top、main、bottom)
 * -> initViews -> initViewSetting -> initData。initViews 里 finish() 了的界面不再走后两步。
 * 子类给出各部分布局, 在 onClick 里处理 setOnClickListener(this) 的点击。
 */
public abstract class BaseCommonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 加载框; 在 onCreate 里建好, showProgress/dismissProgress 显示和关闭它(界面销毁时它自己关闭)。
     */
    protected LoadingPopupView mLoadingPopupView;

    /**
     * onResume 到 onPause 之间为 true。
     */
    protected boolean isResume;

    /**
     * Kept from onCreate, so onDestroy notifies the same presenter even if getBasePresenter would
     * now return another one.
     */
    private BasePresenter mBasePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any subclass hook runs, so showProgress already works from
        // beForeSetContentView or initViews. Tapping outside never closes it.
        mLoadingPopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asLoading("", R.layout.common_loading_layout);
        // Runs before setContentView, so a subclass can still change window features here.
        beForeSetContentView();
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Asked only after beForeSetContentView, so a subclass may create its presenter there from
        // Intent data.
        mBasePresenter = getBasePresenter();
        if (mBasePresenter != null) {
            mBasePresenter.onActivityCreate();
        }
        setUpContentView();
        initViews();
        // initViews 发现数据不对时会 finish(), 这时不再设置和拉数据
        if (isFinishing()) {
            Timber.w("%s finished in initViews", getClass().getSimpleName());
            return;
        }
        initViewSetting();
        initData();
    }

    /**
     * 只有 main 布局时直接作为内容; 有标题、top 或 bottom 时竖排: 标题栏、top、main(占满剩余高度)、bottom。
     */
    private void setUpContentView() {
        String title = getTitleTxt();
        if (title != null) {
            setTitle(title);
        }
        int rightLayoutId = getTitleBarRightLayoutId();
        int topId = getTopViewId();
        int bottomId = getBottomViewId();
        // Example: a null title with right, top and bottom ids all 0 installs the main layout
        // alone, with no wrapping LinearLayout.
        if (title == null && rightLayoutId == 0 && topId == 0 && bottomId == 0) {
            setContentView(getMainViewId());
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(this);
            // A right layout on its own still gets a title bar, just without the centred text.
            if (title != null || rightLayoutId != 0) {
                root.addView(createTitleBar(inflater, title, rightLayoutId));
            }
            if (topId != 0) {
                root.addView(inflater.inflate(topId, root, false));
            }
            View main = inflater.inflate(getMainViewId(), root, false);
            // A height of 0 with weight 1 lets main take whatever height the title bar, top and
            // bottom leave.
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            root.addView(main, mainParams);
            if (bottomId != 0) {
                root.addView(inflater.inflate(bottomId, root, false));
            }
            setContentView(root);
        }
        // 背景放在内容容器上, 各布局自己的背景画在它上面
        View content = findViewById(android.R.id.content);
        Bitmap bitmap = getBackGroundBitmap();
        if (bitmap != null) {
            content.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            content.setBackgroundColor(getBackGroundColor());
        }
    }

    private View createTitleBar(LayoutInflater inflater, String title, int rightLayoutId) {
        FrameLayout bar = new FrameLayout(this);
        // 48dp converted to pixels for this screen; at density 3.0 that is 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (title != null) {
            TextView tvTitle = new TextView(this);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            bar.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (rightLayoutId != 0) {
            // Inflating with bar as the parent, but not attached, gives FrameLayout.LayoutParams,
            // which is why the cast holds.
            View right = inflater.inflate(rightLayoutId, bar, false);
            ((FrameLayout.LayoutParams) right.getLayoutParams()).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            bar.addView(right);
            // Called after the view is in the bar, so an override can also reach its children.
            setUpTitleRightView(right);
        }
        return bar;
    }

    /**
     * setContentView 之前调用: 读 Intent 数据、设窗口属性、建 getBasePresenter 要返回的 presenter。
     */
    protected void beForeSetContentView() {
        Timber.d("%s beForeSetContentView", getClass().getSimpleName());
    }

    /**
     * 本界面的 presenter; 界面创建和销毁时通知它。没有则返回 null。
     */
    protected abstract BasePresenter getBasePresenter();

    /**
     * 内容之上的布局, 0 为没有。
     */
    protected abstract int getTopViewId();

    /**
     * 界面主体布局。
     */
    protected abstract int getMainViewId();

    /**
     * 内容之下的布局, 0 为没有。
     */
    protected abstract int getBottomViewId();

    /**
     * 界面标题; 非 null 时作为界面标题并显示在标题栏中间。
     */
    protected abstract String getTitleTxt();

    /**
     * 标题栏右边的布局, 0 为没有。
     */
    protected int getTitleBarRightLayoutId() {
        return 0;
    }

    /**
     * 标题栏右边的布局建好后调用; 默认把它的点击交给 onClick。
     */
    protected void setUpTitleRightView(View view) {
        view.setOnClickListener(this);
    }

    /**
     * 界面背景色, 默认白色。
     */
    protected int getBackGroundColor() {
        return Color.WHITE;
    }

    /**
     * 界面背景图; 非 null 时代替背景色。
     */
    protected Bitmap getBackGroundBitmap() {
        return null;
    }

    /**
     * true 时界面全屏(隐藏状态栏)。
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 找控件。
     */
    protected void initViews() {
        Timber.d("%s initViews", getClass().getSimpleName());
    }

    /**
     * 控件找好后设置它们的监听和初始状态; 子类也可再次调用来复位界面。
     */
    protected void initViewSetting() {
        Timber.d("%s initViewSetting", getClass().getSimpleName());
    }

    /**
     * 界面建好后拉数据。
     */
    protected abstract void initData();

    @Override
    public void onClick(View v) {
        Timber.d("%s onClick %s", getClass().getSimpleName(), v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the presenter's requests are cancelled before the
        // activity's own teardown.
        if (mBasePresenter != null) {
            mBasePresenter.onActivityDestroy();
        }
        super.onDestroy();
    }

    /**
     * 显示加载框; cancelable 为 true 时返回键可关闭它。
     */
    public void showProgress(String content, boolean cancelable) {
        mLoadingPopupView.setTitle(content);
        // Updated on every call, so a later call can switch back-press closing on or off while the
        // popup stays shown.
        mLoadingPopupView.popupInfo.isDismissOnBackPressed = cancelable;
        // An already shown popup is not shown again; only its title changes.
        if (!mLoadingPopupView.isShow()) {
            mLoadingPopupView.show();
        }
    }

    public void dismissProgress() {
        // The null check covers calls made before onCreate has built the popup.
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    /**
     * 请求返回了错误: 关掉还在显示的加载框, 界面不再等结果。
     */
    @Override
    public void onHttpErrorMsg() {
        Timber.w("%s onHttpErrorMsg", getClass().getSimpleName());
        dismissProgress();
    }

    /**
     * 显示 Toast 信息
     */
    public void toastMsg(String msg) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示 Toast 信息（长）
     */
    public void toastMsgLong(String msg) {
        ToastUtils.showToast(this, msg, Toast.LENGTH_LONG);
    }

    /**
     * 启动界面时放进 Intent 的数据(extras 里 key 对应的值), 没有为 null。
     */
    public Object getIntentData(String key) {
        Bundle extras = getIntent().getExtras();
        // get returns the stored value of any type, and callers cast it themselves.
        return extras == null ? null : extras.get(key);
    }

    /**
     * 打开 clazz 界面, bundle 作为它的 Intent 数据; finish 为 true 时关闭本界面。
     */
    public void go2Activity(Class<? extends Activity> clazz, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // finish comes after startActivity, so the next screen is already requested when this one
        // closes.
        if (finish) {
            finish();
        }
    }

    /**
     * 本应用是否在前台(有界面对用户可见)。在界面切换的 onStop 里为 true, 切到后台时为 false。
     */
    public boolean isAppOnForeground() {
        // Delegates to the application object; no state is kept here.
        return BaseApplication.getInstance().isAppInForeground();
    }
}
