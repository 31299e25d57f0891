/*
 * Builds and caches one Retrofit per content type against getBaseUrl(), each with two application
 * interceptors: the first relabels plain request bodies with that content type, the second logs
 * each exchange through onHttpLogMsg. The transformers move the call onto the io scheduler and run
 * a parsing function such as getJsonTransFormer on the raw response string. File upload takes its
 * own path: a lazily created OkHttpClient posts a multipart body wrapped in CountingRequestBody
 * and reports the result only through onHttpLogMsg. Subclasses supply the URLs, the token shown in
 * logs, and a hook called when a new client is made.
 */
package com.pellerel.xframe.mvp.model.api;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import timber.log.Timber;

/**
 * HTTP 接口工具的基类。子类给出服务器地址, 用 serverAPI(contentType).create(接口) 得到 Retrofit
 * 接口(返回原始字符串 Flowable&lt;String&gt;), 再用 wrapTransformer + 解析函数把字符串变成数据,
 * 交给 HttpDataSubscriber。
 */
public abstract class BaseAPIUtil {
    /**
     * Connect timeout for both the Retrofit clients and the upload client; READ_TIMEOUT_SECONDS
     * also serves as their write timeout.
     */
    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 30;
    /**
     * 日志里最多记录的请求/响应字节数。
     */
    private static final long LOG_BODY_LIMIT = 64 * 1024;

    /**
     * 上传的文件类型, 决定上传时文件部分的 Content-Type。
     */
    public enum UPLOAD_TYPE {
        FILE("application/octet-stream");

        private final String mMediaType;

        UPLOAD_TYPE(String mediaType) {
            mMediaType = mediaType;
        }

        public String getMediaType() {
            return mMediaType;
        }
    }

    /**
     * 按 contentType 缓存的 Retrofit, 同一种内容类型只建一次客户端。
     */
    private final Map<String, Retrofit> mRetrofits = new HashMap<>();
    /**
     * Created on the first upload and then reused. It has no interceptors, so uploads skip the
     * content-type rewrite and logExchange.
     */
    private OkHttpClient mUploadClient;

    protected abstract String getBaseUrl();

    protected abstract String getBaseTokenUrl();

    protected abstract String getBaseUpLoadUrl();

    protected abstract String getToken();

    /**
     * serverAPI 为某个内容类型新建客户端时调用, tag 为该内容类型; 子类可借此设置自己的日志。
     */
    protected abstract void setLoggingInterceptor(String tag);

    /**
     * 指向 getBaseUrl() 的 Retrofit: 响应按原始字符串返回(Scalars), 调用返回 RxJava2 的 Flowable。
     * 请求带正文时(表单和 multipart 除外), 正文按 contentType 发送, 例如 "application/xml"。
     * 每次请求完成后调用 onHttpLogMsg。
     */
    protected Retrofit serverAPI(final String contentType) {
        // mRetrofits is keyed by the exact contentType string, so "application/json" and
        // "application/json; charset=utf-8" get separate clients. Lookup and creation share one
        // lock, so two threads asking for the same type on this object cannot build two clients,
        // and setLoggingInterceptor runs once per type.
        synchronized (mRetrofits) {
            Retrofit retrofit = mRetrofits.get(contentType);
            if (retrofit == null) {
                setLoggingInterceptor(contentType);
                retrofit = new Builder(getBaseUrl())
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                RequestBody body = request.body();
                                // Form and multipart bodies keep their own Content-Type because it
                                // carries their encoding or boundary, and an empty contentType
                                // turns the rewrite off. Example: a String body, sent as
                                // text/plain by the scalars converter, through
                                // serverAPI("application/xml") goes out with the same bytes
                                // labelled application/xml.
                                if (body != null && !TextUtils.isEmpty(contentType)
                                        && !(body instanceof FormBody) && !(body instanceof MultipartBody)) {
                                    Buffer buffer = new Buffer();
                                    body.writeTo(buffer);
                                    request = request.newBuilder()
                                            .method(request.method(), RequestBody.create(MediaType.parse(contentType), buffer.readByteString()))
                                            .build();
                                }
                                return chain.proceed(request);
                            }
                        })
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = chain.request();
                                // Added second, so it runs after the rewrite and logs the request
                                // as actually sent; an IOException while building the log is
                                // caught in logExchange and does not fail the call.
                                Response response = chain.proceed(request);
                                logExchange(request, response);
                                return response;
                            }
                        })
                        .build();
                mRetrofits.put(contentType, retrofit);
            }
            return retrofit;
        }
    }

    private void logExchange(Request request, Response response) {
        try {
            String requestMsg = "";
            RequestBody body = request.body();
            // Multipart bodies and bodies over LOG_BODY_LIMIT are not read. For those, and for
            // requests without a body, the encoded query string is logged instead, or nothing if
            // there is none.
            if (body != null && !(body instanceof MultipartBody) && body.contentLength() <= LOG_BODY_LIMIT) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                requestMsg = buffer.readUtf8();
            } else if (request.url().encodedQuery() != null) {
                requestMsg = request.url().encodedQuery();
            }
            // peekBody copies up to LOG_BODY_LIMIT bytes without consuming the response, so the
            // caller still receives the full body.
            String responseMsg = response.peekBody(LOG_BODY_LIMIT).string();
            onHttpLogMsg(request.url().encodedPath(), request.url().toString(), request.method(), getToken(),
                    requestMsg, responseMsg, "HTTP " + response.code());
        } catch (IOException e) {
            Timber.w(e, "logExchange");
        }
    }

    /**
     * 每个经 serverAPI 发出的请求完成后调用一次。
     *
     * @param api         请求路径
     * @param reqUrl      完整地址
     * @param method      GET / POST
     * @param tokenValue  getToken()
     * @param requestMsg  请求正文(没有正文时为查询串)
     * @param responseMsg 响应正文
     * @param behavior    HTTP 状态, 例如 "HTTP 200"
     */
    public void onHttpLogMsg(String api, String reqUrl, String method, String tokenValue, String requestMsg, String responseMsg, String behavior) {
        Timber.d("%s %s %s\nrequest: %s\nresponse: %s", behavior, method, reqUrl, requestMsg, responseMsg);
    }

    /**
     * 请求在 io 线程执行, 结果字符串经 transFormer 解析, 在主线程交给订阅者。
     */
    public static <T> FlowableTransformer<String, T> wrapTransformer(final Function<String, Flowable<T>> transFormer) {
        return new FlowableTransformer<String, T>() {
            @Override
            public Publisher<T> apply(Flowable<String> upstream) {
                // subscribeOn moves the HTTP call itself to the io pool. The parsing function also
                // runs there, before observeOn hands each item to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(transFormer)
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 同 wrapTransformer, 但结果留在 io 线程交给订阅者, 不切回主线程。
     */
    public <T> FlowableTransformer<String, T> wrapTransformerObserveOnThread(final Function<String, Flowable<T>> transFormer) {
        return new FlowableTransformer<String, T>() {
            @Override
            public Publisher<T> apply(Flowable<String> upstream) {
                // Same chain as wrapTransformer except the last step, which hands items to another
                // io worker instead of the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(transFormer)
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * 把 JSON 字符串解析成 clazz; 解析结果为 null(例如服务器返回 "null")时发出错误。
     */
    public <T> Function<String, Flowable<T>> getJsonTransFormer(final Class<T> clazz) {
        return new Function<String, Flowable<T>>() {
            @Override
            public Flowable<T> apply(String resultJsonStr) throws Exception {
                // Surrounding whitespace is trimmed, so a body of only whitespace parses to null
                // and takes the error branch below. Malformed JSON makes Gson throw, and flatMap
                // turns that into an error for the subscriber as well.
                T obj = new Gson().fromJson(resultJsonStr.trim(), clazz);
                if (obj == null) {
                    return Flowable.error(new RuntimeException("返回结果null"));
                }
                return Flowable.just(obj);
            }
        };
    }

    /**
     * 以 multipart/form-data 上传文件: 文件放在 "file" 部分, params 作为其它表单字段。
     * url 为空时用 getBaseUpLoadUrl()。extendName 不为空时, 上传的文件名换成该扩展名。
     * 上传在后台进行, 进度经 listener 报告, 结果写日志。
     */
    public void uploadFile(UPLOAD_TYPE type, String url, File file, String extendName, HashMap<String, String> params, CountingRequestBody.Listener listener) {
        // With no usable target, or a path that is not a regular file, the upload is only logged
        // and dropped, and the listener is never called.
        String target = TextUtils.isEmpty(url) ? getBaseUpLoadUrl() : url;
        if (TextUtils.isEmpty(target) || file == null || !file.isFile()) {
            Timber.e("uploadFile: no url or no file, url:%s file:%s", target, file);
            return;
        }
        String fileName = file.getName();
        if (!TextUtils.isEmpty(extendName)) {
            // Example: "photo.jpeg" with extendName "jpg" becomes "photo.jpg". A name with no dot,
            // or with only a leading dot such as ".profile", keeps the whole name and gains the
            // extension, giving ".profile.jpg".
            String ext = extendName.startsWith(".") ? extendName : "." + extendName;
            int dot = fileName.lastIndexOf('.');
            fileName = (dot > 0 ? fileName.substring(0, dot) : fileName) + ext;
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than skipped.
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        multipart.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(type.getMediaType()), file));
        final Request request = new Request.Builder()
                .url(target)
                .post(new CountingRequestBody(multipart.build(), listener))
                .build();
        synchronized (this) {
            if (mUploadClient == null) {
                mUploadClient = new OkHttpClient.Builder()
                        .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .build();
            }
        }
        // enqueue returns at once; both callbacks run on OkHttp's background threads, not the main
        // thread.
        mUploadClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.e(e, "uploadFile failed: %s", request.url());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The body is read in full before the response is closed. The log entry names the
                // original file, not the renamed one.
                String msg = body == null ? "" : body.string();
                response.close();
                onHttpLogMsg(request.url().encodedPath(), request.url().toString(), request.method(), getToken(),
                        "upload " + file.getName(), msg, "HTTP " + response.code());
            }
        });
    }

    /**
     * 建一个指向 baseUrl 的 Retrofit(Scalars 转换 + RxJava2 适配), 可加入自己的拦截器。
     */
    public static class Builder {
        private final String mBaseUrl;
        private final OkHttpClient.Builder mClientBuilder;

        public Builder(String baseUrl) {
            // Retrofit 要求 baseUrl 以 "/" 结尾
            mBaseUrl = (baseUrl != null && !baseUrl.endsWith("/")) ? baseUrl + "/" : baseUrl;
            // Each Builder starts a fresh OkHttpClient.Builder, so every Retrofit built here gets
            // its own client, connection pool and dispatcher.
            mClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }

        /**
         * 加入网络层拦截器(在连接建立后运行, 能看到真正发出的请求头)。
         */
        public Builder addNetworkInterceptors(Interceptor interceptor) {
            mClientBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        /**
         * Application interceptors run once per call, before redirects and retries, and see the
         * request as the app built it, unlike those added by addNetworkInterceptors.
         */
        Builder addInterceptor(Interceptor interceptor) {
            mClientBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Scalars is the only converter, so interface methods can take and return String and
         * primitives but not other objects. RxJava2CallAdapterFactory.create() runs calls on the
         * subscribing thread, which is why the transformers' subscribeOn moves them off the
         * caller's thread.
         */
        public Retrofit build() {
            return new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(mClientBuilder.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }
}
