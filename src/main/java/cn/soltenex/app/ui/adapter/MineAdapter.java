/*
 * Shows sections as titled headers, each holding a nested four-column grid of buttons, and reports
 * taps through one CallBack. Taps on a section's secondary title come through the child-click
 * listener set in the constructor. Button taps come through this adapter, which acts as the
 * item-click listener of each nested adapter. A new nested adapter is built on every bind.
 */
package cn.soltenex.app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.app.R;
import cn.soltenex.app.entity.BtnEntity;
import cn.soltenex.app.entity.MineItemUIEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineItemUIEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * While null, both title and button taps are ignored.
     */
    CallBack mCallBack;

    public MineAdapter(List<MineItemUIEntity> data) {
        super(R.layout.layout_mine_item_header, data);
        // Fires only for child views registered with addOnClickListener, here tv_second_name, so
        // the position indexes the section list.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallBack != null) {
                    mCallBack.onTitleClick(mData.get(position));
                }
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder helper, MineItemUIEntity item) {
        helper.setText(R.id.tv_name, item.getTitle());
        // Only sections with a secondary title register it as clickable.
        if (item.getSecTitle() != null) {
            helper.setText(R.id.tv_second_name, item.getSecTitle());
            helper.addOnClickListener(R.id.tv_second_name);
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The later call wins, so the grid ends up hardware layered.
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // Nested scrolling is off so the outer list handles scrolling for the grid.
        recyclerView.setNestedScrollingEnabled(false);
        BaseQuickAdapter btnAdapter = new BaseQuickAdapter<BtnEntity, BaseViewHolder>(R.layout.layout_mine_item, item.getBtnEntities()) {
            @Override
            protected void convert(BaseViewHolder helper, BtnEntity item) {
                helper.setText(R.id.tv_name, item.getName());
                helper.setImageResource(R.id.iv_icon, item.getImage());
            }
        };
        // This adapter is shared as the listener, and onItemClick receives the nested adapter, so
        // the position indexes that section's buttons.
        btnAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(btnAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mCallBack != null) {
            // The cast works because every nested adapter is built over BtnEntity data.
            mCallBack.onItemClick((BtnEntity) adapter.getData().get(position));
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onItemClick(BtnEntity btnEntity);

        void onTitleClick(MineItemUIEntity itemEntity);
    }

}
