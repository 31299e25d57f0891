/*
 * Interface holding int codes in two groups: quick-key actions numbered 0x0000 to 0x0014 and
 * toolbar entries numbered 0x0000 to 0x000B, plus two analog-button values. The groups reuse the
 * same numbers, so a code only has meaning together with the group it came from.
 */
package cn.soltenex.android.im.tool.kit;

public interface IMJIConstant {
    /**
     * Quick-key codes run without gaps from zero, and the first five are the mouse left, right,
     * up, down and drag actions.
     */
    int QUICK_KEY_MOUSE_LEFT = 0x0000;
    int QUICK_KEY_MOUSE_RIGHT = 0x0001;
    int QUICK_KEY_MOUSE_UP = 0x0002;
    int QUICK_KEY_MOUSE_DOWN = 0x0003;
    int QUICK_KEY_MOUSE_DRAG = 0x0004;
    // 模式切换
    int QUICK_KEY_MOUSE_CHANGE = 0x0005;
    // 鼠标滚轮
    int QUICK_KEY_MOUSE_ZOOM = 0x0006;
    // 安卓键
    int QUICK_KEY_APP_IME = 0x0007;
    // 鼠标模式
    int QUICK_KEY_MOUSE_MODE = 0x0008;
    // 触屏模式切换
    int QUICK_KEY_TOUCH_MODE = 0x0009;
    // 仿真键盘
    int QUICK_KEY_ANALOG_KEY = 0x000A;
    // 隐藏快捷键盘
    int QUICK_KEY_HIDE_QUICK = 0x000B;
    // 复制文字
    int QUICK_KEY_COPY = 0x000C;
    // 粘贴文字
    int QUICK_KEY_PASTE = 0x000D;
    // 显示桌面
    int QUICK_KEY_SHOW_DESKTOP = 0x000E;
    // 关闭窗口
    int QUICK_KEY_CLOSE_WINDOW = 0x000F;
    // 任务管理器
    int QUICK_KEY_TASK_MGR = 0x0010;
    // 游戏方向
    int QUICK_KEY_GAME_DPAD = 0x0011;
    // 收起
    int QUICK_KEY_COLLAPSE_UP = 0x0012;
    // 返回大厅
    int QUICK_KEY_BACK_ROOM = 0x0013;
    // 下机
    int QUICK_KEY_DISEMBARK = 0x0014;

    // 帮助
    int TOOLBAR_HELP = 0x0000;
    // 键盘
    int TOOLBAR_KEYBOARD = 0x0001;
    // 控键
    int TOOLBAR_KEY = 0x0002;
    // 设置
    int TOOLBAR_SETTING = 0x0003;
    // 检修
    int TOOLBAR_REPAIR = 0x0004;
    // 下机
    int TOOLBAR_DISEMBARK = 0x0005;
    // 官机
    int TOOLBAR_GJ = 0x0006;
    // 游戏方向键
    int TOOLBAR_GAME_DPAD = 0x0007;
    // 快捷键
    int TOOLBAR_QUICK_KEY = 0x0008;
    // 返回大厅
    int TOOLBAR_BACK_ROOM = 0x0009;
    // 寄存
    int TOOLBAR_ARCHIVE = 0x000A;
    // 重启
    int TOOLBAR_REBOOT = 0x000B;

    /**
     * Equal to QUICK_KEY_TOUCH_MODE and TOOLBAR_BACK_ROOM, so one switch that mixes these sets
     * could not tell them apart.
     */
    int IM_ANALOG_BUTTON = 0x0009;
    int FOR_RESULT_ANALOG_BUTTON = 0x0059;

}
