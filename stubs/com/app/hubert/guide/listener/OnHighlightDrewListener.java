// Stand-in for NewbieGuide (com.app.hubert.guide.listener.OnHighlightDrewListener), which no
// registry serves: draws over a highlight after the guide has cut it out of the dimmed overlay.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
