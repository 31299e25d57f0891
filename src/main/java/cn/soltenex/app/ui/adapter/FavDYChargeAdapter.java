/*
 * Binds each FavDYCharge purchase option to a list_item_fav_dy_charge row. The row shows the name,
 * the current price, an optional struck-through original price, tier-dependent colors and
 * buy-button background, the validity in days and the daily time window. The original price is not
 * read from the item; it is recomputed from the current price and the discount digits. Each bind
 * first sets a white and light-grey palette, then the tier switch overrides it, so recycled rows
 * do not keep another tier's look.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FavDYChargeAdapter extends BaseQuickAdapter<FavDYCharge, BaseViewHolder> {
    public FavDYChargeAdapter(List<FavDYCharge> data) {
        super(R.layout.list_item_fav_dy_charge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FavDYCharge item) {
        helper.setText(R.id.tv_name, item.getSubscribe_name());
        helper.setText(R.id.tv_price_after, "¥" + item.getSubscribe_price());
        // A show_discount of -1 means no discount, so the original-price view is hidden.
        boolean showBeforePrice = item.getShow_discount() != -1;
        helper.setVisible(R.id.tv_price_before, showBeforePrice);
        if (showBeforePrice) {
            try {
                float price = Float.parseFloat(item.getSubscribe_price());
                // The discount digits become a fraction by prefixing "0.", so 5 becomes 0.5. With
                // price 30, the original is 30 / 0.5 = 60, rounded up to a whole number and shown
                // as ¥60.
                float discount = Float.parseFloat("0." + item.getShow_discount());
                String beforePrice = String.valueOf((int) Math.ceil(price / discount));
                SpannableString beforePriceStr = new SpannableString("¥" + beforePrice);
                // The strikethrough covers the whole text, currency sign included.
                beforePriceStr.setSpan(new StrikethroughSpan(), 0, beforePriceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_price_before, beforePriceStr);
            } catch (Exception e) {
                helper.setVisible(R.id.tv_price_before, false);
            }
        }
        helper.setTextColor(R.id.tv_buy, Color.WHITE);
        helper.setTextColor(R.id.tv_price_after, Color.WHITE);
        helper.setTextColor(R.id.tv_price_before, Color.WHITE);
        helper.setTextColor(R.id.tv_name, Color.WHITE);
        helper.setTextColor(R.id.tv_title, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_start_time, Color.parseColor("#E6E6E6"));
        helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_end_time, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_final_time, Color.parseColor("#E6E6E6"));
        helper.setVisible(R.id.iv_config_tag,true);
        // The match is on the tier label string, which must be non-null for a String switch.
        // Default is listed first but still runs only when no case matches; it applies the green
        // palette, a green buy button and hides the tag.
        switch (item.getConfig_type()) {
            //普通
            default:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#2A8672"));
                helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#2A8672"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#2A8672"));
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_2a8672);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_moren_dy);
                helper.setVisible(R.id.iv_config_tag,false);
                break;
            //标准
            case "标准":
                // Standard and advanced keep the default palette and change only the buy-button
                // background and the images.
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_666a99);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_tandard);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_tandard);
                break;
            //高级
            case "高级":
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_3e646c);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_gj);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_gj);
                break;
            //尊享
            case "尊享":
                // Only the premium tier also recolors the price, the buy text and the
                // struck-through price, and it gets a dark buy button.
                helper.setTextColor(R.id.tv_price_after, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_buy, Color.parseColor("#F1D7B8"));
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_211d1e);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_zx);
                helper.setTextColor(R.id.tv_name, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_price_before, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#A28F77"));
                helper.setBackgroundColor(R.id.v_divide,Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#A28F77"));
                helper.setImageResource(R.id.iv_config_tag,R.mipmap.img_sign_zx);
                break;
        }
        // Start and end times are displayed exactly as the item supplies them, with no formatting.
        helper.setText(R.id.tv_start_time, item.getStart_time());
        helper.setText(R.id.tv_end_time, item.getEnd_time());
        helper.setText(R.id.tv_final_time, "有效期" + item.getSubscribe_days() + "天");
        // Only the exact strings 0:00 and 23:59 count as all day. In that case the end text is
        // cleared, and the divider and end view are removed from layout with setGone.
        if(item.getStart_time().equals("0:00")&&item.getEnd_time().equals("23:59")){
            helper.setText(R.id.tv_start_time, "不限时段  ");
            helper.setText(R.id.tv_end_time, "");
            helper.setGone(R.id.v_divide,false);
            helper.setGone(R.id.tv_end_time,false);
        }
    }
}
