package cn.soltenex.android.views.keyboard;

import cn.soltenex.android.ji.root.EvdevTranslator;

/**
 * Key codes of the on-screen computer keyboard (ComputerKeypadView). The codes are scan codes
 * (Linux input codes, the same as a hardware key's KeyEvent.getScanCode()), which the receiver
 * passes through EvdevTranslator.switchScanCode like every other key.
 * <p>
 * A key's describe JSON (KeyBoardBean) carries its Android KeyEvent key code; negative codes are
 * the keyboard's own actions (-3: Ctrl+Shift, the input-method switch) and pass unchanged. The
 * modifiers exist twice on the keyboard with the same describe, so their side is asked for by
 * SpecialCode.
 */
public class KeyPositionUtils {

    public enum SpecialCode {
        LEFT_SHIFT,
        RIGHT_SHIFT,
        LEFT_ALT,
        RIGHT_ALT,
        LEFT_CTRL,
        RIGHT_CTRL
    }

    public static int specialCode(SpecialCode code) {
        switch (code) {
            case LEFT_SHIFT:
                return 42;
            case RIGHT_SHIFT:
                return 54;
            case LEFT_ALT:
                return 56;
            case RIGHT_ALT:
                return 100;
            case LEFT_CTRL:
                return 29;
            case RIGHT_CTRL:
            default:
                return 97;
        }
    }

    public static int matchingCode(KeyBoardBean keyBoardBean) {
        int keyCode = keyBoardBean.getKeyCode();
        if (keyCode < 0) {
            return keyCode;
        }
        return EvdevTranslator.getScanCodeByKeyCode(keyCode);
    }
}
