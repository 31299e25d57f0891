/*
 * Base for the cloud-disk quiz screens. It sends the cloudSw request and turns the responses
 * tagged 257, 258 and 259 into typed hooks for subclasses. Generic results are converted to beans
 * by writing them to JSON with Gson and parsing them back. A failure tagged 257 with retcode 3
 * still produces a question set: the returned content is padded with three built-in questions by
 * defaultProblem.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.QuestionsBean;
import cn.soltenex.app.ui.activity.JCommonActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract  class JBaseCloudDiskActivity extends JCommonActivity {

    /**
     * 获取云盘问答
     */
    public void cloudSw(){
        mJHttpPresenter.mJiModel.cloudSw();
    }

    @Override
    public void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data) {
        // super runs first for every task before the switch.
        super.onHttpSuccess(taskId, params, data);

        switch (taskId) {
            case 257:
                HttpResult result = (HttpResult) data;
                if (result.getResult() != null){
                    Object good = result.getResult();
                    if (good != null){
                        // The result arrives as a generic object, so it is serialized and parsed
                        // again to get a QuestionsBean; a fresh Gson is built each time.
                        String goodStr = new Gson().toJson(good);
                        QuestionsBean questionsBean = new Gson().fromJson(goodStr, QuestionsBean.class);
                        onQaSuccess(questionsBean);
                    }else {
                        // Unreachable in practice, since the outer check already rejected null;
                        // either way onQaFail gets an empty message.
                        onQaFail("");
                    }
                }else {
                    onQaFail("");
                }
                break;

            case 258:
                onRewardSuccess();
                break;

            case 259:
                HttpResult<Object> cloudResult = (HttpResult<Object>) data;
                // Only retcode 0 with a non-null result is parsed; otherwise the server message
                // goes to onCloudSwFail.
                if (cloudResult.getRetcode() == 0 && cloudResult.getResult() != null){
                    Object cloudGood = cloudResult.getResult();
                    if (cloudGood != null){
                        String cloudGoodStr = new Gson().toJson(cloudGood);
                        // A TypeToken carries the generic list type, which a plain class literal
                        // cannot express.
                        List<CloudSwBean> cloudSwBeans = new Gson().fromJson(cloudGoodStr, new TypeToken<List<CloudSwBean>>() {}.getType());
                        onCloudSwSuccess(cloudSwBeans);
                    }else {
                        onCloudSwFail(cloudResult.getMessage());
                    }
                }else {
                    onCloudSwFail(cloudResult.getMessage());
                }
                break;
        }
    }

    /**
     * 获取问答异常
     * @param errorMsg
     */
    public void onQaFail(String errorMsg) {
    }

    /**
     * 获取问答成功
     */
    public void onQaSuccess(QuestionsBean result){

    }

    /**
     * 获取云盘问答成功
     * @param cloudSwBeans
     */
    public void onCloudSwSuccess(List<CloudSwBean> cloudSwBeans) {
    }

    /**
     * 获取云盘问答异常
     * @param errorMsg
     */
    public void onCloudSwFail(String errorMsg) {
    }

    /**
     * 领取奖励成功
     */
    public void onRewardSuccess(){

    }

    /**
     * 领取奖励异常
     * @param errorMsg
     */
    public void onRewardFail(String errorMsg) {
    }




    @Override
    public void onHttpFailed(int taskId, HashMap<String, Object> params, Object data) {
        super.onHttpFailed(taskId, params, data);
        switch (taskId) {

            case 257:
                HttpResult result = (HttpResult) data;
                // Only retcode 3 is recovered: its result is converted and padded with default
                // questions, then reported as a success. Any other failure, or a null result,
                // calls onQaFail("").
                if (result != null && result.getRetcode() == 3){
                    Object fail = result.getResult();
                    if (fail != null){
                        String failStr = new Gson().toJson(fail);
                        QuestionsBean questionsBean = new Gson().fromJson(failStr, QuestionsBean.class);
                        onQaSuccess(defaultProblem(questionsBean));
                    }else {
                        onQaFail("");
                    }
                }else {
                    onQaFail("");
                }
                break;

            case 259:
                // Casts without a null check, unlike the 257 branch.
                onCloudSwFail(((HttpResult) data).getMessage());
                break;
            case 258:
                // The reward failure always sends an empty message.
                onRewardFail("");
                break;

        }
    }

    /**
     * Adds three fixed questions to the given bean, creating the content list first if it is null,
     * and returns the same object. Each entry has an ask text, two wrong answers and a correct
     * answer. Example: a bean with 2 server questions comes back with 5.
     */
    private QuestionsBean defaultProblem(QuestionsBean question){
        if (question.getContent() == null){
            question.setContent(new ArrayList<>());
        }
        QuestionsBean.ContentBean contentBean1 = new QuestionsBean.ContentBean();
        contentBean1.setAsk("请问，PC端按键呼出工具栏是哪三个按键呢？");
        contentBean1.setW_answer1("Ctrl+Shift+Eso");
        contentBean1.setW_answer2("Ctrl+Shift+F4");
        contentBean1.setC_answer("Ctrl+Shift+Esc");
        question.getContent().add(contentBean1);
        QuestionsBean.ContentBean contentBean2 = new QuestionsBean.ContentBean();
        contentBean2.setAsk("请问，APP呼出文字键盘“错误”操作是？");
        contentBean2.setW_answer1("三指呼出");
        contentBean2.setW_answer2("工具条呼出");
        contentBean2.setC_answer("敲打手机屏幕");
        question.getContent().add(contentBean2);
        QuestionsBean.ContentBean contentBean3 = new QuestionsBean.ContentBean();
        contentBean3.setAsk("请问，鼠标兼容模式在什么时候开最合适？");
        contentBean3.setW_answer1("感觉现在的鼠标不爽的时候");
        contentBean3.setW_answer2("随时开，开了也没什么影响");
        contentBean3.setC_answer("部分游戏鼠标卡顿或飘的时候");
        question.getContent().add(contentBean3);
        return question;
    }
}
