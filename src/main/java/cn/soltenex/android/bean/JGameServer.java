/*
 * Models one game server node and ranks nodes for automatic selection. Each node carries a
 * SpeedMeasureInfo whose LinePingInfo list is scanned by getMinPingLine and getBestLine. lineRank
 * turns a line's line_type into a carrier rank, and getLocationTier compares the node's province
 * and city with the user's preferences. isAutoBetter combines state, location tier, best line rank
 * and the node-level ping to decide whether a candidate should replace the current node.
 * Preferences are read from JSpeedMeasureManager on every call, so results follow any change to
 * them, and sort orders a list by node-level ping with untested nodes last.
 */
package cn.soltenex.android.bean;

import cn.soltenex.android.ji.core.manager.JSpeedMeasureManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 服务器实体类
 */

public class JGameServer implements Serializable {
    private int mid;
    private String name;
    private String ip;
    private int port;
    /**
     * Node-level ping, kept apart from the per-line pings. sort and the last step of isAutoBetter
     * treat 0 or below as untested.
     */
    private int ping;
    private int bindWidth;
    private int waitNum;
    // 是否正在测速
    private boolean isTesting;
    private byte state;
    private JGameServerDetail details;
    private JGameServerConfigs configs;
    private SpeedMeasureInfo speedMeasureInfo;
    /**
     * Each pair is a full name and its short name. normalizeRegion matches only the first element,
     * by exact equality after trimming, so a name with any extra text is not shortened by this
     * table.
     */
    private static final String[][] REGION_NAMES = {
            {"内蒙古自治区", "内蒙古"},
            {"广西壮族自治区", "广西"},
            {"新疆维吾尔自治区", "新疆"},
            {"宁夏回族自治区", "宁夏"},
            {"西藏自治区", "西藏"},
            {"香港特别行政区", "香港"},
            {"澳门特别行政区", "澳门"}
    };

    /**
     * Line stored for this node by callers through setCurrentLinePingInfo. None of the selection
     * methods here read or write it.
     */
    private LinePingInfo mCurrentLinePingInfo;

    public LinePingInfo getMinPingLine() {
        // Type 0 makes every line type a candidate.
        return getMinPingLine(0);
    }

    /**
     * 在已测速（ping > 0）的线路中按运营商等级（lineRank）选出最优线路，同等级取 ping 最低的；
     * 没有可用线路时退回 getMinPingLine()。
     */
    public LinePingInfo getBestLine() {
        LinePingInfo best = null;
        // 6 is one above LINE_RANK_UNKNOWN, so the first tested line of any rank replaces this
        // starting value.
        int bestTier = 6;
        if (speedMeasureInfo != null && speedMeasureInfo.getPing_info() != null) {
            for (LinePingInfo i : speedMeasureInfo.getPing_info()) {
                // Lines with ping 0 or below count as untested and are never picked by this loop.
                if (i == null || i.getPing() <= 0) continue;
                int tier = lineRank(i);
                // A lower rank wins, and on an equal rank only a strictly lower ping replaces, so
                // ties keep the earlier line. Example: telecom with ping 40 (rank 1) beats BGP
                // with ping 10 (rank 4).
                if (tier < bestTier || (tier == bestTier && best != null && i.getPing() < best.getPing())) {
                    bestTier = tier;
                    best = i;
                }
            }
        }
        if (best != null) return best;
        // The fallback can still return an untested line, or null when there is no speed info or
        // no line at all.
        return getMinPingLine();
    }

    /**
     * 返回节点的地区等级（数字越小越优）：
     * - 0 = 与用户偏好同省同市
     * - 1 = 同省，但城市不同或城市信息缺失
     * - 2 = 跨省，或用户偏好省份 / 节点省份信息缺失
     */
    public int getLocationTier() {
        String userProvince = JSpeedMeasureManager.getPreferredProvince();
        if (userProvince == null || getDetails() == null || getDetails().getProvince() == null) return 2;
        // Both sides are normalized before comparing, so a preference of 广东省 matches a node
        // province of 广东.
        if (!normalizeRegion(userProvince).equals(normalizeRegion(getDetails().getProvince()))) return 2;
        String userCity = JSpeedMeasureManager.getPreferredCity();
        // The city is checked only once the provinces match; a missing city on either side gives
        // 1, never 0.
        if (userCity == null || getDetails().getCity() == null) return 1;
        return normalizeRegion(userCity).equals(normalizeRegion(getDetails().getCity())) ? 0 : 1;
    }

    /**
     * Gives the rank of this node's best line, or LINE_RANK_UNKNOWN when getBestLine returned null
     * or fell back to an untested line. An untested node therefore ranks the same as one whose
     * lines are all of unknown type.
     */
    int getBestLineRank() {
        LinePingInfo best = getBestLine();
        if (best == null || best.getPing() <= 0) return LINE_RANK_UNKNOWN;
        return lineRank(best);
    }

    /**
     * 运营商等级（越小越优）：用户偏好命中 0 > 电信 1 > 联通 2 > 移动 3 > BGP 4 > 未知类型 5。
     */
    static int lineRank(LinePingInfo line) {
        if (line == null) return LINE_RANK_UNKNOWN;
        int preferred = JSpeedMeasureManager.getPreferredLineType();
        // A preferred type of 0 turns the override off. Any other preferred type makes a line of
        // exactly that type rank 0, ahead of every carrier. Example: with preference 4, mobile
        // lines rank 0 while telecom stays at 1.
        if (preferred != 0 && line.getLine_type() == preferred) return 0;
        // BGP ranks after the three carriers, and any type not listed falls through to
        // LINE_RANK_UNKNOWN.
        switch (line.getLine_type()) {
            case 4:
                return 3; // 移动
            case 3:
                return 2; // 联通
            case 2:
                return 1; // 电信
            case 1:
                return 4; // BGP
        }
        return LINE_RANK_UNKNOWN; // 未知线路类型
    }

    /**
     * This is the worst rank lineRank returns, and getBestLine's starting tier of 6 relies on it
     * being 5.
     */
    private static final int LINE_RANK_UNKNOWN = 5;

    /**
     * auto 模式下判定候选节点 {@code candidate} 是否优于当前节点 {@code current}。
     *
     * 比较顺序（从高到低）：
     *   1) state：state 为 1 的节点优先
     *   2) 地区等级（getLocationTier）
     *   3) 最优线路等级（getBestLineRank）
     *   4) ping：current 未测速而 candidate 已测速也算更优
     */
    public static boolean isAutoBetter(JGameServer current, JGameServer candidate) {
        if (candidate == null) return false;
        int candState = candidate.getstate();
        // current is dereferenced without a null check, so callers must pass a non-null current.
        int curState = current.getstate();
        // State 1 decides the result only when exactly one side has it. Two nodes with the same
        // standing on state 1 fall through to the next criteria.
        if (curState != 1 && candState == 1) return true;
        if (curState == 1 && candState != 1) return false;

        int candTier = candidate.getLocationTier();
        int curTier = current.getLocationTier();
        if (curTier != candTier) return candTier < curTier;

        // 线路等级优先于 ping
        int candRank = candidate.getBestLineRank();
        int curRank = current.getBestLineRank();
        if (candRank != curRank) return candRank < curRank;

        // These last checks use the node-level ping, not the line pings behind the rank. Example:
        // with equal state, tier and rank, a current ping of 0 and a candidate ping of 50 gives
        // true. A candidate ping of 0 gives false. Equal positive pings also give false, so a tie
        // keeps current.
        if (current.getPing() <= 0 && candidate.getPing() > 0) return true;
        if (candidate.getPing() <= 0) return false;
        return candidate.getPing() < current.getPing();
    }

    /**
     * 统一地区名称：自治区 / 特别行政区转为简称，去掉末尾的“省”“市”。
     */
    static String normalizeRegion(String s) {
        if (s == null) return null;
        // Trimming first lets padded input still match both the table and the suffix rule.
        s = s.trim();
        for (String[] r : REGION_NAMES) {
            if (s.equals(r[0])) return r[1];
        }
        // Strips just one trailing 省 or 市: 广东省 becomes 广东 and 北京市 becomes 北京. The table names end
        // in 区, which this rule does not touch.
        if (s.endsWith("省") || s.endsWith("市")) return s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * @param type 0 所有类型  1 BGP 2 电信 3 联通 4 移动
     */
    private LinePingInfo getMinPingLine(int type) {
        // Without speed info there is nothing to scan, so null goes back to the caller, including
        // getBestLine's fallback.
        if (speedMeasureInfo == null) {
            return null;
        }
        LinePingInfo max = null;
        List<LinePingInfo> list = speedMeasureInfo.getPing_info();
        if (list != null && list.size() > 0) {
            for (LinePingInfo i : list) {
                // A line replaces the current pick when its type matches and either nothing is
                // picked yet, or it is tested (ping above 0) and the pick is untested or has a
                // higher ping. The result is the lowest positive ping, the earliest on ties, or
                // the first matching line if none is tested. Example: pings 0, 30, 20, 20 pick 0,
                // then 30, then the first 20.
                if ((type == 0 || i.getLine_type() == type) && (max == null || !((max.getPing() > 0 || i.getPing() <= 0) && (max.getPing() <= i.getPing() || i.getPing() <= 0)))) {
                    max = i;
                }
            }

        }
        return max;
    }

    public LinePingInfo getCurrentLinePingInfo() {
        return mCurrentLinePingInfo;
    }

    public String getCurrentLinePingName() {
        if (mCurrentLinePingInfo == null) {
            // Gives an empty string rather than null when no current line is set.
            return "";
        }
        return mCurrentLinePingInfo.getLineName();
    }

    public void setCurrentLinePingInfo(LinePingInfo currentLinePingInfo) {
        mCurrentLinePingInfo = currentLinePingInfo;
    }

    public boolean isTesting() {
        return isTesting;
    }

    public void setTesting(boolean testing) {
        isTesting = testing;
        // Pushes the same flag onto every line of the current speed info. A SpeedMeasureInfo set
        // afterwards keeps whatever flags its lines already carry.
        if (speedMeasureInfo != null && speedMeasureInfo.getPing_info() != null) {
            for (LinePingInfo i : speedMeasureInfo.getPing_info()) {
                i.setTesting(testing);
            }
        }
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public JGameServerDetail getDetails() {
        return details;
    }

    public void setDetails(JGameServerDetail details) {
        this.details = details;
    }

    public JGameServerConfigs getConfigs() {
        return configs;
    }

    public void setConfigs(JGameServerConfigs configs) {
        this.configs = configs;
    }

    /**
     * Reads the same field as getState; isAutoBetter calls this spelling.
     */
    public byte getstate() {
        return state;
    }

    /**
     * Writes the same field as setState.
     */
    public void setstate(byte state) {
        this.state = state;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPing() {
        return ping;
    }

    public void setPing(int ping) {
        this.ping = ping;
    }

    public int getBindWidth() {
        return bindWidth;
    }

    public void setBindWidth(int bindWidth) {
        this.bindWidth = bindWidth;
    }

    @Override
    public String toString() {
        return "JGameServer{" +
                "mid=" + mid +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", ping=" + ping +
                ", bindWidth=" + bindWidth +
                ", waitNum=" + waitNum +
                ", isTesting=" + isTesting +
                ", state=" + state +
                ", details=" + details +
                ", configs=" + configs +
                ", speedMeasureInfo=" + speedMeasureInfo +
                ", mCurrentLinePingInfo=" + mCurrentLinePingInfo +
                '}';
    }

    public SpeedMeasureInfo getSpeedMeasureInfo() {
        return speedMeasureInfo;
    }

    public void setSpeedMeasureInfo(SpeedMeasureInfo speedMeasureInfo) {
        this.speedMeasureInfo = speedMeasureInfo;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static List<JGameServer> sort(List<JGameServer> list) {
        Collections.sort(list, new Comparator<JGameServer>() {
            @Override
            public int compare(JGameServer t1, JGameServer t2) {
                // 未测速的排在最后
                if (t1.getPing() <= 0) {
                    // Two untested nodes compare equal, and Collections.sort is stable, so they
                    // keep their input order. Example: pings 0, 30, 10 become 10, 30, 0.
                    return t2.getPing() <= 0 ? 0 : 1;
                }

                if (t2.getPing() <= 0) {
                    return -1;
                }
                if (t1.getPing() > t2.getPing()) {
                    return 1;
                } else if (t1.getPing() == t2.getPing()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        return list;
    }
}
