/*
 * Builds the app's business dialogs on top of the shared dialog factory held by JiLibApplication,
 * which inflates a layout into a CenterDialog that each method then customizes through iCustomData
 * text, visibility and click hooks. Most dialogs report back through small callback interfaces
 * declared at the bottom, and leave dismissal to the listener when input passes validation.
 * Dialogs with an input field look the EditText up only in the popup's onCreated callback and keep
 * it in a one-element array, so their click handlers depend on that callback having run first. The
 * question dialog loops through a private helper that redraws a freshly shuffled question after
 * each wrong answer.
 */
package cn.soltenex.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.QuestionsBean;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.DialogUtil.CenterDialog;

import com.pellerel.xframe.util.SPUtil;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 封装各类业务弹窗
 */
public class JIPopup {
    /**
     * Host activity passed to every createJiDialog call; it is fixed at construction, so one
     * instance serves all dialogs for that screen.
     */
    Activity activity;
    /**
     * Name length limit shared by the input filters and the click-time checks of the save, copy
     * and share dialogs.
     */
    private int maxLength = 20;

    public JIPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a quiz dialog and returns it to the caller; the caller's callback receives ("", "") on
     * a correct pick, or an error message as the first argument on a wrong one.
     */
    public DialogUtil.CenterDialog showQuestions(QuestionsBean questionsBean, QuestionsCallback callback) {
        CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.layout_dialog_ji_questions, "", "", null);

        // The wrapper callback compares the two answer strings passed in by the option click
        // handlers, so the caller's callback never sees the real answer text.
        setQuestionsData(mPopupView, questionsBean, new QuestionsCallback() {
            @Override
            public void onClickResult(String rightA, String selectedA) {
                Timber.i("onClickResult:"+rightA+"---------"+selectedA);
                // The check compares answer text, not the A/B/C position, because the options are
                // shuffled on every draw.
                if (rightA.equals(selectedA)) {
                    callback.onClickResult("","");
                    mPopupView.dismiss();
                }else {//回答错误提示

                    callback.onClickResult("答案错误，请重新回答问题。","");
                    // Passing this::onClickResult reuses the same wrapper, so each retry keeps the
                    // same right/wrong handling and can loop any number of times until a correct
                    // pick dismisses the dialog.
                    setQuestionsData(mPopupView,questionsBean,this::onClickResult);
                }


            }
        });
        return mPopupView;
    }

    /**
     * Picks one question, shuffles its three answers into the A, B and C slots, fills the texts,
     * and wires each option to report (correct answer, chosen answer) to the callback.
     */
    private void setQuestionsData(CenterDialog mPopupView, QuestionsBean questionsBean, QuestionsCallback callback) {

        List<QuestionsBean.ContentBean> content = questionsBean.getContent();
        // Shuffling the list returned by getContent and taking element 0 picks a random question;
        // the list must hold at least one item or get(0) throws.
        Collections.shuffle(content);
        QuestionsBean.ContentBean contentBean = content.get(0);
        List<String> strings = new ArrayList<>();
        strings.add(contentBean.getC_answer());
        strings.add(contentBean.getW_answer1());
        strings.add(contentBean.getW_answer2());
        // The correct answer and the two wrong ones are shuffled together, so the slot holding the
        // correct answer changes on every draw.
        Collections.shuffle(strings);

        mPopupView.iCustomData.setTextData(R.id.tv_answer_a,"A."+strings.get(0));
        mPopupView.iCustomData.setTextData(R.id.tv_answer_b,"B."+strings.get(1));
        mPopupView.iCustomData.setTextData(R.id.tv_answer_c,"C."+strings.get(2));

        String questionStr = contentBean.getAsk();

            // Each check compares a slot to the correct answer and appends that slot's letter;
            // e.g. if the shuffle yields [w1, correct, w2], only the B check matches and
            // "(正确答案：B)" is added to the question text.
            if (strings.get(0).equals(contentBean.getC_answer())) {

                questionStr = questionStr + "(正确答案：A)";

            }

            if (strings.get(1).equals(contentBean.getC_answer())) {

                questionStr = questionStr + "(正确答案：B)";

            }

            if (strings.get(2).equals(contentBean.getC_answer())) {
                questionStr = questionStr + "(正确答案：C)";

            }

        mPopupView.iCustomData.setTextData(R.id.tv_questions_content,questionStr);


        // Award type 4 sends the amount through CloudUtils.byte2GB before display; every other
        // type shows getAwardNum as it is, followed by getAwardUnit.
        if (questionsBean.getAwardType()==4){
            mPopupView.iCustomData.setTextData(R.id.tv_reward,"点击选项回答，回答正确奖励 "+ CloudUtils.byte2GB(questionsBean.getAwardNum()) + questionsBean.getAwardUnit()+"！");

        }else {
            mPopupView.iCustomData.setTextData(R.id.tv_reward,"点击选项回答，回答正确奖励 "+ questionsBean.getAwardNum() + questionsBean.getAwardUnit()+"！");

        }

        // Each option handler captures this draw's contentBean and strings, so a click reports the
        // pair from the question on screen when the listener was added.
        mPopupView.iCustomData.addClickListener(R.id.tv_answer_a, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickResult(contentBean.getC_answer(),strings.get(0));
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_answer_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickResult(contentBean.getC_answer(),strings.get(1));
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_answer_c, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickResult(contentBean.getC_answer(),strings.get(2));
            }
        });
    }

    /**
     * 创建下机dialog
     */
    public void showDownMachine(long hours, long minute, View.OnClickListener listener) {

        // The string begins with the 7-character prefix "您本次持续使用" and ends with 9 characters ("\n"
        // plus the 8-character question), and the span indices below depend on those lengths.
        String str="您本次持续使用"+hours+"时"+minute+"分"+"\n"+"您确定需要下机？";
        SpannableString spanStr = new SpannableString(str);
        // 设置部分内容字体颜色，下标从0开始
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#2ab5ce")), 7, spanStr.length() - 8,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         CenterDialog dialog = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, "下机", spanStr, listener);
        // Relabels the confirm button; the listener passed to createJiDialog is the only action
        // hook, and this method returns nothing.
        dialog.iCustomData.setTextData(R.id.tv_confirm,"下机");
    }

    /**
     * 创建暂时离开dialog
     */
    public void showTemporarilyPart( View.OnClickListener listener) {
         JiLibApplication.getInstance().mDialogUtil.createJiDialog(activity,R.layout.im_ji_dialog, "暂时离开", "暂时离开不会中断计时扣费哦,你确定暂离?", listener);
    }

    /**
     * 定时挂机dialog
     */
    public void showPutThere(int layoutId, PutThereListener mListener) {
        // Holds the hours in [0] and the minutes in [1]. It is an array so the click handlers and
        // text watchers, all anonymous classes, can share and update the same values.
        int[] mTime = new int[2];
        CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, layoutId, "定时挂机", "", null);
        // Unlike most dialogs here, this one closes on back press and on an outside touch.
        mPopupView.popupInfo.isDismissOnBackPressed = true;
        mPopupView.popupInfo.isDismissOnTouchOutside = true;
        mPopupView.iCustomData.addClickListener(R.id.cl_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both the close icon and the outer container simply dismiss without calling the listener.
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.fl_container, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        // The button labelled "开始挂机" starts hanging up at once via onUse; the "设置" button below
        // only saves the time via onSetting.
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // A config type id of 5 blocks this path: the dialog is dismissed first, then
                    // onError reports that free use cannot hang up. The setting path below has no
                    // such check.
                    if (JConnectManager.mHct.getHw_config_typeid() == 5) {
                        mPopupView.dismiss();
                        mListener.onError("免费使用不能挂机");
                        return;
                    }
                    // Upper bound is 499 h 59 min. Because the minute watcher caps input at 59, in
                    // practice this fails only when hours exceed 499.
                    if (mTime[0] > 499 || (mTime[0] == 499 && mTime[1] > 59)) {
                        mListener.onError("仅支持499小时59分钟内的挂机");
                        return;
                    }
                    // Lower bound is 10 minutes in total; e.g. 0 h 9 min is rejected and the
                    // dialog stays open, while 0 h 10 min or 1 h 0 min passes, closes the dialog
                    // and calls the listener.
                    if (mTime[0] == 0 && mTime[1] < 10) {
                        mListener.onError("最少设置10分钟");
                    } else {
                        mPopupView.dismiss();
                        mListener.onUse(mTime[0], mTime[1]);
                    }
                }

            }
        });
        mPopupView.iCustomData.setTextData(R.id.tv_cancel, "开始挂机");

        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mTime[0] > 499 || (mTime[0] == 499 && mTime[1] > 59)) {
                        mListener.onError("仅支持499小时59分钟内的挂机");
                        return;
                    }
                    if (mTime[0] == 0 && mTime[1] < 10) {
                        mListener.onError("最少设置10分钟");
                    } else {
                        mPopupView.dismiss();
                        mListener.onSetting(mTime[0], mTime[1]);
                    }
                }

            }
        });
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, "设置");

        mPopupView.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });

        // The saved auto-close time is in milliseconds; e.g. 5,400,000 gives 1 hour, and then
        // (5,400,000 - 3,600,000) / 60,000 = 30 minutes.
        int timeSetting = SPUtil.getAutoCloseTime();
        mTime[0] = timeSetting / 1000 / 60 / 60;
        mTime[1] = (timeSetting - mTime[0] * 60 * 60 * 1000) / 1000 / 60;
        // Prefills both fields with the saved split, so clicking a button without typing submits
        // the saved time.
        mPopupView.iCustomData.setTextData(R.id.et_hour, mTime[0] + "");
        mPopupView.iCustomData.setTextData(R.id.et_min, mTime[1] + "");

        // The EditTexts exist only once the popup is created, so the watchers are attached in
        // onCreated rather than here.
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                EditText text = mPopupView.findViewById(R.id.et_hour);
                EditText et_min = mPopupView.findViewById(R.id.et_min);
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String newTime = s.toString();
                        // An empty hour field counts as 0 hours, so clearing it and submitting
                        // falls under the 10-minute minimum check.
                        if (newTime != null && !newTime.isEmpty()) {
                            mTime[0] = Integer.parseInt(newTime);
                        } else {
                            mTime[0] = 0;
                        }
                    }
                });
                et_min.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String newTime = s.toString();
                        if (newTime != null && !newTime.isEmpty()) {
                            mTime[1] = Integer.parseInt(newTime);
                            // Minutes above 59 are rewritten to "59"; that setText fires
                            // afterTextChanged again, which then stores 59 in mTime[1].
                            if (mTime[1] > 59) {
                                et_min.setText("59");
                            }
                        } else {
                            mTime[1] = 0;
                        }
                    }
                });
            }
        };
    }

    /**
     * The extra createJiDialog argument passes the cancel listener as well. Both buttons are then
     * rebound so that each dismisses first and then calls its listener, skipping the call when
     * that listener is null.
     */
    public void showExitEditing( View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
         CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, "温馨提示！", "退出后您本次的编辑将无效哦!", confirmListener, cancelListener);
            mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.i("showExitEditing : exit 1");
                    mPopupView.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.i("showExitEditing : exit 2");
                    mPopupView.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
    }

    /**
     * Delete confirmation; only the confirm listener is supplied, and the dialog is not kept or
     * returned.
     */
    public void showDelConfig(View.OnClickListener listener) {
         JiLibApplication.getInstance().mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, "删除配置！", "按键删除后将无法恢复，您确定要删除吗？", listener);

    }

    /**
     * fileName prefills the name field and is passed back unchanged. isConfing shows the "保存并使用"
     * button, and isShowOldSave shows the "other save" button.
     */
    public void showSaveAnalogKey(String fileName, boolean isConfing, boolean isShowOldSave, PopupViewListener mListener) {
        // Filled in onCreated; every button handler reads it, so the clicks assume the popup has
        // already been created.
        EditText[] etContent = new EditText[1];
        CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.layout_dialog_ji_edit, "", "请为您新编辑的方案命名，最多20个字", null);
        mPopupView.popupInfo.isDismissOnBackPressed = true;
        mPopupView.popupInfo.isDismissOnTouchOutside = true;

        mPopupView.iCustomData.setViewVisibility(R.id.tv_other_save, !isShowOldSave ? View.GONE : View.VISIBLE);
        // The three save buttons differ only in the flags passed to onSuccess: this one sends
        // (isSetting false, isOtherSave true), "保存" sends (false, false) and "保存并使用" sends (true,
        // false).
        mPopupView.iCustomData.addClickListener(R.id.tv_other_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent[0].getText().toString();
                if (mListener != null) {
                    if (TextUtils.isEmpty(content)) {
                        mListener.onError("按键名称不能为空。");
                    } else if (content.length() > maxLength) {
                        mListener.onError("按键名称长度不能超过" + maxLength + "个字。");
                    } else {
                        // On success the dialog stays open and is passed to the listener, which
                        // decides when to dismiss it. With no listener, any button just closes the
                        // dialog.
                        mListener.onSuccess(false, true, mPopupView, content, fileName);
                    }
                } else {
                    mPopupView.dismiss();
                }
            }
        });
        // A tap on the root container dismisses, and with the onDismiss hook below that also
        // notifies onClose.
        mPopupView.iCustomData.addClickListener(R.id.root, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.iv_close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupView.dismiss();
            }
        });

        mPopupView.iCustomData.setTextData(R.id.tv_cancel, "保存");
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, "保存并使用");
        mPopupView.iCustomData.addClickListener(R.id.tv_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = etContent[0].getText().toString();
                if (mListener != null) {
                    if (TextUtils.isEmpty(content)) {
                        mListener.onError("按键名称不能为空。");
                    } else if (content.length() > maxLength) {
                        mListener.onError("按键名称长度不能超过" + maxLength + "个字。");
                    } else {
                        mListener.onSuccess(false, false, mPopupView, content, fileName);
                    }
                } else {
                    mPopupView.dismiss();
                }
            }
        });
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = etContent[0].getText().toString();
                if (mListener != null) {
                    if (TextUtils.isEmpty(content)) {
                        mListener.onError("按键名称不能为空。");
                    } else if (content.length() > maxLength) {
                        mListener.onError("按键名称长度不能超过20个字。");
                    } else {
                        mListener.onSuccess(true, false, mPopupView, content, fileName);
                    }
                } else {
                    mPopupView.dismiss();
                }
            }
        });

        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                etContent[0] = mPopupView.findViewById(R.id.et_content);
                // The length filter stops typing past maxLength, and the click-time length check
                // in each handler still applies on top of it.
                etContent[0].setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                etContent[0].setText(fileName);
            }

            // onClose fires on every dismissal: after a successful save if the listener dismisses,
            // on close or root taps, back press or an outside touch.
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                if (mListener != null) {
                    mListener.onClose();
                }
            }

        };
        mPopupView.iCustomData.setViewVisibility(R.id.tv_confirm, !isConfing ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for a name for a copied key config. The field starts empty and only the confirm button
     * is wired here; a valid name goes to onSuccess with the dialog left open.
     */
    public void showCopyConfig( SuccessListener listener) {
        EditText[] etContext = new EditText[1];
        CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.layout_dialog_ji_edit, "", "请输入复制按键的名称", null);
        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContext[0].getText().toString();
                if (listener != null) {
                    if (TextUtils.isEmpty(content)) {
                        listener.onError("按键名称不能为空。");
                    } else if (content.length() > maxLength) {
                        listener.onError("按键名称长度不能超过" + maxLength + "个字。");
                    } else {
                        listener.onSuccess(mPopupView,content);
                    }
                }else {
                    mPopupView.dismiss();
                }
            }
        });
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                etContext[0] = mPopupView.findViewById(R.id.et_content);
                etContext[0].setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            }
        };
    }


    /**
     * Shared by the copy and share dialogs: onSuccess receives the still-open dialog and the
     * entered text, and onError a message.
     */
    public interface SuccessListener {
        void onSuccess(CenterDialog popupView, String text);

        void onError(Object msg);
    }


    public void showShareConfig(String fileName, SuccessListener listener) {
        EditText[] etContent = new EditText[1];

        // The first 61 characters of this text are tinted by the span below. If the text gets
        // shorter than that, setSpan throws, so the end index must be kept in step with the text.
        String rawText = "您的这组按键方案已经使用很多次了，是否分享给其他人使用呢？ 分享后我们将对此键位进行审核，如果通过审核您将获得分享奖励\n\n" +
                "分享前，您可以修改并输入准确的游戏名称。便于通过审核哦！";
        SpannableString spannableString = new SpannableString(rawText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#96C2D8")), 0, 61, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CenterDialog mPopupView = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.layout_dialog_ji_edit_share, "提示", spannableString, null);

        // The share dialog has no null-listener fallback, so without a listener the share button
        // does nothing.
        mPopupView.iCustomData.setTextData(R.id.tv_confirm, "分享");

        mPopupView.iCustomData.addClickListener(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent[0].getText().toString();
                if (listener != null) {
                    if (TextUtils.isEmpty(content)) {
                        listener.onError("按键名称不能为空");
                    } else if (content.length() > maxLength) {
                        listener.onError("按键名称长度不能超过" + maxLength + "个字。");
                    } else {
                        listener.onSuccess(mPopupView, content);
                    }
                }
            }
        });
        mPopupView.popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onCreated(BasePopupView popupView) {
                super.onCreated(popupView);
                etContent[0] = mPopupView.findViewById(R.id.et_content);
                etContent[0].setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                etContent[0].setText(fileName);

                TextView tvContent = mPopupView.findViewById(R.id.tv_content);

                // Posting the change runs it after the current UI pass, once the content view's
                // layout params are in place. The cast assumes the text view sits in a
                // LinearLayout.
                tvContent.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                        params.bottomMargin = 0;
                        tvContent.setLayoutParams(params);
                        // setTextSize with a bare float uses sp units, so the body text becomes 12
                        // sp with no bottom margin.
                        tvContent.setTextSize(12);
                    }
                });

            }
        };
    }

    /**
     * Review-result notice: hides the cancel button, so only the confirm button is shown, with no
     * action listener.
     */
    public void showAdoptReview(String msg) {
        CenterDialog dialog = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, "按键审核", msg, null);
        dialog.popupInfo.isDismissOnBackPressed = true;
        dialog.popupInfo.isDismissOnBackPressed = true;
        dialog.iCustomData.setViewVisibility(R.id.tv_cancel, View.GONE);
    }

    /**
     * Generic dialog whose confirm button is relabelled "重试", so the given listener acts as the
     * retry action.
     */
    public void showRetry(String title, String content, View.OnClickListener listener) {
        CenterDialog dialog = JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, title, content, listener);
        dialog.iCustomData.setTextData(R.id.tv_confirm, "重试");
    }


    /**
     * Unlike the other simple dialogs, this returns the CenterDialog so the caller can adjust or
     * dismiss it.
     */
    public CenterDialog showMsgDialog(String title, String content, View.OnClickListener listener) {
        return JiLibApplication.getInstance()
                .mDialogUtil.createJiDialog(activity, R.layout.im_ji_dialog, title, content, listener);

    }

    /**
     * onUse and onSetting receive the validated hours and minutes after the dialog is dismissed;
     * onError receives a message while the dialog stays open, except for the free-use case.
     */
    public interface PutThereListener {
        void onUse(int hour, int min);

        void onSetting(int hour, int min);

        void onError(Object msg);

    }

    public interface TwoLevelPwdListener {
        void onConfirm(Object... result);

        void onError(Object msg);

    }

    /**
     * isSetting marks "保存并使用" and isOtherSave marks the alternate save button; both false means a
     * plain save.
     */
    public interface PopupViewListener {
        void onSuccess(boolean isSetting, boolean isOtherSave, CenterDialog mPopupView, String content, String fileName);

        void onError(Object msg);

        void onClose();

    }

    /**
     * rightA is the correct answer text and selectedA the chosen option's text; the wrapper in
     * showQuestions reuses these slots for an error message and empty strings.
     */
    public interface QuestionsCallback {
        void onClickResult(String rightA, String selectedA);
    }
}
