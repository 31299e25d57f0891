/*
 * A text view carrying a describe string read from the KeyboardView styleable's describe
 * attribute, like KeyImageView, with a touch handler that only passes events to the parent class.
 */
package cn.soltenex.android.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import cn.soltenex.android.R;

public class KeyTextView extends AppCompatTextView {

    private Context mContext;
    private String describe;//描述，在xml里面配置

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Built in code, so describe stays null until setDescribe is called.
     */
    public KeyTextView(Context context) {
        super(context);
        mContext = context;

    }

    public KeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取xml中設置的属性信息（不一定要获取）
        setTypeArray(context,attrs);


    }

    public KeyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取xml中設置的属性信息（不一定要获取）
        setTypeArray(context,attrs);
    }

    /**
     * Reads describe from the XML attributes, null when absent, then recycles the TypedArray,
     * which must not be used after.
     */
    private void setTypeArray(Context context, AttributeSet attrs){
        mContext = context;
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView);
        describe = t.getString(R.styleable.KeyboardView_describe);
        //资源回收
        t.recycle();
    }

    /**
     * Passes the event straight to AppCompatTextView, so touch handling is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }


}
