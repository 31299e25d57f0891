/*
 * Keeps one shared JiLog writer that stores this app's logs under a fixed folder and uploads them
 * to a remote log index. The first call to instance() picks the index names by package name,
 * registers with the presenter as its server-log listener and opens the log. init() deletes daily
 * log files older than seven days and uploads each non-empty rotating file on its own thread. The
 * server asks for uploads through onNeedUploadLog and onNeedSendLogList; write() turns Android log
 * priorities into JiLog levels through switchLevel. jiLog is static and set only in the
 * constructor, so instance() must run before write() is used.
 */
package cn.soltenex.android.ji.core.manager;

import android.util.Log;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.log.JiLog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.pellerel.xframe.crash.LogReport;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class JLogManager implements JPersenter.ServerLogListener {

    /**
     * Folder under LogReport.mROOT that every list, prune and upload call works on.
     */
    private final String path;
    private static JLogManager inst;
    /**
     * Static so that the static write() can reach it.
     */
    static JiLog jiLog;
    /**
     * Set to true when jilogInit throws; the constructor then returns early and skips logging the
     * index names.
     */
    public static boolean isError = false;

    // elk index
    public static String INDEX_ROTATING = "jyph-app-rotating_log";
    public static String INDEX_COMMON = "jyph-app-common_log";

    // local log
    public static final int JI_LOG_LEVEL_TRACE = 0;
    public static final int JI_LOG_LEVEL_DEBUG = 1;
    public static final int JI_LOG_LEVEL_INFO = 2;
    public static final int JI_LOG_LEVEL_WARN = 3;
    public static final int JI_LOG_LEVEL_ERROR = 4;

    public static final int ANDROID_LOG_LEVEL_DEBUG = 3;
    public static final int ANDROID_LOG_LEVEL_INFO = 4;
    public static final int ANDROID_LOG_LEVEL_WARN = 5;
    public static final int ANDROID_LOG_LEVEL_ERROR = 6;

    public static JLogManager instance() {
        if (inst == null) {
            inst = new JLogManager();
        }
        return inst;
    }

    private JLogManager() {
        Timber.d("JLogManager APP_MODE:"+JiLibApplication.APP_MODE);
        if(AppUtils.getAppPackageName().equals("cn.soltenex.android.remote")) {
            INDEX_ROTATING = "jiqi-app-rotating_log";
            INDEX_COMMON = "jiqi-app-common_log";
        } else {
            INDEX_ROTATING = "jyph-app-rotating_log";
            INDEX_COMMON = "jyph-app-common_log";
        }
        registerListener();
        // Release builds log at level 2 (info) and debug builds at level 1 (debug).
        int logLevel = 2;
        if (AppUtils.isAppDebug()) {
            logLevel = JI_LOG_LEVEL_DEBUG;
        }
        jiLog = new JiLog();
        path = LogReport.mROOT+"JiLog/";
        Timber.i("JLogManager path:"+path);
        isError = false;
        try {
            // init() tells rotating files apart by "rotat" in their name, and the rotating file
            // name given here contains it.
            jiLog.jilogInit(path, "ji_android.log", "android-client", logLevel, 2, "ji_android_rotat.log", 2);
        }catch (Exception e) {
            e.printStackTrace();
            isError = true;
            return;
        }
        Timber.i("JLogManager INDEX_ROTATING:"+INDEX_ROTATING);
        Timber.i("JLogManager INDEX_COMMON:"+INDEX_COMMON);
    }

    /**
     * Non-rotating names must carry a day as their third underscore-separated field; that day plus
     * midnight is measured against now in whole days, so a file 8 days old gives -8 and is
     * deleted, while one just over 7 days old gives -7 and is kept.
     */
    public void init() {
        List<File> fileList = FileUtils.listFilesInDir(path);
        for (final File file: fileList) {
            Log.d("JLogManager", "file:"+file.getName());
            if(!FileUtils.getFileNameNoExtension(file).contains("rotat")) {
                String fileTime = FileUtils.getFileNameNoExtension(file).split("_")[2] + " 00:00:00";
                long time = TimeUtils.getTimeSpanByNow(fileTime, 86400000);
                if (time < -7) { // older than 7 days
                    Logger.i("delete.....");
                    FileUtils.delete(file);
                }
            } else {
                Log.d("JLogManager", "file size :"+FileUtils.getLength(file));
                // Empty rotating files are skipped; each one with content starts its own upload
                // thread.
                if(FileUtils.getLength(file) > 0)
                    sendRotating(file.getName());
            }
        }
    }

    private void registerListener() {
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.setServerLogListener(this);
    }

    @Override
    public void onNeedUploadLog(final int type, final String[] elk_log_name) {
        Timber.d("onNeedUploadLog "+type+" "+elk_log_name);
        new Thread() {
            @Override
            public void run() {
                super.run();
                send(elk_log_name);
            }
        }.start();
    }

    @Override
    public void onNeedSendLogList(int request_id) {
        // A null list is answered with status 1, an empty one with status 0 and no payload, and a
        // list such as "a.log,120;b.log,40" with a JSON array of objects holding log_name and
        // log_size. An exception, such as a size that is not a number, is caught and no reply is
        // sent.
        String strList = jiLog.jilogGetList(path);
        Timber.i("onNeedSendLogList path:"+path);
        Timber.d("strList:"+strList);
        try {
            if (strList == null)
                JiLibApplication.mJPresenter.sendPlayerLog((short) request_id, (byte) 1, "");
            else if (strList.isEmpty()) {
                JiLibApplication.mJPresenter.sendPlayerLog((short) request_id, (byte) 0, "");
            } else {
                String[] logNames = strList.split(";");
                List<Map<String, Object>> result = new ArrayList<>();
                for (String logName :
                        logNames) {
                    Timber.d("logname:" + logName);
                    Map<String, Object> elemMap = new HashMap<>();
                    elemMap.put("log_name", logName.split(",")[0]);
                    elemMap.put("log_size", Integer.valueOf(logName.split(",")[1]));
                    result.add(elemMap);
                }
                JiLibApplication.mJPresenter.sendPlayerLog((short) request_id, (byte) 0, new Gson().toJson(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * level is an Android priority (3 to 6), which is converted before writing.
     */
    public static void write(int level, String tag, String message) {
        jiLog.jilogWrite(switchLevel(level), tag, message);
    }

    /**
     * Each name is uploaded to the common index with the device UUID; the host flag is 1 only when
     * EngineHostName is "g". An exception stops the loop, so later names are not sent.
     */
    public void send(String[] elk_log_names) {
        try {
            for (String log_name:
                    elk_log_names) {
                Logger.d("send name:"+log_name);
                Logger.d("send result:"+jiLog.jilogSendELK(path, log_name, JiLibApplication.getInstance().getUUID(), 1, JiLibApplication.EngineHostName.equals("g")?1:0, "https://elk.example", INDEX_COMMON, false));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The try covers only starting the thread; the upload itself goes to the rotating index with
     * its last flag set to true.
     */
    public void sendRotating(final String name) {
        try {
            Logger.d("sendRotating name:"+name + " android_uid:"+JiLibApplication.getInstance().getUUID() + " path:"+path + " INDEX_ROTATING:"+INDEX_ROTATING);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Logger.d("sendRotating result:"+jiLog.jilogSendELK(path, name, JiLibApplication.getInstance().getUUID(), 1, JiLibApplication.EngineHostName.equals("g")?1:0, "https://elk.example", INDEX_ROTATING, true));
                }
            }.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 3→1, 4→2, 5→3 and 6→4; any other value, such as VERBOSE (2) or ASSERT (7), falls
     * through to 0 (trace).
     */
    public static int switchLevel(int androidLevel) {
        int jiLevel = 0;
        switch (androidLevel) {
            case ANDROID_LOG_LEVEL_DEBUG:
                jiLevel = 1;
                break;
            case ANDROID_LOG_LEVEL_INFO:
                jiLevel = 2;
                break;
            case ANDROID_LOG_LEVEL_WARN:
                jiLevel = 3;
                break;
            case ANDROID_LOG_LEVEL_ERROR:
                jiLevel = 4;
                break;
        }
        return jiLevel;
    }


}
