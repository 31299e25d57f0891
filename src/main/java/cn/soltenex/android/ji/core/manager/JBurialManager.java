/*
 * Builds an analytics record for a scene and event pair and hands it to the presenter's model for
 * sending; it does nothing when JiLibApplication.isOpenBurial is false.
 */
package cn.soltenex.android.ji.core.manager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Burial;

import com.blankj.utilcode.util.TimeUtils;

import timber.log.Timber;

public class JBurialManager {

    private static JBurialManager inst = new JBurialManager();

    public static JBurialManager instance() {
        return inst;
    }

    public void sendEvent(BurialId id) {
        Timber.i("sendEvent:" + JiLibApplication.isOpenBurial);
        if (!JiLibApplication.isOpenBurial) {
            return;
        }
        Burial burial = new Burial();
        // The record takes the event ID first, although the enum constructor takes the scene ID
        // first.
        burial.setEvent_ID(id.EventId);
        burial.setScenes_ID(id.SceneId);
        burial.setUid(JiLibApplication.mJPresenter.userId);
        //设备唯一标识
        burial.setApp_identification(JiLibApplication.getInstance().getUUID());
        //移动端
        burial.setDev_type(1);
        // Server type is 1 only when EngineHostName equals "g", otherwise 0.
        burial.setServer_type(JiLibApplication.EngineHostName.equals("g") ? 1 : 0);
        burial.setCreate_date(TimeUtils.getNowString());
        burial.setInfo("");
        JiLibApplication.mJPresenter.mModel.sendBurial(burial);
        Timber.i("sendEvent" + id.name() + " " + id.toString());
    }

    /**
     * Each constant holds a scene ID, then an event ID, matching its name: S2_E3 gives SceneId 2
     * and EventId 3.
     */
    public enum BurialId {
        /**
         * 场景ID，事件ID
         */
        S1_E1(1, 1),
        S1_E2(1, 2),
        S1_E3(1, 3),
        S2_E1(2, 1),
        S2_E2(2, 2),
        S2_E3(2, 3),
        S2_E4(2, 4),
        S2_E5(2, 5),
        S2_E6(2, 6),
        S3_E1(3, 1),
        S3_E2(3, 2),
        S3_E3(3, 3),
        S3_E4(3, 4);

        public int SceneId;
        public int EventId;

        BurialId(int sceneId, int eventId) {
            SceneId = sceneId;
            EventId = eventId;
        }

        @Override
        public String toString() {
            return "BurialId{" +
                    "SceneId=" + SceneId +
                    ", EventId=" + EventId +
                    '}';
        }
    }
}
