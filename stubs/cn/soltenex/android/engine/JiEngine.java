/*
 * Stand-in for the native cloud-game engine that the client loads in-process (it decodes the game
 * stream and speaks to the cloud platform, and can't be had here). It listens on a loopback port
 * for the client's JiIPClient, answers its frames (EngineSession, from EngineData), and takes the
 * input, video and audio calls of JiEngineApi.
 */
package cn.soltenex.android.engine;

import android.view.Surface;

import cn.soltenex.android.ji.JiEngineApi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class JiEngine implements JiEngineApi {

    private volatile ServerSocket mServer;
    private volatile EngineSession mSession;
    private volatile Callback mCallback;
    private EngineData mData;

    // What the client has sent through the in-process interface.
    private final Set<Integer> mPressedKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<Integer> mPressedButtons = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private volatile Surface mSurface;
    private volatile int mCursorX;
    private volatile int mCursorY;
    private volatile int mScreenWidth;
    private volatile int mScreenHeight;
    private volatile int mResolutionWidth = 1920;
    private volatile int mResolutionHeight = 1080;
    private volatile int mGameDpadMode;
    private volatile int mGameDpadState;
    private volatile int mTextInputMode;
    private final StringBuilder mTypedText = new StringBuilder();
    private final ConcurrentHashMap<Integer, Integer> mPermissions = new ConcurrentHashMap<>();

    @Override
    public synchronized int load(Callback callback) {
        mCallback = callback;
        if (mServer != null && !mServer.isClosed()) {
            return mServer.getLocalPort();
        }
        try {
            if (mData == null) {
                mData = EngineData.load();
            }
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            mServer = server;
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptLoop(server);
                }
            }, "stand-in-engine");
            accept.setDaemon(true);
            accept.start();
            Timber.i("(engine) listening on %s", server.getLocalPort());
            return server.getLocalPort();
        } catch (IOException e) {
            Timber.e("(engine) cannot start: %s", e.getMessage());
            return -1;
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                // One client at a time: a new connection replaces the old one.
                EngineSession old = mSession;
                if (old != null) {
                    old.close();
                }
                EngineSession session = new EngineSession(socket, mData);
                mSession = session;
                Thread t = new Thread(session, "stand-in-engine-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    Timber.e("(engine) accept: %s", e.getMessage());
                }
            }
        }
    }

    @Override
    public synchronized void unload() {
        ServerSocket server = mServer;
        mServer = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignore) {
            }
        }
        EngineSession session = mSession;
        mSession = null;
        if (session != null) {
            session.close();
        }
        mPressedKeys.clear();
        mPressedButtons.clear();
    }

    @Override
    public int check() {
        ServerSocket server = mServer;
        return server != null && !server.isClosed() ? 1 : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void setDeviceScreenWH(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    @Override
    public void setCurrentResolution(int width, int height) {
        boolean ok = width > 0 && height > 0;
        if (ok) {
            mResolutionWidth = width;
            mResolutionHeight = height;
        }
        Callback cb = mCallback;
        if (cb != null) {
            cb.onSetResolutionResult(ok ? 1 : 0, mResolutionWidth, mResolutionHeight);
        }
    }

    @Override
    public void getCurrentResolution() {
        Callback cb = mCallback;
        if (cb != null) {
            cb.onCurrentResolution(mResolutionWidth, mResolutionHeight);
        }
    }

    /**
     * No game stream reaches the stand-in, so there is never audio to play: -1 (the client logs
     * it and goes on).
     */
    @Override
    public int playAudio() {
        return -1;
    }

    @Override
    public void keyPressed(int scanCode) {
        mPressedKeys.add(scanCode);
    }

    @Override
    public void keyReleased(int scanCode) {
        mPressedKeys.remove(scanCode);
    }

    @Override
    public void mouseMoved(int x, int y, int z, int dx, int dy) {
        mCursorX = x;
        mCursorY = y;
    }

    @Override
    public void mousePressed(int x, int y, int z, int button) {
        mCursorX = x;
        mCursorY = y;
        mPressedButtons.add(button);
    }

    @Override
    public void mouseReleased(int x, int y, int z, int button) {
        mCursorX = x;
        mCursorY = y;
        mPressedButtons.remove(button);
    }

    @Override
    public void mouseSingleTapUp(int x, int y, int pan, int button) {
        mCursorX = x;
        mCursorY = y;
        mPressedButtons.remove(button);
    }

    @Override
    public void inputTextStream(String text, int deleteCount, boolean blindType) {
        synchronized (mTypedText) {
            int keep = Math.max(0, mTypedText.length() - deleteCount);
            mTypedText.setLength(keep);
            if (text != null) {
                mTypedText.append(text);
            }
        }
    }

    @Override
    public void localTypeInKey(int scanCode) {
        // A key typed from the local keyboard is a press and a release.
        mPressedKeys.remove(scanCode);
    }

    @Override
    public void localTypeInStr(String text) {
        inputTextStream(text, 0, false);
    }

    /** Reports the remote input method; mode 1 asks while a text field has focus. */
    @Override
    public void getCurTypewriting(int mode) {
        Callback cb = mCallback;
        if (cb != null) {
            cb.onCurTypewriting("EN", mode == 1 ? 1 : 0);
        }
    }

    /** Mode 1 takes text input to the remote side, 2 gives it back; reported as focus on/off. */
    @Override
    public void requestTextInputCtrl(int mode) {
        mTextInputMode = mode;
        Callback cb = mCallback;
        if (cb != null) {
            cb.onTextInputFocus(mode == 1 ? 1 : 0, 0, 0, 0, 0, 0, 0);
        }
    }

    @Override
    public void sendGameDpadState(int state) {
        mGameDpadState = state;
    }

    @Override
    public void setGameDpadMode(int mode) {
        mGameDpadMode = mode;
    }

    @Override
    public void setPermissionState(int permission, int state) {
        mPermissions.put(permission, state);
    }

    // The input state the client has sent (what a real engine passes on to the cloud PC).

    public boolean isButtonPressed(int button) {
        return mPressedButtons.contains(button);
    }

    public int getCursorX() {
        return mCursorX;
    }

    public int getCursorY() {
        return mCursorY;
    }
}
