package cn.soltenex.app;

import cn.soltenex.app.ui.activity.JMainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, {@code mvn -B -Pstart test}): starts the app at its launcher
 * {@link EnterActivity} with the stand-in engine and backend server, goes through the splash as a
 * first-time user (agreeing to the privacy dialog), reaches the main screen as a guest, prints each
 * screen it reached with its texts and draws the last one to {@code target/start/main-screen.png}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @ClassRule
    public static final ExternalResource BACKEND = AppHost.backend();

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.screens().add(host.firstStartAgreeingToPrivacy());
        host.runUntil(a -> a instanceof JMainActivity, 30_000, "the main screen");
        host.run(5_000);
        host.record();
        File png = host.drawPng(new File("target/start/main-screen.png"));
        for (AppHost.Screen s : host.screens()) {
            System.out.println("screen: " + s);
        }
        System.out.println("main screen drawn to " + png.getAbsolutePath());
    }
}
