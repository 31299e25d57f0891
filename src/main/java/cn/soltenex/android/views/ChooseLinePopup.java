/*
 * Centered popup that lists the ping results for the selected server's lines, with a five-second
 * countdown that confirms the choice automatically. onCreate preselects the server's best line;
 * tapping a row only moves the selection mark. doClick runs from the confirm button or when the
 * countdown reaches zero. It stores the chosen line on JPersenter.mCurrentSelectServer, writes
 * that server back into the presenter's list by matching mid, notifies the Listener and dismisses.
 * showPop builds a fresh instance and shows it through XPopup, with outside taps and the back
 * button disabled.
 */
package cn.soltenex.android.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.R;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.PingUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class ChooseLinePopup extends CenterPopupView {
    /**
     * Can be changed through setLayout; showPop passes this instance's layoutId to the new popup.
     */
    int layoutId = R.layout.choose_line_popup;
    List<LinePingInfo> idcLines = new ArrayList<>();

    TextView tv_confirm;

    Activity activity;
    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    public ChooseLinePopup setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    Listener listener;
    public ChooseLinePopup setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    BaseQuickAdapter<LinePingInfo, BaseViewHolder> adapter;
    LinePingInfo mCurrentSelect;

    /**
     * Stops the countdown first so that the timer cannot trigger doClick a second time; with no
     * selected server it only dismisses and skips the listener.
     */
    public void doClick() {
        stopTask();

        if(JPersenter.mCurrentSelectServer == null){
            dismiss();
            return;
        }

        JPersenter.mCurrentSelectServer.setCurrentLinePingInfo(mCurrentSelect);
        // Replaces only the first server whose mid matches; if none matches, the list is left
        // unchanged.
        for (int i = 0; i < JiLibApplication.mJPresenter.mJGameServers.size(); i++) {
            if(JiLibApplication.mJPresenter.mJGameServers.get(i).getMid() == JPersenter.mCurrentSelectServer.getMid()){
                JiLibApplication.mJPresenter.mJGameServers.set(i,JPersenter.mCurrentSelectServer);
                break;
            }
        }

        Timber.i("线路选择："+JPersenter.mCurrentSelectServer.getName() + " == " +JPersenter.mCurrentSelectServer.getCurrentLinePingInfo().getLineName());


        if(listener != null){
            listener.onClick();
        }
        dismiss();
    }

    public ChooseLinePopup(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // getCurrent dereferences JPersenter.mCurrentSelectServer, so a selected server must exist
        // when the popup is created.
        mCurrentSelect = getCurrent();
        initRecycle();


        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setText("选择("+count+"s)");

        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });
    }

    public Timer timer;
    public TimerTask timerTask;

    public ChooseLinePopup popup;

    @Override
    protected void onShow() {
        super.onShow();
        // The count restarts at 5 on every show. The timer thread lowers it once per second after
        // a one-second delay and posts UI work to the activity's main thread. Trace: the ticks
        // give 4, 3, 2 and 1, and the fifth tick reaches 0, stops the task and runs doClick about
        // five seconds after the popup is shown.
        count = 5;
        timer = new Timer();
        timerTask = new TimerTask(){
            public void run() {
                count--;
                Timber.i("count down:"+count);
                if(count == 0){
                    stopTask();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doClick();
                        }
                    });

                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(tv_confirm != null){
                                tv_confirm.setText("选择("+count+"s)");
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);//延时1000ms后执行，1000ms执行一次
    }

    private void initRecycle() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<LinePingInfo, BaseViewHolder>(R.layout.layout_item_idcline, idcLines) {
            @Override
            protected void convert(BaseViewHolder helper, LinePingInfo item) {
                // Ping text is appended only for positive values; a zero or negative ping shows
                // just the line name, while PingUtils still picks the color for that value.
                String ping = "";
                if(item.getPing()>0)
                    ping = "(" + item.getPing() + "ms)";
                helper.setText(R.id.tv_name,item.getLineName()+ping);
                helper.setTextColor(R.id.tv_name, PingUtils.getPingColor(mContext,item.getPing()));
                // The selection mark compares line ids, so mCurrentSelect must be non-null
                // whenever rows bind.
                helper.setVisible(R.id.iv_select, mCurrentSelect.getLine_id() == item.getLine_id());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Timber.i("onItemClick:"+ JPersenter.mCurrentSelectServer);

                Timber.i("onItemClick:"+ idcLines.get(position));
                mCurrentSelect = idcLines.get(position);



                // Refreshes every row so that the old mark is hidden and the new one is shown.
                adapter.notifyDataSetChanged();
            }

        });
        recyclerView.setAdapter(adapter);
    }

    LinePingInfo getCurrent(){
        return JPersenter.mCurrentSelectServer.getBestLine();
    }



    public ChooseLinePopup setIdcLines(List<LinePingInfo> idcLines){
        this.idcLines = idcLines;
        Timber.d("setIdcLines:"+idcLines.size());
        for (LinePingInfo idcLine : idcLines) {
            Timber.d("setIdcLines:"+idcLine.toString());
        }
        return this;
    }

    /**
     * Builds and shows a new popup instead of this one, keeps it in popup, and needs
     * JPersenter.mCurrentSelectServer and its speed-measure info to be present.
     */
    public void showPop(Activity activity){
         popup = new ChooseLinePopup(activity).setIdcLines(JPersenter.mCurrentSelectServer.getSpeedMeasureInfo().getPing_info()).setLayout(layoutId);

        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .isRequestFocus(false)
                .hasShadowBg(true)
                .asCustom(popup).show();
    }

    /**
     * A cancelled Timer cannot be reused, which is why onShow creates a new one on each show;
     * count is also reset to 5 here.
     */
    public void stopTask(){
        if(timer != null)
            timer.cancel();
        if(timerTask != null)
            timerTask.cancel();
        count=5;
    }
    /**
     * Works like the other showPop, but the new instance carries the listener and a fixed popup
     * width, and it is not stored in popup.
     */
    public void showPop(Activity activity, Listener l,int w){
        ChooseLinePopup popup = new ChooseLinePopup(activity).setListener(l).setIdcLines(JPersenter.mCurrentSelectServer.getSpeedMeasureInfo().getPing_info()).setLayout(layoutId);

        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true)
                .isRequestFocus(false)
                .popupWidth(w)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .asCustom(popup).show();
    }
    public int count = 5;

    public interface Listener{
        void onClick();
    }
}
