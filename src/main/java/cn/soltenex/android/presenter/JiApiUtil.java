/*
 * Wraps the app's backend endpoints as methods that each build a parameter map, pick a Retrofit
 * instance and return the Flowable<String> made by the JiAPI interface, leaving subscription and
 * response parsing to the caller. Most methods go through the inherited
 * serverAPI("application/json"). The four cloud-file methods use genericClient() instead, a lazily
 * built Retrofit whose interceptor stamps each request with headers read from shared static login
 * state. Credentials come from static fields on JPersenter, JLoginManager, WXLoginUtil and
 * QQLoginUtil, picked by login type through getInfoByLoginType, so whatever those fields hold at
 * call time is what gets sent. Parameter maps are mostly TreeMaps, which keep keys in ascending
 * order.
 */
package cn.soltenex.android.presenter;

import android.text.TextUtils;
import android.util.Base64;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.BrowseBean;
import cn.soltenex.android.bean.Burial;
import cn.soltenex.android.bean.HttpLog;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.android.ji.core.manager.JLoginManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.pellerel.xframe.mvp.model.api.BaseAPIUtil;
import com.pellerel.xframe.pay.qq.QQLoginUtil;
import com.pellerel.xframe.pay.wx.WXLoginUtil;
import com.pellerel.xframe.util.SPUtil;

import io.reactivex.Flowable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Supplies the four constructor values to BaseAPIUtil through the overridden getters and adds one
 * method per server call. The only state it keeps besides those values is the cached generic
 * client.
 */
public class JiApiUtil extends BaseAPIUtil {

    /**
     * Built on first use by genericClient() and reused afterwards; stays null until then.
     */
    private Retrofit genericClient;
    /**
     * Set once by the constructor and handed back unchanged by the matching getters below; nothing
     * in this class reassigns them.
     */
    private String mBaseUrl;
    private String mTokenUrl;
    private String mToken;
    private String mUpLoadUrl;


    /**
     * Stores the arguments without checking them, so a null URL or token is returned as null by
     * its getter.
     */
    public JiApiUtil(String baseUrl,String baseTokenUrl,String upLoadUrl,String token )
    {
        mBaseUrl = baseUrl;
        mTokenUrl = baseTokenUrl;
        mUpLoadUrl = upLoadUrl;
        mToken = token;
    }

    /**
     * Supplies the base URL that genericClient() passes to BaseAPIUtil.Builder; the other three
     * getters are not called in this class and exist as overrides of BaseAPIUtil.
     */
    @Override
    protected String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    protected String getBaseTokenUrl() {
        return mTokenUrl;
    }

    @Override
    protected String getBaseUpLoadUrl() {
        return mUpLoadUrl;
    }

    @Override
    protected String getToken() {
        return mToken;
    }

    /**
     * Overrides the base hook with an empty body, so any call that reaches it here does nothing.
     */
    @Override
    protected void setLoggingInterceptor(String additionalInfo) {
    }

    /**
     * Forwards all seven arguments to the base implementation unchanged.
     */
    @Override
    public void onHttpLogMsg(String api, String reqUrl, String method, String tokenValue, String requestMsg, String responseMsg, String behavior) {
        super.onHttpLogMsg(api,reqUrl,method,tokenValue,requestMsg,responseMsg,behavior);
    }

    /**
     * Builds the Retrofit instance once and caches it in genericClient. Later calls return the
     * same object, so the interceptor and base URL are fixed at first use, while header values are
     * read again for each request.
     */
    protected Retrofit genericClient() {
        if (genericClient == null) {

            // The header values are read from the static fields each time a request passes
            // through, not when the client is built, so a token that changes after the client
            // exists is still picked up.
            Interceptor interceptor = new Interceptor() {
                @Override public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // OkHttp rejects a null header value, so JLoginManager.token,
                    // JLoginManager.strHmac and JPersenter.mAccount must be non-null when a
                    // cloud-file request is sent. addHeader appends rather than replaces, and
                    // method() reapplies the original method and body unchanged.
                    Request updateTokenRequest = builder.addHeader("Accept", "*/*")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                            .addHeader("token", JLoginManager.token)
                            .addHeader("hmac_sign", JLoginManager.strHmac)
                            .addHeader("cookie",JPersenter.mAccount)
                            .method(request.method(), request.body()).build();
                    // Passes the rebuilt request down the chain and returns the response as it
                    // comes back, with no retry or token refresh here.
                    Response response = chain.proceed(updateTokenRequest);
                    return response;
                }
            };

            // The interceptor is registered through the base builder together with getBaseUrl().
            // That URL must already be set when genericClient() first runs, because every later
            // call reuses this client.
            genericClient = new BaseAPIUtil.Builder(getBaseUrl())
                    .addNetworkInterceptors(interceptor)
                    .build();
        }
        return genericClient;
    }

    /**
     * Uses genericClient() rather than serverAPI, so the request carries the interceptor's token,
     * hmac_sign and cookie headers. userId is read from the shared presenter at call time.
     */
    public Flowable<String> getUserCloudFileList( String gameName) {
        TreeMap map = new TreeMap();
        map.put("game_name", gameName);
        map.put("userId", JiLibApplication.mJPresenter.userId);
        return genericClient().create(JiAPI.class).getUserCloudFileList(map);
    }

    /**
     * profils is always sent as an empty string. locking and user_cloud_id go in as Integers, so
     * the map mixes value types.
     */
    public Flowable<String> setCloudFileInfo( String cloudFileName, int locking, String remark,int userCloudId) {
        TreeMap map = new TreeMap();
        map.put("cloud_file_name", cloudFileName);
        map.put("locking", locking);
        map.put("profils", "");
        map.put("remark", remark);
        map.put("user_cloud_id", userCloudId);
        return genericClient().create(JiAPI.class).setCloudFileInfo(map);
    }

    /**
     * Sends only the file name. Apart from the interceptor's headers, no user identity is
     * attached.
     */
    public Flowable<String> getUserCloudFileDownUrl( String fileName) {
        TreeMap map = new TreeMap();
        map.put("file_name", fileName);
        return genericClient().create(JiAPI.class).getUserCloudFileDownUrl(map);
    }

    /**
     * Sends the game name and the cloud record id exactly as given.
     */
    public Flowable<String> userUseCloudFile(String gameName,int userCloudId) {
        TreeMap map = new TreeMap();
        map.put("game_name", gameName);
        map.put("user_cloud_id",userCloudId);
        return genericClient().create(JiAPI.class).userUseCloudFile(map);
    }

    /**
     * String.valueOf on a String returns it unchanged, but returns the text "null" when
     * rechargeValue is null, so a null amount reaches the server as that word instead of being
     * left out. type is fixed at "1" and packageName is the running app's package.
     */
    public Flowable<String> wxPrePay(String accountName, String rechargeValue, String terminalType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        return serverAPI("application/json").create(JiAPI.class).getWxPrePay(map);
    }

    /**
     * Same fields as the three-argument form plus codeType, codeNum and title. codeType and
     * codeNum are stored as Long and Integer, not as strings.
     */
    public Flowable<String> wxPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        return serverAPI("application/json").create(JiAPI.class).getWxPrePay(map);
    }

    /**
     * Adds orderType on top of the six-argument form; the three overloads differ only in which
     * extra keys are present.
     */
    public Flowable<String> wxPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title,int orderType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        map.put("orderType", orderType);
        return serverAPI("application/json").create(JiAPI.class).getWxPrePay(map);
    }

    /**
     * Builds the same map as the matching wxPrePay overload and sends it to getQQPrePay.
     */
    public Flowable<String> qqPrePay(String accountName, String rechargeValue, String terminalType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        return serverAPI("application/json").create(JiAPI.class).getQQPrePay(map);
    }

    /**
     * Mirrors the six-argument wxPrePay map for the QQ endpoint.
     */
    public Flowable<String> qqPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        return serverAPI("application/json").create(JiAPI.class).getQQPrePay(map);
    }

    /**
     * Mirrors the seven-argument wxPrePay map, orderType included, for the QQ endpoint.
     */
    public Flowable<String> qqPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title,int orderType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("packageName", AppUtils.getAppPackageName());
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        map.put("orderType", orderType);
        return serverAPI("application/json").create(JiAPI.class).getQQPrePay(map);
    }

    /**
     * Unlike the WeChat and QQ variants, the Alipay maps carry no packageName key. The remaining
     * fixed fields match.
     */
    public Flowable<String> aliPrePay(String accountName, String rechargeValue, String terminalType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("type", "1");
        return serverAPI("application/json").create(JiAPI.class).getAliPrePay(map);
    }

    /**
     * Adds codeType, codeNum and title to the three-argument Alipay fields.
     */
    public Flowable<String> aliPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        return serverAPI("application/json").create(JiAPI.class).getAliPrePay(map);
    }

    /**
     * Adds orderType to the six-argument Alipay fields.
     */
    public Flowable<String> aliPrePay(String accountName, String rechargeValue, String terminalType,long codeType,int codeNum,String title,int orderType)
    {
        TreeMap map = new TreeMap();
        map.put("accountName", accountName);
        map.put("rechargeValue", String.valueOf(rechargeValue));
        map.put("terminalType", terminalType);
        map.put("type", "1");
        map.put("codeType", codeType);
        map.put("codeNum", codeNum);
        map.put("title", title);
        map.put("orderType", orderType);
        return serverAPI("application/json").create(JiAPI.class).getAliPrePay(map);
    }

    public Flowable<String> getFavCharge()
    {
        return serverAPI("application/json").create(JiAPI.class).getFavCharge();
    }

    public Flowable<String> getFavChargeInfo()
    {
        return serverAPI("application/json").create(JiAPI.class).getFavChargeInfo();
    }

    /**
     * The info log runs when this method is called, even if the returned Flowable is never
     * subscribed.
     */
    public Flowable<String> getRechargeMinPrice()
    {
        Timber.i("getRechargeMinPrice....");
        return serverAPI("application/json").create(JiAPI.class).getRechargeMinPrice();
    }

    /**
     * uid is sent as a string through String.valueOf, whereas getUserCloudFileList puts userId in
     * as it is.
     */
    public Flowable<String> getShareData()
    {
        TreeMap map = new TreeMap();
        map.put("type", "1");
        map.put("uid", String.valueOf(JiLibApplication.mJPresenter.userId));

        return serverAPI("application/json").create(JiAPI.class).getShareData(map);
    }

    public Flowable<String> getBindWx(String uname,String unionid,String openid,String sms_code)
    {
        TreeMap map = new TreeMap();
        map.put("uname", uname);
        map.put("unionid", unionid);
        map.put("openid", openid);
        map.put("sms_code", sms_code);
        map.put("type", "1");
        // category depends on JLoginManager.mCurrentLoginType, not SPUtil.getLoginType(). A value
        // of 1 gives "0", 2 gives "1", and any other value leaves category out of the map.
        if(JLoginManager.mCurrentLoginType == 1)
        map.put("category","0");
        else if(JLoginManager.mCurrentLoginType == 2)
        {
            map.put("category","1");
        }
        // presentor carries the channel id from the application instance, not a caller value.
        map.put("presentor", JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getBindWx(map);
    }

    public Flowable<String> getHelp(  )
    {

        return serverAPI("application/json").create(JiAPI.class).getHelp();
    }

    /**
     * Starts from getUserMap(), so the password goes under uword rather than pwd. Then adds
     * channel, package and a fixed version of "1".
     */
    public Flowable<String> getPlatePicSign(  )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        return serverAPI("application/json").create(JiAPI.class).getPlatePicSign(map);
    }

    /**
     * Adds the engine version "56", the plate id and the numeric app version code to the same base
     * as getPlatePicSign.
     */
    public Flowable<String> getPlatePicSignOne( long picId)
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        map.put("enginever", "56");
        map.put("plateid",picId);
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getPlatePicSignOne(map);
    }

    /**
     * Same base as getPlatePicSign plus version_code, without enginever or a plate id.
     */
    public Flowable<String> getPlatePicCheckV3(  )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getPlatePicCheckV3(map);
    }

    public Flowable<String> getNickName(  )
    {

        return serverAPI("application/json").create(JiAPI.class).getNickName();
    }

    /**
     * The token is derived from the inputs. MD5 is taken over username + vtype followed by a fixed
     * salt, and the hex digest is lowercased. Its bytes are then Base64-encoded and lowercased
     * again. For username "138" and vtype "2", the hashed text begins with "1382" before the salt.
     */
    public Flowable<String> getPhoneCode(String username,String vtype)
    {
        TreeMap map = new TreeMap();
        map.put("mobile", username);
        map.put("vtype", vtype);
        String token = EncodeUtils.base64Encode2String(
                EncryptUtils.encryptMD5ToString(username+vtype+"YOUR_SMS_TOKEN_SALT").toLowerCase().getBytes()).toLowerCase();
        map.put("token", token);

        // Both vtype and the derived token are written to the Timber info log.
        Timber.i("vtype:"+vtype);
        Timber.i("token:"+token);
        return serverAPI("application/json").create(JiAPI.class).getPhoneCode(map);
    }

    /**
     * account_type is fixed at "1". presentor is whatever the caller passes, whereas
     * getTokenBySmsCode fills it from the channel id.
     */
    public Flowable<String> regUser(String uname,String pwd,String presentor,String sms_code,String nickname)
    {
        TreeMap map = new TreeMap();
        map.put("uname", uname);
        map.put("pwd", pwd);
        map.put("presentor", presentor);
        map.put("sms_code", sms_code);
        map.put("nickName", nickname);
        map.put("account_type", "1");
        return serverAPI("application/json").create(JiAPI.class).regUser(map);
    }

    /**
     * act names the server action. This call and resetPwd share the findUser endpoint and differ
     * only in act and field names.
     */
    public Flowable<String> findUser(String uname,String VCode,String pwd)
    {
        TreeMap map = new TreeMap();
        map.put("uname", uname);
        map.put("sms_vcode", VCode);
        map.put("pwd", pwd);
        map.put("act", "app_savenewpwd");
        return serverAPI("application/json").create(JiAPI.class).findUser(map);
    }

    /**
     * renewpwd is filled with the same new password, so the confirmation field always matches
     * newpwd.
     */
    public Flowable<String> resetPwd(String uname,String oldpwd,String newpwd)
    {
        TreeMap map = new TreeMap();
        map.put("uname", uname);
        map.put("oldpwd", oldpwd);
        map.put("newpwd", newpwd);
        map.put("renewpwd", newpwd);
        map.put("act", "updatePwd");

        return serverAPI("application/json").create(JiAPI.class).findUser(map);
    }

    /**
     * Uses uid rather than uname and sends the stored password as upass. type is the persisted
     * login type from SPUtil.
     */
    public Flowable<String> getForum()
    {
        int type = SPUtil.getLoginType();
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uid", JiLibApplication.mJPresenter.userId);
        map.put("upass", upass);
        map.put("unionid", unionId);
        map.put("type", type);
        map.put("mac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        return serverAPI("application/json").create(JiAPI.class).getForum(map);
    }

    /**
     * stanum and endnum go out unchecked as the requested range of orders. The credentials are
     * assembled inline under the pwd key, not through getUserMap.
     */
    public Flowable<String> getOrderList(int stanum,int endnum)
    {
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname", username);
        map.put("pwd", upass);
        map.put("unionid", unionId);
        map.put("type", type);
        map.put("mac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        map.put("stanum", stanum);
        map.put("endnum", endnum);
        return serverAPI("application/json").create(JiAPI.class).getOrderList(map);
    }

    /**
     * Same inline credential set as getOrderList, with the order id and no range.
     */
    public Flowable<String> getOrderDetail(String orderid)
    {
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname", username);
        map.put("pwd", upass);
        map.put("unionid", unionId);
        map.put("mac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        map.put("type", type);
        map.put("order_id", orderid);
        return serverAPI("application/json").create(JiAPI.class).getOrderDetail(map);
    }

    // Returns {password, unionId}: password for account login (0), union id for WeChat (1) or QQ (2) login
    public static String[] getInfoByLoginType(int loginType)
    {

        // Any login type other than 0, 1 or 2 leaves both entries as empty strings; type 3, for
        // example, returns {"", ""}.
        String upass = "";
        String unionId = "";
        if(loginType == 0 )
        {
            upass = JPersenter.mPwd;
        }
        else if(loginType == 1)
        {
            unionId = WXLoginUtil.mUnionid;
        }
        else if(loginType == 2)
        {
            unionId = QQLoginUtil.mQQUid;
        }
        return new String[]{upass, unionId};
    }

    /**
     * Requests a fixed range, 0 to 10, with the inline pwd credential map. getActContent2 uses
     * getUserMap instead and so sends uword.
     */
    public Flowable<String> getActContent()
    {
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname", username);
        map.put("pwd", upass);
        map.put("unionid", unionId);
        map.put("type", type);
        map.put("mac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        map.put("stanum", 0);
        map.put("endnum", 10);
        Timber.i("getActivityContent....");
        return serverAPI("application/json").create(JiAPI.class).getActContent(map);
    }

    /**
     * Looks up by title alone, with no user fields.
     */
    public Flowable<String> getActContentDetail( String title)
    {
        TreeMap map = new TreeMap();
        map.put("title",title);
        return serverAPI("application/json").create(JiAPI.class).getActContentDetail(map);
    }

    public Flowable<String> getVideoList( )
    {
        TreeMap map = new TreeMap();
        map.put("vest", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getVideoList(map);
    }

    /**
     * DevType is fixed at "1". The whole map, both MAC values included, goes to the debug log, and
     * TreeMap ordering makes the logged keys alphabetical: DevOnly, DevType, MAC, PlatformLinkUID.
     */
    public Flowable<String> install_app(String AndroidMac,String VMac,String PlatformLinkUID)
    {
        TreeMap map = new TreeMap();
        map.put("MAC",AndroidMac);
        map.put("DevType", "1");
        map.put("DevOnly", VMac);
        map.put("PlatformLinkUID",PlatformLinkUID);
        Timber.d("install_app:::"+map.toString());
        return serverAPI("application/json").create(JiAPI.class).install_app(map);
    }

    /**
     * Same device fields as install_app plus vest, without the debug log.
     */
    public Flowable<String> getBackupImage(String AndroidMac,String VMac,String PlatformLinkUID)
    {
        TreeMap map = new TreeMap();
        map.put("MAC",AndroidMac);
        map.put("DevType", "1");
        map.put("DevOnly", VMac);
        map.put("PlatformLinkUID",PlatformLinkUID);
        map.put("vest", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getBackupImage(map);
    }




    /**
     * The credential keys differ here: username, password and signMac replace uname, pwd and mac,
     * while unionid, type and token keep their usual names.
     */
    public Flowable<String> idcard_auth(String number, String name )
    {
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("username", username);
        map.put("password", upass);
        map.put("unionid", unionId);
        map.put("type", type);
        map.put("signMac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        map.put("idNo",number);
        map.put("name",name);

        return serverAPI("application/json").create(JiAPI.class).idcard_auth(map);
    }

    public Flowable<String> getSplashImage( String presentor )
    {
        TreeMap map = new TreeMap();
        map.put("vest", JiLibApplication.vest);
        map.put("presentor", presentor);
        return serverAPI("application/json").create(JiAPI.class).splash_image(map);
    }

    /**
     * vest is sent under the key package_id.
     */
    public Flowable<String> getBurialSwitch( )
    {
        TreeMap map = new TreeMap();
        map.put("package_id", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getBurialSwitch(map);
    }


    /**
     * Exchanges an SMS code for a token with no password. presentor comes from the channel id and
     * account_type is "1".
     */
    public Flowable<String> getTokenBySmsCode(String uname, String sms_code )
    {
        TreeMap map = new TreeMap();
        map.put("mobile", uname);
        map.put("sms_code", sms_code);
        map.put("presentor",JiLibApplication.getInstance().getChanelId());
        map.put("account_type", "1");
        return serverAPI("application/json").create(JiAPI.class).getTokenBySmsCode(map);
    }

    /**
     * Sends only the inline credential set, with no extra fields.
     */
    public Flowable<String>cancelUser(){
        int type=SPUtil.getLoginType();
        String username=JPersenter.mAccount;
        String[]info=getInfoByLoginType(type);
        String upass=info[0];
        String unionId=info[1];
        TreeMap map=new TreeMap();
        map.put("uname",username);
        map.put("pwd",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        return serverAPI("application/json").create(JiAPI.class).cancelUser(map);
    }

    /**
     * Identifies the user by uid only, with no password, unionid or token fields.
     */
    public Flowable<String> getAdFav( )
    {

        TreeMap map = new TreeMap();
        map.put("uid", JiLibApplication.mJPresenter.userId);
        map.put("channel_id",JiLibApplication.getInstance().getChanelId());
        map.put("version", AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getAdFav(map);
    }

    /**
     * hw_config falls back to 0 when JConnectManager.mHct is null, so the map can still be built
     * before that object exists.
     */
    public Flowable<String> getWelfareCard( )
    {

        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname",username);
        map.put("pwd",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        map.put("vest",JiLibApplication.vest);
        map.put("hw_config", JConnectManager.mHct!=null?JConnectManager.mHct.getHw_config_typeid():0);
        map.put("version",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getWelfareCard(map);
    }

    /**
     * Combines the inline credential set with the uid, channel and version fields that getAdFav
     * sends on their own.
     */
    public Flowable<String> pickAdFav( )
    {

        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname",username);
        map.put("pwd",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        map.put("uid", JiLibApplication.mJPresenter.userId);
        map.put("channel_id",JiLibApplication.getInstance().getChanelId());
        map.put("version", AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).pickAdFav(map);
    }

    public Flowable<String> addVideoViewNum( String videoId)
    {
        TreeMap map = new TreeMap();
        map.put("videoId", videoId);
        return serverAPI("application/json").create(JiAPI.class).addVideoViewNum(map);
    }

    public Flowable<String> getBannerImage( String type )
    {
        TreeMap map = new TreeMap();
        map.put("type", type);
        map.put("vest", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).banner_image(map);
    }

    /**
     * The no-argument form fixes start_mode at 2; the int overload passes any other mode through.
     */
    public Flowable<String> getGameName()
    {
        TreeMap map = new TreeMap();
        map.put("start_mode",2);

        return serverAPI("application/json").create(JiAPI.class).getGameName(map);
    }

    public Flowable<String> getGameName( int gameMode)
    {
        TreeMap map = new TreeMap();
        map.put("start_mode",gameMode);

        return serverAPI("application/json").create(JiAPI.class).getGameName(map);
    }

    public Flowable<String> getGameServer( long gid )
    {
        TreeMap map = new TreeMap();
        map.put("gid",gid);
        return serverAPI("application/json").create(JiAPI.class).getGameServer(map);
    }

    public Flowable<String> getGameSwitch()
    {
        return serverAPI("application/json").create(JiAPI.class).getGameSwitch();
    }

    public Flowable<String> getVKeyShareNum()
    {
        return serverAPI("application/json").create(JiAPI.class).getVKeyShareNum();
    }

    /**
     * type is fixed at 0 and the argument is sent as presentor.
     */
    public Flowable<String> getGuideImg( String wechat )
    {
        TreeMap map = new TreeMap();
        map.put("type",0);
        map.put("presentor",wechat);
        return serverAPI("application/json").create(JiAPI.class).getGuideImage(map);
    }

    /**
     * Takes credentials from the caller rather than getInfoByLoginType. TextUtils.isEmpty is true
     * for both null and "", so an empty pwd or unionId drops that key instead of sending an empty
     * value.
     */
    public Flowable<String> getCDKeyUrl( String username ,String pwd,String unionId)
    {
        TreeMap map = new TreeMap();
        map.put("uname",username);
        if(!TextUtils.isEmpty(pwd))
        map.put("pwd",pwd);
        if(!TextUtils.isEmpty(unionId))
        map.put("unionid",unionId);
        map.put("type",SPUtil.getLoginType());
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        return serverAPI("application/json").create(JiAPI.class).getCDKeyUrl(map);
    }

    /**
     * package comes from gameSwitchId here, not from vest as in getAdvImg.
     */
    public Flowable<String> getGameSwitchLaunch( )
    {
        TreeMap map = new TreeMap();
        map.put("package", JiLibApplication.gameSwitchId);
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getGameSwitchLaunch(map);
    }

    public Flowable<String> getAdvImg()
    {
        TreeMap map = new TreeMap();
        map.put("package", JiLibApplication.vest);
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("version", AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getAdvImg(map);
    }

    public Flowable<String> getOneKeyRentList( )
    {

        return serverAPI("application/json").create(JiAPI.class).getOneKeyRentList();
    }

    public Flowable<String> getOneKeyRentInfo( long gameId )
    {
        TreeMap map = new TreeMap();
        map.put("gameid",gameId);
        return serverAPI("application/json").create(JiAPI.class).getOneKeyRentInfo(map);
    }

    /**
     * uword is always JPersenter.mPwd, whatever the login type. unionid is chosen inline: the
     * WeChat id for login type 1, the QQ id for 2, an empty string otherwise. type is fixed at 1
     * instead of the stored login type.
     */
    public Flowable<String> submitOneKeyRent( long gameId,long amountId,long sourceId )
    {
        TreeMap map = new TreeMap();
        map.put("gameid",gameId);
        map.put("amountid",amountId);
        map.put("sourceid",sourceId);
        map.put("uname", JPersenter.mAccount);
        map.put("uword", JPersenter.mPwd);
        map.put("unionid",SPUtil.getLoginType()==1?WXLoginUtil.mUnionid:
                (SPUtil.getLoginType()==2?QQLoginUtil.mQQUid:""));
        map.put("type",1);
        return serverAPI("application/json").create(JiAPI.class).getOneKeyRentInfo(map);
    }

    /**
     * The list is serialized with Gson twice, once for browse_value and once for the debug log. An
     * empty list becomes "[]".
     */
    public Flowable<String> browseJson( List<BrowseBean> list )
    {
        TreeMap map = new TreeMap();
        map.put("browse_value",new Gson().toJson(list));
        Timber.d("browseJson # "+ new Gson().toJson(list));
        return serverAPI("application/json").create(JiAPI.class).browseJson(map);
    }

    /**
     * Sends only the getUserMap credential set.
     */
    public Flowable<String> getLotteryNum( )
    {
        Map map = getUserMap();
        return serverAPI("application/json").create(JiAPI.class).getLotteryNum(map);
    }

    public Flowable<String> getLotteryContents( )
    {
        return serverAPI("application/json").create(JiAPI.class).getLotteryContents();
    }

    public Flowable<String> getLotteryTurntable( long drawId )
    {
        TreeMap map = new TreeMap();
        map.put("drawid",drawId);
        return serverAPI("application/json").create(JiAPI.class).getLotteryTurntable(map);
    }

    /**
     * Adds drawid to the getUserMap credentials; getLotteryTurntable sends the same kind of id
     * without any credentials.
     */
    public Flowable<String> doLottery( long drawId )
    {
        Map map = getUserMap();
        map.put("drawid",drawId);
        return serverAPI("application/json").create(JiAPI.class).doLottery(map);
    }

    /**
     * start and end are passed through unchanged as the record range.
     */
    public Flowable<String> getLotteryRecords(int start, int end )
    {
        Map map = getUserMap();
        map.put("start",start);
        map.put("end",end);
        return serverAPI("application/json").create(JiAPI.class).getLotteryRecords(map);
    }

    public Flowable<String> getLotteryImage( long rewardgroupid,long rewardid )
    {
        TreeMap map = new TreeMap();
        map.put("rewardgroupid",rewardgroupid);
        map.put("rewardid",rewardid);
        return serverAPI("application/json").create(JiAPI.class).getLotteryImage(map);
    }

    /**
     * Same fixed 0-to-10 range as getActContent, but built on getUserMap, so the password key is
     * uword.
     */
    public Flowable<String> getActContent2()
    {
        Map map = getUserMap();
        map.put("stanum", 0);
        map.put("endnum", 10);
        return serverAPI("application/json").create(JiAPI.class).getActContent2(map);
    }

    public Flowable<String>getFaqs(int class_type){
        TreeMap map = new TreeMap();
        map.put("class_type",class_type);
        return serverAPI("application/json").create(JiAPI.class).getFaqs(map);
    }

    public Flowable<String>getFaqTypes(){
        // The channel id is compared as an exact string, and every other channel gets the default
        // FAQ type list.
        if(JiLibApplication.getInstance().getChanelId().equals("267147"))//华为
            return serverAPI("application/json").create(JiAPI.class).getHwFaqTypes();
        else
            return serverAPI("application/json").create(JiAPI.class).getFaqTypes();
    }

    /**
     * Uses the inline pwd credential set with the new name under nickname.
     */
    public Flowable<String> editNickName(String title)
    {
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];
        TreeMap map = new TreeMap();
        map.put("uname", username);
        map.put("pwd", upass);
        map.put("unionid", unionId);
        map.put("type", type);
        map.put("mac", JLoginManager.strHmac);
        map.put("token", JLoginManager.token);
        map.put("nickname", title);
        return serverAPI("application/json").create(JiAPI.class).editNickName(map);
    }

    /**
     * Same fields as getPlatePicSignOne minus plateid; the long overload below adds plateid back.
     */
    public Flowable<String> getIndexConfig( )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        map.put("enginever", "56");
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getIndexConfig(map);
    }

    public Flowable<String> getIndexConfig(long line )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        map.put("enginever", "56");
        map.put("plateid",line);
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getIndexConfig(map);
    }

    /**
     * The argument goes in under picid, not plateid, and neither version nor enginever is sent.
     */
    public Flowable<String> getRoomRecommend( long line )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("picid",line);
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getRoomRecommend(map);
    }

    /**
     * Sends the getUserMap credentials with channel, package and version_code, without version or
     * enginever.
     */
    public Flowable<String> getHomeRecommendV59( )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version_code",AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getHomeRecommendV59(map);
    }

    /**
     * Sends version "1" but no version_code or enginever.
     */
    public Flowable<String> getCloudIndexConfig( )
    {
        Map map = getUserMap();
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        map.put("package", JiLibApplication.vest);
        map.put("version", "1");
        Timber.i("getIndexConfig.....");
        return serverAPI("application/json").create(JiAPI.class).getCloudIndexConfig(map);
    }

    /**
     * vest is sent under pid.
     */
    public Flowable<String>getBanner2(  int type ){
        TreeMap map = new TreeMap();
        map.put("type", type);
        map.put("pid", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getBanner2(map);
    }

    public Flowable<String> getIndexConfigDetail( long newsId )
    {
        TreeMap map = new TreeMap();
        map.put("id", newsId);
        return serverAPI("application/json").create(JiAPI.class).getIndexConfigDetail(map);
    }

    /**
     * version is the numeric app version code. getRenewVersion sends
     * JiLibApplication.EngineVersion under the same key, and getRenewUpdate sends the app version
     * code again with channel added.
     */
    public Flowable<String> getUpdateMsg( )
    {
        TreeMap map = new TreeMap();
        map.put("version", AppUtils.getAppVersionCode());
        map.put("package", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getUpdateMsg(map);
    }

    public Flowable<String> getRenewVersion( )
    {
        TreeMap map = new TreeMap();
        map.put("package", JiLibApplication.vest);
        map.put("version", JiLibApplication.EngineVersion);
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getRenewVersion(map);
    }

    public Flowable<String> getRenewUpdate( )
    {
        TreeMap map = new TreeMap();
        map.put("package", JiLibApplication.vest);
        map.put("version", AppUtils.getAppVersionCode());
        map.put("channel", JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getRenewUpdate(map);
    }

    /**
     * Writes the map and then the channel id alone to the debug log before the call is built.
     */
    public Flowable<String> getLoginBg( )
    {
        TreeMap map = new TreeMap();
         map.put("channel_id", JiLibApplication.getInstance().getChanelId());
         Timber.d("getLoginBg # "+map);
        Timber.d("getLoginBg # "+ JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getLoginBg(map);
    }

    /**
     * roomID and game_name go in as given, alongside the app version code.
     */
    public Flowable<String> searchGame( int roomId,String gameName )
    {
        TreeMap map = new TreeMap();
        map.put("roomID", roomId);
        map.put("game_name", gameName);
        map.put("version", AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).searchGame(map);
    }

    public Flowable<String> getPointHelp()
    {
        return serverAPI("application/json").create(JiAPI.class).getPointHelp();
    }

    public Flowable<String> getPointTimeOut()
    {
        return serverAPI("application/json").create(JiAPI.class).getPointTimeOut();
    }

    public Flowable<String> getActiveIcon()
    {
        return serverAPI("application/json").create(JiAPI.class).getActiveIcon();
    }

    public Flowable<String> getActiveState()
    {
        return serverAPI("application/json").create(JiAPI.class).getActiveState();
    }

    public Flowable<String> getPrize()
    {
        return serverAPI("application/json").create(JiAPI.class).getPrize();
    }

    /**
     * The shipping fields phone, add and name, plus prizeId, are added to the getUserMap
     * credentials.
     */
    public Flowable<String>exchangePrize(String phone,String add,String name,long prizeId){
        Map map=getUserMap();
        map.put("phone",phone);
        map.put("add",add);
        map.put("name",name);
        map.put("prizeId",prizeId);
        return serverAPI("application/json").create(JiAPI.class).exchangePrize(map);
    }

    /**
     * Sends only the account name, with no password or token.
     */
    public Flowable<String>getExchangeOrder(){
        TreeMap map=new TreeMap();
        map.put("uname", JPersenter.mAccount);
        return serverAPI("application/json").create(JiAPI.class).getExchangeOrder(map);
    }

    /**
     * starNum and endNum are passed through as the record range.
     */
    public Flowable<String>getIntegralOrder(int starNum,int endNum){
        Map map=getUserMap();
        map.put("starNum",starNum);
        map.put("endNum",endNum);
        return serverAPI("application/json").create(JiAPI.class).getIntegralOrder(map);
    }

    public Flowable<String>getIntegralTip(){
        return serverAPI("application/json").create(JiAPI.class).getIntegralTip();
    }

    public Flowable<String>getVideoType(){
        return serverAPI("application/json").create(JiAPI.class).getVideoType();
    }

    /**
     * getVideo below sends only vest; this one adds the section id.
     */
    public Flowable<String>getVideoByType(long sectionId){
        TreeMap map=new TreeMap();
        map.put("vest",JiLibApplication.vest);
        map.put("sectionId",sectionId);
        return serverAPI("application/json").create(JiAPI.class).getVideoByType(map);
    }

    public Flowable<String>getVideo(){
        TreeMap map=new TreeMap();
        map.put("vest",JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).lookTypeVideoNew(map);
    }

    /**
     * typeId is the Integer 0 here, while getSignState sends the string "0".
     */
    public  Flowable<String>getActiveEnterIcon(){
        TreeMap map=new TreeMap();
        map.put("typeId",0);
        return serverAPI("application/json").create(JiAPI.class).getActiveEnterIcon(map);
    }

    public  Flowable<String>getSignBg(){
        TreeMap map=new TreeMap();
        map.put("device","APP");
        return serverAPI("application/json").create(JiAPI.class).getSignBg(map);
    }

    public  Flowable<String>getActiveCoinLayout(){
        TreeMap map=new TreeMap();
        map.put("device","APP");
        return serverAPI("application/json").create(JiAPI.class).getActiveCoinLayout(map);
    }

    public Flowable<String>getSignState(){
        TreeMap map=new TreeMap();
        map.put("typeId","0");
        return serverAPI("application/json").create(JiAPI.class).getSignState(map);
    }

    public Flowable<String>getSignReward(long activityId){
        TreeMap map=new TreeMap();
        map.put("activityId",activityId);
        return serverAPI("application/json").create(JiAPI.class).getSignReward(map);
    }

    /**
     * signMac repeats JLoginManager.strHmac, which getUserMap already puts under mac.
     */
    public Flowable<String>signIn(){
        Map map=getUserMap();
        map.put("signMac", JLoginManager.strHmac);
        return serverAPI("application/json").create(JiAPI.class).signIn(map);
    }

    public  Flowable<String>getSignDay(){
        Map map=getUserMap();
        map.put("signMac", JLoginManager.strHmac);
        return serverAPI("application/json").create(JiAPI.class).getSignDay(map);
    }

    /**
     * Coordinates are sent as strings exactly as passed, and typeId is fixed at "0".
     */
    public Flowable<String>getRegion(String longitude,String latitude){
        Map map=getUserMap();
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        map.put("typeId","0");
        return serverAPI("application/json").create(JiAPI.class).getRegion(map);
    }

    public  Flowable<String>getOperatorName(String ip){
        Map map=new TreeMap();
        map.put("ip",ip);
        return serverAPI("application/json").create(JiAPI.class).getOperatorName(map);
    }

    public  Flowable<String>getUserAgreement( int type ){
        Map map=new TreeMap();
        map.put("type",type);
        return serverAPI("application/json").create(JiAPI.class).getUserAgreement(map);
    }

    public  Flowable<String>getOneKeyGameLaunchTips(long gid){
        TreeMap map=new TreeMap();
        map.put("gid",gid);
        return serverAPI("application/json").create(JiAPI.class).getOneKeyGameLaunchTips(map);
    }

    public  Flowable<String>getFavSkip(){
        return serverAPI("application/json").create(JiAPI.class).getFavSkip();
    }



    /**
     * Adds lid to the getUserMap credentials.
     */
    public  Flowable<String>getLinkInfo(int lid){
        Map map=getUserMap();
        map.put("lid",lid);
        return serverAPI("application/json").create(JiAPI.class).getLinkInfo(map);
    }


    public  Flowable<String>postUserFeedBack(int lid,String fBack,String mhNum,int fbType,int ealType,int delay,int score,int type_id){
        Map map=getUserMap();
        map.put("lid",lid);
        // fBack is Base64-encoded with Base64.DEFAULT, which wraps long output and ends it with a
        // newline; the other fields go in raw. A null fBack throws here, before any request is
        // built.
        map.put("fBack", Base64.encodeToString(fBack.getBytes(),Base64.DEFAULT));
        map.put("mhNum",mhNum);
        map.put("fbtype",fbType);
        map.put("ealtype",ealType);
        map.put("delay",delay);
        map.put("score",score);
        map.put("type_id",type_id);
        return serverAPI("application/json").create(JiAPI.class).postUserFeedBack(map);
    }

    /**
     * Sends card_id together with vest under pid.
     */
    public  Flowable<String>getFavDetail(int cardId){
        TreeMap map=new TreeMap();
        map.put("pid", JiLibApplication.vest);
        map.put("card_id",cardId);
        return serverAPI("application/json").create(JiAPI.class).getFavDetail(map);
    }

    public  Flowable<String>getFavDYChargeDetail(int subId){
        TreeMap map=new TreeMap();
        map.put("pid", JiLibApplication.vest);
        map.put("sub_id",subId);
        return serverAPI("application/json").create(JiAPI.class).getFavDYChargeDetail(map);
    }

    public  Flowable<String>getIndexControl(){
        TreeMap map=new TreeMap();
        map.put("package_id",JiLibApplication.vest);
        map.put("channel_no",JiLibApplication.getInstance().getChanelId());
        map.put("package_version", AppUtils.getAppVersionCode());
        return serverAPI("application/json").create(JiAPI.class).getIndexControl(map);
    }

    /**
     * package_version here is the version name string, whereas getIndexControl sends the numeric
     * version code under package_version.
     */
    public  Flowable<String>getV59Control(){
        TreeMap map=new TreeMap();
        map.put("package_id",JiLibApplication.vest);
        map.put("channel_no",JiLibApplication.getInstance().getChanelId());
        map.put("version_code", AppUtils.getAppVersionCode());
        map.put("package_version",AppUtils.getAppVersionName());
        return serverAPI("application/json").create(JiAPI.class).getV59Control(map);
    }

    public  Flowable<String>getV59LibTabs(){
        TreeMap map=new TreeMap();
        map.put("channel_no",JiLibApplication.getInstance().getChanelId());
        return serverAPI("application/json").create(JiAPI.class).getV59LibTabs(map);
    }

    public  Flowable<String>getFeedBackQuestion(){
        return serverAPI("application/json").create(JiAPI.class).getFeedBackQuestion();
    }


    /**
     * juid is the user id as a string, and sort is fixed at "1".
     */
    public  Flowable<String>addGtJiTops(String cid){
        TreeMap map=new TreeMap();
        map.put("juid", String.valueOf(JiLibApplication.mJPresenter.userId));
        map.put("cid",cid);
        map.put("sort","1");
        return serverAPI("application/json").create(JiAPI.class).addGtJiTops(map);
    }


    public  Flowable<String>getGameInfo(long gameId){
        Map map=new TreeMap();
        map.put("gid", gameId);
        return serverAPI("application/json").create(JiAPI.class).getGameInfo(map);
    }

    /**
     * Adds card_type to the fields of the three-argument overload. vipLevel is read from
     * JPersenter.mVipLevel at call time.
     */
    public Flowable<String> pickCard( int uid,long pic_id,int package_id,int card_type )
    {
        Map map=new TreeMap();

        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];

        map.put("uname",username);
        map.put("pwd",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);

        map.put("uid",uid);
        map.put("pic_id",pic_id);
        map.put("package_id",package_id);
        map.put("vipLevel",JPersenter.mVipLevel);
        map.put("card_type",card_type);
        return serverAPI("application/json").create(JiAPI.class).pickCard(map);
    }

    public Flowable<String> pickCard( int uid,long pic_id,int package_id )
    {
        Map map=new TreeMap();

        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];

        map.put("uname",username);
        map.put("pwd",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        map.put("uid",uid);
        map.put("pic_id",pic_id);
        map.put("package_id",package_id);
        map.put("vipLevel",JPersenter.mVipLevel);
        return serverAPI("application/json").create(JiAPI.class).pickCard(map);
    }

    public  Flowable<String>sendHttpLog(HttpLog httpLog){
        // FormBody.create resolves to the inherited RequestBody.create, so the body is the raw
        // Gson JSON of the HttpLog with the given content type, not form-encoded fields.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(httpLog));
        return serverAPI("application/json").create(JiAPI.class).sendHttpLog(body);
    }

    public  Flowable<String>sendBurial(Burial httpLog){
        // Builds the same raw JSON body as sendHttpLog, from a Burial object.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(httpLog));
        return serverAPI("application/json").create(JiAPI.class).sendBurial(body);
    }


    /**
     * Forwards the caller's map untouched and adds no credentials.
     */
    public Flowable<String> addLogIntercept(Map<String, Object> map )
    {
        return serverAPI("application/json").create(JiAPI.class).addLogIntercept(map);
    }

    public Flowable<String> cloudQa(  )
    {
        Map map = getUserMap();
        return serverAPI("application/json").create(JiAPI.class).cloudQa(map);
    }

    public Flowable<String> cloudReward(  )
    {
        Map map = getUserMap();
        // uid is added as a string next to the getUserMap credentials.
        map.put("uid",String.valueOf(JiLibApplication.mJPresenter.userId));
        return serverAPI("application/json").create(JiAPI.class).cloudReward(map);
    }

    public Flowable<String> cloudSw(  )
    {
        Map map = getUserMap();
        return serverAPI("application/json").create(JiAPI.class).cloudSw(map);
    }

    public Flowable<String> youzanPayConfig( )
    {
        return serverAPI("application/json").create(JiAPI.class).youzanPayConfig();
    }



    /**
     * Builds the shared credential map used by many endpoints. The password goes under uword, not
     * pwd as in the inline blocks, and mac and token come from JLoginManager. Each call returns a
     * new TreeMap, so callers can add keys without affecting one another.
     */
    private Map<String,Object>getUserMap(){
        int type = SPUtil.getLoginType();
        String username = JPersenter.mAccount;
        String[]info = getInfoByLoginType(type);
        String upass = info[0];
        String unionId = info[1];

        TreeMap map = new TreeMap();
        map.put("uname",username);
        map.put("uword",upass);
        map.put("unionid",unionId);
        map.put("type",type);
        map.put("mac",JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        return map;
    }

    /**
     * Takes all credentials from the caller and sends the HMAC under sign instead of mac.
     */
    public Flowable<String> regRole( String uname,String uword,String unionid,int type )
        {
        Map map=new TreeMap();
        map.put("uname",uname);
        map.put("uword",uword);
        map.put("unionid",unionid);
        map.put("type",type);
        map.put("sign", JLoginManager.strHmac);
        map.put("token",JLoginManager.token);
        return serverAPI("application/json").create(JiAPI.class).useRegRoles(map);
    }

    public Flowable<String> receiveSubscribePackage( String subscribeId)
    {
        Map map=getUserMap();
        map.put("subscribe_id",subscribeId);
        // The HMAC is sent twice, under mac from getUserMap and again under sign.
        map.put("sign", JLoginManager.strHmac);
        return serverAPI("application/json").create(JiAPI.class).receiveSubscribePackage(map);
    }

    public  Flowable<String>getSubscribeInfo(){
        return serverAPI("application/json").create(JiAPI.class).getSubscribeInfo();
    }

    public Flowable<String> getFavDYChargeInfo( )
    {
        return serverAPI("application/json").create(JiAPI.class).getFavDYChargeInfo();
    }

    public Flowable<String>getDesktopSolution(){
        // Uses the static JiLibApplication.channel rather than getChanelId(), and a HashMap, so
        // key order is not sorted as in the TreeMap-based methods.
        Map map=new HashMap();
        map.put("channel_id",JiLibApplication.channel);
        return serverAPI("application/json").create(JiAPI.class).getDesktopSolution(map);
    }

    public Flowable<String> getEnableJS() {
        // Same channel source and HashMap as getDesktopSolution, with vest added under package.
        Map map = new HashMap();
        map.put("channel", JiLibApplication.channel);
        map.put("package", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getEnableJS(map);
    }

    public Flowable<String> getKFUrl() {
        Map map = new HashMap();
        map.put("channel", JiLibApplication.channel);
        map.put("package", JiLibApplication.vest);
        return serverAPI("application/json").create(JiAPI.class).getKFUrl(map);
    }

}
