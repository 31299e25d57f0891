/*
 * A compound input field that inflates layout_edit_view into itself, with an EditText, a clear
 * button, a show/hide password button, a focus marker and a divider. Attributes read from XML in
 * init(AttributeSet) must be stored before the shared init() builds the views, since init() reads
 * them. A TextWatcher cuts input to a fixed maximum (18 in password mode, 11 otherwise), shows the
 * clear button only when there is text, and forwards changes to CustomListener. Focus changes show
 * the marker and also go to the listener.
 */
package cn.soltenex.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soltenex.app.R;

public class CustomEditView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    public CustomEditView(Context context) {
        super(context);
        this.mContext = context;
        // Created from code, the attribute fields keep Java defaults (0, false, null) rather than
        // the -1 and true defaults that the XML path uses.
        init();
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Values are read by position in R.styleable.CustomEdit, so each index must match the
        // attribute order declared there.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CustomEdit);
        ic_select = array.getResourceId(1, 0);
        ic_no_select = array.getResourceId(0, 0);
        is_password = array.getBoolean(3, false);
        is_divide = array.getBoolean(2, true);
        // -1 marks size and colours as unset; init() skips those and leaves the layout's own
        // values.
        textSize = array.getDimension(8, -1);
        textColor = array.getColor(7, -1);
        hintColor = array.getColor(5, -1);
        hintStr = array.getString(4);
        textStr = array.getString(6);
        // The TypedArray is recycled only after every value has been copied into fields.
        array.recycle();
        init();
    }

    public interface CustomListener {
        void onHasFocus(boolean hasFocus);

        void afterTextChanged(Editable s);

        void onEditIsNull(boolean isNull);
    }

    private CustomListener listener;

    public void setCustomListener(CustomListener listener) {
        this.listener = listener;
    }

    public String getTextVal() {
        // Returns the raw text, untrimmed and never null.
        return et_content.getText().toString();
    }

    private ImageView iv_btn_clear;
    private ImageView iv_btn_display;
    private View layout_focus;
    private EditText et_content;
    /**
     * maxLength is chosen in init() from is_password and bounds the watcher's cut.
     */
    private int ic_select, ic_no_select, maxLength;
    private boolean isDisplayPsw = false;//密码是否显示，false不显示密码
    private boolean is_password;//是否是密码框
    private boolean is_divide;//是否分割线
    float textSize;
    int textColor, hintColor;
    private String textStr, hintStr;

    private void init() {
        // With this as root the layout is attached directly into this view, so v is this view
        // itself.
        View v = inflate(mContext, R.layout.layout_edit_view, this);
        layout_focus = v.findViewById(R.id.layout_focus);
        // The focus marker starts hidden and appears only while the field has focus.
        setLeftImage(false);
        View v_divide = v.findViewById(R.id.v_divide);
        v_divide.setVisibility(is_divide ? VISIBLE : GONE);
        et_content = v.findViewById(R.id.et_content);
        if (textSize != -1) {
            et_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != -1) {
            et_content.setTextColor(textColor);
        }
        if (hintColor != -1) {
            et_content.setHintTextColor(hintColor);
        }
        iv_btn_clear = v.findViewById(R.id.iv_btn_clear);
        iv_btn_clear.setOnClickListener(this);
        iv_btn_display = v.findViewById(R.id.iv_btn_display);
        iv_btn_display.setOnClickListener(this);
        // Password mode masks input through the transformation set in setIvBtnDisplay, starting
        // hidden because isDisplayPsw is false.
        if (is_password) {
            iv_btn_display.setVisibility(View.VISIBLE);
            //密码输入类型
            et_content.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setIvBtnDisplay(isDisplayPsw);
            maxLength = 18;
        } else {
            iv_btn_display.setVisibility(View.GONE);
            maxLength = 11;
        }
        et_content.setHint(hintStr);
        et_content.setText(textStr);
        iv_btn_clear.setVisibility(GONE);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is tested on trimmed text but cut on the raw text; e.g. with maxLength
                // 11, pasting 13 digits keeps the first 11 and puts the cursor at 11. The nested
                // setText runs this watcher again, and that pass ends because the text now fits.
                if (s.toString().trim().length() > maxLength) {
                    et_content.setText(s.toString().substring(0, maxLength));
                    et_content.setSelection(maxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when there is text.
                iv_btn_clear.setVisibility(TextUtils.isEmpty(s.toString()) ? GONE : VISIBLE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                    // Passes true when the field has text and false when it is empty.
                    listener.onEditIsNull(!TextUtils.isEmpty(s.toString()));
                }
            }
        });
        //焦点变化时切换左侧焦点框
        et_content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus drives the marker first, then the listener is told.
                setLeftImage(hasFocus);
                if (listener != null) {
                    listener.onHasFocus(hasFocus);
                }
            }
        });
    }

    //设置左边框
    private void setLeftImage(boolean isFocus) {
        layout_focus.setVisibility(isFocus ? VISIBLE : GONE);
    }

    //设置密码显示
    private void setIvBtnDisplay(boolean display) {
        // display true shows plain text with the hide icon; false masks the text and shows the
        // display icon.
        iv_btn_display.setImageResource(display ? R.mipmap.j_login_psw_hide : R.mipmap.j_login_psw_display);
        //密码显示
        et_content.setTransformationMethod(display ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    /**
     * Goes through the EditText, so the watcher runs: length cut, clear button and listener.
     */
    public void setText(CharSequence text) {
        if (et_content != null) {
            et_content.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_clear:
                // Clearing triggers the watcher, which hides the clear button and notifies the
                // listener.
                et_content.setText("");
                break;
            case R.id.iv_btn_display:
                //点击切换密码显示
                isDisplayPsw = !isDisplayPsw;
                setIvBtnDisplay(isDisplayPsw);
                break;
        }
    }

}
