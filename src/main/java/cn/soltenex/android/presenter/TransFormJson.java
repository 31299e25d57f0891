package cn.soltenex.android.presenter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

/**
 * Parses a response body with Gson into the given type (usually HttpResult&lt;X&gt;, or String for
 * the log requests). T is only what the caller declares: the item emitted is whatever type says.
 */
public class TransFormJson<T> {

    public Function<String, Flowable<T>> getTransFormer(final Type type) {
        return new Function<String, Flowable<T>>() {
            @Override
            public Flowable<T> apply(String resultJsonStr) throws Exception {
                // Parsing happens before subscription, so malformed JSON fails here; a JSON null
                // becomes an error instead of an item.
                final T obj = new Gson().fromJson(resultJsonStr.trim(), type);
                return Flowable.create(new FlowableOnSubscribe<T>() {
                    @Override
                    public void subscribe(FlowableEmitter<T> e) throws Exception {
                        if (obj == null) {
                            e.onError(new RuntimeException("返回结果null"));
                        } else {
                            e.onNext(obj);
                        }
                        e.onComplete();
                    }
                }, BackpressureStrategy.BUFFER);
            }
        };
    }
}
