/*
 * Binds each purchased package to a card. The card shows a title built from the package type and
 * remaining minutes, a colour scheme and badge chosen from the package config, the usable hour
 * window and the expiry date. Shared colours and visibilities are reset first, and the config
 * switch then overrides some of them, because a recycled row would otherwise keep the previous
 * package's styling.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;

import cn.soltenex.android.bean.Fav;
import cn.soltenex.app.R;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 已购套餐列表适配器
 */
public class FavAdapter extends BaseQuickAdapter<Fav, BaseViewHolder> {

    public FavAdapter(List<Fav> data) {
        super(R.layout.list_item_fav, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Fav item) {
        Timber.d("convert:" + item);
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if(item == null) return;
        // Type 0 with 0 minutes reads as usable today, and type 0 with minutes left shows the
        // remainder marked as a single-use card. Type 1 shows the remainder alone, and any other
        // type leaves tv_title as it was.
        switch (item.m_packageType) {
            case 0:
                if (item.m_packageMinutes == 0) {
                    helper.setText(R.id.tv_title,  "今日可使用");
                } else {
                    helper.setText(R.id.tv_title,  "剩余时间：" + item.m_packageMinutes + "分钟(单次卡)");
                }
                break;
            case 1:
                helper.setText(R.id.tv_title,  "剩余时间：" + item.m_packageMinutes + "分钟");
                break;
            default:
                break;
        }
        //通用设置
        helper.setTextColor(R.id.tv_name, Color.parseColor("#ffffff"));
        helper.setTextColor(R.id.tv_title, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_start_time, Color.parseColor("#E6E6E6"));
        helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_end_time, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_final_time, Color.parseColor("#E6E6E6"));
        // Made visible by default because the default branch hides it and a recycled row may
        // arrive with it hidden.
        helper.setVisible(R.id.iv_config_tag, true);
        // Values 2 and 4 are single configs and 6 is both of them together (2 | 4). Any other
        // value, including 0, gets muted #6A77A1 text and the plain background with no badge.
        switch ((int) item.m_packageConfig) {//每个位表示含有不同的机器类型
            case 2://标准
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_tandard);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_tandard);
                break;
            case 4://专享
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_zx);
                helper.setTextColor(R.id.tv_name, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#A28F77"));
                helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#A28F77"));
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_zx);
                break;
            case 6://标准和专享
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_gj);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_gj);
                break;
            default:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#6A77A1"));
                helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#6A77A1"));
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_moren_tc);
                helper.setVisible(R.id.iv_config_tag, false);
                break;
        }
        helper.setText(R.id.tv_name, item.m_packageName);
        // The start hour is printed with :00 and the end hour with :59, so hours 8 and 22 read
        // 8:00 and 22:59.
        helper.setText(R.id.tv_start_time, String.format(Locale.CHINA, "%s:00", item.m_packageHourStart));
        helper.setText(R.id.tv_end_time, String.format(Locale.CHINA, "%d:59", item.m_packageHourEnd));
        // Visibility is restored before the check below, since a recycled row may have hidden
        // these views for an all-day package.
        helper.setVisible(R.id.v_divide, true);
        helper.setVisible(R.id.tv_end_time, true);
        // timeOutStamp is treated as epoch milliseconds and formatted as year/month/day, followed
        // by the expiry suffix.
        helper.setText(R.id.tv_final_time, TimeUtils.millis2String(item.timeOutStamp, "yyyy/MM/dd") + "到期");
        // Hours 0 to 23 cover the whole day, so the window becomes a no-time-limit label and the
        // end time and divider are hidden; this runs last so that it overrides the text set above.
        if (item.m_packageHourStart == 0 && item.m_packageHourEnd == 23) {
            helper.setText(R.id.tv_start_time, "不限时段");
            helper.setVisible(R.id.tv_end_time, false);
            helper.setVisible(R.id.v_divide, false);
        }
    }
}
