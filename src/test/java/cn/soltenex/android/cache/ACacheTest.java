package cn.soltenex.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application: the manifest's App would start the stand-in engine, which this test doesn't need
@Config(application = android.app.Application.class)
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
}
