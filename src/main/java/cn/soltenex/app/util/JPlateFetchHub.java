/*
 * Shares one index-config HTTP request among all callers that ask for the same bucket at the same
 * time. request registers each callback in sInflight under a lock. Only the first caller for a
 * bucket runs startFetch, which issues the request and posts a 30s timeout on the main looper.
 * Whichever of success, failure or timeout reaches settle first removes the entry and notifies
 * every waiter, and any later arrival finds no entry and returns.
 */
package cn.soltenex.app.util;

import android.os.Handler;
import android.os.Looper;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/*
Single-flight plate config fetch with a dedicated timeout,
so callers are not left waiting forever if the HTTP layer never calls back.
 */
public final class JPlateFetchHub {

  private static final String TAG = "PlateFetchHub";
  private static final long TIMEOUT_MS = 30_000L;

  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
  /**
   * Maps each bucket to its pending fetch and is guarded by synchronizing on the map itself. An
   * entry exists only while a fetch is outstanding, so a request made after settle starts a new
   * fetch.
   */
  private static final Map<String, Entry> sInflight = new HashMap<>();

  public interface FetchCallback {
    void onResult(HttpResult<List<IndexConfig>> body, String bucket);
  }

  private static class Entry {
    final List<FetchCallback> waiters = new ArrayList<>();
    JHttpPresenter presenter;
    Runnable timeout;
  }

  private JPlateFetchHub() {
  }

  /*
   - Coalesce concurrent requests for the same bucket; one HTTP + one timeout.
   - onResult: whole plate list HttpResult (getResult() -> List<IndexConfig>) on success; null on timeout or error.
   */
  public static void request(final String bucket, FetchCallback cb) {
    Entry inflight;
    final boolean newFetch;
    synchronized (sInflight) {
      inflight = sInflight.get(bucket);
      if (inflight == null) {
        inflight = new Entry();
        sInflight.put(bucket, inflight);
        newFetch = true;
      } else {
        newFetch = false;
      }
      inflight.waiters.add(cb);
    }

    if (!newFetch) {
      return;
    }
    // Runs outside the lock; callers that join in the meantime are already in waiters and are
    // served by this same fetch.
    startFetch(bucket, inflight);
  }

  private static void startFetch(final String bucket, final Entry entry) {
    entry.presenter = new JHttpPresenter(new JHttp() {
      @Override
      public void onHttpSuccess(int reqId, HashMap<String, Object> map, Object body) {
        // Only request id 67 with an HttpResult body is passed on. Any other success is reported
        // to the waiters as null, the same as a failure.
        @SuppressWarnings("unchecked")
        HttpResult<List<IndexConfig>> result =
            reqId == 67 && body instanceof HttpResult
                ? (HttpResult<List<IndexConfig>>) body : null;
        settle(bucket, result);
      }

      @Override
      public void onHttpFailed(int reqId, HashMap<String, Object> map, Object err) {
        settle(bucket, null);
      }
    });
    entry.presenter.mJiModel.getIndexConfigFetch();

    entry.timeout = new Runnable() {
      @Override
      public void run() {
        Timber.i("%s: timeout(%s)", TAG, bucket);
        settle(bucket, null);
      }
    };
    MAIN_HANDLER.postDelayed(entry.timeout, TIMEOUT_MS);
  }

  /*
   - Settle all waiters: result null means timeout/error.
   */
  private static void settle(final String bucket, final HttpResult<List<IndexConfig>> result) {
    final Entry entry;
    final List<FetchCallback> waiters;
    synchronized (sInflight) {
      // Removing the entry under the lock makes settling happen once: a timeout that fires after
      // the response, or a response that arrives after the timeout, finds null here and does
      // nothing.
      entry = sInflight.remove(bucket);
      if (entry == null) {
        return;
      }
      // Waiters are copied and called after the lock is released, so callbacks never run while
      // holding sInflight. A callback that calls request then starts a new fetch instead of
      // joining this settled one.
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

    Timber.i("%s: settled(%s) sign=%s waiters=%d",
        TAG, bucket, result != null ? result.getMessage() : "null", waiters.size());
    for (FetchCallback w : waiters) {
      w.onResult(result, bucket);
    }
  }
}
