/*
 * Lists save-state records from the local database in a RecyclerView. initViews builds the header
 * and a BaseQuickAdapter bound to the mData list, with a placeholder view for no records. initData
 * then loads the records from JDBHelper into that same list and refreshes the adapter.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.db.JDBHelper;
import cn.soltenex.android.db.entity.SaveState;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseCloudDiskActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class JSaveStateListActivity extends JBaseCloudDiskActivity {

    /**
     * Shared with the adapter as its backing list, so updates must change this list in place
     * rather than replace it.
     */
    List<SaveState> mData = new ArrayList<>();
    BaseQuickAdapter<SaveState, BaseViewHolder> mAdapter;

    RecyclerView recyclerView;

    BaseHeadView baseHeadView;

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_save_state_list;
    }

    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected String getTitleTxt() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows the game name, the state text without the name, and the save time.
        mAdapter = new BaseQuickAdapter<SaveState, BaseViewHolder>(R.layout.list_item_j_save_sate, mData) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, SaveState saveState) {
                baseViewHolder.setText(R.id.tv_name, saveState.getGameName());
                baseViewHolder.setText(R.id.tv_state, saveState.getFileStateStrWithNoName());
                baseViewHolder.setText(R.id.tv_time, saveState.getSaveTime());

            }
        };
        View emptyView = View.inflate(this, R.layout.list_empty, null);
        ImageView imageView = emptyView.findViewById(R.id.iv_icon);
        imageView.setImageResource(R.mipmap.img_wujifen);
        TextView tv_tip = emptyView.findViewById(R.id.tv_tip);
        tv_tip.setText("您还没有存档记录哦~");
        tv_tip.setTextColor(Color.parseColor("#6182AC"));
        // Shown while mData is empty, which is also what remains when the database returns
        // nothing.
        mAdapter.setEmptyView(emptyView);

        recyclerView.setAdapter(mAdapter);

    }


    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);
        baseHeadView.setTitleVal("存档记录", Color.BLACK);
        View view = View.inflate(this, R.layout.layout_base_ui_back_msg_black, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JSaveStateListActivity.this);
            }
        });
        baseHeadView.setLayoutLeftView(view);

        //添加自定义右布局view
        View viewRight = View.inflate(this, R.layout.layout_base_ui_right_image, null);


        ImageView imageView = viewRight.findViewById(R.id.iv_image);
        imageView.setImageResource(R.mipmap.ic_kefu);

        // The right icon opens the help screen.
        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(JHelpActivity.class);
            }
        });
        baseHeadView.setLayoutRightView(viewRight);
        baseHeadView.setHideDividingLine();
    }

    @Override
    protected void initData() {


        // Read synchronously on the calling thread; initData relies on initViews having created
        // mAdapter first.
        List<SaveState> saveStateList = JDBHelper.instance().getSaveStateList();
        // A null or empty result leaves the list untouched, so the empty view stays visible.
        if (saveStateList != null && saveStateList.size() > 0) {
            // Clearing before adding keeps records from doubling if initData runs again.
            mData.clear();
            mData.addAll(saveStateList);
            mAdapter.notifyDataSetChanged();
        }


    }
}
