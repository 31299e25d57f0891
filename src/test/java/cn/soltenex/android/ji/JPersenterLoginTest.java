/*
 * Drives a failed and then a successful password login through JLoginManager. It checks that the
 * matching events arrive on EventBus and that JPersenter keeps the accepted account and its user
 * id. Results pile up in a queue from whichever thread posts them, and await drains that queue
 * until the wanted event arrives or time runs out.
 */
package cn.soltenex.android.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.ji.core.manager.JLoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Logs in through JLoginManager against the stand-in engine that JiLibApplication starts
 * (stubs/engine-data.json holds the account).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JiLibApplication.class)
public class JPersenterLoginTest {

    /**
     * A blocking queue, so the test thread can wait for events that another thread posts.
     */
    private final BlockingQueue<JLoginManager.JLoginResult> mResults = new LinkedBlockingQueue<>();

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginResult(JLoginManager.JLoginResult result) {
        mResults.add(result);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        JiLibApplication.mJPresenter.unloadEngine();
    }

    /**
     * Discards events of other kinds and polls in half-second steps until the 20-second limit. It
     * returns null when time runs out, and the assertNotNull calls then fail the test.
     */
    private JLoginManager.JLoginResult await(JLoginManager.JLOGIN_EVENT event) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JLoginManager.JLoginResult r = mResults.poll(500, TimeUnit.MILLISECONDS);
            if (r != null && r.event == event) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void loginListenerHearsSuccessWithTheAccountSentAfterAWrongPassword() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the engine to load; registering only afterwards keeps earlier
        // events out of the queue.
        while (!JiLibApplication.mJPresenter.mEngineModel.isEngineLoaded && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(JiLibApplication.mJPresenter.mEngineModel.isEngineLoaded);
        EventBus.getDefault().register(this);

        JiLibApplication.mJLoginManager.loginWithJY("13800000001", "wrong");
        JLoginManager.JLoginResult error = await(JLoginManager.JLOGIN_EVENT.ON_ERROR_MSG);
        assertNotNull(error);
        // The error event carries its text under the key msg.
        assertEquals("密码错误", error.data.get("msg"));

        JiLibApplication.mJLoginManager.loginWithJY("13800000001", "test1234");
        // The second login must succeed on the same manager after the first failed, and only then
        // are the static account fields, the user id and the login state checked.
        assertNotNull(await(JLoginManager.JLOGIN_EVENT.ON_GET_TOKEN_SUCCESS));
        assertEquals("13800000001", JPersenter.mAccount);
        assertEquals("test1234", JPersenter.mPwd);
        assertEquals(10001, JiLibApplication.mJPresenter.userId);
        assertEquals(JLoginManager.JLoginState.STATE_SUCCESS, JLoginManager.mCurrentState);
    }
}
