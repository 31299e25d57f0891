/*
 * Shows a bottom sheet grid of game servers to switch to, excluding the one in
 * JPersenter.mCurrentSelectServer. The confirmed choice is stored both in that static field and as
 * JSON in server_config.txt before the CallBack is told. The constructor filters, sorts and wraps
 * the list in a JServerListAdapter, and onCreate attaches the adapter and the OK handler. onShow
 * and onDismiss register and unregister the dialog with EventBus, so speed-measure results can
 * re-sort the list while it is shown.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseActivity;
import cn.soltenex.app.ui.adapter.JServerListAdapter;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellerel.xframe.util.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServerListDialog extends DialogUtil.BottomDialog {
    private JServerListAdapter mServerListAdapter;
    private CallBack mCallBack;
    private final JBaseActivity activity;
    /**
     * Filtered and sorted copy of the servers passed in; the caller's list is only read.
     */
    protected List<JGameServer> mJGameServers = new ArrayList<>();
    /**
     * Guards against registering twice with EventBus if onShow runs again before onDismiss.
     */
    boolean isReg;

    @Override
    protected void onShow() {
        super.onShow();
        if (!isReg) {
            isReg = true;
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clears isReg and unregisters on every dismiss, so the next onShow registers again.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        isReg = false;
        EventBus.getDefault().unregister(this);
    }

    public ServerListDialog(Context context, CallBack callBack, List<JGameServer> mJGameServers) {
        super(context, R.layout.dialog_server_list);
        // The context must be a JBaseActivity; any other Context throws ClassCastException here.
        activity = (JBaseActivity) context;
        this.mCallBack = callBack;
        this.mJGameServers.clear();
        // Drops every server whose mid equals the current server's mid, so
        // JPersenter.mCurrentSelectServer must be non-null here; e.g. with mids 1, 2 and 3 and
        // current mid 2, the list keeps 1 and 3.
        for (JGameServer i : mJGameServers) {
            if (i.getMid() != JPersenter.mCurrentSelectServer.getMid()) {
                this.mJGameServers.add(i);
            }
        }
        this.mJGameServers = JGameServer.sort(this.mJGameServers);
        mServerListAdapter = new JServerListAdapter(this.mJGameServers, 1);

        // Pre-selects the first server after sorting; an empty list leaves the adapter with no
        // selection and shows the empty view.
        if (this.mJGameServers.size() > 0) {
            mServerListAdapter.setJGameServer(this.mJGameServers.get(0));
        }
        mServerListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while JConnectManager.isReConnect2JiActivity is true. A server
                // with state 0 is refused with a toast saying the server room is under
                // maintenance, and the selection stays where it was.
                if (!JConnectManager.isReConnect2JiActivity) {
                    if (ServerListDialog.this.mJGameServers.get(position).getstate() == 0) {
                        ServerListDialog.this.activity.toastMsg("机房维护中");
                        return;
                    }
                    mServerListAdapter.currentPosition = position;
                    mServerListAdapter.setJGameServer(ServerListDialog.this.mJGameServers.get(position));
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView rv_server = (RecyclerView) findViewById(R.id.rv_server);
        // Two columns, filled vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false);
        rv_server.setLayoutManager(gridLayoutManager);
        // Ends on a hardware layer, because the next line replaces the software setting.
        rv_server.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_server.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_server.setHasFixedSize(true);
        rv_server.setItemAnimator(null);
        rv_server.setNestedScrollingEnabled(false);
        rv_server.setAdapter(mServerListAdapter);

        // Built from list_empty with an empty-list icon and a blue-grey tip saying no server room
        // is available; the adapter shows it when the filtered list is empty.
        View emptyView = View.inflate(activity, R.layout.list_empty, null);
        ImageView iv_icon = emptyView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.mipmap.ubt_item_empty);
        TextView tv_tip = emptyView.findViewById(R.id.tv_tip);
        SpanUtils spanUtils = SpanUtils.with(tv_tip);
        spanUtils.append("当前暂无机房可选").setForegroundColor(Color.parseColor("#6182AC"));
        spanUtils.create();

        mServerListAdapter.setEmptyView(emptyView);

        // With no servers the OK view only dismisses. Otherwise the server at the adapter's
        // currentPosition becomes the new current server, is written as JSON to server_config.txt
        // and is passed to the CallBack before the dialog closes.
        dialog.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                    if (mJGameServers.size() == 0) {
                        dismiss();
                        return;
                    }
                    JPersenter.mCurrentSelectServer = mJGameServers.get(mServerListAdapter.currentPosition);
                    if (null != JPersenter.mCurrentSelectServer) {
                        Type type = new TypeToken<JGameServer>() {
                        }.getType();
                        Gson gson = new Gson();
                        FileUtil.writeText("server_config.txt", gson.toJson(JPersenter.mCurrentSelectServer, type));
                    }
                    if (null != mCallBack) {
                        mCallBack.onSelect(JPersenter.mCurrentSelectServer);
                    }
                    dismiss();
                }
        );
    }


    /**
     * Runs on the main thread and handles only EVENT_ALL_SUCCESS, which clears every server's
     * testing flag, re-sorts the list and tells the adapter the data changed; other events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JSpeedMeasureManager.JSpeedMeasureResult result) {
        switch (result.event) {
            case EVENT_ALL_SUCCESS://全部成功 重新排序
                if (this.mServerListAdapter != null) {
                    for (JGameServer i : this.mJGameServers) {
                        i.setTesting(false);
                    }
                    this.mJGameServers = JGameServer.sort(this.mJGameServers);
                    this.mServerListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public interface CallBack {
        void onSelect(JGameServer JGameServer);
    }
}
