package cn.soltenex.android.ji.root;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application: the manifest's App would start the stand-in engine, which this test doesn't need
@Config(application = android.app.Application.class)
public class EvdevTranslatorTest {

    @Test
    public void evdevKeysMapToAndroidKeysAndMachineCodes() {
        assertEquals(KeyEvent.KEYCODE_A, EvdevTranslator.translateEvdevKeyCode((short) 30));
        assertEquals(30, EvdevTranslator.getScanCodeByKeyCode(KeyEvent.KEYCODE_A));
        assertEquals(30, EvdevTranslator.switchScanCode(30));
        // An extended key (up arrow) gets its machine code.
        assertEquals(200, EvdevTranslator.switchScanCode(103));
        // A mouse button is no keyboard key.
        assertEquals(KeyEvent.KEYCODE_UNKNOWN, EvdevTranslator.translateEvdevKeyCode((short) 272));
    }
}
