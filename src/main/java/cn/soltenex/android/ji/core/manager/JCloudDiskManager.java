/*
 * Relays cloud disk move, cancel and progress requests to the shared presenter and republishes the
 * presenter's callbacks on the default EventBus. The single instance is created when the class
 * loads and registers itself as the presenter's CloudDiskListener2, so
 * JiLibApplication.mJPresenter must be set first. Numeric result codes from the move, progress and
 * state callbacks are translated through getResultByCode into DISK_TRANS_RESULT before posting.
 * Cancel replies are wrapped in a CancelResult.
 */
package cn.soltenex.android.ji.core.manager;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.CloudDiskMoveProgress;
import cn.soltenex.android.bean.CloudDiskMoveState;
import cn.soltenex.android.ji.JPersenter;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JCloudDiskManager implements JPersenter.CloudDiskListener2 {
    private static JCloudDiskManager inst = new JCloudDiskManager();

    public static JCloudDiskManager instance() {
        return inst;
    }

    private JCloudDiskManager() {
        registerListener();
    }

    private void registerListener(){
        Timber.d("registerListener ..........");
        //添加换云盘监听
        JiLibApplication.mJPresenter.setCloudDiskListener2(this);
    }

    /**
     * 说明：取消换存档
     */
    public void cancelMoveCloudDisk(int userCloudID) {
        JiLibApplication.mJPresenter.cancelMoveCloudDisk(userCloudID);
    }

    /**
     * 说明：开始换存档
     *
     * @param userCloudID 要换的目标云盘/存档ID
     */
    public void moveCloudDisk(int userCloudID) {
        JiLibApplication.mJPresenter.moveCloudDisk(userCloudID);
    }

    /**
     * 说明：切换云盘返回结果
     */
    @Override
    public void onMoveResult(int code) {
        // Subscribers get the DISK_TRANS_RESULT enum itself; for example, code 0 posts
        // TRANS_SUCCESS.
        EventBus.getDefault().post(getResultByCode(code));
    }

    /**
     * Only sends the request; no progress value is returned here.
     */
    public void getMoveProgress() {
        JiLibApplication.mJPresenter.getMoveCloudDiskProgress();
    }

    /**
     * 说明：获取换云盘的进度
     *
     * @param progress 进度
     */
    @Override
    public void onMoveProgress(CloudDiskMoveProgress progress) {
        // The bean is updated in place with its translated result and then posted as the same
        // object, so subscribers listen for CloudDiskMoveProgress, not DISK_TRANS_RESULT.
        progress.setResult(getResultByCode(progress.getCode()));
        EventBus.getDefault().post(progress);
    }

    /**
     * 云盘状态
     *
     * @param state 换存档返回结果，状态
     */
    @Override
    public void onMoveResultState(CloudDiskMoveState state) {
        Timber.d("onMoveResultState # " + state);
        // Here the code is read from move_result rather than from a code field.
        state.setResult(getResultByCode(state.getMove_result()));
        EventBus.getDefault().post(state);
    }

    @Override
    public void onCancelMove(byte result, int usercloudID, byte status) {
        EventBus.getDefault().post(new CancelResult(result,usercloudID,status));
    }

    /**
     * Inner class, so each instance holds a reference to the manager; the status byte from
     * onCancelMove is kept in type.
     */
    public class CancelResult {
        byte result;
        int id;
        byte type;

        public CancelResult(byte result, int id, byte type) {
            this.result = result;
            this.id = id;
            this.type = type;
        }
    }


    /**
     * 按结果码查找对应的结果，未知结果码返回 null
     */
    public DISK_TRANS_RESULT getResultByCode(int code) {
        // The chain compares code against each constant's code field in turn and returns the first
        // match. The codes are distinct, so the order does not change the result: 7 returns
        // TRANS_FAILED, and 12 matches nothing.
        return code == DISK_TRANS_RESULT.TRANS_ERROR.code ? DISK_TRANS_RESULT.TRANS_ERROR :
                code == DISK_TRANS_RESULT.TRANS_SUCCESS.code ? DISK_TRANS_RESULT.TRANS_SUCCESS :
                        code == DISK_TRANS_RESULT.LAST_TRANS_NOT_FINISH.code ? DISK_TRANS_RESULT.LAST_TRANS_NOT_FINISH :
                                code == DISK_TRANS_RESULT.DATABASE_OPT_ERROR.code ? DISK_TRANS_RESULT.DATABASE_OPT_ERROR :
                                        code == DISK_TRANS_RESULT.APPLY_FAILED.code ? DISK_TRANS_RESULT.APPLY_FAILED :
                                                code == DISK_TRANS_RESULT.NOT_HAVE_SOURCE_DISK.code ? DISK_TRANS_RESULT.NOT_HAVE_SOURCE_DISK :
                                                        code == DISK_TRANS_RESULT.NOT_DEST_DISK.code ? DISK_TRANS_RESULT.NOT_DEST_DISK :
                                                                code == DISK_TRANS_RESULT.TRANS_OUT_TIME.code ? DISK_TRANS_RESULT.TRANS_OUT_TIME :
                                                                        code == DISK_TRANS_RESULT.NO_TRANS_TASK.code ? DISK_TRANS_RESULT.NO_TRANS_TASK :
                                                                                code == DISK_TRANS_RESULT.REGISTER_FAIL.code ? DISK_TRANS_RESULT.REGISTER_FAIL :
                                                                                        code == DISK_TRANS_RESULT.TRANS_FAILED.code ? DISK_TRANS_RESULT.TRANS_FAILED :
                                                                                                code == DISK_TRANS_RESULT.NO_TRANS_TIMES.code ? DISK_TRANS_RESULT.NO_TRANS_TIMES :
                                                                                                code == DISK_TRANS_RESULT.BEGIN_TRANS.code ? DISK_TRANS_RESULT.BEGIN_TRANS:null;
    }

    public enum DISK_MOVE_STATUS {
        USING_STATUS(0, "正常状态"),
        READY_MOVE(1, "准备迁移"),
        START_MOVE(2, "开始迁移"),
        IS_MOVING(3, "正在迁移");

        DISK_MOVE_STATUS(int i, String s) {

        }
    }

    /**
     * Each constant pairs a numeric code with a Chinese description. getResultByCode lists the
     * constants explicitly instead of looping over values(), so a new constant is recognised only
     * once a matching branch is added there.
     */
    public enum DISK_TRANS_RESULT {
        TRANS_ERROR(-1, "失败"),
        TRANS_SUCCESS(0, "成功"),
        LAST_TRANS_NOT_FINISH(1, "上一次迁移未完成"),
        DATABASE_OPT_ERROR(2, "数据库操作失败"),
        APPLY_FAILED(3, "申请失败"),
        NOT_HAVE_SOURCE_DISK(4, "没有源云盘"),
        NOT_DEST_DISK(5, "目标云盘不存在"),
        TRANS_OUT_TIME(6, "迁移超时"),
        TRANS_FAILED(7, "迁移失败"),
        NO_TRANS_TASK(8, "没有迁移任务"),
        REGISTER_FAIL(9, "注册失败"),
        NO_TRANS_TIMES(10, "用户没有迁移次数"),
        BEGIN_TRANS(11, "开始迁移");

        public int code;
        public String msg;

        DISK_TRANS_RESULT(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
