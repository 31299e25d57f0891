/*
 * Binds each FavDY subscription to a list_item_fav row. It looks up the matching Fav through
 * JFavDYManager.getFav and uses it for the remaining-time title, the tier styling and the hour
 * range. Name and expiry come straight from the FavDY, so they show even when no Fav is found.
 * When a Fav is found, the bind first applies a default palette and then lets the tier branch
 * override it, so recycled rows do not keep the previous item's look.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;

import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.ji.core.manager.JFavDYManager;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FavDYAdapter extends BaseQuickAdapter<FavDY, BaseViewHolder> {
    public FavDYAdapter(List<FavDY> data) {
        super(R.layout.list_item_fav, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavDY item) {
        Timber.i("convert:" + item);
        // A null result means there is no usage data for this subscription; the early return below
        // handles it.
        Fav fav = JFavDYManager.getFav(item);
        helper.setText(R.id.tv_name, item.getM_SubscribeName());
        helper.setText(R.id.tv_final_time, item.getM_OutTime() + "到期");
        helper.setVisible(R.id.iv_config_tag,true);
        // With no Fav, the row shows zero minutes left and hides the tier tag. The return skips
        // all color, image and hour-range setup for this row.
        if (fav == null) {
            helper.setText(R.id.tv_title, "今日剩余时间：0分钟");
            helper.setVisible(R.id.iv_config_tag,false);
            return;
        }
        // Package type 0 with zero minutes shows the usable-today text instead of a count. Type 1
        // always shows the minute count. Any other type sets no title text.
        switch (fav.m_packageType) {
            case 0:
                if(fav.m_packageMinutes==0){
                    helper.setText(R.id.tv_title, "今日可使用");
                }else{
                    helper.setText(R.id.tv_title, "今日剩余时间：" + fav.m_packageMinutes + "分钟(单次卡)");
                }
                break;
            case 1:
                helper.setText(R.id.tv_title, "今日剩余时间：" + fav.m_packageMinutes + "分钟");
                break;
        }
        helper.setTextColor(R.id.tv_name, Color.WHITE);
        helper.setTextColor(R.id.tv_title, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_start_time, Color.parseColor("#E6E6E6"));
        helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_end_time, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_final_time, Color.parseColor("#E6E6E6"));
        helper.setVisible(R.id.iv_config_tag,true);
        // Config values 2, 6 and 4 pick the background and tag images, and only 4 also replaces
        // the default palette. Any other value gets the green palette with the tag hidden.
        switch (fav.m_packageConfig) {
            //标准
            case 2:
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_tandard);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_tandard);
                break;
            //高级
            case 6:
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_gj);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_gj);
                break;
            //尊享
            case 4:
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_zx);
                helper.setTextColor(R.id.tv_name, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#A28F77"));
                helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#A28F77"));
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_zx);
                break;
            default:
                //普通
                helper.setTextColor(R.id.tv_name, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#2A8672"));
                helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#2A8672"));
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_moren_dy);
                helper.setVisible(R.id.iv_config_tag,false);
                break;
        }
        // Start is formatted with %d and end with %s. So start 8 and end 21 render as 8:00 and
        // 21:59, and the end hour is shown as its last minute.
        helper.setText(R.id.tv_start_time, String.format(Locale.CHINA,"%d:00",fav.m_packageHourStart));
        helper.setText(R.id.tv_end_time, String.format(Locale.CHINA,"%s:59",fav.m_packageHourEnd));
        // These are made visible again on every bind because the all-day branch below hides them.
        helper.setVisible(R.id.v_divide,true);
        helper.setVisible(R.id.tv_end_time,true);
        // Hours 0 to 23 cover the whole day. The start view then shows the unlimited-period text,
        // and the end time and divider are hidden.
        if(fav.m_packageHourStart==0&&fav.m_packageHourEnd==23){
            helper.setText(R.id.tv_start_time,"不限时段");
            helper.setVisible(R.id.tv_end_time,false);
            helper.setVisible(R.id.v_divide,false);
        }
    }
}
