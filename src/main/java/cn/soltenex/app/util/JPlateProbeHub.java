/*
 * Shares one plate-sign probe request among concurrent callers for the same bucket and hands each
 * of them the sign string, or null. request registers a waiter under the sInflight lock, and only
 * the first caller runs startProbe. startProbe issues getPlatePicCheckV3 and posts a 15s timeout
 * on the main looper. complete removes the entry once and notifies every waiter outside the lock.
 */
package cn.soltenex.app.util;

import android.os.Handler;
import android.os.Looper;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/*
Single-flight plate sign probe with a timeout, so callers never wait forever on the cloud call.
Concurrent call sites share one request.
 */
public final class JPlateProbeHub {

    private static final String TAG = "PlateProbeHub";
    private static final long TIMEOUT_MS = 15_000L;

    /**
     * Maps each bucket to its outstanding probe and is guarded by synchronizing on the map itself.
     * Each entry is removed once, in complete.
     */
    private static final Map<String, Entry> sInflight = new HashMap<>();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public interface ProbeCallback {
        void onResult(String serverSign, String bucket);
    }

    private static class Entry {
        final List<ProbeCallback> waiters = new ArrayList<>();
        JHttpPresenter presenter;
        Runnable timeout;
    }

    private JPlateProbeHub() {
    }

    /*
     - Coalesce: same bucket only one probe; all waiters get result or null on timeout/error.
     - serverSign null means timeout/error.
     */
    public static void request(final String bucket, ProbeCallback cb) {
        Entry entry;
        final boolean newProbe;

        synchronized (sInflight) {
            entry = sInflight.get(bucket);
            if (entry == null) {
                entry = new Entry();
                sInflight.put(bucket, entry);
                newProbe = true;
            } else {
                newProbe = false;
            }
            entry.waiters.add(cb);
        }

        // Same as JPlateFetchHub: only a new probe starts presenter and timeout
        if (newProbe) {
            startProbe(bucket, entry);
        }
    }

    private static void startProbe(final String bucket, final Entry entry) {
        entry.presenter = new JHttpPresenter(new JHttp() {
            @Override
            public void onHttpSuccess(int reqId, HashMap<String, Object> params, Object result) {
                String serverSign = null;
                // Success counts only for request id 147 with an HttpResult. Its result string is
                // passed through as is, so a null result from the server looks to waiters the same
                // as a timeout or an error.
                if (reqId == 147 && result instanceof HttpResult) {
                    @SuppressWarnings("unchecked")
                    HttpResult<String> http = (HttpResult<String>) result;
                    serverSign = http.getResult();
                }
                complete(bucket, serverSign);
            }

            @Override
            public void onHttpFailed(int reqId, HashMap<String, Object> params, Object err) {
                complete(bucket, null);
            }
        });
        entry.presenter.mJiModel.getPlatePicCheckV3();

        // Posted after the request is issued. If the response has already completed the probe,
        // this timeout later finds no entry in complete and returns without effect.
        entry.timeout = new Runnable() {
            @Override
            public void run() {
                Timber.i("%s: timeout(%s)", TAG, bucket);
                complete(bucket, null);
            }
        };
        MAIN_HANDLER.postDelayed(entry.timeout, TIMEOUT_MS);
    }

    private static void complete(final String bucket, final String serverSign) {
        final Entry entry;
        final List<ProbeCallback> waiters;

        synchronized (sInflight) {
            // The first of response, failure or timeout removes the entry. The timeout is then
            // cancelled and the presenter's subscriptions are released through clearDisposable, so
            // any later call for this bucket finds no entry.
            entry = sInflight.remove(bucket);
            if (entry == null) {
                return;
            }
            waiters = new ArrayList<>(entry.waiters);
            entry.waiters.clear();
            if (entry.timeout != null) {
                MAIN_HANDLER.removeCallbacks(entry.timeout);
                entry.timeout = null;
            }
            if (entry.presenter != null) {
                entry.presenter.mJiModel.clearDisposable();
                entry.presenter = null;
            }
        }

        Timber.i("%s: settled(%s) sign=%s waiters=%d", TAG, bucket, serverSign, waiters.size());
        for (ProbeCallback w : waiters) {
            w.onResult(serverSign, bucket);
        }
    }
}
