/*
 * Defines negative pseudo-codes for actions that are not keyboard keys, grouped by tens: -1 to -4
 * keyboard switches, -10 to -31 mouse buttons and wheel, -40 to -46 mode toggles and ring tools,
 * and -100 group keys. getTip turns a code into its display label.
 */
package cn.soltenex.android.views;

public class CustomScanCode {
    public static final int KEY_HIDE=-1;   //某键隐藏
    public static final int KEY_LOCAL_SYSTEM_CHANGE=-2;   //切换
    public static final int KEY_TYPE_MODE_CHANGE=-3;   //切换
    public static final int KEY_COMBINATION=-4;   //组合按键
    public static final int TOUCH_LEFT_RIGHT_TOGGLE=-40;   //触屏左右键切换
    public static final int MOUSE_LEFT_RIGHT_TOGGLE=-41;   //鼠标左右键切换
    public static final int SCREEN_LOCK_SLIDE=-42;   //锁定屏幕滑动
    public static final int AIM=-43;   //视角键
    public static final int MOUSE_MODE_SWITCH=-44;   //鼠标模式切换
    public static final int TOOL_RING=-45;   //轮盘
    public static final int TOOL_RING_NULL=-46;   //轮盘没得选

    public static final int MOUSE_LEFT=-10;
    public static final int MOUSE_MIDDLE=-11;
    public static final int MOUSE_RIGHT=-20;
    public static final int MOUSE_RIGHT_LONG=-21;   //视角
    public static final int MOUSE_SCROLL_UP=-30;
    public static final int MOUSE_SCROLL_DOWN=-31;

    public static final int KEY_GROUP=-100;   //分组按键

    /**
     * Returns "" for any code without a case, including AIM, TOOL_RING_NULL and every non-negative
     * scan code.
     */
    public static String getTip(int tipId){
        switch (tipId){
            case KEY_HIDE:
                return "隐藏键盘";
            case KEY_LOCAL_SYSTEM_CHANGE:
                // These two switch codes return their constant names rather than a display label.
                return "KEY_LOCAL_SYSTEM_CHANGE";
            case KEY_TYPE_MODE_CHANGE:
                return "KEY_TYPE_MODE_CHANGE";
            case KEY_COMBINATION:
                return "组合按键";
            case MOUSE_LEFT:
                return "鼠标左键";
            case MOUSE_MIDDLE:
                return "鼠标中键";
            case MOUSE_RIGHT:
                return "鼠标右键";
            case MOUSE_RIGHT_LONG:
                // The long right-button code shares its label 视角键 with the AIM constant's comment.
                return "视角键";
            case MOUSE_SCROLL_UP:
                return "滚轮上";
            case MOUSE_SCROLL_DOWN:
                return "滚轮下";
            case KEY_GROUP:
                return "分组按键";
            case TOUCH_LEFT_RIGHT_TOGGLE:
                return "触屏左右键切换";
            case MOUSE_LEFT_RIGHT_TOGGLE:
                return "鼠标左右键切换";
            case SCREEN_LOCK_SLIDE:
                return "锁定屏幕滑动";
            case MOUSE_MODE_SWITCH:
                return "鼠标模式切换";
            case TOOL_RING:
                return "轮盘";
            default:
                return "";
        }
    }
}
