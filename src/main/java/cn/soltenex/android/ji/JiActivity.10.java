package cn.soltenex.android.ji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.ji.core.manager.JReLoginManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JSurfaceView;
import cn.soltenex.android.views.JTextScroll;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.ZoomConsView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import com.blankj.utilcode.util.ActivityUtils;

import java.io.UnsupportedEncodingException;

import me.jessyan.autosize.internal.CustomAdapt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {

    public MouseView iv_cursor;

    public JiSeekBarView jiSeekBarView;

    public ComputerKeypadView mComputerKeypadView;

    public View ll_vkey_show_btn;
    public View ll_notice;

    public View fl_vkey;

    TextView tv_reconnect_cancel;

    private View btn_connect_cancel;
    private EditText et_localTypeIn;
    private View ll_localTypeIn;
    private View iv_localTypeIn_change;
    private View tv_localTypeIn_dismiss;
    private View tv_localTypeIn_ok;

    private JSurfaceView mSurface;

    private Bitmap mCursorImage;
    private int hotx;
    private int hoty;
    public byte mInputMode;

    public boolean isAuthOut;
    public boolean isUserOut;
    public volatile boolean isCursorTask;
    public volatile boolean isCursorTaskRuning;
    public static Class<? extends Activity> mLoginActivityClz;
    public static volatile boolean isShowCursor = true;

    private boolean mAutoTypeInMode = false;
    public volatile boolean isCompatibilityMode = false;
    public boolean isHideAnalogKey;

    //Id鉴权弹框
    DialogUtil.CenterDialog mIdAuthDialog;

    private JTextScroll tv_notice;

    public int mResultCode;

    private ZoomConsView mZoomConsView;
    private GestureViewBinder3 bind;
    private long mBgStopAt;


    private void showRebootErrorDialog() {
        DialogUtil.CenterDialog dialog = JiLibApplication.getInstance().mDialogUtil.createJiDialog(this,
                R.layout.im_ji_dialog, "\u6e29\u99a8\u63d0\u793a", "\u5f88\u62b1\u6b49\uff0c\u672c\u6b21\u91cd\u542f\u5931\u8d25,\u7cfb\u7edf\u5df2\u4e3a\u60a8\u81ea\u52a8\u4e0b\u673a", "\u597d\u7684", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiLibApplication.mJConnectManager.disConnect();
                    }
                }, null);

        dialog.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        dialog.popupInfo.isDismissOnTouchOutside = false;
        dialog.popupInfo.isDismissOnBackPressed = false;
    }

    void showTopAutoScrollMsg(CharSequence data) {
        ll_notice.setVisibility(View.VISIBLE);
        tv_notice.setVisibility(View.INVISIBLE);
        tv_notice.setText(data);
        tv_notice.post(new Runnable() {
            @Override
            public void run() {
                tv_notice.setLayoutParams(new FrameLayout.LayoutParams((int) tv_notice.getTextWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
                tv_notice.start();

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JConnectManager.JConnectEventResult jConnectEventResult) {
        Timber.i("JConnectEventResult:"+ jConnectEventResult.event.name());
        switch (jConnectEventResult.event) {
            case DISCONNECT_NEED_ID_AUTH:
                isAuthOut = true;
                break;
        }
        switch (jConnectEventResult.event) {
            case CONNECT_DISCONNECTED:
                dismissProgress();
                Timber.i("onEvent CONNECT_DISCONNECTED #" + JiLibApplication.mJPresenter.IsJiActivityLive + " " + isFinishing());
                if (!isFinishing()) {
                    if (jConnectEventResult.msg.equals("DR_WAIT_TIMEOUT")) {
                        Timber.i("onEvent CONNECT_DISCONNECTED .... onDrWaitTimeOut ");
                        onDrWaitTimeOut();
                        return;
                    }
                    Timber.i("onDisConnect finish");
                    isUserOut = true;
                    Intent intent = new Intent();
                    intent.putExtra("msg", jConnectEventResult.msg);
                    setResult(6, intent);
                    finish();
                }
                break;
            case CONNECT_NEED_ID_AUTH:
                showAuthDialog();
                break;
            case DISCONNECT_NEED_ID_AUTH:
                JConnectManager.instance().disConnect();
                break;
        }
    }

    public void showAuthDialog(){
        mIdAuthDialog.show();
    }
    private void onDrWaitTimeOut() {
        Timber.i("\u6536\u5230DisConnect DR_WAIT_TIMEOUT \u9000\u51fa isReConnect = false");
        JConnectManager.isReConnect2JiActivity =false;
        mResultCode = 4;
        mHandler.removeCallbacks(mFirstConnectCountRunnable);
        setConnectTimeOut();
    }

    ///////////////////////////////////////////////////////////////////////////
    // handleTouch
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean handleTouch(MotionEvent event) {

        updateShowCursor();

        if (isOpenScale&&mZoomConsView.isOpenHandScale){
            if (bind != null) {
                bind.postEvent(event);
            }

            return true;
        }


        // 只管理双指缩放
        final int action = event.getActionMasked();
        if (directPinchAllowed()) {
            if (event.getPointerCount() == 2) {
                if (action == MotionEvent.ACTION_POINTER_DOWN && !mDirectPinchActive) {
                    mDirectPinchActive = true;
                    mDirectPinchZoomed = false;
                }
                if (mDirectPinchActive) {
                    bind.postEvent(event);
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        bind.cancelGesture();
                        mDirectPinchActive = false;
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        mDirectPinchActive = false;
                    }
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN
                    && event.getPointerCount() >= 3) {
                if (mDirectPinchActive) {
                    bind.cancelGesture();
                    mDirectPinchActive = false;
                }
            }
        } else {
            if (mDirectPinchActive) {
                bind.cancelGesture();
                mDirectPinchActive = false;
            }
        }

        return super.handleTouch(event);
    }

    // Direct pinch is allowed only when the screen is not locked, a gesture binder
    // exists and the analog key panel is hidden; outside auto type-in, virtual key
    // mode must also be off. Touch mode is checked separately.
    private boolean directPinchBaseAllowed() {
        if (mAutoTypeInMode) {
            return !isLockScreen
                    && bind != null
                    && (null == fl_vkey
                    || fl_vkey.getVisibility() != View.VISIBLE);
        }
        return !isLockScreen
                && bind != null
                && !isInVKeyMode
                && (null == fl_vkey
                || fl_vkey.getVisibility() != View.VISIBLE);
    }

    // Direct pinch is not used in touch mode.
    private boolean directPinchAllowed() {
        return directPinchBaseAllowed() && !isTouchMode;
    }

    @Override
    protected boolean isTwoFingerTapAllowed() {
        return !mDirectPinchZoomed;
    }

    /**
     * Re-projects the already-known remote cursor position after the surface scale
     * or translation changes. Only re-positions the local MouseView.
     */
    private void reprojectCursorForTransform(float oldScale, float oldTx, float oldTy,
                                               float newScale, float newTx, float newTy) {
        if (iv_cursor == null || mSurface == null || !isShowCursor) return;
        if (oldScale <= 0f || newScale <= 0f) return;
        // Skip when the full transform tuple is unchanged.
        if (oldScale == newScale && oldTx == newTx && oldTy == newTy) return;

        float mapLeftX = iv_cursor.getImageLeft();
        float mapTopY  = iv_cursor.getImageTop();

        // Invert old transform to get remote coordinates.
        float remoteX = (mapLeftX + oldTx) / oldScale;
        float remoteY = (mapTopY  + oldTy) / oldScale;

        // Apply new transform.
        int newCx = Math.round(remoteX * newScale - newTx);
        int newCy = Math.round(remoteY * newScale - newTy);

        // No viewport clamping here.
        cursorX = newCx;
        cursorY = newCy;
        iv_cursor.updateMouse(isShowCursor, newCx, newCy);
    }

    private int[] mapMouse(int left, int top, int right, int bottom) {
        int res[] = new int[4];

        right = (int) (right * mSurfaceScale - mSurfaceTranslationX) + iv_cursor.getImageWidth() + left;
        bottom = (int) (bottom * mSurfaceScale - mSurfaceTranslationY) + iv_cursor.getImageHeight() + top;
        left = (int) (left - mSurfaceTranslationX);
        top = (int) (top - mSurfaceTranslationY);

        int limitWidth = mJiActivityWidth + iv_cursor.getImageWidth();
        int limitHeight = mJiActivityHeight + iv_cursor.getImageHeight();
        if (right >= limitWidth) {
            right = limitWidth - 1;
        }
        if (bottom >= limitHeight) {
            bottom = limitHeight - 1;
        }
        if (top < 0) {
            top = 0;
        }
        if (left < 0) {
            left = 0;
        }

        res[0] = left;
        res[1] = top;
        res[2] = right;
        res[3] = bottom;

        return res;
    }

    @Override
    public void upDataCursorImage(int rx, int ry) {

        if ((System.currentTimeMillis() - prevTime) > 10) {
            Timber.d("cursor # upDataCursorImage time:" + (System.currentTimeMillis() - prevTime));
            prevTime = System.currentTimeMillis();
            rx *= mMouseRate;
            ry *= mMouseRate;
            int left = 0, top = 0;
            int right = mSurface.getWidth() + iv_cursor.getImageWidth();
            int bottom = mSurface.getHeight() + iv_cursor.getImageHeight();

            if (mAspectRatioMode != 1) {
                left = mSurface.getLeft();
                top = mSurface.getTop();
                right = mSurface.getWidth();
                bottom = mSurface.getHeight();
                int dest[] = mapMouse(left, top, right, bottom);
                Timber.d("upDataCursorImage source %s %s %s %s dest %s %s %s %s", left, top, right, bottom, dest[0], dest[1], dest[2], dest[3]);
                left = dest[0];
                top = dest[1];
                right = dest[2];
                bottom = dest[3];
            }

            int x = (int) (iv_cursor.getImageLeft() + rx);
            int y = (int) (iv_cursor.getImageTop() + ry);
            int cursorRight = (int) (iv_cursor.getImageRight() + rx);
            int cursorBottom = (int) (iv_cursor.getImageBottom() + ry);

            if (x < left) {
                x = left;
                cursorRight = left + iv_cursor.getImageWidth();
            }
            if (cursorRight > right) {
                x = right - iv_cursor.getImageWidth();
            }

            if (y < top) {
                y = top;
                cursorBottom = top + iv_cursor.getImageHeight();
            }

            if (cursorBottom > bottom) {
                y = bottom - iv_cursor.getImageHeight();
            }

            cursorX = x;
            cursorY = y;
            Timber.d("upDataCursorImage 2 # left "+ x + " top " +  y+ " rx:" + rx + " ry:" + ry
                    + " cursorX:" + cursorX + " cursorY:" + cursorY);
            iv_cursor.updateMouse(isShowCursor, x, y);
        }
    }

    @Override
    public void upDataCursorImageByAbs(int rx, int ry) {
        upDataCursorImageByAbs(rx, ry, false);
    }

    /**
     * alreadyCorrected 为 true 时坐标不再乘以 mMouseRate
     */
    public void upDataCursorImageByAbs(int rx, int ry, boolean alreadyCorrected) {
        if ((System.currentTimeMillis() - prevTime) > 10) {
            Timber.d("upDataCursorImageByAbs time:" + (System.currentTimeMillis() - prevTime));
            prevTime = System.currentTimeMillis();

            if (!alreadyCorrected) {
                rx *= mMouseRate;
                ry *= mMouseRate;
            }
            Timber.d("mMouseRate : "+mMouseRate);
            int left = 0, top = 0;
            int right = mSurface.getWidth() + iv_cursor.getImageWidth();
            int bottom = mSurface.getHeight() + iv_cursor.getImageHeight();

            if (mAspectRatioMode != 1) {
                left = mSurface.getLeft();
                top = mSurface.getTop();
                right = mSurface.getWidth();
                bottom = mSurface.getHeight();
                int dest[] = mapMouse(left, top, right, bottom);
                Timber.d("upDataCursorImage source %s %s %s %s dest %s %s %s %s", left, top, right, bottom, dest[0], dest[1], dest[2], dest[3]);
                left = dest[0];
                top = dest[1];
                right = dest[2];
                bottom = dest[3];
            }

            int cursorRight = (int) iv_cursor.getImageRight();
            int cursorBottom = (int) iv_cursor.getImageBottom();

            if (rx < left) {
                rx = left;
                cursorRight = left + iv_cursor.getImageWidth();
            }
            if (cursorRight > right) {
                rx = right - iv_cursor.getImageWidth();
            }

            if (ry < top) {
                ry = top;
                cursorBottom = top + iv_cursor.getImageHeight();
            }

            if (cursorBottom > bottom) {
                ry = bottom - iv_cursor.getImageHeight();
            }

            cursorX = rx;
            cursorY = ry;

            iv_cursor.updateMouse(isShowCursor, rx, ry);
        }
    }

    public void go2Activity(Class<? extends Activity> clz, Bundle param, boolean finish) {
        Intent intent = new Intent(this, clz);
        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
        if (finish) {
            onBackPressed();
        }
    }

    @Override
    protected void checkHideState() {
        if (isHideAnalogKey) {
            if (fl_vkey.getVisibility() == View.VISIBLE) {
                isHideAnalogKey = false;
                ll_vkey_show_btn.setVisibility(View.GONE);
            } else {
                ll_vkey_show_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        Timber.i("onclick :" + v);
        if (v.getId() == R.id.ll_tv_stop) {
            JiLibApplication.mJPresenter.requestManualBreak();
            return;
        }
        if (v.getId() == R.id.ll_tv_close) {
            //关闭 退出游戏
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                JiLibApplication.mJConnectManager.disConnect();
            }
            return;
        }
        if (v.getId() == R.id.tv_vkey_show) {
            if (isHideAnalogKey) {
                showAnalogKey(true);
            }
            return;
        }
        if (v.getId() == R.id.tv_quick_expand) {
            showQuickKeyPanel();
            return;
        }
        if (v.getId() == R.id.iv_vkey_show_collapse) {
            ll_vkey_show_btn.setVisibility(View.GONE);
            return;
        }
        if (v == btn_connect_cancel) {
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                Timber.i("\u70b9\u51fb\u4e86\u53d6\u6d88 -- \u5206\u914d\u4e86\u4e91\u7535\u8111 \u8fdb\u884crequestManualBreak");
                cancelConnect();
            }

            return;
        }

        if (v == tv_localTypeIn_dismiss || v == ll_localTypeIn || v == iv_localTypeIn_change) {
            if (mAutoTypeInMode) {
                endAutoTypeIn(true);
                if (v == iv_localTypeIn_change) {
                    // 跳转本地键盘
                    mComputerKeypadView.showKeyboard();
                }
            } else {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ll_localTypeIn.setVisibility(View.GONE);

                JiLibApplication.mJPresenter.getCurTypewriting(2);
                JiLibApplication.mJPresenter.requestTextInputCtrl(2);
                if (v == iv_localTypeIn_change) {
                    mComputerKeypadView.showKeyboard();
                } else {
                    Timber.i("setVisible8");
                }
            }

        } else if (v == tv_localTypeIn_ok) {
            if (mAutoTypeInMode) {
                endAutoTypeIn(true);
            } else {
                String str = et_localTypeIn.getText().toString();
                if (str.isEmpty()) {
                    return;
                }
                et_localTypeIn.setText("");
                JiLibApplication.mJPresenter.localTypeInStr(str);
            }
        } else if (v == tv_reconnect_cancel) {
            JReLoginManager.isStopReLogin = true;
            JiLibApplication.mJConnectManager.disConnect();
            JiLibApplication.mJPresenter.isOpenPlatformSocket = false;
            JLoginManager.mIsLoginSuccess = false;
            if (JiLibApplication.isRemoteApp()) {
                remoteFinish(true, "");
            } else {
                ActivityUtils.finishAllActivitiesExceptNewest();
                go2Activity(mLoginActivityClz, null, true);
            }
        }
    }

    public static String getWholeText(String context, int length) {

        try {
            if (context != null) {
                if (!(context.getBytes("utf-8").length > length)) {
                    return context;
                }
                int tempLength = 0;
                char[] tempChar = context.toCharArray();
                for (int i = 0; i < tempChar.length; i++) {
                    String s1 = String.valueOf(tempChar[i]);
                    if (s1.toCharArray()[0] >= '\u0000'
                            && s1.toCharArray()[0] <= '\u007F') { // 英文以及字符
                        tempLength++;
                    } else if (s1.toCharArray()[0] >= '\u0080'
                            && s1.toCharArray()[0] <= '\u07FF') {
                        tempLength += 2;
                    } else if (s1.toCharArray()[0] >= '\u0800'
                            && s1.toCharArray()[0] <= '\uFFFF') { // 中文
                        tempLength += 3;
                    }
                    if (tempLength <= length) {
                        continue;
                    }
                    return String.valueOf(context.toCharArray(), 0, i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return context;
    }

    @Override
    public void isShowingCursor(boolean isShowing) {
        Timber.i("JiActivity isShowingCursor:" + isShowing + " "+ isCompatibilityMode + " "+ isTouchMode);
        isShowCursor = isShowing;
        if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
            return;
        }

        if (!isShowCursor || isCompatibilityMode) {
            isCursorTask = true;
            if (!isCursorTaskRuning) {
                isCursorTaskRuning = true;
                new Thread(CursorTask).start();// 开始自动隐藏鼠标任务

            }
        } else {
            isCursorTask = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.i("JiActivity ShowingCursor isRequestPointCap:" + isRequestPointCap);
                    if ((isRequestPointCap || JiLibApplication.isRoot) && JiLibApplication.APP_MODE == 0) {
                        iv_cursor.setImageBitmap(mCursorImage);
                        Timber.i("isShowingCursor iv_cursor VISIBLE");
                        iv_cursor.setVisibility(View.VISIBLE);
                    } else {
                        setPoint(mCursorImage, hotx, hoty);
                    }
                }
            });
        }
    }

    @Override
    public void onCursorImage(int cursorId, int cursorSize, final int hotx, final int hoty, final Bitmap bitmap) {
        Timber.d("JiActivity onCursorImage:" + cursorId);
        if (mInputMode == 1) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
                    return;
                }
                setCursorImage(bitmap, hotx, hoty);
            }
        });
    }

    public void setCursorImage(Bitmap mCursorImage, int hotx, int hoty) {
        this.hotx = hotx;
        this.hoty = hoty;
        this.mCursorImage = mCursorImage;
        iv_cursor.setImageBitmap(mCursorImage, hotx, hoty);
        setPoint(this.mCursorImage, hotx, hoty);
    }

    public void setConnectTimeOut() {
        jiSeekBarView.setContentError();
        jiSeekBarView.clearProgress();
        mUIHelper.onConnectTimeOut();
    }

    private long prevTime;
    /**
     * 移动端是没有硬件鼠标的隐藏鼠标任务
     * 隐藏鼠标标志 就是长时间不动就会隐藏 movedown
     */
    Runnable CursorTask;

    private final Runnable mFirstConnectCountRunnable;

    private volatile boolean isGameSvcConnected;

    private Handler mHandler;

    public static  JiActivityUIHelper mUIHelper;

    public static float mSurfaceScale = 1f;
    public static float mSurfaceTranslationX;
    public static float mSurfaceTranslationY;
    static public int mAspectRatioMode = 1;
    public static int mJiActivityWidth;
    public static int mJiActivityHeight;


    boolean isOpenScale;


    private boolean mDirectPinchActive;
    private boolean mDirectPinchZoomed;

    private void tryReconcileMissedGameSvcConnectSuccess(String whereThis){
        if (!JConnectManager.isReConnect2JiActivity){
            return;
        }
        if (isGameSvcConnected){
            return;
        }
        if (!JPersenter.isGameSvcConnected) {
            return;
        }
        Timber.i("tryReconcileMissedGameSvcConnectSuccess %s \u8865\u8dd1\u4e22\u5931\u7684\u8fde\u63a5\u6210\u529f\u4e1a\u52a1",whereThis);
        onGameSvcConnectSuccess(0);
    }

    private long deadAirWatchdogDelay() {
        if (mBgStopAt > 0L) {
            // SystemClock.elapsedRealtime is monotonic and keeps counting while the device sleeps.
            // 后台停留两分钟以上时缩短等待时间
            long bgStoppedMs = SystemClock.elapsedRealtime() - mBgStopAt;
            if (bgStoppedMs >= 120000L) {
                return 1500L;
            }
        }
        return 6000L;
    }

}
