/*
 * Caches plate lists as Java-serialized files in the app's files directory, each named from a
 * fixed prefix, the current identity bucket and a plate id, and keeps matching signs per bucket in
 * SPUtil. save writes the file, records the sign, schedules image warming and deletes other users'
 * files. loadAllAsync reads the files on a worker thread, merges them into one list and delivers
 * it on the main thread. Both the bucket check and the loaders work from file names, so
 * plateFileName, save and the loaders must keep building names the same way.
 */
package cn.soltenex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.util.JCacheIdentity;

import com.pellerel.xframe.util.SPUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JPlatePicCacheStore {

    private static final String FILE_PREFIX = "platepicobjects";
    /**
     * pruneOtherUserBuckets skips names that start with this prefix, so the anonymous cache
     * survives a user switch.
     */
    private static final String ANON_FILE_PREFIX = "platepicobjects_anon";

    private JPlatePicCacheStore() {
    }

    /**
     * Builds the same name that save writes for this plate under the current bucket.
     */
    public static String plateFileName(long plateId) {
        return FILE_PREFIX + JCacheIdentity.plateBucket() + plateId;
    }

    /*
     - True if current user bucket has any cached plate file (fast filesDir scan; no file load).
     */
    public static boolean hasCurrentBucketCache(Context context) {
        File[] files;
        File dir;
        String bucket;
        String prefix;

        // Only names are compared, so an empty or unreadable file still counts as cache here, even
        // though loadAllAsync would skip it.
        dir = context.getApplicationContext().getFilesDir();
        files = dir.listFiles();
        if (files == null) {
            return false;
        }
        bucket = JCacheIdentity.plateBucket();
        prefix = FILE_PREFIX + bucket;
        for (File f : files) {
            if (f.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /*
     - Global sign for the current bucket.
     */
    public static void saveGlobalSign(String sign) {
        SPUtil.setPlatePicSignBkt(JCacheIdentity.plateBucket(), sign);
    }

    public static String getCurrentGlobalSign() {
        return SPUtil.getPlatePicSignBkt(JCacheIdentity.plateBucket());
    }

    /*
     - Per-plate sign for the current bucket.
     */
    public static void savePlateSign(long plateId, String sign) {
        SPUtil.setPlatePicSignOneBkt(plateId, JCacheIdentity.plateBucket(), sign);
    }

    /*
     - Load per-plate sign for the current bucket.
     */
    public static String getPlateSign(long plateId) {
        return SPUtil.getPlatePicSignOneBkt(plateId, JCacheIdentity.plateBucket());
    }

    /**
     - Save full plate list under current identity bucket.
     - @param serverSign overall sign for this payload; null uses fallbackSign.
     - @param fallbackSign stored when serverSign is null.
     */
    public static synchronized boolean save(Context context, long plateId,
                                            List<IndexConfig> data, String serverSign, String fallbackSign) {
        boolean ok;
        String bucket;
        String writeFetchSign;

        writeFetchSign = serverSign;
        // The bucket is read once, so the file name, the stored sign and the pruning all use the
        // same identity even if it changes during the call.
        bucket = JCacheIdentity.plateBucket();
        ok = false;
        // Each plate id has one file per bucket; MODE_PRIVATE overwrites the previous file.
        try (ObjectOutputStream oos = new ObjectOutputStream(
                context.getApplicationContext().openFileOutput(
                        FILE_PREFIX + bucket + plateId, Context.MODE_PRIVATE))) {
            oos.writeObject(data);
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The sign, image warming and pruning happen only after writeObject succeeded. On failure
        // the previous sign is left untouched.
        if (ok) {
            if (writeFetchSign == null) {
                writeFetchSign = fallbackSign;
            }
            SPUtil.setPlatePicSignOneBkt(plateId, bucket, writeFetchSign);
            JImageWarmer.warmPlatesLater(context, data);
            // Every successful save deletes the plate files of other user buckets.
            pruneOtherUserBuckets(context, bucket);
        }
        return ok;
    }

    public interface PlateListCallback {
        void onLoaded(List<IndexConfig> list);
    }

    /**
     * Searches the current bucket only, with no fallback to other buckets.
     */
    public static void loadAllAsync(Context context, PlateListCallback callback) {
        loadAllAsync(context, callback, false);
    }

    /**
     - Load all cached global plates for current bucket (parse on worker thread, deliver on main).
     *
     * @param fallbackAnyBucket if current identity has no cache, aggregate all other user buckets.
     */
    public static void loadAllAsync(Context context, final PlateListCallback callback,
                                    final boolean fallbackAnyBucket) {
        Context ctx;
        String prefix;

        ctx = context.getApplicationContext();
        prefix = FILE_PREFIX + JCacheIdentity.plateBucket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files;
                File dir;
                List<IndexConfig> firstOk;
                String[] prefixList;
                final List<IndexConfig> result;

                dir = ctx.getFilesDir();
                files = dir.listFiles();
                // By pid -> [IndexConfig, fileLastModifiedMillis]; for backfilling plates with empty data from the newest file
                Map<Long, Object[]> coverByPid = new HashMap<>();
                firstOk = null;
                // The current-bucket prefix is searched first. With fallback, a second pass takes
                // files from any anon or u-number bucket. The loop stops after the first pass that
                // found a non-empty list.
                prefixList = fallbackAnyBucket
                        ? new String[]{prefix, FILE_PREFIX + "_"}
                        : new String[]{prefix};
                long firstOkMtime = -1;
                for (String pre : prefixList) {
                    boolean isAnyBucket = pre.equals(FILE_PREFIX + "_");
                    boolean matched = false;
                    if (files != null) {
                        for (File f : files) {
                            String name = f.getName();
                            if (isAnyBucket) {
                                // Accepts the prefix, an underscore, then anon or u followed by
                                // digits, then more digits. Names with any other tail are skipped.
                                if (!name.matches(FILE_PREFIX + "_(?:anon|u\\d+)\\d+")) {
                                    continue;
                                }
                            } else {
                                if (!name.startsWith(pre)) {
                                    continue;
                                }
                                String tail = name.substring(pre.length());
                                // Only names whose remainder after the prefix is all digits are
                                // read; other files with this prefix are ignored.
                                if (tail.isEmpty() || !tail.matches("\\d+")) {
                                    continue;
                                }
                            }
                            List<IndexConfig> list = readPlateList(ctx, name);
                            if (list != null && !list.isEmpty()) {
                                long mtime = f.lastModified();
                                for (IndexConfig ic : list) {
                                    if (ic == null || ic.getData() == null || ic.getData().isEmpty()) {
                                        continue;
                                    }
                                    // For each pid, the entry with non-empty data from the newest
                                    // file wins, and ties go to the file scanned later because the
                                    // test uses >=. For example, if pid 5 has data in files
                                    // modified at 100 and at 200, the copy from 200 is kept.
                                    Object[] existing = coverByPid.get(ic.getPid());
                                    long existingMtime = existing != null ? (long) existing[1] : -1;
                                    if (existing == null || mtime >= existingMtime) {
                                        coverByPid.put(ic.getPid(), new Object[]{ic, mtime});
                                    }
                                }
                                // firstOk ends up as the list from the most recently modified
                                // non-empty file among all files scanned, not the first file
                                // found.
                                if (mtime > firstOkMtime) {
                                    firstOk = list;
                                    firstOkMtime = mtime;
                                }
                                matched = true;
                            }
                        }
                    }
                    if (matched) {
                        break;
                    }
                }
                result = new ArrayList<>();
                if (firstOk != null) {
                    // Use data from the primary list; if empty backfill from the freshest pid cache
                    for (IndexConfig ic : firstOk) {
                        // For example, if the newest file (mtime 200) lists pid 5 with empty data
                        // and an older file (mtime 100) has pid 5 with data, the result keeps
                        // firstOk's order but holds the older copy of pid 5.
                        if (ic.getData() != null && !ic.getData().isEmpty()) {
                            result.add(ic);
                        } else {
                            Object[] cover = coverByPid.get(ic.getPid());
                            result.add(cover != null ? (IndexConfig) cover[0] : ic);
                        }
                    }
                }
                // The callback runs on the main thread and receives an empty list when no file
                // matched or every list was empty.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        }, "plate-cache-loadall").start();
    }

    /*
     - Remove cached plate files for users other than current; keeps anon and current bucket.
     */
    private static void pruneOtherUserBuckets(Context context, String currentBucket) {
        File[] files;
        File dir;
        String keep;

        dir = context.getApplicationContext().getFilesDir();
        files = dir.listFiles();
        if (files == null) {
            return;
        }
        keep = FILE_PREFIX + currentBucket;
        for (File f : files) {
            String name = f.getName();
            // Only names of the form prefix plus underscore are candidates; all other files in
            // filesDir are left alone.
            if (!name.startsWith(FILE_PREFIX + "_")) {
                continue;
            }
            if (name.startsWith(keep)) {
                continue;
            }
            // Keep anonymous bucket
            if (name.startsWith(ANON_FILE_PREFIX)) {
                continue;
            }
            // Other user; delete file
            f.delete();
        }
    }

    /**
     * Returns null when the file is missing, is not a List or fails to deserialize. The cast is
     * unchecked, so the element type is not verified.
     */
    @SuppressWarnings("unchecked")
    private static List<IndexConfig> readPlateList(Context ctx, String fileName) {
        ObjectInputStream ois;
        List<IndexConfig> out;

        ois = null;
        out = null;
        try {
            ois = new ObjectInputStream(ctx.openFileInput(fileName));
            Object o = ois.readObject();
            if (o instanceof List) {
                out = (List<IndexConfig>) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out;
    }
}
