package cn.soltenex.android.ji.root;

import android.os.Process;
import android.view.KeyEvent;

import cn.soltenex.android.JiLibApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 通过 root 直接读取 /dev/input 下的鼠标键盘事件（root 模式）。
 * <p>
 * Root is asked of the device's {@code su} (looked for where Android root installs it) once, when
 * the first listener is set; the answer goes to the listener through onRootResult (false where su
 * is missing or refuses). With root, enableCapture
 * reads every /dev/input/event* device through su and sends the mouse and keys to the cloud
 * machine the way the keyboard-mouse box does; without root it does nothing.
 */
public class EvdevCaptureProvider {

    public interface EvdevListener {
        /** Answer of the root check; true when su gave a root shell. */
        void onRootResult(boolean isRoot);

        /** The cursor moved to (absx, absy) on the surface. */
        void onMove(int absx, int absy);

        /** Ctrl+Shift+Esc was pressed on the captured keyboard. */
        void onCtrlShiftEsc();
    }

    private static final int EV_SYN = 0;
    private static final int EV_KEY = 1;
    private static final int EV_REL = 2;
    private static final int REL_X = 0;
    private static final int REL_Y = 1;
    private static final int REL_WHEEL = 8;
    private static final int BTN_LEFT = 272;
    private static final int BTN_RIGHT = 273;
    private static final int BTN_MIDDLE = 274;

    /** Where su lives on a rooted Android device. */
    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su"};

    private volatile EvdevListener mListener;
    /** null until the root check has finished. */
    private volatile Boolean mRooted;
    private boolean mChecking;
    private final List<java.lang.Process> mReaders = new ArrayList<>();

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mAbsX;
    private int mAbsY;
    private int mDeltaX;
    private int mDeltaY;
    private byte mDeltaScroll;
    private boolean mCtrlDown;
    private boolean mShiftDown;
    private boolean mEscDown;

    public void setEvdevListener(EvdevListener listener) {
        mListener = listener;
        if (listener == null) {
            return;
        }
        Boolean rooted = mRooted;
        if (rooted != null) {
            listener.onRootResult(rooted);
        } else {
            startRootCheck();
        }
    }

    public synchronized void setSurfaceWH(int w, int h) {
        mSurfaceWidth = w;
        mSurfaceHeight = h;
    }

    private synchronized void startRootCheck() {
        if (mChecking) {
            return;
        }
        mChecking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String out = runSu("id");
                boolean rooted = out != null && out.contains("uid=0");
                Timber.i("root check: " + rooted);
                mRooted = rooted;
                EvdevListener listener = mListener;
                if (listener != null) {
                    listener.onRootResult(rooted);
                }
            }
        }, "evdev-root-check").start();
    }

    private static String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    /**
     * Runs one command in a root shell.
     *
     * @return its output, or null when su is missing, refuses or the command fails
     */
    private static String runSu(String command) {
        String su = findSu();
        if (su == null) {
            Timber.i("no su on this device");
            return null;
        }
        try {
            java.lang.Process process = new ProcessBuilder(su, "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buf = new byte[512];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return process.waitFor() == 0 ? out.toString() : null;
        } catch (IOException e) {
            Timber.i("su unavailable: " + e.getMessage());
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public synchronized void enableCapture() {
        if (!Boolean.TRUE.equals(mRooted)) {
            Timber.w("enableCapture without root, nothing captured");
            return;
        }
        if (!mReaders.isEmpty()) {
            return;
        }
        String devices = runSu("ls /dev/input");
        if (devices == null) {
            Timber.w("enableCapture: cannot list /dev/input");
            return;
        }
        for (String name : devices.split("\\s+")) {
            if (!name.startsWith("event")) {
                continue;
            }
            try {
                final java.lang.Process reader = new ProcessBuilder(findSu(), "-c", "cat /dev/input/" + name).start();
                mReaders.add(reader);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readEvents(reader);
                    }
                }, "evdev-" + name).start();
            } catch (IOException e) {
                Timber.e(e, "enableCapture " + name);
            }
        }
        Timber.i("enableCapture: " + mReaders.size() + " device(s)");
    }

    public synchronized void disableCapture() {
        for (java.lang.Process reader : mReaders) {
            reader.destroy();
        }
        mReaders.clear();
        Timber.i("disableCapture");
    }

    /**
     * Reads struct input_event records: a timestamp of two longs (two ints in a 32-bit process),
     * then type (u16), code (u16) and value (s32), in native byte order.
     */
    private void readEvents(java.lang.Process reader) {
        int timeSize = Process.is64Bit() ? 16 : 8;
        byte[] record = new byte[timeSize + 8];
        try (DataInputStream in = new DataInputStream(reader.getInputStream())) {
            while (true) {
                in.readFully(record);
                ByteBuffer buffer = ByteBuffer.wrap(record, timeSize, 8).order(ByteOrder.nativeOrder());
                handle(new EvdevEvent(buffer.getShort(), buffer.getShort(), buffer.getInt()));
            }
        } catch (IOException e) {
            // The reader was destroyed by disableCapture, or the device went away.
            Timber.d("evdev reader stopped: " + e.getMessage());
        }
    }

    private synchronized void handle(EvdevEvent event) {
        if (!JiLibApplication.mJPresenter.IsJiActivityLive) {
            return;
        }
        switch (event.type) {
            case EV_REL:
                if (event.code == REL_X) {
                    mDeltaX = event.value;
                } else if (event.code == REL_Y) {
                    mDeltaY = event.value;
                } else if (event.code == REL_WHEEL) {
                    mDeltaScroll = (byte) event.value;
                }
                break;
            case EV_KEY:
                handleKey(event.code, event.value != 0);
                break;
            case EV_SYN:
                if (mDeltaX != 0 || mDeltaY != 0) {
                    mAbsX = clip(mAbsX + mDeltaX, mSurfaceWidth - 1);
                    mAbsY = clip(mAbsY + mDeltaY, mSurfaceHeight - 1);
                    JiLibApplication.mJPresenter.mMouseMoved(mAbsX, mAbsY, 0, mDeltaX, mDeltaY);
                    EvdevListener listener = mListener;
                    if (listener != null) {
                        listener.onMove(mAbsX, mAbsY);
                    }
                    mDeltaX = 0;
                    mDeltaY = 0;
                }
                if (mDeltaScroll != 0) {
                    JiLibApplication.mJPresenter.mMouseMoved(mAbsX, mAbsY, mDeltaScroll, 0, 0);
                    mDeltaScroll = 0;
                }
                break;
            default:
                break;
        }
    }

    private void handleKey(short code, boolean pressed) {
        int button = code == BTN_LEFT ? 0 : code == BTN_RIGHT ? 1 : code == BTN_MIDDLE ? 2 : -1;
        if (button >= 0) {
            if (pressed) {
                JiLibApplication.mJPresenter.mMousePressed(mAbsX, mAbsY, 0, button);
            } else {
                JiLibApplication.mJPresenter.mMouseReleased(mAbsX, mAbsY, 0, button);
            }
            return;
        }
        short key = EvdevTranslator.translateEvdevKeyCode(code);
        if (key == KeyEvent.KEYCODE_UNKNOWN) {
            // Other mouse buttons and keys a PC keyboard does not have.
            return;
        }
        if (key == KeyEvent.KEYCODE_CTRL_LEFT) {
            mCtrlDown = pressed;
        } else if (key == KeyEvent.KEYCODE_SHIFT_LEFT) {
            mShiftDown = pressed;
        } else if (key == KeyEvent.KEYCODE_ESCAPE) {
            mEscDown = pressed;
        }
        if (pressed && mCtrlDown && mShiftDown && mEscDown) {
            // The menu shortcut stays on this device; its last key is not sent.
            EvdevListener listener = mListener;
            if (listener != null) {
                listener.onCtrlShiftEsc();
            }
            return;
        }
        int scanCode = EvdevTranslator.switchScanCode(code);
        if (pressed) {
            JiLibApplication.mJPresenter.mKeyPressed(scanCode);
        } else {
            JiLibApplication.mJPresenter.mKeyReleased(scanCode);
        }
    }

    private static int clip(int value, int limit) {
        return Math.max(0, Math.min(value, Math.max(0, limit)));
    }
}
