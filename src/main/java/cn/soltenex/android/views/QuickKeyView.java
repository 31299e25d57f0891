/*
 * Builds a quick-action panel by inflating layout_quick_key into itself and turning each button
 * press into an integer code for an OnItemClickListener. init looks up the buttons and labels and
 * registers this view as their click handler. onClick maps the clicked view to its code, applies
 * any local effect first (drag highlight toggle, hiding the panel, expanding the extra column) and
 * then reports the code. The set...Mode and set...Visible methods let the owner restyle or show
 * buttons from outside, and setVisibility reports real visibility changes to an optional listener.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltenex.android.R;

public class QuickKeyView extends LinearLayout implements View.OnClickListener {
    /**
     * Used by init's inflate call. Each constructor assigns it before calling init, because init
     * would otherwise inflate with a null context.
     */
    private Context context;
    
    public QuickKeyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QuickKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QuickKeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public QuickKeyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }
    
    private ImageView iv_drag;
    private TextView tv_drag;
    private ImageView iv_mouse_mode;
    private TextView tv_mouse_mode;
    private ImageView iv_app_ime;
    private TextView tv_app_ime;
    private ImageView iv_quick_softkb;
    private TextView tv_quick_softkb;
    private ImageView iv_touch_mode;
    private TextView tv_touch_mode;

    private View layout_btn_back_room;
    private View layout_btn_disembark;

    private ImageView iv_expand_left;
    private TextView tv_expand_left;
    /**
     * Drag toggle state, flipped only by onClick on the drag button; true means the pressed icon
     * and the highlight colour are shown.
     */
    public boolean isDrag;
    private View layout_btn_mouse_left;
    private View layout_btn_mouse_right;
    private View layout_btn_mouse_up;
    private View layout_btn_mouse_down;
    private View layout_btn_drag;
    private View layout_btn_change;
    private View layout_btn_zoom;
    private View layout_btn_app_ime;

    private View layout_btn_mouse_mode;
    private View layout_btn_touch_mode;
    private View layout_btn_analog_key;
    private View layout_btn_hide_quick;
    private View layout_btn_copy;
    private View layout_btn_paste;
    private View layout_btn_desktop;
    private View layout_btn_closewin;
    private View layout_btn_taskmgr;
    private View layout_btn_game_dpad;

    private View layout_btn_expand_left;
    private View layout_btn_collapse_up;

    private View layout_extra_col;

    //竖线
    private View view_extra_sep;
    /**
     * Starts false; toggleExpand flips it and sets the extra column and separator to match.
     */
    public boolean isExpanded = false;

    public void init(){
        // Inflating with this view as root adds the layout's children directly under this
        // LinearLayout, and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_quick_key,this);
        layout_btn_mouse_left = findViewById(R.id.layout_btn_mouse_left);
        layout_btn_mouse_right = findViewById(R.id.layout_btn_mouse_right);
        layout_btn_mouse_up = findViewById(R.id.layout_btn_mouse_up);
        layout_btn_mouse_down = findViewById(R.id.layout_btn_mouse_down);
        layout_btn_drag = findViewById(R.id.layout_btn_drag);
        layout_btn_change = findViewById(R.id.layout_btn_change);
        layout_btn_zoom = findViewById(R.id.layout_btn_zoom);
        layout_btn_app_ime = findViewById(R.id.layout_btn_app_ime);

        layout_btn_mouse_mode = findViewById(R.id.layout_btn_mouse_mode);
        layout_btn_touch_mode = findViewById(R.id.layout_btn_touch_mode);
        layout_btn_analog_key = findViewById(R.id.layout_btn_analog_key);
        layout_btn_hide_quick = findViewById(R.id.layout_btn_hide_quick);
        // These two buttons are looked up by ids with the quick_btn_ prefix rather than
        // layout_btn_.
        layout_btn_back_room = findViewById(R.id.quick_btn_back_room);
        layout_btn_disembark = findViewById(R.id.quick_btn_disembark);

        layout_btn_copy = findViewById(R.id.layout_btn_copy);
        layout_btn_paste = findViewById(R.id.layout_btn_paste);
        layout_btn_desktop = findViewById(R.id.layout_btn_desktop);
        layout_btn_closewin = findViewById(R.id.layout_btn_closewin);
        layout_btn_taskmgr = findViewById(R.id.layout_btn_taskmgr);
        layout_btn_game_dpad = findViewById(R.id.layout_btn_game_dpad);

        layout_btn_expand_left = findViewById(R.id.layout_btn_expand_left);
        layout_btn_collapse_up = findViewById(R.id.layout_btn_collapse_up);

        layout_extra_col = findViewById(R.id.layout_extra_col);

        view_extra_sep = findViewById(R.id.view_extra_sep);

        iv_drag = (ImageView) findViewById(R.id.iv_drag);
        tv_drag = (TextView) findViewById(R.id.tv_drag);
        iv_mouse_mode = findViewById(R.id.iv_mouse_mode);
        tv_mouse_mode = findViewById(R.id.tv_mouse_mode);
        iv_app_ime = findViewById(R.id.iv_app_ime);
        tv_app_ime = findViewById(R.id.tv_app_ime);
        iv_quick_softkb = findViewById(R.id.iv_quick_softkb);
        tv_quick_softkb = findViewById(R.id.tv_quick_softkb);
        iv_touch_mode = findViewById(R.id.iv_touch_mode);
        tv_touch_mode = findViewById(R.id.tv_touch_mode);
		
        iv_expand_left = findViewById(R.id.iv_expand_left);
        tv_expand_left = findViewById(R.id.tv_expand_left);

        // All buttons share this view as their listener, and onClick tells them apart by reference
        // comparison.
        layout_btn_mouse_left.setOnClickListener(this);
        layout_btn_mouse_right.setOnClickListener(this);
        layout_btn_mouse_up.setOnClickListener(this);
        layout_btn_mouse_down.setOnClickListener(this);
        layout_btn_drag.setOnClickListener(this);
        layout_btn_change.setOnClickListener(this);
        layout_btn_zoom.setOnClickListener(this);
        layout_btn_app_ime.setOnClickListener(this);

        layout_btn_touch_mode.setOnClickListener(this);
        layout_btn_mouse_mode.setOnClickListener(this);
        layout_btn_analog_key.setOnClickListener(this);
        layout_btn_hide_quick.setOnClickListener(this);
        layout_btn_back_room.setOnClickListener(this);
        layout_btn_disembark.setOnClickListener(this);

        layout_btn_copy.setOnClickListener(this);
        layout_btn_paste.setOnClickListener(this);
        layout_btn_desktop.setOnClickListener(this);
        layout_btn_closewin.setOnClickListener(this);
        layout_btn_taskmgr.setOnClickListener(this);
        layout_btn_game_dpad.setOnClickListener(this);


        layout_btn_expand_left.setOnClickListener(this);
        layout_btn_collapse_up.setOnClickListener(this);

    }

    private void toggleExpand() {
        // Example: from collapsed, one call sets isExpanded to true, shows the column and
        // separator, sets the collapse label and rotates the arrow to 90 degrees. The next call
        // restores GONE and 270.
        isExpanded = !isExpanded;
        layout_extra_col.setVisibility(isExpanded ? VISIBLE : GONE);
        view_extra_sep.setVisibility(isExpanded ? VISIBLE : GONE);
        if (isExpanded) {
            tv_expand_left.setText("收起");
            iv_expand_left.setRotation(90);
        }else {
            tv_expand_left.setText("展开");
            iv_expand_left.setRotation(270);
        }
    }

    /**
     * Receives the code chosen in onClick: 0 to 20 for the mapped buttons, and -1 for the expand
     * button.
     */
    public interface OnItemClickListener {
        public void onClick(int position);
    }
    
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    OnItemClickListener clickListener;
    public interface OnVisibilityChangeListener {
        public void onVisibilityChanged(int newVisibility);
    }
    private OnVisibilityChangeListener visibilityListener;
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Notifies only on an actual change, so GONE to GONE gives no callback. The null check
        // covers calls made before a listener is set. The callback runs after super, so
        // getVisibility already returns the new value.
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (oldVisibility!=visibility && visibilityListener!=null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Every effect, including the drag toggle, hiding and expanding, is skipped while no click
        // listener is set.
        if(clickListener != null) {
            // This stays -1 for the expand button, which has no code of its own, and is still
            // passed to the listener.
            int position = -1;
            if(v == layout_btn_mouse_left) {
                position = 0;
            } else if(v == layout_btn_mouse_right) {
                position = 1;
            } else if(v == layout_btn_mouse_up) {
                position = 2;
            } else if(v == layout_btn_mouse_down) {
                position = 3;
            } else if(v == layout_btn_drag) {
                position = 4;
                // isDrag is read before it flips. When true, the normal icon and white text are
                // restored and it becomes false. When false, the pressed icon and the highlight
                // colour are shown and it becomes true.
                if (isDrag) {
                    iv_drag.setImageResource(R.mipmap.ic_quick_drag);
                    tv_drag.setTextColor(getResources().getColor(R.color.txt_white));
                }else {
                    iv_drag.setImageResource(R.mipmap.ic_quick_drag_press);
                    tv_drag.setTextColor(Color.parseColor("#FF9C1A"));
                }
                isDrag = !isDrag;
            } else if(v == layout_btn_change) {
                position = 5;
            } else if(v == layout_btn_zoom) {
                position = 6;
            } else if (v == layout_btn_app_ime) {
                position = 7;
            } else if(v == layout_btn_mouse_mode) {
                position = 8;
            } else if(v == layout_btn_touch_mode) {
                position = 9;
            } else if(v == layout_btn_analog_key) {
                position = 10;
            } else if(v == layout_btn_hide_quick) {
                position = 11;
                // The panel is hidden before the listener hears code 11, so the visibility
                // listener receives GONE first.
                setVisibility(GONE);
            } else if(v == layout_btn_back_room) {
                // Codes 19 and 20 are out of numeric order here but unique; a listener matches on
                // the number, not on branch order.
                position = 19;
            } else if(v == layout_btn_disembark) {
                position = 20;
            } else if (v == layout_btn_copy) {
                position = 12;
            } else if (v == layout_btn_paste) {
                position = 13;
            } else if(v == layout_btn_desktop) {
                position = 14;
            } else if(v == layout_btn_closewin) {
                position = 15;
            } else if(v == layout_btn_taskmgr) {
                position = 16;
            } else if (v == layout_btn_game_dpad) {
                position = 17;
            } else if(v == layout_btn_collapse_up) {
                position = 18;
                // Also hides the panel; as with code 11, the visibility callback runs before code
                // 18 is reported.
                setVisibility(GONE);
            } else if(v == layout_btn_expand_left) {
                toggleExpand();
            }
            clickListener.onClick(position);
        }
    }
    
    public void setTextInputMode(boolean isText) {
        if (isText) {
            // true tints the input button's icon and colours its label with the highlight colour;
            // false removes the tint and restores white text.
            iv_app_ime.setColorFilter(Color.parseColor("#FF9C1A"));
            tv_app_ime.setTextColor(Color.parseColor("#FF9C1A"));
        }else {
            iv_app_ime.clearColorFilter();
            tv_app_ime.setTextColor(getResources().getColor(R.color.txt_white));
        }
    }

    public void setSoftKbMode(boolean isSoftKb) {
        if (isSoftKb) {
            // Same styling rule as setTextInputMode, applied to the soft-keyboard icon and label.
            iv_quick_softkb.setColorFilter(Color.parseColor("#FF9C1A"));
            tv_quick_softkb.setTextColor(Color.parseColor("#FF9C1A"));
        }else {
            iv_quick_softkb.clearColorFilter();
            tv_quick_softkb.setTextColor(getResources().getColor(R.color.txt_white));
        }
    }

    public void setBackRoomVisible(boolean isShow) {
        // The null check skips the change when the inflated layout has no such view.
        if (layout_btn_back_room != null)
            layout_btn_back_room.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setDisembarkVisible(boolean isShow) {
        if (layout_btn_disembark != null)
            layout_btn_disembark.setVisibility(isShow ? VISIBLE : GONE);
    }

    // true 高亮触屏模式，false 高亮鼠标模式
    public void setTouchMode(boolean isGameMode) {
        // Icons and colours are swapped on both mode buttons together, so exactly one of the two
        // is shown highlighted after each call.
        if (isGameMode) {
            iv_touch_mode.setImageResource(R.mipmap.ic_quick_touch_selected);
            tv_touch_mode.setTextColor(Color.parseColor("#FF9C1A"));
            iv_mouse_mode.setImageResource(R.mipmap.ic_quick_mouse_mode);
            tv_mouse_mode.setTextColor(getResources().getColor(R.color.txt_white));
        }else {
            iv_mouse_mode.setImageResource(R.mipmap.ic_quick_mouse_mode_selected);
            tv_mouse_mode.setTextColor(Color.parseColor("#FF9C1A"));
            iv_touch_mode.setImageResource(R.mipmap.ic_quick_touch);
            tv_touch_mode.setTextColor(getResources().getColor(R.color.txt_white));
        }
    }

}
