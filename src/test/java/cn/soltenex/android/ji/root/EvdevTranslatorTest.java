package cn.soltenex.android.ji.root;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvdevTranslatorTest {

    @Test
    public void keyAMapsBothWays() {
        assertEquals(KeyEvent.KEYCODE_A, EvdevTranslator.translateEvdevKeyCode((short) 30));
        assertEquals(30, EvdevTranslator.getScanCodeByKeyCode(KeyEvent.KEYCODE_A));
        assertEquals(30, EvdevTranslator.switchScanCode(30));
    }

    @Test
    public void extendedKeysGetTheMachineCode() {
        // Up arrow and the Windows key (JTVBox sends 219 for evdev 125 itself).
        assertEquals(200, EvdevTranslator.switchScanCode(103));
        assertEquals(219, EvdevTranslator.switchScanCode(125));
        // Codes that are already machine codes (ScanCodeUtils' 157 right Ctrl) pass unchanged.
        assertEquals(157, EvdevTranslator.switchScanCode(157));
        // A mouse button is no keyboard key.
        assertEquals(KeyEvent.KEYCODE_UNKNOWN, EvdevTranslator.translateEvdevKeyCode((short) 272));
    }
}
