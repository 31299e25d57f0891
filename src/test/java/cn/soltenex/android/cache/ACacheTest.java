package cn.soltenex.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valuesWithSaveTimeExpire() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // As Config stores the push id (text) and the daily complaint count (an int).
        cache.put("cid", "abc", 1);
        cache.put("complaints", 2, 1);
        cache.put("kept", "forever");
        assertEquals("abc", cache.getAsString("cid"));
        assertEquals(2, cache.getAsInteger("complaints", 0));

        Thread.sleep(1200);

        assertNull(cache.getAsString("cid"));
        assertEquals(0, cache.getAsInteger("complaints", 0));
        assertEquals("forever", cache.getAsString("kept"));
    }

    @Test
    public void storedBooleanWinsOverDefault() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        assertTrue(cache.getAsBoolean("auto_cons", true));
        cache.put("auto_cons", false);
        assertFalse(cache.getAsBoolean("auto_cons", true));
        // GuideConfig stores a Boolean object; it reads back the same way.
        cache.put("guide", Boolean.valueOf(true));
        assertTrue(ACache.get(RuntimeEnvironment.getApplication()).getAsBoolean("guide", false));
    }
}
