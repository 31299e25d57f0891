/*
 * Shows a vertical, paged video feed and plays the selected page through the shared
 * FeedVideoPlayer singleton, driving playback from page selection, scroll state and the fragment
 * lifecycle. When the user drags at the last page and the pager settles without moving, a shuffled
 * copy of the current list is appended and the pager jumps to the next item. On resume, or when
 * the fragment becomes visible, playback is retried every 200 ms until the player has an attached
 * view. Pause, hide and destroy each stop the shared player.
 */
package cn.soltenex.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.soltenex.android.bean.VideoInfo;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.adapter.VideoPageAdapter;
import cn.soltenex.app.ui.fragment.base.JBaseLookFragment;
import cn.soltenex.app.ui.video.FeedVideoPlayer;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class JLookFragment extends JBaseLookFragment {
    ViewPager2 vp_video;
    public int mCurrentPosition;

    private static final int RESUME_PLAY_MAX_RETRY = 15;
    private int mResumePlayRetries = 0;
    // Retries playback until a player view is attached, at most RESUME_PLAY_MAX_RETRY times
    private final Runnable mResumePlayRetry = new Runnable() {
        @Override
        public void run() {
            if (mPageAdapter == null || vp_video == null || !isResumed()) {
                return;
            }
            if (FeedVideoPlayer.instance().getAttachedView() != null) {
                return;
            }
            if (mResumePlayRetries++ >= RESUME_PLAY_MAX_RETRY) {
                return;
            }
            boolean bind = mPageAdapter.play(mCurrentPosition);
            if (!bind) {
                // A false result from play means nothing was bound, so the same runnable is queued
                // again.
                vp_video.postDelayed(this, 200L);
            }
        }
    };

    public static JLookFragment newInstance() {
        JLookFragment fragment = new JLookFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on to the base class.
        super.onCreate(null);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume.............");
        resumePlayWithRetry();
    }

    private void resumePlayWithRetry() {
        if (vp_video != null) {
            // Removing any queued retry first keeps two retry chains from running at once, and the
            // count is reset so each resume gets the full retry budget.
            vp_video.removeCallbacks(mResumePlayRetry);
        }
        mResumePlayRetries = 0;
        if (mPageAdapter != null) {
            mPageAdapter.play(mCurrentPosition);
        }
        // An immediate play that already attached a view needs no retries.
        if (FeedVideoPlayer.instance().getAttachedView() != null) {
            return;
        }
        if (vp_video != null) {
            vp_video.postDelayed(mResumePlayRetry, 200L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.i("onPause.............");
        if (vp_video != null) {
            // The queued retry is dropped before the player stops, so a late retry cannot restart
            // playback after pause.
            vp_video.removeCallbacks(mResumePlayRetry);
        }
        FeedVideoPlayer.instance().stop("look-onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint::%s", isVisibleToUser);
        // Hiding stops the shared player; becoming visible restarts it only once the adapter
        // exists, since initView creates it.
        if (!isVisibleToUser) {
            FeedVideoPlayer.instance().stop("look-visible-hint");
        } else if (mPageAdapter != null) {
            resumePlayWithRetry();
        }
    }

    @Override
    protected String getItemTag() {
        return "JLookFragment";
    }

    @Override
    public void fetchData() {
        super.fetchData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FeedVideoPlayer.instance().stop("look-onDestroy");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_j_look;
    }

    private void initData() {
    }

    private void initView() {
        vp_video = mContentView.findViewById(R.id.vp_video);
        vp_video.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        vp_video.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        vp_video.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        mPageAdapter = new VideoPageAdapter(videoList);
        vp_video.setAdapter(mPageAdapter);
        // The first child of a ViewPager2 is its internal RecyclerView, which the adapter is bound
        // to and which reports recycled holders.
        mRecyclerView = (RecyclerView) vp_video.getChildAt(0);
        mPageAdapter.bindToRecyclerView(mRecyclerView);
        vp_video.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Timber.i("onPageScrolled :" + position);
                Timber.i("onPageScrolled positionOffset :" + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Timber.i("onPageSelected :" + position);
                mCurrentPosition = position;
                // The position is always recorded, but playback starts only while resumed and
                // after the base class marks the view initiated.
                if (isResumed() && isViewInitiated) {
                    Timber.i("onPageSelected :play");

                    playSelect();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                mScrollState = state;
                switch (state) {
                    //静止，
                    case ViewPager2.SCROLL_STATE_IDLE:
                        //当前视窗为最后一个
                        if (vp_video.getCurrentItem() == vp_video.getAdapter().getItemCount() - 1 && !isScrolled) {
                            // Shuffling a copy leaves the shown order alone; the copy is appended,
                            // so 10 items become 20 and the pager moves to index 10.
                            List<VideoInfo> reList = new ArrayList<>(videoList);
                            Collections.shuffle(reList);
                            getVideoSuccess(reList);
                        }
                        //判断是否是第一个
                        if (vp_video.getCurrentItem() == 0) {
                            //不是滑动导致
                            if (!isScrolled) {
                            } else {
                            }
                        }
                        isScrolled = true;
                        break;
                    //手指拖动
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    //自动滑向目标页
                    case ViewPager2.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                }
            }
        });
        mRecyclerView.addRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // The cast assumes every holder in this RecyclerView is a BaseViewHolder.
                mPageAdapter.onHolderRecycled((BaseViewHolder) holder);
            }
        });
    }

    private VideoPageAdapter mPageAdapter;
    List<VideoInfo> videoList = new ArrayList<>();
    RecyclerView mRecyclerView;
    //是否滚动，手动主动或被动滚动
    boolean isScrolled;
    /**
     * Guards the first successful load from jumping ahead; later loads advance one page.
     */
    boolean isFirst = true;

    private int mScrollState;

    void playSelect() {
        // Records a view for the selected item before playback, then waits for the pager to
        // settle.
        mJHttpPresenter.mJiModel.addVideoViewNum(videoList.get(mCurrentPosition).getId());
        vp_video.post(new Runnable() {
            @Override
            public void run() {
                // mScrollState is written by onPageScrollStateChanged; while the pager still
                // scrolls, the check repeats every 50 ms.
                if (mScrollState == ViewPager2.SCROLL_STATE_IDLE) {
                    mPageAdapter.play(mCurrentPosition);
                } else {
                    vp_video.postDelayed(this, 50);
                }
            }
        });
    }

    @Override
    public void getVideoSuccess(List<VideoInfo> videoInfos) {
        super.getVideoSuccess(videoInfos);
        dismissProgress();
        if (videoInfos != null && videoInfos.size() > 0) {
            videoList.addAll(videoInfos);
            // videoList already holds the appended items and is handed back to the adapter whole.
            mPageAdapter.setNewData(videoList);
            if (isFirst) {
                isFirst = false;
            } else {
                // Jumps without animation to the first appended item, then plays and counts it as
                // selected.
                vp_video.setCurrentItem(mCurrentPosition + 1, false);
                playSelect();
            }
        }
    }

}
