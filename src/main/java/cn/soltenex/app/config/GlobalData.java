/*
 * Holds process-wide state as public static fields that any class can read or reassign directly,
 * with no accessors. The lists start empty rather than null, while mV59Control and the two
 * last-billing references stay null until something assigns them.
 */
package cn.soltenex.app.config;

import cn.soltenex.android.bean.Fav;
import cn.soltenex.android.bean.FavCharge;
import cn.soltenex.android.bean.FavDY;
import cn.soltenex.android.bean.FavDYCharge;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.V59ControlBean;
import cn.soltenex.android.bean.V59LibTabBean;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
    public static List<FavDYCharge> mFavDYCharges = new ArrayList<>();
    public static List<FavCharge> mFavCharges = new ArrayList<>();
    public static List<IndexConfigImg> mAllGameIndexConfigImg = new ArrayList<>();
    public static List<IndexConfigImg> mAllCloudIndexConfigImg = new ArrayList<>();
    public static V59ControlBean mV59Control;
    public static boolean mLoginRoomOpened;
    public static long mLoginIndexConfigImgId;

    public static Fav mLastBillingFav;
    public static FavDY mLastBillingFavDY;
    /**
     * Starts at -1 rather than the int default of 0; the other primitives here start at false or
     * 0.
     */
    public static int mLastBillingType = -1;

    public static long loginSuccessToastTime;

    public static List<V59LibTabBean> mV59LibTabs = new ArrayList<>();
}
