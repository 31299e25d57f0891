/*
 * Shows game servers in one row layout with a name, line and ping text, a coloured dot and a
 * background, in a default look or the style-1 look chosen by mStyleMode. The server held in
 * mJGameServer is marked current: its row shows a select icon, and its testing flag and line name
 * come from that held object rather than from the list entry. getPingLevel turns state and ping
 * into a level, and only layout position 0 can be drawn green. updateListData swaps in a fresh
 * entry from the presenter's shared server list, and setTestSpeedState sets per-server testing
 * flags that make rows show a testing label.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JServerListAdapter extends BaseQuickAdapter<JGameServer, BaseViewHolder> {
    public int currentPosition;

    boolean isShowCurrentLine;


    /**
     * Redraws every row, since both the old and the new current rows change their look.
     */
    public void setJGameServer(JGameServer current) {
        mJGameServer = current;
        notifyDataSetChanged();
    }

    private JGameServer mJGameServer;

    public JGameServer getJGameServer() {
        return mJGameServer;
    }

    public void showCurrentLine() {
        isShowCurrentLine = true;
        notifyDataSetChanged();
    }

    /**
     * Only the first match by mid in each list is used; nothing happens if the presenter's list or
     * this adapter's data lacks that mid.
     */
    public void updateListData(int mid) {
        JGameServer jGameServer = null;
        for (JGameServer j : JiLibApplication.mJPresenter.mJGameServers) {
            if (j.getMid() == mid) {
                jGameServer = j;
                break;
            }
        }
        if (jGameServer != null) {
            int index = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getMid() == mid) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            // The list element is swapped for the presenter's object, and only that one row is
            // rebound.
            mData.set(index, jGameServer);
            notifyItemChanged(index);
        }
    }

    public void setTestSpeedState(boolean isTesting) {
        // When testing starts, only servers with state 1 are flagged and null entries are skipped;
        // when it stops, every entry is cleared.
        if (isTesting) {
            for (JGameServer game : mData) {
                if (game != null && game.getstate() == 1) {
                    game.setTesting(true);
                }
            }
        } else {
            for (JGameServer game : mData) {
                game.setTesting(false);
            }
        }

        notifyDataSetChanged();
    }

    public JServerListAdapter(List<JGameServer> data) {
        super(R.layout.list_item_j_server, data);
    }

    /**
     * A styleMode of 1 routes binding to convertStyle1; any other value uses the default look.
     */
    public JServerListAdapter(List<JGameServer> data, int styleMode) {
        super(R.layout.list_item_j_server, data);
        this.mStyleMode = styleMode;
    }

    //0表示默认样式   1 表示使用 convertStyle1 的样式
    public int mStyleMode;

    @Override
    protected void convert(BaseViewHolder helper, JGameServer item) {
        if (mStyleMode == 1) {
            convertStyle1(helper, item);
            return;
        }
        helper.setText(R.id.tv_name, item.getName());
        int ping = item.getPing();
        int baseState = item.getstate();
        // The level and the fallback ping come from the list entry before item may be swapped for
        // mJGameServer further down.
        int pingLevel = getPingLevel(baseState, ping);
        int currentLinePing = item.getPing();
        boolean isCurrent = false;
        if (mJGameServer != null) {
            if (mJGameServer.getMid() == item.getMid()) {
                isCurrent = true;
            }
        }
        // Line info is also taken from the list entry, preferring its current line and falling
        // back to its best line; when found, its ping and name replace the defaults.
        LinePingInfo multilineMinInfo = item.getCurrentLinePingInfo();
        if (multilineMinInfo == null) {
            multilineMinInfo = item.getBestLine();
        }
        int bgResId = R.drawable.bg_recharge_normal;
        int stateBgResId = R.drawable.bg_recharge_normal;
        if (isCurrent) {
            // From here the current row reads its testing flag and fallback line name from the
            // held current server.
            item = mJGameServer;
            stateBgResId = R.drawable.bg_ping_yellow_out;
        }
        helper.setVisible(R.id.iv_select, isCurrent);
        String lineName = item.getCurrentLinePingName();
        if (multilineMinInfo != null) {
            currentLinePing = multilineMinInfo.getPing();
            lineName = multilineMinInfo.getLineName();
        }
        int res;
        String contentStr;
        int txColor;
        if (!item.isTesting()) {
            txColor = Color.parseColor("#7A7A7A");
            if (pingLevel == 4) {
                res = R.drawable.dot_gray;
                contentStr = "维护中";
            } else if (pingLevel == 1 && helper.getLayoutPosition() == 0) {
                res = R.drawable.dot_green;
                // The line name and ping are joined directly, e.g. name "A" and ping 42 give
                // "A42ms（…）" followed by the PingUtils state label.
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
                txColor = PingUtils.getPingColorByLevel(1);
            } else if (pingLevel == 2 || pingLevel == 1) {
                res = R.drawable.dot_yellow;
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
                txColor = PingUtils.getPingColorByLevel(2);
            } else {
                res = R.drawable.dot_red;
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
                txColor = PingUtils.getPingColorByLevel(3);
            }
            // Only a current row that is not testing gets the yellow outline; testing rows keep
            // the normal background.
            bgResId = stateBgResId;
        } else {
            contentStr = "测速中";
            res = R.drawable.dot_gray;
            txColor = Color.parseColor("#7A7A7A");
        }
        helper.setText(R.id.tv_state, contentStr);
        TextView tv_state = ((TextView) helper.getView(R.id.tv_state));
        tv_state.setTextColor(txColor);
        helper.setImageResource(R.id.iv_dot, res);
        helper.getView(R.id.ll_contain).setBackgroundResource(bgResId);
    }

    /**
     * Uses the same data selection as convert, but the colour follows the level: the current row
     * gets a filled "in" background with white (-1) text, other rows get an outlined "out"
     * background with level-coloured text.
     */
    protected void convertStyle1(BaseViewHolder helper, JGameServer item) {
        helper.setText(R.id.tv_name, item.getName());
        int ping = item.getPing();
        int baseState = item.getstate();
        int pingLevel = getPingLevel(baseState, ping);
        int currentLinePing = item.getPing();
        boolean isCurrent = false;
        if (mJGameServer != null) {
            if (mJGameServer.getMid() == item.getMid()) {
                isCurrent = true;
            }
        }
        LinePingInfo multilineMinInfo = item.getCurrentLinePingInfo();
        if (multilineMinInfo == null) {
            multilineMinInfo = item.getBestLine();
        }
        int bgResId = R.drawable.bg_recharge_normal;
        int colors = -1;
        if (isCurrent) {
            item = mJGameServer;
        }
        helper.setVisible(R.id.iv_select, isCurrent);
        String lineName = item.getCurrentLinePingName();
        if (multilineMinInfo != null) {
            currentLinePing = multilineMinInfo.getPing();
            lineName = multilineMinInfo.getLineName();
        }
        int res;
        String contentStr;
        int txBgColor;
        int txColor = Color.parseColor("#7A7A7A");
        txBgColor = txColor;
        if (!item.isTesting()) {
            if (pingLevel == 4) {
                txColor = Color.parseColor("#7A7A7A");
                txBgColor = txColor;
                res = R.drawable.dot_gray;
                contentStr = "维护中";
            } else if (pingLevel == 1 && helper.getLayoutPosition() == 0) {
                colors = PingUtils.getPingColorByLevel(1);
                if (isCurrent) {
                    bgResId = R.drawable.bg_ping_green_in;
                    txColor = -1;
                    txBgColor = -1;
                } else {
                    bgResId = R.drawable.bg_ping_green_out;
                    txColor = colors;
                    txBgColor = PingUtils.getPingColorByLevel(1);
                }
                res = R.drawable.dot_green;
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
            } else if (pingLevel == 2 || pingLevel == 1) {
                colors = PingUtils.getPingColorByLevel(2);
                if (isCurrent) {
                    bgResId = R.drawable.bg_ping_yellow_in;
                    txColor = -1;
                    txBgColor = -1;
                } else {
                    bgResId = R.drawable.bg_ping_yellow_out;
                    txColor = PingUtils.getPingColorByLevel(2);
                    txBgColor = colors;
                }
                res = R.drawable.dot_yellow;
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
            } else {
                colors = PingUtils.getPingColorByLevel(3);
                if (isCurrent) {
                    bgResId = R.drawable.bg_ping_red_in;
                    txColor = -1;
                    txBgColor = -1;
                } else {
                    bgResId = R.drawable.bg_ping_red_out;
                    // In the red branch the state text colour comes from the actual ping through
                    // getPingColor, not from the level.
                    txColor = PingUtils.getPingColor(mContext, currentLinePing);
                    txBgColor = colors;
                }
                res = R.drawable.dot_red;
                contentStr = lineName + currentLinePing + "ms（" + PingUtils.getPingStateStr(mContext, currentLinePing) + "）";
            }
        } else {
            contentStr = "测速中";
            res = R.drawable.dot_gray;
            // While testing, both texts stay the gray set above and the background falls back to
            // normal.
            bgResId = R.drawable.bg_recharge_normal;
        }
        helper.setText(R.id.tv_state, contentStr);
        TextView tv_state = ((TextView) helper.getView(R.id.tv_state));
        tv_state.setTextColor(txColor);
        ((TextView) helper.getView(R.id.tv_name)).setTextColor(txBgColor);
        helper.setImageResource(R.id.iv_dot, res);
        helper.getView(R.id.ll_contain).setBackgroundResource(bgResId);
    }

    /**
     * State 0 always maps to level 4 whatever the ping is; otherwise PingUtils decides, and both
     * convert methods draw any level other than 1, 2 or 4 as red.
     */
    private int getPingLevel(int baseState, int ping) {
        if (baseState == 0) {
            return 4;
        }
        int level = PingUtils.getPingToLevel(mContext, ping);
        return level;
    }

}
