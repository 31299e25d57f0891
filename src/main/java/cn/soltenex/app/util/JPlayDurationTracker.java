package cn.soltenex.app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JiActivity;

import timber.log.Timber;

/*
Per-card play duration timing. Flushes every 30s and on stop.
When no JiActivity is live and the platform is reported dead or the engine IPC is gone for 10min,
timing stops with the time capped at 10min past the last sign of life.
 */
public class JPlayDurationTracker {

  private static final long FLUSH_INTERVAL_MS = 30 * 1000L;
  // Longest time still counted after the platform is lost
  private static final long PLATFORM_LOST_AUTO_OFF_MS = 10 * 60 * 1000L;

  private static final JPlayDurationTracker sInstance = new JPlayDurationTracker();

  public static JPlayDurationTracker instance() {
    return sInstance;
  }

  private final Handler mHandler = new Handler(Looper.getMainLooper());

  private long mCardId;
  // Current round start using SystemClock.elapsedRealtime
  private long mStartElapsed;
  private long mPendingMs;
  // Last time the engine was seen alive, for the cap
  private long mLastAliveElapsed;

  private final Runnable mFlushTick = new Runnable() {
    @Override
    public void run() {
      // If timing stopped after this tick was posted, the tick ends here and does not post itself
      // again.
      if (mCardId == 0) {
        return;
      }
      long now = SystemClock.elapsedRealtime();
      // No live JiActivity
      if (JiActivity.getLiveJiActivity() == null) {
        // Platform already reported dead: stop once 10min have passed since the report
        long deadAt = JiLibApplication.mJPresenter.mPlatformDeadReportedElapsed;
        // A value of zero means no dead report has been recorded.
        if (deadAt != 0) {
          if (now - deadAt >= PLATFORM_LOST_AUTO_OFF_MS) {
            // The stop time is capped at the report time plus 10 min. For example, a report at
            // 1000 s and a tick at 1620 s count time only up to 1600 s.
            stopAndFlushAt(Math.min(now, deadAt + PLATFORM_LOST_AUTO_OFF_MS));
            return;
          }
        } else if (!JiLibApplication.mJPresenter.isEngineIpcAlive()) {
          // IPC gone without a dead report: same 10min cap
          if (now - mLastAliveElapsed > PLATFORM_LOST_AUTO_OFF_MS) {
            // The cap is measured from the last tick that saw the engine alive. Ticks run every 30
            // s, so the stop point is at most about 30 s later than an exact cap.
            stopAndFlushAt(Math.min(now, mLastAliveElapsed + PLATFORM_LOST_AUTO_OFF_MS));
            return;
          }
        } else {
          // No dead report and IPC still alive
          mLastAliveElapsed = now;
        }
      } else {
        mLastAliveElapsed = now;
      }
      // Every tick that does not stop timing persists whole seconds and posts the next tick.
      flushPartial();
      mHandler.postDelayed(this, FLUSH_INTERVAL_MS);
    }
  };

  private JPlayDurationTracker() {
  }

  /*
   - Start or switch timing card; when switching flush old first.
   - Backfill on fresh timing only when allowBackfill: add the gap since the saved session point if it is
     the same card, the gap is more than 30s and at most 10min.
   */
  public void start(IndexConfigImg card, boolean allowBackfill) {
    long now;
    long[] saved;

    if (card == null || card.getId() == 0) {
      return;
    }
    if (mCardId == card.getId()) {
      // Same card already timing: keep
      return;
    }
    // The old card is stopped first so that its time and saved session are written before mCardId
    // changes.
    stopAndFlush();
    mCardId = card.getId();
    now = SystemClock.elapsedRealtime();
    mStartElapsed = now;
    mPendingMs = 0L;
    mLastAliveElapsed = now;

    if (allowBackfill) {
      saved = Config.getLivePlaySession();
      if (saved != null && saved[0] == card.getId()) {
        long gapMs;

        gapMs = now - saved[1];
        // For example, if the last saved point was 90 s ago for the same card, 90 s is added. A
        // gap of 20 s or one of 15 min adds nothing.
        if (gapMs > FLUSH_INTERVAL_MS && gapMs <= PLATFORM_LOST_AUTO_OFF_MS) {
          Config.addPlayDuration(card.getId(), gapMs / 1000);
          Timber.i("PlayDuration: backfill gap card=%d sec=%d", card.getId(), gapMs / 1000);
        }
      }
    }
    // The saved session point is written after the backfill check, because writing it earlier
    // would overwrite the old point before it is read.
    Config.setLivePlaySession(card.getId(), mStartElapsed);

    mHandler.removeCallbacks(mFlushTick);
    mHandler.postDelayed(mFlushTick, FLUSH_INTERVAL_MS);
    Timber.i("PlayDuration: start card=%d", mCardId);
  }

  /*
   - If timing, persist and stop.
   */
  public void stopAndFlush() {
    stopAndFlushAt(SystemClock.elapsedRealtime());
  }

  private void stopAndFlushAt(long elapsedAt) {
    long cardId;
    long totalSec;

    // The pending tick is always removed, even when nothing is being timed.
    mHandler.removeCallbacks(mFlushTick);
    if (mCardId == 0) {
      return;
    }
    long delta = elapsedAt - mStartElapsed;
    // Time is counted only up to elapsedAt. When elapsedAt is not after the start, nothing is
    // added.
    if (delta > 0) {
      mPendingMs += delta;
    }
    cardId = mCardId;
    // Leftover milliseconds under one second are dropped at stop, so 30.9 s of time records 30 s.
    totalSec = mPendingMs / 1000;
    mCardId = 0;
    mStartElapsed = 0;
    mPendingMs = 0;
    mLastAliveElapsed = 0;
    if (totalSec > 0) {
      Config.addPlayDuration(cardId, totalSec);
    }
    // Flushed, clear saved session
    Config.clearLivePlaySession();
    Timber.i("PlayDuration: stop card=%d sec=%d", cardId, totalSec);
  }

  /*
   - Persist partial progress when timing.
   */
  public void flushPartialIfTiming() {
    if (mCardId == 0) {
      return;
    }
    flushPartial();
  }

  private void flushPartial() {
    long now = SystemClock.elapsedRealtime();
    long delta = now - mStartElapsed;
    mPendingMs += delta;
    mStartElapsed = now;
    long sec = mPendingMs / 1000;
    // The remainder under one second is carried forward. For example, 30 500 ms adds 30 s and
    // keeps 500 ms.
    mPendingMs %= 1000;
    if (sec > 0) {
      Config.addPlayDuration(mCardId, sec);
    }
    // Refresh the saved session point used for backfill
    Config.setLivePlaySession(mCardId, now);
  }
}
