/*
 * Connects the JiActivity view to the HTTP model. Each request method forwards straight to mModel,
 * and results come back through the four overridden callbacks, keyed by request code. Successes
 * for codes 16777217–16777219, 112 and 117 go to matching view methods. The three error callbacks
 * share one mapping and run the superclass handler first. Codes not listed are left to the
 * superclass.
 */
package cn.soltenex.android.ji;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.bean.Archive;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.OneKeyGame;
import cn.soltenex.android.presenter.JiHttpPresenter;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;

public class JiActivityPresenter extends JiHttpPresenter {
    JiContract.IJiActivityView mIView;

    public JiActivityPresenter(JiContract.IJiActivityView iView) {
        super(iView);
        mIView = iView;
    }

    public void getOneKeyGameLaunchTips(long id) {
        mModel.getOneKeyGameLaunchTips(id);
    }

    public void getUserCloudFileList(String uuid) {
        mModel.getUserCloudFileList(uuid);
    }

    public void getRepairGameInfo(long gameId) {
        // 游戏修复，获取游戏信息
        mModel.getGameInfo(gameId);
    }

    public void setCloudFileInfo(String fid, int size, String updateUrl, int lastTime) {
        mModel.setCloudFileInfo(fid, size, updateUrl, lastTime);
    }

    /**
     * The archive rides along in args, and the URL callbacks hand args back to the view, so the
     * view can tell which archive the URL belongs to.
     */
    public void getUserCloudFileDownUrl(String id, Archive archive) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("archive", archive);
        mModel.getUserCloudFileDownUrl(id, hashMap);
    }

    public void userUseCloudFile(String fid, int persistinstor) {
        mModel.userUseCloudFile(fid, persistinstor);
    }

    @Override
    public void onHttpDataSuccess(int requestCode, HashMap<String, Object> args, Object data) {
        switch (requestCode) {
            case 16777217:
                mIView.getGameArchiveSuccess(((HttpResult<List<Archive>>) data).getResult());
                break;
            case 16777218:
                HttpResult<String> httpResultStr = (HttpResult<String>) data;
                mIView.setGameArchiveInfoSuccess(httpResultStr.getCode(), httpResultStr.getMessage());
                break;
            case 16777219:
                // Reads object_url from the JSON result. Any failure, such as a null result, a
                // non-object or a missing key, is reported as a null URL with the same args, so
                // the view has one path for success and failure.
                try {
                    String objUrl = ((HttpResult<JsonElement>) data).getResult().getAsJsonObject().get("object_url").getAsString();
                    mIView.getGameArchiveUrlSuccess(objUrl, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    mIView.getGameArchiveUrlSuccess(null, args);
                }
                break;
            // Codes 112 and 117 are only handled on success here. There is no case for 112 in the
            // error callbacks, so a failed tips request never reaches the view.
            case 112:
                mIView.getOneKeyGameLaunchTipsSuccess(((HttpResult<List<String>>) data).getResult());
                break;
            case 117:
                mIView.getRepairGameInfoSuccess(((HttpResult<OneKeyGame>) data).getResult());
                break;
        }
    }

    @Override
    public void onHttpErrorData(int requestCode, HashMap<String, Object> args, Throwable throwable) {
        super.onHttpErrorData(requestCode, args, throwable);
        switch (requestCode) {
            case 16777217:
                mIView.getGameArchiveFailed(throwable.getMessage());
                break;
            case 16777218:
                // Failures for 16777218 reuse the success method, with code -1 carrying the error
                // message.
                mIView.setGameArchiveInfoSuccess(-1, throwable.getMessage());
                break;
            case 16777219:
                mIView.getGameArchiveUrlSuccess(null, args);
                break;
            case 117:
                mIView.getRepairGameInfoFailed(throwable.getMessage());
                break;
        }
    }

    @Override
    public void onHttpErrorMsg(int requestCode, HashMap<String, Object> args, Throwable throwable, Object data) {
        // Same mapping as onHttpErrorData.
        super.onHttpErrorMsg(requestCode, args, throwable, data);
        switch (requestCode) {
            case 16777217:
                mIView.getGameArchiveFailed(throwable.getMessage());
                break;
            case 16777218:
                mIView.setGameArchiveInfoSuccess(-1, throwable.getMessage());
                break;
            case 16777219:
                mIView.getGameArchiveUrlSuccess(null, args);
                break;
            case 117:
                mIView.getRepairGameInfoFailed(throwable.getMessage());
                break;

        }
    }

    @Override
    public void onHttpError(int requestCode, HashMap<String, Object> args, Throwable throwable) {
        // Same mapping as onHttpErrorData.
        super.onHttpError(requestCode, args, throwable);
        switch (requestCode) {
            case 16777217:
                mIView.getGameArchiveFailed(throwable.getMessage());
                break;
            case 16777218:
                mIView.setGameArchiveInfoSuccess(-1, throwable.getMessage());
                break;
            case 16777219:
                mIView.getGameArchiveUrlSuccess(null, args);
                break;
            case 117:
                mIView.getRepairGameInfoFailed(throwable.getMessage());
                break;
        }
    }
}
