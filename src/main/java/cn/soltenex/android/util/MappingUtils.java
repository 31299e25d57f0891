/*
 * Maps a numeric business id to the relative server path of its endpoint through one switch. Ids
 * 0, 1 and 3 lead to payment scripts, and the others mostly to scripts under ucenter/app_api. An
 * id without a case returns 未知： followed by the id, so every call yields a string, never null, and
 * callers must check it themselves.
 */
package cn.soltenex.android.util;

public class MappingUtils {

    /**
     * 根据id转换为对应的url
     *
     * @param id 业务id
     * @return id对应的url
     */
    public static String vocationalId2Url(int id) {

        // Cases are not in numeric order and the ids skip ranges, with 256 among the twenties.
        // Search by value before adding an id, since a duplicate case label would not compile.
        switch (id) {
            // Id 1 gives ucenter/payment/alipay.php; the paths for ids up to 50 have no leading
            // slash.
            case 1:
                return "ucenter/payment/alipay.php";
            case 3:
                return "ucenter/payment/qqpay.php";
            case 0:
                return "ucenter/payment/wxpay.php";
            // Ids 4 to 6 serve SMS codes, registration and saving a password.
            case 4:
                return "ucenter/app_api/code_sms_app.php";
            case 5:
                return "ucenter/app_api/userReg.action_app.php";
            case 6:
                return "ucenter/app_api/save_password.php";
            // Ids 7 and 8 fetch the top-up list and one entry's detail; 9 and 17 do the same for
            // activities.
            case 7:
                return "ucenter/app_api/top_up_list.php";
            case 8:
                return "ucenter/app_api/top_up_list_info.php";
            case 9:
                return "ucenter/app_api/activity_list.php";
            case 16:
                return "ucenter/app_api/getRandNick_app.php";
            case 17:
                return "ucenter/app_api/activity_list_info.php";
            case 18:
                return "ucenter/app_api/new_video.php";
            case 19:
                return "ucenter/app_api/install_app.php";
            case 20:
                return "ucenter/app_api/new_flash_pic.php";
            case 21:
                return "ucenter/app_api/new_banner_pic.php";
            case 24:
                return "ucenter/app_api/activity/askFor.php";
            case 25:
                return "ucenter/app_api/bound.php";
            // 256 sits out of order here and maps to the card-receiving script.
            case 256:
                return "ucenter/app_api/receive_card.php";
            case 32:
                return "";
            // Ids 33 to 41 cover help, forum, game name, area and switch lookups, the start
            // picture, gift codes and key counts.
            case 33:
                return "ucenter/app_api/helpUrl.php";
            case 34:
                return "ucenter/app_api/forum.php";
            case 35:
                return "ucenter/app_api/gameName.php";
            case 36:
                return "ucenter/app_api/gameArea.php";
            case 37:
                return "ucenter/app_api/gameSwitch.php";
            case 38:
                return "ucenter/app_api/app_start_pic.php";
            case 39:
                return "ucenter/app_api/giftcode/index.php";
            case 40:
                return "ucenter/app_api/keys_num.php";
            case 41:
                return "ucenter/app_api/game_switch.php";
            // 48 to 50 are advertising plus two one-key rental scripts in a separate subfolder.
            case 48:
                return "ucenter/app_api/app_advertising.php";
            case 49:
                return "ucenter/app_api/xubei/aKeyRent.php";
            case 50:
                return "ucenter/app_api/xubei/aKeyRentSelect.php";
            // From 52 on, every path starts with a slash, unlike the ids above, so callers joining
            // paths to a base see both forms. 52 to 57 cover draw counts, contents, the turntable
            // and user draw records.
            case 52:
                return "/ucenter/app_api/draw_num.php";
            case 53:
                return "/ucenter/app_api/draw_content.php";
            case 54:
                return "/ucenter/app_api/turntable.php";
            case 55:
                return "/ucenter/app_api/draw_u.php";
            case 56:
                return "/ucenter/app_api/draw_u_select.php";
            case 57:
                return "/ucenter/app_api/draw_u_pic.php";
            // 64 to 73 cover the second activity list, problems, version update and renewal
            // checks, plates, currency and the activity icon.
            case 64:
                return "/ucenter/app_api/activity_list_two.php";
            case 65:
                return "/ucenter/app_api/problems.php";
            case 66:
                return "/ucenter/app_api/version_update.php";
            case 67:
                return "/ucenter/app_api/plateNew.php";
            case 69:
                return "/ucenter/app_api/plate_pic_details.php";
            case 70:
                return "/ucenter/app_api/renew_version.php";
            case 71:
                return "/ucenter/app_api/renew_update.php";
            case 72:
                return "/ucenter/app_api/currency.php";
            case 73:
                return "/ucenter/app_api/activityIcon.php";
            // 80 to 89 cover prizes, exchange, points details, due reminders, viewing types and
            // sign-in pictures.
            case 80:
                return "/ucenter/app_api/activityC.php";
            case 81:
                return "/ucenter/app_api/prize.php";
            case 82:
                return "/ucenter/app_api/exchange.php";
            case 83:
                return "/ucenter/app_api/changeQuery.php";
            case 84:
                return "/ucenter/app_api/integralDetails.php";
            case 85:
                return "/ucenter/app_api/dueToRemind.php";
            case 86:
                return "/ucenter/app_api/lookType.php";
            case 87:
                return "/ucenter/app_api/lookTypeVideo.php";
            case 88:
                return "/ucenter/app_api/aCoin.php";
            case 89:
                return "/ucenter/app_api/signPic.php";
            // 96 to 105 are mostly sign-in rewards and streaks, then meal cards, card text,
            // region, user agreement and IP lookup.
            case 96:
                return "/ucenter/app_api/activityCoin.php";
            case 97:
                return "/ucenter/app_api/signA.php";
            case 98:
                return "/ucenter/app_api/signInToReward.php";
            case 99:
                return "/ucenter/app_api/signIn.php";
            case 100:
                return "/ucenter/app_api/signInNDays.php";
            case 101:
                return "/ucenter/app_api/actvityMealCard_list.php";
            case 102:
                return "/ucenter/app_api/cardText.php";
            case 103:
                return "/ucenter/app_api/region.php";
            case 104:
                return "/ucenter/app_api/userAgreement.php";
            case 105:
                return "/ucenter/app_api/ip.php";
            // 112 to 116 cover tips, card choice, links, feedback and tops; 147 and 281 stand
            // alone.
            case 112:
                return "/ucenter/app_api/tips.php";
            case 113:
                return "/ucenter/app_api/cardChoice.php";
            case 114:
                return "/ucenter/app_api/linkR.php";
            case 115:
                return "/ucenter/app_api/uFeed.php";
            case 116:
                return "/ucenter/app_api/tops.php";
            case 147:
                return "/ucenter/app_api/platePicCheckV3.php";
            case 281:
                return "/ucenter/app_api/welfare_card_get.php";
            // Any other id, negatives included, yields 未知： plus the id, so 2 gives 未知：2.
            default:
                return "未知：" + id;
        }
    }
}
