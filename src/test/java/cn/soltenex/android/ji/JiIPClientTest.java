/*
 * Exercises JiIPClient over TCP, first against a JiEngine loaded in the test process and then
 * against a bare ServerSocket peer that writes bytes by hand. Each frame built by frame() is an
 * 8-byte header (message id, then total length including the header, both little-endian) followed
 * by the body. The client's recv is polled until it gives a whole frame or an error. The tests
 * cover a request and reply, reconnecting after close, a frame split across writes, and a length
 * too short to be a frame.
 */
package cn.soltenex.android.ji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.soltenex.android.engine.JiEngine;
import cn.soltenex.android.ji.JiIPClient.JIMessage;

import com.pellerel.xframe.util.XBinaryReader;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class JiIPClientTest {

    /**
     * Builds one frame: bytes 0-3 hold the message id and bytes 4-7 the total length, header
     * included, low byte first; a 3-byte body gives length 11, written as 11, 0, 0, 0.
     */
    private static byte[] frame(JIMessage msg, byte... body) {
        int len = 8 + body.length;
        byte[] f = new byte[len];
        int id = msg.getValue();
        for (int i = 0; i < 4; i++) {
            f[i] = (byte) (id >> (8 * i));
            f[4 + i] = (byte) (len >> (8 * i));
        }
        System.arraycopy(body, 0, f, 8, body.length);
        return f;
    }

    /** Polls recv until it gives a frame (> 0) or an error (< 0), for at most 5 s. */
    private static int recv(JiIPClient client, RefBytes buf, RefJIMessage msg) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        int n = 0;
        // recv returns 0 while no whole frame is buffered; the loop spins without sleeping, so
        // only the deadline bounds it.
        while (n == 0 && System.currentTimeMillis() < end) {
            n = client.recv(buf, msg);
        }
        return n;
    }

    @Test
    public void clientAndStandInEngineExchangeFrames() throws Exception {
        JiEngine engine = new JiEngine();
        // The value load returns is used as the loopback port the client connects to.
        int port = engine.load(null);
        try {
            JiIPClient client = new JiIPClient();
            assertEquals(0, client.connect("127.0.0.1", port));
            assertTrue(client.send(frame(JIMessage.eJMCmdOpenPlatformSocket)) > 0);

            RefBytes buf = new RefBytes();
            RefJIMessage msg = new RefJIMessage();
            assertTrue(recv(client, buf, msg) > 0);
            assertEquals(JIMessage.eJMRecvPlatformPacket, msg.msg);
            XBinaryReader packet = new XBinaryReader(buf.buf);
            assertEquals(478, packet.readInt16());
            packet.readInt16();
            assertEquals(0, packet.readByte());

            // The same client connects again after close.
            client.close();
            assertFalse(client.connected());
            assertEquals(0, client.connect("127.0.0.1", port));
            assertTrue(client.connected());
            client.close();
        } finally {
            engine.unload();
        }
    }

    @Test
    public void frameSplitAcrossWritesIsHandedOutWhole() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JiIPClient client = new JiIPClient();
            assertEquals(0, client.connect("127.0.0.1", server.getLocalPort()));
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                byte[] f = frame(JIMessage.eJMRecvErrorMessage, (byte) 'o', (byte) 'k', (byte) 0);
                // Only 5 of the 8 header bytes go out, so the client has not yet got the length
                // and must report no frame.
                out.write(f, 0, 5);
                out.flush();

                RefBytes buf = new RefBytes();
                RefJIMessage msg = new RefJIMessage();
                Thread.sleep(100);
                assertEquals(0, client.recv(buf, msg));
                assertEquals(JIMessage.eJMEnd, msg.msg);

                out.write(f, 5, f.length - 5);
                out.flush();
                // recv returns the whole frame length, 11, while buf.buf starts at the body, since
                // reading a string from its offset 0 gives "ok".
                assertEquals(f.length, recv(client, buf, msg));
                assertEquals(JIMessage.eJMRecvErrorMessage, msg.msg);
                assertEquals("ok", new XBinaryReader(buf.buf).readStringEndWithx0());

                // A length shorter than the header can't be a frame: the stream is given up.
                out.write(new byte[]{1, 0, 0, 0, 4, 0, 0, 0});
                out.flush();
                assertTrue(recv(client, buf, msg) < 0);
                assertFalse(client.connected());
            }
            client.close();
        }
    }
}
