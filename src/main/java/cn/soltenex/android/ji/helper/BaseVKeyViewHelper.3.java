package cn.soltenex.android.ji.helper;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cn.soltenex.android.bean.JIForResultIMEntity;
import cn.soltenex.android.ji.JiBaseActivity;
import cn.soltenex.android.views.CustomKeyView;
import cn.soltenex.android.views.JVKeyView;
import cn.soltenex.android.views.SupportLineView;
import com.pellerel.xframe.util.SPUtil;

import java.text.DecimalFormat;

public abstract class BaseVKeyViewHelper
        implements View.OnClickListener,
        SupportLineView.OnSupportLineViewClickListener,
        CustomKeyView.OnCusKeyViewClickListener,
        JVKeyView.RockerViewListener,
        JVKeyView.JVKeyMouseListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnTouchListener {

    private static final DecimalFormat ADJUST_RATE_FMT = new DecimalFormat("0.0");

    public View ll_vkey_adjust_alpha;
    public View ll_vkey_adjust_rate;
    public View ll_vkey_adjust;
    public SeekBar seek_vkey_alpha;
    public TextView tv_vkey_alpha_value;
    public SeekBar seek_vkey_rate;
    public TextView tv_vkey_rate_value;

    public View layout_search;

    public TextView btn_new_custom2;
    public TextView tv_vkey_sys;

    public JVKeyView mCurrentJVKeyView;
    public JIForResultIMEntity resultEntity;
    public TextView tv_vkey_my;
    public View tv_preview_collection;

    private void initAlpha() {
        JVKeyView.viewAlpha = SPUtil.getAlpha();
    }

    private void initAdjustPanel() {
        seek_vkey_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_vkey_alpha_value.setText(progress * 10 + "%");
                // setProgress from showAdjustPanel also fires this callback with fromUser false.
                // Only the label is refreshed then, so opening the panel never rewrites the shared
                // alpha.
                if (fromUser) {
                    // Each seek step is one tenth of opacity, so progress 7 gives alpha 0.7 and
                    // the label reads 70%.
                    JVKeyView.viewAlpha = progress / 10.0f;
                    if (mCurrentJVKeyView != null) {
                        mCurrentJVKeyView.applyViewAlpha(JVKeyView.viewAlpha);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_vkey_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress p to a rate of (p + 5) / 10, so progress 0 gives 0.5 and progress
                // 25 gives 3.0. showAdjustPanel applies the inverse, rate * 10 - 5.
                float rate = (progress + 5f) / 10;
                tv_vkey_rate_value.setText(ADJUST_RATE_FMT.format(rate));
                // Only a drag by the user writes the shared rate. Opening the panel with an
                // out-of-range rate moves the bar to the clamped end but leaves mMouseRate
                // unchanged.
                if (fromUser) {
                    JiBaseActivity.mMouseRate = rate;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the alpha row or the rate row, never both, and moves its bar to the current shared
     * value.
     */
    private void showAdjustPanel(boolean isAlpha) {
        ll_vkey_adjust_alpha.setVisibility(isAlpha ? View.VISIBLE : View.GONE);
        ll_vkey_adjust_rate.setVisibility(isAlpha ? View.GONE : View.VISIBLE);
        ll_vkey_adjust.setVisibility(View.VISIBLE);
        if (isAlpha) {
            // The cast truncates toward zero, so an alpha of 0.75 gives progress 7 and the label
            // then shows 70%.
            seek_vkey_alpha.setProgress((int) (JVKeyView.viewAlpha * 10));
        } else {
            // clamp the mouse rate to 0.5 .. 3.0 before mapping it to the seek bar
            float rate = JiBaseActivity.mMouseRate < 0.5f ? 0.5f : JiBaseActivity.mMouseRate;
            rate = rate > 3.0f ? 3.0f : rate;
            // The cast truncates toward zero, so a rate of 1.26 becomes progress 7 and is shown as
            // 1.2, not 1.3.
            seek_vkey_rate.setProgress((int) (rate * 10 - 5f));
        }
    }

    private void hideAdjustPanel() {
        ll_vkey_adjust.setVisibility(View.GONE);
    }


    private void initIM() {
        tv_vkey_sys.setText("" + resultEntity.getObject());
        layout_search.setVisibility(View.GONE);

        initGoneView();
        // In room-edit mode the personal key list and the second new-key button are hidden.
        if (resultEntity.isRoomEdit()) {
            tv_vkey_my.setVisibility(View.GONE);
            btn_new_custom2.setVisibility(View.GONE);
            ((TextView) tv_preview_collection).setText("选择");
        }
    }
}
