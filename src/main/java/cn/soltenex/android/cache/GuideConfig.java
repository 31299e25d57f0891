/*
 * Stores and reads one boolean flag for the hot-button guide in the application's ACache under a
 * fixed key; reading returns false when nothing has been stored.
 */
package cn.soltenex.android.cache;

import cn.soltenex.android.JiLibApplication;

public class GuideConfig {

    public static final String HOT_BUTTON_GUIDE = "hot button guide";

    public static void setHotButtonGuide(boolean hotButtonGuide){
        ACache aCache = ACache.get(JiLibApplication.getInstance());
        aCache.put(HOT_BUTTON_GUIDE, Boolean.valueOf(hotButtonGuide));
    }

    public static boolean getHotButtonGuide(){
        ACache aCache = ACache.get(JiLibApplication.getInstance());
        return aCache.getAsBoolean(HOT_BUTTON_GUIDE,false);
    }
}
