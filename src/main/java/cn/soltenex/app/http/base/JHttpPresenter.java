package cn.soltenex.app.http.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.presenter.JiHttpPresenter;
import cn.soltenex.android.presenter.JiModel;

import com.pellerel.xframe.mvp.presenter.IBaseView;

import java.util.HashMap;

/**
 * Presenter of the app's screens and helpers: requests go out through mJiModel, and
 * JiHttpPresenter's verdict on each reply comes back to the JHttp as onHttpSuccess or
 * onHttpFailed. Screens cast the failure data to HttpResult without checking, so transport and
 * empty-data errors are passed as an HttpResult carrying the error text.
 */
public class JHttpPresenter extends JiHttpPresenter {
    /**
     * The model of this presenter; callers send their requests through it and clear it to drop
     * the replies still pending.
     */
    public JiModel mJiModel;

    private final JHttp mJHttp;

    public JHttpPresenter(JHttp http) {
        // Screens and fragments are views of their presenter; helpers that only listen are not.
        super(http instanceof IBaseView ? (IBaseView) http : null);
        mJHttp = http;
        mJiModel = getBaseModel();
    }

    @Override
    public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object object) {
        mJHttp.onHttpSuccess(apiId, request, object);
    }

    /**
     * The server refused the request; http is its HttpResult, passed on as it is.
     */
    @Override
    public void onHttpErrorMsg(int apiId, HashMap<String, Object> request, Throwable e, Object http) {
        super.onHttpErrorMsg(apiId, request, e, http);
        mJHttp.onHttpFailed(apiId, request, http instanceof HttpResult ? http : failure(messageOf(e, "请求失败")));
    }

    /**
     * The reply held no data.
     */
    @Override
    public void onHttpErrorData(int apiId, HashMap<String, Object> request, Throwable e) {
        super.onHttpErrorData(apiId, request, e);
        mJHttp.onHttpFailed(apiId, request, failure(messageOf(e, "HTTP数据错误")));
    }

    /**
     * The request did not get a usable reply (network, parsing); the user sees a network error,
     * the log keeps the cause.
     */
    @Override
    public void onHttpError(int apiId, HashMap<String, Object> request, Throwable e) {
        super.onHttpError(apiId, request, e);
        mJHttp.onHttpFailed(apiId, request, failure("网络异常"));
    }

    /**
     * An HttpResult standing for a failed request: retcode and code stay -1 and it has no result.
     */
    private static HttpResult<Object> failure(String message) {
        HttpResult<Object> result = new HttpResult<>();
        result.setMessage(message);
        return result;
    }

    private static String messageOf(Throwable e, String defaultMessage) {
        String message = e == null ? null : e.getMessage();
        return message == null || message.isEmpty() ? defaultMessage : message;
    }
}
