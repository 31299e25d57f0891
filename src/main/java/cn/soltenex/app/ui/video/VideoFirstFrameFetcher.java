/*
 * Extracts the first frame of a video URL off the main thread, shrinks wide frames, caches them
 * and shows them in an ImageView. load() tags the view with the URL, serves a cache hit at once,
 * and otherwise clears the view and queues a task on the single worker thread. The task calls
 * retrieve(), stores any frame in the shared LRU cache, and posts back to the main looper, where
 * the frame is applied only if the view's tag still equals that URL. Queued tasks run fast ones
 * first, then in submission order.
 */
package cn.soltenex.app.ui.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import timber.log.Timber;

/**
 * 视频首帧封面异步抽取 + 内存 LRU 缓存。
 */
public final class VideoFirstFrameFetcher {

    private static final int MAX_FRAME_WIDTH = 720;
    /**
     * sizeOf returning 1 makes the capacity of 12 a count of bitmaps rather than bytes, so at most
     * 12 frames stay cached whatever their size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(12) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return 1;
        }
    };
    /**
     * One worker thread with an unbounded priority queue: tasks run one at a time, and waiting
     * tasks are taken in PrioritizedTask order rather than arrival order.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>()
    );
    /**
     * Gives each task a submission number, used as the tiebreak so tasks of equal priority run
     * first-in first-out.
     */
    private static final AtomicLong sSeq = new AtomicLong();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VideoFirstFrameFetcher() {
    }

    public static void load(String url, ImageView view, boolean isFast) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The tag is set first so that a later load() on the same view replaces it, and the
        // callback still pending for the older URL sees a mismatch and does nothing.
        view.setTag(url);
        Bitmap cached = CACHE.get(url);
        // A cached bitmap that has been recycled counts as a miss and is fetched again.
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        // Clearing keeps the view from showing an earlier item's frame while this one loads.
        view.setImageDrawable(null);
        EXECUTOR.execute(new PrioritizedTask(isFast, () -> {
            Bitmap bitmap = retrieve(url);
            if (bitmap != null) {
                CACHE.put(url, bitmap);
            }
            // Views are touched only on the main thread; when retrieval failed the posted block
            // does nothing.
            MAIN.post(() -> {
                if (bitmap != null && url.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            });
        }));
    }

    private static Bitmap retrieve(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(url, new HashMap<>());
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Frames wider than 720 are scaled keeping the aspect ratio, e.g. 1920x1080 gives
            // 720x405; Math.max keeps the height at 1 or more for very wide frames, e.g. 3000x2
            // rounds 0.48 to 0 and is raised to 1.
            if (bitmap != null && bitmap.getWidth() > MAX_FRAME_WIDTH) {
                int w = MAX_FRAME_WIDTH;
                int h = Math.max(1, Math.round(bitmap.getHeight() * (w / (float) bitmap.getWidth())));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // createScaledBitmap can return the same bitmap, so the source is recycled only
                // when a new one was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            Timber.i("VideoFirstFrame: %s url=%s", bitmap != null ? "ok" : "empty", FeedVideoCache.shortUrl(url));
        } catch (Throwable t) {
            Timber.w(t, "VideoFirstFrame: fail url=%s", FeedVideoCache.shortUrl(url));
            return null;
        } finally {
            // Release runs on success and failure alike; its own errors are swallowed so they
            // cannot replace the result.
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
        return bitmap;
    }

    private static final class PrioritizedTask implements Runnable, Comparable<PrioritizedTask> {
        private final int mPriority;
        private final long mSeq;
        private final Runnable mBody;

        PrioritizedTask(boolean isFast, Runnable body) {
            // Fast tasks get 0, which sorts ahead of 1.
            mPriority = isFast ? 0 : 1;
            mSeq = sSeq.getAndIncrement();
            mBody = body;
        }

        @Override
        public void run() {
            mBody.run();
        }

        @Override
        public int compareTo(PrioritizedTask other) {
            // Lower priority value wins, then the lower sequence number; e.g. a slow task with seq
            // 3 still waiting runs after a fast task with seq 5.
            int byPriority = Integer.compare(mPriority, other.mPriority);
            return byPriority != 0 ? byPriority : Long.compare(mSeq, other.mSeq);
        }
    }
}
