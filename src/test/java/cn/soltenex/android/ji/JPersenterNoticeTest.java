/*
 * Parses two notice strings with JPersenter.procNotice, whose fields are split by ##. One notice
 * is addressed to the signed-in account and the other to everyone.
 */
package cn.soltenex.android.ji;

import static org.junit.Assert.assertEquals;

import cn.soltenex.android.bean.JNotice;

import org.junit.Test;

public class JPersenterNoticeTest {

    @Test
    public void privateNoticeIsParsed() {
        // procNotice reads this static account, so it is set before parsing and comes back as the
        // notice's owner.
        JPersenter.mAccount = "13800000001";
        JNotice notice = JPersenter.procNotice("[[s]]发奖公告##恭喜获得 100 极云点##2024-05-01 10:00:00##42", false);

        assertEquals("发奖公告", notice.getTitle());
        assertEquals("恭喜获得 100 极云点", notice.getMsg());
        assertEquals("2024-05-01 10:00:00", notice.getTime());
        assertEquals(42, notice.getId());
        assertEquals("13800000001", notice.getUserAccount());
    }

    @Test
    public void noticeToEveryoneHasNoIdAndKeepsItsPassTime() {
        // Without the leading marker, the fourth field is taken as the pass time, the id is -1 and
        // no account is attached.
        JNotice notice = JPersenter.procNotice("维护通知##今晚维护##2024-05-01 10:00:00##2024-05-02 00:00:00", false);

        assertEquals(-1, notice.getId());
        assertEquals("2024-05-02 00:00:00", notice.getPassTime());
        assertEquals(null, notice.getUserAccount());
    }
}
