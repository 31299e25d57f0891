package cn.soltenex.android.ji.root;

import android.util.SparseIntArray;
import android.view.KeyEvent;

/**
 * Key code tables of the keyboard path.
 * <p>
 * Three kinds of code meet here: the Linux input code of a key (evdev, the same number that
 * KeyEvent.getScanCode() gives for a hardware key, and what the on-screen keys store), the Android
 * KeyEvent key code, and the scan code the cloud machine takes (DirectInput numbering: the same
 * as the Linux code for the main block, F1-F12 and the keypad, and 0x80 plus the base code for the
 * extended keys, e.g. 29 left Ctrl / 157 right Ctrl, 219 the Windows key).
 */
public class EvdevTranslator {

    /** Linux input code -> Android key code, for every key of a PC keyboard. */
    private static final int[][] EVDEV_TO_KEYCODE = {
            {1, KeyEvent.KEYCODE_ESCAPE},
            {2, KeyEvent.KEYCODE_1}, {3, KeyEvent.KEYCODE_2}, {4, KeyEvent.KEYCODE_3},
            {5, KeyEvent.KEYCODE_4}, {6, KeyEvent.KEYCODE_5}, {7, KeyEvent.KEYCODE_6},
            {8, KeyEvent.KEYCODE_7}, {9, KeyEvent.KEYCODE_8}, {10, KeyEvent.KEYCODE_9},
            {11, KeyEvent.KEYCODE_0},
            {12, KeyEvent.KEYCODE_MINUS}, {13, KeyEvent.KEYCODE_EQUALS},
            {14, KeyEvent.KEYCODE_DEL}, {15, KeyEvent.KEYCODE_TAB},
            {16, KeyEvent.KEYCODE_Q}, {17, KeyEvent.KEYCODE_W}, {18, KeyEvent.KEYCODE_E},
            {19, KeyEvent.KEYCODE_R}, {20, KeyEvent.KEYCODE_T}, {21, KeyEvent.KEYCODE_Y},
            {22, KeyEvent.KEYCODE_U}, {23, KeyEvent.KEYCODE_I}, {24, KeyEvent.KEYCODE_O},
            {25, KeyEvent.KEYCODE_P},
            {26, KeyEvent.KEYCODE_LEFT_BRACKET}, {27, KeyEvent.KEYCODE_RIGHT_BRACKET},
            {28, KeyEvent.KEYCODE_ENTER}, {29, KeyEvent.KEYCODE_CTRL_LEFT},
            {30, KeyEvent.KEYCODE_A}, {31, KeyEvent.KEYCODE_S}, {32, KeyEvent.KEYCODE_D},
            {33, KeyEvent.KEYCODE_F}, {34, KeyEvent.KEYCODE_G}, {35, KeyEvent.KEYCODE_H},
            {36, KeyEvent.KEYCODE_J}, {37, KeyEvent.KEYCODE_K}, {38, KeyEvent.KEYCODE_L},
            {39, KeyEvent.KEYCODE_SEMICOLON}, {40, KeyEvent.KEYCODE_APOSTROPHE},
            {41, KeyEvent.KEYCODE_GRAVE}, {42, KeyEvent.KEYCODE_SHIFT_LEFT},
            {43, KeyEvent.KEYCODE_BACKSLASH},
            {44, KeyEvent.KEYCODE_Z}, {45, KeyEvent.KEYCODE_X}, {46, KeyEvent.KEYCODE_C},
            {47, KeyEvent.KEYCODE_V}, {48, KeyEvent.KEYCODE_B}, {49, KeyEvent.KEYCODE_N},
            {50, KeyEvent.KEYCODE_M},
            {51, KeyEvent.KEYCODE_COMMA}, {52, KeyEvent.KEYCODE_PERIOD},
            {53, KeyEvent.KEYCODE_SLASH}, {54, KeyEvent.KEYCODE_SHIFT_RIGHT},
            {55, KeyEvent.KEYCODE_NUMPAD_MULTIPLY}, {56, KeyEvent.KEYCODE_ALT_LEFT},
            {57, KeyEvent.KEYCODE_SPACE}, {58, KeyEvent.KEYCODE_CAPS_LOCK},
            {59, KeyEvent.KEYCODE_F1}, {60, KeyEvent.KEYCODE_F2}, {61, KeyEvent.KEYCODE_F3},
            {62, KeyEvent.KEYCODE_F4}, {63, KeyEvent.KEYCODE_F5}, {64, KeyEvent.KEYCODE_F6},
            {65, KeyEvent.KEYCODE_F7}, {66, KeyEvent.KEYCODE_F8}, {67, KeyEvent.KEYCODE_F9},
            {68, KeyEvent.KEYCODE_F10},
            {69, KeyEvent.KEYCODE_NUM_LOCK}, {70, KeyEvent.KEYCODE_SCROLL_LOCK},
            {71, KeyEvent.KEYCODE_NUMPAD_7}, {72, KeyEvent.KEYCODE_NUMPAD_8},
            {73, KeyEvent.KEYCODE_NUMPAD_9}, {74, KeyEvent.KEYCODE_NUMPAD_SUBTRACT},
            {75, KeyEvent.KEYCODE_NUMPAD_4}, {76, KeyEvent.KEYCODE_NUMPAD_5},
            {77, KeyEvent.KEYCODE_NUMPAD_6}, {78, KeyEvent.KEYCODE_NUMPAD_ADD},
            {79, KeyEvent.KEYCODE_NUMPAD_1}, {80, KeyEvent.KEYCODE_NUMPAD_2},
            {81, KeyEvent.KEYCODE_NUMPAD_3}, {82, KeyEvent.KEYCODE_NUMPAD_0},
            {83, KeyEvent.KEYCODE_NUMPAD_DOT},
            {87, KeyEvent.KEYCODE_F11}, {88, KeyEvent.KEYCODE_F12},
            {96, KeyEvent.KEYCODE_NUMPAD_ENTER}, {97, KeyEvent.KEYCODE_CTRL_RIGHT},
            {98, KeyEvent.KEYCODE_NUMPAD_DIVIDE}, {99, KeyEvent.KEYCODE_SYSRQ},
            {100, KeyEvent.KEYCODE_ALT_RIGHT},
            {102, KeyEvent.KEYCODE_MOVE_HOME}, {103, KeyEvent.KEYCODE_DPAD_UP},
            {104, KeyEvent.KEYCODE_PAGE_UP}, {105, KeyEvent.KEYCODE_DPAD_LEFT},
            {106, KeyEvent.KEYCODE_DPAD_RIGHT}, {107, KeyEvent.KEYCODE_MOVE_END},
            {108, KeyEvent.KEYCODE_DPAD_DOWN}, {109, KeyEvent.KEYCODE_PAGE_DOWN},
            {110, KeyEvent.KEYCODE_INSERT}, {111, KeyEvent.KEYCODE_FORWARD_DEL},
            {119, KeyEvent.KEYCODE_BREAK},
            {125, KeyEvent.KEYCODE_META_LEFT}, {126, KeyEvent.KEYCODE_META_RIGHT},
            {127, KeyEvent.KEYCODE_MENU},
    };

    /**
     * Linux input code -> scan code of the cloud machine, for the extended keys only; every other
     * code is the same in both.
     */
    private static final int[][] EVDEV_TO_MACHINE = {
            {96, 156},  // KP Enter
            {97, 157},  // right Ctrl
            {98, 181},  // KP /
            {99, 183},  // SysRq / Print Screen
            {100, 184}, // right Alt
            {102, 199}, // Home
            {103, 200}, // Up
            {104, 201}, // Page Up
            {105, 203}, // Left
            {106, 205}, // Right
            {107, 207}, // End
            {108, 208}, // Down
            {109, 209}, // Page Down
            {110, 210}, // Insert
            {111, 211}, // Delete
            {119, 197}, // Pause
            {125, 219}, // left Windows
            {126, 220}, // right Windows
            {127, 221}, // Menu
    };

    private static final SparseIntArray sKeyCodeByEvdev = new SparseIntArray();
    private static final SparseIntArray sEvdevByKeyCode = new SparseIntArray();
    private static final SparseIntArray sMachineByEvdev = new SparseIntArray();

    static {
        for (int[] pair : EVDEV_TO_KEYCODE) {
            sKeyCodeByEvdev.put(pair[0], pair[1]);
            sEvdevByKeyCode.put(pair[1], pair[0]);
        }
        for (int[] pair : EVDEV_TO_MACHINE) {
            sMachineByEvdev.put(pair[0], pair[1]);
        }
    }

    /**
     * @return the Android key code of a Linux input code, or 0 (KEYCODE_UNKNOWN) for a code that
     * is not a keyboard key
     */
    public static short translateEvdevKeyCode(short evdevKeyCode) {
        return (short) sKeyCodeByEvdev.get(evdevKeyCode, KeyEvent.KEYCODE_UNKNOWN);
    }

    /**
     * For key events that carry no scan code (soft keyboards, injected events).
     *
     * @return the Linux input code of an Android key code, or 0 when the key is not on a PC
     * keyboard
     */
    public static int getScanCodeByKeyCode(int keyCode) {
        return sEvdevByKeyCode.get(keyCode, 0);
    }

    /**
     * @return the scan code the cloud machine takes for a Linux input code; codes outside the
     * extended keys are passed unchanged
     */
    public static int switchScanCode(int scanCode) {
        return sMachineByEvdev.get(scanCode, scanCode);
    }
}
