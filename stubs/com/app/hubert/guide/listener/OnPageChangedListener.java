// Stand-in for NewbieGuide (com.app.hubert.guide.listener.OnPageChangedListener), which no
// registry serves: told the zero-based index of each guide page as it is shown.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
