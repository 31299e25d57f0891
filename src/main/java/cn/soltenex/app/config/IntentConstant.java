/*
 * Declares the Intent extra keys and the activity request and result codes, and inherits any keys
 * from the base IntentConstant interface. Each key string equals its constant name.
 */
package cn.soltenex.app.config;

public interface IntentConstant extends cn.soltenex.android.config.IntentConstant {
    String INTENT_DATA_NEED_ADV_FAV = "INTENT_DATA_NEED_ADV_FAV";
    String INTENT_DATA_AUTO_START_AFTER_LOGIN = "INTENT_DATA_AUTO_START_AFTER_LOGIN";
    String INTENT_DATA_GAME_ID = "INTENT_DATA_GAME_ID";//游戏ID
    String INTENT_DATA_GAME_ITEM = "INTENT_DATA_GAME_ITEM";//游戏ITEM
    String INTENT_DATA_ROOM_TYPE = "INTENT_DATA_ROOM_TYPE";

    int ACTIVITY_REQUEST_CODE_GAME_LAUNCH_START = 1;
    int ACTIVITY_REQUEST_CODE_CLOUD_DISK_AGREEMENT_CHECK = 2;
    int ACTIVITY_REQUEST_CODE_SWITCH_SERVER = 3;
    int ACTIVITY_REQUEST_CODE_GAME_LAUNCH_SET_START = 4;

    /**
     * Equals 1, not Activity.RESULT_OK (-1), so a result check must compare against this constant.
     */
    int ACTIVITY_RESULT_CODE_GAME_LAUNCH_SET_OK = 1;
}
