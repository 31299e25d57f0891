/*
 * Declares the backend's HTTP endpoints for Retrofit. Each abstract method binds a relative path
 * and a GET or POST verb to a call whose response body arrives as a raw String inside an RxJava
 * Flowable, and most methods are followed by an int constant. Retrofit builds the implementation
 * at runtime from these annotations, so the Retrofit instance that creates it must supply a
 * Flowable call adapter and a String converter. Request data travels three ways: @QueryMap entries
 * go into the URL query string even on POST, @FieldMap entries form a form-encoded body, and two
 * calls post a ready-made RequestBody. No state is kept, and each call is independent of the
 * others.
 */
package cn.soltenex.android.presenter;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Paths without a leading slash resolve against the base URL's path, so with base path /v1/ the
 * wxpay call goes to /v1/payment/wxpay.php. Paths that start with a slash, as in the cloudfile
 * group and the two "/" posts, replace the base path and go to the host root. Fields here are
 * implicitly public static final, so the int values are compile-time constants that callers inline
 * and must recompile to see a change.
 */
public interface JiAPI {
    /**
     *       微信内购接口调用
     */
    @POST("payment/wxpay.php")
    Flowable<String> getWxPrePay(@QueryMap Map<String, Object> map);
    /**
     * The wxpay call above sends its Object map as query parameters, and Retrofit calls toString
     * on each value, so an Integer 5 becomes "5". A null map, null key or null value makes
     * Retrofit throw IllegalArgumentException instead of sending.
     */
    int WX_PRE_PAY_VOCATIONAL_ID = 0;

    /**
     *      支付宝接口调用
     */
    @POST("payment/alipay.php")
    Flowable<String> getAliPrePay(@QueryMap Map<String, Object> map);
    /**
     * The id values do not follow declaration order. This one is 1, and the values below jump to
     * 64, 17 and 18, so no sequence or range holds across the file.
     */
    int ALI_PRE_PAY_VOCATIONAL_ID = 1;

    /**
     *      支付宝查询订单
     */
    @GET("payment/ali/queryOrderApp.php")
    Flowable<String> queryAliPay(@QueryMap  Map<String,String > map);
    /**
     * queryAliPay is a GET, so its map goes only into the URL. Its type is Map<String, String>,
     * unlike the Object maps of the payment calls, so callers must turn values into strings before
     * adding them.
     */
    int QUERY_ALI_PAY_VOCATIONAL_ID = 2;

    /**
     *       QQ内购支付接口调用
     */
    @POST("payment/qqpay.php")
    Flowable<String> getQQPrePay(@QueryMap Map<String, Object> map);
    int QQ_PRE_PAY_VOCATIONAL_ID = 3;

    /**
     *       获取注册验证码
     */
    @POST("app_api/newCode_sms.php")
    Flowable<String> getPhoneCode(@QueryMap Map<String, String> map);
    /**
     * Each returned Flowable is cold under the RxJava 2 call adapter. Nothing is sent until
     * subscription, and subscribing twice sends the request twice, so a retry or a second
     * subscriber repeats the server call.
     */
    int GETPHONECODE_VOCATIONAL_ID = 4;

    /**
     *       注册
     */
    @POST("app_api/userReg.action_app.php")
    Flowable<String> regUser(@QueryMap Map<String, String> map);
    /**
     * The body type is plain String rather than Response or Result. A non-2xx status therefore
     * reaches onError as an HttpException, and connection failures reach it as an IOException, so
     * subscribers must handle onError.
     */
    int REGUSER_VOCATIONAL_ID = 5;

    /**
     *       找回密码
     */
    @POST("app_api/save_password.php")
    Flowable<String> findUser(@QueryMap Map<String, String> map);
    int FINDUSER_VOCATIONAL_ID = 6;

    /**
     *       订单
     */
    @POST("app_api/top_up_list.php")
    Flowable<String> getOrderList(@QueryMap Map<String, Object> map);
    /**
     * The order calls take Map<String, Object>, so numeric values can be put in directly and are
     * turned into strings by Retrofit when the URL is built.
     */
    int ORDERLIST_VOCATIONAL_ID = 7;

    /**
     *       订单详情
     */
    @POST("app_api/top_up_list_info.php")
    Flowable<String> getOrderDetail(@QueryMap Map<String, Object> map);
    int ORDERDETAIL_VOCATIONAL_ID = 8;

    /**
     *       活动
     */
    @POST("app_api/activity_list.php")
    Flowable<String> getActContent(@QueryMap Map<String, Object> map);
    int ACTCONTENT_VOCATIONAL_ID = 9;

    /**
     *      活动2
     */
    @POST("app_api/activity_list_two.php")
    Flowable<String> getActContent2(@QueryMap Map<String, Object> map);
    /**
     * Its value 64 is out of step with its neighbours 9 and 17, so no value can be derived from
     * declaration order.
     */
    int ACTCONTENT2_VOCATIONAL_ID = 64;

    /**
     *       活动详情
     */
    @POST("app_api/activity_list_info.php")
    Flowable<String> getActContentDetail(@QueryMap Map<String, String> map);
    /**
     * The detail call takes a String map while the list calls around it take Object maps. The
     * compiler enforces the declared type at each call site.
     */
    int ACTCONTENTDETAIL_VOCATIONAL_ID = 17;

    /**
     *      获取视频列表
     */
    @POST("app_api/new_video.php")
    Flowable<String> getVideoList(@QueryMap Map<String, String> map);
    int VIDEOLIST_VOCATIONAL_ID = 18;

    /**
     *      添加安装成功记录
     */
    @GET("app_api/install_app.php")
    Flowable<String> install_app(@QueryMap  Map<String,String > map);
    /**
     * install_app is a GET with its whole request in the query string. Repeating it simply sends
     * the same URL again.
     */
    int INSTALL_VOCATIONAL_ID = 19;

    /**
     *      得到启动页广告
     */
    @GET("app_api/new_flash_pic.php")
    Flowable<String> splash_image(@QueryMap  Map<String,String > map);
    int SPLASH_IMAGE_VOCATIONAL_ID = 20;

    /**
     *      得到Banner广告
     */
    @GET("app_api/new_banner_pic.php")
    Flowable<String> banner_image(@QueryMap  Map<String,String > map);
    int BANNER_IMAGE_VOCATIONAL_ID = 21;

    /**
     *      获取微信登录 key
     */
    @POST("app_api/bound.php")
    Flowable<String> getBindWx(@QueryMap  Map<String,String > map);
    int GET_BINDWX_VOCATIONAL_ID = 25;

    /**
     *      获取分享信息
     */
    @GET("app_api/activity/askFor.php")
    Flowable<String> getShareData(@QueryMap  Map<String,String > map);
    int GET_SHAREDATA_VOCATIONAL_ID = 24;

    /**
     *      获取帮助
     */
    @GET("app_api/helpUrl.php")
    Flowable<String> getHelp();
    /**
     * getHelp declares no parameters, so the GET carries no query string of its own.
     */
    int GET_HELP_VOCATIONAL_ID = 33;

    /**
     *      修改密码
     */
    int RESETPWD_VOCATIONAL_ID = 32;


    /**
     *      获取会员论坛地址
     */
    @POST("app_api/forum.php")
    Flowable<String> getForum(@QueryMap  Map<String,Object> map);
    int GET_FORUM_VOCATIONAL_ID = 34;

    /**
     * 获取游戏名
     */
    @GET("app_api/gameName.php")
    Flowable<String> getGameName(@QueryMap  Map<String,Object> map);
    int GET_GAME_NAME_VOCATIONAL_ID = 35;

    /**
     *      获取当前游戏所选择服务器
     */
    @GET("app_api/gameArea.php")
    Flowable<String> getGameServer(@QueryMap  Map<String,Object> map);
    int GET_GAME_SERVER_VOCATIONAL_ID = 36;

    /**
     *      获取游戏可用开关
     */
    @GET("app_api/gameSwitch.php")
    Flowable<String> getGameSwitch();
    /**
     * getGameSwitch takes no arguments. It is a plain GET with an empty query string.
     */
    int GET_GAME_SWITCH_VOCATIONAL_ID = 37;

    /**
     *      获取请输入CD-KEY的提示图，url
     */
    @POST("app_api/giftcode/index.php")
    Flowable<String> getCDKeyUrl(@QueryMap  Map<String,Object> map);
    int GET_CDKEY_VOCATIONAL_ID = 39;

    /**
     *      获取游戏管理助手开关
     */
    @GET("app_api/game_switch.php")
    Flowable<String> getGameSwitchLaunch(@QueryMap  Map<String,Object> map);
    int GET_GAMESWITCHLAUNCH_VOCATIONAL_ID = 41;

    /**
     *      获取剩余点数
     */
    @GET("app_api/keys_num.php")
    Flowable<String> getVKeyShareNum();
    /**
     * getVKeyShareNum is parameterless like getGameSwitch. Its value, 40, sits between 39 above
     * and 38 further down.
     */
    int GET_KEYNUM_VOCATIONAL_ID = 40;

    /**
     *      游戏启动页引导图
     */
    @GET("app_api/app_start_pic.php")
    Flowable<String> getGuideImage(@QueryMap  Map<String,Object> map);
    int GET_GUIDEIMG_VOCATIONAL_ID = 38;

    /**
     *      游戏启动页引导图
     */
    @GET("app_api/app_advertising.php")
    Flowable<String> getAdvImg(@QueryMap  Map<String,Object> map);
    /**
     * getAdvImg shares its doc text with getGuideImage above but targets a different path,
     * app_advertising.php.
     */
    int GET_ADVIMG_VOCATIONAL_ID = 48;



    /**
     *      获取租金信息
     */
    @GET("app_api/xubei/aKeyRent.php")
    Flowable<String> getOneKeyRentList();
    /**
     * getOneKeyRentList sends no parameters, while the detail call below takes a query map.
     */
    int GET_ONEKEYRENTLIST_VOCATIONAL_ID = 49;

    /**
     *      获取租金信息详细
     */
    @GET("app_api/xubei/aKeyRentSelect.php")
    Flowable<String> getOneKeyRentInfo(@QueryMap  Map<String,Object> map);
    int GET_ONEKEYRENTINFO_VOCATIONAL_ID = 50;


    /**
     *      获取抽奖活动次数
     */
    @POST("app_api/draw_num.php")
    Flowable<String> getLotteryNum(@QueryMap  Map<String,Object> map);
    int GET_LOTTERY_NUM_VOCATIONAL_ID = 52;

    /**
     *      获取抽奖活动内容
     */
    @GET("app_api/draw_content.php")
    Flowable<String> getLotteryContents();
    int GET_LOTTERY_CONTENTS_VOCATIONAL_ID = 53;

    /**
     *      获取转盘活动信息
     */
    @POST("app_api/turntable.php")
    Flowable<String> getLotteryTurntable(@QueryMap  Map<String,Object> map);
    int GET_LOTTERY_TURNTABLE_VOCATIONAL_ID = 54;

    /**
     *    抽奖获取奖品
     */
    @POST("app_api/draw_u.php")
    Flowable<String> doLottery(@QueryMap  Map<String,Object> map);
    /**
     * doLottery is a POST with query parameters. Because each subscription sends a fresh request,
     * a resubscribed Flowable repeats the draw on the server.
     */
    int DO_LOTTERY_VOCATIONAL_ID = 55;

    /**
     *      抽奖获取中奖名单
     */
    @POST("app_api/draw_u_select.php")
    Flowable<String> getLotteryRecords(@QueryMap  Map<String,Object> map);
    int GET_LOTTERY_RECORDS_VOCATIONAL_ID = 56;

    /**
     *      获取抽奖获取展示图片URL
     */
    @GET("app_api/draw_u_pic.php")
    Flowable<String> getLotteryImage(@QueryMap  Map<String,Object> map);
    int GET_LOTTERY_IMAGE_VOCATIONAL_ID = 57;


    /**
     *      获取更新信息
     */
    @GET("app_api/version_update.php")
    Flowable<String> getUpdateMsg(@QueryMap  Map<String,Object> map);
    /**
     * Its value 66 comes after 65 on the FAQ call below, which is declared later.
     */
    int GET_UPDATEMSG_VOCATIONAL_ID = 66;

    /**
     *      获取FAQ
     */
    @GET("app_api/problems.php")
    Flowable<String> getFaqs(@QueryMap  Map<String,Object> map);
    int FAQ_VOCATIONAL_ID = 65;

    /**
     *      获取配置数据
     */
    @GET("app_api/platePicMultipleTimesSignV3.php")
    Flowable<String> getIndexConfig(@QueryMap  Map<String,Object> map);
    int GET_INDEX_CONFIG_VOCATIONAL_ID = 67;

    /**
     *      打开FAQ
     */
    @GET("app_api/plate_pic_details.php")
    Flowable<String> getIndexConfigDetail(@QueryMap  Map<String,Object> map);
    int GET_INDEXCONFIGDETAIL_VOCATIONAL_ID = 69;

    /**
     *      得到版本更新信息
     */
    @GET("app_api/renew_version.php")
    Flowable<String> getRenewVersion(@QueryMap  Map<String,Object> map);
    int GET_RENEWVERSION_VOCATIONAL_ID = 70;

    /**
     *      得到版本更新的MD5
     */
    @GET("app_api/renew_update.php")
    Flowable<String> getRenewUpdate(@QueryMap  Map<String,Object> map);
    /**
     * getRenewUpdate differs from getRenewVersion above only in its path, renew_update.php.
     */
    int GET_RENEWUPDATE_VOCATIONAL_ID = 71;

    /**
     *      点数说明
     */
    @GET("app_api/currency.php")
    Flowable<String> getPointHelp();
    int GET_POINTHELP_VOCATIONAL_ID = 72;

    /**
     *      点数说明新
     */
    @GET("app_api/currency_new.php")
    Flowable<String> getPointTimeOut();
    /**
     * getPointTimeOut uses 144, in a separate range from its neighbours 72 and 73.
     */
    int GET_POINT_TIMEOUT_VOCATIONAL_ID = 144;

    /**
     *      活动图标
     */
    @GET("app_api/activityIcon.php")
    Flowable<String> getActiveIcon();
    int GET_ACTIVE_ICON_VOCATIONAL_ID = 73;

    /**
     *      问题类型
     */
    @GET("app_api/ask_classify.php")
    Flowable<String> getFaqTypes();
    /**
     * getFaqTypes is followed by 120. getHwFaqTypes just below has no constant of its own.
     */
    int FAQ_TYPE_VOCATIONAL_ID = 120;

    /**
     *      问题类型（华为）
     */
    @GET("app_api/ask_classify_hw.php")
    Flowable<String> getHwFaqTypes();

    /**
     *      得到是否正确的签到
     */
    @GET("app_api/platePicCheck.php")
    Flowable<String> getPlatePicSign(@QueryMap  Map<String,Object> map);
    /**
     * The plate-pic calls here and below are GETs with Object maps and differ only in their path.
     * Their values are 145, 146 and 147.
     */
    int GET_PLATE_PIC_SIGN_VOCATIONAL_ID = 145;

    /**
     *      得到是否正确 的签到(新版)
     */
    @GET("app_api/platePicOneCheckV3.php")
    Flowable<String> getPlatePicSignOne(@QueryMap  Map<String,Object> map);
    int GET_PLATE_PIC_SIGN_ONE_VOCATIONAL_ID = 146;

    /**
     *      首页配置
     */
    @GET("app_api/platePicCheckV3.php")
    Flowable<String> getPlatePicCheckV3(@QueryMap  Map<String,Object> map);
    int GET_PLATE_PIC_CHECK_V3_ID = 147;

    /**
     *      获取获取最小充值金额
     */
    @GET("app_api/getTopupMinPrice.php")
    Flowable<String> getRechargeMinPrice();
    /**
     * getRechargeMinPrice takes no parameters, so the request carries only the path.
     */
    int GET_RECHARGE_MIN_PRICE_VOCATIONAL_ID = 129;

    /**
     *      奖品
     */
    @GET("app_api/prize.php")
    Flowable<String> getPrize();
    int GET_PRIZE_VOCATIONAL_ID = 81;

    /**
     *      兑换
     */
    @POST("app_api/exchange.php")
    Flowable<String> exchangePrize(@QueryMap  Map<String,Object> map);
    /**
     * exchangePrize is a POST with query parameters. Resubscribing sends the exchange request
     * again.
     */
    int EXCHANGE_PRIZE_VOCATIONAL_ID = 82;

    /**
     *     兑换历史
     */
    @POST("app_api/changeQuery.php")
    Flowable<String> getExchangeOrder(@QueryMap  Map<String,Object> map);
    int GET_EXCHANGE_ORDER_VOCATIONAL_ID = 83;

    /**
     *     积分明细
     */
    @POST("app_api/integralDetails.php")
    Flowable<String> getIntegralOrder(@QueryMap  Map<String,Object> map);
    int GET_INTEGRAL_ORDER_VOCATIONAL_ID = 84;

    /**
     *     到期提醒
     */
    @GET("app_api/dueToRemind.php")
    Flowable<String> getIntegralTip();
    int GET_INTEGRAL_TIP_VOCATIONAL_ID = 85;

    /**
     *     获取视频分类
     */
    @GET("app_api/lookType.php")
    Flowable<String> getVideoType();
    int GET_VIDEO_TYPE_VOCATIONAL_ID = 86;

    /**
     *     获取视频分类地址
     */
    @GET("app_api/lookTypeVideo.php")
    Flowable<String> getVideoByType(@QueryMap  Map<String,Object> map);
    /**
     * getVideoByType sends its map as a query string. lookTypeVideoNew further down uses a
     * different path with the same kind of map.
     */
    int GET_VIDEO_BY_TYPE_VOCATIONAL_ID = 87;

    /**
     *     游戏内的活动图标
     */
    @GET("app_api/activityC.php")
    Flowable<String> getActiveState();
    int GET_ACTIVE_STATE_VOCATIONAL_ID = 80;

    /**
     *     游戏内的活动图标
     */
    @GET("app_api/activityCoin.php")
    Flowable<String> getActiveCoinLayout( @QueryMap Map<String, Object> map);
    /**
     * getActiveCoinLayout shares its doc text with getActiveState above but uses a different path,
     * activityCoin.php, and takes a query map.
     */
    int GET_ACTIVE_COIN_LAYOUT_VOCATIONAL_ID = 96;

    /**
     *     游戏内礼包图标
     */
    @GET("app_api/aCoin.php")
    Flowable<String> getActiveEnterIcon( @QueryMap Map<String, Object> map);
    int GET_ACTIVE_ENTER_ICON_VOCATIONAL_ID = 88;

    /**
     *     签到背景
     */
    @GET("app_api/signPic.php")
    Flowable<String> getSignBg( @QueryMap Map<String, Object> map);
    int GET_SIGN_BG_VOCATIONAL_ID = 89;

    /**
     *     签到
     */
    @POST("app_api/signIn.php")
    Flowable<String> signIn( @QueryMap Map<String, Object> map);
    /**
     * signIn is a POST with query parameters. Its value 99 sits between 97 and 98, which are
     * declared after it.
     */
    int SIGN_IN_VOCATIONAL_ID = 99;

    /**
     *     获取签到状态
     */
    @GET("app_api/signA.php")
    Flowable<String> getSignState( @QueryMap Map<String, Object> map);
    int GET_SIGN_STATE_VOCATIONAL_ID = 97;

    /**
     *     获取签到补签奖励
     */
    @GET("app_api/signInToReward.php")
    Flowable<String> getSignReward( @QueryMap Map<String, Object> map);
    int GET_SIGN_REWARD_VOCATIONAL_ID = 98;

    /**
     *     签到加天数接口
     */
    @POST("app_api/signInNDays.php")
    Flowable<String> getSignDay( @QueryMap Map<String, Object> map);
    /**
     * getSignDay is a POST; the sign-state and reward calls above are GETs.
     */
    int GET_SIGN_DAY_VOCATIONAL_ID = 100;


    /**
     *     月卡V1图标
     */
    @GET("app_api/actvityMealCard_list.php")
    Flowable<String> getFavCharge();
    int GET_FAVCHARGE_VOCATIONAL_ID = 101;


    /**
     *     月卡信息
     */
    @GET("app_api/cardText.php")
    Flowable<String> getFavChargeInfo();
    int GET_FAVCHARGE_INFO_VOCATIONAL_ID = 102;

    /**
     *     获取地区
     */
    @POST("app_api/region.php")
    Flowable<String> getRegion(@QueryMap  Map<String,Object> map);
    int GET_REGION_VOCATIONAL_ID = 103;

    /**
     *     获取协议
     */
    @GET("app_api/userAgreement.php")
    Flowable<String> getUserAgreement(@QueryMap  Map<String,Object> map);
    int GET_USERAGREEMENT_VOCATIONAL_ID = 104;

    /**
     *     获取运营商名称
     */
    @GET("app_api/ip.php")
    Flowable<String> getOperatorName(@QueryMap  Map<String,Object> map);
    int GET_OPERATOR_NAME_VOCATIONAL_ID = 105;

    /**
     *     用户反馈提交
     */
    @POST("app_api/uFeed.php")
    Flowable<String> postUserFeedBack(@QueryMap  Map<String,Object> map);
    /**
     * The feedback submit carries its content as query parameters, so all of it becomes part of
     * the request URL.
     */
    int POST_USER_FEED_BACK_ID = 115;

    /**
     *     用户反馈问题类型
     */
    @GET("app_api/feedback_config.php")
    Flowable<String> getFeedBackQuestion();
    int GET_FEED_BACK_QUESTION_VOCATIONAL_ID = 119;

    /**
     *     推荐码提交
     */
    @POST("app_api/linkR.php")
    Flowable<String> getLinkInfo(@QueryMap  Map<String,Object> map);
    int GET_LINK_INFO_ID = 114;

    /**
     *     月卡领取跳转
     */
    @GET("app_api/cardChoice.php")
    Flowable<String> getFavSkip();
    /**
     * getFavSkip takes no parameters and sends a GET with only the path.
     */
    int GET_FAV_SKIP_ID = 113;

    /**
     *     获取OneKeyGameLaunch的提示信息，将会显示在游戏启动按钮下方 若无需提示信息可为空
     */
    @GET("app_api/tips.php")
    Flowable<String> getOneKeyGameLaunchTips( @QueryMap Map<String, Object> map);
    /**
     * The tips GET sends its map as query parameters, and the Flowable emits the raw response
     * text.
     */
    int ONEKEYGAME_LAUNCH_TIPS_ID = 112;

    /**
     *     每日抽卡
     */
    @FormUrlEncoded
    @POST("app_api/receive_card.php")
    Flowable<String> pickCard(@FieldMap Map<String, Object> map);
    int PICK_CARD_VOCATIONAL_ID = 118;

    /**
     *     游戏分享精炼
     */
    @GET("app_api/tops.php")
    Flowable<String> addGtJiTops( @QueryMap Map<String, Object> map);
    /**
     * addGtJiTops is a GET, so despite its add prefix all its data rides in the query string.
     */
    int GET_GT_JI_TOPS_ID = 116;

    /**
     *     获取游戏信息
     */
    @GET("app_api/gameByid.php")
    Flowable<String> getGameInfo( @QueryMap Map<String, Object> map);
    int GET_GAME_INFO_VOCATIONAL_ID = 117;

    /**
     *     获取登录界面背景
     */
    @GET("app_api/login_bg.php")
    Flowable<String> getLoginBg( @QueryMap Map<String, Object> map);
    int GET_LOGIN_BG_VOCATIONAL_ID = 121;

    /**
     *     视频播放次数
     */
    @POST("app_api/video_play_statistical.php")
    Flowable<String> addVideoViewNum( @QueryMap Map<String, Object> map);
    /**
     * addVideoViewNum is a POST with query parameters. Each subscription sends one more request.
     */
    int ADD_VIDEO_VIEW_NUM_VOCATIONAL_ID = 137;

    /**
     *     随机昵称
     */
    @GET("app_api/getRandNick_app.php")
    Flowable<String> getNickName();
    /**
     * getNickName takes no arguments. Each subscription issues a new GET.
     */
    int NICKNAME_VOCATIONAL_ID = 16;

    /**
     *     编辑昵称
     */
    @FormUrlEncoded
    @POST("app_api/set_nick.php")
    Flowable<String> editNickName(@FieldMap Map<String, Object> map);
    int EDIT_NICK_NAME_VOCATIONAL_ID = 120;

    /**
     *     月卡列表改版
     */
    @GET("app_api/getCardDetail.php")
    Flowable<String> getFavDetail(@QueryMap Map<String, Object> map);
    /**
     * getFavDetail and getFavDYChargeDetail below are GETs with Object maps and differ only in
     * path.
     */
    int GET_FAV_DETAIL_ID = 278;
    /**
     *     月卡领取跳转
     */
    @GET("app_api/getSubDetail.php")
    Flowable<String> getFavDYChargeDetail(@QueryMap Map<String, Object> map);
    int GET_FAV_DY_DETAIL_ID = 279;
    /**
     *     月卡领取跳转
     */
    @GET("app_api/subscribeNote")
    Flowable<String> getFavDYChargeInfo();
    /**
     * This path has no .php suffix, and Retrofit sends it exactly as written, relative to the base
     * URL.
     */
    int GET_FAVDY_CHARGE_INFO_ID = 272;
    /**
     *     首页控制
     */
    @POST("app_api/indexControl.php")
    Flowable<String> getIndexControl(@QueryMap Map<String, Object> map);
    int GET_INDEX_CONTROL_ID = 280;
    /**
     *     领取福利卡
     */
    @POST("app_api/welfare_card_get.php")
    Flowable<String> getWelfareCard(@QueryMap Map<String, Object> map);
    /**
     * getWelfareCard is a POST with query parameters. Resubscribing repeats the request on the
     * server.
     */
    int WELFARE_CARD_GET_VOCATIONAL_ID = 281;
    /**
     *     每日推荐
     */
    @GET("app_api/roomRecommend.php")
    Flowable<String> getRoomRecommend(@QueryMap Map<String, Object> map);
    int GET_ROOM_RECOMMEND_VOCATIONAL_ID = 282;
    /**
     *     开关
     */
    @POST("app_api/v59Control.php")
    Flowable<String> getV59Control(@QueryMap Map<String, Object> map);
    /**
     * getV59Control and getHomeRecommendV59 below share the doc text 开关 but target different
     * paths.
     */
    int GET_V59_CONTROL_ID = 283;
    /**
     *     开关
     */
    @POST("app_api/homeRecommendV59.php")
    Flowable<String> getHomeRecommendV59(@QueryMap Map<String, Object> map);
    int GET_HOME_RECOMMEND_V59_ID = 284;

    /**
     *     v59游戏库头部
     */
    @POST("app_api/v59LibTabs.php")
    Flowable<String> getV59LibTabs(@QueryMap Map<String, Object> map);
    /**
     * getV59LibTabs is a POST whose map travels in the query string.
     */
    int GET_V59_LIB_TABS_ID = 285;

    /**
     * 顶部轮播2
     */
    @GET("app_api/tabBanner.php")
    Flowable<String> getBanner2(@QueryMap Map<String, Object> map);
    /**
     * getBanner2 is a GET. Its value 277 falls below the 278 to 285 run declared just above.
     */
    int GET_BANNER_2_ID = 277;

    /**
     * This path also lacks a .php suffix. The call has no doc comment and takes no parameters.
     */
    @GET("app_api/getSubscribeInfo")
    Flowable<String> getSubscribeInfo();
    int GET_SUBSCRIBE_RECHARGE_ID = 265;

    @FormUrlEncoded
    @POST("app_api/receiveSubscribePackage")
    Flowable<String> receiveSubscribePackage(@FieldMap Map<String, Object> map);
    int RECEIVE_SUBSCRIBE_FAV = 264;

    /**
     *     游展SDK接入
     */
    @GET("api/bilibili/conversion")
    Flowable<String> bilibiliConversion(@QueryMap Map<String, Object> map);
    /**
     * The path starts with api/ rather than app_api/ but still has no leading slash, so it
     * resolves under the base URL's path.
     */
    int GET_BILIBILI_VOCATIONAL_ID = 263;
    /**
     *     游展SDK接入
     */
    @FormUrlEncoded
    @POST("app_api/useRegRoles.php")
    Flowable<String> useRegRoles(@FieldMap Map<String, Object> map);
    int REG_ROLE = 262;
    /**
     *     游展SDK接入
     */
    @GET("app_api/youzpay_config.php")
    Flowable<String> youzanPayConfig();
    /**
     * youzanPayConfig takes no parameters and sends a plain GET.
     */
    int GET_YOUZHAN_PAY_CONFIG = 261;

    /**
     *      得到客服地址
     */
    @GET("app_api/customer.php")
    Flowable<String> getKFUrl( @QueryMap Map<String, Object> map);
    int GET_KF_URL_ID = 275;

    /**
     * getCloudIndexConfig has no doc comment. It is a GET whose Object map goes into the query
     * string.
     */
    @GET("app_api/cloudComputer.php")
    Flowable<String> getCloudIndexConfig(@QueryMap Map<String,Object> map);
    int GET_CLOUD_INDEX_CONFIG_VOCATIONAL_ID = 276;

    /**
     * 得到是否启用Js
     */
    @GET("app_api/h5js_switch.php")
    Flowable<String> getEnableJS(@QueryMap Map<String, Object> map);
    /**
     * getEnableJS sends its map as query parameters and emits the raw response.
     */
    int GET_ENABLE_JS_ID = 274;

    /**
     * 获取桌面模式的方案(soltenex)
     */
    @GET("Box_client_web/getBoxDesktopSolution.php")
    Flowable<String> getDesktopSolution(@QueryMap Map<String, Object> map);
    /**
     * The path starts with Box_client_web/ rather than app_api/, but it is still resolved relative
     * to the base URL.
     */
    int GET_DESKTOP_SOLUTION_ID = 273;

    /**
     *  优化首页 领福卡接口
     */
    @POST("app_api/package_card_get.php")
    Flowable<String> getAdFav(@QueryMap Map<String, Object> map);
    int GET_AD_FAV_VOCATIONAL_ID = 135;

    /**
     *     优化首页 领广告月卡接口
     */
    @POST("app_api/package_card_draw.php")
    Flowable<String> pickAdFav(@QueryMap Map<String, Object> map);
    /**
     * pickAdFav and getAdFav above are POSTs with query parameters, and their values are 135 and
     * 136.
     */
    int PICK_AD_FAV_VOCATIONAL_ID = 136;

    /**
     *     短信登录接口
     */
    @POST("app_api/user_getToken.php")
    Flowable<String> getTokenBySmsCode(@QueryMap Map<String, Object> map);
    int GET_TOKEN_BY_SMS_CODE_VOCATIONAL_ID = 133;

    /**
     *    取消帐号
     */
    @POST("app_api/cancelUser.php")
    Flowable<String> cancelUser(@QueryMap Map<String, Object> map);
    /**
     * cancelUser is a POST with query parameters. Each subscription sends the request again.
     */
    int CANCEL_USER_VOCATIONAL_ID = 134;

    /**
     *     得到埋点开关
     */
    @POST("app_api/pointSwitch.php")
    Flowable<String> getBurialSwitch(@QueryMap Map<String, Object> map);
    int GET_BURIAL_SWITCH_VOCATIONAL_ID = 132;

    /**
     *     得到1证多商家绑定 备份包
     */
    @GET("app_api/app_android.php")
    Flowable<String> getBackupImage(@QueryMap Map<String, String> map);
    /**
     * getBackupImage takes Map<String, String>, unlike the Object maps around it.
     */
    int GET_BACKUP_IMAGE_VOCATIONAL_ID = 130;

    /**
     *     身份证实名验证
     */
    @POST("app_api/idcard_auth.php")
    Flowable<String> idcard_auth(@QueryMap Map<String, Object> map);
    /**
     * In idcard_auth, every map entry is sent in the query string, not in a body.
     */
    int POST_ID_CARD_AUTH_VOCATIONAL_ID = 131;

    /**
     *     视频分类接口
     */
    @GET("app_api/lookTypeVideoNew.php")
    Flowable<String> lookTypeVideoNew(@QueryMap Map<String, Object> map);

    /**
     * IOS审核 本地手机官网排名+搜索 功能
     */
    @GET("app_api/getGameSearch.php")
    Flowable<String> searchGame(@QueryMap Map<String, Object> map);
    /**
     * searchGame follows lookTypeVideoNew, which has no constant of its own.
     */
    int SEARCH_GAME_VOCATIONAL_ID = 128;

    /**
     * The leading slash matters here. With base path /v1/, this goes to
     * /api/cloudfile/getUserCloudFileList at the host root, not
     * /v1/api/cloudfile/getUserCloudFileList. The map is sent as a form body.
     */
    @FormUrlEncoded
    @POST("/api/cloudfile/getUserCloudFileList")
    Flowable<String> getUserCloudFileList(@FieldMap Map<String, Object> map);
    /**
     * The cloudfile values are written in hex, and 0x1000001 is 16777217. They sit far above the
     * decimal values elsewhere in the file.
     */
    int GET_USER_CLOUD_FILE_LIST_ID = 0x1000001;

    /**
     * setCloudFileInfo also uses a root-relative path with a form body, so it ignores the base
     * URL's path.
     */
    @FormUrlEncoded
    @POST("/api/cloudfile/setCloudFileInfo")
    Flowable<String> setCloudFileInfo(@FieldMap Map<String, Object> map);
    int SET_CLOUD_FILE_INFO_ID = 0x1000002;

    /**
     * getUserCloudFileDownUrl posts a form body to the host root, like the other cloudfile calls.
     */
    @FormUrlEncoded
    @POST("/api/cloudfile/getUserCloudFileDownUrl")
    Flowable<String> getUserCloudFileDownUrl(@FieldMap Map<String, Object> map);
    /**
     * 0x1000003 is 16777219, one above SET_CLOUD_FILE_INFO_ID.
     */
    int GET_USER_CLOUD_FILE_DOWN_URL_ID = 0x1000003;

    /**
     * userUseCloudFile completes the cloudfile group. It posts a form body to a root-relative
     * path, so it is subject to the same host-root rule.
     */
    @FormUrlEncoded
    @POST("/api/cloudfile/userUseCloudFile")
    Flowable<String> userUseCloudFile(@FieldMap Map<String,Object> map);
    int USER_USE_CLOUD_FILE_ID = 0x1000004;

    /**
     * 久云添加头栏
     */
    @POST("app_api/browse_json.php")
    @FormUrlEncoded
    Flowable<String> browseJson(@FieldMap Map<String, Object> map);
    int POST_BROWSE_JSON = 260;


    /**
     *      日志拦截接口
     */
    @POST("app_api/appLog.php")
    Flowable<String> addLogIntercept(@QueryMap Map<String, Object> map);
    /**
     * addLogIntercept is a POST with an empty body, and its log data goes into the URL query
     * string.
     */
    int GET_ADD_LOG_INTERCEPT = 256;

    /**
     *      HTTP 添加日志
     */
    @POST("/")
    Flowable<String> sendHttpLog(@Body RequestBody body);
    /**
     * sendHttpLog posts the caller's RequestBody unchanged, with that body's own media type, so no
     * converter runs on the way out. The path "/" discards the base URL's path and targets the
     * host root.
     */
    int GET_ADD_HTTP_LOG = 512;


    /**
     *      打点统计的接口
     */
    @POST("/")
    Flowable<String> sendBurial(@Body RequestBody body);
    /**
     * sendBurial has the same "/" path as sendHttpLog, so the two requests differ only in body.
     * Where either one lands depends solely on the base URL of the Retrofit instance that created
     * the implementation.
     */
    int POST_BURIAL = 513;

    /**
     *      点游启动云机所需要的问答
     */
    @FormUrlEncoded
    @POST("app_api/cloud_qa.php")
    Flowable<String> cloudQa(@FieldMap Map<String, Object> map);
    /**
     * cloudQa sends its map as a form body, and the raw response arrives as a String.
     */
    int GET_CLOUD_QA = 257;


    /**
     *      点游获取奖励积分
     */
    @FormUrlEncoded
    @POST("app_api/cloud_reward.php")
    Flowable<String> cloudReward(@FieldMap Map<String, Object> map);
    /**
     * cloudReward is a form POST, and resubscribing sends the reward request again.
     */
    int GET_CLOUD_REWARD = 258;


    /**
     *      点游验证是否可以使用云机
     */
    @FormUrlEncoded
    @POST("app_api/cloud_sw.php")
    Flowable<String> cloudSw(@FieldMap Map<String, Object> map);
    /**
     * cloudSw is a form POST like cloudQa and cloudReward. Values 257, 258 and 259 run in sequence
     * with POST_BROWSE_JSON at 260.
     */
    int GET_CLOUD_SW = 259;
}
