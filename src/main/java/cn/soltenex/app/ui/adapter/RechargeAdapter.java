/*
 * Shows recharge options in two layouts: fixed-amount tiles and an editable custom-amount tile. It
 * tracks which option is selected. Selection moves either when a row is tapped or when the custom
 * EditText gains focus. Both paths redraw the newly and previously selected rows through
 * mCurrentPosition and mLastPosition, then notify the optional listener. strMoney holds the
 * selected amount and is refreshed on click, on rebinding the selected row, and on every edit of
 * the custom field, so callers read it through getCurrentSelectMoney and getCurrentSelectName.
 */
package cn.soltenex.app.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.soltenex.android.bean.response.ResActivityCharge;
import cn.soltenex.app.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RechargeAdapter extends BaseMultiItemQuickAdapter<ResActivityCharge, BaseViewHolder> {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_CUSTOM = 1;
    /**
     * Adapter position of the selected row, starting at 0 so the first item counts as selected
     * until changed; mLastPosition is the prior selection, redrawn when the selection moves so its
     * highlight is cleared.
     */
    public int mCurrentPosition;
    public int mLastPosition;
    /**
     * Amount string of the selected option; for the custom tile this is the raw typed text.
     */
    String strMoney;
    /**
     * Most recently bound custom-amount field, overwritten on every custom bind and used to clear
     * focus on clicks.
     */
    EditText editText;
    /**
     * Applied only when the custom row binds and only if non-null, so it must be set before that
     * bind to show.
     */
    String mCustomHit;
    private OnSelectionChangeListener mSelectionListener;

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.mSelectionListener = listener;
    }

    private void notifySelectionChanged() {
        if (mSelectionListener != null) {
            mSelectionListener.onSelectionChanged();
        }
    }

    public RechargeAdapter(List<ResActivityCharge> dataes) {
        super(dataes);
        addItemType(ITEM_TYPE_NORMAL, R.layout.layout_charge_item_normal);
        addItemType(ITEM_TYPE_CUSTOM, R.layout.layout_charge_item_custom);
        // Tapping a row selects it, redraws the affected rows, syncs strMoney from the item and
        // then notifies the listener.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                view.requestFocus();
                mCurrentPosition = position;
                // Redraws the new row, and the old one only if different: tapping row 2 while row
                // 0 is selected redraws rows 2 and 0, while tapping row 2 again redraws only row
                // 2.
                notifyItemChanged(mCurrentPosition);
                if (mLastPosition != mCurrentPosition) {
                    notifyItemChanged(mLastPosition);
                }
                mLastPosition = mCurrentPosition;

                //防止点击按钮 EditText 依然有焦点问题
                if (editText != null) {
                    if (getData().get(position).getItemType() == ITEM_TYPE_NORMAL) {
                        editText.clearFocus();
                    }
                }
                // For the custom tile this reads the text that afterTextChanged last wrote into
                // the item.
                strMoney = getCurrentSelect().getExampleMoney();
                notifySelectionChanged();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, ResActivityCharge item) {
        // Selection is recomputed by layout position on every bind, so highlight, check icon and
        // background all follow mCurrentPosition.
        boolean isSelected = mCurrentPosition == holder.getLayoutPosition();
        switch (item.getItemType()) {
            case ITEM_TYPE_NORMAL:
                setUpNormal(holder, item, isSelected);
                break;
            case ITEM_TYPE_CUSTOM:
                setUpCustom(holder, item, isSelected);
                break;
        }
        holder.setVisible(R.id.iv_select, isSelected);
        if (isSelected) {
            holder.setBackgroundRes(R.id.cl_container, R.drawable.c6_ffa516_out);
        } else {
            holder.setBackgroundRes(R.id.cl_container, R.drawable.c6_f5f5f5);
        }
    }


    private void setUpNormal(BaseViewHolder holder, ResActivityCharge item, boolean isSelected) {
        try {
            // Rounds up to whole yuan and then multiplies by 100, e.g. "12.3" gives ceil 13 and
            // 1300, and "5" gives 500; a null or non-numeric amount throws before any text is set
            // and is caught below.
            int price = (int) (Math.ceil(Float.parseFloat(item.getExampleMoney())) * 100.0);
            holder.setText(R.id.tv_name, price + " 极云点");
            holder.setText(R.id.tv_price, "¥ " + item.getExampleMoney());
            holder.setText(R.id.tv_info, item.getTriggerActives());
            // The discount tag is hidden when the text is null or empty.
            if (TextUtils.isEmpty(item.getDiscounts())) {
                holder.setVisible(R.id.tv_tag_preferential, false);
            } else {
                holder.setText(R.id.tv_tag_preferential, item.getDiscounts());
                holder.setVisible(R.id.tv_tag_preferential, true);
            }

            if (isSelected) {
                strMoney = item.getExampleMoney();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpCustom(BaseViewHolder helper, ResActivityCharge item, boolean isSelected) {
        editText = helper.getView(R.id.et_money);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus makes the custom row the selection, with the same redraw rule as a
                // click.
                if (b) {
                    mCurrentPosition = helper.getLayoutPosition();
                    notifyItemChanged(mCurrentPosition);
                    if (mCurrentPosition != mLastPosition) {
                        notifyItemChanged(mLastPosition);
                    }
                    mLastPosition = mCurrentPosition;
                    notifySelectionChanged();
                }
            }
        });

        if (mCustomHit != null) {
            editText.setHint(mCustomHit);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The hint tag is hidden while the field has text.
                    helper.setGone(R.id.tv_tag, !editable.toString().isEmpty());
                    // The typed text is stored into the item so that getCurrentSelect and
                    // getCurrentSelectName see it.
                    item.setExampleMoney(editable.toString());
                    // "25" gives 2500 and empty text gives the default label; a non-integer such
                    // as "2.5" throws here after the item has already been updated, so the name
                    // and strMoney keep their previous values.
                    String name = editable.toString().isEmpty() ? "其他金额"
                            : (Integer.parseInt(editable.toString()) * 100) + " 极云点";
                    helper.setText(R.id.tv_name, name);
                    strMoney = editable.toString();
                    notifySelectionChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Rebinding the selected custom row resyncs strMoney from the field's current text.
        if (isSelected) {
            strMoney = editText.getText().toString();
        }
    }


    public EditText getEditText() {
        return editText;
    }

    public void setCustomHit(String hit) {
        mCustomHit = hit;
    }

    public ResActivityCharge getCurrentSelect() {
        // Throws if mCurrentPosition is outside the data, e.g. when the list is empty.
        return getData().get(mCurrentPosition);
    }

    public String getCurrentSelectMoney() { return strMoney; }

    /** 当前选中项的显示名称 */
    public String getCurrentSelectName() {
        // Mirrors the bind-time naming: custom integer times 100, or normal amount rounded up
        // times 100; any parse failure or missing item returns the fallback label.
        try {
            ResActivityCharge item = getCurrentSelect();
            if (item.getItemType() == ITEM_TYPE_CUSTOM) {
                String m = item.getExampleMoney();
                if (m == null || m.isEmpty()) return "其他金额";
                return (Integer.parseInt(m) * 100) + " 极云点";
            }
            int price = (int) (Math.ceil(Float.parseFloat(item.getExampleMoney())) * 100.0);
            return price + " 极云点";
        } catch (Exception e) {
            return "极云点充值";
        }
    }
}
