/*
 * Shows the games from the playing records as a list ordered by accumulated play time, longest
 * first, and swaps in an empty-state panel when there are none. rebuild reads the play-duration
 * map and the playing list from Config, sorts a copy, wraps each game in a JMyGameItem and
 * refreshes the adapter. rebuild runs once when the view is created, again on every
 * PlayingRecordChangedEvent delivered on the main thread, and on each resume once the adapter
 * exists. Card, cover and play taps go through JGameCardRouter, and the empty panel's button asks
 * a JHomeFragment parent to switch to its recommend tab.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.cache.Config;
import cn.soltenex.app.PlayingRecordChangedEvent;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.JMyGameItem;
import cn.soltenex.app.ui.adapter.JHomeMyGameAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseFragment;
import cn.soltenex.app.ui.fragment.base.JGameCardRouter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Tab «我的游戏»：播放记录按累计时长降序展示。
 */
public class JHomeMyGameFragment extends JBaseFragment {

    RecyclerView mRecyclerView;
    View llMyGameEmpty;

    /**
     * The same list instance is given to the adapter and indexed by both click listeners, so
     * rebuild clears and refills it instead of replacing it.
     */
    private final List<JMyGameItem> mItems = new ArrayList<>();
    JHomeMyGameAdapter mAdapter;

    public static JHomeMyGameFragment newInstance() {
        return new JHomeMyGameFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_home_my_game;
    }

    @Override
    protected String getItemTag() {
        return "JHomeMyGameFragment";
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        llMyGameEmpty = mContentView.findViewById(R.id.ll_my_game_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new JHomeMyGameAdapter(mItems);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the current list, such as RecyclerView.NO_POSITION (-1), are
                // ignored rather than indexed.
                if (position >= 0 && position < mItems.size()) {
                    JGameCardRouter.routeCardClick(mContext, mItems.get(position).img);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position >= mItems.size()) {
                    return;
                }
                IndexConfigImg img = mItems.get(position).img;
                // Only the play button and the cover react; clicks on any other child id fall
                // through and do nothing.
                if (view.getId() == R.id.tv_play) {
                    JGameCardRouter.routePlayClick(mBaseActivity, img);
                } else if (view.getId() == R.id.iv_cover) {
                    JGameCardRouter.routeCardClick(mContext, img);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        llMyGameEmpty.findViewById(R.id.tv_goto_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only works when this tab is hosted inside a JHomeFragment; under any
                // other parent the tap is ignored.
                if (getParentFragment() instanceof JHomeFragment) {
                    ((JHomeFragment) getParentFragment()).gotoRecommendTab();
                }
            }
        });

        // The first population happens here, synchronously, which is why fetchData has nothing to
        // do.
        rebuild();
    }

    @Override
    public void fetchData() {
        // rebuild 已在 onViewCreated 中同步调用
    }

    private void rebuild() {
        // rebuild needs mAdapter and both views, so it must not run before onViewCreated has
        // assigned them.
        mItems.clear();
        HashMap<Long, Long> durationMap = Config.getPlayDurationMap();
        // The adapter gets the same map that drives the sort, so the durations it shows match the
        // order of the rows.
        mAdapter.setDurationMap(durationMap);

        List<IndexConfigImg> playing = Config.getPlayingList();
        // 按累计时长降序排列
        List<IndexConfigImg> sorted = new ArrayList<>(playing);
        // A game with no entry in the map counts as 0, and comparing vb to va gives descending
        // order; e.g. A=30, B absent, C=120 sorts to C, A, B. Collections.sort is stable, so ties
        // keep their playing-list order.
        Collections.sort(sorted, (a, b) -> {
            Long da = durationMap.get(Long.valueOf(a.getId()));
            Long db = durationMap.get(Long.valueOf(b.getId()));
            long va = da != null ? da : 0L;
            long vb = db != null ? db : 0L;
            return Long.compare(vb, va);
        });

        // Only the top entry gets type 1 and all others get type 2, so the longest-played game is
        // the one with the distinct item type.
        for (int i = 0; i < sorted.size(); i++) {
            // 第一项类型为 1，其余为 2
            int type = (i == 0) ? 1 : 2;
            mItems.add(new JMyGameItem(sorted.get(i), type));
        }

        boolean empty = mItems.isEmpty();
        Timber.i("MyGame: rebuild size=%d", mItems.size());
        // Exactly one of the empty panel and the list is visible, based on whether any records
        // survived the rebuild.
        llMyGameEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingRecordChanged(PlayingRecordChangedEvent event) {
        rebuild();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the view is set up, when mAdapter is still null; after that,
        // every resume re-reads the records, which may have changed while away.
        if (mAdapter != null) {
            rebuild();
        }
    }
}
