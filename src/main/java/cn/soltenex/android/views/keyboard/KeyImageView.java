/*
 * An image view that carries a describe string, read from the describe attribute of the
 * KeyboardView styleable when inflated from XML, or set later through setDescribe.
 */
package cn.soltenex.android.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.soltenex.android.R;

public class KeyImageView extends AppCompatImageView {
    private Context mContext;
    private String describe;//描述，记录图片的命名

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Built in code, so describe stays null until setDescribe is called.
     */
    public KeyImageView(Context context) {
        super(context);
        mContext = context;

    }

    public KeyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeArray(context,attrs);


    }

    public KeyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

}
