/*
 * Base class for the app's fragments. onCreate builds a JHttpPresenter bound to this fragment,
 * which reports request outcomes back through the JHttp callbacks onHttpSuccess and onHttpFailed,
 * and registers the fragment on the default EventBus. Once the view exists, its status_bar_view is
 * handed to ImmersionBar. After the activity is created, the bar is styled with dark icons if the
 * fragment is visible to the user. On detach, the disposables held by the request model are
 * cleared.
 */
package cn.soltenex.app.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.app.R;
import cn.soltenex.app.http.base.JHttp;
import cn.soltenex.app.http.base.JHttpPresenter;

import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.view.fragment.BasePageItemFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class JBaseFragment extends BasePageItemFragment implements JHttp
{
    /**
     * Subclasses send every request through mJiModel on this presenter. It is only set in
     * onCreate, so it is null before that.
     */
    public JHttpPresenter mJHttpPresenter;
    /**
     * Set in onActivityCreated; it keeps setImmersionBar from styling the bar before the host
     * activity exists.
     */
    private boolean mIsActivityCreated;
    View statusBarView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(null);
        mJHttpPresenter = new JHttpPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        statusBarView = view.findViewById(R.id.status_bar_view);
        ImmersionBar.setStatusBarView(this, statusBarView);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mIsActivityCreated = true;
        setImmersionBar();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Both checks let detach run even if onCreate never built the presenter or its model.
        if (mJHttpPresenter != null && mJHttpPresenter.mJiModel != null)
        {
            mJHttpPresenter.mJiModel.clearDisposable();
        }
    }

    private void setImmersionBar()
    {
        // Both conditions must hold: the activity must be created and the fragment must be visible
        // to the user; otherwise the bar is left as is.
        if (mIsActivityCreated && getUserVisibleHint())
        {
            initImmersionBar();
        }
    }

    public void initImmersionBar()
    {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
    }

    /**
     * Empty by default; subclasses call super and then switch on the request id.
     */
    @Override
    public void onHttpSuccess(int id, HashMap<String, Object> param, Object data)
    {
    }

    @Override
    public void onHttpFailed(int id, HashMap<String, Object> param, Object data)
    {
        // Failures are logged with retcode, code and message when the data is an HttpResult, or
        // with the raw data otherwise. The progress is then always dismissed, so subclasses only
        // handle their own ids after calling super.
        if (data instanceof HttpResult)
        {
            HttpResult htpRes = (HttpResult)data;
            Timber.w("onHttpFailed id=%d retcode=%d code=%d msg=%s", id, htpRes.getRetcode(),
                    htpRes.getCode(), htpRes.getMessage());
        } else
        {
            Timber.w("onHttpFailed id=%d data=%s", id, data);
        }
        dismissProgress();
    }

    /**
     * Accepts any event so the class always has a subscriber method for its EventBus registration,
     * which EventBus requires. Subclasses override it to react to events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event)
    {
    }
}
