/*
 * Shows the FAQ categories as a tappable list. initRecycler builds the adapter over mFaqs and
 * calls getFaqTypes, and getFaqTypeSuccess then fills mFaqs. Tapping a category opens JFaqActivity
 * with that FaqType under the extra "type". The right head button opens JHelpActivity.
 */
package cn.soltenex.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.FaqType;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseHelpActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题列表
 *
 */

public class JFaqListActivity extends JBaseHelpActivity {

    RecyclerView recyclerView;

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_faq_list;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    BaseHeadView baseHeadView;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset()
                .statusBarDarkFont(true)
                .titleBar(baseHeadView)
                .init();
        // Runs after the head bar is set up, and also starts the category request.
        initRecycler();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("帮助与反馈",0xFF000000);

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JFaqListActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(leftButton);

        //设置右侧按钮
        View rightButton = View.inflate(this, R.layout.layout_base_ui_right_image, null);
        ImageView iv_image = rightButton.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.ic_kefu);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(JHelpActivity.class);
            }
        });
        baseHeadView.setLayoutRightView(rightButton);
        baseHeadView.setHideDividingLine();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The second setLayerType call replaces the first, so the list ends up on a hardware
        // layer.
        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts on mFaqs and is later handed the same list through setNewData, so the
        // rows and the click handler's lookups use one list.
        mAdapter = new BaseQuickAdapter<FaqType,BaseViewHolder>(R.layout.list_item_j_faq_type,mFaqs) {
            @Override
            protected void convert(BaseViewHolder helper, FaqType item) {
                helper.setText(R.id.tv_name,item.getName());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry is ignored, so tapping it opens nothing.
                if(mFaqs.get(position)==null){
                    return;
                }
                Bundle bundle = new Bundle();
                // The cast requires FaqType to be Serializable; JFaqActivity reads the value back
                // under the same key.
                bundle.putSerializable("type", (Serializable) mFaqs.get(position));
                ActivityUtils.startActivity(bundle, JFaqActivity.class);
            }
        });
        recyclerView.setAdapter(mAdapter);

       // The category request starts here, after mAdapter is assigned, so the callback always has
       // an adapter to update.
       getFaqTypes();

    }


    @Override
    protected void initData() {
    }

    /**
     * Backing list for the adapter and the click handler, filled only by getFaqTypeSuccess.
     */
    private List<FaqType> mFaqs = new ArrayList<>();

    BaseQuickAdapter<FaqType,BaseViewHolder> mAdapter;

    @Override
    public void getFaqTypeSuccess(List<FaqType> response) {
        // A null or empty reply keeps the current categories instead of clearing them.
        if(response!=null&& response.size()>0){
            mFaqs.clear();
            mFaqs.addAll( response);
            mAdapter.setNewData(mFaqs);
        }
    }
}
