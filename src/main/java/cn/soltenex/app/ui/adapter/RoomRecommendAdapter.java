/*
 * Binds a list of recommended rooms. Each IndexConfigImg fills one row with its home-page image,
 * room name and slogan, and the tapped item itself is handed to OnRecommendClick. The list is held
 * by reference, with null replaced by an empty list. Row clicks look the item up again by the
 * holder's adapter position at tap time.
 */
package cn.soltenex.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.app.R;
import cn.soltenex.app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐房间列表适配器
 */

public class RoomRecommendAdapter extends RecyclerView.Adapter<RoomRecommendAdapter.Holder> {

    private final List<IndexConfigImg> mDatas;
    private final OnRecommendClick mClick;


    public RoomRecommendAdapter(List<IndexConfigImg> datas, OnRecommendClick click) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        mClick = click;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_recommend, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IndexConfigImg img = mDatas.get(position);
        // The picture goes through the ImageLoader helper with the home-page image field, while
        // the two text fields are set straight from the bean.
        ImageLoader.loadImage(holder.pic, img.getHome_page_img());
        holder.name.setText(img.getRoom_name());
        holder.slogan.setText(img.getRoom_slogan());
        // The position is read when the row is tapped, not captured at bind time. -1 is
        // RecyclerView's no-position value, for a row no longer in the adapter, and such taps are
        // ignored. The object passed on is whatever mDatas holds at that index at that moment.
        holder.itemView.setOnClickListener((v) -> {
            int pos = holder.getAdapterPosition();
            if (pos != -1 && mClick != null) {
                mClick.onRecommendClick(mDatas.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        final ImageView pic;
        final TextView name;
        final TextView slogan;


        Holder(@NonNull View itemView) {
            super(itemView);
            this.pic = itemView.findViewById(R.id.iv_recommend_pic);
            this.name = itemView.findViewById(R.id.tv_recommend_name);
            this.slogan = itemView.findViewById(R.id.tv_recommend_slogan);
        }
    }


    public interface OnRecommendClick {
        void onRecommendClick(IndexConfigImg room);
    }
}
