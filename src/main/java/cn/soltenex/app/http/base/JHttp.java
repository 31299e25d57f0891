package cn.soltenex.app.http.base;

import java.util.HashMap;

/**
 * The screens' HTTP hook: JHttpPresenter hands every reply of its model here, keyed by the
 * request's vocational id. params is the extra data the request was tagged with (may be null).
 */
public interface JHttp {
    /**
     * The server accepted the request; data is the parsed reply, usually the whole HttpResult.
     */
    void onHttpSuccess(int taskId, HashMap<String, Object> params, Object data);

    /**
     * The request failed. data is always an HttpResult: the server's own reply when it refused
     * the request, otherwise one made up here whose getMessage() says what went wrong and whose
     * getResult() is null.
     */
    void onHttpFailed(int taskId, HashMap<String, Object> params, Object data);
}
