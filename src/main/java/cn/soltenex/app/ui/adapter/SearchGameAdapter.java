/*
 * Lists game rooms with BaseQuickAdapter, one list_item_search_img row per IndexConfigImg. Two
 * kinds of tap go to a single CallBack: a tap on the tv_play child goes to onPlay, and a tap
 * anywhere else on the row goes to onClick. Both carry the type given to the constructor. When the
 * data list is empty, the adapter shows the game_search_empty layout instead.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.app.App;
import cn.soltenex.app.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchGameAdapter extends BaseQuickAdapter<IndexConfigImg, BaseViewHolder> {
    public SearchGameAdapter(List<IndexConfigImg> mData, int type) {
        super(R.layout.list_item_search_img, mData);
        mType = type;
        // These listeners are installed before any callback exists, so each checks mCallBack at
        // tap time; a tap before setCallBack is dropped. Both pass the captured constructor
        // argument type, not the mType field, so later writes to mType do not change what they
        // report.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallBack != null) {
                    mCallBack.onPlay(getItem(position), type);
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallBack != null) {
                    mCallBack.onClick(getItem(position), type);
                }
            }
        });
        // The empty view is inflated against the application instance's context with no parent
        // view.
        setEmptyView(View.inflate(App.getInstance(), R.layout.game_search_empty, null));
    }

    CallBack mCallBack;
    int mType;

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onPlay(IndexConfigImg img, int type);

        void onClick(IndexConfigImg img, int type);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexConfigImg item) {
        // Registering tv_play on every bind is what routes taps on it to the child-click listener
        // and onPlay, not to the row listener.
        helper.addOnClickListener(R.id.tv_play);
        helper.setText(R.id.tv_name, item.getRoom_name());
        // A jiaobiao of 0 hides the badge, and any other value shows jiaobiao_text. Both branches
        // set visibility explicitly, so a recycled row never keeps the previous item's badge.
        if (item.getJiaobiao() == 0) {
            helper.setVisible(R.id.tv_jiaobiao, false);
        } else {
            helper.setText(R.id.tv_jiaobiao, item.getJiaobiao_text());
            helper.setVisible(R.id.tv_jiaobiao, true);
        }
        Glide.with(mContext)
                .load(item.getHome_page_img())
                .apply(JiLibApplication.mGildOptions)
                .into((ImageView) helper.getView(R.id.iv_game));
        // A fresh provider is built on each bind. It rounds the row to radius 20 using the view's
        // width and height at the time the outline is queried, and the clipping below trims the
        // row's content to those corners.
        ViewOutlineProvider mOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 20);
            }
        };
        helper.itemView.setOutlineProvider(mOutlineProvider);
        helper.itemView.setClipToOutline(true);
    }
}
