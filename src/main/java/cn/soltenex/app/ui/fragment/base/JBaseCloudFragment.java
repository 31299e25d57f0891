/*
 * Runs a two-step load for cloud pages. fetchData shows a progress indicator that cannot be
 * cancelled and requests banner images. The banner response, whether it succeeds or fails, starts
 * the cloud index-config request, and that request's response or failure dismisses the progress.
 * Subclasses override the success hooks to use the data. An override of getBannerImageSuccess that
 * does not call super stops the chain before the index-config request.
 */
package cn.soltenex.app.ui.fragment.base;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.JServerImage;

import java.util.HashMap;
import java.util.List;

public abstract class JBaseCloudFragment extends JBaseFragment
{
    @Override
    public void fetchData()
    {
        showProgress("", false);
        mJHttpPresenter.mJiModel.getBannerImage("9");
    }

    @Override
    public void onHttpSuccess(int id, HashMap<String, Object> param, Object data)
    {
        super.onHttpSuccess(id, param, data);
        switch (id)
        {
            // Response id 21 is cast to a list of JServerImage and handed to the banner hook,
            // which moves the chain on to the index-config request.
            case 21:
                {
                    HttpResult<List<JServerImage>> httpResult = (HttpResult<List<JServerImage>>)data;
                    getBannerImageSuccess(httpResult.getResult());
                }
                break;
            case 276:
                {
                    HttpResult<List<IndexConfig>> httpResult = (HttpResult<List<IndexConfig>>)data;
                    getCloudIndexConfigSuccess(httpResult.getResult());
                }
                break;
        }
    }

    /**
     * The default body sends the index-config request, so an override must call super to keep the
     * progress-dismissing step reachable.
     */
    public void getBannerImageSuccess(List<JServerImage> items)
    {
        mJHttpPresenter.mJiModel.getCloudIndexConfig();
    }

    public void getCloudIndexConfigSuccess(List<IndexConfig> items)
    {
        dismissProgress();
    }

    public void getCloudIndexConfigFailed()
    {
        dismissProgress();
    }

    @Override
    public void onHttpFailed(int id, HashMap<String, Object> param, Object data)
    {
        super.onHttpFailed(id, param, data);
        switch (id)
        {
            // A banner failure takes the same path as a success: data is cast to HttpResult and
            // the chain still moves on to the index-config request.
            case 21:
                {
                    HttpResult<List<JServerImage>> httpResult = (HttpResult<List<JServerImage>>)data;
                    getBannerImageSuccess(httpResult.getResult());
                }
                break;
            case 276:
                {
                    getCloudIndexConfigFailed();
                }
                break;
        }
    }
}
