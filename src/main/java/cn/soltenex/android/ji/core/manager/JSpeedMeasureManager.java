/*
 * Runs network speed tests against each active game server's lines, chooses a line per server and
 * picks a server automatically, reporting progress through EventBus. The single eagerly built
 * instance registers itself as the presenter's speed-measure listener. A run goes testSpeed, then
 * the presenter's getSpeedMeasureInfo, then getSpeedMeasureInfoSuccess, then doTestSpeed, and then
 * one probe at a time through doSingleTest. Each probe ends either in onSpeedMeasureSingleSuccess
 * or in its own three-second timeout, and both paths feed checkSetPingAndDelay until every task id
 * is recorded. Separately, getLineName works out the carrier line name and location, then either
 * starts a test or reapplies saved best lines.
 */
package cn.soltenex.android.ji.core.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IdcLine;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.bean.SpeedMeasureInfo;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JPersenter;

import com.blankj.utilcode.util.NetworkUtils;
import com.pellerel.xframe.NetStateUtils;
import com.pellerel.xframe.util.SPUtil;
import com.pellerel.xframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class JSpeedMeasureManager implements JPersenter.SpeedMeasureListener {

    /**
     * Match order matters because matchLineType returns the first name found as a substring of the
     * carrier name, so an earlier entry wins when a name contains more than one.
     */
    public static final IdcLine[] LINE_ID = new IdcLine[]{new IdcLine("BGP", 1),
            new IdcLine("电信", 2), new IdcLine("联通", 3), new IdcLine("移动", 4)};

    // 需要设置测速链表
    public boolean isNeedSetTestSpeed = true;

    /**
     * True when the user started the run; onTestSpeedSuccess(int) offers the line chooser only for
     * runs the user did not start.
     */
    public boolean isUserMeasure;

    /**
     * Guards against overlapping runs: doTestSpeed returns at once while it is set, and it is
     * cleared only when the run finishes or has no tasks.
     */
    public static boolean isInSpeedMeasurement;

    /**
     * Task ids in the order they are run; doSingleTest uses mCurrentTestIndex to pick the next one
     * from this list.
     */
    private List<Integer> taskIds;

    /**
     * Built when the class loads, so the constructor's registration with the presenter needs
     * JiLibApplication.mJPresenter to exist by then.
     */
    private static JSpeedMeasureManager inst = new JSpeedMeasureManager();

    public static JSpeedMeasureManager instance() {
        return inst;
    }

    private JSpeedMeasureManager() {
        registerListener();
    }

    private void registerListener() {
        Timber.d("registerListener ..........");
        JiLibApplication.mJPresenter.setSpeedMeasureListener(this);
    }

    private void sendSetLine(String lineName) {
        if (lineName == null || lineName.equals("")) {
            JiLibApplication.mJPresenter.setLine(0);
            Timber.d("设置线路：%s", 0);
        } else {
            int lineType = matchLineType(lineName);
            if (lineType != 0) {
                Timber.d("找到匹配线路名称：%s type:%s", lineName, lineType);
                JiLibApplication.mJPresenter.setLine(lineType);
            } else {
                Timber.d("未匹配到线路名称：%s", lineName);
            }
        }
    }

    /**
     * Returns 0 when no line name is known yet or it matches nothing, which applyPreferredLines
     * reads as "no preference".
     */
    public static int getPreferredLineType() {
        return matchLineType(inst.mLineName);
    }

    /**
     * 用户所选线路的归属省份。未获取到则返回 null
     */
    public static String getPreferredProvince() {
        // Blank values count as missing, so a province of only spaces returns null, not an empty
        // string.
        String province = inst.mLineProvince;
        return (province != null && !province.trim().isEmpty()) ? province.trim() : null;
    }

    /**
     * 用户所选线路的归属城市。未获取到则返回 null
     */
    public static String getPreferredCity() {
        String city = inst.mLineCity;
        return (city != null && !city.trim().isEmpty()) ? city.trim() : null;
    }

    /**
     * Example: a name containing "联通" returns 3; a name containing none of the four names returns
     * 0.
     */
    private static int matchLineType(String lineName) {
        if (null != lineName && !lineName.equals("")) {
            for (IdcLine item : LINE_ID) {
                if (lineName.contains(item.getLine_name())) {
                    return item.getLine_id();
                }
            }
        }
        return 0;
    }

    /**
     * 获取到线路名称后是否设置线路
     */
    public volatile boolean isNeedSetLine;

    /**
     * Only a request; the result comes back asynchronously through getSpeedMeasureInfoSuccess,
     * which then starts doTestSpeed.
     */
    public void getSpeedMeasureInfo() {
        JiLibApplication.mJPresenter.getSpeedMeasureInfo();
    }

    /**
     * Index into taskIds of the probe now running: -1 before the first probe, and -2 once all
     * results are in, which makes doSingleTest stop.
     */
    public int mCurrentTestIndex = -1;

    /**
     * Tasks keyed by task id, so a timeout or result for an id can be mapped back to its server
     * and line.
     */
    private SparseArray<TestNetQualityTask> mAllTestNetQualityTasks;

    /**
     * Both flags are stored before the asynchronous info request, because doTestSpeed and the
     * completion handlers read them later.
     */
    public void testSpeed(boolean isNeedSetTestSpeed, boolean isUserMeasure) {
        this.isNeedSetTestSpeed = isNeedSetTestSpeed;
        this.isUserMeasure = isUserMeasure;
        getSpeedMeasureInfo();
    }

    /**
     * Rebuilds the task list from scratch on every run, for servers with state 1 and at least one
     * ping line, and then starts the first probe.
     */
    public void doTestSpeed() {
        Timber.d("testSpeed # %s", mSpeedMeasurementCompleted);
        if (isInSpeedMeasurement) {
            return;
        }
        isInSpeedMeasurement = true;
        if (isNeedSetTestSpeed) {
            // Marks the saved ping delay as not sent, so the run's result is sent again once it
            // finishes.
            JPersenter.isSendPingDelaySuccess = false;
        }
        mSpeedMeasurementCompleted = false;
        mCurrentTestIndex = -1;

        mAllTestNetQualityTasks = new SparseArray<>();
        taskIds = new ArrayList<>();
        List<JGameServer> gameServers = new ArrayList<>();

        List<JGameServer> mJGameServers = JiLibApplication.mJPresenter.mJGameServers;
        for (JGameServer item : mJGameServers) {
            if (null != item && item.getstate() == 1) {
                gameServers.add(item);
            }
        }

        for (JGameServer gameServer : gameServers) {
            Timber.i(gameServer.getName() + ":SpeedMeasureInfo:" + gameServer.getSpeedMeasureInfo());
            if (gameServer.getSpeedMeasureInfo() == null ||
                    gameServer.getSpeedMeasureInfo().getPing_info() == null ||
                    gameServer.getSpeedMeasureInfo().getPing_info().size() <= 0) {
                Timber.d("mAllTestNetQualityTasks Null Not Add:%s", gameServer);
                continue;
            } else {
                gameServer.setTesting(true);
            }

            List<LinePingInfo> pingInfoList = gameServer.getSpeedMeasureInfo().getPing_info();
            for (LinePingInfo item : pingInfoList) {
                TestNetQualityTask mTempTestNetQualityTask = new TestNetQualityTask(gameServer, item);
                Timber.d("mAllTestNetQualityTasks add:%s", gameServer);
                // A repeated task id replaces the earlier map entry, while taskIds still lists it
                // twice.
                mAllTestNetQualityTasks.put(mTempTestNetQualityTask.mTaskId, mTempTestNetQualityTask);
                taskIds.add(mTempTestNetQualityTask.mTaskId);
            }
        }

        // With no tasks, the run is reported complete at once, so listeners still get
        // EVENT_ALL_SUCCESS.
        if (mAllTestNetQualityTasks.size() == 0) {
            Timber.i("没有测速任务....");
            isInSpeedMeasurement = false;
            mSpeedMeasurementCompleted = true;
            onTestSpeedSuccess(); // 检测完成
            return;
        }

        doSingleTest();
    }

    private void doSingleTest() {
        // After completion the index is -2, so a late result or timeout that calls this method
        // starts nothing.
        if (mCurrentTestIndex < -1) {
            return;
        }

        mCurrentTestIndex++;
        // Bound is the map's size: past the last task, the call only advances the index and the
        // run waits for checkSetPingAndDelay to finish it.
        if (mCurrentTestIndex < mAllTestNetQualityTasks.size()) {
            int taskId = taskIds.get(mCurrentTestIndex);
            Timber.d("当前测速第 " + mCurrentTestIndex + " 个 # taskId = " + taskId);
            TestNetQualityTask single = mAllTestNetQualityTasks.get(taskId);
            if (single != null) {
                single.test();
                // Posts the task itself as the timeout; if no result arrives within 3000 ms its
                // run() cancels the probe and moves on.
                JiLibApplication.mAppHandler.postDelayed(single, 3000);
            }
        }
    }

    /**
     * One probe of one line of one server; test() sends the probe, and run() is the timeout path.
     */
    public class TestNetQualityTask implements Runnable {
        public JGameServer mServer;
        public LinePingInfo mLinePingInfo;
        public int mTaskId;

        public TestNetQualityTask(JGameServer server, LinePingInfo linePingInfo) {
            mServer = server;
            mLinePingInfo = linePingInfo;
            // Packs server and line into one id: mid 12 with line type 3 gives 123. Ids stay
            // distinct only while line types are 0 to 9.
            mTaskId = mServer.getMid() * 10 + mLinePingInfo.getLine_type();
            Timber.d("mTaskId:" + mTaskId);
        }

        public void test() {
            Timber.d("进行测速.... %s", mServer);
            Timber.d("进行测速.... %s", mLinePingInfo);
            JiLibApplication.mJPresenter.sendCmdTestNetQuality(mTaskId,
                    mLinePingInfo.getLine_ping_ip(), mLinePingInfo.getLine_ping_port());
        }

        /**
         * Timeout path: cancels the probe, records the id as done so the run can still finish, and
         * starts the next probe.
         */
        @Override
        public void run() {
            // 在3 秒时间内 这 mTaskId 没有返回值
            Timber.d(mServer + ":::" + mLinePingInfo + " :: "
                    + mTaskId + "测速超时....");
            // 超时 取消测速
            JiLibApplication.mJPresenter.sendCmdCancelTestNetQuality(mTaskId);

            // 当前测试完一个
            checkSetPingAndDelay(mTaskId);

            doSingleTest();

            // Clears the testing flag on every listed entry with the same mid, even if other lines
            // of that server are still queued.
            for (JGameServer item : JiLibApplication.mJPresenter.mJGameServers) {
                if (item.getMid() == mServer.getMid()) {
                    item.setTesting(false);
                    mServer.setTesting(false);
                }
            }

            // Posts EVENT_SINGLE_SUCCESS for a timeout too, so listeners refresh the server's
            // display either way.
            JSpeedMeasureResult event = new JSpeedMeasureResult();
            event.event = JSpeedMeasureResult.JMEASURE_EVENT.EVENT_SINGLE_SUCCESS;
            event.id = mServer.getMid();
            EventBus.getDefault().post(event);
        }

        @Override
        public String toString() {
            return "TestNetQualityTask{" +
                    "mServer=" + mServer +
                    ", mLinePingInfo=" + mLinePingInfo +
                    ", mTaskId=" + mTaskId +
                    '}';
        }
    }

    // 获取线路名称
    public void getLineName(boolean isNeedSetLine) {
        // Stored for getLineNameSuccess, which sends the line only when this is set.
        this.isNeedSetLine = isNeedSetLine;
        // Clears any pending location-only request, so the next IP result is handled as a full
        // line-name lookup.
        mIsLocationOnlyFetch = false;
        Timber.d("getLineName 获取线路名称  isNeedSetLine:%s", this.isNeedSetLine);

        // On Wi-Fi the carrier comes from the public IP; on a mobile network the SIM operator name
        // is used, with the IP lookup as a fallback.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
            Timber.d("当前网络：WIFI");
            //类型为wifi时
            JiLibApplication.mJPresenter.getNetIp();
        } else {
            Timber.d("当前网络：运营商网络");
            //类型移动网络时
            String operatorName = NetStateUtils.getOperatorName(JiLibApplication.getInstance());
            if (null != operatorName) {
                getLineNameSuccess(operatorName, true);
                // The operator name gives no location, so an IP lookup follows for province and
                // city only.
                fetchLineLocation();
            } else {
                JiLibApplication.mJPresenter.getNetIp();
            }
        }
    }

    /**
     * Last line name set by getLineNameSuccess; read statically through inst by
     * getPreferredLineType.
     */
    private volatile String mLineName;

    /**
     * 用户所选线路的归属省份。未获取到则返回 null
     */
    private volatile String mLineProvince;

    /**
     * 用户所选线路的归属城市。未获取到则返回 null
     */
    private volatile String mLineCity;

    /**
     * 此次获取 IP 只补取线路归属地
     */
    private volatile boolean mIsLocationOnlyFetch;

    /**
     * 补取线路归属地（仅）
     */
    private void fetchLineLocation() {
        // The flag must be set before the request so that onNetIpResult sends the coming result
        // down the location-only path.
        mIsLocationOnlyFetch = true;
        JiLibApplication.mJPresenter.getNetIp();
    }

    /**
     * The flag is read and cleared in one step, so each IP result is used for one purpose only. A
     * null IP on the location path does nothing; on the full path it counts as an empty line name.
     */
    public void onNetIpResult(String locIP) {
        boolean isLocationOnlyFetch = mIsLocationOnlyFetch;
        mIsLocationOnlyFetch = false;
        if (isLocationOnlyFetch) {
            if (locIP != null) {
                JiLibApplication.mJPresenter.mModel.getOperatorName(locIP, false, true);
            }
        } else {
            if (locIP != null) {
                JiLibApplication.mJPresenter.mModel.getOperatorName(locIP, true, false);
            } else {
                getLineNameSuccess("", true);
            }
        }
    }

    /**
     * 线路所属地信息补取
     */
    public void onLineLocationResult(String province, String city) {
        // A failed lookup keeps the earlier location; if only one of the two values is present,
        // both are still replaced.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            Timber.i("线路归属地补取失败，维持：%s-%s", mLineProvince, mLineCity);
        } else {
            mLineProvince = province;
            mLineCity = city;
            Timber.i("线路归属地更新：%s-%s", province, city);
            // Re-checks the server choice only when no test is running and the JConnectManager
            // flags allow it, because a running test does this itself on completion.
            if (!isInSpeedMeasurement && JConnectManager.isExitLineUp && !JConnectManager.isReConnect2JiActivity) {
                JiLibApplication.mJPresenter.checkSelectServer();
            }
        }
    }

    /**
     * Clears province and city to null, since a location-only lookup may fill them in later.
     */
    public void getLineNameSuccess(String lineName, boolean isNeedTestOrSetServer) {
        getLineNameSuccess(lineName, null, null, isNeedTestOrSetServer);
    }

    // isNeedTestOrSetServer 取到线路后是否需要测速或设置推荐线路
    public void getLineNameSuccess(String lineName, String province, String city, boolean isNeedTestOrSetServer) {
        // All three fields are overwritten together, so a new line name drops any older location.
        mLineName = lineName;
        mLineProvince = province;
        mLineCity = city;
        Timber.d("getLineNameSuccess :" + mLineName + " " + province + "-" + city + " isPing " +
                JiLibApplication.mJPresenter.isPing + " isNeedSetLine:" + isNeedSetLine + " isNeedTestOrSetServer:" + isNeedTestOrSetServer);
        // 发送
        if (isNeedSetLine) {
            sendSetLine(lineName);
        }

        // 需要测试
        if (isNeedTestOrSetServer) {
            // isPing of 0 means no saved result, so a full test runs; otherwise the saved delay is
            // sent and the best lines already found are reapplied.
            if (JiLibApplication.mJPresenter.isPing == 0) { // 未设置
                Timber.d("getLineNameSuccess 进行测速.....  ");
                testSpeed(true, false);
            } else { // 已设置
                JiLibApplication.mJPresenter.sendPingDelay();
                applyPreferredLines();
            }
        }
    }

    /**
     * 根据测速结果，为各机房设置最优线路（若有）信息。
     */
    private void applyPreferredLines() {
        // Nothing is changed when the line name matched no known carrier.
        if (getPreferredLineType() == 0) {
            // 未设置，不做更改
            return;
        }

        for (JGameServer server : JiLibApplication.mJPresenter.mJGameServers) {
            if (null != server && server.getstate() == 1) {
                LinePingInfo bestLine = server.getBestLine();
                LinePingInfo linePingInfo = server.getCurrentLinePingInfo();
                // Lines with ping 0 or less are skipped, so a line that never returned a result is
                // not applied.
                if (bestLine != null && bestLine.getPing() > 0) {
                    if (linePingInfo == null || linePingInfo.getLine_id() != bestLine.getLine_id()) {
                        Timber.i("applyPreferredLines %s：%s -> %s", server.getName(), linePingInfo == null
                                ? "无" : linePingInfo.getLineName(), bestLine.getLineName());
                        server.setCurrentLinePingInfo(bestLine);
                        server.setIp(bestLine.getLine_ping_ip());
                        server.setPort(bestLine.getLine_ping_port());
                        server.setPing(bestLine.getPing());
                        server.setBindWidth(bestLine.getBand_width());
                    }
                }
            }
        }
    }

    /**
     * EventBus payload; id is a server mid for single-server events and stays 0 for
     * EVENT_ALL_SUCCESS.
     */
    public static class JSpeedMeasureResult {
        public enum JMEASURE_EVENT {
            EVENT_SINGLE_TIME_OUT, // 单个测速超时
            EVENT_SINGLE_SUCCESS,  // 单个测速完成
            EVENT_ALL_SUCCESS, // 所有测速完成
            EVENT_SHOW_CHOOSE_LINE // 展示选择线路
        }

        public JMEASURE_EVENT event;

        public int id;
    }

    /**
     * 测试单个完成
     *
     * @param taskId 任务id
     * @param ping   ping
     */
    @Override
    public void onSpeedMeasureSingleSuccess(int taskId, float ping, float bandWitch) {
        // Removes the pending timeout for this task and starts the next probe, then writes the
        // result to the matching line of that server. Once no line of the server is still testing,
        // it picks the server's line and reports the server as finished.
        Timber.i("onSpeedMeasureSingleSuccess:" + taskId + " " + ping + " " + bandWitch);
        // 测速结果
        TestNetQualityTask taskSingle = mAllTestNetQualityTasks.get(taskId);
        Timber.i("onSpeedMeasureSingleSuccess:" + taskSingle);

        // 取消该任务的超时回调，进行下一个测速
        if (mAllTestNetQualityTasks != null && mAllTestNetQualityTasks.size() > 0) {
            JiLibApplication.mAppHandler.removeCallbacks(taskSingle);
            doSingleTest();
        }

        List<JGameServer> mJGameServers = JiLibApplication.mJPresenter.mJGameServers;
        for (JGameServer server : mJGameServers) {
            if (null != server && server.getMid() == taskSingle.mServer.getMid()) {
                /**服务器所有线路检测完成**/
                boolean isAllCheckDone = true;
                for (LinePingInfo linePingInfo : server.getSpeedMeasureInfo().getPing_info()) {
                    if (linePingInfo.getLine_id() == taskSingle.mLinePingInfo.getLine_id()) {
                        // Values are rounded up: a ping of 23.2 is stored as 24.
                        linePingInfo.setPing((int) (Math.ceil(ping)));
                        linePingInfo.setBand_width((int) (Math.ceil(bandWitch)));
                        linePingInfo.setTesting(false);
                        if (server.getCurrentLinePingInfo() != null
                                && server.getCurrentLinePingInfo().getLine_id() == linePingInfo.getLine_id()) {
                            Timber.i("测速完成 设置当前  ：：" + linePingInfo);
                            server.setCurrentLinePingInfo(linePingInfo);
                        }
                        Timber.i("测速完成 ：：" + linePingInfo);
                    }
                    Timber.i("检测完成 ：：" + linePingInfo);
                    // The server counts as finished only when no line in its list still reports
                    // testing.
                    if (linePingInfo.isTesting()) {
                        isAllCheckDone = false;
                    }
                }

                if (isAllCheckDone) {
                    /**设置机房选择当前机房选择那条机房线路**/
                    Timber.i(taskSingle.mServer.getName() + " 所有线路测速完成");

                    // With automatic selection, the best line is taken first; the selected server
                    // then keeps that line, and every other server is set to its best line anyway.
                    if (Config.getAutoCons()) {
                        server.setCurrentLinePingInfo(server.getBestLine());
                    }
                    LinePingInfo pingInfo;
                    if (JPersenter.mCurrentSelectServer != null
                            && server.getMid() == JPersenter.mCurrentSelectServer.getMid()) {
                        pingInfo = server.getCurrentLinePingInfo();
                    } else {
                        server.setCurrentLinePingInfo(server.getBestLine());
                        pingInfo = server.getBestLine();
                    }

                    // If the selected server had no current line, its best line is used, so the
                    // IP, port and ping copied below always belong to a measured line when one
                    // exists.
                    if (pingInfo == null) pingInfo = server.getBestLine();
                    if (pingInfo != null) {
                        Timber.i("设置机房 最小ping线路：" + pingInfo);
                        server.setCurrentLinePingInfo(pingInfo);
                        server.setIp(pingInfo.getLine_ping_ip());
                        server.setPort(pingInfo.getLine_ping_port());
                        server.setPing(pingInfo.getPing());
                        server.setTesting(false);
                        server.setBindWidth(pingInfo.getBand_width());
                    }
                    Timber.i("onSpeedMeasureSingleSuccess : " + taskSingle.mServer.getMid());
                    Timber.i("onSpeedMeasureSingleSuccess current: " + JPersenter.mCurrentSelectServer);
                    onTestSpeedSuccess(taskSingle.mServer.getMid());
                }

                // Records this id whether or not the server is finished, so the run's count of
                // results moves forward on each success.
                checkSetPingAndDelay(taskId);
                break;
            }
        }
    }

    /* 返回测速信息 */

    @Override
    public void getSpeedMeasureInfoSuccess(List<SpeedMeasureInfo> infos) {
        Timber.i("getSpeedMeasureInfoSuccess...... 更新机房线路信息 并 进行测试");
        /** 更新机房线路信息并进行测试**/
        List<JGameServer> mJGameServers = JiLibApplication.mJPresenter.mJGameServers;
        for (JGameServer gameServer : mJGameServers) {
            for (SpeedMeasureInfo info : infos) {
                // Matches on server mid equal to room id; servers with no matching entry keep
                // whatever info they had before.
                if (gameServer.getMid() == info.getRoom_id()) {
                    gameServer.setSpeedMeasureInfo(info);
                }
            }
        }

        doTestSpeed();
    }

    // ******************************测速流程Start********************************

    // 是否检测完成
    public static boolean mSpeedMeasurementCompleted;

    //记录收到的所有的线路回传包
    private final Set<Integer> mResultLines = new HashSet<>();

    private void checkSetPingAndDelay(Integer linePingInfo) {
        Timber.d("mSpeedMeasurementCompleted:%s", linePingInfo);
        // A set, so an id recorded by both its timeout and a late result counts once.
        mResultLines.add(linePingInfo);

        int size = mAllTestNetQualityTasks.size();
        // The run is done when the number of distinct recorded ids equals the number of tasks.
        if (mResultLines.size() == size) {
            Timber.d("所有测速完成");
            // 完成所有结果
            // 清空
            mResultLines.clear();
            // Setting the index to -2 makes any later doSingleTest call do nothing.
            mCurrentTestIndex = -2;

            if (isNeedSetTestSpeed) {
                Timber.d("需要设置测速链表");
                JiLibApplication.mJPresenter.sendPingDelay();
            } else {
                Timber.d("不需要设置测速链表");
            }

            isInSpeedMeasurement = false;
            mSpeedMeasurementCompleted = true;
            onTestSpeedSuccess(); // 检测完成
        }
    }

    /**
     * Asks the presenter to re-check its server choice, then, with automatic selection and a
     * logged-in user, keeps a running pick that starts at the first server and is replaced by any
     * server isAutoBetter prefers.
     */
    public void onTestSpeedSuccess() {
        JiLibApplication.mJPresenter.checkSelectServer();
        // 自动选区
        if (Config.getAutoCons() && SPUtil.getIsLogin() && JiLibApplication.mJPresenter.mJGameServers.size() > 0) {
            // 首先取列表中第一个
            JPersenter.mCurrentSelectServer = JiLibApplication.mJPresenter.mJGameServers.get(0);
            if (JPersenter.mCurrentSelectServer != null) {
                for (JGameServer server : JiLibApplication.mJPresenter.mJGameServers) {
                    if (JGameServer.isAutoBetter(JPersenter.mCurrentSelectServer, server)) {
                        JPersenter.mCurrentSelectServer = server;
                        Timber.i("onTestSpeedSuccess  mCurrentSelectServer find ::%s", JPersenter.mCurrentSelectServer);
                    }
                }
                if (JPersenter.mCurrentSelectServer == null) {
                    Timber.w("onTestSpeedSuccess mCurrentSelectServer find :: null");
                }
            } else {
                Timber.w("onTestSpeedSuccess  mCurrentSelectServer :: null");
            }
        }

        // 通知
        JSpeedMeasureResult event = new JSpeedMeasureResult();
        event.event = JSpeedMeasureResult.JMEASURE_EVENT.EVENT_ALL_SUCCESS;
        EventBus.getDefault().post(event);

        // The toast is posted to the app handler, since completion may be reached off the main
        // thread.
        JiLibApplication.mAppHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(JiLibApplication.getInstance(), "测速完成", 0);
            }
        });

    }

    /**
     * Notifies listeners that one server is finished; for the selected server, in a run the user
     * did not start and with manual selection, also asks the UI to offer a line choice.
     */
    public void onTestSpeedSuccess(int id) {
        Timber.i("onTestSpeedSuccess : " + id);
        // 通知
        JSpeedMeasureResult event = new JSpeedMeasureResult();
        event.event = JSpeedMeasureResult.JMEASURE_EVENT.EVENT_SINGLE_SUCCESS;
        event.id = id;
        EventBus.getDefault().post(event);
        if (JPersenter.mCurrentSelectServer != null && JPersenter.mCurrentSelectServer.getMid() == id) {
            Timber.i("当前机房测速完成.... isUserMeasure:" + isUserMeasure + " Auto:" + Config.getAutoCons());
            if (!isUserMeasure && !Config.getAutoCons()) {
                Timber.i("是被动 且 手动选区 .... mCurrentSelectServer:" + JPersenter.mCurrentSelectServer);
                SpeedMeasureInfo info = JPersenter.mCurrentSelectServer.getSpeedMeasureInfo();
                // The chooser is offered only when the server has more than one line to choose
                // from.
                if (info != null && info.getPing_info() != null && info.getPing_info().size() > 1) {
                    Timber.i("Send  EVENT_SHOW_CHOOSE_LINE ....");
                    // 通知
                    event = new JSpeedMeasureResult();
                    event.event = JSpeedMeasureResult.JMEASURE_EVENT.EVENT_SHOW_CHOOSE_LINE;
                    event.id = id;
                    // Sticky, so a screen that registers after this post still gets the request.
                    EventBus.getDefault().postSticky(event);
                }
            }
        }
    }

    // ******************************测速流程End********************************
}
