package cn.soltenex.app;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.server.BackendServer;
import cn.soltenex.app.ui.activity.JMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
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
@Config(qualifiers = StartApp.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** A phone's screen: 360 x 780 dp at 320 dpi (720 x 1560 pixels). */
    static final String PHONE = "w360dp-h780dp-xhdpi";
    static final String PRIVACY_DIALOG = "用户协议与隐私政策";
    static final String AGREE = "同意";

    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // the backend the app's settings point at, before the app is created
        sServer = BackendServer.start(0);
        System.setProperty(JiLibApplication.SETTING_HTTP_SERVER, sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(JiLibApplication.SETTING_HTTP_SERVER);
        sServer.stop();
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost().launch(EnterActivity.class);
        host.runUntil(a -> host.dialogShown(PRIVACY_DIALOG), 10_000, "the privacy dialog");
        host.record();
        host.tapDialogButton(PRIVACY_DIALOG, AGREE);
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
