/*
 * Binds each purchasable package to a card. It splits an hourly price tag out of the title and
 * shows the sale price with a struck-through original price recomputed from the discount. It also
 * styles the card from the package config and shows the duration, the validity period and the
 * usable hour window. Shared colours are set first and the config switch then overrides some of
 * them, so every row starts from the same base styling.
 */
package cn.soltenex.app.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收费适配器
 */
public class FavChargeAdapter extends BaseQuickAdapter<FavCharge, BaseViewHolder> {

    public FavChargeAdapter(List<FavCharge> data) {
        super(R.layout.list_item_fav_charge, data);
    }

    /**
     * Matches a whole or decimal number followed by the 元/小时 unit, such as 1.8元/小时 or 2元/小时.
     */
    private static final Pattern HOUR_PRICE_PATTERN = Pattern.compile("\\d+(\\.\\d+)?元/小时");

    @Override
    protected void convert(BaseViewHolder helper, FavCharge item) {
        // 把单价标签（形如"1.8元/小时"）从标题里拆出来单独显示，标题里只留纯套餐名。
        String title = item.getTitle();
        // Stays null when the title is null or contains no match, which hides tv_hour_price below.
        String hourPrice = null;
        if (title != null) {
            Matcher m = HOUR_PRICE_PATTERN.matcher(title);
            // Only the first match is removed. For A 2元/小时 B, cutting out the match leaves A, two
            // spaces, then B; trim clears the ends and the replace collapses the inner run to one
            // space, giving A B.
            if (m.find()) {
                hourPrice = m.group();
                // 去掉匹配段，避免切出多余空格
                title = (title.substring(0, m.start()) + title.substring(m.end())).trim();
                title = title.replaceAll(" {2,}", " ");
            }
        }
        // 有单价标签就展示，没有就隐藏
        helper.setVisible(R.id.tv_hour_price, hourPrice != null);
        if (hourPrice != null) {
            helper.setText(R.id.tv_hour_price, hourPrice);
        }
        helper.setText(R.id.tv_name, title);
        helper.setText(R.id.tv_price_after, "¥" + item.getMoney());
        // 折扣展示：show_discount 为折扣数字（如 8 表示八折），-1=不展示；
        // 用「折后价 ÷ 0.折扣」还原原价并向上取整显示。
        boolean toShow = !item.getShow_discount().equals("-1");
        helper.setVisible(R.id.tv_price_before, toShow);
        if (toShow) {
            try {
                // Example: money 9.9 with show_discount 5 gives 9.9 / 0.5 = 19.8, which rounds up
                // to ¥20. The string join also means a show_discount of 85 is read as 0.85.
                float afterPrice = Float.parseFloat(item.getMoney());
                float originPrice = afterPrice / Float.parseFloat("0." + item.getShow_discount());
                String priceBeforeStr = String.valueOf((int) Math.ceil(originPrice));
                SpannableString spannableString = new SpannableString("¥" + priceBeforeStr);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();//删除线
                // The strikethrough covers the whole string, including the currency sign.
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                helper.setText(R.id.tv_price_before, spannableString);
            } catch (Exception e) {
                // 解析异常（空串/非数字）时直接隐藏原价而不崩溃
                helper.setVisible(R.id.tv_price_before, false);
            }
        }
        //通用设置
        helper.setTextColor(R.id.tv_buy, Color.parseColor("#ffffff"));//按钮文字颜色
        helper.setTextColor(R.id.tv_price_after, Color.parseColor("#ffffff"));//购买价格
        helper.setTextColor(R.id.tv_hour_price,Color.parseColor("#ffffff"));
        helper.setTextColor(R.id.tv_price_before, Color.parseColor("#ffffff"));//原价
        helper.setTextColor(R.id.tv_name, Color.parseColor("#ffffff"));
        helper.setTextColor(R.id.tv_title, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_start_time, Color.parseColor("#E6E6E6"));
        helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_end_time, Color.parseColor("#E6E6E6"));
        helper.setTextColor(R.id.tv_final_time, Color.parseColor("#E6E6E6"));
        // Reset to visible because the default branch hides it and a recycled row may arrive with
        // it hidden.
        helper.setVisible(R.id.iv_config_tag, true);
        // As for purchased packages, 2 and 4 are single configs and 6 is both together. Each
        // branch also picks the buy button's background, and any other value gets the muted
        // #6A77A1 scheme with no badge.
        switch (item.getPackageConfig()) {//每个位表示含有不同的机器类型
            case 2://标准
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_666a99);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_tandard);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_tandard);
                break;
            case 4://专享
                helper.setTextColor(R.id.tv_price_after, Color.parseColor("#F1D7B8"));//购买价格
                helper.setTextColor(R.id.tv_hour_price, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_buy, Color.parseColor("#F1D7B8"));//按钮文字颜色
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_211d1e);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_zx);
                helper.setTextColor(R.id.tv_name, Color.parseColor("#F1D7B8"));
                helper.setTextColor(R.id.tv_price_before, Color.parseColor("#A28F77"));//原价
                helper.setTextColor(R.id.tv_title, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#A28F77"));
                helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_end_time, Color.parseColor("#A28F77"));
                helper.setTextColor(R.id.tv_final_time, Color.parseColor("#A28F77"));
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_zx);
                break;
            case 6://标准和专享
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_3e646c);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_gj);
                helper.setImageResource(R.id.iv_config_tag, R.mipmap.img_sign_gj);
                break;
            default:
                helper.setTextColor(R.id.tv_price_after,  Color.parseColor("#6A77A1"));//购买价格
                helper.setTextColor(R.id.tv_hour_price,  Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_price_before, Color.parseColor("#6A77A1"));//原价
                helper.setTextColor(R.id.tv_name, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_title, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_start_time, Color.parseColor("#6A77A1"));
                helper.setBackgroundColor(R.id.v_divide, Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_end_time,  Color.parseColor("#6A77A1"));
                helper.setTextColor(R.id.tv_final_time,  Color.parseColor("#6A77A1"));
                helper.setBackgroundRes(R.id.tv_buy, R.drawable.c100_666a99);
                helper.setImageResource(R.id.iv_config_bg, R.mipmap.bg_moren_tc);
                helper.setVisible(R.id.iv_config_tag, false);
                break;
        }

        // The start hour gets :00 and the end hour :59, so 8 and 22 read 8:00 and 22:59.
        helper.setText(R.id.tv_start_time, String.format(Locale.CHINA, "%d:00", item.getStartTime()));
        helper.setText(R.id.tv_end_time, String.format(Locale.CHINA, "%s:59", item.getEndTime()));

        // The duration is shown in minutes and the validity period in days.
        helper.setText(R.id.tv_title, "总时长" + item.getDuration() + "分钟");
        helper.setText(R.id.tv_final_time , "有效期" + item.getPackageTimeout() + "天");
        // A 0 to 23 window covers the full day and replaces the range with the no-time-limit
        // label, hiding the end time and divider; it runs after the texts above so that it takes
        // precedence.
        if (item.getStartTime() == 0 && item.getEndTime() == 23) {
            helper.setText(R.id.tv_start_time, "不限时段");
            helper.setVisible(R.id.tv_end_time, false);
            helper.setVisible(R.id.v_divide, false);
        }
    }
}
