/*
 * Runnable that shows AdvFavDialog's test preview for the given main activity, doing nothing once
 * that activity is finishing or destroyed.
 */
package cn.soltenex.app.ui.activity;

import cn.soltenex.app.ui.dialog.AdvFavDialog;

class AdvFavTestPreviewTask implements Runnable {
    final JMainActivity activity;

    AdvFavTestPreviewTask(JMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed())
            return;
        AdvFavDialog.showTestPreview(activity);
    }
}
