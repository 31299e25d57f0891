/*
 * Lets the user pick the server room to use, either from a two-column list or by tapping markers
 * on a vector map of China, and shows the picked room's line, ping, queue sizes and example games.
 * The server list lives in JiLibApplication.mJPresenter.mJGameServers and the choice in the static
 * JPersenter.mCurrentSelectServer. getCollections ranks the list and, in auto mode, picks the best
 * room. syncData applies a manual pick, and upDateInfo redraws the summary from the current
 * choice. The map is parsed in a background task, then initMapView stacks two surface views; once
 * the map has first drawn, getPunctuationData builds the province-to-city marker table. Speed-test
 * results arrive as EventBus events and update both the list and the markers, and onPause saves
 * the choice to a file and sends a broadcast.
 */
package cn.soltenex.app.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.AddressBean;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JCommManager;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;
import cn.soltenex.android.presenter.RegionPresenter;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.android.util.GameServerSort;
import cn.soltenex.android.util.LocationUtils;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.android.views.map.VectorMapParser;
import cn.soltenex.android.views.map.bean.MapPathInfo;
import cn.soltenex.android.views.map.bean.PunctuationDataInfo;
import cn.soltenex.android.views.map.bean.VectorPathInfo;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.adapter.JServerListAdapter;
import cn.soltenex.app.ui.dialog.JDialogManager;
import cn.soltenex.app.ui.dialog.TipDialog;
import cn.soltenex.app.ui.view.BaseHeadView;
import cn.soltenex.app.ui.view.JChangeLinePopup;
import cn.soltenex.app.ui.view.widget.JRegionDetectSurfaceView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.mvp.presenter.BasePresenter;
import com.pellerel.xframe.util.FileUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Acts as the listener for queue wait counts from the shared presenter, as the region view for
 * RegionPresenter, and as the location listener registered with LocationUtils.
 */
public class JSwitchServerActivity extends JCommonActivity implements JPersenter.ConfigWaitNumListener,JiContract.IGegionView, LocationUtils.OnLocationChangeListener {

    /**
     * Created in getBasePresenter. The location callbacks use it to turn coordinates into a
     * region, which comes back through getRegionSuccess.
     */
    private RegionPresenter mPresenter;

    /**
     * Height of the bottom panel, read after the first layout pass. List mode restores it and map
     * mode adds 120 pixels. It stays 0 if a tab is tapped before that pass runs.
     */
    private int layoutHeight;
    private LinearLayout layout_bottom;
    private View indicator_list;
    private View indicator_map;
    private TextView tv_btn_map;
    private TextView tv_btn_list;
    private JServerListAdapter mAdapter;
    private RecyclerView recycleView;
    private View layout_map_model;
    private View btn_cons;
    private ImageView iv_cons;


    /**
     * Parses the national map text in DataProcessing. vectorPathInfo holds that parse with only
     * type 1 paths kept; mVectorPathInfo is set by the first draw-complete callback and gates
     * every marker rebuild.
     */
    private VectorMapParser vectorMapParser;
    private VectorPathInfo vectorPathInfo;
    private VectorPathInfo mVectorPathInfo;
    private TextView tv_cur_address;
    private TextView tv_cur_1describe;
    private TextView tv_cur_2describe;
    private TextView tv_cur_3describe;
    private ImageView tv_btn_enlarge;
    private ImageView tv_btn_narrow;
    /**
     * mapView is the interactive top layer (layer 2), and view_map_layer1 is the layer under it,
     * which copies its moves and zooms. Both stay null until the background map load finishes,
     * which is why so many handlers check mapView for null.
     */
    private JRegionDetectSurfaceView mapView;
    private JRegionDetectSurfaceView view_map_layer1;
    private HashMap<String, MapPathInfo> pathInfoMap = new HashMap<>();

    /**
     * Holds a key of gameServerMap (a server mid written as a decimal string) for the marker last
     * picked by a map tap. Empty means nothing has been tapped yet.
     */
    private String curCityName="";
    private TextView tv_change_line;
    private FrameLayout arl_layout_map;
    /**
     * Maps a mid string to its server, filled lazily by getPunctuationData and updateMapData. It
     * is null until one of them first runs.
     */
    private Map<String,JGameServer> gameServerMap=null;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_switch_server;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected void initData() {
    }

    BaseHeadView baseHeadView;


    /**
     * Builds the header: a back view that calls onBackPressed and a grey right-hand text button
     * that starts a new speed test.
     */
    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("切换机房", Color.BLACK);
        View leftView = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        baseHeadView.setLayoutLeftView(leftView);

        View right = View.inflate(this, R.layout.layout_base_ui_right_text, null);

        ((TextView) right.findViewById(R.id.tv_txt)).setTextColor(Color.parseColor("#999999"));
        ((TextView) right.findViewById(R.id.tv_txt)).setText("重新测速");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.i("setUpTitleRightView:"+mapView);
                // A false isExitLineUp is treated as the user queuing, and isReConnect2JiActivity
                // as a cloud PC in use. Testing is refused in both cases.
                if (!JConnectManager.isExitLineUp) {
                    toastMsg("您正在排队，不能测速。");
                    return;
                }
                if (JConnectManager.isReConnect2JiActivity) {
                    toastMsg("您正在使用云电脑，不能测速。");
                    return;
                }

                // The map's test flag is raised before doTest so the tab switches, the auto toggle
                // and syncData all refuse to act until EVENT_ALL_SUCCESS clears it.
                mapView.setTestSpeedState(true);
                doTest();
            }
        });
        baseHeadView.setLayoutRightView(right);
        baseHeadView.setHideDividingLine();

    }

    @Override
    protected void initViews() {
        super.initViews();
        // initBaseHead must run first because ImmersionBar uses baseHeadView as its title bar.
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        tv_cur_address = findViewById(R.id.tv_cur_address);
        tv_cur_1describe = findViewById(R.id.tv_cur_1describe);
        tv_cur_2describe = findViewById(R.id.tv_cur_2describe);
        tv_cur_3describe = findViewById(R.id.tv_cur_3describe);
        tv_change_line = findViewById(R.id.tv_change_line);
        tv_change_line.setOnClickListener(this);

        tv_cur_2describe.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_cur_3describe.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_btn_enlarge = findViewById(R.id.tv_btn_enlarge);
        tv_btn_enlarge.setOnClickListener(this);
        tv_btn_narrow = findViewById(R.id.tv_btn_narrow);
        tv_btn_narrow.setOnClickListener(this);
        arl_layout_map = findViewById(R.id.arl_layout_map);
        // Starts the map load in the background, so mapView stays null for the rest of this
        // method.
        initMapData();

        LocationUtils.register(this, 60*60*1000, 1000, this);
        layout_map_model = findViewById(R.id.layout_map_model);
        layout_bottom = findViewById(R.id.layout_bottom);
        // The Runnable runs after layout, when getHeight returns the measured value rather than 0.
        layout_bottom.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = layout_bottom.getHeight();
            }
        });
        indicator_list = findViewById(R.id.indicator_list);
        indicator_map = findViewById(R.id.indicator_map);
        tv_btn_list = findViewById(R.id.tv_btn_list);
        // Switches to list mode. This is refused during a test and does nothing if the list is
        // already shown.
        tv_btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mapView!=null&&mapView.isTestSpeedState()){
                    toastMsg("请耐心等待测速完成...");
                    return;
                }

                if (recycleView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Click callbacks run on the main thread, where runOnUiThread runs the Runnable at
                // once rather than queuing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_map_model.setVisibility(View.GONE);
                        recycleView.setVisibility(View.VISIBLE);
                        indicator_list.setVisibility(View.VISIBLE);
                        indicator_map.setVisibility(View.INVISIBLE);
                        tv_btn_list.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_btn_map.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // The cast requires layout_bottom to sit in a RelativeLayout. The height
                        // goes back to the value measured after first layout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
                        layoutParams.height = layoutHeight;
                        layout_bottom.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        tv_btn_map = findViewById(R.id.tv_btn_map);
        tv_btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mapView!=null&&mapView.isTestSpeedState()){
                    toastMsg("请耐心等待测速完成...");
                    return;
                }
                // Switches to map mode, with the same test guard and the same no-op when the map
                // is already visible.
                if (layout_map_model.getVisibility() == View.VISIBLE) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout_map_model.setVisibility(View.VISIBLE);
                        if(mapView!=null){
                            // After getCollections the adapter's first item is the best-ranked
                            // server, so its mid is passed as the map's optimum marker.
                            if( mAdapter.getItem(0)!=null){
                                mapView.setOptimumMid(mAdapter.getItem(0).getMid());
                            }
                        }

                        recycleView.setVisibility(View.GONE);
                        indicator_list.setVisibility(View.INVISIBLE);
                        indicator_map.setVisibility(View.VISIBLE);
                        tv_btn_map.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_btn_list.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
                        // Map mode gives the bottom panel 120 extra pixels over the measured
                        // height.
                        layoutParams.height = layoutHeight + 120;
                        layout_bottom.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        recycleView = findViewById(R.id.recycleView);

        recycleView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter starts on the shared list, and getCollections later swaps in a sorted copy
        // through setNewData.
        mAdapter = new JServerListAdapter(JiLibApplication.mJPresenter.mJGameServers);
        mAdapter.setJGameServer(JPersenter.mCurrentSelectServer);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the room already selected is ignored by comparing mids. Any other tap
                // goes through syncData and its guards.
                JGameServer item = (JGameServer) adapter.getItem(position);
                if (item.getMid() == mAdapter.getJGameServer().getMid()) {
                    return;
                }
                syncData(item);

            }
        });
        recycleView.setAdapter(mAdapter);
        iv_cons = (ImageView) findViewById(R.id.iv_cons);
        btn_cons = findViewById(R.id.btn_cons);
        // Toggles auto-selection. It is refused while queuing, on a cloud PC or while testing;
        // otherwise it flips the stored flag and lets setIvBtnConsIcon re-rank and redraw.
        btn_cons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!JConnectManager.isExitLineUp) {
                    toastMsg("您正在排队，无法勾选自动选区。");
                    return;
                }
                if (JConnectManager.isReConnect2JiActivity) {
                    toastMsg("您正在使用云电脑，无法勾选自动选区。");
                    return;
                }

                if(mapView!=null&&mapView.isTestSpeedState()){
                    toastMsg("您正在测速中，无法勾选自动选区。");
                    return;
                }

                Config.setAutoCons(!Config.getAutoCons());
                setIvBtnConsIcon();
            }
        });


        // Ranks the list first so that setIvBtnConsIcon and showCurrentLine work on the sorted
        // data.
        getCollections();
        setIvBtnConsIcon();
        mAdapter.showCurrentLine();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProblemRoom();
            }
        });
    }

    /**
     * Gathers the names of rooms that lack details or have no idc_config entries. If there are
     * any, it shows one tip dialog listing them. A null server list gives no dialog.
     */
    public void getProblemRoom(){

        StringBuilder stringBuilder=new StringBuilder();
        List<JGameServer> mJGameServers=JiLibApplication.mJPresenter.mJGameServers;
        if(mJGameServers!=null){
            for (JGameServer jGameServer:mJGameServers){
                if(jGameServer.getDetails()==null
                        ||jGameServer.getConfigs()==null
                        ||jGameServer.getConfigs().getIdc_config()==null
                        ||jGameServer.getConfigs().getIdc_config().size()<=0){
                    stringBuilder.append(jGameServer.getName()).append(",");
                }
            }

        }

        if(!TextUtils.isEmpty(stringBuilder.toString())){
            // substring drops the trailing comma: "A,B," becomes "A,B", and the fixed notice line
            // is appended after a newline.
            JDialogManager.showTipDialog(JSwitchServerActivity.this,"温馨提示",new StringBuilder(stringBuilder.substring(0,stringBuilder.length()-1)).append("\n机房配置未设置，请及时联系管理员，谢谢").toString(),"确定",new TipDialog.CallBack(){

                @Override
                public void onConfirm() {
                }
            });
        }

    }

    /**
     * Sets the auto-selection icon from the stored flag. When auto is on, it re-ranks the list,
     * which may change the current server, and highlights that server's city on the map. Both
     * branches end by refreshing the summary.
     */
    private void setIvBtnConsIcon() {

        if (Config.getAutoCons()) {
            Timber.d("setIvBtnConsIcon isAutoCons："+JPersenter.mCurrentSelectServer);
            iv_cons.setImageResource(R.mipmap.icon_disk_protocol);
            // Called on the main thread, getCollections runs its posted work at once, so the
            // highlight below already sees any server it picked.
            getCollections();
            if(JPersenter.mCurrentSelectServer!=null
                    &&mapView!=null
                    &&mapView.getPunctuation()!=null
                    ){
                // Markers are keyed first by province name and then by city name, both taken from
                // the server details.
                Map<String, PunctuationDataInfo> punctuationDataInfoMap = mapView.getPunctuation().get(JPersenter.mCurrentSelectServer.getDetails().getProvince());
                if(punctuationDataInfoMap!=null){
                    PunctuationDataInfo punctuationDataInfo = punctuationDataInfoMap.get(JPersenter.mCurrentSelectServer.getDetails().getCity());
                    mapView.setSelectedArea(punctuationDataInfo.center,JPersenter.mCurrentSelectServer);
                }
            }
        } else {
            Timber.d("setIvBtnConsIcon："+JPersenter.mCurrentSelectServer);
            iv_cons.setImageResource(R.mipmap.icon_disk_protocol_un);

        }
        upDateInfo();
    }

    /**
     * Applies a manual room choice. It refuses during a test, while queuing, on a cloud PC or in
     * auto mode. A room whose state is 0, or a null room, gets the maintenance toast instead.
     */
    private void syncData(JGameServer cur) {

        if (mapView!=null&&mapView.isTestSpeedState()){
            toastMsg("测速中，不能切换机房或线路。");
            return;
        }

        if (!JConnectManager.isExitLineUp) {
            toastMsg("您正在排队，无法切换机房或线路。");
            return;
        }
        if (JConnectManager.isReConnect2JiActivity) {
            toastMsg("您正在使用云电脑，无法切换机房或线路。");
            return;
        }
        if (Config.getAutoCons()) {
            toastMsg("取消自动选区后即可手动切换");
            return;
        }
        if (cur != null && cur.getState() != 0) {
            if(mapView!=null) {
                // The room is highlighted only when both its province and its city have markers.
                // Otherwise the map selection is cleared, so no stale highlight stays behind.
                if (!(mapView.getPunctuation()==null)&&mapView.getPunctuation().containsKey(cur.getDetails().getProvince())) {
                    Map<String, PunctuationDataInfo> punctuationDataInfoMap = mapView.getPunctuation().get(cur.getDetails().getProvince());
                    if(punctuationDataInfoMap.containsKey(cur.getDetails().getCity())){
                        PunctuationDataInfo punctuationDataInfo = punctuationDataInfoMap.get(cur.getDetails().getCity());
                        mapView.setSelectedArea(punctuationDataInfo.center,cur);
                    }else{
                        mapView.setSelectedArea(null,null);
                    }
                }else{
                    mapView.setSelectedArea(null,null);
                }
            }
            // The choice is stored in the static field, persisted through Config and pushed to the
            // adapter before the summary is redrawn.
            JPersenter.mCurrentSelectServer = cur;
            Config.setJGameServer(JPersenter.mCurrentSelectServer);
            Timber.d("syncData:"+JPersenter.mCurrentSelectServer);
            mAdapter.setJGameServer(JPersenter.mCurrentSelectServer);
            upDateInfo();
        } else {
            toastMsg("当前机房正在维护。");
        }

    }

    @Override
    protected BasePresenter getBasePresenter() {
        // Keeps its own reference so that the location callbacks can call getRegion on it.
        mPresenter=new RegionPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a measurement is still running from before, the speed dialog is shown again.
        if (JSpeedMeasureManager.isInSpeedMeasurement) {
            showSpeedMeasure();
        }
        // Registers for queue counts; onPause removes this listener, so each resume and pause pair
        // stays balanced.
        JiLibApplication.mJPresenter.addConfigWaitNumListener(this);
        upDateInfo();
    }

    DialogUtil.CenterDialog progress;
    /**
     * Builds the dialog once and shows the same instance again on later calls.
     */
    void showSpeedMeasure() {
        if (progress == null) {
            progress = JDialogManager.showSpeedMeasureDialog(this);
        } else {
            JDialogManager.show(this, progress);
        }
    }
    /**
     * Set when the background map parse starts and read when it ends, to log how long parsing
     * took.
     */
    long startTime;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tears down both map surfaces after the activity begins finishing.
        if (mapView!=null)
            mapView.surfaceDestroyed(mapView.mSurfaceHolder);
        if(view_map_layer1!=null)
            view_map_layer1.surfaceDestroyed(view_map_layer1.mSurfaceHolder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("curTime destroy",""+System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registrations made in initViews and onResume.
        LocationUtils.unregister();
        JiLibApplication.mJPresenter.removeConfigWaitNumListener(this);
        if (JPersenter.mCurrentSelectServer != null) {
            // Saves the current room as JSON in server_config.txt and sends the "up_date_config"
            // broadcast. Nothing is written while no room is selected.
            FileUtil.writeText("server_config.txt",new Gson().toJson(JPersenter.mCurrentSelectServer, new TypeToken<JGameServer>(){}.getType()));
            Intent intent=new Intent("up_date_config");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        if (mapView!=null)
            mapView.surfaceDestroyed(mapView.mSurfaceHolder);
        if(view_map_layer1!=null)
            view_map_layer1.surfaceDestroyed(view_map_layer1.mSurfaceHolder);
    }

    /**
     * Handles the change-line button and the zoom buttons, which all register this activity as
     * their click listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v==tv_change_line){
            // This guard reads the speed manager's global flag rather than the map's test state,
            // so it also applies before the map has loaded.
            if (JSpeedMeasureManager.isInSpeedMeasurement) {
                toastMsg("测速中，无法切换线路。");
                return;
            }
            if (!JConnectManager.isExitLineUp) {
                toastMsg("您正在排队，无法切换线路。");
                return;
            }
            if (JConnectManager.isReConnect2JiActivity) {
                toastMsg("您正在使用云电脑，无法切换线路。");
                return;
            }

            if (Config.getAutoCons()) {
                toastMsg("自动选区中，无法切换线路。");
                return;
            }
            // The popup lists the current room's per-line ping entries and takes its mid.
            BubbleAttachPopupView bubblePopup = new JChangeLinePopup(this).setIdcLines(JPersenter
                    .mCurrentSelectServer.getSpeedMeasureInfo().getPing_info(),JPersenter.mCurrentSelectServer.getMid())
                    .setBubbleBgColor(Color.parseColor("#fafafa"))
                    .setArrowWidth(XPopupUtils.dp2px(this, 7))
                    .setArrowHeight(XPopupUtils.dp2px(this, 7))
                    .setBubbleRadius(10);
            // The popup is anchored to the tapped button, takes half the screen width and is
            // destroyed when dismissed.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                    .atView(v)
                    .popupWidth(ScreenUtils.getScreenWidth() / 2)
                    .isRequestFocus(false)
                    .setPopupCallback(new SimpleCallback(){

                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            Timber.i("change_line onDismiss :"+JPersenter
                                    .mCurrentSelectServer.getCurrentLinePingInfo());


                            // The popup may have changed the line on the current-room object. The
                            // shared-list entry with the same mid is replaced by that object so
                            // both places see the new line.
                            for (int i = 0;i<JiLibApplication.mJPresenter.mJGameServers.size();i++) {
                                if(JiLibApplication.mJPresenter.mJGameServers.get(i).getMid()==JPersenter
                                        .mCurrentSelectServer.getMid()){
                                    JiLibApplication.mJPresenter.mJGameServers.set(i,JPersenter
                                            .mCurrentSelectServer);

                                    break;
                                }
                            }

                            // syncData redraws the map highlight and the summary for the updated
                            // room, and showCurrentLine refreshes the list rows.
                            syncData(JPersenter.mCurrentSelectServer);

                            mAdapter.showCurrentLine();
                        }
                    })
                    .hasShadowBg(true)
                    .asCustom(bubblePopup)
                    .show();
        }else  {
            // Zoom buttons do nothing until the map has loaded.
            if(mapView==null){
                return;
            }
            // Zoom works in whole steps. For example, a scale of 2.4 rounds to 2, so enlarge aims
            // for 3. If the maximum is 3.2, it rounds to 3 and the map animates to 3.2 itself. If
            // the maximum were 2.4, it rounds to 2, which is below 3, and the tap is ignored.
            int currentScale = Math.round(mapView.getCurrentScale());

            int id = v.getId();
            if (id == R.id.tv_btn_enlarge) {
                int targetLevel = currentScale + 1;

                Log.i("currentScale",targetLevel+"----"+mapView.getMaxScale());
                if (Math.round(mapView.getMaxScale()) < targetLevel) {
                    return;
                }
                setCurrentScale(targetLevel);
                if (Math.round(mapView.getMaxScale()) == targetLevel) {
                    mapView.animateToTargetScale(mapView.getMaxScale());
                } else {
                    mapView.animateToTargetScale(Float.valueOf(targetLevel));
                }

            } else if (id == R.id.tv_btn_narrow) {
                // Mirrors enlarge. A scale of 1.6 rounds to 2 and aims for 1. With a minimum of
                // 0.8, which rounds to 1, it animates to 0.8 exactly.
                int targetLevel = currentScale - 1;
                Log.i("currentScale",targetLevel+"----"+mapView.getMinScale());
                if (targetLevel < Math.round(mapView.getMinScale())) {
                    return;
                }
                setCurrentScale(targetLevel);
                if (targetLevel == Math.round(mapView.getMinScale())) {
                    mapView.animateToTargetScale(mapView.getMinScale());
                } else {
                    mapView.animateToTargetScale(Float.valueOf(targetLevel));
                }
            }
        }

    }

    /**
     * Resets both zoom icons, then greys out enlarge when the target is at or above the rounded
     * maximum and narrow when it is at or below the rounded minimum.
     */
    private void setCurrentScale(int targetLevel) {
        tv_btn_enlarge.setImageResource(R.mipmap.icon_ccr_enlarge);
        tv_btn_narrow.setImageResource(R.mipmap.icon_ccr_narrow);
        if (Math.round(mapView.getMaxScale()) <= targetLevel) {
            tv_btn_enlarge.setImageResource(R.mipmap.icon_ccr_enlarge_un);
        }
        if (targetLevel <= Math.round(mapView.getMinScale())) {
            tv_btn_narrow.setImageResource(R.mipmap.icon_ccr_narrow_un);
        }
    }



    /**
     * Builds the list order. Usable rooms come first, in ascending ping, then rooms whose ping is
     * zero or less, then rooms in state 0. In auto mode it may also replace the current room with
     * the best eligible one.
     */
    private void getCollections() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sorts a copy so that removing items never changes the shared server list.
                List<JGameServer> jGameServers = GameServerSort.sort(new ArrayList<>(JiLibApplication.mJPresenter.mJGameServers));
                List<JGameServer> jGameServersMaintain = new ArrayList<>();
                List<JGameServer> jGameServersTimeOut = new ArrayList<>();

                for (JGameServer jGameServer:jGameServers){
                    Timber.i("getCollections server:" + jGameServer.getName() +" current: "+jGameServer.getCurrentLinePingInfo());

                }

                // usable servers stay; timed-out and maintained ones are moved to the end
                Iterator<JGameServer> iterator = jGameServers.iterator();
                while (iterator.hasNext()) {
                    JGameServer server = iterator.next();
                    // State is checked before ping. State 1 with ping 30 stays. State 1 with ping
                    // 0 goes to the timed-out list. State 0 with ping 40 goes to the maintenance
                    // list.
                    if (server.getstate() != 0 && server.getPing()> 0) {
                        continue;
                    } else {
                        iterator.remove();
                        if (server.getstate() == 0) {
                            jGameServersMaintain.add(server);
                        } else {
                            jGameServersTimeOut.add(server);
                        }


                    }
                }

                // Ascending ping: usable rooms at 80, 30 and 45 end up in the order 30, 45, 80.
                Collections.sort(jGameServers, new Comparator<JGameServer>() {
                    @Override
                    public int compare(JGameServer o1, JGameServer o2) {
                        return o1.getPing() - o2.getPing();
                    }
                });


                JGameServer jGameServer=null;
                // Auto-picking runs only when not queuing, not on a cloud PC and with auto mode
                // on.
                if (JConnectManager.isExitLineUp) {
                    if (!JConnectManager.isReConnect2JiActivity) {
                        if (Config.getAutoCons()) {
                            for (JGameServer server:jGameServers){
                                boolean server_config=false;
                                // A package billing type makes every room eligible. Otherwise a
                                // room qualifies only if one of its idc_config entries matches the
                                // user's hardware type id.
                                if (JConnectManager.mUbt != null&& JConnectManager.mUbt.getValue() == JPersenter.UserBillingType.UBT_PACKAGE.getValue()) {
                                    server_config=true;
                                }else if(JConnectManager.mHct != null
                                        &&server.getConfigs()!=null
                                        &&server.getConfigs().getIdc_config()!=null
                                ){
                                    for(UserConfig userConfig: server.getConfigs().getIdc_config()){
                                        if(userConfig.getHw_config_typeid()==JConnectManager.mHct.getHw_config_typeid()){
                                            server_config=true;
                                            break;
                                        }
                                    }
                                }
                                if(server_config&&server.getstate() != 0 && server.getPing() > 0){
                                    // The first eligible usable room becomes the candidate, and
                                    // each later room replaces it whenever isAutoBetter(candidate,
                                    // room) returns true.
                                    jGameServer=null==jGameServer ? server:JGameServer.isAutoBetter(jGameServer,server) ? server:jGameServer;
                                }
                            }
                        }

                    }
                }

                // When nothing qualifies, the previous choice is kept.
                if(jGameServer!=null) {
                    JPersenter.mCurrentSelectServer = jGameServer;
                    Config.setJGameServer(JPersenter.mCurrentSelectServer);
                }

                // Timed-out rooms are appended before maintenance rooms, each group in
                // GameServerSort order.
                if (jGameServersTimeOut.size() > 0) {
                    jGameServers.addAll(jGameServersTimeOut);
                }
                if (jGameServersMaintain.size() > 0) {
                    jGameServers.addAll(jGameServersMaintain);
                }

                if(jGameServers.size()>0){
                    // fastMid is the first room of the final order. When no room is usable, it is
                    // a timed-out or maintenance room.
                    fastMid = jGameServers.get(0).getMid();
                }
                setGameServerAdapter(jGameServers);
            }
        });

    }



    /**
     * Public static so other code can read the top-ranked mid. It stays 0 until a non-empty list
     * has been ranked.
     */
    public static int fastMid = 0;
    private void setGameServerAdapter(List<JGameServer> jGameServers) {
        for (JGameServer jGameServer:jGameServers){
            Timber.i("setGameServerAdapter :" +jGameServer);

        }
        // An empty list leaves the adapter's data as it was, but the selected room is always
        // re-marked.
        if (jGameServers.size() > 0) {
            mAdapter.setNewData(jGameServers);
        }
        Timber.i("setGameServerAdapter setJGameServer:"+JPersenter.mCurrentSelectServer);
        mAdapter.setJGameServer(JPersenter.mCurrentSelectServer);
    }
    /**
     * Handles speed-test results on the main thread. After a full run it closes the dialog,
     * re-ranks the list, clears the map's test state and marks the new best room. After each
     * single result it updates that room's row and marker and re-applies the highlight.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JSpeedMeasureManager.JSpeedMeasureResult event) {

        switch (event.event) {
            case EVENT_ALL_SUCCESS:

                if(progress!=null){
                    progress.dismiss();
                }

                getCollections();
                if(mapView==null){
                    return;
                }
                mapView.clearSpeedComplete();
                // The test flag must be cleared before upDateInfo, which returns early while a
                // test is flagged.
                mapView.setTestSpeedState(false);
                if(mapView!=null&&mAdapter.getItem(0)!=null){
                    mapView.setOptimumMid(mAdapter.getItem(0).getMid());
                }

                try {
                    // The one-second sleep runs on the main thread, since the handler is
                    // registered with ThreadMode.MAIN, before the summary is redrawn.
                    Thread.sleep(1000);
                    upDateInfo();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case EVENT_SINGLE_SUCCESS:
                // event.id is the mid of the room whose test just finished.
                int mid = event.id;
                mAdapter.updateListData(mid);
                updateMapData(mid);
                if(JPersenter.mCurrentSelectServer!=null
                        &&mapView!=null
                        &&mapView.getPunctuation()!=null
                       ){
                    // As in syncData, the room is highlighted only when both its province and its
                    // city have markers; otherwise the selection is cleared.
                    if(mapView.getPunctuation().containsKey(JPersenter.mCurrentSelectServer.getDetails().getProvince())){
                        Map<String, PunctuationDataInfo> punctuationDataInfoMap = mapView.getPunctuation().get(JPersenter.mCurrentSelectServer.getDetails().getProvince());
                        if(punctuationDataInfoMap.containsKey(JPersenter.mCurrentSelectServer.getDetails().getCity())){
                            PunctuationDataInfo punctuationDataInfo = punctuationDataInfoMap.get(JPersenter.mCurrentSelectServer.getDetails().getCity());
                            mapView.setSelectedArea(punctuationDataInfo.center,JPersenter.mCurrentSelectServer);
                        }else{
                            mapView.setSelectedArea(null,null);
                        }
                    }else{
                        mapView.setSelectedArea(null,null);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Starts a full speed test unless one is already running. Rooms in state 1 are flagged as
     * testing. In map mode the first room of the shared list is focused. The adapter is put in
     * test state before the manager starts.
     */
    void doTest() {

        if (JSpeedMeasureManager.isInSpeedMeasurement) {
            toastMsg("正在测速");
            return;
        }

        for (JGameServer jGameServer:JiLibApplication.mJPresenter.mJGameServers){
            if(jGameServer!=null&&jGameServer.getstate()==1) {
                jGameServer.setTesting(true);
            }
        }
        Timber.i("doTest:"+ JPersenter.mCurrentSelectServer);
        if(layout_map_model.getVisibility() == View.VISIBLE){
            JGameServer jGameServer=JiLibApplication.mJPresenter.mJGameServers.get(0);
            List<Float> centerFloat=getCenterFloat(jGameServer);
            if(centerFloat!=null&&centerFloat.size()>0){
                mapView.setSpeedSelected(centerFloat,jGameServer);
            }
        }
        mAdapter.setTestSpeedState(true);
        JiLibApplication.mJSpeedMeasureManager.testSpeed(true,true);
    }

    /**
     * Returns the marker centre for a room's province and city, or null when markers are not built
     * yet or either name has no entry.
     */
    private List<Float> getCenterFloat(JGameServer jGameServer) {
        List<Float> centerFloat=null;
        Map<String, Map<String, PunctuationDataInfo>> punctuation = mapView.getPunctuation();
        if(punctuation!=null&& punctuation.containsKey(jGameServer.getDetails().getProvince())){
            Map<String, PunctuationDataInfo> cityMap = punctuation.get(jGameServer.getDetails().getProvince());
            if(cityMap!=null&& cityMap.containsKey(jGameServer.getDetails().getCity())) {
                PunctuationDataInfo punctuationDataInfo = cityMap.get(jGameServer.getDetails().getCity());
                centerFloat = punctuationDataInfo.getCenter();
            }
        }
        return centerFloat;
    }

    /**
     * 更新地图上ping的颜色
     * @param mid
     */
    private void updateMapData(int mid) {

        // For the room with the given mid, records it in gameServerMap, attaches it to its marker,
        // pushes the marker table to both layers and marks that marker done. Nothing happens
        // before the map exists.
        Timber.i("收到测速结果：" + mid);
        if(mapView==null){
            return;
        }

        for (JGameServer jGameServer:JiLibApplication.mJPresenter.mJGameServers){
            if(jGameServer!=null&&jGameServer.getMid()==mid) {
                Log.i("当前ping",""+jGameServer.getPing());
                if (gameServerMap==null){
                    gameServerMap=new HashMap<>();
                }
                gameServerMap.put(""+mid,jGameServer);
                Map<String, Map<String, PunctuationDataInfo>> punctuation = mapView.getPunctuation();
                if (punctuation != null) {
                    // A failure during lookup is logged with the same message as a missing entry,
                    // and the table is still pushed below.
                    try {
                        if (punctuation.containsKey(jGameServer.getDetails().getProvince()) && punctuation.get(jGameServer.getDetails().getProvince()).containsKey(jGameServer.getDetails().getCity())) {
                            PunctuationDataInfo punctuationDataInfo = punctuation.get(jGameServer.getDetails().getProvince()).get(jGameServer.getDetails().getCity());
                            punctuationDataInfo.setGameServer(jGameServer);
                            punctuation.get(jGameServer.getDetails().getProvince()).put(jGameServer.getDetails().getCity(), punctuationDataInfo);
                        }else{
                            Timber.d("地图数据解析失败："+jGameServer.getDetails().getProvince()+":"+jGameServer.getDetails().getCity());
                        }
                    }catch (Exception e){
                        Timber.d("地图数据解析失败："+jGameServer.getDetails().getProvince()+":"+jGameServer.getDetails().getCity());
                    }
                }
                mapView.setPunctuation(punctuation);
                view_map_layer1.setPunctuation(punctuation);
                // Only the current room's ping readout on the map is refreshed.
                if (JPersenter.mCurrentSelectServer != null && jGameServer.getMid() ==JPersenter.mCurrentSelectServer.getMid()){
                    mapView.updSelectedPing(JPersenter.mCurrentSelectServer);
                }



                List<Float> centerFloat=getCenterFloat(jGameServer);
                // A room's testing flag is cleared only when its marker centre is found; a room
                // without a marker stays flagged.
                if(centerFloat!=null&&centerFloat.size()>0) {
                    jGameServer.setTesting(false);
                    mapView.setSpeedSelected(centerFloat,jGameServer);
                    mapView.setSpeedComplete(mid);
                }

            }

        }

    }

    @Override
    public void onEvent(JCommManager.JCommResult event) {
        // Only the base handling applies; the switch has no cases of its own.
        super.onEvent(event);
        switch (event.event) {
            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    ///////////////////////////////////////////////////////////////////
    // 机房队列数据要实时更新
    ///////////////////////////////////////////////////////////////////
    @Override
    public void onConfigWaitNumSuccess(int mid, List<UserConfig> userConfigs) {

        // setQueueNumber writes to a TextView, so the counts are applied through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setQueueNumber(userConfigs);
            }
        });
    }

    @Override
    public void onConfigWaitNumFailed() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing null keeps each config's cached wait number and just re-renders the
                // text.
                setQueueNumber(null);
            }
        });
    }

    /**
     * Lists the current room's hardware configs that also appear in the stored home config. Each
     * one shows its wait count, first updated from the matching incoming config. For example, A
     * with 3 and B with 0 gives "A（3人）、B（0人）" after the trailing separator is cut. With no match
     * the text is "无".
     */
    public void setQueueNumber(List<UserConfig> configs) {
        String text = "";
        if (JPersenter.mCurrentSelectServer != null) {
            for (UserConfig cfg : JPersenter.mCurrentSelectServer.getConfigs().getIdc_config()) {
                if (isWebExist(cfg.getHw_config_typeid())) {
                    if (configs != null && configs.size() > 0) {
                        for (UserConfig userConfig : configs) {
                            if (userConfig.getHw_config_typeid() == cfg.getHw_config_typeid()) {
                                cfg.setWaitNum(userConfig.getWaitNum());
                            }
                        }
                    }
                    text +=cfg.getHw_config_typename()+ "（" + cfg.getWaitNum() + "人）、";
                }
            }

        }
        if(TextUtils.isEmpty(text)){
            tv_cur_2describe.setText("无");
        }else {
            tv_cur_2describe.setText(text.substring(0, text.length() - 1));
        }
    }

    /**
     * Searches every image entry of the cached home config for the type id. It returns false when
     * there is no config data.
     */
    public boolean isWebExist(int hw_config_typeid) {
        List<IndexConfig> indexConfigs = Config.getConfigData();
        if (indexConfigs != null && indexConfigs.size() > 0) {
            for (IndexConfig indexConfig : indexConfigs) {
                List<IndexConfigImg> IndexConfigImgs = indexConfig.getData();
                for (IndexConfigImg IndexConfigImg : IndexConfigImgs) {
                    if (hw_config_typeid == IndexConfigImg.getTypeId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void getRegionSuccess(AddressBean addressBean) {
        // A null address shows the failure text in place of "province-city".
        if(addressBean!=null){
            tv_cur_address.setText(addressBean.getProvince()+"-"+addressBean.getCity());
        }else{
            tv_cur_address.setText("定位失败");
        }
    }

    @Override
    public void getLastKnownLocation(Location location) {

        Timber.d("getLastKnownLocation:" +location.getLongitude()+" "+location.getLatitude()+"");
        // Longitude is passed before latitude, both as decimal strings.
        mPresenter.getRegion(location.getLongitude()+"",location.getLatitude()+"");
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.d("onLocationChanged:" +location.getLongitude()+" "+location.getLatitude()+"");
        // Each location update asks the presenter for the region again.
        mPresenter.getRegion(location.getLongitude()+"",location.getLatitude()+"");
    }

    /**
     * Redraws the summary for the current room. With no room it only shows a toast, and during a
     * test it does nothing.
     */
    private void upDateInfo() {
        if (JPersenter.mCurrentSelectServer == null) {
            toastMsg("当前没有机房");
            return;
        }

        if(mapView!=null&&mapView.isTestSpeedState()){
            return;
        }


        // The change-line button appears only in manual mode with ping entries present. For
        // example, a single entry with line type 0 hides it, while two entries, or one with
        // another line type, show it.
        if(!Config.getAutoCons()&&JPersenter.mCurrentSelectServer!=null
                &&JPersenter
                .mCurrentSelectServer.getSpeedMeasureInfo()!=null
                &&JPersenter
                .mCurrentSelectServer.getSpeedMeasureInfo().getPing_info()!=null
                &&JPersenter
                .mCurrentSelectServer.getSpeedMeasureInfo().getPing_info().size()>0
                ){
            if(JPersenter
                    .mCurrentSelectServer.getSpeedMeasureInfo().getPing_info().size()==1
              && ((LinePingInfo) JPersenter
                    .mCurrentSelectServer.getSpeedMeasureInfo().getPing_info().get(0)).getLine_type()==0
                    ){
                tv_change_line.setVisibility(View.GONE);
            }else {
                tv_change_line.setVisibility(View.VISIBLE);
            }
        }else{
            tv_change_line.setVisibility(View.GONE);
        }

        // Asks for this room's queue counts; the answer arrives through the wait-number listener
        // callbacks.
        JiLibApplication.mJPresenter.getConfigWaitNum(JPersenter.mCurrentSelectServer.getMid());

        // The ping of the chosen line, when there is one, overrides the room's overall ping.
        int pingTime = JPersenter.mCurrentSelectServer.getPing();
        if(JPersenter
                .mCurrentSelectServer.getCurrentLinePingInfo()!=null){
            pingTime=JPersenter
                    .mCurrentSelectServer.getCurrentLinePingInfo().getPing();
        }
        Timber.i(""+JPersenter.mCurrentSelectServer);
        Timber.i("ping:"+pingTime);
        Timber.i("pingLevel:"+PingUtils.getPingToLevel(this,pingTime));

        String stateName = PingUtils.getPingStateStr(this, pingTime);
        int color = PingUtils.getPingColor(this, pingTime);

        // A ping of zero or less shows only the room name and state text. Otherwise the format
        // string gets the name, line, ping in ms and state.
        if (pingTime <= 0) {
            tv_cur_1describe.setText(JPersenter.mCurrentSelectServer.getName() + stateName);
        } else {
            //当前机房：北京    线路：电信3     延时：20ms    状态：良好
            tv_cur_1describe.setText(String.format(getString(R.string.cur_1describe),
                    JPersenter.mCurrentSelectServer.getName(),JPersenter.mCurrentSelectServer.getCurrentLinePingName(),
                    pingTime+"ms",stateName));

        }
        tv_cur_1describe.setTextColor(color);
        tv_cur_3describe.setText(JPersenter.mCurrentSelectServer.getDetails().getGame_example());

        // Markers are rebuilt only after the map has drawn once.
        if(mVectorPathInfo!=null){
            HanlderData hanlderData=new HanlderData();
            hanlderData.execute("");
        }
    }
    /**
     * Builds the marker table off the main thread. The top layer gets that result, and the lower
     * layer gets a second table built on the main thread in onPostExecute.
     */
    class HanlderData extends AsyncTask<String,String,Map<String, Map<String, PunctuationDataInfo>>>{


        @Override
        protected Map<String, Map<String, PunctuationDataInfo>> doInBackground(String... strings) {
            return JSwitchServerActivity.this.getPunctuationData();
        }

        @Override
        protected void onPostExecute(Map<String, Map<String, PunctuationDataInfo>> stringMapMap) {
            super.onPostExecute(stringMapMap);
            // Rechecked because the task may finish when the map is not ready.
            if (mVectorPathInfo!=null) {
                mapView.setPunctuation(stringMapMap);
                view_map_layer1.setPunctuation(getPunctuationData());
            }
        }
    }


    /**
     * 加载省市区
     * 新建地图view
     */
    private void initMapData() {
        // Shows a progress dialog that is dismissed only after the map views are built.
        vectorMapParser = new VectorMapParser();
        showProgress("", false);
        DataProcessing dataProcessing = new DataProcessing();
        dataProcessing.execute("地图加载中...");
    }

    /**
     * Loads map data in the background. If china.txt is missing or the mapData folder holds fewer
     * than 33 entries, it unzips the bundled archive, then parses the national map and keeps only
     * type 1 paths.
     */
    class DataProcessing extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String ... strs) {
            startTime = System.currentTimeMillis();

            String rootPath = getFilesDir().getAbsolutePath() + "/map";
            File cityJson = new File(rootPath + "/mapData/china.txt");
            File provinceCityData = new File(rootPath + "/mapData/");
            File[] fileList = provinceCityData.exists() ? provinceCityData.listFiles() : null;
            //首次加载数据文件
            if (!cityJson.exists() || fileList.length < 33) {
                FileUtil.UnZipAssetsFolder(JSwitchServerActivity.this, "mapData_nocitypath.zip", rootPath);
            }

            // Reads the national outline from the files folder after any unzip.
            String mapJson = FileUtil.getText(cityJson);
            //第一次解析
            vectorPathInfo = vectorMapParser.parse(mapJson);

            List<VectorPathInfo.PathInfo> paths = new ArrayList<>();
            if (vectorPathInfo.getPaths() != null && vectorPathInfo.getPaths().size() > 0) {
                for (VectorPathInfo.PathInfo path : vectorPathInfo.getPaths()) {
                    if (path.type==1)
                        paths.add(path);
                }
                // The filtered list replaces the parsed paths, so both map layers see only type 1
                // paths.
                vectorPathInfo.setPaths(paths);
            }else{
                Log.e("vectorPathInfo","null----");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String o) {
            Log.i("数据解析耗时：",(System.currentTimeMillis()-startTime)+"");
            // Runs on the main thread, after parsing, so the views are built from vectorPathInfo.
            initMapView();
            dismissProgress();
            super.onPostExecute(o);
        }
    }

    /**
     * Creates both layers from the same parsed map. The top layer takes the gestures and forwards
     * each move and zoom to layer 1 so the two stay aligned. It also handles taps, builds markers
     * after its first draw and lights up each room's province.
     */
    private void initMapView(){

        view_map_layer1 = new JRegionDetectSurfaceView(JSwitchServerActivity.this, vectorPathInfo);
        view_map_layer1.setCurrentLayer(1);

        mapView = new JRegionDetectSurfaceView(JSwitchServerActivity.this, vectorPathInfo);
        mapView.setCurrentLayer(2);
        mapView.setOnMapOperation(new JRegionDetectSurfaceView.OnMapOperation() {
            @Override
            public void onMove(float distanceX, float distanceY) {
                view_map_layer1.translateMap(distanceX, distanceY);
            }

            @Override
            public void onZoom(float currentScale) {
                view_map_layer1.scaleMap(currentScale);
            }
        });
        mapView.setOnRegionDetectListener(new JRegionDetectSurfaceView.OnRegionDetectListener() {
            @Override
            public void onRegionDetectInfo(String cityName,List<String> allMjIds) {
                Log.i("点击返回",new Gson().toJson(allMjIds));

                if(allMjIds.size()!=1){

                    if(!TextUtils.isEmpty(curCityName)){
                        for(String mjId_:allMjIds){
                            Integer mjId=Integer.valueOf(mjId_);
                            if(!curCityName.equals(mjId_)&&gameServerMap.containsKey(mjId_)){
                                if(gameServerMap.get(mjId_).getMid()==mjId){
                                    if(gameServerMap.get(mjId_).getstate()!=0) {
                                        curCityName = mjId_;
                                        break;
                                    }
                                }
                            }
                        }
                    }else{
                        curCityName=allMjIds.get(0);
                    }

                }else{
                    curCityName=allMjIds.get(0);
                }
                // The picked room goes through syncData, so every manual-selection guard still
                // applies.
                JGameServer gameServer = gameServerMap.get(curCityName);


                Log.i("gameServer",new Gson().toJson(gameServer));
                syncData(gameServer);

            }

            @Override
            public void onRegionDetect(String provinceName) {
                //点击不同区域的省
            }
        });

        mapView.setOnCompleteCanvas(new JRegionDetectSurfaceView.OnCompleteCanvas() {
            @Override
            public void onSuccess(VectorPathInfo vectorPathInfo) {
                // Only the first completed draw builds the marker tables; later redraws leave them
                // alone.
                if(mVectorPathInfo==null){
                    mVectorPathInfo=vectorPathInfo;
                    mapView.setPunctuation(getPunctuationData());
                    view_map_layer1.setPunctuation(getPunctuationData());

                }
            }
        });
        mapView.setCenterIconVisibility(true);//中心点坐标点小圆点显示
        mapView.setDefaultActivateColor(Color.parseColor("#3B4B86"));//设置默认激活色
        mapView.setBackgroundColor(Color.parseColor("#1E2029"));//设置默认未激活色

        // One slot per room, each filled with that room's province name.
        String[] namesToBeActivated=new String[JiLibApplication.mJPresenter.mJGameServers.size()];
        for(int i = 0; i< JiLibApplication.mJPresenter.mJGameServers.size(); i++){
            namesToBeActivated[i]= JiLibApplication.mJPresenter.mJGameServers.get(i).getDetails().getProvince();
        }
        mapView.setAreaActivateStatus(namesToBeActivated,true);

        mapView.setZOrderOnTop(true);
        mapView.setZOrderMediaOverlay(true);

        // Layer 1 is added first, so mapView sits above it and receives the touches.
        arl_layout_map.addView(view_map_layer1);
        mapView.setZOrderMediaOverlay(true);
        arl_layout_map.addView(mapView);

    }

    /**
     * Builds a province-to-city marker table for the rooms. For each room whose province matches a
     * top-level path, it reads that province's city file, finds the room's city, stores a marker
     * with the room and city centre, registers the city path under the mid and fills
     * gameServerMap. The result is empty when there are no rooms or the map has not drawn yet.
     */
    private Map<String, Map<String, PunctuationDataInfo>> getPunctuationData() {
        //不同区域的省,每个属下的不同市或县
        Map<String, Map<String, PunctuationDataInfo>> punctuation = new HashMap<>();

        List<JGameServer> gameServers = JiLibApplication.mJPresenter.mJGameServers;
        if (gameServers != null && gameServers.size() > 0) {
            if (mVectorPathInfo != null) {
                List<VectorPathInfo.PathInfo> paths = mVectorPathInfo.getPaths();
                if (paths != null) {
                    for (JGameServer gameServer : gameServers) {
                        for (VectorPathInfo.PathInfo pathInfo:paths){
                            //保存市或县的path路径
                            if (gameServer.getDetails() != null && gameServer.getDetails().getProvince()!=null&&gameServer.getDetails().getProvince().equals(pathInfo.getName())) {

                                //区域
                                File file = new File(getFilesDir().getAbsolutePath() + "/map/mapData/" + pathInfo.getName() + ".txt");
                                String json = FileUtil.getText(file);
                                List<VectorPathInfo.PathInfo> paths2 = new Gson().fromJson(json, new TypeToken<List<VectorPathInfo.PathInfo>>() {
                                }.getType());
                                if (paths2 != null && paths2.size() > 0) {
                                    for (VectorPathInfo.PathInfo city :paths2){
                                        Map<String, PunctuationDataInfo> province = null;
                                        if (null != gameServer.getDetails() && gameServer.getDetails().getCity().equals(city.getName())) {
                                            province = new HashMap<>();
                                            PunctuationDataInfo punctuationDataInfo = new PunctuationDataInfo();
                                            punctuationDataInfo.setGameServer(gameServer);
                                            punctuationDataInfo.setCenter(city.getCenter());
                                            // An existing province map is reused so several cities
                                            // of one province live together. The new map made
                                            // above is stored only when the province is not yet
                                            // present.
                                            if (punctuation.containsKey(pathInfo.getName())) {
                                                punctuation.get(pathInfo.getName()).put(city.getName(), punctuationDataInfo);
                                            } else {
                                                province.put(city.getName(), punctuationDataInfo);
                                                punctuation.put(pathInfo.getName(), province);
                                            }
                                            mapView.initCityPath(gameServer.getMid()+"",city);
                                            if (gameServerMap==null){
                                                gameServerMap=new HashMap<>();
                                            }
                                            gameServerMap.put(gameServer.getMid()+"",gameServer);


                                            // The current room's city is highlighted while markers
                                            // are being built.
                                            if(JPersenter.mCurrentSelectServer!=null&&JPersenter.mCurrentSelectServer.getMid()==gameServer.getMid()){
                                                mapView.setSelectedArea(city.getCenter(),gameServer);

                                            }
                                        }
                                    }

                                }

                            }
                        }

                    }
                }

            }

        }
        return punctuation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 200 is the one handled here. Location updates are registered again on
            // grant; a denial shows a long toast instead.
            case 200:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果 有权限
                    LocationUtils.register(this,60*60*1000, 1000,this);
                } else {
                    ToastUtils.showToast(BaseApplication.getInstance(), "未开启定位权限,请手动到设置去开启权限", 1);
                }
                break;
        }
    }
}
