/*
 * Shows a centered dialog listing the introduce entries of a PointHelp, each as a Glide-loaded
 * icon beside its text, with a confirm view that only dismisses. The list is built in onCreate
 * from mData.getIntroduceM() through an inline BaseQuickAdapter on a vertical LinearLayoutManager.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.PointHelp;
import cn.soltenex.android.bean.PointHelpIntroduce;
import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PointHelpDialog extends DialogUtil.CenterDialog {
    PointHelp mData;
    public Context mContext;

    /**
     * data must be non-null by the time onCreate runs, since its getIntroduceM() list backs the
     * adapter.
     */
    public PointHelpDialog(@NonNull Context context, PointHelp data) {
        super(context, R.layout.dialog_bag_msg);
        this.mData = data;
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The second call replaces the first, leaving the list on a hardware layer.
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Fixed size, no item animator and no nested scrolling keep the list static inside the
        // dialog, so items change without animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        BaseQuickAdapter<PointHelpIntroduce, BaseViewHolder> mAdapter = new BaseQuickAdapter<PointHelpIntroduce, BaseViewHolder>(R.layout.list_item_point_help, mData.getIntroduceM()) {
            @Override
            protected void convert(BaseViewHolder holder, PointHelpIntroduce item) {
                String content = item.getContent();
                String ico = item.getIco();
                holder.setText(R.id.tv_content, content);
                // Glide is bound to the application instance rather than the dialog context, so
                // the image load follows the application lifecycle, not this dialog's.
                Glide.with(JiLibApplication.getInstance()).load(ico).into((ImageView) holder.getView(R.id.iv_icon));
            }
        };
        recyclerView.setAdapter(mAdapter);
    }
}
