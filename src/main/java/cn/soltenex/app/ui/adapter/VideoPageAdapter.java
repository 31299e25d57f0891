/*
 * Binds each VideoInfo item to a feed card and drives one shared FeedVideoPlayer across all cards.
 * convert fills the title, a fixed account name and the play count, and makes a tap on the video
 * zone toggle pause and resume on the shared player. play(position) finds that card's TextureView
 * and either resumes the player already attached there or starts the item's URL on it.
 * onHolderRecycled stops the player only when it is attached to the card being recycled, so
 * playback on any other card carries on.
 */
package cn.soltenex.app.ui.adapter;

import android.view.TextureView;
import android.view.View;

import cn.soltenex.android.bean.VideoInfo;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.video.FeedVideoCache;
import cn.soltenex.app.ui.video.FeedVideoPlayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import timber.log.Timber;

public class VideoPageAdapter extends BaseQuickAdapter<VideoInfo,BaseViewHolder> {

    public VideoPageAdapter(List<VideoInfo> data) {
        super(R.layout.layout_j_look_item, data);
    }

    /**
     * Passed to every start call; it ignores state changes, so this adapter reads player state
     * only through isPaused and isAttachedTo.
     */
    private final FeedVideoPlayer.Listener mPlayStateListener = new FeedVideoPlayer.Listener() {
        @Override
        public void onFeedVideoStateChanged() {
            //不处理
        }
    };

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        //初始化播放器
        FeedVideoCache.init(helper.itemView.getContext());
        // Both inits run on every bind, using the item view's context.
        FeedVideoPlayer.init(helper.itemView.getContext());
        helper.setText(R.id.tv_info,item.getTitle());
        helper.setText(R.id.tv_name, "@示例账号");
        // tv_count is only written when standby is present; otherwise the view keeps whatever text
        // it already holds.
        if (item.getStandby()!=null){
            helper.setText(R.id.tv_count, item.getStandby() + "\n播放量");
        }
        helper.getView(R.id.fl_video_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts on the shared player, whichever card it is currently attached to.
                FeedVideoPlayer player = FeedVideoPlayer.instance();
                if (player.isPaused()) {
                    Timber.i("LookVideo: tap resume");
                    player.resume();
                } else {
                    Timber.i("LookVideo: tap pause");
                    player.pause();
                }
            }
        });
    }

    /**
     * Start playing the video at {@code position} on its card TextureView.
     *
     * @param position list position
     * @return true if the video is playing
     */
    public boolean play(int position) {
        // Returns false for an out-of-range position, an empty list, or an item with no URL,
        // without touching the player.
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        String videoUrl = mData.get(position).getVideo_url();
        if (videoUrl == null || videoUrl.isEmpty()) {
            return false;
        }

        // getViewByPosition returns null when no bound holder exists for the position, for example
        // when the card is off screen, and play then returns false.
        View view = getViewByPosition(position, R.id.fl_video_zone);
        TextureView videoView = (TextureView) getViewByPosition(position, R.id.tv_feed_video);
        if (view == null || videoView == null) {
            Timber.w("LookVideo: play target view missing pos=%d", position);
            return false;
        }
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        // If the player already renders into this card's TextureView, the video is not reloaded;
        // it is only resumed when paused, so repeated calls for the same position are cheap.
        if (player.isAttachedTo(videoView)) {
            if (player.isPaused()) {
                player.resume();
            }
            return true;
        }

        Timber.i("LookVideo: play pos=%d url=%s", position, FeedVideoCache.shortUrl(videoUrl));
        player.start(videoUrl, videoView, mPlayStateListener);
        player.setResizeMode(2);
        player.setMuted(false);
        return true;
    }

    /**
     * Stops playback only if the recycled card's TextureView is the player's current target.
     */
    public void onHolderRecycled(BaseViewHolder holder) {
        TextureView videoView = holder.getView(R.id.tv_feed_video);
        FeedVideoPlayer player = FeedVideoPlayer.instance();
        if (player.isAttachedTo(videoView)) {
            player.stop("look-recycled");
        }
    }
}
