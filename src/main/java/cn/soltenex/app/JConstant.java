/*
 * Shared integer codes for game categories, permission and install request codes and agreement
 * types, plus a WeChat account id string matching the one go2Fun copies for CLOUC_DYH.
 */
package cn.soltenex.app;

public interface JConstant {


    int GAME_DESKTOP = 5;
    int GAME_HOT = 1;
    int GAME_NET = 2;
    int GAME_SINGLE = 3;
    int GAME_PLATFORM = 4;
    int GAME_VIP = 6;

    int READ_PHONE_STATE_REQUEST_CODE = 100;
    int INSTALL_PACKAGES_REQUEST_CODE = 1000;
    int GET_UNKNOWN_APP_SOURCES = 1002;

    int TYPE_AGREEMENT_GAME = 0;
    int TYPE_AGREEMENT_SERVICE = 1;
    int TYPE_AGREEMENT_TWO_PSW = 2;
    int TYPE_AGREEMENT_RECHARGE = 3;
    int TYPE_AGREEMENT_CLOUD_DISK = 6;

    String WECHAT = "gh_000000000000";//公众号

}
