package cn.soltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.app.ui.activity.JMainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellerel.xframe.util.SPUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start job (shared/JOBS.md, "Start chain"), run in a JVM of its own as a first start of the
 * app: the launcher, the splash with its privacy dialog, the guest login through the stand-in
 * engine, and the main screen whose bottom tabs come from the stand-in server's v59 control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class StartJobTest {

    @ClassRule
    public static final ExternalResource BACKEND = AppHost.backend();

    @Test
    public void firstStartAgreesAndReachesMainScreenAsGuestWithTabsFromServerConfig() throws Exception {
        AppHost host = new AppHost();
        host.firstStartAgreeingToPrivacy();

        // The app's channel has no entry of its own in the server's data set, so the default
        // channel's v59 control applies: open, with the modules home and lib. They give the home and
        // game library tabs, then cloud PC, the mall and mine (without the server's control the
        // tabs would be 云游戏, 云电脑, 看一看, 我的).
        JsonObject v59 = serverData().getAsJsonObject("channels").getAsJsonObject("default").getAsJsonObject("v59");
        assertEquals("1 home,lib", v59.get("is_open").getAsInt() + " " + v59.get("modules").getAsString());
        List<String> v59Tabs = Arrays.asList("首页", "云游戏", "云电脑", "商城", "我的");
        host.runUntil(a -> a instanceof JMainActivity && v59Tabs.equals(tabs(a)), 30_000, "the v59 tabs");

        assertEquals(Arrays.asList("EnterActivity", "JSplashActivity"),
                host.screens().stream().map(s -> s.activity).collect(Collectors.toList()));
        assertEquals(JLoginManager.LOGIN_TYPE_NONE, JLoginManager.mCurrentLoginType);
        assertFalse(SPUtil.getIsLogin());
    }

    private static JsonObject serverData() throws Exception {
        try (Reader in = new InputStreamReader(StartJobTest.class.getResourceAsStream("/server-data.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static List<String> tabs(Activity main) {
        return AppHost.visibleTexts(main.findViewById(R.id.tab));
    }
}
