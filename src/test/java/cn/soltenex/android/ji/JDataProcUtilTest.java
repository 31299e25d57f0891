/*
 * Each test writes a packet body field by field with Packet, wraps it in the socket header and
 * feeds it in. It then checks JPersenter's lists and any login events caught through EventBus.
 * Both tests use the one presenter held by JiLibApplication, so tearDown unloads its engine and
 * unregisters this listener after each test.
 */
package cn.soltenex.android.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.soltenex.android.JiLibApplication;
import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.ji.core.manager.JLoginManager;
import cn.soltenex.android.presenter.JiHttpPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Platform packets as the receive loop hands them to JPersenter (procRecvPlatformPacket), decoded
 * by JDataProcUtil into JPersenter's fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JiLibApplication.class)
public class JDataProcUtilTest {

    /**
     * Read right after the packet call returns, which works because POSTING delivers on the thread
     * that posts.
     */
    private final List<JLoginManager.JLOGIN_EVENT> mEvents = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginResult(JLoginManager.JLoginResult result) {
        mEvents.add(result.event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        JiLibApplication.mJPresenter.unloadEngine();
    }

    @Test
    public void serverListKeepsTheShownServersAndSelectsOne() throws Exception {
        JPersenter p = JiLibApplication.mJPresenter;
        // Packet 1092 starts with user id 10002, ping list version 3, a byte 1, then 2 ahead of
        // the two server records.
        Packet packet = new Packet(1092).i32(10002).i32(3).b(1).i32(2);
        server(packet, 7, "Room-7", 1);
        server(packet, 8, "Room-8", 2); // state 2: in maintenance, not listed

        p.procRecvPlatformPacket(packet.bytes());

        assertEquals(10002, p.userId);
        assertEquals(3, p.pingListVersion);
        assertEquals(1, p.mJGameServers.size());
        JGameServer shown = p.mJGameServers.get(0);
        assertEquals(7, shown.getMid());
        assertEquals("Room-7", shown.getName());
        // Address and port come from the server's first line_ping_info entry.
        assertEquals("127.0.0.1", shown.getIp());
        assertEquals(7101, shown.getPort());
        // The selected server is a static field of JPersenter, not part of the presenter instance.
        assertEquals(7, JPersenter.mCurrentSelectServer.getMid());
    }

    @Test
    public void configListWithNothingEnabledIsReportedAsNoUsableConfig() throws Exception {
        JPersenter p = JiLibApplication.mJPresenter;
        EventBus.getDefault().register(this);
        // Packet 1098: 2 ahead of two config records, both with the enabled byte 0.
        Packet packet = new Packet(1098).i32(2);
        config(packet, 2, "Standard", 0);
        config(packet, 6, "Advanced", 0);

        p.procRecvPlatformPacket(packet.bytes());

        assertEquals(2, p.mAllConfigs.size());
        assertEquals(6, p.mAllConfigs.get(1).getHw_config_typeid());
        // With no enabled config the user list stays empty.
        assertTrue(p.mUserConfigs.isEmpty());
        // Comparing whole lists also proves the event was posted exactly once and nothing else was
        // posted.
        assertEquals(List.of(JLoginManager.JLOGIN_EVENT.ON_NO_CAN_USE_CONFIG), mEvents);
    }

    private static void server(Packet packet, int roomId, String name, int state) {
        // A server record is a JSON string, a state byte and two empty strings; line_id is the
        // room id with 1 appended, e.g. 71 for room 7.
        packet.s("{\"room_id\":" + roomId + ",\"IDC_name\":\"" + name + "\",\"line_ping_info\":[{\"line_type\":4,"
                        + "\"line_id\":" + roomId + "1,\"ping\":20,\"band_width\":50,\"line_ping_ip\":\"127.0.0.1\","
                        + "\"line_ping_port\":7101}]}")
                .b(state).s("").s("");
    }

    private static void config(Packet packet, int hwId, String name, int enabled) {
        // The field order must match the decoder: int id, name, two ints, enabled byte, a string,
        // then two more ints.
        packet.i32(hwId).s(name).i32(20).i32(25).b(enabled).s("").i32(100).i32(120);
    }

    /** A platform packet: [u16 LE id][u16 LE body length][body], strings ending with 0. */
    private static class Packet {
        private final int mId;
        private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

        Packet(int id) {
            mId = id;
        }

        Packet b(int v) {
            // ByteArrayOutputStream.write keeps only the low 8 bits of v, so this writes exactly
            // one byte.
            mBody.write(v);
            return this;
        }

        Packet i32(int v) {
            for (int i = 0; i < 4; i++) {
                // Least significant byte first, e.g. 10002 (0x2712) becomes 12 27 00 00, the
                // little-endian order of the packet format.
                mBody.write(v >> (8 * i));
            }
            return this;
        }

        Packet s(String v) {
            // getBytes uses the default charset, which is enough for the ASCII names here; the 0
            // byte ends the string.
            mBody.writeBytes(v.getBytes());
            mBody.write(0);
            return this;
        }

        byte[] bytes() {
            // getSocketSendBytes puts the header described above in front of the body, with the
            // packet id passed as a short.
            return JiHttpPresenter.getSocketSendBytes(mBody.toByteArray(), (short) mId);
        }
    }
}
