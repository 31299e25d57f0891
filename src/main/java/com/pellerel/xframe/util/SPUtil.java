/*
 * Stores the app's settings and user state as key/value pairs in two Android SharedPreferences
 * files, which a static initializer opens once through BaseApplication when the class is first
 * used. Each getter reads one key and falls back to a fixed default, and each setter writes one
 * key. Setters that use commit() write synchronously and return whether the write succeeded.
 * Setters that use apply() return nothing and finish the disk write in the background, though
 * reads in the same process see the new value at once. A few keys are built at call time from ids,
 * bucket names or versions, and the launch-pop flag gets its own preferences file for each version
 * and id.
 */
package com.pellerel.xframe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pellerel.xframe.BaseApplication;

import timber.log.Timber;

public class SPUtil {
    /**
     * Both handles are assigned only in the static block below. SP_APP_INFO holds the plate
     * picture signs and the first-in flag, and SP_USER_INFO holds every other fixed key in this
     * class. They are protected, so subclasses and classes in this package can read them directly.
     */
    protected static SharedPreferences SP_APP_INFO;
    protected static SharedPreferences SP_USER_INFO;

    /**
     * These strings are the names under which values are saved on the device. If one is renamed,
     * values already saved under the old name are no longer found, and its getter returns the
     * default.
     */
    private static final String KEY_PLATE_PIC_SIGN = "plate_pic_sign";
    /**
     * Used as a prefix that the bucket methods extend with a bucket name and, in some cases, a
     * game id.
     */
    private static final String KEY_PLATE_PIC_SIGN_BKT = "plate_pic_sign_bkt";
    private static final String KEY_PLATE_PIC_CACHE = "plate_pic_cache";
    private static final String IS_REQUEST_INIT_PERMISSION = "is_request_init_permission";
    private static final String KEY_LAST_LAUNCH_TIME = "key_last_launch_time";
    private static final String KEY_IS_SHOW_JI_LAUNCH_POP = "is_show_ji_launch_pop";
    private static final String KEY_IS_EVER_LOGIN = "is_ever_login";
    private static final String KEY_IS_FAV_RECHARGE_AGREE = "is_fav_recharge_agree";
    private static final String KEY_IS_FAV_DY_RECHARGE_AGREE = "is_fav_dy_recharge_agree";
    private static final String KEY_IS_USE_AGREE = "is_use_agree";
    private static final String KEY_IS_LOGIN_AGREE = "is_login_agree";
    private static final String KEY_IS_REG_AGREE = "is_reg_agree";
    private static final String KEY_IS_RECHARGE_AGREE = "is_recharge_agree";
    private static final String KEY_IS_DPAD_PREFER_MAPPING = "is_dpad_prefer_mapping";
    private static final String KEY_V59_CONTROL_JSON = "v59_control_json";
    private static final String KEY_V59_LIB_TABS_JSON = "v59_lib_tabs_json";
    private static final String KEY_IS_ONEKEY_AGREE = "is_onekey_agree";
    private static final String KEY_IS_SHOW_VKEY_GUIDE = "is_show_vkey_guide";
    private static final String KEY_IS_SHOW_JI_MAIN_GUIDE = "is_show_ji_main_guide";
    private static final String KEY_IS_SHOW_TOUCH_MODE_GUIDE = "is_show_touch_mode_guide";
    private static final String KEY_IS_SHOW_KEY_BOARD_GUIDE = "is_show_key_board_guide";
    private static final String KEY_IS_SHOW_COMPUTER_KEY_BOARD_GUIDE = "is_show_key_conputer_board_guide";
    private static final String KEY_IS_SHOW_JI_SETTING_GUIDE = "is_show_ji_setting_guide";
    private static final String KEY_IS_SHOW_JI_FAST_VKEY_GUIDE = "is_show_ji_fast_vkey_guide";
    private static final String KEY_IS_SHOW_FLOAT_TOOL_GUIDE = "is_show_float_tool_guide";
    private static final String KEY_IS_SHOW_HOME_GUIDE = "is_show_home_guide";
    private static final String KEY_TOUCH_MODE = "touch_mode";
    private static final String KEY_MOUSE_MODE = "mouse_mode";
    private static final String LOCAL_TYPE_MODE = "local_type_mode";
    private static final String VIBRATE_MODE = "vibrate_mode";
    private static final String CONFIG_ID = "config_id";
    private static final String CONFIG_IMAGE_ID = "config_image_id";
    private static final String UP_DATA_MSG_VERSION = "up_data_msg_version";
    private static final String KEY_IS_FIRST_CACHE = "is_first";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_MOUSE_RATE = "mouse_rate_new";
    private static final String KEY_VKEY_CAN_TOUCH = "vkey_can_touch";
    private static final String KEY_ONEKEYGAME_ID = "one_key_game_id";
    private static final String KEY_ONEKEYGAME_IMG = "one_key_game_img";
    private static final String KEY_ONEKEYGAME_PATH = "one_key_game_path";
    private static final String KEY_LAST_PERMISSION_REQUEST_TIME = "key_last_permission_request_time";
    private static final String KEY_IS_AUTO_ENTER = "is_auto_enter";
    private static final String KEY_IS_AUTO_SERVER = "is_auto_server";

    private static final String KEY_USER_LOGIN_TYPE = "user_login_type";
    private static final String KEY_USER_WXUID = "user_wxuid";
    private static final String KEY_USER_QQUID = "user_qquid";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_HMAC = "user_hmac";
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_USER_PWD = "user_pwdx";
    private static final String KEY_ALPHA = "user_key_alpha";
    private static final String KEY_LAST_DATA = "last_data";
    private static final String KEY_IS_TODAY_NO_LONGER = "is_today_no_longer";
    private static final String KEY_FLOAT_PERMISSION_LAST_DATA = "float_permission_last_data";
    private static final String KEY_IS_FLOAT_PERMISSION_TODAY_NO_LONGER = "is_float_permission_today_no_longer";
    private static final String KEY_KEYBOARD_TTANSPARENCY = "keyboard_transparency";
    private static final String KEY_NOTIFY_SET_LAST_DATA = "notify_set_last_data";
    private static final String KEY_IS_NOTIFY_SET_TODAY_NO_LONGER = "is_notify_set_today_no_longer";
    private static final String KEY_IS_NOTIFY_SET_NO_LONGER = "is_notify_set_no_longer";
    private static final String KEY_IS_VIP_TODAY_NO_LONGER = "is_vip_today_no_longer";
    private static final String KEY_SPLASH_ANIM_LAST_DATE = "splash_anim_last_date";
    private static final String KEY_AUTO_CLOSE_TIME = "user_auto_time";
    private static final String KEY_ONEKEYGAMELAUNCHSWITCH = "one_key_game_launch_switch";
    private static final String KEY_INDEX_CONTROL_IS_OPEN = "index_control_is_open";

    private static final String KEY_VIP_LAST_DATA = "float_vip_data";
    private static final String SUSPENDED_BALL_STATE = "suspended_ball_state";

    static {
        // This static block runs once, on the first access to any member. It depends on
        // BaseApplication.getInstance() already returning the application; if it throws here,
        // class initialisation fails and every later use of SPUtil throws as well.
        SP_APP_INFO = BaseApplication.getInstance().getSharedPreferences("SP_APP_INFO_FILE", Context.MODE_PRIVATE);
        SP_USER_INFO = BaseApplication.getInstance().getSharedPreferences("SP_USER_INFO_FILE", Context.MODE_PRIVATE);
    }

    /**
     * Writes through commit(), so the boolean it returns is the result of the synchronous write.
     */
    public static boolean setPlatePicSign(String sign) {
        SharedPreferences.Editor editor = SP_APP_INFO.edit();
        editor.putString(KEY_PLATE_PIC_SIGN, sign);
        return editor.commit();
    }

    public static String getPlatePicSign() {
        // Returns "" when no sign has been stored.
        return SP_APP_INFO.getString(KEY_PLATE_PIC_SIGN, "");
    }

    /**
     * The key is the prefix followed by the id in decimal. For id 42 that gives
     * "plate_pic_sign42"; a negative id keeps its minus sign.
     */
    public static boolean setPlatePicSignOne(long id, String sign) {
        SharedPreferences.Editor editor = SP_APP_INFO.edit();
        editor.putString(KEY_PLATE_PIC_SIGN + id, sign);
        return editor.commit();
    }

    public static String getPlatePicSignOne(long id) {
        return SP_APP_INFO.getString(KEY_PLATE_PIC_SIGN + id, "");
    }

    /**
     * Concatenating "" changes nothing, so bucket "a" gives the key "plate_pic_sign_bkta". A null
     * bucket is turned into the text "null" by string concatenation.
     */
    public static boolean setPlatePicSignBkt(String bkt, String sign) {
        SharedPreferences.Editor editor = SP_APP_INFO.edit();
        editor.putString(KEY_PLATE_PIC_SIGN_BKT + "" + bkt, sign);
        return editor.commit();
    }

    public static String getPlatePicSignBkt(String bkt) {
        return SP_APP_INFO.getString(KEY_PLATE_PIC_SIGN_BKT + "" + bkt, "");
    }

    //设置 根据 game id 和bkt key 来获取图片 sign
    public static boolean setPlatePicSignOneBkt(long id, String bkt, String sign) {
        // The bucket is appended and then the id, with nothing between them: bucket "a" with id 7
        // gives "plate_pic_sign_bkta7". That is the same key that setPlatePicSignBkt builds for
        // bucket "a7", and bucket "a1" with id 23 meets bucket "a12" with id 3 on
        // "plate_pic_sign_bkta123".
        SharedPreferences.Editor editor = SP_APP_INFO.edit();
        editor.putString(KEY_PLATE_PIC_SIGN_BKT + bkt + id, sign);
        return editor.commit();
    }

    //获取 根据 game id 和bkt key 来获取图片 sign
    public static String getPlatePicSignOneBkt(long id, String bkt) {
        // Must build the key in exactly the same order as the setter above, bucket first and then
        // id, or it will read a different entry.
        return SP_APP_INFO.getString(KEY_PLATE_PIC_SIGN_BKT + bkt + id, "");
    }


    ///////////////////////////////////////////////////////////////////////////
    // 初始化权限申请（只允许申请一次）
    ///////////////////////////////////////////////////////////////////////////
    public static boolean setIsRequestInitPermission(boolean isRequest) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(IS_REQUEST_INIT_PERMISSION, isRequest);
        return editor.commit();
    }

    public static boolean getIsRequestInitPermission() {
        // Defaults to false, so the flag reads as "not yet requested" until a caller stores true.
        return SP_USER_INFO.getBoolean(IS_REQUEST_INIT_PERMISSION, false);
    }


    public static boolean setLastLaunchTime(long lastTime) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(KEY_LAST_LAUNCH_TIME, lastTime);
        return editor.commit();
    }

    public static long getLastLaunchTime() {
        // Returns 0 when no launch time has been stored. The stored long is kept exactly as the
        // caller gives it, with no unit conversion.
        return SP_USER_INFO.getLong(KEY_LAST_LAUNCH_TIME, 0);
    }

    public static boolean setIsNoMoreJiLaunchPop(boolean flag, int id, String version) {
        // Each version and id pair gets a preferences file of its own: version "2.1" with id 5
        // opens "JI_LAUNCH_POP_2.1_5". A new version string therefore starts from the default
        // again, and every distinct pair leaves another file behind.
        SharedPreferences sharedPreferences = BaseApplication.getInstance().getSharedPreferences("JI_LAUNCH_POP_" + version + "_" + id, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sharedPreferences.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_JI_LAUNCH_POP, flag);
        return mEdit1.commit();
    }

    public static boolean isNoMoreJiLaunchPop(int id, String version) {
        // Builds the file name in the same way as the setter; the two must match, or the flag
        // written there is never read back. The default false means the pop has not been turned
        // off for this pair.
        SharedPreferences sharedPreferences = BaseApplication.getInstance().getSharedPreferences("JI_LAUNCH_POP_" + version + "_" + id, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_IS_SHOW_JI_LAUNCH_POP, false);
    }

    /**
     * 是否登陆过
     */
    public static void setIsEverLogin(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_EVER_LOGIN, flag);
        // Uses apply(), so no success result is available, and the write finishes after the method
        // returns.
        mEdit1.apply();
    }

    public static boolean getIsEverLogin() {
        return SP_USER_INFO.getBoolean(KEY_IS_EVER_LOGIN, false);
    }

    public static boolean setIsLoginAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_LOGIN_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isLoginAgree() {
        // Each consent flag defaults to false, so it reads true only after a caller has explicitly
        // stored true.
        return SP_USER_INFO.getBoolean(KEY_IS_LOGIN_AGREE, false);
    }

    public static boolean setIsRegAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_REG_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isRegAgree() {
        return SP_USER_INFO.getBoolean(KEY_IS_REG_AGREE, false);
    }

    public static boolean setIsRechargeAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_RECHARGE_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isRechargeAgree() {
        return SP_USER_INFO.getBoolean(KEY_IS_RECHARGE_AGREE, false);
    }

    public static boolean setIsDpadPreferMapping(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_DPAD_PREFER_MAPPING, flag);
        return mEdit1.commit();
    }

    public static boolean isDpadPreferMapping() {
        // Defaults to false, so mapping stays off unless it is turned on.
        return SP_USER_INFO.getBoolean(KEY_IS_DPAD_PREFER_MAPPING, false);
    }

    public static void setIndexControlIsOpen(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_INDEX_CONTROL_IS_OPEN, flag);
        mEdit1.apply();
    }

    public static boolean getIndexControlIsOpen() {
        // Unlike most flags in this class, this one defaults to true, so the control reads as open
        // before anything has been stored.
        return SP_USER_INFO.getBoolean(KEY_INDEX_CONTROL_IS_OPEN, true);
    }

    public static void setV59ControlJson(String json) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        // A null argument is stored as "", which the getter then reports as null again.
        mEdit1.putString(KEY_V59_CONTROL_JSON, json == null ? "" : json);
        mEdit1.apply();
    }

    public static String getV59ControlJson() {
        String json = SP_USER_INFO.getString(KEY_V59_CONTROL_JSON, "");
        // Missing, empty and whitespace-only values all come back as null. A stored "  " therefore
        // returns null, and callers need only check for null.
        return (json == null || json.trim().length() == 0) ? null : json;
    }

    public static void setV59LibTabsJson(String json) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        // Stores a null argument as "" in the same way as setV59ControlJson, so getV59LibTabsJson
        // can map it back to null.
        mEdit1.putString(KEY_V59_LIB_TABS_JSON, json == null ? "" : json);
        mEdit1.apply();
    }

    public static String getV59LibTabsJson() {
        String json = SP_USER_INFO.getString(KEY_V59_LIB_TABS_JSON, "");
        // Uses the same blank-to-null rule as getV59ControlJson.
        return (json == null || json.trim().length() == 0) ? null : json;
    }

    public static boolean setIsFavRechargeAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_FAV_RECHARGE_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isFavRechargeAgree() {
        // Like the other consent getters, this returns false until the matching setter has stored
        // true.
        return SP_USER_INFO.getBoolean(KEY_IS_FAV_RECHARGE_AGREE, false);
    }

    public static boolean setIsFavDYRechargeAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_FAV_DY_RECHARGE_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isFavDYRechargeAgree() {
        return SP_USER_INFO.getBoolean(KEY_IS_FAV_DY_RECHARGE_AGREE, false);
    }

    public static boolean setIsUseAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_USE_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isUseAgree() {
        return SP_USER_INFO.getBoolean(KEY_IS_USE_AGREE, false);
    }

    public static boolean setIsOnekeyAgree(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_ONEKEY_AGREE, flag);
        return mEdit1.commit();
    }

    public static boolean isOnekeyAgree() {
        return SP_USER_INFO.getBoolean(KEY_IS_ONEKEY_AGREE, false);
    }

    /**
     * 以下为游戏各界面出现操作引导用户记录值
     */

    public static boolean setIsShowVkeyGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_VKEY_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowVkeyGuide() {
        // Reads only the virtual-key guide flag.
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_VKEY_GUIDE, false);
    }

    public static boolean setIsShowJiMainGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_JI_MAIN_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowJiMainGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_JI_MAIN_GUIDE, false);
    }

    public static boolean setIsShowTouchModeGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_TOUCH_MODE_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowTouchModeGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_TOUCH_MODE_GUIDE, false);
    }

    public static boolean setIsShowKeyBoardGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_KEY_BOARD_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowKeyBoardGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_KEY_BOARD_GUIDE, false);
    }

    public static boolean setIsShowComputerKeyBoardGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_COMPUTER_KEY_BOARD_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowComputerKeyBoardGuide() {
        // The stored key name is spelled differently from the constant's name. The value is found
        // under the string, so that spelling must stay as it is for existing values to be read.
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_COMPUTER_KEY_BOARD_GUIDE, false);
    }

    public static boolean setIsShowJiSettingGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_JI_SETTING_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowJiSettingGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_JI_SETTING_GUIDE, false);
    }

    public static boolean setIsShowJiFastVKeyGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_JI_FAST_VKEY_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowJiFastVKeyGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_JI_FAST_VKEY_GUIDE, false);
    }

    public static boolean setIsShowFloatToolGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_FLOAT_TOOL_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowFloatToolGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_FLOAT_TOOL_GUIDE, false);
    }

    public static boolean setIsShowHomeGuide(boolean flag) {
        SharedPreferences.Editor mEdit1 = SP_USER_INFO.edit();
        mEdit1.putBoolean(KEY_IS_SHOW_HOME_GUIDE, flag);
        return mEdit1.commit();
    }

    public static boolean isShowHomeGuide() {
        return SP_USER_INFO.getBoolean(KEY_IS_SHOW_HOME_GUIDE, false);
    }

    public static boolean setTouchMode(boolean isTouch) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_TOUCH_MODE, isTouch);
        return editor.commit();
    }

    public static boolean getTouchMode() {
        // Defaults to false when the mode has never been saved.
        return SP_USER_INFO.getBoolean(KEY_TOUCH_MODE, false);
    }

    public static boolean setMouseMode(int mouseMode) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(KEY_MOUSE_MODE, mouseMode);
        return editor.commit();
    }

    public static int getMouseMode() {
        // Defaults to 1, whereas the local type mode and vibrate mode below default to 0.
        return SP_USER_INFO.getInt(KEY_MOUSE_MODE, 1);
    }

    public static boolean setLocalTypeMode(int localTypeMode) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(LOCAL_TYPE_MODE, localTypeMode);
        return editor.commit();
    }

    public static int getLocalTypeMode() {
        // Returns 0 until a mode is stored. The int is stored unchanged, with no range check.
        return SP_USER_INFO.getInt(LOCAL_TYPE_MODE, 0);
    }

    public static boolean setVibrate(int mode) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(VIBRATE_MODE, mode);
        return editor.commit();
    }

    public static int getVibrate() {
        // Returns 0 until a mode is stored; any int is accepted and kept as given.
        return SP_USER_INFO.getInt(VIBRATE_MODE, 0);
    }


    public static boolean setConfigId(long configId) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(CONFIG_ID, configId);
        return editor.commit();
    }

    public static long getConfigId() {
        // A default of -1 marks that no config id has been stored, but a stored -1 cannot be told
        // apart from that case.
        return SP_USER_INFO.getLong(CONFIG_ID, -1);
    }


    public static boolean setConfigImageId(long configImageId) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(CONFIG_IMAGE_ID, configImageId);
        return editor.commit();
    }

    public static long getConfigImageId() {
        // Also defaults to -1, so the config id and image id each report "not stored" in the same
        // way.
        return SP_USER_INFO.getLong(CONFIG_IMAGE_ID, -1);
    }

    public static boolean setUpDataMsgVersion(long upDataMsgVersion) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(UP_DATA_MSG_VERSION, upDataMsgVersion);
        return editor.commit();
    }

    public static long getUpDataMsgVersion() {
        // Returns -1 until a version has been saved.
        return SP_USER_INFO.getLong(UP_DATA_MSG_VERSION, -1);
    }

    public static boolean setIsFirstIn(boolean isFirstIn) {
        // Unlike the neighbouring settings, this flag is kept in SP_APP_INFO rather than the user
        // file.
        SharedPreferences.Editor editor = SP_APP_INFO.edit();
        editor.putBoolean(KEY_IS_FIRST_CACHE, isFirstIn);
        return editor.commit();
    }

    public static boolean getIsFirstIn() {
        // Defaults to true, so the first run reads true until false is stored.
        return SP_APP_INFO.getBoolean(KEY_IS_FIRST_CACHE, true);
    }

    public static void setIsLogin(boolean isLogin) {
        // Logs the new value through Timber before writing it. The write uses apply(), so it is
        // not confirmed.
        Timber.d("setIsLogin:" + isLogin);
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_IS_LOGIN, isLogin);
        editor.apply();
    }

    public static boolean getIsLogin() {
        return SP_USER_INFO.getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setMouseRate(float rate) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putFloat(KEY_MOUSE_RATE, rate);
        editor.apply();
    }

    public static float getMouseRate() {
        // Defaults to a rate of 1f.
        return SP_USER_INFO.getFloat(KEY_MOUSE_RATE, 1f);
    }

    public static void setCanTouchInVKey(boolean canTouch) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_VKEY_CAN_TOUCH, canTouch);
        editor.apply();
    }

    public static boolean isCanTouchInVKey() {
        // Defaults to true, so touch in virtual keys is allowed until false is stored.
        return SP_USER_INFO.getBoolean(KEY_VKEY_CAN_TOUCH, true);
    }

    public static void setCurrentOneKeyGameId(long currentGameId) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(KEY_ONEKEYGAME_ID, currentGameId);
        editor.apply();
    }

    public static long getCurrentOneKeyGameId() {
        // Returns -1 when no game id has been stored.
        return SP_USER_INFO.getLong(KEY_ONEKEYGAME_ID, -1);
    }

    public static void setCurrentOneKeyGameImg(String currentGameImg) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_ONEKEYGAME_IMG, currentGameImg);
        editor.apply();
    }

    public static String getCurrentOneKeyGameImg() {
        // The image and path getters return "" when nothing has been stored; a null passed to
        // their setters is not replaced.
        return SP_USER_INFO.getString(KEY_ONEKEYGAME_IMG, "");
    }

    public static void setCurrentOneKeyGamePath(String currentGamePath) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_ONEKEYGAME_PATH, currentGamePath);
        editor.apply();
    }

    public static String getCurrentOneKeyGamePath() {
        return SP_USER_INFO.getString(KEY_ONEKEYGAME_PATH, "");
    }

    public static void setLastPermissionRequestTime(long time) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putLong(KEY_LAST_PERMISSION_REQUEST_TIME, time);
        editor.apply();
    }

    public static long getLastPermissionRequestTime() {
        // Returns 0 when no request time has been stored.
        return SP_USER_INFO.getLong(KEY_LAST_PERMISSION_REQUEST_TIME, 0);
    }

    public static void setAutoEnter(boolean isAutoEnter) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_IS_AUTO_ENTER, isAutoEnter);
        editor.apply();
    }

    public static boolean isAutoEnter() {
        // Defaults to true.
        return SP_USER_INFO.getBoolean(KEY_IS_AUTO_ENTER, true);
    }

    public static void setLoginType(int loginType) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(KEY_USER_LOGIN_TYPE, loginType);
        editor.apply();
    }

    public static int getLoginType() {
        // Returns 0 when no login type has been stored.
        return SP_USER_INFO.getInt(KEY_USER_LOGIN_TYPE, 0);
    }

    public static void setAutoCloseTime(int time) {
        // Logs the value before writing it. getAutoCloseTime calls this method too, so the log
        // line also appears when a low stored value is raised.
        Timber.d("setAutoCloseTime..." + time);
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(KEY_AUTO_CLOSE_TIME, time);
        editor.apply();
    }

    public static int getAutoCloseTime() {
        // Falls back to 600000 when nothing is stored.
        int time = SP_USER_INFO.getInt(KEY_AUTO_CLOSE_TIME, 600000); // 默认是十分钟
        //最小不能低于十分钟
        if (time < 600000) {
            // A value below the floor is raised and written back, so this getter can also write.
            // For a stored 300000, it stores 600000 through setAutoCloseTime and returns 600000. A
            // stored 900000 is returned unchanged and nothing is written.
            time = 600000;
            setAutoCloseTime(time);
        }
        return time;
    }

    /**
     * Stores the windowId argument under the launch switch key. The getter returns -1 when nothing
     * has been stored.
     */
    public static void setOneKeyGameLauchSwitch(int windowId) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putInt(KEY_ONEKEYGAMELAUNCHSWITCH, windowId);
        editor.apply();
    }

    public static int getOneKeyGameLauchSwitch() {
        return SP_USER_INFO.getInt(KEY_ONEKEYGAMELAUNCHSWITCH, -1);
    }

    public static void setWxuid(String uid) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_USER_WXUID, uid);
        editor.apply();
    }

    public static String getWxuid() {
        // The id getters, token, HMAC and account getters below all return "" when nothing has
        // been stored.
        return SP_USER_INFO.getString(KEY_USER_WXUID, "");
    }

    public static void setQQuid(String uid) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_USER_QQUID, uid);
        editor.apply();
    }

    public static String getQQuid() {
        return SP_USER_INFO.getString(KEY_USER_QQUID, "");
    }

    public static void setToken(String token) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_USER_TOKEN, token);
        editor.apply();
    }

    public static String getToken() {
        return SP_USER_INFO.getString(KEY_USER_TOKEN, "");
    }

    public static void setHMAC(String hmac) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_USER_HMAC, hmac);
        editor.apply();
    }

    public static String getHMAC() {
        return SP_USER_INFO.getString(KEY_USER_HMAC, "");
    }


    public static void setUserAccount(String account) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_USER_ACCOUNT, account);
        editor.apply();
    }

    public static String getUserAccount() {
        return SP_USER_INFO.getString(KEY_USER_ACCOUNT, "");
    }

    public static void setUserPwd(String pwd) {
        // A non-null password is stored Base64-encoded, using the bytes of the platform's default
        // charset. Base64.DEFAULT adds line breaks, so "abc" is stored as "YWJj" followed by a
        // newline. If encoding throws, the catch leaves pwd as it was, and that value is the one
        // written.
        if (pwd != null) {
            try {
                pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = SP_USER_INFO.edit();
            editor.putString(KEY_USER_PWD, pwd);
            editor.apply();
        } else {
            // A null password is stored as "", which getUserPwd returns directly without decoding.
            SharedPreferences.Editor editor = SP_USER_INFO.edit();
            editor.putString(KEY_USER_PWD, "");
            editor.apply();
        }
    }

    public static String getUserPwd() {
        String pwd = "";
        // Decoding is skipped for an empty value, so "" comes back as "". Otherwise the Base64
        // text is decoded, and the line breaks added by the setter are ignored. If decoding
        // throws, the catch leaves pwd as "", so a malformed stored value reads as an empty
        // password.
        String stored = SP_USER_INFO.getString(KEY_USER_PWD, "");
        try {
            pwd = stored.isEmpty() ? stored : new String(Base64.decode(stored.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
        }
        return pwd;
    }


    public static void setAlpha(float alpha) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putFloat(KEY_ALPHA, alpha);
        editor.apply();
    }

    public static float getAlpha() {
        // Defaults to 0.8f. This key is separate from the keyboard alpha, which defaults to 0.7f.
        return SP_USER_INFO.getFloat(KEY_ALPHA, 0.8f);
    }

    public static void setLastDate(String currentDate) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        // The date string is stored exactly as given, with no parsing or format check.
        editor.putString(KEY_LAST_DATA, currentDate);
        editor.apply();
    }

    public static String getLastDate() {
        // Defaults to null, which separates "never stored" from any stored date, including "".
        return SP_USER_INFO.getString(KEY_LAST_DATA, null);
    }

    /**
     * @param restart 当天不再提示
     */
    public static void setIsToDayNoLonger(boolean restart) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        // The daily flag is kept separately from the date above, and nothing in this class clears
        // it when the date changes. Callers must reset it themselves.
        editor.putBoolean(KEY_IS_TODAY_NO_LONGER, restart);
        editor.apply();
    }

    public static boolean isToDayNoLonger() {
        return SP_USER_INFO.getBoolean(KEY_IS_TODAY_NO_LONGER, false);
    }


    public static void setFloatPermissionLastDate(String date) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_FLOAT_PERMISSION_LAST_DATA, date);
        editor.apply();
    }

    public static String getFloatPermissionLastDate() {
        // Returns null when no date has been stored, in the same way as getLastDate.
        return SP_USER_INFO.getString(KEY_FLOAT_PERMISSION_LAST_DATA, null);
    }

    public static void setIsFloatPermissionToDayNoLonger(boolean is) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        // This flag is paired with the float-permission date but stored independently, so writing
        // one leaves the other unchanged.
        editor.putBoolean(KEY_IS_FLOAT_PERMISSION_TODAY_NO_LONGER, is);
        editor.apply();
    }

    public static boolean isFloatPermissionToDayNoLonger() {
        return SP_USER_INFO.getBoolean(KEY_IS_FLOAT_PERMISSION_TODAY_NO_LONGER, false);
    }


    public static void setVipLastDate(String date) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_VIP_LAST_DATA, date);
        editor.apply();
    }

    public static String getVipLastDate() {
        // The key name differs from the constant's name. Stored values live under the string, so
        // the string is the part that must not change.
        return SP_USER_INFO.getString(KEY_VIP_LAST_DATA, null);
    }

    /**
     * @param is 当天不再提示VIP
     */
    public static void setIsVipToDayNoLonger(boolean is) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_IS_VIP_TODAY_NO_LONGER, is);
        editor.apply();
    }

    public static boolean isVipToDayNoLonger() {
        // Defaults to false, so the VIP prompt counts as allowed until true is stored.
        return SP_USER_INFO.getBoolean(KEY_IS_VIP_TODAY_NO_LONGER, false);
    }


    public static void setNotifySetLastDate(String date) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_NOTIFY_SET_LAST_DATA, date);
        editor.apply();
    }

    public static String getNotifySetLastDate() {
        // Returns null when no date has been stored.
        return SP_USER_INFO.getString(KEY_NOTIFY_SET_LAST_DATA, null);
    }

    /**
     * @param is 当天不再提示通知栏消息
     */
    public static void setIsNotifySetToDayNoLonger(boolean is) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_IS_NOTIFY_SET_TODAY_NO_LONGER, is);
        editor.apply();
    }

    public static boolean isNotifySetToDayNoLonger() {
        // The daily flag for the notification prompt. It is separate from the permanent flag
        // below, so both are checked independently.
        return SP_USER_INFO.getBoolean(KEY_IS_NOTIFY_SET_TODAY_NO_LONGER, false);
    }

    /**
     * @param is 不再提示通知栏消息
     */
    public static void setIsNotifySetNoLonger(boolean is) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putBoolean(KEY_IS_NOTIFY_SET_NO_LONGER, is);
        editor.apply();
    }

    /**
     * This permanent flag has no date paired with it, so once stored as true it stays true until
     * false is written.
     */
    public static boolean isNotifySetNoLonger() {
        return SP_USER_INFO.getBoolean(KEY_IS_NOTIFY_SET_NO_LONGER, false);
    }

    /**
     * 获取键盘透明度
     */
    public static float getKeyBoardAlpha() {
        // Defaults to 0.7f when no transparency has been saved.
        float alpha = SP_USER_INFO.getFloat(KEY_KEYBOARD_TTANSPARENCY, 0.7f);
        return alpha;
    }

    public static void setKeyBoardAlpha(float alpha) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        // Any float is stored as given, with no clamping to a range.
        editor.putFloat(KEY_KEYBOARD_TTANSPARENCY, alpha);
        editor.apply();
    }

    public static void setSplashAnimLastDate(String date) {
        SharedPreferences.Editor editor = SP_USER_INFO.edit();
        editor.putString(KEY_SPLASH_ANIM_LAST_DATE, date);
        editor.apply();
    }

    public static String getSplashAnimLastDate() {
        // Returns null when no date has been stored; like the other dates in this class, it is
        // stored as plain text.
        return SP_USER_INFO.getString(KEY_SPLASH_ANIM_LAST_DATE, null);
    }
    
    
}
