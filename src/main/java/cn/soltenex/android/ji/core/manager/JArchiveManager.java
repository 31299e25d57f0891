/*
 * Bridges game save and load requests to the shared presenter in JiLibApplication, and turns the
 * presenter's archive callbacks into JArchiveResult events on the default EventBus. The single
 * instance is built when the class loads, and its constructor registers it as the presenter's
 * archive listener, so JiLibApplication.mJPresenter must already be set by then. A save is refused
 * locally when JConnectManager.mArchiveCount is zero or less. A load rewrites the original launch
 * request and starts the game again in archive mode.
 */
package cn.soltenex.android.ji.core.manager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.OneKeyGameLaunchInfo;
import cn.soltenex.android.ji.JPersenter;

import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JArchiveManager implements JPersenter.ServerArchiveListener {
    /**
     * Created eagerly, so the presenter registration in the constructor runs on first use of the
     * class, before instance() can return.
     */
    private static JArchiveManager inst = new JArchiveManager();

    public static JArchiveManager instance() {
        return inst;
    }

    private JArchiveManager() {
        registerListener();
    }

    private void registerListener() {
        Timber.d("registerListener ..........");
        //存档切换云盘监听
        JiLibApplication.mJPresenter.setArchiveListener(this);
    }



    /**
     * 说明：存档
     *
     * @param gameInfo    游戏ID
     * @param archiveName 存档名称
     * @param gameName    游戏名称
     */
    public void saveArchive(String gameInfo, String archiveName, String gameName) {
        // A count of zero or below is reported as result -1 through onArchiveSuccess. Subscribers
        // then see EVENT_ARCHIVE_SAVE_FAILED with this message, and the presenter is never called.
        if (JConnectManager.mArchiveCount <= 0) {
            Timber.d("saveArchive # 存档次数已用完");
            onArchiveSuccess((byte) -1, "存档次数已用完..");
            return;
        }
        JiLibApplication.mJPresenter.gameArchives(gameInfo, archiveName, gameName);
    }

    /**
     * 说明：读档/换档
     *
     * @param originRequest 原本的启动参数，随着启动旧游戏走
     */
    public void loadArchive(JOneKeyGameManager.GameRequest originRequest, String archiveUrl, int userCloudId, int fileId, String archiveName) {
        Timber.d("changeArchiveOneKeyGame # archiveUrl == " + archiveUrl);
        //切换档，重新启动一次游戏,读档启动
        OneKeyGameLaunchInfo gameInfo = JiLibApplication.mJOneKeyGameManager.getGameInfoByJsonString(originRequest.getGameInfo());
        // Start mode 3 marks an archive load; the archive URL, cloud ID, file ID and file name set
        // below go with it.
        gameInfo.setStartMode(3);//启动模式添加读档启动
        gameInfo.setArchiveUrl(archiveUrl);
        gameInfo.setUserCloudID(userCloudId);
        gameInfo.setFileID(fileId);
        gameInfo.setFileName(archiveName);
        originRequest.setGameInfo(new Gson().toJson(gameInfo));
        JiLibApplication.mJOneKeyGameManager.startOneKeyGame(originRequest);
    }

    /**
     * 说明：服务器端回调返回换档结果
     *
     * @param result 0为成功，其余为失败
     */
    @Override
    public void onArchiveLoadSuccess(byte result) {
        HashMap<String, Object> map = new HashMap<>();
        // The byte is autoboxed, so subscribers must read data.get("result") as a Byte, not an
        // Integer.
        map.put("result", result);
        EventBus.getDefault().post(new JArchiveResult(JArchiveResult.JArchiveEvent.EVENT_ARCHIVE_LOAD, map));
    }

    /**
     * 说明：换档上传耗时信息
     *
     * @param result 0为成功，其余为失败
     */
    @Override
    public void onArchiveMoveSuccess(byte result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        EventBus.getDefault().post(new JArchiveResult(JArchiveResult.JArchiveEvent.EVENT_ARCHIVE_MOVE_SUCCESS, map));
    }

    /**
     * 说明：存档过程上报
     *
     * @param result   0为成功，其余为失败
     * @param progress 存档百分进度
     * @param msg      说明文字
     */
    public void onSaveProgress(byte result, int progress, String msg,int userCloudID) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("progress", progress);
        map.put("msg", msg);
        map.put("userCloudID", userCloudID);
        EventBus.getDefault().post(new JArchiveResult(JArchiveResult.JArchiveEvent.EVENT_SAVE_PROGRESS, map));
    }

    /**
     * 说明：存档结果返回
     *
     * @param result 0为成功，其余为失败
     * @param msg    说明文字
     */
    @Override
    public void onArchiveSuccess(byte result, String msg) {
        Timber.d("onArchiveCheckSuccess");
        // Only result 0 counts as success. Every other value, including the local -1 from
        // saveArchive, goes to EVENT_ARCHIVE_SAVE_FAILED with the same result and msg keys.
        if (result == 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("msg", msg);
            EventBus.getDefault().post(new JArchiveResult(JArchiveResult.JArchiveEvent.EVENT_ARCHIVE_SAVE_SUCCESS, map));
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("result", result);
            map.put("msg", msg);
            EventBus.getDefault().post(new JArchiveResult(JArchiveResult.JArchiveEvent.EVENT_ARCHIVE_SAVE_FAILED, map));
        }
    }

    /**
     * Event posted for each archive callback: the kind is in event, and its values are in data,
     * keyed by the names the posting method uses.
     */
    public static class JArchiveResult {
        public JArchiveEvent event;
        public HashMap<String, Object> data;

        public JArchiveResult(JArchiveEvent event) {
            this(event, null);
        }

        public JArchiveResult(JArchiveEvent event, HashMap<String, Object> data) {
            this.event = event;
            this.data = data;
        }

        public enum JArchiveEvent {
            //换档上传耗费的时间
            EVENT_ARCHIVE_MOVE_SUCCESS,
            //返回切换云盘结果
            EVENT_ARCHIVE_LOAD,
            //存档失败
            EVENT_ARCHIVE_SAVE_FAILED,
            //存档成功
            EVENT_ARCHIVE_SAVE_SUCCESS,
            //存档进度上报
            EVENT_SAVE_PROGRESS,
        }
    }
}
