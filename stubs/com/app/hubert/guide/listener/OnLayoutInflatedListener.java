// Stand-in for NewbieGuide (com.app.hubert.guide.listener.OnLayoutInflatedListener), which no
// registry serves: gets a guide page's inflated layout, to bind its views.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
