/*
 * A panel that lists a user's cloud game archives in two tabs on one RecyclerView: finished
 * archives (file_status 3), which can be selected, locked, renamed and loaded, and archives still
 * uploading, shown with progress bars. setArchives splits the incoming list into the two backing
 * lists the adapters share, and a tab tap swaps which adapter is attached. Edits do not touch the
 * lists directly; they fill mModifyArchive and go out through CallBack, and notifyUseUpdate later
 * copies that object into the matching row. While the uploading tab is opened, each uploading
 * archive gets a ProgressTask whose Timer calls onDoProgress every second. notifySavingUpdate
 * feeds results back, and dismiss or stopAllProgress cancel the timers.
 */
package cn.soltenex.android.ji.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.dialog.JIPopup;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JVKeyManager;
import cn.soltenex.android.util.DialogUtil;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ArchivesView extends RelativeLayout {
    /**
     * Cast to Activity wherever a dialog is shown, so the view must be built with an Activity
     * context or those casts throw ClassCastException.
     */
    Context context;
    private View mView;
    private TextView tv_index_saving;
    private TextView tv_index_use;
    public TextView tv_save;
    public TextView tv_load;
    public TextView tv_mark;
    /**
     * Order matches INDEX_USE = 0 and INDEX_SAVE = 1, so mCurrentIndex indexes this array
     * directly.
     */
    public TextView[] indexViews;
    private RecyclerView rv_archives;
    private List<Archive> mSavingArchives = new ArrayList<>();
    private List<Archive> mUseArchives = new ArrayList<>();
    private BaseQuickAdapter<Archive, BaseViewHolder> mAdapterSaving;
    private BaseQuickAdapter<Archive, BaseViewHolder> mAdapterUse;
    /**
     * Pending edit built before doUpdate; notifyUseUpdate dereferences it without a null check, so
     * it must be set before that call.
     */
    public Archive mModifyArchive;
    CallBack mCallBack;
    /**
     * Highlighted row and target of load and remark edits; set by a row tap or by setArchives
     * picking the in-use archive.
     */
    public Archive mSelectedArchive;
    final int INDEX_USE = 0, INDEX_SAVE = 1;
    /**
     * Starts at 0, which is INDEX_USE, so the finished-archives tab is the initial one.
     */
    int mCurrentIndex;
    /**
     * Holds at most one task per user_cloud_id, because checkTask skips ids that already have one.
     */
    ArrayList<ProgressTask> mProgressTasks = new ArrayList<>();

    public ArchivesView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ArchivesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArchivesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 0 and 1 each show a toast; any other byte shows nothing.
     */
    public void onLoadResult(byte result) {
        if (result == 0){
            toast("读档成功");
        } else if (result == 1) {
            toast("读档失败");
        }
    }

    /**
     * moveResult is not read; the dialog hides its cancel button so only the confirm button
     * remains.
     */
    public void onMoveSuccess(byte moveResult) {
        DialogUtil.CenterDialog showMsgDialog = new JIPopup((Activity) context).showMsgDialog("温馨提示", "已为您导入游戏存档\n点击“工具栏”-“存档\"即可查看存档", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        showMsgDialog.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
        showMsgDialog.iCustomData.setTextData(R.id.tv_confirm, "知道了");
    }

    public void init() {
        mView = inflate(context, R.layout.layout_archives, this);
        // The empty listeners on the root and the container consume taps, so clicks inside the
        // panel do not reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mView.findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; progress timers keep running until dismiss or
                // stopAllProgress.
                setVisibility(GONE);
            }
        });
        tv_index_saving = mView.findViewById(R.id.tv_index_saving);
        tv_index_saving.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the active tab is ignored; on a real switch checkTask starts timers
                // for any uploading archive not yet tracked.
                if (mCurrentIndex == INDEX_SAVE) return;
                mCurrentIndex = INDEX_SAVE;
                rv_archives.setAdapter(mAdapterSaving);
                checkTask();
                setIndexState();
            }
        });
        tv_index_use = mView.findViewById(R.id.tv_index_use);
        tv_index_use.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentIndex == INDEX_USE) return;
                mCurrentIndex = INDEX_USE;
                rv_archives.setAdapter(mAdapterUse);
                setIndexState();
            }
        });
        rv_archives = mView.findViewById(R.id.rv_archives);
        rv_archives.setLayoutManager(new LinearLayoutManager(context));
        mAdapterUse = new BaseQuickAdapter<Archive, BaseViewHolder>(R.layout.list_item_archive, mUseArchives) {
            @Override
            protected void convert(BaseViewHolder helper, Archive item) {
                // The selected row gets the translucent highlight and hides both side images;
                // every other row gets the dark background.
                if (mSelectedArchive != null && mSelectedArchive.getUser_cloud_id() == item.getUser_cloud_id()) {
                    helper.setBackgroundColor(R.id.root, Color.parseColor("#4c9AA9C8"));
                    helper.setVisible(R.id.iv_side_left, false);
                    helper.setVisible(R.id.iv_side_right, false);
                } else {
                    helper.setBackgroundColor(R.id.root, Color.parseColor("#cc111315"));
                    helper.setVisible(R.id.iv_side_left, true);
                    helper.setVisible(R.id.iv_side_right, true);
                }
                // A locking value of 1 means locked; any other value is drawn as unlocked.
                helper.setImageResource(R.id.iv_state, item.getLocking() == 1 ? R.mipmap.icon_archive_close : R.mipmap.icon_archive_open);
                helper.setText(R.id.tv_state, item.getLocking() == 1 ? "已锁定" : "未锁定");
                // Remark goes on its own line only when non-empty, then the file name and the
                // in-use tag; SpanUtils colours only the last appended segment, so just the in-use
                // tag turns orange.
                SpannableStringBuilder builder = new SpanUtils()
                        .append(item.getRemark() == null || item.getRemark().isEmpty() ? "" : item.getRemark() + "\n")
                        .append(item.getCloud_file_name())
                        .append("  ")
                        .append(item.getIs_user_using() == 1 ? "使用中" : "")//“使用中”样式
                        .setForegroundColor(Color.parseColor("#FFA636"))
                        .create();
                helper.setText(R.id.tv_content, builder);
                // Only ll_lock is registered as a clickable child, so onItemChildClick below
                // always means a lock toggle.
                helper.addOnClickListener(R.id.ll_lock);
            }
        };
        mAdapterUse.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Archive archive = mUseArchives.get(position);
                boolean lock;
                String title, msg;
                if (archive.getLocking() == 1) {
                    lock = false;
                    title = "存档解锁";
                    msg = "存档解锁后，将会被新的存档覆盖！";
                } else {
                    lock = true;
                    title = "存档锁定";
                    msg = "存档锁定后，将不会再被覆盖！\n最多可锁定1个存档";
                }
                // At most one archive may be locked: if A is locked and B is not, tapping B's lock
                // is refused with a toast before any dialog, while tapping A's opens the unlock
                // dialog.
                if (lock) {
                    for (Archive one : mUseArchives) {
                        if (one.getLocking() == 1) {
                            toast("只能锁定一个存档");
                            return;
                        }
                    }
                }
                // Effectively-final copy so the anonymous confirm listener can capture it.
                boolean finalLock = lock;
                new JIPopup((Activity) context).showMsgDialog(title, msg, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the edited copy is kept in mModifyArchive; doUpdate sends
                        // empty name and remark, so only the locking value carries the change.
                        mModifyArchive = new Archive();
                        mModifyArchive.setCloud_file_name(archive.getCloud_file_name());
                        mModifyArchive.setLocking(finalLock ? 1 : 0);
                        mModifyArchive.setRemark(archive.getRemark());
                        mModifyArchive.setUser_cloud_id(archive.getUser_cloud_id());
                        doUpdate("", finalLock ? 1 : 0, "", archive.getUser_cloud_id());
                    }
                });
            }
        });
        mAdapterUse.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // notifyDataSetChanged redraws every row so the highlight moves; mCallBack is used
                // without a null check, so setCallBack must run before rows can be tapped.
                mSelectedArchive = mUseArchives.get(position);
                mAdapterUse.notifyDataSetChanged();//update select status;
                updateLoadBtn();
                mCallBack.onSelect(mSelectedArchive);
            }
        });
        mAdapterUse.setEmptyView(R.layout.layout_archives_empty, rv_archives);

        // Each uploading row shows saveProgress both as a percentage label and as the SeekBar
        // value.
        mAdapterSaving = new BaseQuickAdapter<Archive, BaseViewHolder>(R.layout.list_item_archive_progress, mSavingArchives) {
            @Override
            protected void convert(BaseViewHolder helper, Archive item) {
                helper.setText(R.id.tv_content, item.getCloud_file_name());
                helper.setText(R.id.tv_progress, (int) item.getSaveProgress() + "%");
                SeekBar seekBar = helper.getView(R.id.progress);
                seekBar.setProgress(item.getSaveProgress());
            }
        };
        mAdapterSaving.setEmptyView(R.layout.layout_archives_empty, rv_archives);
        ((TextView) mAdapterSaving.getEmptyView().findViewById(R.id.tv_msg)).setText("暂无上传中的存档");
        // Binding the uploading adapter first and the finished one last leaves mAdapterUse
        // attached, matching the initial INDEX_USE tab.
        mAdapterSaving.bindToRecyclerView(rv_archives);
        mAdapterUse.bindToRecyclerView(rv_archives);

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual save is named with the current time string and an empty remark.
                if (mCallBack != null)
                    mCallBack.onSave(TimeUtils.getNowString(), "");
            }
        });
        tv_load = (TextView) findViewById(R.id.tv_load);
        tv_load.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading needs a selection and a confirmation because the dialog warns that the
                // game restarts.
                if (mSelectedArchive == null) return;
                new JIPopup((Activity) context).showMsgDialog("读取存档", "游戏即将重新启动，是否确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallBack != null)
                            mCallBack.onLoad(mSelectedArchive);
                    }
                });
            }
        });
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        tv_mark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedArchive != null) {
                    showMarkDialog(mSelectedArchive.getRemark());
                } else {
                    toast("请选择要修改的存档");
                }
            }
        });

        indexViews = new TextView[]{tv_index_use, tv_index_saving};
        // Called once here, after both tab views exist, to paint the initial tab state.
        setIndexState();
    }

    private void setIndexState() {
        // The action bar with save, load and mark is only visible on the finished-archives tab.
        mView.findViewById(R.id.ll_opt).setVisibility(mCurrentIndex == INDEX_USE ? VISIBLE : GONE);
        for (int i = 0; i < indexViews.length; i++) {
            if (i == mCurrentIndex) {
                indexViews[i].setBackgroundResource(R.drawable.shape_archive_btn_select);
                indexViews[i].setTextColor(Color.parseColor("#FFA636"));
            } else {
                indexViews[i].setBackgroundResource(R.drawable.shape_archive_btn_normal);
                indexViews[i].setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }

    /**
     * With no uploading archives every timer is stopped; otherwise a task is started for each
     * archive whose user_cloud_id has none, and tasks are never removed here.
     */
    private void checkTask() {
        if (mSavingArchives.size() == 0) {
            stopAllProgress();
            return;
        }
        for (Archive archive : mSavingArchives) {
            boolean exite = false;
            for (ProgressTask task : mProgressTasks) {
                if (task.archive.getUser_cloud_id() == archive.getUser_cloud_id()) {
                    exite = true;
                }
            }
            if (!exite) {
                mProgressTasks.add(new ProgressTask(archive).startTask());
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Lock toggles pass empty name and remark, while remark edits pass locking -1 and an empty
     * name.
     */
    private void doUpdate(String cloud_file_name, int locking, String remark, int user_cloud_id) {
        if (mCallBack != null)
            mCallBack.onUpdate(cloud_file_name, locking, remark,user_cloud_id);
    }

    /**
     * Copies name, locking and remark from mModifyArchive into the first row with the same
     * user_cloud_id, then redraws all rows.
     */
    public void notifyUseUpdate() {
        for (Archive archive : mUseArchives) {
            if (archive.getUser_cloud_id() == mModifyArchive.getUser_cloud_id()) {
                archive.setCloud_file_name(mModifyArchive.getCloud_file_name());
                archive.setLocking(mModifyArchive.getLocking());
                archive.setRemark(mModifyArchive.getRemark());
                break;
            }
        }
        mAdapterUse.notifyDataSetChanged();
    }

    /**
     * For example (0, 42, msg, 7) sets archive 7 to 42%, while (0, 100, msg, 7) or any call with
     * action 1 stops its timer and removes it.
     */
    public void notifySavingUpdate(int action, int progress, String msg, int user_cloud_id) {
        Timber.d("notifySavingUpdate mSavingArchives size:" + mSavingArchives.size());
        Timber.d("notifySavingUpdate :" + action + " " + progress + " " + msg + " " + user_cloud_id);
        for (Archive archive : mSavingArchives) {
            if (archive.getUser_cloud_id() != user_cloud_id) continue;
            // Stored as a byte; 0 to 100 fits without wrapping.
            archive.setSaveProgress((byte) progress);
            archive.setProgressMsg(msg);
            if (progress == 100 || action == 1) {
                for (ProgressTask task : mProgressTasks) {
                    if (task.archive.getUser_cloud_id() == user_cloud_id) {
                        Timber.d("stop taslk");
                        // The stopped task stays in mProgressTasks, so checkTask will not start
                        // another for this id until stopAllProgress clears the list.
                        task.stop();
                        break;
                    }
                }
                mSavingArchives.remove(archive);
            }
            // Leaving right after the removal keeps the for-each from continuing over a modified
            // list, which would throw ConcurrentModificationException.
            break;
        }
        mAdapterSaving.notifyDataSetChanged();
    }

    public void show() {
        setVisibility(VISIBLE);
        // The count is re-read from JConnectManager on every show, so the save label stays
        // current.
        setArchivesCount(JConnectManager.mArchiveCount); //每次都设置一下
    }

    public void dismiss() {
        // Timers are cancelled before hiding so no polling continues while the panel is gone.
        stopAllProgress();
        setVisibility(GONE);
    }

    public void stopAllProgress() {
        for (ProgressTask task : mProgressTasks) {
            if (task.isStarted)
                task.stop();
        }
        // Clearing lets the next checkTask create fresh tasks for every uploading archive.
        mProgressTasks.clear();
    }

    /**
     * Polls one uploading archive through the callback until stopped.
     */
    public class ProgressTask {
        public Archive archive;
        public boolean isStarted;
        Timer timer;

        public ProgressTask(Archive archive) {
            this.archive = archive;
        }

        public ProgressTask startTask() {
            timer = new Timer();
            // Fires immediately and then every 1000 ms on the Timer's own thread, so onDoProgress
            // runs off the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onDoProgress(archive);
                    }
                }
            }, 0, 1000);
            isStarted = true;
            return this;
        }

        /**
         * A cancelled Timer cannot be reused, so a stopped task is done; a new one must be created
         * to poll again.
         */
        public ProgressTask stop() {
            if (timer != null)
                timer.cancel();
            timer = null;
            isStarted = false;
            return this;
        }
    }

    public void setArchives(List<Archive> archives) {
        mUseArchives.clear();
        mSavingArchives.clear();
        for (Archive archive : archives) {
            // Status 3 means finished; every other status goes to the uploading list.
            if (archive.getFile_status() == 3) {
                mUseArchives.add(archive);
            } else {
                mSavingArchives.add(archive);
            }
        }
        // The first in-use archive becomes the selection; if none is in use, the previous
        // selection is kept.
        for (Archive archive : mUseArchives) {
            if (archive.getIs_user_using() == 1) {
                mSelectedArchive = archive;
                break;
            }
        }
        // The adapters already hold these same list objects, so this mainly triggers a redraw.
        mAdapterUse.setNewData(mUseArchives);
        mAdapterSaving.setNewData(mSavingArchives);
        // Timers are only started when the uploading tab is showing; otherwise they start on the
        // next switch to it.
        if (mCurrentIndex == INDEX_SAVE) {
            checkTask();
        }
    }

    public void showMarkDialog(String mark) {
        // One-element array because the EditText only exists once the popup's onCreated runs, and
        // the anonymous listeners need a final reference to reach it.
        EditText[] etContent = new EditText[1];
        DialogUtil.CenterDialog mPopupView = JiLibApplication.getInstance().mDialogUtil.createJiDialog((Activity) context, R.layout.layout_dialog_ji_edit, "", "请输入按键名字", null);
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.setTextData(R.id.tv_title, "备注存档名称");
        mPopupView.iCustomData.setViewVisibility(R.id.tv_other_save, GONE);
        mPopupView.iCustomData.setTextData(R.id.tv_cancel, "取消");
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, "确定");
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String save = etContent[0].getText().toString();
                Timber.d("showSaveAnalogKey save:" + save);
                // A name must be non-empty, at most 10 characters (also enforced by the
                // LengthFilter) and pass the key-name character check.
                if (TextUtils.isEmpty(save)) {
                    toast("名称不能为空。");
                } else if (save.length() > 10) {
                    toast("名称长度不能超过10个字。");
                } else if (!JVKeyManager.VKeyEvent.isLegalChars(save)) {
                    toast("按键名称不合规");
                } else {
                    mModifyArchive = new Archive();
                    mModifyArchive.setCloud_file_name(mSelectedArchive.getCloud_file_name());
                    mModifyArchive.setLocking(mSelectedArchive.getLocking());
                    mModifyArchive.setRemark(save);
                    mModifyArchive.setUser_cloud_id(mSelectedArchive.getUser_cloud_id());
                    doUpdate("", -1, save, mSelectedArchive.getUser_cloud_id());
                }
                // Runs after every branch, so an invalid entry still closes the dialog after its
                // toast.
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                etContent[0] = (EditText) mPopupView.findViewById(R.id.et_content);
                // Limits typing to 10 characters, prefilled with the current remark passed in.
                etContent[0].setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                etContent[0].setHint("10个字符以内");
                etContent[0].setText(mark);
            }
        };
        mPopupView.iCustomData.setViewVisibility(R.id.tv_confirm, VISIBLE);
        mPopupView.iCustomData.setViewVisibility(R.id.tv_content, GONE);
    }

    private void toast(String msg) {
        ToastUtils.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG);
    }

    public void setArchivesCount(int count) {
        // The save button label shows the remaining manual-save count.
        tv_save.setText("手动存档（" + count + "次）");
    }

    private void updateLoadBtn() {
    }

    public interface CallBack {
        /**
         * Called from the Timer thread, once per second per uploading archive.
         */
        void onDoProgress(Archive archive);

        void onSave(String name, String remark);

        void onLoad(Archive archive);

        void onUpdate(String cloud_file_name, int locking, String remark, int user_cloud_id);

        //点击
        void onSelect(Archive archive);
    }

}
