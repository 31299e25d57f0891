/*
 * Builds a complaint sheet for a finished session from a LinkInfo record. It shows the chosen
 * server, hardware config, session length, fee spent and machine number, then lets the user pick a
 * preset feedback question or type free text, and sends the result through CallBack.onComplain.
 * Callers set the LinkInfo and question list with the chained setters before the dialog is
 * created, because onCreate reads them once. One-element arrays hold the selected question's
 * content and type, so every anonymous listener reads and updates the same values. The static
 * isClickOver flag records whether the last complaint went through the appeal button.
 */
package cn.soltenex.app.ui.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.FeedBackQuestion;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.db.entity.LinkInfo;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.JHelpActivity;
import cn.soltenex.app.ui.activity.base.JBaseActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.pellerel.xframe.util.TimeUtil;

import java.util.List;

import timber.log.Timber;

public class ComplainDialog extends DialogUtil.BottomDialog {
    /**
     * Static, so it is shared by every instance; it is set true only when the appeal confirmation
     * sends a complaint, and false on a plain submit or a close.
     */
    public static boolean isClickOver = false;
    JBaseActivity activity;
    LinkInfo info;
    /**
     * onCreate appends a null entry to this list for the "other" row, so the caller's list grows
     * by one each time onCreate runs with a non-empty list.
     */
    List<FeedBackQuestion> mFeedBackQuestions;

    public ComplainDialog(JBaseActivity context) {
        super(context, R.layout.dialog_complain);
        activity = context;
    }

    /**
     * Must be set before the dialog is shown; with null info, onCreate returns before filling any
     * view.
     */
    public ComplainDialog setInfo(LinkInfo info) {
        this.info = info;
        return this;
    }

    public ComplainDialog setFeedBackQuestion(List<FeedBackQuestion> list) {
        mFeedBackQuestions = list;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        popupInfo.autoFocusEditText = false;
        Timber.d("ready showComplainDialog:" + JConnectManager.mUbt + " " + new Gson().toJson(info));
        // Nothing is filled for a missing record, hardware config id 5 or switch id 1.
        if (info == null || info.getHwConfigId() == 5 || info.getSwitchId() == 1)
            return;
        Timber.d("to showComplainDialog:" + JConnectManager.mUbt + " " + new Gson().toJson(info));
        if (JPersenter.mCurrentSelectServer == null) {
            activity.toastMsg("当前没有机房");
            return;
        }
        // An exit reason of "未知" (unknown) sets the reconnect flag instead of showing complaint
        // content; a client-connect timeout returns without doing anything.
        if (info.getExitReason().equals("未知")) {
            JConnectManager.isReConnect2JiActivity = true;
            return;
        }
        if (info.getExitReason().equals("等待客户端连接超时")) {
            return;
        }

        //是否还有投诉次数（已投诉少于2次）
        boolean isComplainOver3Number = Config.getNumberComplaints() < 2;
        //上机时间是否达到10分钟
        boolean isOver5 = TimeUtil.getTimeSExpend(info.getCreateDate(), info.getExitDate()) / 60 / 1000 >= 10;

        // The text area and the question list both start hidden; the session-length branch below
        // decides which one appears.
        iCustomData.setTextData(R.id.et_content, "");
        iCustomData.setViewVisibility(R.id.ll_content, View.GONE);
        iCustomData.setViewVisibility(R.id.rv_questions, View.GONE);

        // Type 12 marks free text read from et_content, and any other value is the id of a chosen
        // preset question; content stays null until a question is selected or text is read.
        int type_id[] = {12};
        String content[] = new String[1];
        // A ping of zero or less shows only the server name and ping state text; a positive ping
        // adds the milliseconds, e.g. "name(35ms,state)".
        int ping = JPersenter.mCurrentSelectServer.getPing();
        if (ping <= 0) {
            iCustomData.setTextData(R.id.tv_server, "您本次选择的机房为：" + JPersenter.mCurrentSelectServer.getName() + "-" + PingUtils.getPingStateStr(activity, ping));
        } else {
            iCustomData.setTextData(R.id.tv_server, "您本次选择的机房为：" + JPersenter.mCurrentSelectServer.getName() + "(" + ping + "ms," + PingUtils.getPingStateStr(activity, ping) + ")");
        }
        // The fee per 15 minutes is looked up for this session's hardware config and the user's
        // VIP level under time billing; the config line is only filled when mHct exists.
        int feePre15Minute = JiLibApplication.mJPresenter.getFeePre15Min(info.getHwConfigId(), JPersenter.mVipLevel, JPersenter.UserBillingType.UBT_TIME);
        if (JConnectManager.mHct != null)
            iCustomData.setTextData(R.id.tv_config, "您本次选择的配置为：" + JConnectManager.mHct.getHw_config_typename() + "(" + feePre15Minute + "极云点/15分钟)");

        // Integer division floors the value: an 899000 ms session (14 min 59 s) shows 14 minutes.
        // The same formula gives isOver5, which becomes true from 10 minutes.
        long minute = TimeUtil.getTimeSExpend(info.getCreateDate(), info.getExitDate()) / 60 / 1000;

        iCustomData.setTextData(R.id.tv_time, "您本次上机累计时间：" + minute + "分钟");
        iCustomData.setTextData(R.id.tv_use_coupon, "您本次累计消耗极云点为：" + info.getCouponFee() + "极云点");
        iCustomData.setTextData(R.id.tv_machine, "您本次的机器编号为：" + info.getMachineID());
        // Index of the highlighted question row; starts at the first item.
        int selectPosition[] = {0};
        Timber.d("mFeedBackQuestions:" + (mFeedBackQuestions == null ? 0 : mFeedBackQuestions.size()));
        BaseQuickAdapter<FeedBackQuestion, BaseViewHolder> mComplainQuestionItem = new BaseQuickAdapter<FeedBackQuestion, BaseViewHolder>(R.layout.list_item_complain_question, mFeedBackQuestions) {
            @Override
            protected void convert(BaseViewHolder helper, FeedBackQuestion item) {
                // A null item is the appended row, labelled "其他" (other).
                if (item == null) {
                    helper.setText(R.id.tv_content, "其他");
                } else {
                    helper.setText(R.id.tv_content, item.getContent());
                }
                // The row at selectPosition gets the orange style and all others the grey style;
                // notifyDataSetChanged after a click rebinds every row to move the highlight.
                if (helper.getLayoutPosition() == selectPosition[0]) {
                    helper.setBackgroundRes(R.id.tv_content, R.drawable.c6_ffa516_out);
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#FF7700"));
                } else {
                    helper.setBackgroundRes(R.id.tv_content, R.drawable.c6_eeeeee_out);
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#999999"));
                }
            }
        };
        mComplainQuestionItem.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //当位置在集合最后移，显示文本框
                if (position == mFeedBackQuestions.size()-1) {
                    // The last row is the appended null entry, so tapping it switches to free-text
                    // mode and swaps the list for the text box; any other tap records that
                    // question's content and id.
                    type_id[0] = 12;
                    iCustomData.setViewVisibility(R.id.ll_content, View.VISIBLE);
                    iCustomData.setViewVisibility(R.id.rv_questions, View.GONE);
                } else {
                    FeedBackQuestion question = mFeedBackQuestions.get(position);
                    if (question != null) {
                        content[0] = question.getContent();
                        type_id[0] = question.getId();
                        selectPosition[0] = position;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Appending null adds the "other" row, e.g. 3 questions become 4 rows and row 3 opens free
        // text. The first real question is preselected, so a submit without any tap still sends
        // it.
        if (mFeedBackQuestions != null && mFeedBackQuestions.size() > 0) {
            mFeedBackQuestions.add(null);
            //每次更新后获取第一个数据
            content[0] = mFeedBackQuestions.get(selectPosition[0]).getContent();
            type_id[0] = mFeedBackQuestions.get(selectPosition[0]).getId();
            Timber.d("content[0]:" + content[0]);
            iCustomData.setRecycleLayoutManager(R.id.rv_questions, new LinearLayoutManager(activity));
            iCustomData.setRecycleAdapter(R.id.rv_questions, mComplainQuestionItem);
        }

        // Updates the counter with the current length, e.g. "42/100"; this watcher does not limit
        // the input.
        iCustomData.addEditChangeListener(R.id.et_content, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Timber.d("afterTextChanged : " + s);
                iCustomData.setTextData(R.id.tv_content_txt_num, s.toString().length() + "/100");
            }
        });

        // Session length picks which view group and tip text are shown; the question list and the
        // back link are only set up in the under-10-minute branch.
        if (isOver5) {
            iCustomData.setViewVisibility(R.id.group_over5, View.VISIBLE);
            iCustomData.setViewVisibility(R.id.group_5, View.GONE);
            iCustomData.setTextData(R.id.tv_tip, "温馨提示：上机时间不足15分钟，按照15分钟计算");
        } else {
            //设置问题列表和文本框
            if (mFeedBackQuestions != null && mFeedBackQuestions.size() > 0) {
                iCustomData.setViewVisibility(R.id.rv_questions, View.VISIBLE);
                iCustomData.setViewVisibility(R.id.ll_content, View.GONE);
            } else {
                // With no questions only the text box shows, and the back link is hidden because
                // there is no list to return to.
                iCustomData.setViewVisibility(R.id.rv_questions, View.GONE);
                iCustomData.setViewVisibility(R.id.tv_content_back, View.GONE);
                iCustomData.setViewVisibility(R.id.ll_content, View.VISIBLE);
            }

            //返回问题列表
            iCustomData.addClickListener(R.id.tv_content_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("tv_content_back");
                    // Going back leaves free-text mode and restores the highlighted question's
                    // content and id.
                    content[0] = mFeedBackQuestions.get(selectPosition[0]).getContent();
                    type_id[0] = mFeedBackQuestions.get(selectPosition[0]).getId();
                    iCustomData.setViewVisibility(R.id.rv_questions, View.VISIBLE);
                    iCustomData.setViewVisibility(R.id.ll_content, View.GONE);
                }
            });
            iCustomData.setViewVisibility(R.id.group_over5, View.GONE);
            iCustomData.setViewVisibility(R.id.group_5, View.VISIBLE);
            iCustomData.setTextData(R.id.tv_tip, "温馨提示：每人每天仅2次扣点申诉的机会，需写明问题反馈");
        }

        iCustomData.addClickListener(R.id.tv_submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit first shows a thank-you tip; the complaint is only sent when that tip is
                // confirmed, and in free-text mode the typed text is read at that moment.
                JDialogManager.showTipDialog(activity, "温馨提示", "感谢您的反馈，祝您使用愉快~", "好的", new TipDialog.CallBack() {
                    @Override
                    public void onConfirm() {
                        dismiss();
                        if (type_id[0] == 12) {
                            content[0] = iCustomData.getTextData(R.id.et_content).toString().trim();
                        }
                        Timber.d("submit::" + content[0].isEmpty() + " " + isOver5);
                        isClickOver = false;
                        // Sends advice "未知" (unknown), complaint type 0 for sessions of 10 minutes
                        // or more and 1 otherwise, open flag 0, the measured ping and os 0.
                        if (mCallBack != null)
                            mCallBack.onComplain(JiLibApplication.mJPresenter.mLinkId, content[0], "未知", isOver5 ? 0 : 1, 0, ping, 0,type_id[0]);
                    }
                });
            }
        });
        // Closing sends nothing and clears the shared flag.
        iCustomData.addClickListener(R.id.v_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                isClickOver = false;
            }
        });

        // The style shows the complaints left: once 2 or more are recorded, the button gets the
        // void background and dark text.
        iCustomData.setViewBackground(R.id.tv_to_complain, !isComplainOver3Number ? R.drawable.bg_btn_login_void : R.drawable.bg_btn_login_out);

        iCustomData.setTextColor(R.id.tv_to_complain, !isComplainOver3Number ? Color.parseColor("#2B2F3B") : getResources().getColor(R.color.colorAccent));

        iCustomData.addClickListener(R.id.tv_to_complain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no complaints are left, the user can only close or use the second button to
                // open the help screen.
                if (!isComplainOver3Number) {
                    JDialogManager.showConfirmDialog(activity, "温馨提示", "您的补点机会已用完，如有问题，请联系人工客服", "好的", "人工客服", new ConfirmDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                            dismiss();
                            ActivityUtils.startActivity(JHelpActivity.class);
                        }
                    });
                    return;
                }
                // From a preset question, the first tap switches to free-text mode; a tap while
                // already in free-text mode asks for confirmation before sending.
                if (type_id[0] != 12) {
                    type_id[0] = 12;
                    iCustomData.setViewVisibility(R.id.ll_content, View.VISIBLE);
                    iCustomData.setViewVisibility(R.id.rv_questions, View.GONE);
                } else {
                    // The confirm path sends the typed text with open flag 1 and sets isClickOver;
                    // "修改" (modify) does nothing, so the user can keep editing.
                    JDialogManager.showConfirmDialog(activity, "温馨提示", "我们将会第一时间处理您的问题，请耐心等候", "好的", "修改", new ConfirmDialog.CallBack() {
                        @Override
                        public void onConfirm() {
                            content[0] = iCustomData.getTextData(R.id.et_content).toString().trim();
                            type_id[0] = 12;
                            isClickOver = true;
                            dismiss();
                            if (mCallBack != null)
                                mCallBack.onComplain(JiLibApplication.mJPresenter.mLinkId, content[0], "未知", isOver5 ? 0 : 1, 1, ping, 0,type_id[0]);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });
    }

    public ComplainDialog setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public CallBack mCallBack;

    public interface CallBack {
        /**
         * Both submit paths pass arguments in this order; open_flag is 1 only from the appeal
         * button.
         */
        void onComplain(int link_id, String feedback, String advice, int submit_of_complaint_type, int open_flag, int ping, int os,int feedback_type);
    }


}
