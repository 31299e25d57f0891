package cn.soltenex.android.ji.core.gamedpad.strategy;

/**
 * Constants shared by gamepad mapping strategies. The ACTION_TYPE, EVENT and ACTION_MAP_TYPE
 * groups reuse the same small integers, so a value only has meaning together with the field it is
 * stored in.
 */
public interface IGameDpadStrategy {
    /**
     * Action types 1 to 8 tell a mapping whether it sends a key with mouse, a key, a directional
     * move or a scroll step.
     */
    int ACTION_TYPE_KEY_MOUSE = 1;
    int ACTION_TYPE_KEY = 2;
    int ACTION_TYPE_MOVE_LEFT = 3;
    int ACTION_TYPE_MOVE_RIGHT = 4;
    int ACTION_TYPE_MOVE_UP = 5;
    int ACTION_TYPE_MOVE_DOWN = 6;
    //鼠标滚轮向上
    int ACTION_TYPE_MOUSE_SCROLL_UP = 7;
    //鼠标滚轮向下
    int ACTION_TYPE_MOUSE_SCROLL_DOWN = 8;
    //虚拟手柄 LEFT键
    int EVENT_KEY_DPAD_LEFT                         = 1;
    //虚拟手柄 RIGHT键
    int EVENT_KEY_DPAD_RIGHT                        = 2;
    //虚拟手柄 UP键
    int EVENT_KEY_DPAD_UP                           = 3;
    //虚拟手柄 DOWN键
    int EVENT_KEY_DPAD_DOWN                         = 4;
    //虚拟手柄 X键
    int EVENT_KEY_BUTTON_X                          = 5;
    //虚拟手柄 Y键
    int EVENT_KEY_BUTTON_Y                          = 6;
    //虚拟手柄 A键
    int EVENT_KEY_BUTTON_A                          = 7;
    //虚拟手柄 B键
    int EVENT_KEY_BUTTON_B                          = 8;
    //虚拟手柄 L1键
    int EVENT_KEY_BUTTON_L1                         = 9;
    //虚拟手柄 L2键
    int EVENT_KEY_BUTTON_L2                         = 10;
    //虚拟手柄 R1键
    int EVENT_KEY_BUTTON_R1                         = 11;
    //虚拟手柄 R2键
    int EVENT_KEY_BUTTON_R2                         = 12;
    //虚拟手柄 LEFT_THUMB(左摇杆)按下
    int EVENT_KEY_BUTTON_THUMBL                     = 13;
    //虚拟手柄 RIGHT_THUMB(右摇杆)按下
    int EVENT_KEY_BUTTON_THUMBR                     = 14;
    //虚拟手柄 SELECT键
    int EVENT_KEY_BUTTON_SELECT                     = 15;
    //虚拟手柄 START键
    int EVENT_KEY_BUTTON_START                      = 16;
    //虚拟手柄 "左摇杆"内圆限制
    int EVENT_KEY_LIMIT_LEFT_STICK                  = 17;
    //虚拟手柄 "右摇杆"内圆限制
    int EVENT_KEY_LIMIT_RIGHT_STICK                 = 18;
    //虚拟手柄 "左摇杆"左移（微调）
    int EVENT_STICK_LEFT                            = 19;
    //虚拟手柄 "右摇杆"右移（微调）
    int EVENT_STICK_RIGHT                           = 20;
    //虚拟手柄 GUIDE键
    int EVENT_KEY_BUTTON_MODE                       = 21;

    //虚拟手柄摇杆左移键值
    int EVENT_LEFT_STICK_LEFT                       = 101;
    //虚拟手柄摇杆右移键值
    int EVENT_LEFT_STICK_RIGHT                      = 103;
    //虚拟手柄摇杆上移键值
    int EVENT_LEFT_STICK_UP                         = 105;
    //虚拟手柄摇杆下移键值
    int EVENT_LEFT_STICK_DOWN                       = 107;
    //虚拟手柄摇杆左移键值
    int EVENT_RIGHT_STICK_LEFT                      = 109;
    //虚拟手柄摇杆右移键值
    int EVENT_RIGHT_STICK_RIGHT                     = 111;
    //虚拟手柄摇杆上移键值
    int EVENT_RIGHT_STICK_UP                        = 113;
    //虚拟手柄摇杆下移键值
    int EVENT_RIGHT_STICK_DOWN                      = 115;



    //键鼠映射类型
    int ACTION_MAP_TYPE_KEY_PRESS = 1;
    /**
     * Press and release are separate map types, so a mapped key needs both to avoid staying held
     * down.
     */
    int ACTION_MAP_TYPE_KEY_RELEASE = 2;
    boolean handleJoyStick(android.view.MotionEvent event);
    void handleKeyEvent(android.view.KeyEvent event);
}
