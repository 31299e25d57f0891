package cn.soltenex.android.ji;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.TextView;
import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.LandscapeActivity;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.im.tool.kit.view.ToolbarView;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.ji.core.manager.JArchiveManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.root.EvdevCaptureProvider;
import cn.soltenex.android.ji.view.ArchivesView;
import cn.soltenex.android.presenter.CloudPresenter;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.views.JKeyBoardView;
import cn.soltenex.android.views.JiSeekBarView;
import cn.soltenex.android.views.MouseView;
import cn.soltenex.android.views.QuickKeyView;
import cn.soltenex.android.views.destureviewbinder.GestureViewBinder3;
import cn.soltenex.android.views.keyboard.ComputerKeypadView;
import java.util.HashMap;

import me.jessyan.autosize.internal.CustomAdapt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class JiActivity extends JiBaseActivity implements View.OnClickListener, EvdevCaptureProvider.EvdevListener, JPersenter.JCursorListener, JKeyBoardView.JKeyListener, JTVBox.JTVBoxEvdevListener, JPersenter.JiActivityListener, JiContract.IJiActivityView, CustomAdapt, JiContract.ICloudView, LandscapeActivity {
    public static int mCurrentScreenMode = 768;
    public static int mCurrentScreenWidth = 1366;
    public boolean isHideAnalogKey;
    private GestureViewBinder3 bind;
    public View v_reconnect;
    public View ll_connecting;
    public JiActivityPresenter mJiActivityPresenter;
    public JiSeekBarView jiSeekBarView;
    public QuickKeyView quick_key;
    public View layout_im_tool;
    public View fl_vkey;
    public View ll_vkey_show_btn;
    public ComputerKeypadView mComputerKeypadView;
    public String mGameVKeyJson;
    public MouseView iv_cursor;
    public ToolbarView im_toolbar_view;
    public View layout_loading;
    public boolean isUserOut;
    Archive loadArchive;
    private CloudPresenter mCloudPresenter;
    private TextView common_loading_msg;
    private View rl_cursor;
    private View ll_panHint;
    private Handler mHandler;

    DialogUtil.CenterDialog mQuestionPopupView;

    // ================= 自动输入模式相关字段 =================

    /**
     * 自动输入模式开关
     */
    private boolean mAutoTypeInMode = false;
    /**
     * 上一次发送给云端的完整文本快照（含预览态）
     */
    private String mAutoLastSent = "";
    /**
     * 当前文本框对应的远程屏幕范围
     */
    private int[] mAutoFocusRect = null;

    private ArchivesView archivesView;
    /**
     * 自动输入框，接收输入法文字
     */
    private EditText et_autoTypeIn;

    /**
     * 放大镜辅助
     */
    private JiTextInputZoomHelper mZoomHelper = null;
    private boolean mPickPending = false;
    /**
     * true=自动输入软键盘会话；
     * false=手动输入（HID物理键盘）。
     */
    private boolean mSoftKbSession = false;
    /**
     * 缩小态标志：true=遥控键盘已临时隐藏，放大时重新显示。
     */
    private boolean mSoftKbTempHidden = false;
    /**
     * true=手动输入开启的会话。
     */
    private boolean mManualSession = false;
    /**
     * HID 兼容开关：手动输入会话中为 true 时按盲打方式发送文本。
     */
    private boolean mHidCompat = false;

    /**
     * 自动输入会话期间每 250ms 对齐提示框与 dock，会话结束或界面关闭后停止。
     */
    private final Runnable mSessionAlignPoll = new Runnable() {
        @Override
        public void run() {
            // The poll stops on its own once the session ends or the activity finishes.
            // endAutoTypeIn also removes it.
            if (!mAutoTypeInMode || isFinishing()) return;
            alignPanHint();
            alignDock();
            // Repost every 250 ms while the session lasts.
            mHandler.postDelayed(this, 250);
        }
    };

    private void pickTargetAndZoom(float sx, float sy) {
        if (!mAutoTypeInMode || mZoomHelper == null) return;
        // A non-positive screen size falls back to 1366x768, so the clamps below always have a
        // valid range.
        int w = mCurrentScreenWidth > 0 ? mCurrentScreenWidth : 1366;
        int h = mCurrentScreenMode > 0 ? mCurrentScreenMode : 768;
        int[] r = mZoomHelper.screenToRemote(sx, sy, w, h);
        if (r == null) { Timber.i("pickTargetAndZoom map failed"); return; }
        int x = r[0], y = r[1];
        // Clamp the mapped point into 0..w-1 and 0..h-1 before sending it as a remote click.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= w) x = w - 1;
        if (y >= h) y = h - 1;
        // Move, press, then release at the same point gives the remote a single left click at the
        // target.
        JiLibApplication.mJPresenter.mMouseMoved((int) x, (int) y, 0, 0, 0);
        JiLibApplication.mJPresenter.mMousePressed((int) x, (int) y, 0, 0);
        JiLibApplication.mJPresenter.mMouseReleased((int) x, (int) y, 0, 0);
        // The focus box is at most 560 wide and 28 high, centred on the click and pushed back
        // inside the screen. Example: x=1300 on a 1366-wide screen gives l=1020, then
        // 1020+560>1366 sets l=806.
        int boxW = Math.min(560, w); int boxH = 28;
        int l = (int) x - boxW / 2, t = (int) y - boxH / 2;
        if (l < 0) l = 0; if (t < 0) t = 0;
        if (l + boxW > w) l = w - boxW;
        if (t + boxH > h) t = h - boxH;
        // Layout is {left, top, width, height, click x, height}.
        mAutoFocusRect = new int[]{l, t, boxW, boxH, (int) x, boxH};
        // Picking a target always returns to the enlarged state, so any reduced state ends and a
        // temporarily hidden keypad is shown again.
        mZoomHelper.setReduced(false);
        applyAutoZoom(false);
        if (mComputerKeypadView != null) {
            mComputerKeypadView.setZoomBtnText("还原");
            if (mSoftKbTempHidden) {
                mSoftKbTempHidden = false;   // 放大即取消缩小态
                mComputerKeypadView.setVisibility(View.VISIBLE);
            }
        }
        Timber.i("pickTargetAndZoom remote:" + (int) x + "," + (int) y);
    }

    /**
     * 点击选定的远程目标后开启输入会话。
     * softKbMode=true 为软键盘自动输入；false 为手动输入。
     */
    private void pickTargetAndBegin(float sx, float sy, boolean softKbMode) {
        // Ignore the pick while a session is running, so a second tap cannot start a nested
        // session.
        if (mAutoTypeInMode) return;  // 已在会话中
        int w = mCurrentScreenWidth > 0 ? mCurrentScreenWidth : 1366;
        int h = mCurrentScreenMode > 0 ? mCurrentScreenMode : 768;
        // Without a zoom helper, no mapping is possible and no session starts.
        int[] r = (mZoomHelper != null) ? mZoomHelper.screenToRemote(sx, sy, w, h) : null;
        if (r == null) { Timber.i("pickTargetAndBegin map failed"); return; }
        int x = r[0], y = r[1];
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= w) x = w - 1;
        if (y >= h) y = h - 1;
        JiLibApplication.mJPresenter.mMouseMoved((int) x, (int) y, 0, 0, 0);
        JiLibApplication.mJPresenter.mMousePressed((int) x, (int) y, 0, 0);
        JiLibApplication.mJPresenter.mMouseReleased((int) x, (int) y, 0, 0);
        int boxW = Math.min(560, w);
        int boxH = 28;
        int l = (int) x - boxW / 2;
        int t = (int) y - boxH / 2;
        if (l < 0) l = 0;
        if (t < 0) t = 0;
        if (l + boxW > w) l = w - boxW;
        if (t + boxH > h) t = h - boxH;
        mAutoFocusRect = new int[]{l, t, boxW, boxH, (int) x, boxH};
        Timber.i("pickTargetAndBegin remote:" + (int) x + "," + (int) y + " softKb:" + softKbMode);
        beginAutoTypeIn(softKbMode);
        // mManualSession is set after beginAutoTypeIn, and the session buttons are then refreshed
        // to match.
        if (!softKbMode) { mManualSession = true; updateSessionBtnsVisibility(); }  // 手动输入会话
    }

    private void endAutoTypeIn(boolean confirm) {
        if (!mAutoTypeInMode) return;
        // The log records the direct caller, index 1 of the stack trace, to show which path ended
        // the session.
        Timber.i("endAutoTypeIn caller=" + new Throwable().getStackTrace()[1]);
        // Capture the session kind before it is reset below, because the zoom button restore
        // depends on it.
        boolean isSoftKb = mSoftKbSession;
        // Flush before the mode flag is cleared: a commit from finishComposingText can still reach
        // streamAutoText only while mAutoTypeInMode is true.
        flushPendingComposition();
        mAutoTypeInMode = false;
        mSoftKbSession = false;
        mSoftKbTempHidden = false;   // 会话结束重置
        mAutoFocusRect = null;
        mAutoLastSent = "";
        et_autoTypeIn.setText("");
        et_autoTypeIn.clearFocus();
        if (isSoftKb) {
            // 自动输入会话收尾：恢复放大镜按钮
            if (mComputerKeypadView != null) { mComputerKeypadView.setZoomBtnVisible(true); mComputerKeypadView.setZoomBtnText("放大镜"); }
        }
        
        if (mComputerKeypadView != null) {
            mComputerKeypadView.setOutsideTapToHideEnabled(true);
            if (mComputerKeypadView.getVisibility() == View.VISIBLE) mComputerKeypadView.hideKeyboard();
        }
        InputMethodManager imm2 = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm2 != null) imm2.hideSoftInputFromWindow(et_autoTypeIn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        hideBottomUIMenu();
        if (confirm) {
            JiLibApplication.mJPresenter.requestTextInputCtrl(2);
        }
        if (bind != null) {
            bind.setFreeMode(false);  // 关闭拖动，恢复普通模式
        }
        mZoomHelper.onSessionEnd();
        mManualSession = false; mPickPending = false;
        stopDockAlign(); mHandler.removeCallbacks(mSessionAlignPoll);
        if (ll_panHint != null && ll_panHint.getVisibility() == View.VISIBLE) hidePanHint();
        restoreQuickKeyIfHiddenByInput();
        restoreVKeyIfHiddenByImeSession();
        updateSessionBtnsVisibility();
        updateQuickKeyImeState();
        Timber.i("endAutoTypeIn notify:" + confirm);
    }

    /**
     * 计算与上次发送文本的差量（删除数 + 新增文字）并发往远端。
     */
    private void streamAutoText(Editable s) {
        if (!mAutoTypeInMode || s == null) return;
        // 先取已确认文本，排除输入法预览(composing)区间
        String full = committedTextOnly(s);
        String comp = composingTextOnly(s);
        // Composing text is appended only when shouldForwardComposing allows it, so an ASCII
        // preview reaches the remote live while a pinyin preview stays local until it is
        // committed.
        if (shouldForwardComposing(comp)) full += comp; // ASCII 预览追加；中文输入法跳过
        String last = mAutoLastSent == null ? "" : mAutoLastSent;
        // No change since the last send, for example from a span-only edit, so nothing goes out.
        if (full.equals(last)) return;

        // Compute the edit as a common-prefix diff: count the matching leading chars, delete the
        // rest of last, insert the rest of full. Example: last "hello", full "help!" gives i=3,
        // delAdopt=2, insStr "p!".
        int common = Math.min(last.length(), full.length());
        int i = 0;
        while (i < common && last.charAt(i) == full.charAt(i)) i++;
        int delAdopt = last.length() - i;
        String insStr = full.substring(i);
        if (delAdopt > 0 || !insStr.isEmpty()) {
            // 手动输入且 HID 兼容时按盲打方式发送
            boolean blindType = mManualSession && mHidCompat;
            JiLibApplication.mJPresenter.inputTextStream(insStr, delAdopt, blindType);
            // Update the snapshot only after a send, so the next diff is taken against exactly
            // what the remote side received.
            mAutoLastSent = full;
        }
    }

    /** 仅已确认文本（排除带 SPAN_COMPOSING 的输入法预览区间）。 */
    private String committedTextOnly(Editable s) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        stripComposingFrom(ssb);
        return ssb.toString();
    }

    /** 输入法预览区文字。 */
    private String composingTextOnly(Editable s) {
        // Take the union of all non-empty SPAN_COMPOSING ranges. With no such span, start stays
        // above end and the result is "".
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Object span : s.getSpans(0, s.length(), Object.class)) {
            if ((s.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0) continue;
            int a = s.getSpanStart(span), b = s.getSpanEnd(span);
            if (b > a) { if (a < start) start = a; if (b > end) end = b; }
        }
        return (end <= start) ? "" : s.subSequence(start, end).toString();
    }

    /** 从 buf 删除 SPAN_COMPOSING 区间（每删一段重新扫描，遇到空区间即停止）。 */
    private void stripComposingFrom(Editable buf) {
        boolean found = true;
        while (found) {
            found = false;
            for (Object span : buf.getSpans(0, buf.length(), Object.class)) {
                if ((buf.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0) continue;
                int a = buf.getSpanStart(span), b = buf.getSpanEnd(span);
                if (b > a) { buf.delete(a, b); found = true; }
                break;
            }
        }
    }

    /** 预览文字全为可打印 ASCII 且当前输入法不是中文时才转发。 */
    private boolean shouldForwardComposing(String comp) {
        if (comp == null || comp.isEmpty()) return false;
        // Any char outside 0x20..0x7E, including control chars and all CJK, blocks forwarding.
        for (int k = 0; k < comp.length(); k++) { char c = comp.charAt(k); if (c < 0x20 || c > 0x7E) return false; }
        InputMethodManager im = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (im != null) { InputMethodSubtype sub = im.getCurrentInputMethodSubtype();
            // A subtype locale containing "zh" means a Chinese IME, whose preview letters are not
            // final text, so they are kept back.
            if (sub != null) { String loc = sub.getLocale(); if (loc != null && loc.toLowerCase().contains("zh")) return false; } }
        return true;
    }

    /**
     * On session end, an ASCII preview is committed into the text, while any other preview is
     * dropped, so a half-typed pinyin never reaches the remote. Errors are only logged so the
     * teardown can go on.
     */
    private void flushPendingComposition() {
        try {
            Editable buf = et_autoTypeIn.getText();
            if (composingTextOnly(buf).isEmpty()) return;
            if (shouldForwardComposing(composingTextOnly(buf))) new BaseInputConnection(et_autoTypeIn, true).finishComposingText();
            else stripComposingFrom(buf);
        } catch (Exception e) { Timber.i("flushPendingComposition ex: " + e.getMessage()); }
    }

    /**
     * Press the keys in order and release them in reverse, so modifiers such as Ctrl stay held
     * around the final key.
     */
    private void sendKeyCombo(int... keys) {
        for (int key : keys) {
            JiLibApplication.mJPresenter.mKeyPressed(key);
        }

        for (int i = keys.length - 1; i >= 0; i--) {
            JiLibApplication.mJPresenter.mKeyReleased(keys[i]);
        }
    }

    public void showAnalogKey(boolean isShow) {
        // Clicking the hide button of the on-screen keyboard first means it never overlaps the key
        // layer.
        mComputerKeypadView.iv_btn_hide.performClick();
        if (!isShow) {
            isHideAnalogKey = true;
            ll_vkey_show_btn.setVisibility(View.VISIBLE);
        } else {
            isHideAnalogKey = false;
            ll_vkey_show_btn.setVisibility(View.GONE);

        }

        // With a server JSON layout, showing the layer reloads it from mGameVKeyJson. Without one,
        // the layer is reused if it already has children, and otherwise the key community picker
        // opens.
        if (mGameVKeyJson != null && !mGameVKeyJson.isEmpty()) {
            Timber.i("TOOLBAR_KEY 1");
            if (fl_vkey.getVisibility() != View.VISIBLE) {
                if (isShow) {
                    fl_vkey.setVisibility(View.VISIBLE);
                    quick_key.setVisibility(View.GONE);
                    mVKeyHelper.doOnServerVKeyHotSuccess(mGameVKeyJson, 1);
                } else {
                    toastMsg("按键社区已经被隐藏！");
                }
            } else if (!isShow) {
                isInVKeyMode = false;
                fl_vkey.setVisibility(View.GONE);
            } else {
                toastMsg("按键社区已经在使用！");
            }
        } else {
            Timber.i("TOOLBAR_KEY 2");
            if (mVKeyHelper != null && mVKeyHelper.fl_vkey_container != null && mVKeyHelper.fl_vkey_container.getChildCount() > 0) {
                if (fl_vkey.getVisibility() != View.VISIBLE) {
                    if (isShow) {
                        fl_vkey.setVisibility(View.VISIBLE);
                        isInVKeyMode = true;
                        quick_key.setVisibility(View.GONE);
                        layout_im_tool.setVisibility(View.GONE);
                    } else {
                        toastMsg("按键社区已经被隐藏！");
                    }
                } else if (!isShow) {
                    isInVKeyMode = false;
                    fl_vkey.setVisibility(View.GONE);
                } else {
                    toastMsg("按键社区已经在使用！");
                }
            } else {
                im_toolbar_view.setVisibility(View.GONE);
                layout_im_tool.setVisibility(View.GONE);
                quick_key.setVisibility(View.GONE);
                fl_vkey.setVisibility(View.VISIBLE);
                iv_cursor.clearCursor();
                if (mVKeyHelper != null) {
                    mVKeyHelper.showVKeyCommunity();
                }
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Capture is re-requested on every focus change while APP_MODE is 0, because focus loss
        // releases pointer capture.
        if (JiLibApplication.APP_MODE == 0) {
            capturePoint();
        }
    }

    /**
     * 捕获鼠标事件
     */
    public void capturePoint() {
        // Pointer capture exists from API 26. Root mode reads input through evdev, so it skips
        // capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !JiLibApplication.isRoot) {
            // The one-second delay gives the window time to settle its focus before capture is
            // requested, because a capture request without window focus does not take effect.
            rl_cursor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.i("capturePoint # %s", rl_cursor.hasPointerCapture());
                    rl_cursor.requestPointerCapture();
                }
            }, 1000);
        }
    }

    /**
     * isUserOut is set before the disconnect, so teardown can treat the exit as user-initiated.
     */
    void cancelConnect() {
        isUserOut = true;
        showProgress("正在退出");
        JiLibApplication.mJPresenter.sendCmdGameSvcConnectCanceled();
        JiLibApplication.mJPresenter.requestManualBreak();
        setResult(1);
        finish();
    }

    private void initArchive() {
        archivesView = findViewById(R.id.archivesView);
        archivesView.setCallBack(new ArchivesView.CallBack() {
            @Override
            public void onSelect(Archive archive) {

            }

            @Override
            public void onLoad(Archive archive) {
                // Keep a clone, so that later changes made through the view's object do not alter
                // the archive being loaded.
                loadArchive = (Archive) archive.clone();
                mJiActivityPresenter.getUserCloudFileDownUrl(archive.getFile_name(), archive);

            }

            @Override
            public void onDoProgress(Archive archive) {
                JiLibApplication.mJPresenter.getArchiveProgress(archive.getUser_cloud_id());
            }

            @Override
            public void onUpdate(String fileName, int account_id, String newFileName, int user_cloud_id) {
                mJiActivityPresenter.setCloudFileInfo(fileName, account_id, newFileName, user_cloud_id);
            }

            @Override
            public void onSave(String fileName, String dirSuffix) {
                showProgress("正在上传存档");
                JiLibApplication.mJArchiveManager.saveArchive(Config.getRepairOneKeyGame().getGameName(), fileName, dirSuffix);
            }
        });

    }

    @Override
    public void setGameArchiveInfoSuccess(int code, String msg) {
        Timber.i("setGameArchiveInfoSuccess # " + code + " " + msg);
        toastMsg(msg);
        if (code == 200) {

            archivesView.notifyUseUpdate();

        }
    }

    @Override
    public void getGameArchiveUrlSuccess(String url, HashMap hashMap) {
        if (url != null && !url.isEmpty()) {
            Archive archive = (Archive) hashMap.get("archive");
            archivesView.dismiss();
            JiLibApplication.mJArchiveManager.loadArchive(
                    Config.getRepairGameRequest(),
                    url,
                    archive.getUser_cloud_id(),
                    archive.getFile_id(),
                    archive.getFile_name()
            );
        } else {
            toastMsg("获取存档地址失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JArchiveManager.JArchiveResult jArchiveResult) {
        switch (jArchiveResult.event) {
            case EVENT_ARCHIVE_MOVE_SUCCESS:
                archivesView.onMoveSuccess((Byte) jArchiveResult.data.get("result"));
                break;
            case EVENT_ARCHIVE_LOAD:
                archivesView.onLoadResult((Byte) jArchiveResult.data.get("result"));
                break;
            case EVENT_ARCHIVE_SAVE_SUCCESS:
                dismissProgress();
                mJiActivityPresenter.getUserCloudFileList(Config.getRepairOneKeyGame().getGameName());
                break;
            case EVENT_ARCHIVE_SAVE_FAILED:
                dismissProgress();
                toastMsg("上传存档失败：" + jArchiveResult.data.get("msg"));

                break;
            case EVENT_SAVE_PROGRESS:
                // The result is cast with a primitive byte cast, so a null value throws here,
                // unlike the Byte casts above.
                archivesView.notifySavingUpdate(
                        (byte) jArchiveResult.data.get("result"),
                        (Integer) jArchiveResult.data.get("progress"),
                        (String) jArchiveResult.data.get("msg"),
                        (Integer) jArchiveResult.data.get("userCloudID")
                );
                break;
        }
    }

    private void getCloudQa() {

        // The question popup is requested only for hardware type 5 or free-trial billing, when the
        // user has not answered it yet, when mPlayState is not 1, and when no popup is open. The
        // 100 ms delay posts the request to a later pass of the message loop.
        boolean isGet = ((JConnectManager.mHct != null && JConnectManager.mHct.getHw_config_typeid() == 5) || JConnectManager.mUbt == JPersenter.UserBillingType.UBT_FREE_TRAIL)
                && !Config.getAnswerQuestion() && JConnectManager.mPlayState != 1
                && mQuestionPopupView == null;

        Timber.i("getCloudQa isGet # " + isGet);
        if (isGet) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloudPresenter.cloudQa();
                }
            }, 100);
        }
    }

    private void setResetComputerMsg() {
        boolean isResetComputer = Config.isResetComputer();
        if (isResetComputer) {
            common_loading_msg.setText(getString(R.string.computer_reset_loading));
        }

    }

    /**
     * 设置为重启等待的ui
     */
    private void keepRestartWaitingUI() {
        ll_connecting.setVisibility(View.VISIBLE);
        layout_loading.setVisibility(View.GONE);
        v_reconnect.setVisibility(View.GONE);
        if (jiSeekBarView != null) {
            jiSeekBarView.setVisibility(View.VISIBLE);
            jiSeekBarView.updateMsg();
        }
    }

}
