/*
 * Base for help screens. It requests FAQ categories, the FAQs of one category and a
 * customer-service URL through the shared model. Responses are dispatched by tag to hooks that do
 * nothing unless a subclass overrides them: tag 120 carries the categories, 65 the FAQs, and 275 a
 * JSON result. Only the URL request has a failure hook, which receives the result's message.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.Faq;
import cn.soltenex.android.bean.FaqType;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.ui.activity.JCommonActivity;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;

public abstract class JBaseHelpActivity extends JCommonActivity {

    public void getFaq(int typeId) {
        mJHttpPresenter.mJiModel.getFaqs(typeId);
    }

    public void getFaqTypes() {
        mJHttpPresenter.mJiModel.getFaqTypes();
    }
    public void getKFUrl(){
        mJHttpPresenter.mJiModel.getKFUrl();
    }
    @Override
    public void onHttpSuccess(int tag, HashMap<String, Object> params, Object t) {
        super.onHttpSuccess(tag, params, t);
        switch (tag) {
            case 120:
                getFaqTypeSuccess((List<FaqType>) ((HttpResult) t).getResult());
                break;
            case 65:
                getFaqSuccess((List<Faq>) ((HttpResult) t).getResult());
                break;
            case 275:
                JsonElement element = (JsonElement) ((HttpResult) t).getResult();
                // The tag 275 result must be a JSON object with a string field named url; only
                // that string reaches the hook.
                getKFUrlSuccess(element.getAsJsonObject().get("url").getAsString());
                break;
        }
    }
    @Override
    public void onHttpFailed(int tag, HashMap<String, Object> params, Object t) {
        super.onHttpFailed(tag, params, t);
        switch (tag) {
            case 275:
                getKFUrlFailed(((HttpResult) t).getMessage());
                break;
        }
    }

    public void getFaqSuccess(List<Faq> faqs){

    }

    public void getFaqTypeSuccess(List<FaqType> faqs){

    }
    public void getKFUrlSuccess(String url){

    }
    public void getKFUrlFailed(String msg){

    }

}
