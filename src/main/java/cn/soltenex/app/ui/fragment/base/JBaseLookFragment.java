/*
 * Base for video tabs: fetchData requests the video list, and the request-code-87 callback hands
 * its result to getVideoSuccess, which subclasses override.
 */
package cn.soltenex.app.ui.fragment.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.VideoInfo;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JBaseLookFragment extends JBaseFragment {

    @Override
    public void fetchData() {
        Timber.i("fetchData");
        mJHttpPresenter.mJiModel.getVideo();
    }

    @Override
    public void onHttpSuccess(int requestCode, HashMap<String, Object> requestData, Object responseObject) {
        super.onHttpSuccess(requestCode, requestData, responseObject);
        if (requestCode == 87){
            List<VideoInfo> videoInfos = (List <VideoInfo>)((HttpResult)responseObject).getResult();
            getVideoSuccess(videoInfos);
        }
    }


    /**
     * Does nothing here; receives the list on success and null on failure.
     */
    public void getVideoSuccess(List<VideoInfo> videoInfos) {

    }


    @Override
    public void onHttpFailed(int requestCode, HashMap<String, Object> requestData, Object responseObject) {
        super.onHttpFailed(requestCode, requestData, responseObject);
        if (requestCode == 87){
            // A failure also calls getVideoSuccess, with null, so overrides must handle a null
            // list.
            getVideoSuccess(null);
        }
    }
}
