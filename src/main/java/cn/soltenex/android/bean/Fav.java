/*
 * Models one membership package read from a binary stream. create reads a fixed sequence of
 * strings, ints and bytes, then reads the spare string as a JSON object to fill in the game id,
 * timeout and subscription fields. When the spare string is empty, the package is treated as
 * non-game and its timeout is the start date plus 30 days. The fields are public, so create writes
 * them directly and any caller can read them; toString dumps them for logging.
 */
package cn.soltenex.android.bean;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellerel.xframe.util.XBinaryReader;

import timber.log.Timber;

public class Fav {
    /**
     * m_Code : 会员卡编码|会员名称|套餐类型
     * m_packageName : 普通包月
     * m_packageMonths : 12
     * m_packageMinutesPM : 0
     * m_packageHourStart : 0
     * m_packageHourEnd : 0
     * m_packageMinutes : 0
     * m_packageConfig : 5
     * m_packageHourInUsing : -1
     * m_packageType : 2
     * m_CurrentState : 1
     * m_Spare : m_bGlobalFav|game_repeatable|package_timeout|subscribe_id|show_timeout|channel_idx|m_szCamera|监控数量(m_nMax)|NVR机身数量|3TB NVR机身数量|5TB NVR机身数量|是否有云盘服务，默认 0
     */

    /**
     * 会员编码
     */
    public String m_Code="";
    /**
     * 会员套餐
     */
    public String m_packageName="";
    /**
     * 套餐开始时间
     */
    public String m_packageStartDate="";

    /**
     * create reads these seven int32 values in declaration order. Their meaning is fixed only by
     * the stream layout, so reordering these reads shifts every later field.
     */
    public int m_packageMonths;
    public int m_packageMinutesPM;
    public int m_packageHourStart;
    public int m_packageHourEnd;
    public int m_packageMinutes;
    public int m_packageConfig;
    public int m_packageHourInUsing;
    public int m_packageType;
    /**
     * 是否有效
     */
    public int m_CurrentState;
    public String m_Spare="";

    /**
     * 规则:
     * m_bGlobalFav|game_repeatable|package_timeout|subscribe_id|show_timeout|channel_idx|m_szCamera|监控数量(m_nMax)|NVR机身数量|3TB NVR机身数量|5TB NVR机身数量|是否有云盘服务，默认 0
     * 参数说明:
     * m_bGlobalFav: 是否是全局特权，无视具体游戏和频道号,默认 0
     * game_repeatable: 游戏是否重复登录,默认1 
     * package_timeout: 套餐时长 
     * subscribe_id : 订阅 id,默认 0
     * show_timeout: 套餐时长，人为可见
     * channel_idx: 支持 match 的频道号
     * m_szCamera: 摄像头编码
     * 监控数量: m_nMax
     * NVR机身数量: 默认 0
     * 3TB NVR机身数量: 默认 0
     * 5TB NVR机身数量: 默认 0
     * 是否有云盘服务:      默认 0
     */
    public boolean isGame;
    /**
     * Filled from package_game_id in the spare JSON; a nonzero value is what makes isGame true.
     */
    public long gameId;
    public String timeOutStr;
    /**
     * Milliseconds parsed from timeOutStr by TimeUtils.string2Millis, or the start date plus 30
     * days when the spare string is empty.
     */
    public long timeOutStamp;
    /**
     * These defaults stay in place when the spare JSON lacks the matching key.
     */
    public long subscribe_id=0;
    public String show_timeout="";
    /**
     * create does not assign gameInfo, so it is still null when create returns.
     */
    public OneKeyGame gameInfo;

    public String m_packageRemark="";

    /**
     * Reads one record, so the order of reads must match the stream exactly. First come code, name
     * and start date as zero-terminated strings, then the seven int32 package fields, then type
     * and state as single bytes, then the spare string. One extra or missing read shifts every
     * value after it.
     */
    public static Fav create(XBinaryReader reader) {
        Fav fav = new Fav();
        fav.m_Code = reader.readStringEndWith0();
        fav.m_packageName = reader.readStringEndWith0();
        fav.m_packageStartDate = reader.readStringEndWith0();
        fav.m_packageMonths = reader.readInt32();
        fav.m_packageMinutesPM = reader.readInt32();
        fav.m_packageHourStart = reader.readInt32();
        fav.m_packageHourEnd = reader.readInt32();
        fav.m_packageMinutes = reader.readInt32();
        fav.m_packageConfig = reader.readInt32();
        fav.m_packageHourInUsing = reader.readInt32();
        fav.m_packageType = reader.readByte();
        fav.m_CurrentState = reader.readByte();

        fav.m_Spare = reader.readStringEndWith0();
        Timber.d("fav.m_Spare:"+ fav.m_Spare);
        if (fav.m_Spare != null && !fav.m_Spare.isEmpty()) {
            // package_game_id and package_timeout must be present. get returns null for a missing
            // key, and the exception that follows is not caught here, so it leaves create. Spare
            // text that is not a JSON object also throws out of create.
            JsonObject json = JsonParser.parseString(fav.m_Spare).getAsJsonObject();
            fav.gameId = json.get("package_game_id").getAsLong();
            // E.g. package_game_id 1005 makes isGame true, and 0 makes it false.
            fav.isGame = fav.gameId != 0;
            fav.timeOutStr = json.get("package_timeout").getAsString();
            fav.timeOutStamp = TimeUtils.string2Millis(fav.timeOutStr);
            // These three keys are optional and are read in order inside one try. If subscribe_id
            // is missing, show_timeout and package_remark are skipped as well and keep their
            // defaults. If only show_timeout is missing, subscribe_id is kept but package_remark
            // is skipped.
            try{
                fav.subscribe_id = json.get("subscribe_id").getAsLong();
                fav.show_timeout = json.get("show_timeout").getAsString();
                fav.m_packageRemark = json.get("package_remark").getAsString();
            }catch (Exception e){
                Timber.d(e.getMessage());
            }

        } else {
            // With no spare data, the stamp and its formatted string both come from the start date
            // plus 30 days, which is the start millis plus 30 × 86,400,000 = 2,592,000,000 ms.
            fav.isGame = false;
            fav.timeOutStamp = TimeUtils.getMillis(fav.m_packageStartDate, 30, TimeConstants.DAY);
            fav.timeOutStr = TimeUtils.getString(fav.m_packageStartDate, 30, TimeConstants.DAY);
        }
        Timber.d("fav : "+ fav.toString());
        return fav;
    }

    @Override
    public String toString() {
        return "Fav{" +
                "m_Code='" + m_Code + '\'' +
                ", m_packageName='" + m_packageName + '\'' +
                ", m_packageStartDate='" + m_packageStartDate + '\'' +
                ", m_packageMonths=" + m_packageMonths +
                ", m_packageMinutesPM=" + m_packageMinutesPM +
                ", m_packageHourStart=" + m_packageHourStart +
                ", m_packageHourEnd=" + m_packageHourEnd +
                ", m_packageMinutes=" + m_packageMinutes +
                ", m_packageConfig=" + m_packageConfig +
                ", m_packageHourInUsing=" + m_packageHourInUsing +
                ", m_packageType=" + m_packageType +
                ", m_CurrentState=" + m_CurrentState +
                ", m_Spare='" + m_Spare + '\'' +
                ", isGame=" + isGame +
                ", gameId=" + gameId +
                ", timeOutStr='" + timeOutStr + '\'' +
                ", timeOutStamp=" + timeOutStamp +
                ", subscribe_id=" + subscribe_id +
                ", show_timeout='" + show_timeout + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }
}
