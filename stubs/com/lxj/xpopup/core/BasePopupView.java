// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView), which no registry serves: a popup that
// inflates the subclass's layout (getImplLayoutId) over the activity, in a full-window transparent
// Dialog or, with popupInfo.isViewMode, straight into the activity's decor view; it runs the
// onCreate/onShow/onDismiss hooks and the popupInfo.xPopupCallback events, dims the activity, and
// closes on the back key or an outside tap as popupInfo allows.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    private static final String TAG = "BasePopupView";
    /** Length of the enter and exit animations, in ms. */
    protected static final int ANIMATION_DURATION = 250;
    private static final int SHADOW_COLOR = 0x80000000;

    private static final int STATUS_DISMISSED = 0;
    private static final int STATUS_SHOWING = 1;
    private static final int STATUS_SHOWN = 2;
    private static final int STATUS_DISMISSING = 3;

    /** Options of this popup; XPopup.Builder.asCustom replaces it with the builder's. */
    public PopupInfo popupInfo = new PopupInfo();
    /** The window the popup is shown in; null before the first show and in view mode. */
    public Dialog dialog;
    /** What sits in this view: the inflated layout, or a frame around it (bubble popups). */
    protected View popupContentView;

    private View implView;
    private int status = STATUS_DISMISSED;
    private int maxWidthPx;
    private int maxHeightPx;
    private int baseLeftMargin, baseTopMargin, baseRightMargin, baseBottomMargin;
    private Activity dialogActivity;
    private LifecycleOwner watchedOwner;
    private LifecycleEventObserver lifecycleObserver;
    private float downX, downY;
    private int lastImeHeight;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // The popup covers the whole window; VHAdapter and others read these as FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Layout of the popup's content. */
    protected abstract int getImplLayoutId();

    /** Called once, after the layout has been inflated and before the first show. */
    protected void onCreate() {
        // Hook: the subclass binds its views here.
    }

    /** Called each time the popup is fully shown (enter animation ended). */
    protected void onShow() {
        // Hook for subclasses.
    }

    /** Called each time the popup has left the screen. */
    protected void onDismiss() {
        // Hook for subclasses.
    }

    /** Largest content width in px, 0 for none. */
    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    /** Largest content height in px, 0 for none. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Where the content sits in the popup (FrameLayout gravity). */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Inflates getImplLayoutId() with this view as parent, so its layout_* attributes apply. */
    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** The view added to the popup for the inflated layout; subclasses may frame it. */
    protected View wrapImplView(View implView) {
        return implView;
    }

    /** The inflated layout, or null before the first show. */
    public View getPopupImplView() {
        return implView;
    }

    /** True from show() until dismiss() starts. */
    public boolean isShow() {
        return status == STATUS_SHOWING || status == STATUS_SHOWN;
    }

    /**
     * Puts the popup on screen over its activity; inflates and runs onCreate on the first call.
     * Does nothing for a finishing activity. A popup whose window was lost is attached again.
     */
    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            Log.w(TAG, "show: no activity behind " + getContext());
            return this;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        if (isShow() && isOnScreen()) {
            return this;
        }
        if (status == STATUS_DISMISSING && isOnScreen()) {
            // Shown again while leaving: turn back without detaching.
            cancelAnimations();
            status = STATUS_SHOWING;
            doShowAnimation(this::onShowAnimationEnd);
            return this;
        }
        if (implView == null) {
            implView = createImplView();
            popupContentView = wrapImplView(implView);
            if (popupContentView.getLayoutParams() == null) {
                popupContentView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupContentView.getLayoutParams();
            baseLeftMargin = lp.leftMargin;
            baseTopMargin = lp.topMargin;
            baseRightMargin = lp.rightMargin;
            baseBottomMargin = lp.bottomMargin;
            addView(popupContentView);
            onCreate();
            XPopupCallback cb = popupInfo.xPopupCallback;
            if (cb != null) {
                cb.onCreated(this);
            }
        }
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) {
            cb.beforeShow(this);
        }
        prepareContent();
        status = STATUS_SHOWING;
        attachToHost(activity);
        watchLifecycle(activity);
        startShowAnimationWhenLaidOut();
        return this;
    }

    /** Takes the popup off screen with its exit animation, then calls onDismiss and the callback. */
    public void dismiss() {
        if (status == STATUS_DISMISSED || status == STATUS_DISMISSING) {
            return;
        }
        status = STATUS_DISMISSING;
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) {
            cb.beforeDismiss(this);
        }
        hideSoftInput();
        cancelAnimations();
        if (!isOnScreen()) {
            finishDismiss();
            return;
        }
        doDismissAnimation(this::finishDismiss);
    }

    /** Enter animation: fades the popup (shadow and content) in. Subclasses add their motion. */
    protected void doShowAnimation(Runnable endAction) {
        animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(endAction).start();
    }

    /** Exit animation: fades the popup out. */
    protected void doDismissAnimation(Runnable endAction) {
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(endAction).start();
    }

    /** Stops the running enter/exit animations without their end actions. */
    protected void cancelAnimations() {
        animate().cancel();
        if (popupContentView != null) {
            popupContentView.animate().cancel();
        }
    }

    /** The anchor's bounds in this view's coordinates, or null without an anchor. */
    protected android.graphics.Rect getAnchorRectInPopup() {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return null;
        }
        int[] a = new int[2];
        int[] p = new int[2];
        anchor.getLocationOnScreen(a);
        getLocationOnScreen(p);
        int left = a[0] - p[0];
        int top = a[1] - p[1];
        return new android.graphics.Rect(left, top, left + anchor.getWidth(), top + anchor.getHeight());
    }

    /** Width of the window the popup covers, in px. */
    protected int getHostWidth() {
        Activity activity = findActivity(getContext());
        if (activity != null && activity.getWindow() != null) {
            int w = activity.getWindow().getDecorView().getWidth();
            if (w > 0) {
                return w;
            }
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private void prepareContent() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupContentView.getLayoutParams();
        int gravity = getPopupGravity();
        lp.gravity = gravity;
        if (popupInfo.popupWidth > 0) {
            lp.width = popupInfo.popupWidth;
        }
        // Offsets move the content from where its gravity puts it.
        lp.leftMargin = baseLeftMargin;
        lp.rightMargin = baseRightMargin;
        lp.topMargin = baseTopMargin;
        lp.bottomMargin = baseBottomMargin;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.END) {
            lp.rightMargin -= popupInfo.offsetX;
        } else {
            lp.leftMargin += popupInfo.offsetX;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            lp.bottomMargin -= popupInfo.offsetY;
        } else {
            lp.topMargin += popupInfo.offsetY;
        }
        popupContentView.setLayoutParams(lp);
        maxWidthPx = getMaxWidth();
        maxHeightPx = getMaxHeight();
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = popupContentView;
        if (content == null || content.getVisibility() == GONE) {
            return;
        }
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        // An explicit popupWidth is kept as asked; the width bound applies to the layout's own width.
        boolean tooWide = popupInfo.popupWidth <= 0 && maxWidthPx > 0 && w > maxWidthPx;
        boolean tooHigh = maxHeightPx > 0 && h > maxHeightPx;
        if (!tooWide && !tooHigh) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        int availH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
        int capH = maxHeightPx > 0 ? Math.min(maxHeightPx, Math.max(availH, 0)) : Math.max(availH, 0);
        int ws = MeasureSpec.makeMeasureSpec(tooWide ? maxWidthPx : w, MeasureSpec.EXACTLY);
        int hs;
        if (lp.height >= 0) {
            hs = MeasureSpec.makeMeasureSpec(Math.min(lp.height, capH), MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            hs = MeasureSpec.makeMeasureSpec(capH, MeasureSpec.EXACTLY);
        } else {
            hs = MeasureSpec.makeMeasureSpec(capH, MeasureSpec.AT_MOST);
        }
        content.measure(ws, hs);
    }

    private boolean isOnScreen() {
        if (popupInfo.isViewMode) {
            return getParent() != null && isAttachedToWindow();
        }
        return dialog != null && dialog.isShowing();
    }

    private void attachToHost(Activity activity) {
        if (popupInfo.isViewMode) {
            if (dialog != null) {
                releaseDialog();
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            if (getParent() != decor) {
                detachFromParent();
                decor.addView(this, getLayoutParams());
            }
            if (popupInfo.isRequestFocus) {
                setFocusableInTouchMode(true);
                requestFocus();
            }
            return;
        }
        if (dialog == null || dialogActivity != activity) {
            releaseDialog();
            dialog = createDialog(activity);
            dialogActivity = activity;
        }
        applyWindowFlags(activity, dialog.getWindow());
        dialog.show();
    }

    private Dialog createDialog(Activity activity) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        detachFromParent();
        d.setContentView(this, getLayoutParams());
        // Back and outside taps are handled here, by popupInfo's rules.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.setOnKeyListener((di, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && handleBackKey(event));
        Window w = d.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setWindowAnimations(0);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return d;
    }

    /** Keeps the popup window in step with the activity (full screen, cutout) and popupInfo. */
    private void applyWindowFlags(Activity activity, Window w) {
        Window aw = activity.getWindow();
        if ((aw.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (popupInfo.hasNavigationBar) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            w.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        if (popupInfo.isRequestFocus) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.layoutInDisplayCutoutMode = aw.getAttributes().layoutInDisplayCutoutMode;
            w.setAttributes(attrs);
        }
        w.getDecorView().setSystemUiVisibility(aw.getDecorView().getSystemUiVisibility());
    }

    private void watchLifecycle(Activity activity) {
        if (!(activity instanceof LifecycleOwner) || watchedOwner == activity) {
            return;
        }
        stopWatchingLifecycle();
        watchedOwner = (LifecycleOwner) activity;
        lifecycleObserver = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The activity is going: leave at once, without animation, so no window leaks.
                stopWatchingLifecycle();
                if (status != STATUS_DISMISSED) {
                    cancelAnimations();
                    status = STATUS_DISMISSING;
                    finishDismiss();
                }
                releaseDialog();
            }
        };
        watchedOwner.getLifecycle().addObserver(lifecycleObserver);
    }

    private void stopWatchingLifecycle() {
        if (watchedOwner != null && lifecycleObserver != null) {
            watchedOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        watchedOwner = null;
        lifecycleObserver = null;
    }

    private void startShowAnimationWhenLaidOut() {
        cancelAnimations();
        setAlpha(0f);
        // Positions and sizes are known only after layout; start the animation just before drawing.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if (status == STATUS_SHOWING) {
                    doShowAnimation(BasePopupView.this::onShowAnimationEnd);
                }
                return true;
            }
        });
        invalidate();
    }

    private void onShowAnimationEnd() {
        if (status != STATUS_SHOWING) {
            return;
        }
        status = STATUS_SHOWN;
        focusInput();
        onShow();
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) {
            cb.onShow(this);
        }
    }

    private void finishDismiss() {
        if (status != STATUS_DISMISSING) {
            return;
        }
        detachFromHost();
        status = STATUS_DISMISSED;
        onDismiss();
        XPopupCallback cb = popupInfo.xPopupCallback;
        if (cb != null) {
            cb.onDismiss(this);
        }
        if (popupInfo.isDestroyOnDismiss) {
            stopWatchingLifecycle();
            releaseDialog();
        }
    }

    private void detachFromHost() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
                Log.w(TAG, "dismiss: window gone", e);
            }
        }
        if (popupInfo.isViewMode) {
            clearFocus();
            detachFromParent();
        }
    }

    private void releaseDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "release: window gone", e);
                }
            }
            detachFromParent();
            dialog = null;
            dialogActivity = null;
        }
    }

    private void detachFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void focusInput() {
        if (!popupInfo.isRequestFocus || !(popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput)) {
            return;
        }
        EditText editText = findEditText(popupContentView);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.getVisibility() == VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void hideSoftInput() {
        View focused = findFocus();
        if (focused == null || getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Back key: the callback may consume it, otherwise isDismissOnBackPressed decides. */
    private boolean handleBackKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && isShow()) {
            XPopupCallback cb = popupInfo.xPopupCallback;
            boolean consumed = cb != null && cb.onBackPressed(this);
            if (!consumed && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (popupInfo.isViewMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            return handleBackKey(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /** True when (x, y), in this view's coordinates, falls on the content. */
    protected boolean isInContent(float x, float y) {
        View c = popupContentView;
        if (c == null) {
            return false;
        }
        float left = c.getX();
        float top = c.getY();
        return x >= left && x < left + c.getWidth() && y >= top && y < top + c.getHeight();
    }

    /** A tap that no child took: outside the content it is reported and may close the popup. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (isShow() && dx * dx + dy * dy <= slop * slop && !isInContent(event.getX(), event.getY())) {
                    XPopupCallback cb = popupInfo.xPopupCallback;
                    if (cb != null) {
                        cb.onClickOutside(this);
                    }
                    if (popupInfo.isDismissOnTouchOutside) {
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
        // Touches never fall through to the activity behind.
        return true;
    }

    /** Reports soft keyboard height changes (Android 11+, where the IME inset is known). */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 30 && isShow()) {
            int ime = insets.getInsets(WindowInsets.Type.ime()).bottom;
            if (ime != lastImeHeight) {
                lastImeHeight = ime;
                XPopupCallback cb = popupInfo.xPopupCallback;
                if (cb != null) {
                    cb.onKeyBoardStateChanged(this, ime);
                }
            }
        }
        return super.onApplyWindowInsets(insets);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
