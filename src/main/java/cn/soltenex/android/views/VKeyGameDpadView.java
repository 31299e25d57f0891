/*
 * Inflates a gamepad layout into itself and wires every RoundView and RockerView found in it to
 * one Listener. findViews walks the tree recursively. A RoundView reports on press through the
 * touch listener and a RockerView on click, and both arrive at onViewClick.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.soltenex.android.R;

public class VKeyGameDpadView extends FrameLayout implements View.OnTouchListener, View.OnClickListener{

    Context context;

    public VKeyGameDpadView(Context context) {
        super(context);
        init(context);
    }

    public VKeyGameDpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VKeyGameDpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_vkey_gamedpad_edit, this);
        findViews(this);

    }

    /**
     * A ViewGroup is always searched rather than wired, so only leaf views are matched.
     */
    private void findViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ViewGroup) {
                findViews((ViewGroup) parent.getChildAt(i));
            } else {
                if (parent.getChildAt(i) instanceof RoundView){
                    RoundView roundView=(RoundView)parent.getChildAt(i);
                    roundView.setOnTouchListener(this);
                }else if (parent.getChildAt(i) instanceof RockerView){
                    RockerView rockerView=(RockerView) parent.getChildAt(i);
                    rockerView.setOnClickListener(this);
                }
            }
        }
    }

    private Listener mListener;

    public void setListener(Listener listener){
        this.mListener=listener;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reports on press, not release; returning false leaves the touched view's own handling in
        // place.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (mListener!=null){
                    mListener.onViewClick(v);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Click path used by each RockerView; does nothing until setListener has been called.
        if (mListener!=null){
            mListener.onViewClick(v);
        }
    }

    public interface Listener{
        void onViewClick(View view);
    }
}
