/*
 * Places a WeChat Pay order in two signed steps and hands the result to EasyPay. prePay turns a
 * WXPrePost into an XML body, posts it to pay/unifiedorder and decodes the flat XML reply into a
 * map on an io thread. Only a reply whose return_code and result_code are both SUCCESS goes on to
 * pay. pay combines the returned prepay_id and nonce_str with the order's appid and mch_id and a
 * timestamp in seconds, signs them again, and starts the payment through EasyPay with the
 * constructor's Activity. Both signatures join name=value& pairs, append key= and payKey, and
 * upper-case MD5.getMessageDigest of the result.
 */
package com.pellerel.xframe.pay.wx;

import android.app.Activity;
import android.util.Xml;

import com.pellerel.xframe.common.bean.BaseNameValuePair;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.mvp.model.api.HttpDataSubscriber;
import com.pellerel.xframe.mvp.model.api.HttpSubscriberListener;
import com.pellerel.xframe.pay.EasyPay;
import com.pellerel.xframe.pay.PayParams;
import com.pellerel.xframe.pay.PayWay;
import com.pellerel.xframe.pay.PrePayInfo;
import com.pellerel.xframe.pay.callback.OnPayResultListener;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.http.Body;
import retrofit2.http.POST;

import timber.log.Timber;

public class WXPayUtil extends BaseAPIUtil {

    /**
     * Merchant key appended as the final key= pair in genPackageSign and genSecondPackageSign;
     * toXml never writes it into a request body.
     */
    private String payKey;
    /**
     * Activity handed to PayParams.Builder in pay.
     */
    private Activity activity;

    @Override
    protected String getBaseUrl() {
        return "https://api.mch.weixin.qq.com/";
    }

    @Override
    protected void setLoggingInterceptor(String tag) {

    }

    @Override
    protected String getBaseUpLoadUrl() {
        return null;
    }

    @Override
    protected String getBaseTokenUrl() {
        return null;
    }

    @Override
    protected String getToken() {
        return null;
    }


    public interface API {
        int PRE_PAY_VOCATIONAL_ID = 0x000;

        @POST("pay/unifiedorder")
        Flowable<String> getPrePayString(@Body String body);


    }

    public WXPayUtil(String payKey, Activity activity) {
        this.payKey = payKey;
        this.activity = activity;
    }

    /**
     * 调用第一次支付，拿到预支付信息，并调用第二次支付
     */
    public void prePay(WXPrePost prePost, final OnPayResultListener listener) {
        // The body carries the eleven fields of getFirstSignParams, including prePost.sign exactly
        // as the caller set it; prePay computes no signature of its own.
        String xml = toXml(getFirstSignParams(prePost));
        Timber.d("xml:" + xml);
        Flowable<String> observable = serverAPI("application/xml").create(WXPayUtil.API.class)
                .getPrePayString(xml);
        Disposable dis = observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new HttpDataSubscriber<Object>(new HttpSubscriberListener<Object>() {
                    @Override
                    public void onHttpNext(final int vocationalId, HashMap<String, Object> resultMap, Object data) {
                        Timber.d("xml:" + data);
                        Map<String, String> map = decodeXml((String) data);
                        // Both codes must equal SUCCESS; any other reply, such as a return_code of
                        // FAIL, ends the flow here without calling pay or the listener.
                        if (map.get("return_code").equals(("SUCCESS")) && map.get("result_code").equals(("SUCCESS"))) {
                            // Because of observeOn(Schedulers.io()), pay and the EasyPay call it
                            // makes run on an io thread, not on the caller's thread.
                            pay(map, prePost, listener);
                        }
                    }

                    @Override
                    public void onHttpCompleted(int vocationalId, HashMap<String, Object> resultMap) {

                    }

                    @Override
                    public void onHttpError(int vocationalId, HashMap<String, Object> resultMap, Throwable e) {

                    }
                }));
    }

    /**
     * 调用第二次支付方法
     *
     * @param onPayResultListener
     */
    public void pay(Map<String, String> map, WXPrePost prePost, OnPayResultListener onPayResultListener) {
        // appid and partnerid come from the original order, while prepayid and noncestr come from
        // the server reply; all four enter the second signature.
        final PrePayInfo info = new PrePayInfo();
        info.appid = prePost.appid;
        info.prepayid = map.get("prepay_id");
        info.partnerid = prePost.mch_id;
        info.noncestr = map.get("nonce_str");
        // Must equal the package entry hard-coded in getSecondSignParams, otherwise the signed
        // value and the value sent would differ.
        info.packageValue = "Sign=WXPay";
        // Seconds since the epoch as a decimal string, e.g. 12345678 ms becomes "12345"; the same
        // string is both signed and sent.
        info.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        List<BaseNameValuePair> params = getSecondSignParams(
                info.appid, info.prepayid, info.partnerid, info.noncestr, info.timestamp);
        info.sign = genSecondPackageSign(params);
        PayParams payParams = new PayParams.Builder(activity)
                .payWay(PayWay.WeChatPay)
                .goodsName(prePost.detail)
                .goodsIntroduction(prePost.detail)
                .goodsPrice(prePost.total_fee)
                .wechatAppID(prePost.appid)
                .build();
        EasyPay easyPay = new EasyPay(payParams);

        // onPayResultListener is the listener prePay was given; doPay receives null as its first
        // argument and the signed PrePayInfo.
        easyPay.toPay(onPayResultListener).doPay(null, info);
    }

    /**
     * 请求第一次支付，获取预支付信息
     */
    private List<BaseNameValuePair> getFirstSignParams(WXPrePost prePost) {
        // Field order is alphabetical by name and matches genPackageSign, so a signature computed
        // there covers exactly these values except sign itself.
        List<BaseNameValuePair> packageParams = new LinkedList<BaseNameValuePair>();
        packageParams.add(new BaseNameValuePair("appid", prePost.appid));
        packageParams.add(new BaseNameValuePair("body", prePost.body));
        packageParams.add(new BaseNameValuePair("detail", prePost.detail));
        packageParams.add(new BaseNameValuePair("mch_id", prePost.mch_id));
        packageParams.add(new BaseNameValuePair("nonce_str", prePost.nonce_str));
        packageParams.add(new BaseNameValuePair("notify_url", prePost.notify_url));
        packageParams.add(new BaseNameValuePair("out_trade_no", prePost.out_trade_no));
        packageParams.add(new BaseNameValuePair("spbill_create_ip", prePost.spbill_create_ip));
        // Concatenating with an empty string renders the fee in decimal, e.g. 1 becomes "1".
        packageParams.add(new BaseNameValuePair("total_fee", prePost.total_fee + ""));
        packageParams.add(new BaseNameValuePair("trade_type", prePost.trade_type));
        packageParams.add(new BaseNameValuePair("sign", prePost.sign));
        return packageParams;
    }

    /**
     * Draws 16 bytes from a SecureRandom created on each call and returns their
     * MD5.getMessageDigest.
     */
    public String genNonceStr() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return MD5.getMessageDigest(bytes);
    }

    /**
     * Writes each pair as <name>value</name> inside one <xml> root, in list order; only values are
     * escaped, and names are written as given.
     */
    private String toXml(List<BaseNameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i).getName() + ">");
            sb.append(escapeXml(params.get(i).getValue()));
            sb.append("</" + params.get(i).getName() + ">");
        }
        sb.append("</xml>");
        return sb.toString();
    }

    // 转义元素文本中的 XML 特殊字符
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Flattens the reply into tag-to-text pairs and skips the <xml> root, so
     * <xml><return_code>SUCCESS</return_code></xml> yields return_code mapped to SUCCESS. A
     * repeated tag keeps its last text. Any exception from the parser makes the method return null
     * instead of a partial map.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                // getName is null for events that are not tags; only the START_TAG case uses it.
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if (!"xml".equals(nodeName)) {
                            // nextText consumes the element's text and leaves the parser on its
                            // end tag, so the following parser.next() moves on to the next
                            // sibling.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Signs the same ten fields getFirstSignParams sends, without sign, as
     * appid=A&body=B&...&trade_type=T&key=K, then upper-cases the MD5.getMessageDigest of its
     * default-charset bytes. prePay sends prePost.sign as given, so this value has to be stored
     * there first for the two to agree.
     */
    public String genPackageSign(WXPrePost prePost) {
        List<BaseNameValuePair> packageParams = new LinkedList<>();
        packageParams.add(new BaseNameValuePair("appid", prePost.appid));
        packageParams.add(new BaseNameValuePair("body", prePost.body));
        packageParams.add(new BaseNameValuePair("detail", prePost.detail));
        packageParams.add(new BaseNameValuePair("mch_id", prePost.mch_id));
        packageParams.add(new BaseNameValuePair("nonce_str", prePost.nonce_str));
        packageParams.add(new BaseNameValuePair("notify_url", prePost.notify_url));
        packageParams.add(new BaseNameValuePair("out_trade_no", prePost.out_trade_no));
        packageParams.add(new BaseNameValuePair("spbill_create_ip", prePost.spbill_create_ip));
        packageParams.add(new BaseNameValuePair("total_fee", prePost.total_fee + ""));
        packageParams.add(new BaseNameValuePair("trade_type", prePost.trade_type));

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < packageParams.size(); i++) {
            sb.append(packageParams.get(i).getName());
            sb.append('=');
            sb.append(packageParams.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(payKey);
        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return packageSign;
    }

    /**
     * Keys are in alphabetical order, which genSecondPackageSign keeps when joining them; package
     * is fixed to Sign=WXPay to match PrePayInfo.packageValue set in pay.
     */
    private List<BaseNameValuePair> getSecondSignParams(
            String appid, String prepayid, String partnerid, String noncestr, String timestamp) {
        List<BaseNameValuePair> packageParams = new LinkedList<BaseNameValuePair>();
        packageParams.add(new BaseNameValuePair("appid", appid));
        packageParams.add(new BaseNameValuePair("noncestr", noncestr));
        packageParams.add(new BaseNameValuePair("package", "Sign=WXPay"));
        packageParams.add(new BaseNameValuePair("partnerid", partnerid));
        packageParams.add(new BaseNameValuePair("prepayid", prepayid));
        packageParams.add(new BaseNameValuePair("timestamp", timestamp));

        return packageParams;

    }

    //再次签名

    private String genSecondPackageSign(List<BaseNameValuePair> params) {
        // Uses the same joining as genPackageSign, e.g.
        // appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K before
        // hashing.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(payKey);
        String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return packageSign;
    }

}
