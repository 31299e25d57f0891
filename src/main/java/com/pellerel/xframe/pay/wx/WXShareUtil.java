/*
 * Shares text, images, music, videos and web pages to WeChat through the WeChat open SDK, in
 * whichever chat, moments or favorites scene the caller passes. Each instance keeps one IWXAPI
 * handle in wxapi. regToWeiXin creates it with debug logging and registers appID, while getWxApi
 * and isWeiXinAppInstall create it without registering when it is still null. shareToWx trims the
 * title and description, then picks a share method from the ShareData type. The media methods
 * download a thumbnail from imgUrl on a new thread and send from that thread, and each request
 * gets an id from buildTransaction.
 */
package com.pellerel.xframe.pay.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.pellerel.xframe.BaseApplication;
import com.pellerel.xframe.R;
import com.pellerel.xframe.common.bean.ShareData;
import com.pellerel.xframe.util.ImageUtil;
import com.pellerel.xframe.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  @Description 微信分享
 */
public class WXShareUtil {

    /**
     * These type strings equal the case labels in shareToWx, but that switch matches on literals,
     * so changing a value here does not change dispatch.
     */
    public static String TYPE_IMG = "img";

    public static String TYPE_LINK = "link";

    public static String TYPE_MUSIC = "music";

    public static String TYPE_VIDEO = "video";

    /**
     * 微信分享-会话
     */
    public static int WXSceneSession = SendMessageToWX.Req.WXSceneSession;

    /**
     * 微信分享-朋友圈
     */
    public static int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * 微信分享-收藏
     */
    public static int WXSceneFavorite = SendMessageToWX.Req.WXSceneFavorite;

    /**
     * 微信分享-朋友圈API最低支持版本
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    //应用id
    private String appID;

    //微信api
    private IWXAPI wxapi;


    /**
     * The appID is only stored here; no SDK handle exists until regToWeiXin, getWxApi or
     * isWeiXinAppInstall runs.
     */
    public WXShareUtil(String appID) {
        this.appID = appID;
    }

    /**
     * 注册
     */
    public void regToWeiXin() {
        //开启调试日志
        wxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), appID, true);
        //将您的appId通过方法注册到微信
        wxapi.registerApp(appID);
    }

    /**
     * 判断当前是否安装微信
     *
     * @return
     */
    public boolean isWeiXinAppInstall() {
        // Creates the handle lazily so this check works even before regToWeiXin; a handle made
        // here is not registered.
        if(wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), appID);
        }
        if(wxapi.isWXAppInstalled()) {
            return true;
        } else {
            // The toast is shown on every false result, so a caller that only wants the boolean
            // still shows it.
            ToastUtils.showToast(BaseApplication.getInstance(), "未安装微信", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * 判断微信版本是否支持api分享
     *
     * @return
     */
    public boolean isWXAppSupportAPI() {
        // The left operand runs first and guarantees wxapi is non-null before getWXAppSupportAPI
        // is called; when WeChat is missing it shows the toast and returns false without asking
        // for the version.
        return isWeiXinAppInstall() && wxapi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     *  Build a transaction unique identifiers
     *
     * @param type
     * @return
     */
    public String buildTransaction(final String type) {
        // Appends the current millis to type, so "text" at time t gives "text" followed by t's
        // digits, while null gives only the digits; two calls with the same type in one
        // millisecond give equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取wxapi
     *
     * @return
     */
    public IWXAPI getWxApi() {
        //创建 IWXAPI 对象 提供 API 接口
        if(wxapi == null) {
            // Every share method sends through here, so none of them needs regToWeiXin to have run
            // first to get a non-null handle.
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), appID);
        }
        return wxapi;
    }

    /**
     * 分享文字
     *
     * @param text 分享的文字
     * @param wxScene
     */
    public void shareTextToWx(String text, int wxScene) {
        // Null or empty text returns silently, with no toast and no request.
        if(null == text || text.length() == 0) {
            return;
        }

        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text doubles as the message description.
        msg.description = text;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = wxScene;
        //调用api接口发送数据到微信
        getWxApi().sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param imgUrl   网络图片地址
     * @param title    分享标题
     * @param desc     分享描述
     * @param wxScene
     */
    public void shareImageToWx(final String imgUrl, final String title, final String desc, final int wxScene) {
        //初始化一个 WXImageObject ，使用应用图标
        Bitmap bmp = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        // The launcher icon fills the image object and seeds the fallback thumbnail; imgUrl is
        // used only to fetch the thumbnail.
        WXImageObject imgObj = new WXImageObject(bmp);

        //用 WXImageObject 对象初始化一个 WXMediaMessage 对象
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = desc;


        // Scaled to a THUMB_SIZE square (100 by 100) before bmp.recycle frees its pixels. The
        // one-element array lets the Runnable swap in the downloaded thumbnail, since a captured
        // local must be effectively final.
        final Bitmap[] thumbBmp = {Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)};
        bmp.recycle();

        //开启一个线程,获取图片并发送
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap httpBmp = null;
                        try {
                            // A non-200 response, a bad URL or a decode failure ends in an
                            // exception caught below, which leaves thumbBmp[0] as the launcher
                            // thumbnail.
                            httpBmp = BitmapFactory.decodeStream(getImageStream(imgUrl));
                            thumbBmp[0] = Bitmap.createScaledBitmap(httpBmp, THUMB_SIZE, THUMB_SIZE, true);
                            httpBmp.recycle();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch, so a thumbnail is set whether or not the
                        // download worked.
                        msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp[0]);

                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The request is sent from this worker thread; msg was fully built on the
                        // caller's thread before start.
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = wxScene;
                        //调用api接口发送数据到微信
                        getWxApi().sendReq(req);
                    }
                }
        ).start();


    }

    /**
     * 分享音乐
     *
     * @param musicUrl
     * @param title
     * @param desc
     * @param imgUrl
     */
    public void shareMusicToWx(final String musicUrl, final String title, final String desc, final String imgUrl, final int wxScene) {
        // 初始化一个WXMusicObject对象
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;

        // 用WXMusicObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;


        // Starts null, unlike shareImageToWx, so there is no fallback thumbnail.
        final Bitmap[] thumbBmp = new Bitmap[1];
        //开启一个线程,获取图片并发送
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap httpBmp = null;
                        try {
                            //获取icon
                            httpBmp = BitmapFactory.decodeStream(getImageStream(imgUrl));
                            thumbBmp[0] = Bitmap.createScaledBitmap(httpBmp, THUMB_SIZE, THUMB_SIZE, true);
                            httpBmp.recycle();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        // After a failed download, thumbBmp[0] is still null and is passed to
                        // ImageUtil.bmpToByteArray as it is.
                        msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp[0]);

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("music");
                        req.message = msg;
                        req.scene = wxScene;
                        //调用api接口发送数据到微信
                        getWxApi().sendReq(req);
                    }
                }
        ).start();


    }

    /**
     * 分享视频
     *
     * @param videoUrl
     * @param title
     * @param desc
     * @param imgUrl
     */
    public void shareVideoToWx(final String videoUrl, final String title, final String desc, final String imgUrl, final int wxScene) {
        // 初始化一个WXVideoObject对象
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        // 用WXVideoObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = desc;

        // As in shareMusicToWx there is no fallback thumbnail; a failed download leaves
        // thumbBmp[0] null for ImageUtil.bmpToByteArray.
        final Bitmap[] thumbBmp = new Bitmap[1];
        //开启一个线程,获取图片并发送
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap httpBmp = null;
                        try {
                            //获取icon
                            httpBmp = BitmapFactory.decodeStream(getImageStream(imgUrl));
                            thumbBmp[0] = Bitmap.createScaledBitmap(httpBmp, THUMB_SIZE, THUMB_SIZE, true);
                            httpBmp.recycle();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp[0]);

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("video");
                        req.message = msg;
                        req.scene = wxScene;
                        //调用api接口发送数据到微信
                        getWxApi().sendReq(req);
                    }
                }
        ).start();
    }


    /**
     * 分享Url
     *
     * @param url
     * @param title
     * @param desc
     * @param imgUrl
     */
    public void shareUrlToWx(final String url, final String title, final String desc, final String imgUrl, final int wxScene) {
        // 初始化一个 WXWebpageObject, 填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        final Bitmap[] thumbBmp = new Bitmap[1];
        //开启一个线程,获取图片并发送
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap httpBmp = null;
                        try {
                            //获取icon
                            httpBmp = BitmapFactory.decodeStream(getImageStream(imgUrl));
                            thumbBmp[0] = Bitmap.createScaledBitmap(httpBmp, THUMB_SIZE, THUMB_SIZE, true);
                            httpBmp.recycle();
                            // Unlike the other share methods, thumbData is set inside the try, so
                            // any download failure sends the page with thumbData left unset.
                            msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp[0]);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The "webpage" prefix is not one of the TYPE_ constants.
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = wxScene;
                        //调用api接口发送数据到微信
                        getWxApi().sendReq(req);
                    }
                }
        ).start();
    }

    /**
     * 分享数据
     * 注意sharecontent 中的title和desc微信有规定长度
     * @param shareData    分享数据
     * @param wxScene      分享场景
     */
    public void shareToWx(ShareData shareData, int wxScene) {
        if (shareData != null) {
            String title = shareData.getTitle();
            // A 600-character title is cut to its first 511 characters; titles of 512 or fewer
            // pass unchanged, and null passes as null.
            if (title != null && title.length() > 512) {
                title = title.substring(0,511);
            }
            String desc = shareData.getDesc();
            // Same rule for desc: a description over 1024 characters keeps its first 1023.
            if (desc != null && desc.length() > 1024) {
                desc = desc.substring(0,1023);
            }
            shareData.getLink();
            String imgUrl = shareData.getImgUrl();
            String dataUrl = shareData.getDataUrl();
            String type = shareData.getType();
            // A null or empty type takes the link path in the else branch.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "music":{
                        shareMusicToWx(dataUrl, title, desc, imgUrl, wxScene);
                        break;
                    }
                    case "video":{
                        shareVideoToWx(dataUrl, title, desc, imgUrl, wxScene);
                        break;
                    }
                    case "img":{
                        // The image branch passes imgUrl as the picture source and ignores
                        // dataUrl.
                        shareImageToWx(imgUrl, title, desc, wxScene);
                        break;
                    }
                    case "link":{
                        // dataUrl is the page, music or video address, and imgUrl supplies only
                        // the thumbnail.
                        shareUrlToWx(dataUrl, title, desc, imgUrl, wxScene);
                        break;
                    }
                    default:{
                        // Unknown types fall back to a link share, the same as "link".
                        shareUrlToWx(dataUrl, title, desc, imgUrl, wxScene);
                    }
                }

            } else {
                //默认分享链接
                shareUrlToWx(dataUrl, title, desc, imgUrl, wxScene);
            }
        } else {
            // Null data shows a toast and sends nothing.
            ToastUtils.showToast(BaseApplication.getInstance(), "分享的数据为空，无法分享", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens a GET with a 5-second connect timeout and returns the body stream only for HTTP 200.
     * Other codes return null, and a malformed path or network error throws to the caller's catch.
     */
    private InputStream getImageStream(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn =(HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Edge length in pixels of every thumbnail; it is a compile-time constant, so declaring it
     * after the methods that use it is fine.
     */
    private static final int THUMB_SIZE = 100;
}
