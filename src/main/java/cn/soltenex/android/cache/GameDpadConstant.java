/*
 * Builds the default gamepad layout as display entries for the settings UI. initKey and
 * initDirection each create GameDpadEvent objects with action type 0, version 1 and no scan codes,
 * then pass every event through getHandleEntity. getHandleEntity picks a name, description and
 * icon resources by event code, keeps a reference to the event, and converts any scan codes to
 * text. GameDpadUIEntity carries these display fields, and its getters turn the event's action
 * type and first scan code into mouse or keyboard text and icons.
 */
package cn.soltenex.android.cache;

import cn.soltenex.android.R;
import cn.soltenex.android.ji.core.gamedpad.strategy.BaseGameDpadStrategy;
import cn.soltenex.android.util.ScanCodeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDpadConstant {

    /**
     * Returns ten button entries in the order listed below. The result order is the order the
     * caller receives. None of these events carry scan codes, so scanNames stays null on every
     * entry.
     */
    public static List<GameDpadUIEntity> initKey(){
        // A, B, X, Y, LB, RB, LT, RT, Back, Start
        List<BaseGameDpadStrategy.GameDpadEvent> keys = new ArrayList<>();
        // Each event code here matches a branch in getHandleEntity; code 7, for example, gets the
        // name "A" and the circular background.
        keys.add(getGameDpadEvent(0, 7));
        keys.add(getGameDpadEvent(0, 8));
        keys.add(getGameDpadEvent(0, 5));
        keys.add(getGameDpadEvent(0, 6));
        keys.add(getGameDpadEvent(0, 9));
        keys.add(getGameDpadEvent(0, 11));
        keys.add(getGameDpadEvent(0, 10));
        keys.add(getGameDpadEvent(0, 12));
        keys.add(getGameDpadEvent(0, 15));
        keys.add(getGameDpadEvent(0, 16));

        List<GameDpadUIEntity> results = new ArrayList<>();
        for (BaseGameDpadStrategy.GameDpadEvent key : keys) {
            results.add(getHandleEntity(key));
        }
        return results;
    }

    /**
     * Returns sixteen entries in groups of six, six and four. The first group is the left stick:
     * 101, 103, 105 and 107 give left, right, up and down, followed by 13 and 17. The second group
     * is the same pattern for the right stick (109 to 115, 14, 18). The last group is the cross
     * pad (1 to 4).
     */
    public static List<GameDpadUIEntity> initDirection(){
        // left stick, right stick, then the cross pad
        List<BaseGameDpadStrategy.GameDpadEvent> directions = new ArrayList<>();
        directions.add(getGameDpadEvent(0, 101));
        directions.add(getGameDpadEvent(0, 103));
        directions.add(getGameDpadEvent(0, 105));
        directions.add(getGameDpadEvent(0, 107));
        // Codes 13 and 14 get no name in getHandleEntity, so those entries keep a null name and
        // only carry a description and icons.
        directions.add(getGameDpadEvent(0, 13));
        directions.add(getGameDpadEvent(0, 17));
        directions.add(getGameDpadEvent(0, 109));
        directions.add(getGameDpadEvent(0, 111));
        directions.add(getGameDpadEvent(0, 113));
        directions.add(getGameDpadEvent(0, 115));
        directions.add(getGameDpadEvent(0, 14));
        directions.add(getGameDpadEvent(0, 18));
        directions.add(getGameDpadEvent(0, 1));
        directions.add(getGameDpadEvent(0, 2));
        directions.add(getGameDpadEvent(0, 3));
        directions.add(getGameDpadEvent(0, 4));

        List<GameDpadUIEntity> results = new ArrayList<>();
        for (BaseGameDpadStrategy.GameDpadEvent direction : directions) {
            results.add(getHandleEntity(direction));
        }
        return results;
    }

    /**
     * Copies the varargs scan codes into a new list. With no varargs, as in every call in this
     * class, scanCodes is an empty list rather than null. The version is always fixed at 1
     * regardless of the arguments.
     */
    private static BaseGameDpadStrategy.GameDpadEvent getGameDpadEvent(int actionType , int key , int ... scanCodes){
        BaseGameDpadStrategy.GameDpadEvent event = new BaseGameDpadStrategy.GameDpadEvent();
        event.actionType = actionType;
        event.version = 1;
        event.eventCode = key;

        List<Integer> codes = new ArrayList<>();
        for (int scanCode : scanCodes) {
            codes.add(scanCode);
        }
        event.scanCodes = codes;

        return event;
    }

    /**
     * Maps an event to a display entry through one if/else chain on eventCode. A code with no
     * branch leaves name and describe null and bg and list_icon at 0, but the entry is still
     * returned with the event attached. The event is stored by reference, so later changes to it
     * show through the entry.
     */
    public static GameDpadUIEntity getHandleEntity(BaseGameDpadStrategy.GameDpadEvent mGameDpadEvent){
        int eventCode = mGameDpadEvent.eventCode;
        GameDpadUIEntity entity = new GameDpadUIEntity();
        if(eventCode == 7){
            entity.describe = "A键";
            entity.name = "A";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 8) {
            entity.describe = "B键";
            entity.name = "B";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 5){
            entity.describe = "X键";
            entity.name = "X";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 6) {
            entity.describe = "Y键";
            entity.name = "Y";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 9){
            entity.describe = "LB键";
            entity.name = "LB";
            entity.bg = R.mipmap.icon_handle_lb;
        }else if(eventCode == 11){
            entity.describe = "RB键";
            entity.name = "RB";
            entity.bg = R.mipmap.icon_handle_rb;
        }else if(eventCode == 10){
            entity.describe = "LT键";
            entity.name = "LT";
            entity.bg = R.mipmap.icon_handle_lt;
        }else if(eventCode == 12){
            entity.describe = "RT键";
            entity.name = "RT";
            entity.bg = R.mipmap.icon_handle_lt;
        }else if(eventCode == 15) {
            entity.describe = "Back";
            entity.name = "Back";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 16) {
            entity.describe = "Start";
            entity.name = "Start";
            entity.bg = R.mipmap.icon_handle_bg_circular;
        }else if(eventCode == 101) {
            entity.describe = "向左";
            entity.name = "LS";
            entity.bg = R.mipmap.icon_handle_rol;
            entity.list_icon =  R.mipmap.icon_handle_left;
        }else if(eventCode == 103) {
            entity.describe = "向右";
            entity.name = "LS";
            entity.bg = R.mipmap.icon_handle_ror;
            entity.list_icon =  R.mipmap.icon_handle_right;
        }else if(eventCode == 107) {
            entity.describe = "向下";
            entity.name = "LS";
            entity.bg = R.mipmap.icon_handle_rod;
            entity.list_icon =  R.mipmap.icon_handle_down;
        }else if(eventCode == 105) {
            entity.describe = "向上";
            entity.name = "LS";
            entity.bg = R.mipmap.icon_handle_rot;
            entity.list_icon =  R.mipmap.icon_handle_up;
        }else if(eventCode == 13) {
            entity.describe = "按下";
            entity.bg = R.mipmap.icon_handle_bg_circular;
            entity.list_icon = R.mipmap.icon_handle_press_down_ls;
        }else if(eventCode == 17) {
            entity.describe = "未到底";
            entity.name = "LS";
            entity.bg = R.mipmap.icon_handle_hollow_circle;
            entity.list_icon = R.mipmap.icon_handle_rocker;
        }else if(eventCode == 109) {
            entity.describe = "向左";
            entity.name = "RS";
            entity.bg = R.mipmap.icon_handle_rol;
            entity.list_icon =  R.mipmap.icon_handle_left;
        }else if(eventCode == 111) {
            entity.describe = "向右";
            entity.name = "RS";
            entity.bg = R.mipmap.icon_handle_ror;
            entity.list_icon =  R.mipmap.icon_handle_right;
        }else if(eventCode == 115) {
            entity.describe = "向下";
            entity.name = "RS";
            entity.bg = R.mipmap.icon_handle_rod;
            entity.list_icon =  R.mipmap.icon_handle_down;
        }else if(eventCode == 113) {
            entity.describe = "向上";
            entity.name = "RS";
            entity.bg = R.mipmap.icon_handle_rot;
            entity.list_icon =  R.mipmap.icon_handle_up;
        }else if(eventCode == 14) {
            entity.describe = "按下";
            entity.bg = R.mipmap.icon_handle_bg_circular;
            entity.list_icon = R.mipmap.icon_handle_press_down_rs;
        }else if(eventCode == 18) {
            entity.describe = "未到底";
            entity.name = "RS";
            entity.bg = R.mipmap.icon_handle_hollow_circle;
            entity.list_icon = R.mipmap.icon_handle_rocker;
        }else if(eventCode == 1) {
            entity.describe = "向左";
            entity.name = "十字";
            entity.bg = R.mipmap.icon_handle_sl;
            entity.list_icon = R.mipmap.icon_handle_left;
        }else if(eventCode == 2) {
            entity.describe = "向右";
            entity.name = "十字";
            entity.bg = R.mipmap.icon_handle_sr;
            entity.list_icon = R.mipmap.icon_handle_right;
        }else if(eventCode == 3) {
            entity.describe = "向上";
            entity.name = "十字";
            entity.bg = R.mipmap.icon_handle_st;
            entity.list_icon = R.mipmap.icon_handle_up;
        }else if(eventCode == 4) {
            entity.describe = "向下";
            entity.name = "十字";
            entity.bg = R.mipmap.icon_handle_sb;
            entity.list_icon = R.mipmap.icon_handle_down;
        }
        entity.mGameDpadEvent = mGameDpadEvent;
        // scanNames is filled only when the event has at least one scan code. It keeps one text
        // per code, in the same order. This uses the same scanCode2Txt arguments that getScanName
        // uses, so the cached and on-the-fly texts agree.
        if(mGameDpadEvent.scanCodes != null && mGameDpadEvent.scanCodes.size() > 0){
            List<String> items = new ArrayList<>();
            for (Integer scanCode : mGameDpadEvent.scanCodes) {
                items.add(ScanCodeUtils.scanCode2Txt(scanCode,"",5).toString());
            }
            entity.scanNames = items;
        }

        return entity;
    }

    /**
     * Display model for one mapping row. bg, list_icon and view_icon are resource ids, where 0
     * means unset; view_icon is never assigned in this class. scanNames is either null or holds
     * one text per scan code of mGameDpadEvent.
     */
    public static class GameDpadUIEntity{
        public String name;
        public String describe;
        public int bg;
        public int list_icon;
        public int view_icon;
        public List<String> scanNames;
        public BaseGameDpadStrategy.GameDpadEvent mGameDpadEvent;

        /**
         * Prefers the cached first entry of scanNames. If that is absent, it converts the event's
         * first scan code directly; with no scan codes it returns "无". mGameDpadEvent must be
         * non-null whenever scanNames is null or empty.
         */
        public String getScanName(){
            if(scanNames != null && scanNames.size() > 0){
                return scanNames.get(0);
            }else if(mGameDpadEvent.scanCodes != null && mGameDpadEvent.scanCodes.size() > 0){
                return ScanCodeUtils.scanCode2Txt(mGameDpadEvent.scanCodes.get(0), "", 5).toString();
            }else{
                return "无";
            }
        }

        /**
         * Builds the mapping text from actionType. Type 1 names a mouse button by first scan code
         * 0, 1 or 2. Type 2 defers to getScanName. Types 3 to 6 add moveRate; for example, type 4
         * with moveRate 3 gives "鼠标→(灵敏度3)". Types 7 and 8 are wheel directions.
         */
        public String getAdapterScanDescribe(){
            if(1 == mGameDpadEvent.actionType) {
                if (mGameDpadEvent.scanCodes != null && mGameDpadEvent.scanCodes.size() > 0){
                    // Type 1 with no scan codes, or with a first code other than 0, 1 or 2, falls
                    // out of this branch to the final "无".
                    if(mGameDpadEvent.scanCodes.get(0) == 0) {
                        return "鼠标左键";
                    } else if(mGameDpadEvent.scanCodes.get(0) == 1) {
                        return "鼠标右键";
                    } else if(mGameDpadEvent.scanCodes.get(0) == 2) {
                        return "鼠标中键";
                    }
                }
            }else if(2 == mGameDpadEvent.actionType) {
                return getScanName();
            } else if (3 == mGameDpadEvent.actionType){
                return "鼠标←(灵敏度" + mGameDpadEvent.moveRate + ")";
            } else if (4 == mGameDpadEvent.actionType){
                return "鼠标→(灵敏度" + mGameDpadEvent.moveRate + ")";
            } else if (5 == mGameDpadEvent.actionType){
                return "鼠标↑(灵敏度" + mGameDpadEvent.moveRate + ")";
            } else if (6 == mGameDpadEvent.actionType){
                return "鼠标↓(灵敏度" + mGameDpadEvent.moveRate + ")";
            }else if(7 == mGameDpadEvent.actionType) {
                return "滚轮上";
            }else if(8 == mGameDpadEvent.actionType) {
                return "滚轮下";
            }
            // Reached for action type 0, which every entry built by this class uses, and for any
            // type not listed.
            return "无";
        }

        /**
         * Returns an icon resource id for the action type, or 0 when there is none. Type 2
         * (keyboard) also gets 0. For type 1, scanCodes must be non-null and non-empty, because
         * the first element is read without a check. A first code other than 0 to 2 also returns
         * 0.
         */
        public int getScanIcon(){
            if(mGameDpadEvent.actionType == 1) {
                if(mGameDpadEvent.scanCodes.get(0) == 0) {
                    return R.mipmap.icon_handle_mouse_btn_left;
                } else if(mGameDpadEvent.scanCodes.get(0) == 1) {
                    return R.mipmap.icon_handle_mouse_btn_right;
                } else if(mGameDpadEvent.scanCodes.get(0) == 2) {
                    return R.mipmap.icon_handle_mouse_btn_middle;
                }
            }else if(mGameDpadEvent.actionType == 3) {
                return R.mipmap.icon_handle_mouse_view_left;
            }else if(mGameDpadEvent.actionType == 4) {
                return R.mipmap.icon_handle_mouse_view_right;
            }else if(mGameDpadEvent.actionType == 5) {
                return R.mipmap.icon_handle_mouse_view_top;
            }else if(mGameDpadEvent.actionType == 6) {
                return R.mipmap.icon_handle_mouse_view_down;
            }else if(mGameDpadEvent.actionType == 7) {
                return R.mipmap.icon_handle_scroll_up;
            }else if(mGameDpadEvent.actionType == 8) {
                return R.mipmap.icon_handle_scroll_down;
            }
            return 0;
        }

        /**
         * Lists every display field and the event; scanNames is printed as a list and can be null.
         */
        @Override
        public String toString() {
            return "GameDpadUIEntity{" +
                    "name='" + name + '\'' +
                    ", describe='" + describe + '\'' +
                    ", bg=" + bg +
                    ", list_icon=" + list_icon +
                    ", view_icon=" + view_icon +
                    ", scanNames=" + scanNames +
                    ", mGameDpadEvent=" + mGameDpadEvent +
                    '}';
        }
    }
}
