/*
 * Runs a timed grace-period purchase offer as a process-wide singleton. onGraceStarted records a
 * deadline and moves from IDLE to ARMED, then fetches the card config; a valid config whose
 * package matches the machine moves it to ACTIVE. While ACTIVE, a 100 ms tick on the main handler
 * shows the countdown and disconnects when time runs out, and a popup offers Alipay or WeChat
 * payment once the recharge agreement is accepted. The deadline and config are saved to
 * SharedPreferences so onHostResumed can restore ACTIVE after a cold start. EventBus fav events
 * finish the flow by switching to a newly arrived card, and reset returns everything to IDLE.
 */
package cn.soltenex.android.ji.core.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.bean.WelfareCardInfo;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.presenter.JiApiUtil;
import cn.soltenex.android.util.DialogUtil;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.mvp.model.api.HttpDataSubscriber;
import com.pellerel.xframe.mvp.model.api.HttpSubscriberListener;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.pay.callback.OnPayResultListener;
import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Serves as the listener for all three request kinds. Results come back through onHttpNext and
 * onHttpError, keyed by the vocational_id set on each subscriber.
 */
public class JWelfareManager implements HttpSubscriberListener<Object> {
  /**
   * State moves IDLE → ARMED (deadline set, config pending) → ACTIVE (config accepted, countdown
   * and popup running). reset returns to IDLE from either state.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_ARMED = 1;
  public static final int STATE_ACTIVE = 2;
  /**
   * Set only by onCountdownEnd, just before it disconnects. It is read and cleared by
   * consumeGraceAutoStop, so a single caller sees each auto-stop once.
   */
  private static volatile boolean sGraceAutoStopPending = false;
  public static void setEnabled(boolean enabled) { JWelfareManager.enabled = enabled; }
  public static boolean isEnabled() { return enabled; }
  /**
   * Gates onGraceStarted, onHostResumed, the test trigger and isInputBlocked. It defaults to
   * false, so nothing runs until setEnabled(true) is called.
   */
  private static volatile boolean enabled = false;
  private static final long TICK_MS = 100L;
  /**
   * While ACTIVE, a repeated grace start moves the deadline only when it shifts by more than 10 s.
   * For example, a deadline 120 s away and a new grace of 125 s differ by 5 s, so the new grace is
   * ignored.
   */
  private static final long DRIFT_CORRECT_MS = 10_000L;
  private static final long PAY_GRACE_MIN_MS = 2 * 60_000L;
  /**
   * When true, notifyConnectedForTest can simulate a grace start, and handleConfigResult injects a
   * fake card instead of resetting on a bad response.
   */
  public  static volatile boolean TEST_TRIGGER_ON_CONNECT = false;
  private boolean mTestTriggerFiredOnce = false;
  private static final String SP_FILE = "welfare";
  /**
   * The deadline is stored as wall-clock ms. restoreIfNeeded converts it back to an
   * elapsed-realtime deadline.
   */
  private static final String SP_KEY_DEADLINE_WALL = "deadline_wall";
  /**
   * JSON of the accepted server config. The fake test config is never written here.
   */
  private static final String SP_KEY_CONFIG = "config";

  private static volatile JWelfareManager inst;

  private volatile int state = STATE_IDLE;
  /**
   * Kept in the SystemClock.elapsedRealtime time base. It is compared only against that clock,
   * except in persistDeadline.
   */
  private volatile long deadlineElapsed;
  private WeakReference<Activity> hostRef;
  /**
   * The activity whose dialog views were last bound. showDialog compares it with the current host
   * to decide whether a visible dialog can be kept.
   */
  private Activity boundHost;
  private DialogUtil.CenterDialog dialog;
  private static final String TAG = "JWelfareManager";
  private WelfareCardInfo config;
  private String agreementContent;
  private PayParams mPayParams;
  /**
   * Each slot holds at most one in-flight request of its kind. setDisp disposes the request it
   * replaces, and reset disposes all three.
   */
  private final AtomicReference<Disposable> mConfigDisp = new AtomicReference<>();
  private final AtomicReference<Disposable> mPayDisp = new AtomicReference<>();
  private final AtomicReference<Disposable> mAgreementDisp = new AtomicReference<>();
  private final JiApiUtil mApi;
  private final Handler mHandler;
  private JWelfareManager() {
    mApi = new JiApiUtil(JiLibApplication.mHttpServerUrl, null, null, null);
    mHandler = JiLibApplication.createHandler();
    // Registers for the JFavResult events handled in onEvent. Since get() builds a single
    // instance, this registration happens once.
    EventBus.getDefault().register(this);
  }

  /**
   * 测试用：空闲时模拟进入 300s 宽限期（每次运行只触发一次）
   */
  public void notifyConnectedForTest() {
    if (!enabled || !TEST_TRIGGER_ON_CONNECT)
      return;
    if (mTestTriggerFiredOnce)
      return;
    if (state != STATE_IDLE)
      return;
    // Set before onGraceStarted runs, so even a call that returns early still counts as the one
    // firing.
    mTestTriggerFiredOnce = true;
    Timber.i("JWelfareManager TEST_TRIGGER_ON_CONNECT fire (simulated grace 300s/display 180s)");
    onGraceStarted(300);
  }

  /**
   * Double-checked locking: the volatile inst makes the fully built instance visible to threads
   * that skip the lock.
   */
  public static JWelfareManager get() {
    if (inst == null) {
      synchronized (JWelfareManager.class) {
        if (inst == null) {
          inst = new JWelfareManager();
        }
      }
    }
    return inst;
  }

  /**
   * Does nothing before the singleton exists, so callers don't force it into being just to report
   * an error.
   */
  public static void notifyHostError(String msg) {
    if (inst != null)
      inst.onHostError(msg);
  }

  public int getState() { return state; }

  /**
   * True in both ARMED and ACTIVE, so input is blocked from the moment the grace period starts,
   * before the config arrives.
   */
  public static boolean isInputBlocked() {
    return enabled && inst != null && inst.state != STATE_IDLE;
  }

  /**
   * 进入宽限期：记录截止时间并拉取福利卡配置，配置到达后再显示弹窗。
   * 已处于激活状态时只在偏差较大时校正截止时间。
   */
  public void onGraceStarted(int graceSeconds) {
    if (!enabled)
      return;
    // Pending fav tasks are cleared on every enabled call, including the ACTIVE correction path.
    JiLibApplication.mJFavManager.clearAllTask();
    // A non-positive graceSeconds falls back to 300 s. For example, 0 gives 300000 ms and 90 gives
    // 90000 ms.
    long ms = (graceSeconds > 0) ? (graceSeconds * 1000L) : (300 * 1000L);
    // An already ACTIVE session keeps its dialog and config and only corrects the deadline. In
    // ARMED, the code below restarts the deadline and issues a new config request that replaces
    // the pending one.
    if (state == STATE_ACTIVE) {
      long newDeadline = SystemClock.elapsedRealtime() + ms;
      if (Math.abs(newDeadline - deadlineElapsed) > DRIFT_CORRECT_MS) {
        deadlineElapsed = newDeadline;
        persistDeadline();
        Timber.i("JWelfareManager deadline corrected: %d", graceSeconds);
      }
      return;
    }
    deadlineElapsed = SystemClock.elapsedRealtime() + ms;
    persistDeadline();
    state = STATE_ARMED;
    Timber.i("JWelfareManager onGraceStarted state=ARMED timeout=%ss", graceSeconds);
    // 通知其他模块由福利流程接管
    EventBus.getDefault().post(
        new JFavManager.JFavResult(JFavManager.JFavResult.JFavEvent.EVENT_WELFARE_TAKEOVER));
    fetchConfig();
  }

  /**
   * Compares the card's package_config with the machine's hw_config_typeid. Missing machine info
   * or a missing card counts as a mismatch, which makes the caller reset.
   */
  private boolean isCardConfigMatched(WelfareCardInfo cfg) {
    UserConfig h = JConnectManager.mHct;
    if (h == null) {
      Timber.w("JWelfareManager card config check: mHct null (no machine), treat as mismatch");
      return false;
    }
    if (cfg == null || cfg.card == null)
      return false;
    boolean ok = cfg.card.package_config == h.getHw_config_typeid();
    Timber.i("JWelfareManager card config check: package_config=%d vs machine hw_config_typeid=%d matched=%b",
        cfg.card.package_config, h.getHw_config_typeid(), ok);
    return ok;
  }

  private void fetchConfig() {
    HttpDataSubscriber sub = new HttpDataSubscriber(this);
    // Id 281 routes the response to handleConfigResult through onHttpNext, and lets onHttpError
    // reset on failure while still ARMED.
    sub.vocational_id = 281;
    Type t = new TypeToken<HttpResult<WelfareCardInfo>>() {
    }.getType();
    // The local jsonTransFormer turns the raw response string into HttpResult<WelfareCardInfo>
    // before it reaches the subscriber.
    Disposable d = mApi.getWelfareCard()
        .compose(BaseAPIUtil.wrapTransformer(jsonTransFormer(t)))
        .subscribeWith(sub);
    setDisp(mConfigDisp, d);
  }

  private void handleConfigResult(HttpResult<WelfareCardInfo> result) {
    // Late responses are dropped once the flow has reset or has already become ACTIVE.
    if (state != STATE_ARMED)
      return;
    // A nonzero retcode, a missing result or a missing card all count as unavailable.
    if (result == null || result.getRetcode() != 0 || result.getResult() == null
        || result.getResult().card == null) {
      // The test path skips the machine match and persistence, so a fake session can't be restored
      // after a restart.
      if (TEST_TRIGGER_ON_CONNECT) {
        Timber.w("JWelfareManager TEST fake config injected (server said: %s)", result);
        WelfareCardInfo fake = new WelfareCardInfo();
        fake.user_type = 1;
        fake.pic_url = "";
        fake.card = new WelfareCardInfo.Card();
        fake.card.id = 160L;
        fake.card.title = "TEST福利专享卡";
        fake.card.money = "0.98";
        config = fake;
        state = STATE_ACTIVE;
        snapshotFavCodes();
        Timber.i("JWelfareManager state=ACTIVE config=%s", config);
        startTick();
        showDialog();
        return;
      }
      Timber.w("JWelfareManager welfare config unavailable: %s", result);
      reset();
      return;
    }
    config = result.getResult();
    if (!isCardConfigMatched(config)) {
      reset();
      return;
    }

    // Saved before the state turns ACTIVE, so restoreIfNeeded can rebuild the session with the
    // deadline already persisted in onGraceStarted.
    SPUtils.getInstance(SP_FILE).put(SP_KEY_CONFIG, new Gson().toJson(config));

    state = STATE_ACTIVE;
    // Records the cards owned now, so a later list sync can tell which cards are new.
    snapshotFavCodes();
    Timber.i("JWelfareManager state=ACTIVE config=%s", config);

    startTick();
    // If no usable host exists yet, showDialog returns, and the next onHostResumed shows the
    // dialog instead.
    showDialog();
  }

  private void startTick() {
    // Removing first keeps a single tick loop even when startTick is called again.
    mHandler.removeCallbacks(tickRunnable);
    mHandler.post(tickRunnable);
  }

  /**
   * Each run stops silently once the state leaves ACTIVE. Otherwise it shows the remaining time
   * and reschedules itself. For example, remain 12345 ms formats as 12.3 seconds.
   */
  private final Runnable tickRunnable = new Runnable() {
    @Override
    public void run() {
      if (state != STATE_ACTIVE)
        return;
      long remain = deadlineElapsed - SystemClock.elapsedRealtime();
      if (remain <= 0) {
        onCountdownEnd();
        return;
      }
      String text = String.format(Locale.CHINA, "%.1f秒后自动下机", remain / 1000f);
      setCountdownText(text);

      mHandler.postDelayed(this, TICK_MS);
    }
  };

  /**
   * A no-op while no dialog is bound, so the countdown can keep ticking with the popup hidden.
   */
  private void setCountdownText(String text) {
    TextView tv = findView(R.id.tv_welfare_countdown);
    if (tv != null)
      tv.setText(text);
  }

  /**
   * reset clears the auto-stop flag, so the flag must be marked after reset for the disconnect
   * handler to see it.
   */
  private void onCountdownEnd() {
    Timber.w("JWelfareManager grace deadline end, auto disConnect");
    reset();
    markGraceAutoStop();
    JiLibApplication.mJConnectManager.disConnect();
  }

  private static void markGraceAutoStop() {
    sGraceAutoStopPending = true;
  }

  public static boolean consumeGraceAutoStop() {
    boolean v = sGraceAutoStopPending;
    sGraceAutoStopPending = false;
    return v;
  }

  /**
   * Posted by onHostResumed. It rechecks ACTIVE because the session may end during the 150 ms
   * delay.
   */
  private final Runnable mReshowTask = new Runnable() {
    @Override
    public void run() {
      if (state == STATE_ACTIVE)
        showDialog();
    }
  };

  /**
   * Runs 2.5 s after a show. If the underlying window still isn't showing, it calls show again, up
   * to 3 retries 2.5 s apart. The onShow callback cancels it.
   */
  private final Runnable mShowWatchdog = new Runnable() {
    @Override
    public void run() {
      if (state != STATE_ACTIVE || dialog == null)
        return;
      boolean isShow = dialog.isShow();
      boolean winShow = dialog.dialog != null && dialog.dialog.isShowing();
      Activity h = hostRef != null ? hostRef.get() : null;
      Timber.w("JWelfareManager show watchdog: isShow=%b winShowing=%b retry=%d host=%s finishing=%b decorAttached=%b",
          isShow, winShow, mShowRetry, h == null ? "null" : h.getClass().getSimpleName(),
          h != null && h.isFinishing(),
          h != null && h.getWindow() != null && h.getWindow().getDecorView().isAttachedToWindow());
      // 窗口未真正显示 → 有上限重试
      if (!winShow && mShowRetry < 3) {
        mShowRetry++;
        Timber.w("JWelfareManager watchdog retry show #%d", mShowRetry);
        dialog.show();
        mHandler.postDelayed(this, 2500);
      }
    }
  };

  // 宿主恢复时记录宿主，福利期内重新弹窗
  public void onHostResumed(Activity act) {
    if (!enabled)
      return;
    // The host is replaced on every resume, so later dialogs attach to the most recently resumed
    // activity.
    hostRef = new WeakReference<>(act);
    // 冷启动恢复
    restoreIfNeeded();
    // 福利期内重新弹窗
    if (state == STATE_ACTIVE) {
      // Rapid resumes leave only one pending reshow.
      mHandler.removeCallbacks(mReshowTask);
      mHandler.postDelayed(mReshowTask, 150);
    }
  }

  /**
   * Clears only when the leaving activity is the recorded host. The tick keeps running, and the
   * next resume shows a new dialog.
   */
  public void detach(Activity act) {
    if (hostRef != null && hostRef.get() == act) {
      hostRef = null;
      dialog = null;
      boundHost = null;
    }
  }

  /**
   * Restores only from IDLE. For example, a stored wall deadline of 1,000,030,000 with a current
   * time of 1,000,000,000 leaves 30,000 ms, which is added to elapsedRealtime.
   */
  private void restoreIfNeeded() {
    if (state != STATE_IDLE)
      return;
    long deadlineWall = SPUtils.getInstance(SP_FILE).getLong(SP_KEY_DEADLINE_WALL, 0);
    if (deadlineWall <= 0)
      return;
    long remain = deadlineWall - System.currentTimeMillis();
    // An expired deadline discards the saved session rather than restoring it.
    if (remain <= 0) {
      clearSp();
      return;
    }
    String json = SPUtils.getInstance(SP_FILE).getString(SP_KEY_CONFIG, "");
    try {
      WelfareCardInfo cfg = new Gson().fromJson(json, WelfareCardInfo.class);
      // A missing card or a parse exception wipes both saved keys, so a broken record is not
      // retried on every resume.
      if (cfg == null || cfg.card == null) {
        clearSp();
        return;
      }
      config = cfg;
      deadlineElapsed = SystemClock.elapsedRealtime() + remain;
      state = STATE_ACTIVE;
      snapshotFavCodes();
      Timber.i("JWelfareManager restored ACTIVE, remain=%dms", remain);
      startTick();
    } catch (Exception e) {
      Timber.e(e, "JWelfareManager restore failed");
      clearSp();
    }
  }

  // 上次计算的弹窗宽度dp，以及当时的窗口宽高dp；窗口尺寸不变时沿用该宽度
  private static volatile int sPopupWidthDp = 0;
  private static volatile int sPopupWinWdp = 0;
  private static volatile int sPopupWinHdp = 0;
  private int mCurPwPx = 0; // 当前弹窗的宽度px
  /**
   * Width divided by height of the loaded picture. It stays 0 until Glide delivers a drawable with
   * positive size, which makes applyPicSize use its fallback height.
   */
  private volatile float mPicAspect = 0;
  /**
   * Counts watchdog re-shows for the current dialog and is reset to 0 on each showDialog.
   */
  private int mShowRetry = 0;

  // 显示福利弹窗
  private void showDialog() {
    Activity act = hostRef != null ? hostRef.get() : null;
    if (act == null || act.isFinishing()) {
      Timber.w("JWelfareManager showDialog skip: host null/finishing ref=%s",
          hostRef);
      return;
    }
    // A dialog visible on the same host is kept. A dialog on another host is replaced with a new
    // one for this activity.
    if (dialog != null && dialog.isShow() && boundHost == act) {
      Timber.i("JWelfareManager showDialog skip: already showing on host %s",
          act.getClass().getSimpleName());
      return;
    }
    Timber.i("JWelfareManager showDialog on %s", act.getClass().getSimpleName());
    // A fresh dialog is built every time, and its listeners capture this act for payment.
    dialog = JiLibApplication.getInstance().mDialogUtil.createCenterDialog(act, R.layout.layout_dialog_welfare);
    dialog.popupInfo.isDismissOnBackPressed = false;
    dialog.popupInfo.isDismissOnTouchOutside = false; // 防误触
    // 弹窗宽度 = min(屏宽*0.6, 屏高*1.4)，窗口够宽时不小于316dp，且不超过屏宽
    float den = act.getResources().getDisplayMetrics().density;
    int sw = act.getResources().getDisplayMetrics().widthPixels;
    int sh = act.getResources().getDisplayMetrics().heightPixels;
    int winWdp = (int) (sw / den), winHdp = (int) (sh / den);
    int popupPw;
    if (sPopupWidthDp > 0 && sPopupWinWdp == winWdp && sPopupWinHdp == winHdp)
      popupPw = (int) (sPopupWidthDp * den); // 窗口尺寸未变→沿用缓存宽度
    else {
      // Example: density 2 and 1920×1080 px give 960×540 dp; min(1152, 1512) = 1152 px, which is
      // above the 632 px minimum, so the width is 1152 px, cached as 576 dp.
      popupPw = Math.min((int) (sw * 0.6f), (int) (sh * 1.4f));
      int MIN_POPUP_DP = 316; // 弹窗最小宽度dp
      int minPx = (int) (MIN_POPUP_DP * den);
      // Portrait example: density 3 and 1080×1920 px give min(648, 2688) = 648 px, which is below
      // 948 px. The window is 360 dp wide, more than 316, so 948 px is used and then capped at
      // 1080.
      if (popupPw < minPx && winWdp > MIN_POPUP_DP)
        popupPw = minPx;
      popupPw = Math.min(popupPw, sw);
      sPopupWidthDp = (int) (popupPw / den);
      sPopupWinWdp = winWdp;
      sPopupWinHdp = winHdp;
    }
    mCurPwPx = popupPw; // 供图片高度计算使用
    dialog.popupInfo.popupWidth = popupPw;
    dialog.popupInfo.hasNavigationBar = false;
    dialog.iCustomData.addClickListener(R.id.tv_welfare_ali, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tryPay(act, PayWay.ALiPay);
      }
    });
    dialog.iCustomData.addClickListener(R.id.tv_welfare_wx, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tryPay(act, PayWay.WeChatPay);
      }
    });
    dialog.iCustomData.addClickListener(R.id.tv_welfare_agreement_disagree, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setAgreeAndClose(false);
      }
    });
    dialog.iCustomData.addClickListener(R.id.tv_welfare_agreement_agree, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setAgreeAndClose(true);
      }
    });
    dialog.popupInfo.xPopupCallback = new XPopupCallback() {
      @Override public void onCreated(BasePopupView popupView) { Timber.i("JWelfareManager popup onCreated"); }
      @Override public void beforeShow(BasePopupView popupView) { Timber.i("JWelfareManager popup beforeShow"); }
      @Override public void onShow(BasePopupView popupView) {
        Timber.i("JWelfareManager popup onShow");
        mHandler.removeCallbacks(mShowWatchdog); // 弹窗已显示 → 取消看门狗
      }
      @Override public void onDismiss(BasePopupView popupView) { Timber.w("JWelfareManager popup onDismiss state=%d", state); }
      @Override public void beforeDismiss(BasePopupView popupView) { }
      @Override public boolean onBackPressed(BasePopupView popupView) { return false; }
      @Override public void onClickOutside(BasePopupView popupView) { }
      @Override public void onDrag(BasePopupView popupView, int progress, float percent, boolean isScrollUp) { }
      @Override public void onKeyBoardStateChanged(BasePopupView popupView, int height) { }
    };
    dialog.show();
    // The retry counter restarts for each new dialog before the watchdog is scheduled.
    mHandler.removeCallbacks(mShowWatchdog); // 看门狗：2.5s后检查窗口是否真正显示
    mShowRetry = 0;
    mHandler.postDelayed(mShowWatchdog, 2500);

    // 布局完成后再绑定视图
    dialog.post(new Runnable() {
      @Override
      public void run() {
        bindDialogViews(act);
      }
    });
  }

  private void bindDialogViews(Activity act) {
    // Recorded as bound only once views are wired, which is what showDialog's keep-alive check
    // relies on.
    boundHost = act;
    // 图片：高度按宽高比计算，最大为屏高的0.55
    ImageView iv = findView(R.id.iv_welfare_pic);
    if (iv != null && config != null) {
      // While the aspect is still unknown, the height is 0.72 of the 0.55 screen-height cap.
      applyPicSize(iv,
          (int) (act.getResources().getDisplayMetrics().heightPixels * 0.55f));
      Glide.with(act).load(config.pic_url).dontAnimate()
          .addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean first) {
              Timber.w("JWelfareManager welfare pic load failed: %s", config == null ? null : config.pic_url);
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                Target<Drawable> target, DataSource ds, boolean first) {
              // Glide calls this before setting the drawable. The resize is posted and applied
              // only if the dialog is still showing, and returning false lets Glide set the
              // drawable itself.
              if (resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0)
                mPicAspect = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  ImageView v = findView(R.id.iv_welfare_pic);
                  if (v != null && dialog != null && dialog.isShow()) {
                    // 图片加载后按实际宽高比重算高度
                    applyPicSize(v, (int) (v.getResources().getDisplayMetrics().heightPixels * 0.55f));
                    dumpPopupMetrics("picReady");
                  }
                }
              });
              return false;
            }
          })
          .into(iv);
    }

    // 协议
    View ivSel = findView(R.id.iv_welfare_agree_select);
    refreshAgreeIcon();
    TextView tvAgr = findView(R.id.tv_welfare_agreement);
    if (tvAgr != null) {
      // Only the bracketed title is clickable and opens the agreement panel. LinkMovementMethod is
      // what routes taps to the ClickableSpan.
      SpanUtils.with(tvAgr)
          .append("我已阅读并同意").setForegroundColor(Color.WHITE)
          .append("《充值协议》").setForegroundColor(act.getResources().getColor(R.color.colorAccent))
          .setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              showAgreementPanel(true);
            }
          })
          .create();
      tvAgr.setMovementMethod(LinkMovementMethod.getInstance());
      // The icon and the whole text toggle the saved agreement flag, and the icon is redrawn from
      // that flag.
      View.OnClickListener tog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SPUtil.setIsRechargeAgree(!SPUtil.isRechargeAgree());
          refreshAgreeIcon();
        }
      };
      if (ivSel != null)
        ivSel.setOnClickListener(tog);
      tvAgr.setOnClickListener(tog);
    }
    // 输出弹窗尺寸日志用于调试
    dumpPopupMetrics("bind");
  }

  // 图片高度 = min(弹窗宽 * 宽高比, maxH)；宽高比未知时用 maxH * 0.72
  private void applyPicSize(ImageView iv, int maxH) {
    if (iv == null)
      return;
    int targetPx = (mPicAspect > 0.01f && mCurPwPx > 0)
        ? Math.min((int) (mCurPwPx * mPicAspect), maxH)
        : (int) (maxH * 0.72f);
    ViewGroup.LayoutParams lps = iv.getLayoutParams();
    if (lps == null || lps.height == targetPx)
      return;
    lps.height = targetPx;
    iv.setAdjustViewBounds(false);
    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    iv.setLayoutParams(lps);
  }

  /**
   * Logging only. Any exception is caught, so a missing view can't break the dialog.
   */
  private void dumpPopupMetrics(String tag) {
    try {
      if (dialog == null)
        return;
      View mainView = findView(R.id.ll_welfare_main);
      View picView = findView(R.id.iv_welfare_pic);
      View resolveCv = null;
      try {
        resolveCv = dialog.iCustomData.getView(android.R.id.content);
      } catch (Exception ignored) {
      }
      StringBuilder sb = new StringBuilder();
      if (picView != null) {
        android.graphics.drawable.Drawable d = ((ImageView) picView).getDrawable();
        sb.append(picView.getWidth()).append("x").append(picView.getHeight())
            .append(" lp=").append(picView.getLayoutParams().width).append("x")
            .append(picView.getLayoutParams().height)
            .append(" drawable=").append(d != null ? d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() : "null")
            .append(" aspect=").append(mPicAspect);
      } else
        sb.append("null");
      Timber.i("JWelfareManager metrics[%s] main=%sx%s impl=%sx%s win=%dx%d cachePw=%d iv=%s", tag,
          mainView == null ? -1 : mainView.getWidth(), mainView == null ? -1 : mainView.getHeight(),
          dialog.getPopupImplView() == null ? -1 : dialog.getPopupImplView().getWidth(),
          dialog.getPopupImplView() == null ? -1 : dialog.getPopupImplView().getHeight(),
          resolveCv == null ? -1 : resolveCv.getWidth(),
          resolveCv == null ? -1 : resolveCv.getHeight(),
          sPopupWidthDp, sb);
    } catch (Exception e) {
      Timber.e(e, "JWelfareManager dumpPopupMetrics");
    }
  }

  private void refreshAgreeIcon() {
    ImageView iv = findView(R.id.iv_welfare_agree_select);
    if (iv != null)
      iv.setImageResource(SPUtil.isRechargeAgree() ? R.mipmap.fav_agree_select : R.mipmap.fav_agree_unselect);
  }

  /**
   * Both buttons close the panel and return to the main view. Only the saved flag differs.
   */
  private void setAgreeAndClose(boolean agree) {
    SPUtil.setIsRechargeAgree(agree);
    refreshAgreeIcon();
    showAgreementPanel(false);
  }

  /**
   * The panel and main content swap visibility. The agreement text is fetched once and cached in
   * agreementContent until reset.
   */
  private void showAgreementPanel(boolean show) {
    View panel = findView(R.id.ll_welfare_agreement);
    View main = findView(R.id.ll_welfare_main);
    if (panel == null)
      return;
    panel.setVisibility(show ? View.VISIBLE : View.GONE);
    if (main != null)
      main.setVisibility(show ? View.GONE : View.VISIBLE);
    if (show) {
      TextView tv = findView(R.id.tv_welfare_agreement_content);
      if (tv != null) {
        if (agreementContent != null)
          tv.setText(agreementContent);
        else {
          tv.setText("加载中...");
          fetchAgreement();
        }
      }
    }
  }

  private void fetchAgreement() {
    HttpDataSubscriber sub = new HttpDataSubscriber(this);
    // Id 104 routes the reply to onHttpNext, which fills the content view if it is still bound.
    sub.vocational_id = 104;
    Type t = new TypeToken<HttpResult<String>>() {
    }.getType();
    Disposable d = mApi.getUserAgreement(3) // 3: 充值协议
        .compose(BaseAPIUtil.wrapTransformer(jsonTransFormer(t)))
        .subscribeWith(sub);
    setDisp(mAgreementDisp, d);
  }

  /**
   * Steps run in order: agreement, config, in-flight guard, optional extension request, pay
   * params, then the prepay request. An unaccepted agreement opens the panel instead of ordering.
   */
  private void tryPay(Activity act, PayWay way) {
    if (!SPUtil.isRechargeAgree()) {
      showAgreementPanel(true);
      return;
    }
    if (config == null || config.card == null)
      return;
    if (mPayInFlight) { // 防止重复下单
      Timber.w("JWelfareManager createOrder in-flight, skip duplicate tap way=%s", way);
      return;
    }
    // 剩余时间不足 PAY_GRACE_MIN_MS 时请求一次延长宽限期
    long graceRemain = deadlineElapsed - SystemClock.elapsedRealtime();
    // The extension is requested at most once per session; mExtendRequested is cleared only by
    // reset.
    if (graceRemain < PAY_GRACE_MIN_MS && !mExtendRequested) {
      mExtendRequested = true;
      Timber.w("JWelfareManager grace remain %dms < 2min, request extend(890)", graceRemain);
      if (JiLibApplication.mJPresenter != null)
        JiLibApplication.mJPresenter.sendWelfareGraceExtend();
    }
    WelfareCardInfo.Card card = config.card;
    // Set before the request goes out, and cleared by handlePrePay or by a pay-request error.
    mPayInFlight = true;
    mPayParams = new PayParams.Builder(act)
        .payWay(way)
        .qqAppID(JiLibApplication.QQ_APP_ID)
        .wechatAppID(JiLibApplication.WX_APP_ID)
        .build();
    mPayParams.setAccountName(SPUtil.getUserAccount());
    mPayParams.setRechargeType("0");
    mPayParams.setTerminalType("1");
    mPayParams.setRechargeValue(card.money);
    mPayParams.setCreater(SPUtil.getUserAccount());
    mPayParams.setOrderTitle("Android福利专享 “" + card.title + "” 充值" + card.money);

    // 福利卡下单
    HttpDataSubscriber sub = new HttpDataSubscriber(this);
    // The id doubles as the response route: 0 and 1 both reach handlePrePay, and the chosen way
    // travels in mExData.
    sub.vocational_id = (way == PayWay.WeChatPay) ? 0 : 1; // 0=微信 1=支付宝
    HashMap<String, Object> extra = new HashMap<>();
    extra.put("payWay", way.name());
    sub.mExData = extra;
    // Both endpoints receive the same account, amount, card id and title. The reply is parsed by
    // the api's own transformer into PrePayInfo.
    Disposable d = ((way == PayWay.WeChatPay)
        ? mApi.wxPrePay(SPUtil.getUserAccount(), card.money, "1",
            card.id, 1, mPayParams.getOrderTitle())
        : mApi.aliPrePay(SPUtil.getUserAccount(), card.money, "1",
            card.id, 1, mPayParams.getOrderTitle()))
        .compose(BaseAPIUtil.wrapTransformer(mApi.getJsonTransFormer(PrePayInfo.class)))
        .subscribeWith(sub);
    setDisp(mPayDisp, d);
    Timber.i("JWelfareManager createOrder way=%s card=%s", way, card);
  }

  // ---- 支付流程
  private volatile boolean mPayInFlight = false;
  /**
   * Guards tryPay so a session sends only one extension request.
   */
  private volatile boolean mExtendRequested = false; // 每次福利期只申请一次延长
  private void handlePrePay(HashMap<String, Object> exData, PrePayInfo result) {
    // Cleared first, so a failed order can be retried even when the server rejects it below.
    mPayInFlight = false;
    // A null retcode is not treated as a rejection; only a value other than "0" shows the server
    // message.
    if (result.retcode != null && !result.retcode.equals("0")) {
      toast(result.message);
      return;
    }
    if (mPayParams == null)
      return;
    EasyPay payer = new EasyPay(mPayParams);
    // Payment success only shows a toast. The session ends when the purchased card arrives and the
    // fav change succeeds.
    payer.toPay(new OnPayResultListener() {
      @Override
      public void onPaySuccess(PayWay way) {
        toast("支付成功，套餐到账后自动继续");
      }

      @Override
      public void onPayCancel(PayWay way) {
        toast(way == PayWay.WeChatPay ? "微信支付取消" : "支付取消");
      }

      @Override
      public void onPayFailure(PayWay way, int errCode, String errMsg) {
        toast((way == PayWay.WeChatPay ? "微信支付失败 :" : "支付宝支付失败 :") + errCode + " : " + errMsg);
      }
    }).doPay(mPayParams.getPayWay() == PayWay.ALiPay ? result.getMessage() : null, result);
  }

  // ---- 福利期间新增卡带后自动切换
  private final HashSet<String> mFavCodeSnapshot = new HashSet<>();
  /**
   * Allows a single automatic switch at a time; it stays set until reset.
   */
  private volatile boolean mAutoSwitchPending = false;

  /**
   * A failure part-way leaves a partial snapshot and is only logged.
   */
  private void snapshotFavCodes() {
    mFavCodeSnapshot.clear();
    try {
      if (JiLibApplication.mJPresenter != null && JiLibApplication.mJPresenter.mFavs != null) {
        for (Fav f : JiLibApplication.mJPresenter.mFavs)
          if (f != null && f.m_Code != null)
            mFavCodeSnapshot.add(f.m_Code);
      }
    } catch (Exception e) {
      Timber.e(e, "JWelfareManager snapshotFavCodes");
    }
    Timber.i("JWelfareManager fav code snapshot size=%d", mFavCodeSnapshot.size());
  }

  /**
   * Delivered on the main thread, so state and dialog fields are touched there.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(JFavManager.JFavResult event) {
    if (event.event == JFavManager.JFavResult.JFavEvent.EVENT_FAV_ADD) {
      onFavAdded((Fav) event.data.get("fav"));
    } else if (event.event == JFavManager.JFavResult.JFavEvent.EVENT_FAV_CHANGE_SUCCESS) {
      // 切换卡带成功 → 福利流程结束
      if (state == STATE_ACTIVE) {
        Timber.i("JWelfareManager changeFav success, welfare done");
        toast("支付成功");
        // A successful card switch while ACTIVE ends the session, which dismisses the popup and
        // clears saved data.
        reset();
      }
    } else if (event.event == JFavManager.JFavResult.JFavEvent.EVENT_FAV_LIST_SUCCESS) {
      // 兜底：通过卡带列表同步发现新增卡带
      if (state != STATE_ACTIVE)
        return;
      if (JiLibApplication.mJPresenter == null || JiLibApplication.mJPresenter.mFavs == null)
        return;
      for (Fav f : JiLibApplication.mJPresenter.mFavs) {
        // Cards present when the session went ACTIVE are never treated as arrivals.
        if (f == null || f.m_Code == null || mFavCodeSnapshot.contains(f.m_Code))
          continue;
        // 快照为空时取 m_CurrentState != 1 的新卡，否则只取标题与福利卡一致的新卡
        boolean welfareCard = config != null && config.card != null
            && config.card.title != null && config.card.title.equals(f.m_packageName);
        if (!(mFavCodeSnapshot.isEmpty() ? f.m_CurrentState != 1 : welfareCard))
          continue;
        Timber.i("JWelfareManager fav arrived via 394 list sync: %s (titleMatch=%b)", f.m_packageName, welfareCard);
        onFavAdded(f);
        return; // 只处理第一个符合条件的卡带
      }
    }
  }

  /**
   * Duplicate arrivals from the add event and the list sync are dropped by mAutoSwitchPending.
   */
  private void onFavAdded(Fav mFav) {
    if (state != STATE_ACTIVE || mFav == null)
      return;
    if (mAutoSwitchPending) {
      Timber.i("JWelfareManager auto switch already pending, skip duplicate fav: %s", mFav.m_Code);
      return;
    }
    mAutoSwitchPending = true;
    Timber.i("JWelfareManager fav added during welfare: %s", mFav.m_Code);
    // The billing type and current fav are set before the server switch and changeFav. Success
    // comes back as EVENT_FAV_CHANGE_SUCCESS, which resets.
    JiLibApplication.mJFavManager.clearAllTask();
    JConnectManager.mUbt = JPersenter.UserBillingType.UBT_PACKAGE;
    JFavManager.mFav = mFav;
    JiLibApplication.mJPresenter.sendChangeGameServer(JPersenter.UserBillingType.UBT_PACKAGE);
    JiLibApplication.mJPresenter.changeFav(mFav.m_Code);
  }

  // ---- 宿主错误：以 DR 开头时重置福利流程
  private void onHostError(String errCode) {
    if (state == STATE_IDLE)
      return;
    if (errCode == null)
      return;
    // Only codes starting with DR end the session. Other codes are ignored.
    if (errCode.startsWith("DR")) {
      Timber.w("JWelfareManager host DR(%s), welfare reset", errCode);
      reset();
    }
  }

  private void reset() {
    // The state is set first, so any tick or reshow already queued exits on its state check.
    state = STATE_IDLE;
    mHandler.removeCallbacks(tickRunnable);
    mHandler.removeCallbacks(mReshowTask);
    dismissDialog();
    clearSp();
    config = null;
    agreementContent = null;
    mPayParams = null;
    mAutoSwitchPending = false;
    mPayInFlight = false;
    mExtendRequested = false;
    mFavCodeSnapshot.clear();
    // This also drops a pending auto-stop flag, which is why onCountdownEnd marks the flag after
    // calling reset.
    consumeGraceAutoStop();
    dispose(mConfigDisp);
    dispose(mPayDisp);
    dispose(mAgreementDisp);
  }

  /**
   * Cancels the watchdog so it can't re-show the dismissed popup. The dialog reference is dropped
   * even if dismiss throws.
   */
  private void dismissDialog() {
    mHandler.removeCallbacks(mShowWatchdog);
    try {
      if (dialog != null && dialog.isShow())
        dialog.dismiss();
    } catch (Exception e) {
      Timber.e(e, "JWelfareManager dismissDialog");
    }
    dialog = null;
    boundHost = null;
  }

  /**
   * Converts the elapsed deadline to wall time. For example, 300000 ms left at wall time W stores
   * W + 300000.
   */
  private void persistDeadline() {
    long wall = System.currentTimeMillis()
        + (deadlineElapsed - SystemClock.elapsedRealtime());
    SPUtils.getInstance(SP_FILE).put(SP_KEY_DEADLINE_WALL, wall);
  }

  private void clearSp() {
    SPUtils.getInstance(SP_FILE).remove(SP_KEY_DEADLINE_WALL);
    SPUtils.getInstance(SP_FILE).remove(SP_KEY_CONFIG);
  }

  /**
   * Returns null when no dialog exists or the lookup throws, so callers only need a null check.
   */
  @SuppressWarnings("unchecked")
  private <T extends View> T findView(int id) {
    if (dialog == null || dialog.iCustomData == null)
      return null;
    try {
      return (T) dialog.iCustomData.getView(id);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Posts to a handler so it can be called from HTTP and payment callbacks.
   */
  private void toast(final String msg) {
    JiLibApplication.createHandler().post(new Runnable() {
      @Override
      public void run() {
        ToastUtils.showShort(msg);
      }
    });
  }

  /**
   * Replaces the stored request and disposes the previous one if it is still running.
   */
  private static void setDisp(AtomicReference<Disposable> ref, Disposable d) {
    Disposable old = ref.getAndSet(d);
    if (old != null && !old.isDisposed())
      old.dispose();
  }

  private static void dispose(AtomicReference<Disposable> ref) {
    Disposable d = ref.getAndSet(null);
    if (d != null && !d.isDisposed())
      d.dispose();
  }

  /**
   * Parses the trimmed body with Gson into the given type. A null parse emits an error instead of
   * a value.
   */
  private <T> Function<String, Flowable<T>> jsonTransFormer(final Type type) {
    return new Function<String, Flowable<T>>() {
      @Override
      public Flowable<T> apply(String resultJsonStr) throws Exception {
        final T obj = new Gson().fromJson(resultJsonStr.trim(), type);

        return Flowable.create(new FlowableOnSubscribe<T>() {
                                 @Override
                                 public void subscribe(FlowableEmitter<T> e) throws Exception {
                                   if (obj == null) {
                                     e.onError(new RuntimeException("返回结果null"));
                                   } else
                                     e.onNext(obj);
                                   e.onComplete();
                                 }
                               },
            BackpressureStrategy.BUFFER);
      }

    };
  }

  @Override
  public void onHttpCompleted(int requestId, HashMap<String, Object> exData) {
  }

  /**
   * Pay errors (ids 0 and 1) re-enable ordering. A config error resets only while ARMED. Other ids
   * are only logged.
   */
  @Override
  public void onHttpError(int requestId, HashMap<String, Object> exData, Throwable t) {
    Timber.e(t, "JWelfareManager onHttpError id=%d", requestId);
    if (requestId == 0 || requestId == 1) {
      mPayInFlight = false;
      toast("获取订单失败，请重试");
    } else if (requestId == 281 && state == STATE_ARMED) {
      reset();
    }
  }

  @Override
  public void onHttpNext(int requestId, HashMap<String, Object> exData, Object resultObj) {
    Timber.i("JWelfareManager onHttpNext id=%d", requestId);
    // The casts rely on each id's request being built with the transformer for that result type.
    switch (requestId) {
      case 0:
      case 1:
        handlePrePay(exData, (PrePayInfo) resultObj);
        break;
      case 104:
        HttpResult<String> res = (HttpResult<String>) resultObj;
        if (res != null && res.getRetcode() == 0) {
          agreementContent = res.getResult();
          TextView tv = findView(R.id.tv_welfare_agreement_content);
          if (tv != null && agreementContent != null)
            tv.setText(agreementContent);
        }
        break;
      case 281:
        handleConfigResult((HttpResult<WelfareCardInfo>) resultObj);
        break;
    }
  }
}
