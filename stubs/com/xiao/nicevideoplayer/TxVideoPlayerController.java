// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer.TxVideoPlayerController), which no registry
// serves: the controls laid over a NiceVideoPlayer: a title bar, a play button in the middle, a
// loading spinner while preparing or buffering, and a bottom bar (mBottom) with play/pause, the
// position, a seek bar and the duration. A tap on the video shows or hides the bars; the bottom bar
// is never shown while mBottomVisible is false.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Builds its controls in code and mirrors the player's state: onPlayStateChanged chooses the
 * spinner, the centre play button and the play/pause icon, polls position and duration every 500
 * ms while playing, and zeroes the bar when idle. Button taps call start when idle and restart
 * otherwise, or pause while playing. A drag on the seek bar stops the polling from moving it
 * (mTracking) and seeks on release.
 */
public class TxVideoPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 500;

    /** The bottom bar (a child of a RelativeLayout, aligned to its bottom). */
    public View mBottom;
    /** false keeps the bottom bar hidden. */
    public boolean mBottomVisible = true;

    private final TextView mTitle;
    private final ImageView mCenterPlay;
    private final ProgressBar mLoading;
    private final ImageView mPlayPause;
    private final TextView mPosition;
    private final TextView mDuration;
    private final SeekBar mSeekBar;
    private NiceVideoPlayer mPlayer;
    private boolean mBarsShown = true;
    private boolean mTracking;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * Unlike NiceVideoPlayer's controller, which inflates its layout, this stub builds no cover
     * image, full-screen button, or retry and completion views.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        int pad = NiceUtil.dp2px(context, 8);
        int barColor = Color.argb(0x80, 0, 0, 0);

        RelativeLayout root = new RelativeLayout(context);
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        mTitle.setPadding(pad * 2, pad, pad * 2, pad);
        mTitle.setBackgroundColor(barColor);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(mTitle, titleLp);

        mCenterPlay = new ImageView(context);
        mCenterPlay.setImageResource(android.R.drawable.ic_media_play);
        int centerSize = NiceUtil.dp2px(context, 56);
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(centerSize, centerSize);
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(mCenterPlay, centerLp);

        mLoading = new ProgressBar(context);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(mLoading, loadingLp);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setPadding(pad, 0, pad, 0);
        bottom.setBackgroundColor(barColor);
        mPlayPause = new ImageView(context);
        int buttonSize = NiceUtil.dp2px(context, 40);
        bottom.addView(mPlayPause, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        mPosition = timeText(context);
        bottom.addView(mPosition);
        mSeekBar = new SeekBar(context);
        bottom.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mDuration = timeText(context);
        bottom.addView(mDuration);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottom, bottomLp);
        mBottom = bottom;

        mCenterPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.getState() == NiceVideoPlayer.STATE_IDLE) {
                    mPlayer.start();
                } else {
                    mPlayer.restart();
                }
            }
        });
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying() || mPlayer.isBufferingPlaying()) {
                    mPlayer.pause();
                } else if (mPlayer.getState() == NiceVideoPlayer.STATE_IDLE) {
                    mPlayer.start();
                } else {
                    mPlayer.restart();
                }
            }
        });
        // Bars change only on a tap here; NiceVideoPlayer's controller also hides them after a
        // delay while playing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarsShown = !mBarsShown;
                updateBars();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPosition.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
        onPlayStateChanged(NiceVideoPlayer.STATE_IDLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        mPlayer = player;
    }

    /** Shows the controls that fit the player's new state. */
    void onPlayStateChanged(int state) {
        boolean loading = state == NiceVideoPlayer.STATE_PREPARING
                || state == NiceVideoPlayer.STATE_PREPARED
                || state == NiceVideoPlayer.STATE_BUFFERING_PLAYING
                || state == NiceVideoPlayer.STATE_BUFFERING_PAUSED;
        boolean playing = state == NiceVideoPlayer.STATE_PLAYING
                || state == NiceVideoPlayer.STATE_BUFFERING_PLAYING;
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        mCenterPlay.setVisibility(!loading && !playing ? VISIBLE : GONE);
        mPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        removeCallbacks(mProgressUpdater);
        if (playing) {
            post(mProgressUpdater);
        } else if (state == NiceVideoPlayer.STATE_IDLE) {
            mSeekBar.setProgress(0);
            mPosition.setText(formatTime(0));
            mDuration.setText(formatTime(0));
        } else {
            updateProgress();
        }
        updateBars();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }

    private void updateBars() {
        mTitle.setVisibility(mBarsShown ? VISIBLE : GONE);
        mBottom.setVisibility(mBarsShown && mBottomVisible ? VISIBLE : GONE);
    }

    private void updateProgress() {
        if (mPlayer == null || mTracking) {
            return;
        }
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(position);
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
    }

    private static TextView timeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        int pad = NiceUtil.dp2px(context, 6);
        text.setPadding(pad, 0, pad, 0);
        return text;
    }

    /** mm:ss, or h:mm:ss from one hour on. */
    private static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
