/*
 * Binds a list of PcSetItemEntity into six row layouts picked by view type, and forwards user
 * actions to one registered OnPcSetChangeListener. convert dispatches on the view type to per-row
 * bind helpers. Switch rows flip the entity's checked flag in place before reporting it. Radio
 * rows rebuild their option TextViews on every bind and only report a choice, leaving the entity
 * to be updated elsewhere. Seek rows update their label while dragging and report a rate only on
 * release. With no listener set, switch and radio taps do nothing at all and seek releases report
 * nothing, though the seek label still follows the drag.
 */
package cn.soltenex.app.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltenex.app.R;
import cn.soltenex.app.entity.PcSetItemEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * PC快捷设置面板适配器
 * 支持：入口行 / 分区标题 / 开关 / 单选行 / Seek滑块 / 弱提示
 */
public class JPCSetAdapter extends BaseMultiItemQuickAdapter<PcSetItemEntity, BaseViewHolder> {

    /** PC 快捷设置项交互回调 */
    public interface OnPcSetChangeListener {

        /** 开关切换：键 id 与切换后的 checked 值 */
        void onSwitchChange(int keyId, boolean checked);

        /** 单选切换：键 id、被点击项的值与索引 */
        void onRadioChange(int keyId, int value, int curIndex);

        /** 滑条变化：键 id 与最新比例 */
        void onSeekChange(int keyId, float value);

        /** 单选项被禁用时点击：仅上报 id，不改状态 */
        void onRadioDisabledClick(int keyId);

        /** 入口行点击 */
        void onEntryClick(int keyId);
    }

    /**
     * 单选行选中态文字颜色（白色）
     */
    private static final int COLOR_TEXT_ON = 0xFFFFFFFF;

    /**
     * 单选行禁用态文字颜色
     */
    private static final int COLOR_TEXT_DISABLE = 0xFFB3B3B3;
    /**
     * 单选行未选中态文字颜色
     */
    private static final int COLOR_TEXT_OFF = 0xFF666666;

    /**
     * Single listener shared by all row click handlers, read at click time, so setting it after
     * rows are bound still takes effect; null makes switch and radio taps no-ops.
     */
    private OnPcSetChangeListener changeListener;

    public JPCSetAdapter(List<PcSetItemEntity> data) {
        super(data);
        // 0 入口, 1 分区, 2 开关, 3 单选, 4 滑块, 5 提示
        addItemType(0, R.layout.list_litem_setting_btn);
        addItemType(1, R.layout.item_pcset_section);
        addItemType(2, R.layout.item_pcset_switch);
        addItemType(3, R.layout.item_pcset_radio);
        addItemType(4, R.layout.item_pcset_seekbar);
        addItemType(5, R.layout.item_pcset_tip);
    }

    public void setOnPcSetChangeListener(OnPcSetChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PcSetItemEntity item) {
        // Dispatches on the registered view type; types 1 and 5 set only one text, type 0 sets
        // name and icon, and any unregistered type binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_section, item.getTitle());
                break;
            case 2:
                bindSwitch(helper, item);
                break;
            case 3:
                bindRadio(helper, item);
                break;
            case 4:
                bindSeekBar(helper, item);
                break;
            case 5:
                helper.setText(R.id.tv_tip, item.getSubTitle());
                break;
            case 0:
                helper.setText(R.id.tv_name, item.getTitle()).setImageResource(R.id.iv_icon, item.getIconRes());
                break;
            default:
                break;
        }
    }

    /**
     * 绑定开关行
     */
    private void bindSwitch(BaseViewHolder helper, final PcSetItemEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tvSub = helper.getView(R.id.tv_sub);
        // The else branch matters because rows are recycled: without GONE a previous item's
        // subtitle would stay visible, and GONE lets the title take the freed space.
        if (item.getSubTitle() != null && !item.getSubTitle().isEmpty()) {
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(item.getSubTitle());
        } else {
            tvSub.setVisibility(View.GONE);
        }
        final ImageView ivSwitch = helper.getView(R.id.iv_switch);
        // The initial icon reflects the entity's stored state, so a recycled row never shows the
        // previous item's switch.
        ivSwitch.setImageResource(item.isChecked() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored completely, so neither the entity nor the
                // icon changes.
                if (changeListener == null) {
                    return;
                }
                // 原地 toggle + 切图标
                item.setChecked(!item.isChecked());
                ((ImageView) v).setImageResource(
                        item.isChecked() ? R.mipmap.im_icon_ji_switch_on : R.mipmap.im_icon_ji_switch_off);
                // Reported after mutating, so the listener gets the new value; a checked item that
                // is tapped reports false.
                changeListener.onSwitchChange(item.getKeyId(), item.isChecked());
            }
        });
    }

    /**
     * 绑定单选行：动态创建水平排列的选项 TextView
     */
    private void bindRadio(BaseViewHolder helper, final PcSetItemEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        TextView tvSub = helper.getView(R.id.tv_sub);
        if (item.getSubTitle() != null && !item.getSubTitle().isEmpty()) {
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(item.getSubTitle());
        } else {
            tvSub.setVisibility(View.GONE);
        }
        LinearLayout llOptions = helper.getView(R.id.ll_options);
        // A recycled row still holds the option views of its previous item; without clearing, the
        // options would pile up on every bind.
        llOptions.removeAllViews();
        final List<String> options = item.getOptions();
        // Null options leave only the title and subtitle; an empty list likewise adds no buttons.
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView btn = new TextView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // The first option gets no left margin, the others get 8dp, truncated here rather
                // than rounded as dp() does.
                lp.leftMargin = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            }
            btn.setLayoutParams(lp);
            btn.setTextSize(12);
            btn.setPadding(dp(12), dp(5), dp(12), dp(5));
            btn.setGravity(Gravity.CENTER);
            btn.setText(options.get(i));
            // 1) disabledMask 对应位表示禁用；
            // 2) curIndex 表示当前选中（禁用项不显示选中）；
            // 3) 其余未禁用项统一为“未选中态”。
            final boolean disabled = (item.getDisabledMask() & (1 << index)) != 0;
            // Example: mask 0b101 disables options 0 and 2; with curIndex 2 the current option is
            // disabled, so no option in the row looks selected.
            boolean selected = index == item.getCurIndex() && !disabled;
            btn.setBackgroundResource(selected ? R.drawable.bg_pcset_radio_on : R.drawable.bg_pcset_radio_off);
            // Colour precedence is selected first, then disabled, then plain unselected.
            btn.setTextColor(selected ? COLOR_TEXT_ON : disabled ? COLOR_TEXT_DISABLE : COLOR_TEXT_OFF);
            // 禁用选项降透明，直观提示不可操作
            btn.setAlpha(disabled ? 0.55f : 1f);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeListener == null) {
                        return;
                    }
                    // The mask is read again at click time, so a mask changed on the entity after
                    // binding applies without a rebind.
                    boolean isDisabled = (item.getDisabledMask() & (1 << index)) != 0;
                    // disabled选项不允许选中；点击时仅上报，状态不变
                    if (!isDisabled && index != item.getCurIndex()) {
                        changeListener.onRadioChange(item.getKeyId(), item.getValueAt(index), index);
                        return;
                    }
                    if (isDisabled) {
                        changeListener.onRadioDisabledClick(item.getKeyId());
                    }
                }
            });
            llOptions.addView(btn);
        }
    }

    /**
     * 绑定 Seek 行：TextView + SeekBar 组合
     */
    private void bindSeekBar(BaseViewHolder helper, final PcSetItemEntity item) {
        helper.setText(R.id.tv_title, item.getTitle());
        final TextView tvValue = helper.getView(R.id.tv_value);
        SeekBar seekBar = helper.getView(R.id.seek_bar);
        // The max is set before the progress because SeekBar clamps progress to the current max;
        // the reverse order could cut off a progress above the old max.
        seekBar.setMax(item.getSeekMax());
        // A recycled bar still carries the previous binding's listener at this point, which
        // ignores this non-user change, so the label set on the next line stands.
        seekBar.setProgress(item.getProgress());
        tvValue.setText(rateToText(item.getProgress()));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Programmatic changes are skipped; only drags update the label.
                if (!fromUser) {
                    return;
                }
                tvValue.setText(rateToText(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                if (changeListener != null) {
                    // Uses the same mapping as the label, so the reported value matches what is
                    // shown: progress 15 gives (15 + 5) / 10 = 2.0.
                    changeListener.onSeekChange(item.getKeyId(),(s.getProgress() + 5) / (float)10);
                }
            }
        });
    }

    /**
     * 将进度转为显示文字：(progress + 5) / 10，保留一位小数
     */
    private static String rateToText(int progress) {
        // Progress 0 maps to 0.5 and progress 10 to 1.5; Locale.US keeps the decimal point a dot
        // whatever the device locale is.
        float rate = (progress + 5) / (float)10;
        return String.format(Locale.US, "%.1f", rate);
    }

    /**
     * dp 转 px
     */
    private int dp(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 5dp at density 2.75 is 13.75, plus 0.5 is 14.25,
        // which gives 14 px.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
