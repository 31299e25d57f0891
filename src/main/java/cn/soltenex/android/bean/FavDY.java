/*
 * Models one subscription record read from a binary stream. It holds an id, the subscription name,
 * the begin and expiry dates as strings, a period value and a spare description. create fills the
 * fields through the setters in the order the stream holds them and logs the result; the other
 * members are plain accessors.
 */
package cn.soltenex.android.bean;

import com.pellerel.xframe.util.XBinaryReader;

import timber.log.Timber;

public class FavDY {

    /**
     * 订阅名称（"m_SubscribeName"）
     * 订阅开始时间（"m_SubscribeBeginDate"）
     * 订阅到期时间（"m_OutTime"）
     * 上次更新内容的开始时间 m_GetPeriod
     * 配置描述(硬件型号):   m_Spare
     *
     */
    int m_ID ;
    /**
     * Fields have package visibility, so other classes in this package can change them without the
     * setters.
     */
    String m_SubscribeName;
    String m_SubscribeBeginDate;
    String m_OutTime;
    int m_GetPeriod;
    String m_Spare;



    public int getM_ID() {
        return m_ID;
    }

    public void setM_ID(int m_ID) {
        this.m_ID = m_ID;
    }

    public String getM_SubscribeName() {
        return m_SubscribeName;
    }

    public void setM_SubscribeName(String m_SubscribeName) {
        this.m_SubscribeName = m_SubscribeName;
    }

    public String getM_SubscribeBeginDate() {
        return m_SubscribeBeginDate;
    }

    public void setM_SubscribeBeginDate(String m_SubscribeBeginDate) {
        this.m_SubscribeBeginDate = m_SubscribeBeginDate;
    }

    public String getM_OutTime() {
        return m_OutTime;
    }

    public void setM_OutTime(String m_OutTime) {
        this.m_OutTime = m_OutTime;
    }

    public int getM_GetPeriod() {
        return m_GetPeriod;
    }

    public void setM_GetPeriod(int m_GetPeriod) {
        this.m_GetPeriod = m_GetPeriod;
    }

    public String getM_Spare() {
        return m_Spare;
    }

    public void setM_Spare(String m_Spare) {
        this.m_Spare = m_Spare;
    }



    /**
     * Reads an int32 id, three strings through readStringEndWithx0, an int32 period, then the
     * spare string. Each read continues where the last one stopped, so this order must match the
     * stream layout. This method uses readStringEndWithx0, not the readStringEndWith0 that
     * Fav.create uses.
     */
    public static FavDY create(XBinaryReader reader) {
        FavDY fav = new FavDY();
        fav.setM_ID(reader.readInt32());
        fav.setM_SubscribeName(reader.readStringEndWithx0());
        fav.setM_SubscribeBeginDate(reader.readStringEndWithx0());
        fav.setM_OutTime(reader.readStringEndWithx0());
        // The period is stored exactly as read, as an int, with no conversion.
        fav.setM_GetPeriod(reader.readInt32());
        fav.setM_Spare(reader.readStringEndWithx0());
        Timber.d("create: "+ fav.toString());
        return fav;
    }

    /**
     * Prints every field, quoting the strings, so a null string shows as null.
     */
    @Override
    public String toString() {
        return "FavDY{" +
                "m_ID=" + m_ID +
                ", m_SubscribeName='" + m_SubscribeName + '\'' +
                ", m_SubscribeBeginDate='" + m_SubscribeBeginDate + '\'' +
                ", m_OutTime='" + m_OutTime + '\'' +
                ", m_GetPeriod=" + m_GetPeriod +
                ", m_Spare='" + m_Spare + '\'' +
                '}';
    }

}
