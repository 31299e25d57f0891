/*
 * Builds its rows from the lines handed to setIdcLines and the room in
 * JPersenter.mCurrentSelectServer, which is read again on every bind and every tap rather than
 * kept here. setIdcLines may come before or after onCreate: before, the list is passed to the new
 * adapter; after, the adapter is refilled with setNewData. The row tick and the tap handler both
 * compare that room's mid with mMid, so an outdated bubble neither ticks nor changes another
 * room's line.
 */
package cn.soltenex.app.ui.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.bean.LinePingInfo;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BubbleAttachPopupView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 切换线路气泡: lists the measured lines of the selected room with their ping; the tick marks the
 * room's current line (its best line while none was chosen). Tapping a line makes it the room's
 * current line and closes the bubble; the opener's dismiss callback then stores the room.
 */
public class JChangeLinePopup extends BubbleAttachPopupView {

    private List<LinePingInfo> mIdcLines = new ArrayList<>();
    /**
     * mid of the room the lines belong to; a tap changes nothing once another room is selected.
     */
    private int mMid;
    private BaseQuickAdapter<LinePingInfo, BaseViewHolder> mAdapter;

    public JChangeLinePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_j_change_line;
    }

    public JChangeLinePopup setIdcLines(List<LinePingInfo> idcLines, int mid) {
        // Null becomes an empty list, so the adapter and the tap handler never index a null list.
        mIdcLines = idcLines == null ? new ArrayList<>() : idcLines;
        mMid = mid;
        Timber.d("setIdcLines mid:" + mid + " " + mIdcLines.size());
        // mAdapter stays null until onCreate; a list set before then reaches the adapter through
        // its constructor instead.
        if (mAdapter != null) {
            mAdapter.setNewData(mIdcLines);
        }
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<LinePingInfo, BaseViewHolder>(R.layout.layout_item_idcline, mIdcLines) {
            @Override
            protected void convert(BaseViewHolder helper, LinePingInfo item) {
                // A ping of 0 or less counts as a timeout; a ping of 35 shows as "(35ms)".
                String ping = item.getPing() > 0 ? "(" + item.getPing() + "ms)" : "(超时)";
                helper.setText(R.id.tv_name, item.getLineName() + ping);
                helper.setTextColor(R.id.tv_name, PingUtils.getPingColor(getContext(), item.getPing()));
                LinePingInfo current = currentLine();
                // Matching is by line_id, so a row object that is not the stored one still gets
                // the tick.
                helper.setVisible(R.id.iv_select, current != null && current.getLine_id() == item.getLine_id());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JGameServer server = JPersenter.mCurrentSelectServer;
                // mIdcLines.get(position) relies on the adapter showing this same list, in the
                // same order.
                if (server != null && server.getMid() == mMid) {
                    LinePingInfo line = mIdcLines.get(position);
                    server.setCurrentLinePingInfo(line);
                    Timber.i("change line: " + server.getName() + " == " + line.getLineName());
                }
                // The bubble closes even when the room no longer matches, so the opener's dismiss
                // callback runs after every tap.
                dismiss();
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    private LinePingInfo currentLine() {
        JGameServer server = JPersenter.mCurrentSelectServer;
        if (server == null || server.getMid() != mMid) {
            return null;
        }
        // Returns null when neither a current line nor a best line exists, and then no row is
        // ticked.
        return server.getCurrentLinePingInfo() != null ? server.getCurrentLinePingInfo() : server.getBestLine();
    }
}
