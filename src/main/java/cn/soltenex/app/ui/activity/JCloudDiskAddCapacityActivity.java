/*
 * Shows the cloud disk expansion screen: a header with a title and back button, a tip giving the
 * current cloud disk size and machine rooms, and a list of ways to gain capacity. initViews builds
 * the header, status bar, tip and list adapter, and initData calls cloudSw(). Its result arrives
 * in onCloudSwSuccess, which fills each bean's button text, icon, target function id and capacity
 * by type id. It keeps only the switched-on beans, sorts them by getType and hands them to the
 * adapter created in initRecycler, so that adapter must exist before the result arrives. Tapping a
 * row's action button opens the bean's function through App.mJCloudLocalFun.
 */
package cn.soltenex.app.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.CloudSwBean;
import cn.soltenex.android.bean.WebFunBtn;
import cn.soltenex.android.util.CloudUtils;
import cn.soltenex.app.App;
import cn.soltenex.app.JCloudLocalFun;
import cn.soltenex.app.R;
import cn.soltenex.app.ui.activity.base.JBaseCloudDiskActivity;
import cn.soltenex.app.ui.view.BaseHeadView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 云盘扩容选择界面
 */
public class JCloudDiskAddCapacityActivity extends JBaseCloudDiskActivity {

    /**
     * Type ids matched against getTypeId in onCloudSwSuccess to pick each row's text, icon,
     * function id and capacity.
     */
    private static final int KEY_RECHARGE = 1;
    private static final int KEY_MEMBER = 2;
    private static final int KEY_FOLLOW = 3;
    private static final int KEY_SHARE_1 = 4;
    private static final int KEY_SHARE_2 = 5;
    private static final int KEY_SHARE_3 = 6;


    RecyclerView recyclerView;
    private BaseQuickAdapter<CloudSwBean, BaseViewHolder> adapter;


    BaseHeadView baseHeadView;

    @Override
    protected void initViews() {
        super.initViews();
        initBaseHead();
        // Runs after initBaseHead because titleBar needs baseHeadView already found; dark status
        // bar text suits the black title on this header.
        ImmersionBar.with(this).reset().statusBarDarkFont(true).titleBar(baseHeadView).init();

        initView();


        initRecycler();
    }

    private void initRecycler() {

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new BaseQuickAdapter<CloudSwBean, BaseViewHolder>(R.layout.list_item_cloud_disk_add_capacity) {
            @Override
            protected void convert(BaseViewHolder helper, CloudSwBean item) {
                helper.setImageResource(R.id.iv_cloud_size, item.getImgResId());

                // The second append's styles apply only to the capacity part, so for a recharge
                // row the title reads "单次充值一次100元可获得 100G" with just "100G" in orange, bold, 18sp.
                SpanUtils.with(helper.getView(R.id.tv_title))
                        .append(item.getWebFunBtn().getButContent() + " ")
                        .append(item.getCapacity() + "G")
                        .setForegroundColor(Color.parseColor("#FF7700"))
                        .setBold()
                        .setFontSize(18, true)
                        .create();
                helper.setText(R.id.tv_action, item.getWebFunBtn().getButText());
                // setGone here takes a visible flag, so a row shows the action button while partIn
                // is not 1 and the got-it label when partIn is 1: exactly one of the two is
                // visible.
                helper.setGone(R.id.tv_action, item.getPartIn() != 1);
                helper.setGone(R.id.tv_got_it, item.getPartIn() == 1);
                // Registers tv_action so its taps reach onItemChildClick below; the got-it label
                // is not registered and does nothing.
                helper.addOnClickListener(R.id.tv_action);
            }
        };

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_action:
                        CloudSwBean item = (CloudSwBean) adapter.getItem(position);
                        // onCloudSwSuccess sets choice to 1 on every bean, so rows built there
                        // always jump; fid is 1 for the recharge and member rows and 99 for the
                        // share rows, and the bundle is built from the button's url.
                        if (item.getWebFunBtn().getChoice() == 1) {
                            App.mJCloudLocalFun.go2Fun(JCloudDiskAddCapacityActivity.this, item.getWebFunBtn().getFid(), JCloudLocalFun.getUrlBundle(item.getWebFunBtn().getUrl()));
                        }
                        break;
                }

            }
        });
        recyclerView.setAdapter(adapter);



    }

    private void initBaseHead() {
        baseHeadView = findViewById(R.id.base_head_view);

        baseHeadView.setTitleVal("云盘扩容", Color.BLACK);

        // Inflated with no parent and set as the header's left view; a tap finishes this activity.
        View backBtn = View.inflate(this,R.layout.layout_base_ui_back_msg_black,null);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(JCloudDiskAddCapacityActivity.this);
            }
        });

        baseHeadView.setLayoutLeftView(backBtn);
        baseHeadView.setHideDividingLine();
    }

    private void initView() {

        TextView tip = findViewById(R.id.tv_tip);

        String str = "";

        str += "云盘空间：";
        // If mCloudDiskBean is null the size shows as "0", giving "云盘空间：0G " followed by a
        // newline.
        str += (JiLibApplication.mJPresenter.mCloudDiskBean != null ? CloudUtils.byte2GB(JiLibApplication.mJPresenter.mCloudDiskBean.getCloudDiskSize()) : "0") + "G ";
        str += "\n";


        // Only level 1 shows the master and backup machine rooms, with "无" for an empty name; any
        // other level shows "尚未创建云盘" instead.
        if (JiLibApplication.mJPresenter.mLevel == 1) {
            str += "云盘机房：";

            String zName = JiLibApplication.mJPresenter.mMasterCdsMName;
            if (TextUtils.isEmpty(zName)) {
                zName = "无";
            }
            String bName = JiLibApplication.mJPresenter.mBackupsCdsMName;
            if (TextUtils.isEmpty(bName)) {
                bName = "无";
            }
            str += "主：" + zName + " 备：" + bName;
        } else {
            str += "尚未创建云盘";
        }


        tip.setText(str);
    }

    /**
     * Both top and bottom ids are 0; the header used here comes from base_head_view in the main
     * layout.
     */
    @Override
    protected int getTopViewId() {
        return 0;
    }

    @Override
    protected int getBottomViewId() {
        return 0;
    }

    @Override
    protected int getMainViewId() {
        return R.layout.activity_j_cloud_disk_add_capacity;
    }

    @Override
    protected String getTitleTxt() {
        // No title from this hook; the title is set directly on baseHeadView in initBaseHead.
        return null;
    }

    @Override
    protected void initData() {
        cloudSw();
    }

    @Override
    public void onCloudSwSuccess(List<CloudSwBean> cloudSwBeans) {
        List<CloudSwBean> cloudSwBeanList = new ArrayList<>();

        for (CloudSwBean bean : cloudSwBeans) {

            // Every incoming bean gets a fresh button, replacing any it had, before the
            // type-specific values are written.
            bean.setWebFunBtn(new WebFunBtn());

            bean.getWebFunBtn().setChoice(1);


            // 按类型填充按钮文字、图标、跳转功能和容量
            switch (bean.getTypeId()) {
                case KEY_RECHARGE:

                    bean.getWebFunBtn().setButContent("单次充值一次100元可获得");
                    bean.getWebFunBtn().setButText("去充值");
                    bean.setImgResId(R.mipmap.icon_yp2);
                    bean.getWebFunBtn().setFid(1);

                    bean.setCapacity(100);

                    break;
                case KEY_MEMBER:

                    bean.getWebFunBtn().setButContent("充值会员获得");
                    bean.getWebFunBtn().setButText("去充值");
                    bean.setImgResId(R.mipmap.icon_yp1);
                    bean.getWebFunBtn().setFid(1);


                    bean.setCapacity(30);

                    break;
                // Type 3, like any id outside 1 to 6, gets only the fresh button with choice 1: no
                // text, icon, function id or capacity is assigned.
                case KEY_FOLLOW:

                    break;
                case KEY_SHARE_1:

                    bean.getWebFunBtn().setButContent("1天将APP分享好友");
                    bean.getWebFunBtn().setButText("去分享");
                    bean.setImgResId(R.mipmap.icon_yp4);
                    bean.getWebFunBtn().setFid(99);

                    bean.setCapacity(5);


                    break;
                case KEY_SHARE_2:

                    bean.getWebFunBtn().setButContent("2天将APP分享好友");
                    bean.getWebFunBtn().setButText("去分享");
                    bean.setImgResId(R.mipmap.icon_yp5);
                    bean.getWebFunBtn().setFid(99);

                    bean.setCapacity(5);


                    break;
                case KEY_SHARE_3:

                    bean.getWebFunBtn().setButContent("3天将APP分享好友");
                    bean.getWebFunBtn().setButText("去分享");
                    bean.setImgResId(R.mipmap.icon_yp6);
                    bean.getWebFunBtn().setFid(99);

                    bean.setCapacity(20);


                    break;
            }

            // Filtering happens after filling, so beans that are dropped are still changed in
            // place.
            if (bean.getSw() == 1) {// 只保留开关打开的项
                cloudSwBeanList.add(bean);
            }
        }


        // Ascending by getType, not by the getTypeId used above; Collections.sort is stable, so
        // beans with equal types keep their input order, e.g. types 3, 1, 2 become 1, 2, 3.
        Collections.sort(cloudSwBeanList, new Comparator<CloudSwBean>() {
            @Override
            public int compare(CloudSwBean o1, CloudSwBean o2) {
                return o1.getType() - o2.getType();
            }
        });

        // Replaces the whole list; if no bean is switched on, the list shows no rows.
        adapter.setNewData(cloudSwBeanList);
    }
}
