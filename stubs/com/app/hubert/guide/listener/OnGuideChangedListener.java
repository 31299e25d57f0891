// Stand-in for NewbieGuide (com.app.hubert.guide.listener.OnGuideChangedListener), which no
// registry serves: told when a guide goes on screen and when it is removed.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
