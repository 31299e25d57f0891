/*
 * Shows a horizontal popup whose seek bar and left/right buttons pick an integer value. The
 * constructor's value sets the starting progress, and each progress change is mapped back to a
 * value, shown in the label and passed to the listener. The buttons move progress in steps of 10
 * between 0 and 100.
 */
package cn.soltenex.android.ji.helper;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.soltenex.android.R;

import com.lxj.xpopup.core.HorizontalAttachPopupView;

import timber.log.Timber;

public class CustomAttachPopup extends HorizontalAttachPopupView {

    int val;
    ValChangeListener valChangeListener;

    public CustomAttachPopup(Context context, int val, ValChangeListener valChangeListener) {
        super(context);
        this.val = val;
        this.valChangeListener = valChangeListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bar;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // val maps to seek bar progress as (val - 10) * 10
        int progressValue = (val - 10) * 10;
        final TextView tv_bar_numerical_value = findViewById(R.id.tv_bar_numerical_value);
        SeekBar seekBar = findViewById(R.id.seekBar);
        // The listener is attached only after this call, so the starting value is not reported
        // back; the label is filled separately below.
        seekBar.setProgress(progressValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Timber.d("onProgressChanged "+progress);
                // Integer division truncates, so progress 57 gives 5 + 10 = 15, and val 15 set in
                // onCreate gives progress 50, which maps back to 15.
                val = progress/10+10;
                tv_bar_numerical_value.setText(val + "");
                // This also runs for progress set by the step buttons, not only for user drags.
                if (valChangeListener != null)
                    valChangeListener.onValChange(val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                val = seekBar.getProgress() / 10+10;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                val = seekBar.getProgress() / 10+10;
            }
        });
        tv_bar_numerical_value.setText(val + "");
        findViewById(R.id.iv_btn_lm_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("iv_btn_lm_left : "+seekBar.getProgress());
                Timber.d("iv_btn_lm_left xxx: "+(seekBar.getProgress()-10));
                if (seekBar.getProgress() > 0) {
                    int progress = seekBar.getProgress() - 10;
                    // Clamps to 0, so progress 5 steps to 0 rather than -5.
                    if (progress < 0) progress = 0;
                    seekBar.setProgress(progress);
                }
            }
        });
        findViewById(R.id.iv_btn_lm_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seekBar.getProgress() < 100) {
                    int progress = seekBar.getProgress() + 10;
                    // Clamps to 100, so progress 95 steps to 100 rather than 105.
                    if (progress > 100) progress = 100;
                    seekBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Receives each value derived from progress; the popup accepts a null listener and then skips
     * the call.
     */
    public interface ValChangeListener {
        void onValChange(int val);
    }
}
