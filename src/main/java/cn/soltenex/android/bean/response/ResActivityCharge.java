/*
 * Holds one charge option for a multi-type list adapter: a sample amount, discount text, a
 * non-clickable marker, a selection flag, a preferential flag and the item type. getItemType,
 * required by MultiItemEntity, is what the adapter reads to choose the row's layout.
 */
package cn.soltenex.android.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

//提交首次充值
public class ResActivityCharge implements MultiItemEntity {

   private String exampleMoney;//样例
    private String discounts ="";//内容
    /**
     * Stored as text; nothing here decides clickability from it.
     */
    private String triggerActives;//不能点击的标志

    /**
     * Starts false and changes only through setSelect; nothing here clears the selection on other
     * items.
     */
    private boolean isSelect;
    boolean isPreferential = false;
    /**
     * Defaults to 0; setItemType accepts any int with no range check.
     */
    int itemType = 0; //0 正常显示 multiItemEntity 1 正常显示 takeItem 2 始终显示

@Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getExampleMoney() {
        return exampleMoney;
    }

    public void setExampleMoney(String exampleMoney) {
        this.exampleMoney = exampleMoney;
    }

    public String getTriggerActives() {
        return triggerActives;
    }

    public void setTriggerActives(String triggerActives) {
        this.triggerActives = triggerActives;
    }

    public boolean isPreferential() {
        return isPreferential;
    }

    public void setPreferential(boolean preferential) {
        isPreferential = preferential;
    }
}
