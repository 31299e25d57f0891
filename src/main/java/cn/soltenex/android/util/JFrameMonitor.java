package cn.soltenex.android.util;

/**
 * Frame monitoring of the screens. A screen that can say where the user is implements
 * DetailProvider, so a frame report can name the screen's current state (for example the tab).
 */
public final class JFrameMonitor {

    private JFrameMonitor() {
    }

    public interface DetailProvider {
        /**
         * @return a short description of the screen's current state, or "" when there is none
         */
        String describeFrameContext();
    }
}
