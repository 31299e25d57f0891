/*
 * Turns key scan codes into short display labels, optionally stacked under a tag line built with
 * SpanUtils. scanCode2Txt maps a fixed table of codes to text and wraps it with withTag when a
 * group is given, and getGroupKeyTxt builds an open/closed label tagged with a group name.
 * gameDpadScanCode2Txt and the type-1 branch of getTip look names up through
 * BaseGameDpadStrategy's two maps, while getTip's type-0 branch falls back to CustomScanCode for
 * codes the table leaves blank.
 */
package cn.soltenex.android.util;

import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.views.CustomScanCode;

import com.blankj.utilcode.util.SpanUtils;

import timber.log.Timber;

public class ScanCodeUtils {

    public static final int BIG_TEXT_SIZE = 12;


    /**
     * Returns an empty string for any code not in the table, which getTip relies on to detect
     * unknown codes. Several codes share a label: 42 and 54 give Shift, 28 and 96 Enter, 53 and 98
     * slash, 29 and 157 Ctrl, 56 and 100 Alt, 12 and 74 minus, and 52 and 83 a period.
     */
    public static CharSequence scanCode2Txt(int scanCode, String group, int keyTextSize) {
        String txt = "";
        // A null group is treated as no group so the isEmpty check below cannot throw.
        if (group == null) {
            group = "";
        }
        switch (scanCode) {
            case 2:
                txt = "1";
                break;
            case 3:
                txt = "2";
                break;
            case 4:
                txt = "3";
                break;
            case 5:
                txt = "4";
                break;
            case 6:
                txt = "5";
                break;
            case 7:
                txt = "6";
                break;
            case 8:
                txt = "7";
                break;
            case 9:
                txt = "8";
                break;
            case 10:
                txt = "9";
                break;
            case 11:
                txt = "0";
                break;
            case 1:
                txt = "Esc";
                break;
            case 15:
                txt = "Tab";
                break;
            case 58:
                txt = "Caps";
                break;
            case 42:
            case 54:
                txt = "Shift";
                break;

            case 16:
                txt = "Q";
                break;
            case 17:
                txt = "W";
                break;
            case 18:
                txt = "E";
                break;
            case 19:
                txt = "R";
                break;
            case 20:
                txt = "T";
                break;
            case 21:
                txt = "Y";
                break;
            case 22:
                txt = "U";
                break;
            case 23:
                txt = "I";
                break;
            case 24:
                txt = "O";
                break;
            case 25:
                txt = "P";
                break;

            case 30:
                txt = "A";
                break;
            case 31:
                txt = "S";
                break;
            case 32:
                txt = "D";
                break;
            case 33:
                txt = "F";
                break;
            case 34:
                txt = "G";
                break;
            case 35:
                txt = "H";
                break;
            case 36:
                txt = "J";
                break;
            case 37:
                txt = "K";
                break;
            case 38:
                txt = "L";
                break;

            case 44:
                txt = "Z";
                break;
            case 45:
                txt = "X";
                break;
            case 46:
                txt = "C";
                break;
            case 47:
                txt = "V";
                break;
            case 48:
                txt = "B";
                break;
            case 49:
                txt = "N";
                break;
            case 50:
                txt = "M";
                break;

            case 103:
                txt = "↑";
                break;
            case 105:
                txt = "←";
                break;
            case 108:
                txt = "↓";
                break;
            case 106:
                txt = "→";
                break;

            case 59:
                txt = "F1";
                break;
            case 60:
                txt = "F2";
                break;
            case 61:
                txt = "F3";
                break;
            case 62:
                txt = "F4";
                break;
            case 63:
                txt = "F5";
                break;
            case 64:
                txt = "F6";
                break;
            case 65:
                txt = "F7";
                break;
            case 66:
                txt = "F8";
                break;
            case 67:
                txt = "F9";
                break;
            case 68:
                txt = "F10";
                break;
            case 87:
                txt = "F11";
                break;
            case 88:
                txt = "F12";
                break;

            case 26:
                txt = "[";
                break;
            case 27:
                txt = "]";
                break;
            case 39:
                txt = ";";
                break;
            case 40:
                txt = "'";
                break;
            case 41:
                txt = "`";
                break;
            case 43:
                txt = "\\";
                break;
            case 51:
                txt = ",";
                break;
            case 52:
                txt = ".";
                break;
            case 53:
            case 98:
                txt = "/";
                break;

            case 12:
                txt = "-";
                break;
            case 13:
                txt = "=";
                break;
            case 14:
                txt = "Back";
                break;
            case 28:
            case 96:
                txt = "Enter";
                break;
            case 57:
                txt = "空格";
                break;

            case 55:
                txt = "*";
                break;
            case 74:
                txt = "-";
                break;
            case 78:
                txt = "+";
                break;
            case 82:
                txt = "Num0";
                break;
            case 79:
                txt = "Num1";
                break;
            case 80:
                txt = "Num2";
                break;
            case 81:
                txt = "Num3";
                break;
            case 75:
                txt = "Num4";
                break;
            case 76:
                txt = "Num5";
                break;
            case 77:
                txt = "Num6";
                break;
            case 71:
                txt = "Num7";
                break;
            case 72:
                txt = "Num8";
                break;
            case 73:
                txt = "Num9";
                break;
            case 83:
                txt = ".";
                break;
            case 102:
                txt = "Home";
                break;
            case 104:
                txt = "PgUp";
                break;
            case 107:
                txt = "End";
                break;
            case 109:
                txt = "PgDn";
                break;
            case 110:
                txt = "Ins";
                break;
            case 111:
                txt = "Del";
                break;
            case 219:
                txt = "Win";
                break;
            case 29:
            case 157:
                txt = "Ctrl";
                break;
            case 56:
            case 100:
                txt = "Alt";
                break;
            // -4 is not a key code; it marks a combination key, labelled 组合 (combination).
            case -4:
                txt = "组合";
                break;
            default:
                break;
        }
        // With a group the result is a Spanned with the group on the first line and the label
        // below it; without one it is the plain String.
        if (!group.isEmpty()) {
            return withTag(txt, group, keyTextSize);
        }
        return txt;
    }


    /**
     * Groups 1 to 3 fall back to the names 分组A to 分组C when groupName is empty; any other group
     * number with an empty groupName gives an empty tag. groupName must not be null because
     * isEmpty is called on it. Any non-zero state shows 展开, zero shows 关闭.
     */
    public static CharSequence getGroupKeyTxt(int group, int state, String groupName, int keyTextSize) {
        String defGroup = "";
        switch (group) {
            case 1:
                defGroup = "分组A";
                break;
            case 2:
                defGroup = "分组B";
                break;
            case 3:
                defGroup = "分组C";
                break;
        }
        if (groupName.isEmpty()) {
            return withTag(state != 0 ? "展开" : "关闭", defGroup, keyTextSize);
        }
        return withTag(state != 0 ? "展开" : "关闭", groupName, keyTextSize);
    }

    public static CharSequence withTag(String content, String tip, int keyTextSize) {
        // Size grows 1.5 per step of keyTextSize and is 8 at keyTextSize 5; for keyTextSize 10 it
        // is 5 * 0.1 * 15 + 8 = 15.5, truncated to 15. setFontSize applies to the last appended
        // span, the content, so the tip line keeps its default size; true makes the size sp.
        final int textSize = (int) (((keyTextSize - 5) * 0.1 * 15) + 8.0);
        return new SpanUtils()
                .append(tip)
                .append("\n").append(content)
                .setFontSize(textSize, true)
                .create();
    }


    public static CharSequence withCircleWheelTag(String content, String tip, int keyTextSize) {
        // Half of withTag's size, computed in float: keyTextSize 10 gives (7.5 + 8) * 0.5 = 7.75,
        // truncated to 7.
        final int textSize = (int) (((keyTextSize - 5) * 0.1F * 15.0F + 8.0F) * 0.5F);
        return new SpanUtils()
                .append(tip)
                .append("\n").append(content)
                .setFontSize(textSize, true)
                .create();
    }


    /**
     * -4 gives 组合 and the listed codes give an empty label; every other code is translated through
     * mEvent2CodeMap to an event key and then through mEventName to its display name.
     */
    public static String gameDpadScanCode2Txt(int scanCode) {
        switch (scanCode) {
            case -4:
                return "组合";
            case 108:
            case 109:
            case 19:
            case 20:
            case 21:
            case 22:
            case 102:
            case 103:
            case 104:
            case 105:
                return "";
        }
        return BaseGameDpadStrategy.mEventName.get(BaseGameDpadStrategy.mEvent2CodeMap.get(scanCode));
    }

    /**
     * Type 0 uses the scan-code table and, when that yields an empty string,
     * CustomScanCode.getTip; type 1 returns the game-pad event name straight from the maps without
     * logging; any other type returns an empty string. Passing an empty group keeps scanCode2Txt
     * from tagging, so toString gives the bare label.
     */
    public static CharSequence getTip(int type, int keyCode, int keyTextSize) {
        String res = "";
        if (type == 0) {
            res = scanCode2Txt(keyCode, "", keyTextSize).toString();
            Timber.d("getTip 1 :" + res);
            if (res.isEmpty()) {
                res = CustomScanCode.getTip(keyCode);
            }
        } else if (type == 1) {
            return BaseGameDpadStrategy.mEventName.get(BaseGameDpadStrategy.mEvent2CodeMap.get(keyCode));
        }
        Timber.d("getTip return :" + res);
        return res;
    }



}
