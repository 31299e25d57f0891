/*
 * Full-area touch overlay that lets the user pick a point to magnify. A press hides the tips and
 * shows a region box a quarter of the screen in size, centred on the finger; moves keep
 * re-centring it within the input area. Releasing reports the point to the InputListener and hides
 * the overlay, and the skip button reports onCancel instead. enlarge scales a SurfaceView by two
 * around its top-left corner and shifts it, and reduction undoes that only while
 * JiActivity.mSurfaceScale is 1.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltenex.android.R;
import cn.soltenex.android.cache.Config;
import cn.soltenex.android.ji.JiActivity;

import com.xiao.nicevideoplayer.NiceUtil;

import timber.log.Timber;

public class AmplificationInputView extends RelativeLayout {

    private Context mContext;

    private View arl_layout_view;

    private InputListener listener;

    private TextView tv_btn_ai_skip;

    private View view_btn_ai_region;

    private RelativeLayout all_layout_tips;

    /**
     * Returns true for every event so that the input area receives the whole gesture; the box is
     * made visible in a posted runnable, after initPosition has already laid it out.
     */
    View.OnTouchListener inputTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    all_layout_tips.setVisibility(View.GONE);
                    initPosition((int) event.getX(), (int) event.getY());
                    view_btn_ai_region.post(new Runnable() {
                        @Override
                        public void run() {
                            view_btn_ai_region.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case MotionEvent.ACTION_MOVE:
                    initPosition((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Reports the release point in arl_layout_view coordinates; setListener must
                    // have been called, because the listener is used without a null check.
                    listener.onSuccess((int) event.getX(), (int) event.getY());
                    all_layout_tips.setVisibility(View.GONE);
                    setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    };

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public AmplificationInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    /**
     * inflate is given this view as its root, so it returns this view, and the later lookups
     * search this view's children.
     */
    View mView;

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.layout_amplification_input, this);
        arl_layout_view = mView.findViewById(R.id.arl_layout_view);
        arl_layout_view.setOnTouchListener(inputTouch);
        view_btn_ai_region = mView.findViewById(R.id.view_btn_ai_region);
        view_btn_ai_region.setVisibility(View.GONE);


        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view_btn_ai_region.getLayoutParams();
        // On a 1080x2400 screen the region is 270 wide and 600 tall.
        param.height = NiceUtil.getScreenHeight(mContext) / 4;//高度
        param.width = NiceUtil.getScreenWidth(mContext) / 4;//宽度
        view_btn_ai_region.setLayoutParams(param);


        all_layout_tips = (RelativeLayout) mView.findViewById(R.id.all_layout_tips);
        tv_btn_ai_skip = mView.findViewById(R.id.tv_btn_ai_skip);
        tv_btn_ai_skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                setVisibility(View.GONE);
            }
        });

        // The stored flag acts as a seen-once marker: tapping the bubble's button sets it to true,
        // so later instances hide the bubble straight away.
        if (Config.getAmplificationInput()) {
            mView.findViewById(R.id.layout_bubble).setVisibility(View.GONE);
        } else {
            ((TextView) mView.findViewById(R.id.tv_bubble_msg)).setText(R.string.skip_bubble_msg);
            mView.findViewById(R.id.iv_btn_bubble_go_set).setVisibility(View.GONE);
            mView.findViewById(R.id.iv_btn_bubble).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Config.setAmplificationInput(true);
                    mView.findViewById(R.id.layout_bubble).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Resets to the starting state before each use: the tips are shown and the region stays hidden
     * until the next press.
     */
    public void initView() {
        all_layout_tips.setVisibility(View.VISIBLE);
        view_btn_ai_region.setVisibility(View.GONE);
    }

    /**
     * Centres the region on (x, y) and clamps it into arl_layout_view's bounds. Example: with a
     * 270x600 region and a view at the origin, a touch at (100, 200) gives x1=-35 and y1=-100, so
     * the box snaps to (0,0)-(270,600).
     */
    private void initPosition(int x, int y) {
        int top = arl_layout_view.getTop();
        int bottom = arl_layout_view.getBottom();

        int r = arl_layout_view.getRight();
        int l = arl_layout_view.getLeft();

        int halfWidth = view_btn_ai_region.getWidth() / 2;
        int halfHeight = view_btn_ai_region.getHeight() / 2;

        int y1 = y - halfHeight;
        int y2 = y + halfHeight;
        int x2 = x + halfWidth;
        int x1 = x - halfWidth;

        // keep the region inside the input area
        if (y1 < top) {
            y2 = halfHeight * 2;
            y1 = 0;
        }

        // The bottom and right checks run after the top and left ones, so a region larger than the
        // area ends up aligned to the bottom or right edge.
        if (y2 > bottom) {
            y1 = bottom - halfHeight * 2;
            y2 = bottom;
        }
        if (x1 < l) {
            x2 = halfWidth * 2;
            x1 = 0;
        }
        if (x2 > r) {
            x1 = r - halfWidth * 2;
            x2 = r;
        }
        view_btn_ai_region.layout(x1, y1, x2, y2);
    }


    public interface InputListener {
        void onSuccess(int x, int y);

        void onCancel();
    }

    public void enlarge(SurfaceView surfaceView, int x, int y) {
        Timber.d("enlarge.................");
        // With the pivot at (0,0) and a scale of 2, a point at local x is drawn at 2x + offsetX,
        // which is screenWidth/2 + getLeft(). Example: screen width 1080, x=300 and left=0 give
        // offsetX=-60, and the point is drawn at 540. Y works the same way against a quarter of
        // the screen height.
        float offsetX = -x * 2 + NiceUtil.getScreenWidth(mContext) / 2 + getLeft();
        float offsetY = -y * 2 + NiceUtil.getScreenHeight(mContext) / 4 + getTop();
        surfaceView.setScaleX(2);//水平方向扩大2倍
        surfaceView.setScaleY(2);//垂直方向扩大2倍
        surfaceView.setPivotX(0);//X坐标基准点为左侧（缩放的基准点）
        surfaceView.setPivotY(0);//Y坐标基准点为顶部（缩放的基准点）
        surfaceView.setTranslationX(offsetX);
        surfaceView.setTranslationY(offsetY);
    }

    public void reduction(SurfaceView surfaceView) {
        Timber.d("reduction.................");
        // Any scale other than 1 in JiActivity.mSurfaceScale leaves the enlarged transform in
        // place.
        if (JiActivity.mSurfaceScale == 1) {
            surfaceView.setScaleX(1);
            surfaceView.setScaleY(1);
            surfaceView.setPivotX(0);//X坐标基准点为左侧（缩放的基准点）
            surfaceView.setPivotY(0);//Y坐标基准点为顶部（缩放的基准点）
            surfaceView.setTranslationX(0);
            surfaceView.setTranslationY(0);
        }
    }

}
