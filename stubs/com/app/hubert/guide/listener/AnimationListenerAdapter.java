// Stand-in for NewbieGuide (com.app.hubert.guide.listener.AnimationListenerAdapter), which no
// registry serves: an Animation.AnimationListener adapter, so callers override only what they need.
package com.app.hubert.guide.listener;

import android.view.animation.Animation;

public class AnimationListenerAdapter implements Animation.AnimationListener {

    // Adapter: each event is ignored unless a subclass overrides it.

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
