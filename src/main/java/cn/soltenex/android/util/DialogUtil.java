/*
 * Builds XPopup dialogs (center, bottom and full-screen) from a layout resource, fills their
 * views, and either shows them at once or holds them until their Activity is back on top. The
 * factory methods create a popup through XPopup.Builder and set its text, visibility and click
 * handlers through ICustomData; the "show" variants then pass it to showDialog. showDialog shows
 * the popup when isForeground says the Activity is the top activity; otherwise it adds the popup
 * to mSaveDialog and stamps it in mSaveDialogTime. A later showSavedDialog call replays queued
 * popups that are at most one minute old. ICustomDataImpl records every setter in a per-view-id
 * ViewInfo, so setters may run before the layout is inflated and are replayed in the popup's
 * onCreate.
 */
package cn.soltenex.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellerel.xframe.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * The pending-popup queues are instance fields, so showDialog, dismissDialog, showSavedDialog and
 * the remove methods only see each other's work when they are called on the same DialogUtil
 * instance.
 */
public class DialogUtil {

    /**
     * Queue age limit in elapsedRealtime milliseconds. For example, a popup queued at 10,000 and
     * replayed at 75,000 is 65,000 ms old, which is above 60,000, so showSavedDialog drops it
     * instead of showing it.
     */
    private static final long SAVED_DIALOG_MAX_AGE_MS = 60_000;

    // Activity 不在前台时暂存的待展示弹窗
    public HashMap<Activity,List<BasePopupView>> mSaveDialog = new HashMap<>();

    /**
     * Time at which each popup was queued, taken from SystemClock.elapsedRealtime. The entry is
     * removed when the popup is replayed, dismissed while queued, or cleared. At replay, a popup
     * with no entry here is treated as stale and skipped.
     */
    public HashMap<BasePopupView, Long> mSaveDialogTime = new HashMap<>();

    /**
     * 是否处于前台运行。
     */
    public static boolean isForeground(Activity context) {
        // Only the class name is compared, so any instance of the same Activity class that is on
        // top makes this return true, even if it is a different instance from the one passed in.
        return isForeground(context, context.getClass().getName());
    }

    /**
     * Returns true only when the top activity of the most recent running task has exactly this
     * class name. A null context, a null or empty name, or an empty task list all give false.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // A null or empty list falls through to false, so the caller treats the Activity as in the
        // background and queues its popup.
        if(taskList != null && taskList.size() > 0){
            if (className.equals(taskList.get(0).topActivity.getClassName())) { // 说明它已经启动了
                return true;
            }
        }

        return false;
    }


    /**
     * Builds a confirm dialog with a visible cancel button that closes itself on confirm, but does
     * not show it. The caller can still adjust it through iCustomData before calling show or
     * showDialog.
     */
    public CenterDialog createConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick) {

        return createConfirmDialog(activity, layout, title, conetnt, onclick, true);
    }

    /**
     * Same as above, with the cancel button shown or hidden by showCancel. The dialog is still
     * returned unshown.
     */
    public CenterDialog createConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick, boolean showCancel) {
        return makeConfirmDialog(activity, layout, title, conetnt, onclick, null, showCancel, true,false);
    }

    public CenterDialog createConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence content, View.OnClickListener onclick, boolean showCancel, boolean isAutoDismiss) {
        return makeConfirmDialog(activity, layout, title, content, onclick, null, showCancel, isAutoDismiss,false);
    }

    /**
     * Of the create variants, only this one takes a cancel listener. It runs after the dialog has
     * been dismissed.
     */
    public CenterDialog createConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence content, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean showCancel, boolean isAutoDismiss) {
        return makeConfirmDialog(activity, layout, title, content, confirmListener, cancelListener, showCancel, isAutoDismiss,false);
    }


    /**
     * The show variants pass the finished dialog through showDialog. The result may be null when
     * the Activity is finishing, or an unshown queued dialog when the Activity is in the
     * background.
     */
    public CenterDialog showConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick) {

        return showConfirmDialog(activity, layout, title, conetnt, onclick, true);
    }

    public CenterDialog showConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick, boolean showCancel) {
        return makeConfirmDialog(activity, layout, title, conetnt, onclick, null, showCancel, true,true);
    }

    public CenterDialog showConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick, boolean showCancel, boolean isAutoDismiss) {
        return makeConfirmDialog(activity, layout, title, conetnt, onclick, null, showCancel, isAutoDismiss,true);
    }

    /**
     * Shared builder for the confirm dialogs. Back press and outside taps are disabled, so only
     * the two buttons close it. A null title hides tv_title; an empty title is still shown.
     * Confirm runs its listener first and dismisses only when isAutoDismiss is set. Cancel always
     * dismisses first and then runs its listener. If the layout lacks one of the ids, the recorded
     * data for it is never applied.
     */
    public CenterDialog makeConfirmDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick, View.OnClickListener cancelListener, boolean showCancel, boolean isAutoDismiss,boolean isShow) {
        // The popup is not inflated yet at this point, so each iCustomData call below is stored in
        // a ViewInfo and applied when CenterDialog.onCreate runs.
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .isRequestFocus(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CenterDialog(activity, layout));


        if (title == null) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_title, View.GONE);
        } else {
            mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        }

        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            if (onclick != null) {
                onclick.onClick(v);
            }
            if (isAutoDismiss) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.setViewVisibility(R.id.tv_cancel, showCancel ? View.VISIBLE : View.GONE);
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, v -> {
            mPopupView.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        // With isShow set, the result of showDialog is returned as is, which may be null.
        if(isShow) {
            return (CenterDialog) showDialog(activity, mPopupView);
        }else {
            return (CenterDialog) mPopupView;
        }
    }

    /**
     * Despite its name, this shows the dialog right away through show(), skipping the foreground
     * check and the queue. Confirm dismisses and then runs the listener; cancel only dismisses.
     * The title is set even when null.
     */
    public CenterDialog createJiDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            mPopupView.dismiss();
            if (onclick != null) {
                onclick.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, v -> {
            mPopupView.dismiss();
        });
        return (CenterDialog) mPopupView.show();
    }

    /**
     * Same as the variant above, except that cancel also runs onclickCancel after dismissing.
     */
    public CenterDialog createJiDialog(Activity activity,int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick, View.OnClickListener onclickCancel) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            mPopupView.dismiss();
            if (onclick != null) {
                onclick.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, v -> {
            mPopupView.dismiss();
            if (onclickCancel != null) {
                onclickCancel.onClick(v);
            }
        });
        return (CenterDialog) mPopupView.show();
    }

    /**
     * Adds custom button labels. A null or empty title hides the title, and an empty label hides
     * its button. For example, confirm "OK" with cancel "" leaves only the confirm button. confirm
     * and cancel must not be null, because toString is called on both. The dialog is shown at once
     * without the queue.
     */
    public CenterDialog createJiDialog(Activity activity,int layout, CharSequence title, CharSequence conetnt, CharSequence confirm, CharSequence cancel, View.OnClickListener onclick, View.OnClickListener onclickCancel) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, confirm);
        mPopupView.iCustomData.setTextData(R.id.tv_cancel, cancel);
        if (title == null || title.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_title, View.GONE);
        } else {
            // VISIBLE is recorded as well as set, so onCreate reapplies it and it overrides the
            // visibility the layout declares for tv_title.
            mPopupView.iCustomData.setViewVisibility(R.id.tv_title,View.VISIBLE);
            mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        }
        if (confirm.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_confirm, View.GONE);
        }
        if (cancel.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        }
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            mPopupView.dismiss();
            if (onclick != null) {
                onclick.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, v -> {
            mPopupView.dismiss();
            if (onclickCancel != null) {
                onclickCancel.onClick(v);
            }
        });
        return (CenterDialog) mPopupView.show();
    }

    /**
     * Same as the eight-argument variant, except that cancelable decides both whether back press
     * dismisses and whether an outside tap dismisses.
     */
    public CenterDialog createJiDialog(Activity activity,int layout, CharSequence title, CharSequence conetnt, CharSequence confirm, CharSequence cancel, View.OnClickListener onclick, View.OnClickListener onclickCancel, boolean cancelable) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(cancelable)
                .dismissOnTouchOutside(cancelable)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, confirm);
        mPopupView.iCustomData.setTextData(R.id.tv_cancel, cancel);
        if (title == null || title.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_title, View.GONE);
        } else {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_title,View.VISIBLE);
            mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        }
        if (confirm.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_confirm, View.GONE);
        }
        if (cancel.toString().isEmpty()) {
            mPopupView.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        }
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            mPopupView.dismiss();
            if (onclick != null) {
                onclick.onClick(v);
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, v -> {
            mPopupView.dismiss();
            if (onclickCancel != null) {
                onclickCancel.onClick(v);
            }
        });
        return (CenterDialog) mPopupView.show();
    }

    /**
     * Tip dialogs have a single confirm button and may be closed by back press or an outside tap.
     * This overload has no listener, so confirm only dismisses.
     */
    public CenterDialog createTipDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt){

        return createTipDialog(activity, layout,title,conetnt,null);
    }

    /**
     * Confirm runs the listener first and then dismisses. The dialog is returned unshown.
     */
    public CenterDialog createTipDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            if (onclick != null) {
                onclick.onClick(v);
            }
            mPopupView.dismiss();
        });
        return mPopupView ;
    }

    /**
     * Shorthand for showTipDialog with no confirm listener.
     */
    public CenterDialog showTipDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt){

        return showTipDialog(activity, layout,title,conetnt,null);
    }

    /**
     * Same setup as createTipDialog, but the dialog goes through showDialog, so it can be queued,
     * or null is returned when the Activity is finishing or destroyed.
     */
    public CenterDialog showTipDialog(Activity activity, int layout, CharSequence title, CharSequence conetnt, View.OnClickListener onclick) {
        CenterDialog mPopupView = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .autoDismiss(true)
                .asCustom(new CenterDialog(activity, layout));

        mPopupView.iCustomData.setTextData(R.id.tv_title, title);
        mPopupView.iCustomData.setTextData(R.id.tv_content, conetnt);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, v -> {
            if (onclick != null) {
                onclick.onClick(v);
            }
            mPopupView.dismiss();
        });
        return (CenterDialog) showDialog(activity,mPopupView);

    }

    /**
     * Returns null and neither shows nor queues when the Activity is finishing or destroyed. When
     * the Activity is on top it returns the result of show(). Otherwise it appends the popup to
     * that Activity's pending list and returns it unshown. Queuing the same popup twice adds it to
     * the list twice but leaves only one time entry, so at replay the first copy is shown and the
     * second is dropped as stale.
     */
    public BasePopupView showDialog(Activity activity, BasePopupView viewDialog) {
        Timber.d("showDialog mContext:" + activity);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        if (DialogUtil.isForeground(activity)) {
            Timber.d(activity + ":::" + " isForeground");
            return viewDialog.show();
        } else {
            Timber.d(activity + ":::" + " Not isForeground");
            // The list is created on the first queued popup for this Activity. Putting it back is
            // only needed in that case, and does no harm otherwise.
            List<BasePopupView> list = mSaveDialog.get(activity);
            if (null == list) {
                list =  new ArrayList<>();
            }
            list.add(viewDialog);
            mSaveDialog.put(activity,list);
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the one-minute age check in showSavedDialog is not thrown off by clock adjustments.
            mSaveDialogTime.put(viewDialog, SystemClock.elapsedRealtime());
        }
        return viewDialog;
    }

    /**
     * Does nothing for a finishing or destroyed Activity. When the Activity is on top, it
     * dismisses the popup. Otherwise it only takes the popup out of the pending list and the time
     * map, so showSavedDialog will not show it later.
     */
    public void dismissDialog(Activity activity, BasePopupView viewDialog) {
        Timber.d("showDialog mContext:" + activity);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (DialogUtil.isForeground(activity)) {
            Timber.d(activity + ":::" + " isForeground");
            viewDialog.dismiss();
        } else {
            Timber.d(activity + ":::" + " Not isForeground");
            List<BasePopupView> list = mSaveDialog.get(activity);
            if (null != list) {
                list.remove(viewDialog);
                mSaveDialogTime.remove(viewDialog);
            }
        }
    }

    /**
     * Checks viewActivity for being on top, but queues under activity, so a popup queued here is
     * replayed only by showSavedDialog(activity). Unlike the two-argument form, it does not check
     * whether either Activity is finishing or destroyed.
     */
    public BasePopupView showDialog(Activity activity, BasePopupView viewDialog, Activity viewActivity) {
        if (DialogUtil.isForeground(viewActivity)) {
            Timber.d(viewActivity + ":::" + " isForeground");
            return viewDialog.show();
        } else {
            Timber.d(viewActivity + ":::" + " Not isForeground");
            List<BasePopupView> list = mSaveDialog.get(activity);
            if (null == list) {
                list =  new ArrayList<>();
            }
            list.add(viewDialog);
            mSaveDialog.put(activity,list);
            mSaveDialogTime.put(viewDialog, SystemClock.elapsedRealtime());
        }
        return viewDialog;
    }

    /**
     * Waits 500 ms on a newly created Timer, then moves to the Activity's UI thread before
     * touching the queue. Each queued popup has its time entry removed. A popup with no entry, or
     * one older than SAVED_DIALOG_MAX_AGE_MS, is skipped; the rest are shown in queue order. For
     * example, popups queued at 10,000 and 50,000 and replayed at 70,500 are 60,500 and 20,500 ms
     * old, so only the second is shown. The replay does not check isForeground again.
     */
    public void showSavedDialog(Activity activity) {
        Timber.i("showSavedDialog:" + activity);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An Activity that never queued anything has no key, so nothing happens
                        // for it.
                        if (mSaveDialog.containsKey(activity)) {
                            List<BasePopupView> dialogs = mSaveDialog.get(activity);
                            if (null != dialogs) {
                                long now = SystemClock.elapsedRealtime();
                                for (BasePopupView saveDialog : dialogs) {
                                    // remove is used rather than get, so the time entry is cleared
                                    // whether the popup is shown or dropped.
                                    Long saved = mSaveDialogTime.remove(saveDialog);
                                    // The entry can be null when the same popup was queued twice
                                    // and its single time entry was already taken by the earlier
                                    // copy in this loop.
                                    if (saved == null
                                            || (now - saved) > SAVED_DIALOG_MAX_AGE_MS) {
                                        // 排队超过 1 分钟仍未展示的弹窗视为过期，直接丢弃。
                                        Timber.i("showSavedDialog drop stale popup:" + saveDialog);
                                        continue;
                                    }
                                    saveDialog.show();
                                }
                                // The list is replaced with an empty one, so the Activity stays as
                                // a key until removeSavedDialog removes it.
                                mSaveDialog.put(activity, new ArrayList<>());
                            }
                        }
                    }
                });
            }
        }, 500);
    }

    /** 清理某个 Activity 关联的全部待展示弹窗。 */
    public void removeSavedDialog(Activity activity) {
        // Removing the key also stops the map from holding this Activity. The time entry of each
        // queued popup is then cleared.
        List<BasePopupView> list = mSaveDialog.remove(activity);
        if (list != null) {
            for (BasePopupView dialog : list) {
                mSaveDialogTime.remove(dialog);
            }
        }
    }

    /** 清理单个弹窗的待展示状态，将其从等待列表与时间表中移除。 */
    public void removeSavedPopup(BasePopupView popup) {
        // List.remove removes only the first match in each list. A popup queued twice in one list
        // keeps one copy, but its time entry is gone, so the replay drops that copy.
        for (List<BasePopupView> list : mSaveDialog.values()) {
            list.remove(popup);
        }
        mSaveDialogTime.remove(popup);
    }

    /**
     * Plain center popup that closes on back press or an outside tap, returned unshown. The caller
     * fills it through iCustomData.
     */
    public CenterDialog createCenterDialog(Activity activity, int layout) {
        return (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new CenterDialog(activity, layout));
    }

    /**
     * The result comes from showDialog, so it is null for a finishing Activity and unshown when
     * queued.
     */
    public CenterDialog showCenterDialog(Activity activity, int layout) {
        CenterDialog dialog = (CenterDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new CenterDialog(activity, layout));
        dialog = (CenterDialog) showDialog(activity,dialog);
        return dialog;
    }

    /**
     * Bottom sheet that closes on back press or an outside tap, returned unshown.
     */
    public BottomDialog createBottomDialog(Activity activity, int layout) {
        return (BottomDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new BottomDialog(activity, layout));
    }

    /**
     * Same as createBottomDialog, but drag-to-dismiss is off, and no EditText is focused and no
     * soft keyboard opened when the sheet appears.
     */
    public BottomDialog createBottomDialogX(Activity activity, int layout) {
        return (BottomDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .enableDrag(false)
                .autoFocusEditText(false)
                .autoOpenSoftInput(false)
                .asCustom(new BottomDialog(activity, layout));
    }

    /**
     * Builds the same bottom sheet as createBottomDialog and passes it through showDialog, so it
     * may be queued or null.
     */
    public BottomDialog showBottomDialog(Activity activity, int layout) {
        return (BottomDialog) showDialog(activity,(BottomDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new BottomDialog(activity, layout)));
    }

    /**
     * Full-screen popup that closes on back press or an outside tap, returned unshown.
     */
    public FullDialog createFullDialog(Activity activity, int layout) {
        return (FullDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new FullDialog(activity, layout));
    }

    /**
     * Shown directly through show(), which skips the foreground check and the queue.
     */
    public FullDialog showFullDialog(Activity activity, int layout) {
        return (FullDialog) new XPopup.Builder(activity)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(new FullDialog(activity, layout)).show();
    }



    /**
     * XPopup inflates the layout id returned by getImplLayoutId. The two-argument constructor
     * stores that id and creates the iCustomData used to fill the views. The one-argument
     * constructor sets neither.
     */
    public static class CenterDialog extends CenterPopupView {
        Context context;

        private int layout;

        public ICustomData iCustomData;

        public CenterDialog(Context context) {
            super(context);
            this.context = context;
        }

        public CenterDialog(Context context, int layout) {
            super(context);
            this.context = context;
            this.layout = layout;
            Timber.d("CenterDialog::" + context + ' ' + layout + ' ' + this);
            iCustomData = new ICustomDataImpl(this);
        }

        @Override
        protected int getImplLayoutId() {
            return layout;
        }


        /**
         * super.onCreate runs first so the layout exists when iCustomData replays its recorded
         * view data into it.
         */
        @Override
        protected void onCreate() {

            super.onCreate();
            Timber.d(this + ":: onCreate.........................");

            iCustomData.onCreate();

        }

        /**
         * In landscape mode, the value from VHAdapter.adapterDialog is used as a base width. When
         * it is non-zero and no explicit maxWidth was set, the popup is limited to 80% of it; for
         * example, 1000 gives 800. An explicit popupInfo.maxWidth wins over this. A zero result,
         * or portrait mode, falls back to XPopup's default.
         */
        @Override
        protected int getMaxWidth() {
            if (JiLibApplication.getInstance().isLandMode()) {
                int width = VHAdapter.adapterDialog(context, this);
                if (width != 0) {
                    return popupInfo.maxWidth == 0 ? (int) (0.8f * width) : popupInfo.maxWidth;
                }
            }
            return super.getMaxWidth();
        }

    }

    /**
     * Full-screen variant: recorded data is replayed on creation, and then VHAdapter.adapterDialog
     * is called with its return value ignored.
     */
    public static class FullDialog extends FullScreenPopupView {
        Context context;
        private int layout;

        public ICustomData iCustomData;

        public FullDialog(Context context) {
            super(context);
            this.context = context;
        }

        public FullDialog(Context context, int layout) {
            super(context);
            this.context = context;
            this.layout = layout;
            iCustomData = new ICustomDataImpl(this);
        }

        @Override
        protected int getImplLayoutId() {
            return layout;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            iCustomData.onCreate();
            VHAdapter.adapterDialog(context, this );
        }
    }

    /**
     * Bottom variant. Both constructors create iCustomData, so recorded data is replayed even when
     * no layout id was given.
     */
    public static class BottomDialog extends BottomPopupView {
        Context context;
        private int layout;
        public ICustomData iCustomData;

        public BottomDialog(Context context) {
            super(context);
            this.context = context;
            iCustomData = new ICustomDataImpl(this);
        }

        public BottomDialog(Context context, int layout) {
            super(context);
            this.layout = layout;
            this.context = context;
            iCustomData = new ICustomDataImpl(this);
        }

        @Override
        protected int getImplLayoutId() {
            return layout;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            iCustomData.onCreate();
            VHAdapter.adapterDialog(context, this );
        }
    }

    /**
     * Contract shared by the three popup types. Setters record a value per view id and apply it to
     * the live view when it exists. onCreate replays the records after inflation. getTextData and
     * getView read the live view only.
     */
    public interface ICustomData {
        CharSequence getTextData(int vId);

        void setTextData(int vId, CharSequence data);

        void setImageUrl(int vId, String url, Activity activity);

        void setImageResource(int vId, int res);

        void setImageBitmap(int vId, Bitmap bitmap);

        void setProgress(int vId, int progress);

        void setViewClickable(int vId, Boolean clickable);

        void setViewChecked(int vId, boolean check);

        void setViewBackground(int vId, int res);

        void setViewVisibility(int vId, int visibility);

        void setViewLayoutParams(int vId, ViewGroup.MarginLayoutParams params);

        void setTextColor(int vId, int color);

        void addClickListener(int vId, View.OnClickListener onClickListener);

        void addEditChangeListener(int vId, TextWatcher onEditChangeListener);

        void addRatingChangeListener(int vId, BaseRatingBar.OnRatingChangeListener onRatingBarChangeListener);

        void addCheckedChangeListener(int vId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener);

        void setRecycleAdapter(int vId, BaseQuickAdapter adapter);

        void setRecycleLayoutManager(int vId, RecyclerView.LayoutManager layoutManager);

        void setAnimation(int vId, Animation animation);

        View getView(int vId);

        ViewInfo getViewInfo(int vId);

        void onCreate();
    }

    /**
     * Keeps one ViewInfo per view id, so setters may be called before or after the popup's layout
     * is inflated and still take effect.
     */
    public static class ICustomDataImpl implements ICustomData {

        /**
         * Owning popup, used to look up views by id and as the Glide context during replay.
         */
        BasePopupView popupView;
        public ICustomDataImpl(BasePopupView popupView) {
            this.popupView = popupView;
        }

        @Override
        public View getView(int vId) {
            // Returns null before the popup is inflated, or when the layout has no view with this
            // id. Every setter copes with that by only recording the value.
            return popupView.findViewById(vId);
        }

        /**
         * This is a HashMap, so onCreate replays views in hash order, not in the order the setters
         * were called.
         */
        HashMap<Integer, ViewInfo> mViewInfos = new HashMap<>();

        /**
         * Depth-first search that returns true at the first EditText anywhere under vp, recursing
         * into nested ViewGroups. An empty group returns false.
         */
        public boolean findEdit(ViewGroup vp) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                View v = vp.getChildAt(i);
                Timber.d("findEdit:" + v);
                if (v instanceof EditText) {
                    return true;
                }
                if (v instanceof ViewGroup && findEdit((ViewGroup) v)) {
                    return true;
                }
            }
            return false;
        }


        /**
         * Applies each recorded ViewInfo to its view, skipping ids the layout lacks. For
         * visibility, background, image resource and text color, -1 means unset, so a recorded
         * value of -1 is not applied. progress and checked have no unset marker. As a result, any
         * view with a ViewInfo that is a ProgressBar gets its recorded progress (0 by default),
         * and any Checkable is set unchecked unless setViewChecked was called. A CheckBox given
         * only text is therefore unchecked here.
         */
        @Override
        public void onCreate() {
            Timber.d(this + "onCreate.....");
            for (Map.Entry<Integer, ViewInfo> entry : mViewInfos.entrySet()) {
                View v = getView(entry.getKey());
                if (null == v) {
                    continue;
                }
                ViewInfo viewInfo = entry.getValue();
                if (v instanceof TextView) {
                    if (null != viewInfo.txt) {
                        ((TextView) v).setText(viewInfo.txt);
                    }
                    if (viewInfo.textColor != -1) {
                        ((TextView) v).setTextColor(viewInfo.textColor);
                    }
                }
                Timber.d("view:" + v);
                if (v instanceof ImageView) {
                    if (viewInfo.imageResource != -1) {
                        ((ImageView) v).setImageResource(viewInfo.imageResource);
                    }
                    if (null != viewInfo.imageUrl) {
                        Timber.d("loadImageUrl:" + viewInfo.imageUrl);
                        // A failure while loading the URL is printed and skipped, so the rest of
                        // the replay still runs.
                        try {
                            Glide.with(popupView).load(viewInfo.imageUrl).into((ImageView) v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != viewInfo.imageBitmap) {
                        ((ImageView) v).setImageBitmap(viewInfo.imageBitmap);
                    }
                }
                if (v instanceof ProgressBar) {
                    ((ProgressBar) v).setProgress(viewInfo.progress);
                }
                if (v instanceof BaseRatingBar) {
                    if (null != viewInfo.onRatingChangeListener) {
                        ((BaseRatingBar) v).setOnRatingChangeListener(viewInfo.onRatingChangeListener);
                    }
                }
                // The layout manager is applied before the adapter, in line with the order of the
                // two checks here.
                if (v instanceof RecyclerView) {
                    if (null != viewInfo.layoutManager) {
                        ((RecyclerView) v).setLayoutManager(viewInfo.layoutManager);
                    }
                }
                if (v instanceof RecyclerView) {
                    if (null != viewInfo.adapter) {
                        ((RecyclerView) v).setAdapter(viewInfo.adapter);
                    }
                }
                if (v instanceof Checkable) {
                    ((Checkable) v).setChecked(viewInfo.checked);
                }
                if (v instanceof CompoundButton) {
                    if (null != viewInfo.onCheckedChangeListener) {
                        ((CompoundButton) v).setOnCheckedChangeListener(viewInfo.onCheckedChangeListener);
                    }
                }
                // At replay the animation is started. The live setAnimation path only attaches it.
                if (null != viewInfo.animation) {
                    v.startAnimation(viewInfo.animation);
                }
                if (viewInfo.visibility != -1) {
                    v.setVisibility(viewInfo.visibility);
                }
                if (viewInfo.backgroundResource != -1) {
                    v.setBackgroundResource(viewInfo.backgroundResource);
                }
                // This runs before the clickable step, because setOnClickListener makes a view
                // clickable. A recorded clickable false therefore still wins.
                if (null != viewInfo.onClickListener) {
                    v.setOnClickListener(viewInfo.onClickListener);
                }
                // The watcher is added rather than replaced, and only when the view is an
                // EditText.
                if (null != viewInfo.onEditWatch) {
                    if (v instanceof EditText) {
                        ((EditText)v).addTextChangedListener(viewInfo.onEditWatch);
                    }
                }
                if (null != viewInfo.clickable) {
                    Timber.d(v + " ----- " + String.valueOf(viewInfo.clickable));
                    v.setClickable(viewInfo.clickable);
                }
                if (null != viewInfo.layoutParams) {
                    v.setLayoutParams(viewInfo.layoutParams);
                }
            }
        }

        @Override
        public ViewInfo getViewInfo(int vId) {
            // Creates the entry on first use, so even a read through getViewInfo makes onCreate
            // later apply that entry's default progress and checked state.
            ViewInfo viewInfo = mViewInfos.get(vId);
            if (null == viewInfo) {
                viewInfo = new ViewInfo();
                mViewInfos.put(vId, viewInfo);
            }
            return viewInfo;
        }

        /**
         * The value is stored for replay and, when the view already exists, applied to it now.
         */
        @Override
        public void setViewClickable(int vId, Boolean clickable) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.clickable = clickable;
            View v = getView(vId);
            if (null != v) {
                v.setClickable(clickable);
            }
        }

        /**
         * The state is stored for replay, and applied now only when the view already exists and is
         * Checkable.
         */
        @Override
        public void setViewChecked(int vId, boolean check) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.checked = check;
            View v = getView(vId);
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(check);
            }
        }

        /**
         * The resource is stored for replay, where -1 counts as unset, and applied now when the
         * view exists.
         */
        @Override
        public void setViewBackground(int vId, int res) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.backgroundResource = res;
            View v = getView(vId);
            if (null != v) {
                v.setBackgroundResource(res);
            }
        }

        /**
         * The value is stored for replay, where -1 counts as unset, and applied now when the view
         * exists.
         */
        @Override
        public void setViewVisibility(int vId, int visibility) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.visibility = visibility;
            View v = getView(vId);
            if (null != v) {
                v.setVisibility(visibility);
            }
        }

        /**
         * The resource is stored for replay and applied now only when the view is already an
         * ImageView.
         */
        @Override
        public void setImageResource(int vId, int res) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.imageResource = res;
            if (getView(vId) instanceof ImageView) {
                ((ImageView) getView(vId)).setImageResource(res);
            }
        }

        /**
         * The value is stored for replay and applied now only when the view is already a
         * ProgressBar.
         */
        @Override
        public void setProgress(int vId, int progress) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.progress = progress;
            if (getView(vId) instanceof ProgressBar) {
                ((ProgressBar) getView(vId)).setProgress(progress);
            }
        }

        /**
         * The live load is tied to the given Activity, while the replay in onCreate loads through
         * popupView.
         */
        @Override
        public void setImageUrl(int vId, String url, Activity activity) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.imageUrl = url;
            if (getView(vId) instanceof ImageView) {
                Glide.with(activity).load(viewInfo.imageUrl).into((ImageView) getView(vId));
            }
        }

        /**
         * The bitmap reference is stored and set again on the ImageView at replay.
         */
        @Override
        public void setImageBitmap(int vId, Bitmap bitmap) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.imageBitmap = bitmap;
            if (getView(vId) instanceof ImageView) {
                ((ImageView) getView(vId)).setImageBitmap(bitmap);
            }
        }

        /**
         * The text is stored even when the view is missing or is not a TextView; replay then
         * applies it only to a TextView.
         */
        @Override
        public void setTextData(int vId, CharSequence txt) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.txt = txt;
            TextView txtView = getView(vId) instanceof TextView ? (TextView) getView(vId) : null;
            if (null != txtView) {
                txtView.setText(txt);
            }
        }

        @Override
        public CharSequence getTextData(int vId) {
            // Reads the live view, not the recorded text, so before inflation this returns "" even
            // after setTextData.
            return getView(vId) instanceof TextView ? ((TextView) getView(vId)).getText() : "";
        }

        /**
         * The color is stored for replay, where -1 counts as unset.
         */
        @Override
        public void setTextColor(int vId, int color) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.textColor = color;
            TextView txtView = getView(vId) instanceof TextView ? (TextView) getView(vId) : null;
            if (null != txtView) {
                txtView.setTextColor(color);
            }
        }

        /**
         * Clickable is applied again after setOnClickListener, which makes the view clickable, so
         * an earlier setViewClickable(false) still holds.
         */
        @Override
        public void addClickListener(int vId, View.OnClickListener onClickListener) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.onClickListener = onClickListener;
            View v = getView(vId);
            if (null != v) {
                v.setOnClickListener(onClickListener);
                if (viewInfo.clickable != null) {
                    v.setClickable(viewInfo.clickable);
                }
            }
        }

        /**
         * Each call adds one more watcher to the live EditText, while the ViewInfo keeps only the
         * latest watcher for replay.
         */
        @Override
        public void addEditChangeListener(int vId, TextWatcher onEditChangeListener) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.onEditWatch = onEditChangeListener;
            if (getView(vId) instanceof EditText) {
                ((EditText) getView(vId)).addTextChangedListener(onEditChangeListener);
            }
        }

        /**
         * The listener is stored for replay and set now only when the view is already a
         * BaseRatingBar.
         */
        @Override
        public void addRatingChangeListener(int vId, BaseRatingBar.OnRatingChangeListener onRatingBarChangeListener) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.onRatingChangeListener = onRatingBarChangeListener;
            if (getView(vId) instanceof BaseRatingBar) {
                ((BaseRatingBar) getView(vId)).setOnRatingChangeListener(onRatingBarChangeListener);
            }
        }

        /**
         * The listener is stored for replay and set now only when the view is already a
         * CompoundButton.
         */
        @Override
        public void addCheckedChangeListener(int vId, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.onCheckedChangeListener = onCheckedChangeListener;

            if (getView(vId) instanceof CompoundButton) {
                ((CompoundButton) getView(vId)).setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }

        /**
         * The params are stored and set on the view again at replay.
         */
        @Override
        public void setViewLayoutParams(int vId, ViewGroup.MarginLayoutParams params) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.layoutParams = params;
            View v = getView(vId);
            if (null != v) {
                v.setLayoutParams(params);
            }
        }

        /**
         * The adapter is stored and attached to the RecyclerView again at replay.
         */
        @Override
        public void setRecycleAdapter(int vId, BaseQuickAdapter adapter) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.adapter = adapter;
            View v = getView(vId);
            if (v instanceof RecyclerView) {
                ((RecyclerView) getView(vId)).setAdapter(adapter);
            }
        }

        /**
         * The layout manager is stored and set again at replay.
         */
        @Override
        public void setRecycleLayoutManager(int vId, RecyclerView.LayoutManager layoutManager) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.layoutManager = layoutManager;
            View v = getView(vId);
            if (v instanceof RecyclerView) {
                ((RecyclerView) getView(vId)).setLayoutManager(layoutManager);
            }
        }

        /**
         * View.setAnimation only attaches the animation. onCreate later starts it through
         * startAnimation.
         */
        @Override
        public void setAnimation(int vId, Animation animation) {
            ViewInfo viewInfo = getViewInfo(vId);
            viewInfo.animation = animation;
            View v = getView(vId);
            if (null != v) {
                v.setAnimation(animation);
            }
        }
    }

    /**
     * Recorded state for one view id. visibility, backgroundResource, imageResource and textColor
     * use -1 as "unset", and object fields use null. progress and checked have no unset value and
     * are always applied at replay.
     */
    public static class ViewInfo {
        public CharSequence txt;
        public int visibility = -1;
        public Animation animation;
        private View.OnClickListener onClickListener;

        private TextWatcher onEditWatch;
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        private int backgroundResource = -1;
        private int imageResource = -1;
        public int progress;
        private String imageUrl;
        public int textColor = -1;
        private Boolean clickable =  null;
        private boolean checked = false;
        public ViewGroup.MarginLayoutParams layoutParams;
        private Bitmap imageBitmap;
        private BaseRatingBar.OnRatingChangeListener onRatingChangeListener;
        public BaseQuickAdapter adapter;
        public RecyclerView.LayoutManager layoutManager;

        /**
         * Lists every recorded field, for logging.
         */
        @Override
        public String toString() {
            return "ViewInfo{" +
                    "txt=" + txt +
                    ", visibility=" + visibility +
                    ", animation=" + animation +
                    ", onClickListener=" + onClickListener +
                    ", onEditWatch=" + onEditWatch +
                    ", onCheckedChangeListener=" + onCheckedChangeListener +
                    ", backgroundResource=" + backgroundResource +
                    ", imageResource=" + imageResource +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", textColor=" + textColor +
                    ", clickable=" + clickable +
                    ", checked=" + checked +
                    ", layoutParams=" + layoutParams +
                    ", imageBitmap=" + imageBitmap +
                    ", onRatingChangeListener=" + onRatingChangeListener +
                    ", adapter=" + adapter +
                    ", layoutManager=" + layoutManager +
                    ", progress=" + progress +
                    '}';
        }
    }
}
