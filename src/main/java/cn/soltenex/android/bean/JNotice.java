/*
 * Mutable notice record. The local notice store can rebuild or update every field through its
 * setter. An id of -1 marks an ordinary notice; any other id marks a private message, which names
 * its account in userAccount. Times are kept as text and never parsed here.
 */
package cn.soltenex.android.bean;

/**
 * Notice kept in the local notice store (JPersenter.getAllJNotice / upDataJNotice).
 */
public class JNotice {
    // -1 普通公告，其余为私信
    private int id;
    private String title;
    private String msg;
    // 发送时间
    private String time;
    // 过期时间 yyyy-MM-dd HH:mm:ss
    private String passTime;
    // 私信的账号，普通公告为 null
    private String userAccount;
    // 已读
    private boolean read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPassTime() {
        return passTime;
    }

    /**
     * In the yyyy-MM-dd HH:mm:ss form every part is zero-padded and of fixed width. Because of
     * that, plain string order of two passTime values matches their time order.
     */
    public void setPassTime(String passTime) {
        this.passTime = passTime;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * read starts false. A newly built notice counts as unread until setRead(true) is called.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public String toString() {
        // Lists all seven fields. Null strings print as null inside quotes.
        return "JNotice{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                ", time='" + time + '\'' +
                ", passTime='" + passTime + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", read=" + read +
                '}';
    }
}
