/*
 * Wraps another request body so that, while its bytes go out, a listener gets the running byte
 * count. Content type and length are passed through unchanged. Only writeTo inserts a counting
 * sink between the delegate and the real sink.
 */
package com.pellerel.xframe.mvp.model.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装一个请求体, 写出时把已写字节数报告给 Listener(上传进度)。
 */
public class CountingRequestBody extends RequestBody {

    public interface Listener {
        /**
         * @param bytesWritten  已写出的字节数
         * @param contentLength 总字节数, 未知时为 -1
         */
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody mDelegate;
    private final Listener mListener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. A delegate of unknown length gives -1 here, and every progress call
        // carries that same total.
        final long total = contentLength();
        // A new counting sink is made on each call, so a second writeTo, such as a retried
        // request, counts again from 0.
        Sink counting = new ForwardingSink(sink) {
            private long mWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mWritten += byteCount;
                if (mListener != null) {
                    mListener.onRequestProgress(mWritten, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mDelegate.writeTo(buffered);
        // The delegate writes into an Okio buffer. Flushing pushes what that buffer still holds
        // through the counting sink, so the last report reaches the full count before writeTo
        // returns.
        buffered.flush();
    }
}
