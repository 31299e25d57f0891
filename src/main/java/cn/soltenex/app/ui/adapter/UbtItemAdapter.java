/*
 * Lists selectable options in one multi-type list: point-rate rows (item types 0 and 1), Fav card
 * rows (type 2), FavDY subscription rows (type 3) and a pick row (type 4) whose tv_pick button
 * triggers CallBack.onPick. mCurrentSelect marks the chosen row. It is set by a row tap, by the
 * constructor's default choice in TYPE_DEFAULT mode, or by the two id lookups. The lookups also
 * publish the choice to the JFavManager and JFavDYManager statics and log it through
 * JConnectManager. mType picks the empty-state prompt. getCurrentSelect clamps an index past the
 * end, so callers get a row whenever the list is non-empty.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.android.ji.core.manager.JFavManager;
import cn.soltenex.app.JConnectHelper;
import cn.soltenex.app.R;
import cn.soltenex.app.entity.UbtItemUIEntity;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import timber.log.Timber;

public class UbtItemAdapter extends BaseMultiItemQuickAdapter<UbtItemUIEntity,
        BaseViewHolder> {

    /**
     * Values for mType, the mode of the whole list, not row item types. The constructor uses them
     * to pick the empty-view prompt and whether to compute a default selection.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FAV = 1;

    public static final int TYPE_FAV_DY = 2;

    /**
     * Public and written from several places. It can end up past the end of the data, which
     * getCurrentSelect covers by returning the last row.
     */
    public int mCurrentSelect;

    public int mType;

    public UbtItemAdapter(List<UbtItemUIEntity> data, int type) {
        super(data);
        mType = type;
        // Types 0 and 1 share the point layout, and types 2 and 3 share the card layout. convert
        // tells each pair apart by item type.
        addItemType(0, R.layout.ubt_point_item);
        addItemType(1, R.layout.ubt_point_item);
        addItemType(2, R.layout.ubt_fav_item);
        addItemType(3, R.layout.ubt_fav_item);
        addItemType(4, R.layout.ubt_fav_pick_item);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is set before syncing, so getCurrentSelect hands JConnectHelper the
                // tapped row. notifyDataSetChanged then rebinds every row, so the old and new
                // check icons swap.
                mCurrentSelect = position;
                JConnectHelper.syncChooseUbt(getCurrentSelect());
                JConnectManager.logCurrentConfig();
                notifyDataSetChanged();
            }
        });
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mCallBack != null) {
                    mCallBack.onPick();
                }
            }
        });

        // The empty view's prompt is a colored lead-in followed by a clickable link, with both
        // strings chosen by mType. A mode outside the three constants leaves both strings empty.
        View inflate = LayoutInflater.from(JiLibApplication.getInstance()).inflate(R.layout.ubt_item_empty, null);
        TextView tv_tip = inflate.findViewById(R.id.tv_tip);
        String active = "";
        String tip = "";
        switch (mType) {
            case TYPE_DEFAULT:
                tip = "极云点不足，";
                active = "去充值>>";
                int temp = -1;
                //当没有套餐卡时，计算默认选择项
                if (JiLibApplication.mJPresenter.mUserCoupon <= 0) {
                    for (int i = 0; i < data.size(); i++) {
                        UbtItemUIEntity entity = data.get(i);
                        if (entity.getItemType() == 2 && isUsableFav(entity.getFav())) {
                            //取第一个可用的套餐卡
                            temp = i;
                            break;
                        }
                    }
                }
                if (temp >= 0) {
                    mCurrentSelect = temp;
                } else {
                    //全部没用过，则选择极云点默认（不然游戏放不了）
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getItemType() == 0) {
                            mCurrentSelect = i;
                            break;
                        }
                    }
                }
                break;
            case TYPE_FAV_DY:
                tip = "暂无订阅服务，";
                active = "去购买>>";
                break;
            case TYPE_FAV:
                tip = "暂无套餐卡，";
                active = "去购买>>";
                break;
        }
        // The link span sends its tap to onEmptyClick with mType read at tap time. create() then
        // applies the built text to tv_tip before the view becomes the empty view.
        SpanUtils with = SpanUtils.with(tv_tip);
        with.append(tip).setForegroundColor(Color.parseColor("#6182AC"))
                .append(active).setClickSpan(Color.parseColor("#3B79F8"), false, new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack != null) {
                    mCallBack.onEmptyClick(mType);
                }
            }
        });
        with.create();
        setEmptyView(inflate);
    }

    /**
     * Expects a non-null fav. Package type 0 always qualifies. Any other type is rejected only
     * when its minutes are 0 or below and its state is not 1. So 0 minutes in state 1 still counts
     * as usable, as does any positive minute count in any state.
     */
    public static boolean isUsableFav(Fav
                                              fav) {
        //单次卡可以使用
        if (fav.m_packageType == 0) {
            return true;
        }
        //如果分钟数已经为零并且也不是预约中的，说明没有用过或者已经用完
        return !(fav.m_packageMinutes <= 0 && fav.m_CurrentState != 1);
    }

    @Override
    protected void convert(BaseViewHolder
                                   helper, UbtItemUIEntity
                                   item) {
        // Selection compares against the layout position, so the check icon follows mCurrentSelect
        // after each full rebind. Type-4 rows skip the icon entirely.
        boolean select = mCurrentSelect == helper.getLayoutPosition();
        if (item.getItemType() != 4) {
            helper.setImageResource(R.id.iv_select,
                    select ? R.mipmap.ubt_item_select : R.mipmap.ubt_item_unselect);
        }
        switch (item.getItemType()) {
            case 3:
                helper.setTextColor(R.id.tv_name, Color.WHITE);
                helper.setTextColor(R.id.tv_time, Color.WHITE);
                helper.setText(R.id.tv_name, item.getFavDY().getM_SubscribeName());
                //显示官方的配置数据
                Fav fav = JiLibApplication.mJFavDYManager.getFav(item.getFavDY());
                Timber.i("fav:" + fav);
                // When the subscription maps to no Fav, a pending text and the default
                // subscription background are shown. Otherwise, today's remaining minutes appear,
                // and that Fav's m_packageConfig picks the background. Config 4 also recolors both
                // texts to #2A8672 over the white set above.
                if (fav != null) {
                    helper.setText(R.id.tv_time, "今日剩余" + fav.m_packageMinutes + "分钟");
                    switch (JiLibApplication.mJFavDYManager.getFav(item.getFavDY())
                            .m_packageConfig) {
                        case 6:
                            helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_gj);
                            break;
                        case 4:
                            helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_zx);
                            helper.setTextColor(R.id.tv_name, Color.parseColor
                                    ("#2A8672"));
                            helper.setTextColor(R.id.tv_time, Color.parseColor
                                    ("#2A8672"));
                            break;
                        case 2:
                            helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_standard);
                            break;
                        default:
                            helper.setImageResource(R.id.iv_bg, R.mipmap
                                    .connect_dy_bg_connect_default);
                            break;
                    }
                } else {
                    helper.setText(R.id.tv_time, "获取中…");
                    helper.setImageResource(R.id.iv_bg, R.mipmap
                            .connect_dy_bg_connect_default);
                }
                break;
            case 4:
                helper.setText(R.id.tv_name, item.getTitle());
                helper.addOnClickListener(R.id.tv_pick);
                break;
            case 2:
                helper.setTextColor(R.id.tv_name, Color.WHITE);
                helper.setTextColor(R.id.tv_time, Color.WHITE);
                helper.setText(R.id.tv_name, item.getFav().m_packageName);
                // For package type 0, 0 minutes shows the usable-today text, and any other count
                // shows remaining minutes with a single-card suffix. For type 1, state 1 with 0
                // minutes shows a settling text; otherwise it shows the plain minute count.
                switch (item.getFav().m_packageType) {
                    case 0:
                        if (item.getFav().m_packageMinutes == 0) {
                            helper.setText(R.id.tv_time, "今日可使用");
                        } else {
                            helper.setText(R.id
                                    .tv_time, "剩余时间：" + item.getFav().m_packageMinutes + "分钟" +
                                    "(单次卡)");
                        }
                        break;
                    case 1:
                        if (item.getFav().m_CurrentState == 1 && item.getFav()
                                .m_packageMinutes == 0) {
                            //说明刚刚预约并且激活，但是分钟数还未更新
                            helper.setText(R.id.tv_time, "结算中…");
                        } else {
                            helper.setText(R.id
                                    .tv_time, "剩余时间：" + item.getFav().m_packageMinutes + "分钟");
                        }
                        break;
                }
                // fav.m_packageConfig; //配置 0：默认（体验）2：标准 4：专享 6：高级
                switch (item.getFav().m_packageConfig) {
                    case 6:
                        helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_gj);
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_zx);
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#F1D7B8"));
                        helper.setTextColor(R.id.tv_time, Color.parseColor
                                ("#A28F77"));
                        break;
                    case 2:
                        helper.setImageResource(R.id.iv_bg, R.mipmap.bg_connect_standard);
                        break;
                    default:
                        helper.setImageResource(R.id.iv_bg, R.mipmap
                                .connect_fav_bg_connect_default);
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#6A77A1"));
                        helper.setTextColor(R.id.tv_time, Color.parseColor
                                ("#6A77A1"));
                        break;
                }
                break;
            // Type 1 shows the active-coin line, then falls through into the type-0 code for the
            // shared tag and rate text. The item-type check there hides the coin line only for
            // type 0, so a recycled type-0 row never shows a stale coin count.
            case 1:
                helper.setVisible(R.id.tv_my_active_point, true);
                helper.setText(R.id.tv_my_active_point,
                        "我的活动币：" + JiLibApplication.mJPresenter.mActiveCoin);
            case 0:
                if (item.getItemType() == 0) {
                    helper.setVisible(R.id.tv_my_active_point, false);
                }
                helper.setText(R.id.tv_tag, item.getTitle());
                SpanUtils span = new SpanUtils();
                // The rate unit depends on the row type: type 0 uses the named-point suffix and
                // type 1 the plain point suffix. Both are bold.
                span.append(item.getPoint() + (item.getItemType() == 0 ?
                        "极云点/小时" : "点/小时"))
                        .setBold();

                // VIP items append a smaller price note after the bold rate inside the same span.
                if (item.isVip()) {
                    span.append("（会员价格）").setFontSize(42);
                }

                helper.setText(R.id.tv_name, span.create());
                break;
        }
    }

    /**
     * 设置当前选择的套餐卡
     */
    public void setCurrentSelectFav(String
                                            id) {
        Timber.d("setCurrentSelectFav : " + getData().size());
        // Scans rows in order and stops at the first whose Fav m_Code equals id. Rows with no Fav
        // are skipped. If nothing matches, the selection, the scroll position and JFavManager.mFav
        // are all left unchanged.
        for (int i = 0; i < getData().size(); i++) {
            UbtItemUIEntity ubt = getData().get(i);
            Fav fav = ubt.getFav();
            Timber.d("setCurrentSelectFav : " + fav);
            if (fav != null && fav.m_Code.equals(id)) {
                mCurrentSelect = i;
                notifyDataSetChanged();
                if (getRecyclerView() != null) {
                    getRecyclerView().scrollToPosition(mCurrentSelect);
                }
                Timber.d("setCurrentSelectFav find ----->");
                // i is in range here, so getCurrentSelect returns the row just matched. Its Fav is
                // stored as the static current package before the configuration is logged.
                JFavManager.mFav = getCurrentSelect().getFav();
                JConnectManager.logCurrentConfig();
                return;
            }
        }
    }

    /**
     * 设置当前选择的订阅服务
     */
    public void setCurrentSelectFavDY(String id) {
        for (int i = 0; i < getData().size(); i++) {
            UbtItemUIEntity ubt = getData().get(i);
            FavDY fav = ubt.getFavDY();
            // The numeric m_ID is compared as text, so an ID of 12 matches "12" but not "012" or "
            // 12".
            if (fav != null && String.valueOf(fav.getM_ID()).equals(id)) {
                mCurrentSelect = i;
                notifyDataSetChanged();
                if (getRecyclerView() != null) {
                    getRecyclerView().scrollToPosition(mCurrentSelect);
                }
                Timber.d("setCurrentSelectFavDY----->");
                JFavDYManager.mFavDY = getCurrentSelect().getFavDY();
                // The subscription choice also replaces JFavManager.mFav with the Fav that the
                // manager maps it to, the same lookup convert uses to draw subscription rows. Both
                // statics are set before logging.
                JFavManager.mFav = JiLibApplication.mJFavDYManager.getFav(JFavDYManager.mFavDY);
                JConnectManager.logCurrentConfig();
                return;
            }
        }
    }

    /**
     * Returns null for an empty list. An index past the end falls back to the last row, so with 3
     * rows and index 5 it returns row 2.
     */
    public UbtItemUIEntity getCurrentSelect() {
        if (mData.size() == 0) {
            return null;
        }
        if (mCurrentSelect >= mData.size()) {
            return mData.get(mData.size() - 1);
        }
        return mData.get(mCurrentSelect);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView
                                                 recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Scrolls to the row chosen in the constructor once the list is attached, so a default
        // selection far down the list starts in view.
        recyclerView.scrollToPosition(mCurrentSelect);
    }

    public CallBack mCallBack;

    public UbtItemAdapter setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public interface CallBack {
        void onEmptyClick(int type);

        void onPick();
    }
}
