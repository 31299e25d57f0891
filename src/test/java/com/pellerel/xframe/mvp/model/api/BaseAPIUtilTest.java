/*
 * Runs a JDK HttpServer on the loopback address on a free port, serving the one prepay path, and
 * points BaseAPIUtil clients at it. Each test composes a Retrofit call with wrapTransformer and
 * the JSON transformer for PrePayInfo, then subscribes an HttpDataSubscriber bound to a
 * RecordingPresenter's BaseModel. It then pumps the main looper until the presenter records data
 * or an error. mStatus, mSeenQuery and mSeenToken are shared with the server thread: the test sets
 * the status before the request and reads what the server saw afterwards.
 */
package com.pellerel.xframe.mvp.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.mvp.model.BaseModel;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.pay.PrePayInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Flowable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * A BaseAPIUtil client against an HTTP server on this machine; the reply goes through
 * wrapTransformer, HttpDataSubscriber, BaseModel and BasePresenter as the app's models use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseAPIUtilTest {

    /**
     * The relative path resolves against mBaseUrl, which ends in a slash, so requests reach the
     * context registered in startServer.
     */
    interface API {
        @GET("app_api/payment/prepay.php")
        Flowable<String> prePay(@QueryMap Map<String, String> map);
    }

    /**
     * Supplies only the local base URL; the token and upload URL hooks return null and
     * setLoggingInterceptor is left empty.
     */
    static class LocalAPIUtil extends BaseAPIUtil {
        private final String mBaseUrl;

        LocalAPIUtil(String baseUrl) {
            mBaseUrl = baseUrl;
        }

        @Override
        protected String getBaseUrl() {
            return mBaseUrl;
        }

        @Override
        protected String getBaseTokenUrl() {
            return null;
        }

        @Override
        protected String getBaseUpLoadUrl() {
            return null;
        }

        @Override
        protected String getToken() {
            return null;
        }

        @Override
        protected void setLoggingInterceptor(String tag) {
        }
    }

    /** Records what BaseModel forwards. */
    static class RecordingPresenter extends BasePresenter {
        /**
         * The model is built with this presenter, so the subscriber created from it reports to the
         * two overrides below; getBaseModel returns this same instance.
         */
        final BaseModel mModel = new BaseModel(this);
        /**
         * -1 means no callback has run yet; any apiId the model passes replaces it.
         */
        int dataId = -1;
        HashMap<String, Object> dataRequest;
        Object data;
        int errorId = -1;
        HashMap<String, Object> errorRequest;
        Throwable error;

        RecordingPresenter() {
            // Passes null to the BasePresenter constructor; the overrides below only store their
            // arguments.
            super(null);
        }

        @Override
        public BaseModel getBaseModel() {
            return mModel;
        }

        @Override
        public void onHttpDataSuccess(int apiId, HashMap<String, Object> request, Object object) {
            dataId = apiId;
            dataRequest = request;
            data = object;
        }

        @Override
        public void onHttpError(int apiId, HashMap<String, Object> request, Throwable e) {
            errorId = apiId;
            errorRequest = request;
            error = e;
        }

        /**
         * The stop condition for awaitAnswer: true once either callback has stored a non-null
         * value.
         */
        boolean answered() {
            return data != null || error != null;
        }
    }

    private HttpServer mServer;
    private String mBaseUrl;
    /**
     * Volatile because the handler writes these fields on the server's thread while the test
     * thread reads them.
     */
    private volatile String mSeenQuery;
    private volatile String mSeenToken;
    private volatile int mStatus = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start to build
        // mBaseUrl; a backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/app_api/payment/prepay.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mSeenQuery = exchange.getRequestURI().getQuery();
                mSeenToken = exchange.getRequestHeaders().getFirst("token");
                // A 200 reply is JSON with leading spaces and a trailing newline, so parsing has
                // to tolerate the surrounding whitespace; any other status gets a non-JSON body.
                byte[] body = (mStatus == 200
                        ? "  {\"retcode\":\"0\",\"message\":\"order-42\",\"appid\":\"wx-app\",\"prepayid\":\"pp-1\",\"package\":\"Sign=WXPay\"}\n"
                        : "busy").getBytes(StandardCharsets.UTF_8);
                // Passing the exact byte count sends the body with a fixed Content-Length.
                exchange.sendResponseHeaders(mStatus, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        mServer.start();
        mBaseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static void awaitAnswer(RecordingPresenter presenter) throws InterruptedException {
        // Work posted to the main looper runs only when the test idles it, so this loop idles and
        // sleeps for up to 10 seconds until a callback has stored something. The final idle runs
        // anything posted after the last check.
        long end = System.currentTimeMillis() + 10_000;
        while (!presenter.answered() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void builderClientDeliversParsedReplyToPresenter() throws Exception {
        LocalAPIUtil util = new LocalAPIUtil(mBaseUrl);
        RecordingPresenter presenter = new RecordingPresenter();
        // Built through the Builder rather than serverAPI, so a network interceptor can add the
        // token header that the server records in mSeenToken.
        API api = new BaseAPIUtil.Builder(mBaseUrl)
                .addNetworkInterceptors(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder().addHeader("token", "t-1").build());
                    }
                })
                .build().create(API.class);

        HttpDataSubscriber<PrePayInfo> subscriber = new HttpDataSubscriber<>(presenter.mModel);
        // vocational_id is the apiId the presenter should receive, and it is also the key given to
        // addDisposable; mExData comes back to the presenter as the request map.
        subscriber.vocational_id = 3;
        subscriber.mExData = new HashMap<>();
        subscriber.mExData.put("payParams", "qq");
        // With a single entry the server's query string is exactly uname=alice.
        TreeMap<String, String> query = new TreeMap<>();
        query.put("uname", "alice");
        presenter.mModel.addDisposable(subscriber.vocational_id, api.prePay(query)
                .compose(BaseAPIUtil.wrapTransformer(util.getJsonTransFormer(PrePayInfo.class)))
                .subscribeWith(subscriber));

        awaitAnswer(presenter);

        assertNull(presenter.error);
        assertEquals(3, presenter.dataId);
        assertEquals("qq", presenter.dataRequest.get("payParams"));
        // The JSON message field is read through getMessage, and the JSON key package lands in
        // packageValue.
        PrePayInfo info = (PrePayInfo) presenter.data;
        assertEquals("0", info.retcode);
        assertEquals("order-42", info.getMessage());
        assertEquals("pp-1", info.prepayid);
        assertEquals("Sign=WXPay", info.packageValue);
        assertEquals("uname=alice", mSeenQuery);
        assertEquals("t-1", mSeenToken);
    }

    @Test
    public void serverErrorReachesPresenterOnHttpError() throws Exception {
        // Set before the request, so the handler answers 500 with a plain body; the test then
        // expects the error message to mention 500.
        mStatus = 500;
        LocalAPIUtil util = new LocalAPIUtil(mBaseUrl);
        RecordingPresenter presenter = new RecordingPresenter();
        HttpDataSubscriber<PrePayInfo> subscriber = new HttpDataSubscriber<>(presenter.mModel);
        subscriber.vocational_id = 1;
        subscriber.mExData = new HashMap<>();
        subscriber.mExData.put("payWay", "ALiPay");
        // Goes through serverAPI instead of the Builder. The error path must still deliver
        // vocational_id 1 and mExData to onHttpError, and must not fire a data callback.
        presenter.mModel.addDisposable(subscriber.vocational_id,
                util.serverAPI("application/json").create(API.class).prePay(new TreeMap<String, String>())
                        .compose(BaseAPIUtil.wrapTransformer(util.getJsonTransFormer(PrePayInfo.class)))
                        .subscribeWith(subscriber));

        awaitAnswer(presenter);

        assertNull(presenter.data);
        assertNotNull(presenter.error);
        assertEquals(1, presenter.errorId);
        assertEquals("ALiPay", presenter.errorRequest.get("payWay"));
        assertTrue(presenter.error.getMessage(), presenter.error.getMessage().contains("500"));
    }
}
