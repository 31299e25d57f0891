/*
 * Presenter whose three requests go through the inherited mModel; asynchronous HTTP callbacks are
 * dispatched by request codes 257, 258 and 259 to the view's question, reward and CloudSw
 * handlers. Results arrive as untyped objects inside HttpResult and are turned into typed beans by
 * serializing them back to JSON with Gson and parsing into the target type. The view reference is
 * set once in the constructor and read by every callback.
 */
package cn.soltenex.android.presenter;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.QuestionsBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class CloudPresenter extends JiHttpPresenter {

    private JiContract.ICloudView iView;

    public CloudPresenter(JiContract.ICloudView view) {
        super(view);
        iView = view;
    }

    public void cloudQa() {
        mModel.cloudQa();
        Timber.i("cloudQa--------------:" );
    }

    public void cloudReward() {
        mModel.cloudReward();
    }

    public void cloudSw() {
        mModel.cloudSw();
    }

    @Override
    public void onHttpDataSuccess(int requestCode, HashMap<String, Object> params, Object obj) {
        // For 257 the retcode is not checked; any non-null result is parsed into a QuestionsBean,
        // and a null result reports onQaFail with an empty message.
        if (requestCode == 257) {
            HttpResult httpResult = (HttpResult) obj;

            if (httpResult.getResult() != null) {
                Object result = httpResult.getResult();

                if (result != null) {
                    // Round-tripping through JSON lets Gson map the untyped result onto
                    // QuestionsBean fields by JSON name, ignoring unknown keys and leaving absent
                    // fields at their defaults.
                    String gsonContentStr = new Gson().toJson(result);
                    QuestionsBean questionBean = new Gson().fromJson(gsonContentStr, QuestionsBean.class);
                    iView.onQaSuccess(questionBean);
                } else {
                    iView.onQaFail("");
                }
            } else {
                iView.onQaFail("");
            }
        } else if (requestCode == 258) {
            // 258 forwards no payload; the response object is not inspected.
            iView.onRewardSuccess();
        } else if (requestCode == 259) {
            HttpResult httpResult = (HttpResult) obj;

            // 259 succeeds only with retcode 0 and a non-null result; every other case reports the
            // server's message through onCloudSwFail.
            if (httpResult.getRetcode() == 0) {
                if (httpResult.getResult() != null) {
                    Object result = httpResult.getResult();
                    if (result != null) {
                        String gsonContentStr = new Gson().toJson(result);

                        // The anonymous TypeToken subclass keeps the generic List<CloudSwBean>
                        // type at runtime, so Gson builds CloudSwBean elements instead of generic
                        // maps.
                        List<CloudSwBean> lists = new Gson().fromJson(gsonContentStr,
                                new TypeToken<List<CloudSwBean>>() {
                                }.getType());
                        iView.onCloudSwSuccess(lists);
                    } else {
                        iView.onCloudSwFail(httpResult.getMessage());
                    }
                } else {
                    iView.onCloudSwFail(httpResult.getMessage());
                }
            } else {
                iView.onCloudSwFail(httpResult.getMessage());
            }

        }
    }

    @Override
    public void onHttpErrorData(int requestCode, HashMap<String, Object> params, Throwable throwable) {
        super.onHttpErrorData(requestCode, params, throwable);
        // Superclass handling runs first; request codes other than these three get no view
        // callback.
        switch (requestCode) {
            case 257:
                iView.onQaFail(throwable.getMessage());
                break;
            case 258:
                iView.onRewardFail(throwable.getMessage());
                break;
            case 259:
                iView.onCloudSwFail(throwable.getMessage());
                break;
        }
    }

    @Override
    public void onHttpErrorMsg(int request_code, HashMap<String, Object> params, Throwable throwable, Object object) {
        super.onHttpErrorMsg(request_code, params, throwable, object);
        switch (request_code) {
            case 257:
                HttpResult httpResult = (HttpResult) object;

                // An error response for 257 with retcode 3 still carries a usable question set: it
                // is parsed, padded with the three built-in entries from defaultProblem and
                // delivered as a success. Any other retcode, or a null response, reports onQaFail
                // with an empty message.
                if (httpResult != null && httpResult.getRetcode() == 3) {
                    Object result = httpResult.getResult();

                    if (result != null) {
                        String gsonContentStr = new Gson().toJson(result);
                        QuestionsBean questionBean = new Gson().fromJson(gsonContentStr, QuestionsBean.class);
                        iView.onQaSuccess(defaultProblem(questionBean));
                    } else {
                        iView.onQaFail("");
                    }
                } else {
                    iView.onQaFail("");
                }
                break;
            // Here 257 and 258 report empty messages while 259 passes the throwable's message, the
            // same split as in onHttpError below.
            case 258:
                iView.onRewardFail("");
                break;
            case 259:
                iView.onCloudSwFail(throwable.getMessage());
                break;
        }
    }

    @Override
    public void onHttpError(int requestCode, HashMap<String, Object> params, Throwable throwable) {
        super.onHttpError(requestCode, params, throwable);
        switch (requestCode) {
            case 257:
                iView.onQaFail("");
                break;
            case 258:
                iView.onRewardFail("");
                break;
            case 259:
                iView.onCloudSwFail(throwable.getMessage());
                break;
        }
    }

    /**
     * Appends three fixed entries, each with ask, W_answer1, W_answer2 and C_answer set, to the
     * bean's content list and returns the same bean, so a bean holding two entries comes back with
     * five. A null list is replaced by an empty ArrayList first, since add on it would throw.
     */
    private QuestionsBean defaultProblem(QuestionsBean bean) {
        if (bean.getContent() == null) {
            bean.setContent(new ArrayList<QuestionsBean.ContentBean>());
        }

        QuestionsBean.ContentBean default_bean = new QuestionsBean.ContentBean();
        default_bean.setAsk("请问，PC端按键呼出工具栏是哪三个按键呢？");
        default_bean.setW_answer1("Ctrl+Shift+Eso");
        default_bean.setW_answer2("Ctrl+Shift+F4");
        default_bean.setC_answer("Ctrl+Shift+Esc");
        bean.getContent().add(default_bean);

        // A fresh ContentBean is needed for each entry; reusing the previous instance would add
        // the same object to the list twice.
        default_bean = new QuestionsBean.ContentBean();
        default_bean.setAsk("请问，APP呼出文字键盘“错误”操作是？");
        default_bean.setW_answer1("三指呼出");
        default_bean.setW_answer2("工具条呼出");
        default_bean.setC_answer("敲打手机屏幕");
        bean.getContent().add(default_bean);

        default_bean = new QuestionsBean.ContentBean();
        default_bean.setAsk("请问，鼠标兼容模式在什么时候开最合适？");
        default_bean.setW_answer1("感觉现在的鼠标不爽的时候");
        default_bean.setW_answer2("随时开，开了也没什么影响");
        default_bean.setC_answer("部分游戏鼠标卡顿或飘的时候");
        bean.getContent().add(default_bean);

        return bean;
    }
}
