/*
 * Describes one row of a settings list. The constructor fixes two things: the row type, which
 * getItemType returns to choose a layout, and keyId, which names the setting. The other fields are
 * filled through setters that return this, so a row can be built in one chained expression. Radio
 * rows keep parallel options and values lists, and getValueAt turns a selected index into its
 * mapped value.
 */
package cn.soltenex.app.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PcSetItemEntity implements MultiItemEntity {
    public final static int TYPE_ENTRY = 0;
    public final static int TYPE_SECTION = 1;
    public final static int TYPE_SWITCH = 2;
    public final static int TYPE_RADIO = 3;
    public final static int TYPE_SEEKBAR = 4;
    public final static int TYPE_TIP = 5;
    private int type;

    /**
     * Key ids are grouped by tens (1 to 3, 10 to 14 and 20 to 26), and every id is distinct.
     */
    public final static int K_ENTRY_PERSON = 1;
    public final static int K_ENTRY_CANCEL = 2;
    public final static int K_ENTRY_PWD = 3;

    public final static int K_TOUCH_MODE = 10;
    public final static int K_MOUSE_RATE = 11;
    public final static int K_VIBRATE = 12;
    public final static int K_MOUSE_MODE_JR = 13;
    public final static int K_CAN_TOUCH = 14;

    public final static int K_RESOLUTION = 20;
    public final static int K_BANDWIDTH = 21;
    public final static int K_FPS = 22;
    public final static int K_SHOW_FPS = 23;
    public final static int K_ASPECT = 24;
    public final static int K_GYRO = 25;
    public final static int K_AUTO_CHANGE = 26;

    private int keyId;
    private String subTitle;
    private int iconRes;
    private String title;
    private List<String> options;//radio item options
    private List<Integer> values;//各选项所映射值
    /**
     * -1 means no option is selected.
     */
    private int curIndex = -1;//当前选中radio
    private boolean checked;//开关
    private int progress;//滑块进度
    /**
     * Upper bound for seekbar rows unless setSeekMax changes it.
     */
    private int seekMax = 25;

    /**
     * As an int it has room for 32 position flags.
     */
    private int disabledMask;//类似position的bitmap，用于设置某些条目为不可选中状态

    public PcSetItemEntity(int type, int keyId) {
        this.type = type;
        this.keyId = keyId;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getKeyId() {
        return keyId;
    }

    public String getTitle() {
        return title;
    }

    public PcSetItemEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public PcSetItemEntity setSubTitle(String info) {
        this.subTitle = info;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public PcSetItemEntity setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * Stores both lists by reference, so later changes to them show through this row; getValueAt
     * reads values at the same index a radio option has.
     */
    public PcSetItemEntity setOptions(List<String> options, List<Integer> values) {
        this.options = options;
        this.values = values;
        return this;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public PcSetItemEntity setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        return this;
    }

    public int getDisabledMask() {
        return disabledMask;
    }

    public PcSetItemEntity setDisabledMask(int disabledMask) {
        this.disabledMask = disabledMask;
        return this;
    }


    public boolean isChecked() {
        return checked;
    }

    public PcSetItemEntity setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public PcSetItemEntity setProgress(int progress) {
        this.progress = progress;
        return this;
    }

    public int getSeekMax() {
        return seekMax;
    }

    public PcSetItemEntity setSeekMax(int max) {
        this.seekMax = max;
        return this;
    }

    /**
     * Returns -1 when values is null or the index lies outside it. For values [30, 60], index 1
     * gives 60 and index 2 gives -1. A stored -1 can't be told apart from such a miss.
     */
    public int getValueAt(int index) {
        if (values != null && index >= 0 && index < values.size())
            return values.get(index);
        else {
            return -1;
        }
    }
}
