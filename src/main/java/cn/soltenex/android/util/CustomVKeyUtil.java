/*
 * Maps key codes to mipmap resource ids for the on-screen virtual keys, with a normal and a
 * pressed image for each. One pair of methods covers negative codes used for mouse, mode and
 * aiming keys plus four positive codes. Another pair covers Android gamepad KeyEvent codes. Each
 * normal method has a pressed twin with the same cases, so a case added or removed in one needs
 * the same change in the other, or the key switches to a fallback image while pressed. Unknown
 * codes never fail; they get a plain character image.
 */
package cn.soltenex.android.util;

import android.view.KeyEvent;

import cn.soltenex.android.R;

public class CustomVKeyUtil {

    /**
     * Picks the idle image for a custom key; isFirstStepKey changes the result only for code -10
     * and is ignored for every other code.
     */
    public static int getVKeyBackground(int keyCode, boolean isFirstStepKey) {
        switch (keyCode) {
            // Listed first but, as in any Java switch, taken only when no case below matches, so
            // every code not named here shares the character image.
            default:
                //普通按键类型，A-Z,0-9,ESC-F12 ,shift,ctrl,alt 等普通按键
                return R.mipmap.key_char_normal;
            case -40:
                //触屏切换模式按键
                return R.mipmap.touch_mode_change_normal;
            case -42:
                //锁定滑条按键(婴儿腿)
                return R.mipmap.lock_screen_slide;
            case -41:
                //鼠标控制左右按键组合(鼠标按键)
                return R.mipmap.mouse_lr_sw;
            case -43:
                //瞄准按键
                return R.mipmap.aim;
            case -44:
                //鼠标模式切换按键(触动MOUSE图标按键)
                return R.mipmap.mouse_mode_normal;
            case -20:
                //鼠标右键
                return R.mipmap.key_mouse_right_normal;
            case -11:
                //鼠标中键
                return R.mipmap.key_mouse_middle_normal;
            case -10:
                //鼠标左键，isFirstStepKey 时显示开火图标
                if (isFirstStepKey) {
                    return R.mipmap.key_fire_normal;
                }
                return R.mipmap.key_mouse_left_normal;
            case -30:
                //鼠标上滚轮
                return R.mipmap.scroll_up_normal;
            case -31:
                //鼠标下滚轮
                return R.mipmap.scroll_down_normal;
            case -21:
                //开镜功能  = 眼睛
                return R.mipmap.key_eye_normal;
            // Only these four positive codes get arrow images: 103 up, 108 down, 105 left, 106
            // right. Any other positive code, such as 104 or 107, falls to the default.
            case 103:
                return R.mipmap.key_up_normal;
            case 108:
                return R.mipmap.key_down_normal;
            case 105:
                return R.mipmap.key_left_normal;
            case 106:
                return R.mipmap.key_right_normal;
        }
    }

    /**
     * Pressed counterpart of getVKeyBackground, with the same cases and the same -10 rule,
     * returning the _press variant of each image.
     */
    public static int getVKeyPressBackground(int keyCode, boolean isFirstStepKey) {
        switch (keyCode) {
            default:
                //普通按键类型，A-Z,0-9,ESC-F12 ,shift,ctrl,alt 等普通按键
                return R.mipmap.key_char_press;
            case -40:
                //触屏切换模式按键
                return R.mipmap.touch_mode_change_press;
            case -42:
                //锁定滑条按键(婴儿腿)
                return R.mipmap.lock_screen_slide_press;
            case -41:
                //鼠标控制左右按键组合(鼠标按键)
                return R.mipmap.mouse_lr_sw_press;
            case -43:
                //瞄准按键
                return R.mipmap.aim_press;
            case -44:
                //鼠标模式切换按键(触动MOUSE图标按键)
                return R.mipmap.mouse_mode_press;
            case -20:
                //鼠标右键
                return R.mipmap.key_mouse_right_press;
            case -11:
                //鼠标中键
                return R.mipmap.key_mouse_middle_press;
            // As in the idle method, a first-step -10 key shows the fire image instead of the left
            // mouse button.
            case -10:
                //鼠标左键，isFirstStepKey 时显示开火图标
                if (isFirstStepKey) {
                    return R.mipmap.key_fire_press;
                }
                return R.mipmap.key_mouse_left_press;
            case -30:
                //鼠标上滚轮
                return R.mipmap.scroll_up_press;
            case -31:
                //鼠标下滚轮
                return R.mipmap.scroll_down_press;
            case -21:
                //开镜功能  = 眼睛
                return R.mipmap.key_eye_press;
            case 103:
                return R.mipmap.key_up_press;
            case 108:
                return R.mipmap.key_down_press;
            case 105:
                return R.mipmap.key_left_press;
            case 106:
                return R.mipmap.key_right_press;
        }
    }

    /**
     * Idle image for a gamepad button shown as a virtual key. Shoulder, trigger, select, start and
     * d-pad codes get their own icons, and any other code, such as KEYCODE_BUTTON_A, gets the
     * generic gamepad key.
     */
    public static int getVKeyGameDpadBackground(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
                return R.mipmap.ic_vkey_gamedpad_lb;
            case KeyEvent.KEYCODE_BUTTON_R1:
                return R.mipmap.ic_vkey_gamedpad_rb;
            case KeyEvent.KEYCODE_BUTTON_L2:
                return R.mipmap.ic_vkey_gamedpad_lt;
            case KeyEvent.KEYCODE_BUTTON_R2:
                return R.mipmap.ic_vkey_gamedpad_rt;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return R.mipmap.ic_vkey_gamedpad_select;
            case KeyEvent.KEYCODE_BUTTON_START:
                return R.mipmap.ic_vkey_gamedpad_start;
            case KeyEvent.KEYCODE_DPAD_UP:
                return R.mipmap.ic_vkey_gamedpad_up;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return R.mipmap.ic_vkey_gamedpad_down;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return R.mipmap.ic_vkey_gamedpad_left;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return R.mipmap.ic_vkey_gamedpad_right;
            default:
                return R.mipmap.key_char_gamedpad;
        }
    }

    /**
     * Pressed twin of getVKeyGameDpadBackground, whose cases must stay aligned with it.
     */
    public static int getVKeyGameDpadPressBackground(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
                return R.mipmap.ic_vkey_gamedpad_lb_press;
            case KeyEvent.KEYCODE_BUTTON_R1:
                return R.mipmap.ic_vkey_gamedpad_rb_press;
            case KeyEvent.KEYCODE_BUTTON_L2:
                return R.mipmap.ic_vkey_gamedpad_lt_press;
            case KeyEvent.KEYCODE_BUTTON_R2:
                return R.mipmap.ic_vkey_gamedpad_rt_press;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return R.mipmap.ic_vkey_gamedpad_select_press;
            case KeyEvent.KEYCODE_BUTTON_START:
                return R.mipmap.ic_vkey_gamedpad_start_press;
            case KeyEvent.KEYCODE_DPAD_UP:
                return R.mipmap.ic_vkey_gamedpad_up_press;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return R.mipmap.ic_vkey_gamedpad_down_press;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return R.mipmap.ic_vkey_gamedpad_left_press;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return R.mipmap.ic_vkey_gamedpad_right_press;
            // Fallback for unlisted codes, matching key_char_gamedpad in the idle method.
            default:
                return R.mipmap.key_char_gamedpad_press;
        }
    }
}
