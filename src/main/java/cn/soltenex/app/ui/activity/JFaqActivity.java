/*
 * Lists the questions and answers of one FAQ category as expandable rows. The category comes from
 * the intent extra "type", read in beForeSetContentView. initBaseHead titles the page with its
 * name, and initRecycler builds the adapter and requests that category's FAQs through getFaq.
 * getFaqSuccess fills mFaqs and a parallel askShowState list of expanded flags, and tapping a row
 * flips its flag and redraws. The right head button opens JHelpActivity.
 */
package cn.soltenex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.bean.Faq;
import cn.soltenex.android.bean.FaqType;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseHelpActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题页面
 *
 */

public class JFaqActivity extends JBaseHelpActivity {

    RecyclerView rv_faq;
    /**
     * Holds one flag per row, index-aligned with mFaqs. convert reads it by layout position, so
     * both lists must be rebuilt together.
     */
    ArrayList<Boolean> askShowState = new ArrayList<>();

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
        return R.layout.activity_j_faq;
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
        // Relies on mType already being read, since it starts the FAQ request with that category's
        // id.
        initRecycler();
    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        // A missing category gives an empty title instead of failing.
        baseHeadView.setTitleVal(mType==null?"":mType.getName(),0xFF000000);

        View leftButton = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(JFaqActivity.this);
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
        rv_faq = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rv_faq.setLayoutManager(layoutManager);
        // The second setLayerType call replaces the first, so the list ends up on a hardware
        // layer.
        rv_faq.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rv_faq.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        rv_faq.setHasFixedSize(true);
        rv_faq.setItemAnimator(null);
        rv_faq.setNestedScrollingEnabled(false);

        mAdapter = new BaseQuickAdapter<Faq,BaseViewHolder>(R.layout.list_item_j_faq,mFaqs) {
            @Override
            protected void convert(BaseViewHolder helper, Faq item) {

                // Row numbers are one-based: the row at position 0 shows 1.
                helper.setText(R.id.tv_index,""+(helper.getLayoutPosition()+1));
                helper.setText(R.id.tv_ask,item.getAsk());
                helper.setText(R.id.tv_answer,item.getAnswer());

                // A true flag shows the answer and the icon_jiantou_s arrow; false hides the
                // answer and shows icon_jiantou_x.
                if(askShowState.get(helper.getLayoutPosition())){
                    helper.getView(R.id.tv_answer).setVisibility(View.VISIBLE);
                    ((ImageView)helper.getView(R.id.iv_state)).setImageResource(R.mipmap.icon_jiantou_s);
                }else{
                    helper.getView(R.id.tv_answer).setVisibility(View.GONE);
                    ((ImageView)helper.getView(R.id.iv_state)).setImageResource(R.mipmap.icon_jiantou_x);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles only the tapped row's flag. The full redraw then re-runs convert so that
                // row picks up its new state, and a second tap restores the first.
                askShowState.set(position,!askShowState.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });


        rv_faq.setAdapter(mAdapter);
        // With no category passed, no request is made and the list stays empty.
        if(mType!=null){
            getFaq(mType.getId());
        }

    }

    @Override
    protected void initData() {
    }



    private FaqType mType;

    @Override
    protected void beForeSetContentView() {
        super.beForeSetContentView();
        // Cast from the intent extra "type"; JFaqListActivity puts a FaqType there as a
        // Serializable.
        mType = (FaqType) getIntentData("type");
    }

    private List<Faq> mFaqs = new ArrayList<>();

    BaseQuickAdapter<Faq,BaseViewHolder> mAdapter;

    @Override
    public void getFaqSuccess(List<Faq> response) {
        // A null response leaves the list empty instead of keeping the old rows.
        mFaqs.clear();
        if(response!=null){
            mFaqs.addAll(response);
        }

        // Every row restarts collapsed. askShowState gets one false per FAQ so its size matches
        // mFaqs before the adapter redraws.
        askShowState.clear();
        for (Faq faq : mFaqs) {
            askShowState.add(false);
        }

        mAdapter.setNewData(mFaqs);
    }

}
