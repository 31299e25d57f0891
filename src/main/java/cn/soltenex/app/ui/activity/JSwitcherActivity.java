/*
 * Lists converter boxes found on the local network and lets the user connect to, disconnect from
 * or configure one. A background runnable listens for multicast JSON announcements and collects
 * them by MAC in a sorted map over timed windows. It hands each window's result to the list
 * adapter on the main thread. Tapping a row or its settings view stores that row as the current
 * selection, and the connect dialog, the Wi-Fi setting dialog and the menu actions all read the
 * target IP from it. Box callbacks update that selection's status code and message, then refresh
 * the UI after a delay.
 */
package cn.soltenex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiContract;
import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.JTVBoxInfo;
import cn.soltenex.android.ji.box.JTVBox;
import cn.soltenex.android.presenter.JTVBoxHelpPresenter;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.App;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.pellerel.xframe.mvp.presenter.BasePresenter;

import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Acts as its own listener for box events, row clicks, child clicks and help results, so every
 * callback shares the selection fields declared near the end of the class.
 */
public class JSwitcherActivity extends JCommonActivity implements JTVBox.JTVBoxListener,
        BaseQuickAdapter.OnItemClickListener, JiContract.IJTVBoxHelpView
        , BaseQuickAdapter.OnItemChildClickListener {
    BaseHeadView baseHeadView;
    /**
     * Created with the activity on the main thread, so every runnable posted to it runs on the
     * main thread, including those posted from the receiving thread.
     */
    private Handler mHandler = new Handler();
    private DialogUtil.CenterDialog mConnectDialog;
    private DialogUtil.CenterDialog mSetDialog;
    private Button btn_search;
    private TextView tv_tip;
    private TextView tv_ssid;
    private RecyclerView mRecyclerView;


    /**
     * Backing list for the adapter; each published window and each timeout replaces it with a new
     * list instead of changing it in place.
     */
    private List<HttpResult<JTVBoxInfo>> httpResults = new ArrayList<>();
    private BaseQuickAdapter mAdapter;

    /**
     * Collects announcements for one receive window. Keying by MAC means a box heard several times
     * keeps only its latest packet, and rows come out in MAC string order.
     */
    private TreeMap<String, HttpResult<JTVBoxInfo>> treeMap = new TreeMap();
    private WifiManager.MulticastLock multicastLock;
    private JTVBoxHelpPresenter mHelpPresenter;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // Registers for box events before any view exists, so callbacks can arrive as soon as the
        // box object reports them.
        JiLibApplication.mJTVBox.setJTvBoxListener(this);
        mHelpPresenter = new JTVBoxHelpPresenter(this);
    }

    /**
     * Returns null until beForeSetContentView has created the presenter.
     */
    @Override
    protected BasePresenter getBasePresenter() {
        return mHelpPresenter;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_switcher;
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
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_ssid = (TextView) findViewById(R.id.tv_ssid);
        // The confirm handler reads the trimmed SSID and password. If either is empty it only
        // toasts and the dialog stays open; otherwise it closes and sends both to the selected
        // box's IP. The dialog opens only from the menu's set item, and the menu opens only after
        // a child click has set mCurrentSelect.
        mSetDialog = JiLibApplication.getInstance().mDialogUtil
                .createConfirmDialog(this, R.layout.layout_dialog_wifi_setting, JiLibApplication.appName,null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String pwd = mSetDialog.iCustomData.getTextData(R.id.et_pwd).toString().trim();
                                String ssid = mSetDialog.iCustomData.getTextData(R.id.et_ssid).toString().trim();

                                if (ssid.isEmpty() || pwd.isEmpty()) {
                                    toastMsg("请输入路由器SSID或密码");
                                }else {
                                    mSetDialog.dismiss();
                                    JiLibApplication.mJTVBox.setWifiRouter(mCurrentSelect.getResult().getIp(), ssid, pwd);
                                }
                            }
                        }, true, false);
        mSetDialog.popupInfo.isDismissOnTouchOutside = true;
        mSetDialog.popupInfo.isDismissOnBackPressed = true;
        mSetDialog.popupInfo.isRequestFocus = true;

        // Every menu item routes to this activity's onClick, which acts on mCurrentSelect and then
        // closes the menu.
        mMenuDialog = JiLibApplication.getInstance().mDialogUtil.createBottomDialogX(this, R.layout.layout_dialog_j_box_menu);
        mMenuDialog.iCustomData.addClickListener(R.id.v_close, this);
        mMenuDialog.iCustomData.addClickListener(R.id.v_set, this);
        mMenuDialog.iCustomData.addClickListener(R.id.v_connect, this);
        mMenuDialog.iCustomData.addClickListener(R.id.v_clear, this);
        mMenuDialog.iCustomData.addClickListener(R.id.v_reboot, this);
        mMenuDialog.iCustomData.addClickListener(R.id.v_search, this);

        mConnectDialog = JiLibApplication.getInstance().mDialogUtil.createConfirmDialog(this, R.layout.dialog_common_msg,
                null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Code 10 is the only code treated as connected here, and the row is
                        // marked not connected before the stop request goes out. Every other code,
                        // 16 included, takes the connect branch with the selected IP.
                        if (mCurrentSelect.getRetcode() == 10) {
                            mCurrentSelect.setRetcode(9);
                            mCurrentSelect.setMessage("未连接");


                            showProgress("正在停止", true);
                            JiLibApplication.mJTVBox.stopJTVBox();
                        } else {
                            showProgress("正在连接:" + mCurrentSelect.getResult().getIp(), true);
                            JiLibApplication.mJTVBox.connect2JTVBox(mCurrentSelect.getResult().getIp());
                        }
                        // Redraws only the selected row so its new status shows at once.
                        mAdapter.notifyItemChanged(mCurrentPosition);
                    }
                });
        mConnectDialog.iCustomData.setTextData(R.id.tv_confirm, "连接");


        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mRecyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new BaseQuickAdapter<HttpResult<JTVBoxInfo>, BaseViewHolder>(R.layout.list_item_j_tvbox, httpResults) {
            @Override
            protected void convert(BaseViewHolder helper, HttpResult<JTVBoxInfo> item) {
                JTVBoxInfo jtvBoxInfo = item.getResult();
                // Numbering follows row position, so the first row reads converter 1, and the
                // numbers shift whenever the list order changes.
                helper.setText(R.id.tv_index, "转换器" + (helper.getLayoutPosition() + 1));
                helper.setText(R.id.tv_name, "设备号:" + jtvBoxInfo.getMac());
                helper.setText(R.id.tv_ip, "IP:" + jtvBoxInfo.getIp());

                // Code 9 styles the row as disconnected with a connect button, and codes 10 and 16
                // style it as connected with a disconnect button. Any other code leaves the colour
                // and button as they were, and the status text below is set for every code.
                if (item.getRetcode() == 9) {
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#FF7700"));
                    helper.setText(R.id.tv_connect, "连接");
                    helper.setBackgroundRes(R.id.tv_connect, R.drawable.c100_00d515);
                } else if (item.getRetcode() == 10 ||
                        item.getRetcode() == 16) {
                    helper.setTextColor(R.id.tv_state, Color.GREEN);
                    helper.setText(R.id.tv_connect, "断开");
                    helper.setBackgroundRes(R.id.tv_connect, R.drawable.c100_ff7f0e_ffb940);
                }
                helper.setText(R.id.tv_state, item.getMessage());

                // Makes the settings view a child click target, so onItemChildClick handles it
                // rather than onItemClick.
                helper.addOnClickListener(R.id.tv_set);
            }
        };

        mAdapter.setOnItemChildClickListener(this);

        mAdapter.setOnItemClickListener(this);

        mAdapter.bindToRecyclerView(mRecyclerView);

        View emptyView = View.inflate(this, R.layout.list_empty, null);
        ((ImageView) emptyView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ubt_item_empty);
        TextView tv_empty_tip = emptyView.findViewById(R.id.tv_tip);
        tv_empty_tip.setText("暂无连接");
        tv_empty_tip.setTextColor(Color.BLACK);
        mAdapter.setEmptyView(emptyView);


        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);


        // This receiver only watches hotspot state changes and records in mIsApOpen whether the
        // hotspot is on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        JSwitcherActivity.HotsspotReceiver wifiReceiver = new JSwitcherActivity.HotsspotReceiver();
        registerReceiver(wifiReceiver, intentFilter);

        checkPermission();

        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android Wi-Fi filters out multicast packets unless a multicast lock is held, so the lock
        // is acquired before the receive thread starts.
        multicastLock = wifimanager.createMulticastLock("multicast.test");
        multicastLock.acquire();

        new Thread(AutoSearchBroadCast).start();

        SpannableStringBuilder spannableStringBuilder = new SpanUtils()
                .append("温馨提示")
                .setFontSize(SizeUtils.sp2px(13), false)
                .setForegroundColor(Color.BLACK)
                .append("\n\n")
                .append("先设置转换器连接到您的wifi")
                .setFontSize(SizeUtils.sp2px(11), false)
                .setForegroundColor(Color.GRAY)
                .append("\n")
                .append("添加后如果没有刷新，请手动点击刷新转换器")
                .setFontSize(SizeUtils.sp2px(11), false)
                .setForegroundColor(Color.GRAY)
                .create();
        tv_tip.setText(spannableStringBuilder);
    }


    /**
     * The right-hand help text shows a spinner and asks the presenter for help; getHelpSuccess
     * dismisses the spinner.
     */
    private void initBaseHead() {
        baseHeadView = (BaseHeadView) findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("键鼠转换器", Color.parseColor("#000000"));
        View viewBack = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        baseHeadView.setLayoutLeftView(viewBack);
        View viewMsg = View.inflate(this, R.layout.layout_base_ui_right_text, null);
        baseHeadView.setLayoutRightView(viewMsg);
        TextView tv_msg = (TextView) viewMsg.findViewById(R.id.tv_txt);
        tv_msg.setTextColor(Color.parseColor("#999999"));
        tv_msg.setText("帮助");
        baseHeadView.setBaseHeadListener(new BaseHeadView.BaseHeadListener() {
            @Override
            public void onBtnLeft() {
                onBackPressed();
            }

            @Override
            public void onBtnRight() {
                showProgress("", true);
                mHelpPresenter.getHelp();
            }

        });
        baseHeadView.setHideDividingLine();
    }

    private void checkPermission() {
        upDateSsid();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. A grant starts the SSID polling; a denial or an empty
        // result array shows the failure text once.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                upDateSsid();
            } else {
                tv_ssid.setText("当前连接WIFI：" + "获取失败");
            }
        }
    }

    private void upDateSsid() {

        /** 每两秒刷新一次当前WIFI名称 **/
        mHandler.postDelayed(new Runnable() {
            public void run() {
                String name = JiLibApplication.mWifiAutoConnectManager.getSSID();
                tv_ssid.setText("当前连接WIFI：".concat(name));
                mHandler.postDelayed(this, 2000);
            }
        }, 1000);
    }


    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner stays until the receive thread publishes a window or a receive times out,
        // and both of those dismiss it.
        showProgress("刷新转换器中,请耐心等待..", true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_search) {
            // Only shows the spinner; the receive loop already publishes a fresh list every
            // window, and that publish dismisses it.
            showProgress("刷新转换器中,请耐心等待..", true);
        } else if (v.getId() == R.id.v_close) {
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.v_set) {
            mSetDialog.show();
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.v_search) {
            // Each menu action targets mCurrentSelect's IP, which is always set first because the
            // menu is shown only from onItemChildClick.
            JiLibApplication.mJTVBox.startSearchMode(mCurrentSelect.getResult().getIp());
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.v_reboot) {
            JiLibApplication.mJTVBox.reboot(mCurrentSelect.getResult().getIp());
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.v_clear) {
            JiLibApplication.mJTVBox.clearWifi(mCurrentSelect.getResult().getIp());
            mMenuDialog.dismiss();
        } else if (v.getId() == R.id.v_connect) {
            JiLibApplication.mJTVBox.wifiConnect(mCurrentSelect.getResult().getIp());
            mMenuDialog.dismiss();
        }
    }

    @Override
    public void onBoxConnected() {
        // Marks the selection connected (code 10) right away, but hides the spinner, toasts and
        // redraws the row only two seconds later on the main thread.
        mCurrentSelect.setRetcode(10);
        mCurrentSelect.setMessage("连接中");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMsgLong("操作成功！");
                mAdapter.notifyItemChanged(mCurrentPosition);
            }
        }, 2000);

    }

    @Override
    public void onBoxDisConnect() {
        // A disconnect can be reported with nothing selected, so an empty result is created to
        // hold the status. Unlike onBoxConnected, no row is redrawn here.
        if (mCurrentSelect == null)
            mCurrentSelect = new HttpResult<>();
        mCurrentSelect.setRetcode(9);
        mCurrentSelect.setMessage("未连接");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMsgLong("断开连接");
            }
        }, 2000);
    }

    @Override
    public void onBoxConnectedFail() {
        // Resets the selection to code 9 so the next dialog offers connect again; the row is not
        // redrawn.
        mCurrentSelect.setRetcode(9);
        mCurrentSelect.setMessage("未连接");

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                toastMsgLong("连接失败！");
            }
        }, 2000);


    }

    @Override
    public void onBoxError() {
        // The toast is posted to the main thread, whichever thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastMsgLong("传输错误！");
            }
        });
    }

    @Override
    public void onBoxError(byte errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errMsg = "错误";
                // Only code 100 has its own text, saying the box has no Wi-Fi record yet; every
                // other code shows the generic error text.
                switch (errCode) {
                    case 100:
                        errMsg = "转换器没有WIFI连接记录,请先设置";
                        break;
                }

                toastMsgLong(errMsg);
            }
        });
    }

    /**
     * Runs on a background thread and never touches views directly; list changes go through
     * mHandler or runOnUiThread.
     */
    Runnable AutoSearchBroadCast = new Runnable() {
        @Override
        public void run() {
            byte[] buf = new byte[1024];
            try {
                // Binds port 6666 and waits at most five seconds for each receive; a timeout ends
                // this run in the catch block.
                MulticastSocket ms = new MulticastSocket(6666);
                ms.setSoTimeout(5000);
                InetSocketAddress adress = new InetSocketAddress("224.0.0.1", 6666);
                NetworkInterface networkInterface = getIpAddress();
                Timber.i("AutoSearchBroadCast networkInterface: " + networkInterface);
                // With no matching interface the run returns without joining the group, so this
                // run never publishes a list.
                if (networkInterface == null)
                    return;
                ms.joinGroup(adress, networkInterface);
                Gson gson = new Gson();
                Type type = new TypeToken<HttpResult<JTVBoxInfo>>() {
                }.getType();
                // Opens a three-second collection window. When it ends on the main thread, the
                // flag flips and the list is redrawn, which sends the loop into its publish branch
                // on the next pass.
                isStopAutoSearchBroadCast = false;
                Timber.d("开始接收广播。。");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("广播接收结束");
                        isStopAutoSearchBroadCast = true;
                        mAdapter.notifyDataSetChanged();
                    }
                }, 3000);
                // Each pass either collects one packet or schedules a publish. The stop flag is
                // read only between passes, so a blocked receive must return or time out first.
                while (!isStopRecvBroadCast) {
                    if (isStopAutoSearchBroadCast == false) {
                        DatagramPacket dp = new DatagramPacket(buf, buf.length);
                        Timber.d("msr.receive(dp)..." + Thread.currentThread().getName());
                        ms.receive(dp);
                        String receiveStr = new String(dp.getData(), 0, dp.getLength());
                        HttpResult<JTVBoxInfo> httpResult;
                        try {
                            // Malformed JSON is skipped without ending the loop. A packet missing
                            // its result, MAC, IP or owner is also dropped, since the rows and the
                            // owner check read those fields.
                            httpResult = gson.fromJson(receiveStr, type);
                        } catch (JsonParseException e) {
                            Timber.w("AutoSearchBroadCast ignore packet: " + e);
                            continue;
                        }
                        if (httpResult == null || httpResult.getResult() == null) {
                            continue;
                        }
                        JTVBoxInfo jtvBoxInfo = httpResult.getResult();
                        if (jtvBoxInfo.getMac() == null || jtvBoxInfo.getIp() == null
                                || jtvBoxInfo.getOwner() == null) {
                            continue;
                        }
                        //收集
                        treeMap.put(jtvBoxInfo.getMac(), httpResult);

                    } else {
                        //继续接收组播
                        isStopAutoSearchBroadCast = false;
                        // Reopens collection, then three seconds later copies the sorted map into
                        // a new list, gives it to the adapter, empties the map and sets the flag
                        // so the next pass schedules another publish. For example, packets heard
                        // as BB, AA, BB yield two rows, AA first, with BB's last packet.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Collection<HttpResult<JTVBoxInfo>> collection = treeMap.values();
                                httpResults = new ArrayList<>(collection);
                                mAdapter.setNewData(httpResults);
                                treeMap.clear();
                                isStopAutoSearchBroadCast = true;
                                dismissProgress();
                            }
                        }, 3000);
                    }
                }
            } catch (Exception e) {
                // Five seconds without any packet clears the list and dismisses the spinner.
                if (e instanceof SocketTimeoutException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            httpResults = new ArrayList<>();
                            mAdapter.setNewData(httpResults);
                            treeMap.clear();
                            mAdapter.notifyDataSetChanged();
                            dismissProgress();
                        }
                    });
                }
                // Any exception, timeout or not, starts a fresh thread with this runnable, which
                // opens a new socket and joins the group again.
                new Thread(AutoSearchBroadCast).start();
            }
        }
    };

    /**
     * Set by the main thread to end a collection window and by the receive loop to start the next
     * one; it is volatile so each thread sees the other's writes.
     */
    volatile boolean isStopAutoSearchBroadCast;
    /**
     * False until onDestroy sets it, so the receive loop keeps cycling while the activity lives.
     */
    volatile boolean isStopRecvBroadCast;

    /**
     * 找到名称含 ap0、wlan1 或 wlan0 且有非回环地址的网卡，找不到返回 null
     */
    public NetworkInterface getIpAddress() {
        // The three name checks all return the same thing, so the result is the first interface in
        // enumeration order that matches any of the names, with no preference for ap0. An
        // interface is taken as soon as one of its addresses is not loopback.
        try {
            Timber.i("getIpAddress....." + NetworkInterface.getNetworkInterfaces());
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface singleInterface = en.nextElement();
                Timber.d("-------- singleInterface:" + singleInterface.toString());
                for (Enumeration<InetAddress> enumIpAddr = singleInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    Timber.i("getIpAddress:" + inetAddress);
                    if (!inetAddress.isLoopbackAddress()) {
                        if (singleInterface.getDisplayName().contains("ap0")) {
                            return singleInterface;
                        } else if (singleInterface.getDisplayName().contains("wlan1")) {
                            return singleInterface;
                        } else if (singleInterface.getDisplayName().contains("wlan0") ) {
                            return singleInterface;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Timber.e(e.toString());
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only signals the receive loop, which stops at its next pass once any blocked receive
        // returns.
        isStopRecvBroadCast = true;
    }

    /**
     * Written by HotsspotReceiver on the main thread: true when the hotspot reports enabled, false
     * when it reports disabled.
     */
    volatile boolean mIsApOpen;

    class HotsspotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
                // States 10 to 13 match the logged texts closing, closed, opening and open. Only
                // the closed and open states change mIsApOpen, and a missing extra reads as 0,
                // which matches none of them.
                int state = intent.getIntExtra("wifi_state", 0);
                if (state == 10) {
                    Timber.d("热点状态：正在关闭..");
                } else if (state == 11) {
                    mIsApOpen = false;
                    Timber.d("ap open false");
                    Timber.d("热点状态：已关闭");
                } else if (state == 12) {
                    Timber.d("热点状态：正在开启..");
                } else if (state == 13) {

                    mIsApOpen = true;
                    Timber.d("ap open true");
                    Timber.d("热点状态：已开启");
                }
            }
        }
    }


    private DialogUtil.BottomDialog mMenuDialog;
    /**
     * Index and item of the last tapped row, set by both click handlers and read by the dialogs,
     * the menu actions and the box callbacks.
     */
    int mCurrentPosition;
    HttpResult<JTVBoxInfo> mCurrentSelect;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        Timber.i("onItemClick");
        mCurrentPosition = position;
        mCurrentSelect = (HttpResult<JTVBoxInfo>) adapter.getData().get(position);
        // Only the owner may act: the owner must equal this app's UUID or be empty. Otherwise the
        // confirm button is hidden and the dialog only says another phone holds the box. Code 9
        // offers connect, and any other code offers disconnect.
        if (mCurrentSelect.getResult().getOwner().equals(JiLibApplication.getInstance().getUUID())
                || mCurrentSelect.getResult().getOwner().isEmpty()) {
            Timber.i("onItemClick 2");
            mConnectDialog.iCustomData.setViewVisibility(R.id.tv_confirm, View.VISIBLE);
            if (mCurrentSelect.getRetcode() == 9) {
                mConnectDialog.iCustomData.setTextData(R.id.tv_content, "是否连接转换器：\n".concat(mCurrentSelect.getResult().getMac()));
                mConnectDialog.iCustomData.setTextData(R.id.tv_confirm, "连接");
            } else {
                mConnectDialog.iCustomData.setTextData(R.id.tv_content, "当前连接："
                        .concat(mCurrentSelect.getResult().getMac()).concat("\n是否断开连接?"));
                mConnectDialog.iCustomData.setTextData(R.id.tv_confirm, "断开");
            }
        }else {
            Timber.i("onItemClick 1");
            mConnectDialog.iCustomData.setViewVisibility(R.id.tv_confirm, View.GONE);
            mConnectDialog.iCustomData.setTextData(R.id.tv_content,"此设备已连接其他手机，不能对它进行操作");
        }
        mConnectDialog.show();

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Timber.i("onItemChildClick");
        mCurrentPosition = position;
        mCurrentSelect = (HttpResult<JTVBoxInfo>) adapter.getData().get(position);
        // Uses the same owner check as onItemClick. An owner sees the action menu; anyone else
        // gets the information-only dialog.
        if (mCurrentSelect.getResult().getOwner().equals(JiLibApplication.getInstance().getUUID())
                || mCurrentSelect.getResult().getOwner().isEmpty()) {
            mMenuDialog.show();
        }else {
            mConnectDialog.iCustomData.setViewVisibility(R.id.tv_confirm, View.GONE);
            mConnectDialog.iCustomData.setTextData(R.id.tv_content,"此设备已连接其他手机，不能对它进行操作");
            mConnectDialog.show();
        }

    }

    @Override
    public void getHelpSuccess(HttpResult httpResult) {
        // Dismisses the spinner shown by the help button, then passes the result's message to
        // go2Web with the title help.
        dismissProgress();
        App.mJCloudLocalFun.go2Web(this, httpResult.getMessage(), "帮助");
    }


}
