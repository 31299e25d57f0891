/*
 * Shows a model image with a text label or an icon laid over it. The custom gravity attribute "t",
 * "l", "r" or "b" places the label and the icon at the top, left, right or bottom with a 3.5dp
 * margin; any other value, or no value, centres them. The constructors call init(context) first
 * because init(attrs) reads the stored context. initView runs last because it reads mGravity.
 * setText and setImageResource each clear the other, so only one of label and icon is shown.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltenex.android.R;

import com.xiao.nicevideoplayer.NiceUtil;

public class HandleModelView extends FrameLayout {

    private Context context;
    private TextView tvModelName;
    private ImageView ivModel;
    private ImageView ivModelIcon;
    private String mGravity = "";
    /**
     * Starting value only; init(context) replaces it with 3.5dp converted to pixels.
     */
    private int margin = 3;

    /**
     * No attributes are read here, so mGravity stays empty and the label and icon are centred.
     */
    public HandleModelView(Context context) {
        super(context);
        init(context);
        initView();
    }

    private void init(AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HandleModel);
        // getString returns null when the attribute is not set, which the TextUtils.isEmpty checks
        // in initView guard against before calling equals.
        mGravity = attributes.getString(R.styleable.HandleModel_gravity);
    }

    private void init(Context context) {
        this.context = context;
        margin = NiceUtil.dp2px(context, 3.5f);
    }

    private void initView() {
        // Inflated without a parent and added at the end, after its children's layout rules have
        // been changed.
        View convertView = inflate(context, R.layout.layout_handle_model_item, null);
        tvModelName = (TextView) convertView.findViewById(R.id.tv_model_name);
        ivModel = (ImageView) convertView.findViewById(R.id.iv_model);
        ivModelIcon = (ImageView) convertView.findViewById(R.id.iv_model_icon);
        RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) tvModelName.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsIcon = (RelativeLayout.LayoutParams) ivModelIcon.getLayoutParams();
        // Each edge case aligns the label and the icon to the same parent edge, centres them along
        // that edge, and sets only the margin on that side.
        if (!TextUtils.isEmpty(mGravity) && mGravity.equals("t")) {
            layoutParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsText.topMargin = margin;
            layoutParamsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsIcon.topMargin = margin;
        } else if (!TextUtils.isEmpty(mGravity) && mGravity.equals("l")) {
            layoutParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParamsText.leftMargin = margin;
            layoutParamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParamsIcon.leftMargin = margin;
        } else if (!TextUtils.isEmpty(mGravity) && mGravity.equals("r")) {
            layoutParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsText.rightMargin = margin;
            layoutParamsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsIcon.rightMargin = margin;
        } else if (!TextUtils.isEmpty(mGravity) && mGravity.equals("b")) {
            layoutParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsText.bottomMargin = margin;
            layoutParamsIcon.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsIcon.bottomMargin = margin;
        } else {
            layoutParamsText.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParamsIcon.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        tvModelName.setLayoutParams(layoutParamsText);
        ivModelIcon.setLayoutParams(layoutParamsIcon);
        addView(convertView);
    }

    public HandleModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        init(attrs);
        initView();
    }

    public HandleModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        init(attrs);
        initView();
    }

    public void setText(CharSequence text) {
        // Resource id 0 clears the icon so it does not cover the new label.
        ivModelIcon.setImageResource(0);
        tvModelName.setText(text);
    }

    /**
     * Holds the last background id, since the ImageView cannot report which resource it shows;
     * getImageResourceBg reads it back.
     */
    int mImageResourceBg = 0;

    public void setImageResourceBg(int resourceId) {
        mImageResourceBg = resourceId;
        ivModel.setImageResource(resourceId);

    }

    public int getImageResourceBg() {
        return mImageResourceBg;
    }

    public void setImageResource(int resourceId) {
        ivModelIcon.setImageResource(resourceId);
        // The label is emptied so that only the icon shows.
        tvModelName.setText("");

    }
}
