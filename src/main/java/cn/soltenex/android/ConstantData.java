/*
 * Static fields hold mutable state shared across the whole process; every field starts null, so
 * readers must check before use.
 */
package cn.soltenex.android;

import android.widget.TextView;

import cn.soltenex.android.bean.ActiveState;
import cn.soltenex.android.bean.UpdateMsg;

public class ConstantData {

    // 当前正在进行的活动状态
    public static ActiveState mActiveState = null;

    public static UpdateMsg mUpdateMsg = null;

    // 等待关闭Toast的按键控件
    public static TextView tv_key_toast = null;
}
