/*
 * Bottom sheet offering four key presets. Tapping one passes an integer key type to the optional
 * CallBack and closes the sheet, while v_close closes it without a selection. One shared
 * ClickListener serves all four rows by switching on the tapped view's id.
 */
package cn.soltenex.app.ui.dialog;

import android.content.Context;
import android.view.View;

import cn.soltenex.android.util.DialogUtil;
import cn.soltenex.app.R;

/**
 * 游戏按键快捷键设置
 */
public class GameKeyDialog extends DialogUtil.BottomDialog {
    CallBack mCallBack;
    /**
     * A single instance is attached to all four rows, so its keyType field holds whatever the last
     * tap set.
     */
    private ClickListener clickListener = new ClickListener();

    public GameKeyDialog(Context context) {
        super(context, R.layout.dialog_game_key);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.ll_aql).setOnClickListener(clickListener);
        findViewById(R.id.ll_aqm).setOnClickListener(clickListener);
        findViewById(R.id.ll_dx).setOnClickListener(clickListener);
        findViewById(R.id.ll_yx).setOnClickListener(clickListener);
    }

    public GameKeyDialog setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    /**
     * Maps row id to keyType: ll_yx gives 1, ll_dx 2, ll_aql 3 and ll_aqm 4; for example, tapping
     * ll_dx calls onSelect(2). The callback runs before dismiss().
     */
    private class ClickListener implements View.OnClickListener {
        int keyType;
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_aql: {
                    keyType = 3;
                    break;
                }
                case R.id.ll_aqm: {
                    keyType = 4;
                    break;
                }
                case R.id.ll_dx: {
                    keyType = 2;
                    break;
                }
                case R.id.ll_yx: {
                    keyType = 1;
                    break;
                }
            }

            if (mCallBack != null) {
                mCallBack.onSelect(keyType);
            }
            dismiss();
        }
    }

    public interface CallBack {
        void onSelect(int keyType);
    }
}
