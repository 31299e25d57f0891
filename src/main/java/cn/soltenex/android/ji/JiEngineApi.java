package cn.soltenex.android.ji;

import android.view.Surface;

/**
 * The engine's in-process interface: loading it, and the input, video and audio calls that have no
 * message on the local socket. Everything else goes over the socket as JIMessage frames.
 */
public interface JiEngineApi {

    /**
     * What the engine reports back outside the socket.
     */
    interface Callback {
        void onCurrentResolution(int width, int height);

        /**
         * @param result 1 when the new resolution is in effect
         */
        void onSetResolutionResult(int result, int width, int height);

        void onCurTypewriting(String curType, int isEditText);

        void onTextInputFocus(int state, int r1, int r2, int r3, int r4, int r5, int r6);
    }

    /**
     * Starts the engine. It listens on a loopback port before this returns.
     *
     * @return that port, or -1 when the engine cannot start
     */
    int load(Callback callback);

    void unload();

    /**
     * @return 0 when the engine is dead, non-zero while it runs
     */
    int check();

    void setSurface(Surface surface);

    void setDeviceScreenWH(int width, int height);

    void setCurrentResolution(int width, int height);

    void getCurrentResolution();

    /**
     * Plays the session's audio; blocks until the audio ends.
     *
     * @return -1 on error
     */
    int playAudio();

    void keyPressed(int scanCode);

    void keyReleased(int scanCode);

    void mouseMoved(int x, int y, int z, int dx, int dy);

    void mousePressed(int x, int y, int z, int button);

    void mouseReleased(int x, int y, int z, int button);

    void mouseSingleTapUp(int x, int y, int pan, int button);

    void inputTextStream(String text, int deleteCount, boolean blindType);

    void localTypeInKey(int scanCode);

    void localTypeInStr(String text);

    void getCurTypewriting(int mode);

    void requestTextInputCtrl(int mode);

    void sendGameDpadState(int state);

    void setGameDpadMode(int mode);

    void setPermissionState(int permission, int state);
}
