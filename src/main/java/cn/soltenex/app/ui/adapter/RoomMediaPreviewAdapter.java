/*
 * Renders room media thumbnails, with exactly one position marked as selected. The selected index
 * lives in mSelected, and setSelectedPosition moves it by redrawing only the old and new rows.
 * Each bind chooses an image source. A video with no cover picture gets its first frame fetched
 * from the video URL. Any other item is loaded through Glide, using the cover for videos or the
 * URL for images. Taps report the holder's current adapter position to the OnPreviewClick
 * callback, not the index it was bound at.
 */
package cn.soltenex.app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.RoomMedia;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.video.FeedVideoCache;
import cn.soltenex.app.ui.video.VideoFirstFrameFetcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间预览媒体资源预览适配器
 */

public class RoomMediaPreviewAdapter extends RecyclerView.Adapter<RoomMediaPreviewAdapter.Holder> {

    /**
     * Backing list, held by reference. A null argument becomes an empty list, so getItemCount
     * returns 0 instead of throwing.
     */
    private final List<RoomMedia> mDatas;
    private final OnPreviewClick mClick;
    /**
     * Index of the highlighted row. It starts at 0 even when the list is empty, and it changes
     * only through setSelectedPosition's range check.
     */
    private int mSelected = 0;


    public RoomMediaPreviewAdapter(List<RoomMedia> datas, OnPreviewClick click) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        mClick = click;
    }

    public void setSelectedPosition(int position) {
        // Calls with the current index or anything outside 0..size-1 do nothing; with 3 items, a
        // call with 3 or -1 is ignored. The old index is saved first, so both the row losing the
        // highlight and the row gaining it are rebound.
        if (position != mSelected && position >= 0 && position < mDatas.size()) {
            final int old = mSelected;
            mSelected = position;
            notifyItemChanged(old);
            notifyItemChanged(mSelected);
        }
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_media_preview, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RoomMedia media = mDatas.get(position);
        // Runs on every bind, before any first-frame fetch below.
        FeedVideoCache.init(holder.itemView.getContext());
        holder.itemView.setSelected(position == mSelected);
        holder.triangle.setVisibility(position == mSelected ? View.VISIBLE : View.GONE);
        holder.play.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
        // A video whose pic is null or empty has no cover, so its thumbnail comes from the first
        // frame of its URL. A video with a pic loads the pic, and a non-video loads its URL as the
        // image.
        if (media.isVideo() && TextUtils.isEmpty(media.getPic())) {
            VideoFirstFrameFetcher.load(media.getUrl(), holder.thumb, true);
        } else {
            Glide.with(holder.itemView)
                    .load(media.isVideo() ? media.getPic() : media.getUrl())
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .into(holder.thumb);
        }
        // The position is read at click time, so a row that shifted after binding still reports
        // its current index. Clicks at NO_POSITION, from a row being removed, are dropped, as are
        // clicks when no callback was given.
        holder.itemView.setOnClickListener((v) -> {
            final int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mClick != null) {
                mClick.onPreviewClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView thumb;
        final ImageView play;
        final ImageView triangle;


        Holder(@NonNull View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.iv_media_preview);
            this.play = itemView.findViewById(R.id.iv_media_preview_play);
            this.triangle = itemView.findViewById(R.id.iv_media_preview_triangle);
            // Clipping to the outline lets whatever shape the layout gives this view also trim the
            // loaded image.
            this.thumb.setClipToOutline(true);
        }
    }


    public interface OnPreviewClick {
        void onPreviewClick(int position);
    }
}
