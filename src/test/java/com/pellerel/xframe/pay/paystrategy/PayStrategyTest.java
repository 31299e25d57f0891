/*
 * Drives EasyPay through its AliPay and QQ pay strategies with a Results listener and checks what
 * each one reports. For AliPay, the answer reaches the listener only after the main looper is
 * idled. For QQ pay, the strategy either starts the wallet activity or, when no QQ package is
 * installed, only shows a toast. In the first case the wallet's answer intent is fed back through
 * OpenApiFactory.handleIntent. In both QQ cases the listener gets no callback.
 */
package com.pellerel.xframe.pay.paystrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.pay.callback.OnPayResultListener;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing stand-ins answer every payment as unpaid (user cancel); the pay strategies turn that
 * answer into their callback code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PayStrategyTest {

    /** Records pay results as "success:WAY", "cancel:WAY" or "failure:WAY:code". */
    static class Results implements OnPayResultListener {
        /**
         * Each callback appends one string, so the list's size is the number of results reported
         * and its order is the order they arrived in.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onPaySuccess(PayWay payWay) {
            seen.add("success:" + payWay);
        }

        @Override
        public void onPayFailure(PayWay payWay, int errCode, String error) {
            seen.add("failure:" + payWay + ":" + errCode);
        }

        @Override
        public void onPayCancel(PayWay payWay) {
            seen.add("cancel:" + payWay);
        }
    }

    /**
     * appId matches the qqAppID set in PayParams and used for the factory lookup; orderid is
     * expected back as the response's serialNumber.
     */
    private static PrePayInfo qqPrePayInfo() {
        PrePayInfo info = new PrePayInfo();
        info.retcode = "0";
        info.appId = "1101";
        info.orderid = "order-7";
        info.tokenId = "token-7";
        info.pubAcc = "";
        info.nonce = "n-7";
        info.timeStamp = "1700000000";
        info.bargainorId = "b-7";
        info.sigType = "HMAC-SHA1";
        info.sign = "sig-7";
        return info;
    }

    @Test
    public void aliPayUnpaidAnswerBecomesCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayParams params = new PayParams.Builder(activity).payWay(PayWay.ALiPay).build();
        PrePayInfo info = new PrePayInfo();
        info.retcode = "0";
        // The order string travels in message and is passed to doPay as its first argument.
        info.message = "app_id=2021&biz_content=order-9&sign=abc";
        Results results = new Results();

        new EasyPay(params).toPay(results).doPay(info.getMessage(), info);

        // payV2 runs on its own thread; the result comes back through the main-thread handler
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 seconds for a first result; the size check after the loop also catches an
        // unexpected second one.
        while (results.seen.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.seen.size());
        // An unpaid answer maps to onPayCancel, not onPayFailure.
        assertEquals("cancel:ALiPay", results.seen.get(0));
    }

    @Test
    public void qqPayUnpaidAnswerComesBackAsUserCancel() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering a package with this name is what sends the strategy to the wallet; without
        // it the toast path in the last test is taken.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayParams params = new PayParams.Builder(activity).payWay(PayWay.QqPay).qqAppID("1101").build();
        Results results = new Results();

        // No order string is needed here, so the first argument is null and all order data comes
        // from qqPrePayInfo.
        new EasyPay(params).toPay(results).doPay(null, qqPrePayInfo());

        // the wallet answers through the payment's callback scheme; the callback screen hands the
        // intent to handleIntent
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals("qwalletYOUR_QQ_APP_ID", answer.getData().getScheme());
        final BaseResponse[] response = new BaseResponse[1];
        // The result is read right after the call, so the test relies on handleIntent invoking the
        // listener before it returns; the one-element array lets the anonymous listener store the
        // result.
        boolean handled = OpenApiFactory.getInstance(app, "1101").handleIntent(answer, new IOpenApiListener() {
            @Override
            public void onOpenResponse(BaseResponse r) {
                response[0] = r;
            }
        });
        assertTrue(handled);
        PayResponse pay = (PayResponse) response[0];
        assertFalse(pay.isSuccess());
        // An unpaid answer shows up as a user cancel and carries the order id back as
        // serialNumber.
        assertEquals(BaseResponse.RET_CODE_USER_CANCEL, pay.retCode);
        assertEquals("order-7", pay.serialNumber);
        // The answer went to the listener passed to handleIntent, so Results still has nothing.
        assertTrue(results.seen.isEmpty());
    }

    @Test
    public void qqPayWithoutQQOnlyToasts() {
        // No QQ package is installed in this test, unlike the one above.
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayParams params = new PayParams.Builder(activity).payWay(PayWay.QqPay).qqAppID("1101").build();
        Results results = new Results();

        new EasyPay(params).toPay(results).doPay(null, qqPrePayInfo());

        // The toast is the only outcome: no activity is started and the listener gets no callback.
        assertEquals("没有安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(results.seen.isEmpty());
    }
}
