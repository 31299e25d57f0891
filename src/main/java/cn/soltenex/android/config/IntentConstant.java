/*
 * Shared intent extra keys for one-key game content, login type, progress and result, plus a base
 * request code.
 */
package cn.soltenex.android.config;

public interface IntentConstant {
    int ACTIVITY_REQUEST_CODE_JI_START = 512;

    String KEY_ONE_KEY_GAME_CONTENT = "KEY_ONE_KEY_GAME_CONTENT";
    String KEY_ONE_KEY_GAME_LOGIN_TYPE = "KEY_ONE_KEY_GAME_LOGIN_TYPE";
    String KEY_ONE_KEY_GAME_PROGRESS = "KEY_ONE_KEY_GAME_PROGRESS";
    String KEY_ONE_KEY_GAME_RESULT = "KEY_ONE_KEY_GAME_RESULT";
}
