/*
 * Draws a circular joystick, a background disc with a smaller handle, and turns pointer positions
 * fed through doDwn, doMove and doUp into listener callbacks; no touch handler is overridden, so
 * callers deliver a down, then moves, then an up. Normally each position is clamped inside the
 * disc, its screen angle goes to the angle and shake listeners, and moveRocker reports the handle
 * offset as a fraction of its travel. In angle-map mode the view hides while pressed, pointer
 * motion builds up a stored amount, and a 15 ms tick drains it into handle offsets. The center and
 * both radii are shared by every path.
 */
package cn.soltenex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.soltenex.android.R;

import timber.log.Timber;

/**
 * Description 摇杆
 */
public class RockerView extends View {

    public boolean isGroupKey;
    public int groupId;
    public int groupKeyState = 1;
    /**
     * Read by isAngleMapMode, which needs it to equal 1.
     */
    public int keyMode = 0;
    public boolean isLongPress;
    public boolean isContinuous;
    public boolean isDefaultShow = true;

    /**
     * Source of the background disc, chosen in initAttribute from the attribute's drawable class:
     * PIC and XML draw mAreaBitmap, COLOR fills with mAreaColor, and DEFAULT fills gray.
     */
    private static final int AREA_BACKGROUND_MODE_PIC = 0x0;
    private static final int AREA_BACKGROUND_MODE_COLOR = 0x1;
    private static final int AREA_BACKGROUND_MODE_XML = 0x2;
    private static final int AREA_BACKGROUND_MODE_DEFAULT = 0x3;

    /**
     * Same choice for the handle, whose DEFAULT fills red.
     */
    private static final int ROCKER_BACKGROUND_MODE_PIC = 0x4;
    private static final int ROCKER_BACKGROUND_MODE_COLOR = 0x5;
    private static final int ROCKER_BACKGROUND_MODE_XML = 0x6;
    private static final int ROCKER_BACKGROUND_MODE_DEFAULT = 0x7;

    /**
     * Pixel size used by onMeasure for any dimension not given as EXACTLY.
     */
    private static final int DEFAULT_SIZE = 400;
    /**
     * Handle radius in raw pixels when the attribute is absent, and the base value of
     * setRockerRadiusBySize.
     */
    private static final int DEFAULT_ROCKER_RADIUS = 50;

    /**
     * Sector bounds for callBack. Angles run clockwise on screen from the positive x axis (0
     * right, 90 down, 270 up), as produced by radian2Angle, and each sector includes its lower
     * bound.
     */
    public static final double ANGLE_0 = 0d;
    public static final double ANGLE_360 = 360d;
    /**
     * Quarter bounds for DIRECTION_4_ROTATE_0, which reports diagonals: [0,90) is DOWN_RIGHT,
     * [90,180) DOWN_LEFT, and so on.
     */
    private static final double ANGLE_4D_OF_0P = 0d;
    private static final double ANGLE_4D_OF_1P = 90d;
    private static final double ANGLE_4D_OF_2P = 180d;
    private static final double ANGLE_4D_OF_3P = 270d;
    /**
     * Eight 45-degree sectors, each centered on a direction; RIGHT wraps around 0 and covers
     * [337.5,360) and [0,22.5). Angles arrive as whole degrees, so none lands exactly on these
     * half-degree edges.
     */
    public static final double ANGLE_8D_OF_0P = 22.5d;
    public static final double ANGLE_8D_OF_1P = 67.5d;
    public static final double ANGLE_8D_OF_2P = 112.5d;
    public static final double ANGLE_8D_OF_3P = 157.5d;
    public static final double ANGLE_8D_OF_4P = 202.5d;
    public static final double ANGLE_8D_OF_5P = 247.5d;
    public static final double ANGLE_8D_OF_6P = 292.5d;
    public static final double ANGLE_8D_OF_7P = 337.5d;
    /**
     * Bounds for DIRECTION_4_ROTATE_45: 90-degree sectors centered on right, down, left and up.
     */
    private static final double ANGLE_ROTATE45_4D_OF_0P = 45d;
    private static final double ANGLE_ROTATE45_4D_OF_1P = 135d;
    private static final double ANGLE_ROTATE45_4D_OF_2P = 225d;
    private static final double ANGLE_ROTATE45_4D_OF_3P = 315d;
    /**
     * Two-way splits. Horizontal puts [90,270) on LEFT and the rest on RIGHT, so straight down
     * (90) reads as LEFT; vertical puts [0,180) on DOWN, so straight right (0) reads as DOWN.
     */
    private static final double ANGLE_HORIZONTAL_2D_OF_0P = 90d;
    private static final double ANGLE_HORIZONTAL_2D_OF_1P = 270d;
    private static final double ANGLE_VERTICAL_2D_OF_0P = 0d;
    private static final double ANGLE_VERTICAL_2D_OF_1P = 180d;

    /**
     * Bitmap drawn in the PIC and XML area modes. setRockBackOut replaces it without changing the
     * mode, so a new bitmap shows only when the mode is already PIC or XML.
     */
    private Bitmap mAreaBitmap;
    private int mAreaColor;
    private Bitmap mRockerBitmap;
    private int mRockerColor;
    /**
     * Paints reused on every frame; each color is set just before its circle is drawn.
     */
    private Paint mAreaBackgroundPaint;
    private Paint mRockerPaint;
    /**
     * Handle radius in pixels, from the attribute or from setRockerRadiusBySize. The handle's
     * travel is mAreaRadius minus this.
     */
    public int mRockerRadius;
    /**
     * Half of the view's shorter side, recomputed in onSizeChanged and again on every onDraw.
     */
    public int mAreaRadius;
    public Point mCenterPoint;
    /**
     * Handle center in local pixels. doDwn and doMove may replace the object itself, and a zero on
     * either axis is treated as unset and moved to the center by onSizeChanged and onDraw.
     */
    public Point mRockerPosition;
    private int mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
    private int mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
    /**
     * Read by isAngleMapMode, which needs it to equal 1; it comes from the rockerType attribute
     * and defaults to 0.
     */
    public int mRockerType = 0;

    /**
     * Only stores the value; no redraw or layout follows.
     */
    public void setRockerType(int rockerType) {
        mRockerType = rockerType;
    }

    public int getRockerType() {
        return mRockerType;
    }

    /**
     * Last value passed to setRockerRadiusBySize. The constructor does not apply it, so until that
     * call the radius comes from the attribute.
     */
    public int size = 6;
    /** 角度转向模式的灵敏度：限制在 5~90 之间，默认 30 */
    public float rockAngleSensitivity = 30f;
    public float rockDeadZone = 0.05f;
    public float rockCurveGamma = 1.3f;
    public int gameDpadRockerTouchType = 0;
    /** 单手摇杆展示模式：1 = 角度转向 */
    public int gameDpadRockAngleMode = 0;
    /**
     * MOVE reports a direction on every angle update; STATE_CHANGE reports only when the sector
     * differs from tempDirection.
     */
    private CallBackMode mCallBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    /**
     * Set only by setOnShakeListener, together with the listener; callBack switches on it only
     * when a shake listener is present.
     */
    private DirectionMode mDirectionMode;
    /**
     * Last direction sent in STATE_CHANGE mode. callBackStart and callBackFinish reset it to
     * CENTER, so the first sector of each press is always sent.
     */
    private Direction tempDirection = Direction.DIRECTION_CENTER;

    private OnAngleChangeListener mOnAngleChangeListener;
    private OnShakeListener mOnShakeListener;
    private OnRangeListener mOnRangeListener;

    /**
     * Attributes are read first because initAttribute fills the bitmaps, colors and radius that
     * onDraw uses later. Both points start at (0,0), which onSizeChanged reads as an unset handle
     * position.
     */
    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribute(context, attrs);
        isInEditMode();
        mAreaBackgroundPaint = new Paint();
        mAreaBackgroundPaint.setAntiAlias(true);
        mRockerPaint = new Paint();
        mRockerPaint.setAntiAlias(true);
        mCenterPoint = new Point();
        mRockerPosition = new Point();
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RockerView);
        // Each drawable is sorted by class. A BitmapDrawable keeps its bitmap, a GradientDrawable
        // is rasterized once at its intrinsic size, a ColorDrawable keeps only its color, and any
        // other class, or no attribute at all, falls back to the gray default.
        Drawable areaBackground = array.getDrawable(R.styleable.RockerView_areaBackground);
        if (null != areaBackground) {
            if (areaBackground instanceof BitmapDrawable) {
                mAreaBitmap = ((BitmapDrawable) areaBackground).getBitmap();
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_PIC;
            } else if (areaBackground instanceof GradientDrawable) {
                mAreaBitmap = drawable2Bitmap(areaBackground);
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_XML;
            } else if (areaBackground instanceof ColorDrawable) {
                mAreaColor = ((ColorDrawable) areaBackground).getColor();
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_COLOR;
            } else {
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
            }
        } else {
            mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
        }

        // The same rules apply to the handle, whose fallback is a red fill.
        Drawable rockerBackground = array.getDrawable(R.styleable.RockerView_rockerBackground);
        if (null != rockerBackground) {
            if (rockerBackground instanceof BitmapDrawable) {
                mRockerBitmap = ((BitmapDrawable) rockerBackground).getBitmap();
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_PIC;
            } else if (rockerBackground instanceof GradientDrawable) {
                mRockerBitmap = drawable2Bitmap(rockerBackground);
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_XML;
            } else if (rockerBackground instanceof ColorDrawable) {
                mRockerColor = ((ColorDrawable) rockerBackground).getColor();
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_COLOR;
            } else {
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
            }
        } else {
            mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
        }

        mRockerType = array.getInteger(R.styleable.RockerView_rockerType, 0);
        // getDimensionPixelOffset truncates a dimension to whole pixels; the fallback of 50 is
        // already in pixels, not dp.
        mRockerRadius = array.getDimensionPixelOffset(R.styleable.RockerView_rockerRadius, DEFAULT_ROCKER_RADIUS);
        // Recycled only after every attribute has been read.
        array.recycle();
    }


    /**
     * Redraws with the new outer bitmap, which is drawn only when the area mode is PIC or XML.
     */
    public void setRockBackOut(Bitmap bitmap) {
        mAreaBitmap = bitmap;
        invalidate();
    }

    /**
     * Same as setRockBackOut, for the handle bitmap and the handle modes.
     */
    public void setRockBackIn(Bitmap bitmap) {
        mRockerBitmap = bitmap;
        invalidate();
    }

    /**
     * EXACTLY uses the given size; AT_MOST and UNSPECIFIED both get 400 px, whatever limit AT_MOST
     * carries.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth, measureHeight;
        if (wMode == MeasureSpec.EXACTLY) {
            measureWidth = wSize;
        } else {
            measureWidth = DEFAULT_SIZE;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            measureHeight = hSize;
        } else {
            measureHeight = DEFAULT_SIZE;
        }
        Timber.d("onMeasure: measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 400 x 300 view gives center (200,150) and an area radius of 150, so the disc
        // fits the shorter side.
        mCenterPoint.set(w / 2, h / 2);
        mAreaRadius = w > h ? h / 2 : w / 2;

        // The point starts at (0,0), so the handle is placed at the center before the first draw.
        if (mRockerPosition.x == 0 || mRockerPosition.y == 0) {
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Center and radius are derived again from the measured size on each frame, so they are
        // valid even if drawing runs before onSizeChanged.
        super.onDraw(canvas);
        //画摇杆
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        mCenterPoint.set(measuredWidth / 2, measuredHeight / 2);
        mAreaRadius = measuredWidth > measuredHeight ? measuredHeight / 2 : measuredWidth / 2;

        if (mRockerPosition.x == 0 || mRockerPosition.y == 0) {
            mRockerPosition.set(mCenterPoint.x, mCenterPoint.y);
        }
        // The bitmap is scaled from its full size into the square of side 2 x mAreaRadius around
        // the center. PIC and XML are drawn the same way because initAttribute turned XML shapes
        // into bitmaps.
        if (AREA_BACKGROUND_MODE_PIC == mAreaBackgroundMode || AREA_BACKGROUND_MODE_XML == mAreaBackgroundMode) {
            Rect mSrcRect = new Rect(0, 0, mAreaBitmap.getWidth(), mAreaBitmap.getHeight());
            Rect mDestRect = new Rect(mCenterPoint.x - mAreaRadius, mCenterPoint.y - mAreaRadius, mCenterPoint.x + mAreaRadius, mCenterPoint.y + mAreaRadius);
            canvas.drawBitmap(mAreaBitmap, mSrcRect, mDestRect, mAreaBackgroundPaint);
        } else if (AREA_BACKGROUND_MODE_COLOR == mAreaBackgroundMode) {
            mAreaBackgroundPaint.setColor(mAreaColor);
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mAreaRadius, mAreaBackgroundPaint);
        } else {
            mAreaBackgroundPaint.setColor(Color.GRAY);
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mAreaRadius, mAreaBackgroundPaint);
        }
        //画手柄
        if (ROCKER_BACKGROUND_MODE_PIC == mRockerBackgroundMode || ROCKER_BACKGROUND_MODE_XML == mRockerBackgroundMode) {
            Rect mSrcRect = new Rect(0, 0, mRockerBitmap.getWidth(), mRockerBitmap.getHeight());
            // The handle bitmap fills the square of side 2 x mRockerRadius around mRockerPosition.
            Rect mDestRect = new Rect(mRockerPosition.x - mRockerRadius, mRockerPosition.y - mRockerRadius, mRockerPosition.x + mRockerRadius, mRockerPosition.y + mRockerRadius);
            canvas.drawBitmap(mRockerBitmap, mSrcRect, mDestRect, mRockerPaint);
        } else if (ROCKER_BACKGROUND_MODE_COLOR == mRockerBackgroundMode) {
            mRockerPaint.setColor(mRockerColor);
            canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRockerRadius, mRockerPaint);
        } else {
            mRockerPaint.setColor(Color.RED);
            canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRockerRadius, mRockerPaint);
        }
    }


    /**
     * Each step of size away from 5 changes the radius by 10 percent of 50 px: size 6 gives 55,
     * size 5 gives 50, size 1 gives 30 and size 15 gives 100. requestLayout runs too, although
     * onMeasure does not use the radius.
     */
    public void setRockerRadiusBySize(int size) {
        this.size = size;
        this.mRockerRadius = (int) ((DEFAULT_ROCKER_RADIUS + ((size - 5) * 0.1) * DEFAULT_ROCKER_RADIUS));
        requestLayout();
        invalidate();
        Timber.d("setRockerRadiusBySize # " + size + " " + mRockerRadius + " " + mAreaRadius);
    }

    /**
     * Angle-map mode hands the point to onAngleMapMove and never calls getRockerPositionPoint, so
     * the angle and shake listeners get no angle updates there. Otherwise the point is clamped,
     * the angle callback fires inside getRockerPositionPoint, and moveRocker stores the point,
     * reports the range and redraws.
     */
    public void doMove(float x, float y) {
        if (isAngleMapMode()) {
            onAngleMapMove(x, y);
            return;
        }
        mRockerPosition = getRockerPositionPoint(mCenterPoint, new Point((int) x, (int) y),
                mAreaRadius, mRockerRadius);
        moveRocker(mRockerPosition.x, mRockerPosition.y);
    }

    /**
     * An angle-map press starts from a clean state. The pointer is converted to parent coordinates
     * with the same getX/getY offset that onAngleMapMove adds, and the stored amounts, the speed
     * average and the last output are cleared. The tick is not started here; the first move starts
     * it.
     */
    public void doDwn(float x, float y) {
        if (isAngleMapMode()) {
            mAngleMapPressed = true;
            mAngleMapLastCX = x + getX();
            mAngleMapLastCY = y + getY();
            mAngleMapLastAddTime = SystemClock.elapsedRealtime();
            mAngleMapSpeedEma = 0f;
            mAngleRemainX = 0f;
            mAngleRemainY = 0f;
            mAngleLastOutX = 0f;
            mAngleLastOutY = 0f;
            mAngleEmitting = false;
            hideAngleMapRocker();
            callBackStart();
            return;
        }
        // The usual press clamps the point and fires the angle callback, but calls neither
        // moveRocker nor invalidate, so range listeners and drawing only see the handle at the
        // next move.
        mRockerPosition = getRockerPositionPoint(mCenterPoint, new Point((int) x, (int) y),
                mAreaRadius, mRockerRadius);

        // This runs after getRockerPositionPoint has already called callBack, so listeners get
        // angle() before onStart. In STATE_CHANGE mode, the direction recorded from that angle is
        // reset to CENTER here, so the same sector is sent again at the first move.
        callBackStart();
    }

    public void doUp() {
        // An angle-map release restores visibility, sends the finish callbacks, and stops the tick
        // before the stored amounts are cleared. Centering the handle then reports a range of
        // (0,0).
        if (isAngleMapMode()) {
            mAngleMapPressed = false;
            showAngleMapRocker();
            callBackFinish();
            stopAngleMapTick();
            mAngleRemainX = 0f;
            mAngleRemainY = 0f;
            mAngleLastOutX = 0f;
            mAngleLastOutY = 0f;
            mAngleEmitting = false;
            moveRocker(mCenterPoint.x, mCenterPoint.y);
            return;
        }
        // A usual release sends the finish callbacks; centering then reports (0,0) to the range
        // listener and redraws.
        callBackFinish();
        moveRocker(mCenterPoint.x, mCenterPoint.y);
    }

    /** 是否为角度转向展示模式 */
    public boolean isAngleMapMode() {
        // All three settings must equal 1 at the same time. Each of doDwn, doMove and doUp checks
        // this again on every call.
        return gameDpadRockAngleMode == 1
                && keyMode == 1
                && mRockerType == 1;
    }

    private void hideAngleMapRocker() {
        // Hides only a visible view and records that it did, so showAngleMapRocker does not reveal
        // a view hidden by other code. INVISIBLE keeps the view's place in the layout.
        if (getVisibility() == View.VISIBLE) {
            mAngleMapHiddenByTouch = true;
            setVisibility(View.INVISIBLE);
        }
    }

    private void showAngleMapRocker() {
        // Restores only after its own hide, and only from INVISIBLE, so a view set to GONE in the
        // meantime stays GONE.
        if (mAngleMapHiddenByTouch) {
            mAngleMapHiddenByTouch = false;
            if (getVisibility() == View.INVISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
    }
    /** 输出速率比例的下限 */
    private static final float ANGLE_MAP_BLOCK_AXIS = 0.65f;
    /* 灵敏度的取值范围 */
    private static final float ANGLE_MAP_SENS_MAX = 90f;
    /**
     * rockAngleSensitivity is clamped into this range where it is used; the field itself may hold
     * any value.
     */
    private static final float ANGLE_MAP_SENS_MIN = 5f;
    /** 积蓄量上限（度） */
    private static final float ANGLE_MAP_MAX_REMAIN_DEG = 180f;
    /** 积蓄输出的最大速率（°/s） */
    private static final float ANGLE_MAP_MAX_DEG_PER_SEC = 200f;
    /** 积蓄低于该值时按比例降低输出速率 */
    private static final float ANGLE_MAP_SLOWDOWN_DEG = 6f;
    /** 剩余积蓄不超过该值时清零并结束当前块 */
    private static final float ANGLE_MAP_BLOCK_END_DEG = 0.5f;
    /** 积蓄达到该值才开始输出 */
    private static final float ANGLE_MAP_BLOCK_START_DEG = 1.1f;

    /** 一块输出的最小 tick 数 */
    private static final int ANGLE_MAP_BLOCK_MIN_TICKS = 2;

    /**
     * Set between an angle-map down and up. While it is set, the tick keeps running even when
     * there is nothing to emit.
     */
    private boolean mAngleMapPressed;
    /** 摇杆是否因触摸而被隐藏（抬起时据此重新显示） */
    private boolean mAngleMapHiddenByTouch;
    /**
     * Last pointer position in parent coordinates, and the elapsedRealtime time in ms at which it
     * was taken; onAngleMapMove measures its deltas against these.
     */
    private float mAngleMapLastCX, mAngleMapLastCY;
    private long mAngleMapLastAddTime;
    /**
     * Smoothed pointer speed, in travel lengths per second.
     */
    private float mAngleMapSpeedEma;

    /**
     * 角度转向：把触摸位移按灵敏度和速度增益累加到积蓄量，并启动 tick。
     */
    private void onAngleMapMove(float localX, float localY) {
        // Local coordinates plus the view's x and y give parent coordinates, as in doDwn.
        float cx = localX + getX();
        float cy = localY + getY();
        long now = SystemClock.elapsedRealtime();
        float dt = (now - mAngleMapLastAddTime) / 1000f;
        // When two events fall in the same millisecond, nothing is added and the last point is
        // kept, so the motion is counted with the next event instead of being lost.
        if (dt <= 0f) { startAngleMapTick(); return; }
        // With zero or negative travel the motion is dropped, but the last point and time still
        // advance.
        int travel = mAreaRadius - mRockerRadius;
        if (travel > 0) {
            // With the cap, a 200 ms gap counts as 50 ms in both the speed and the smoothing
            // weight.
            float dtC = Math.min(dt, 0.05f); // 单次最多按 50ms 计
            float dx = cx - mAngleMapLastCX;
            float dy = cy - mAngleMapLastCY;
            float tanRaw = (float) Math.sqrt(dx * dx + dy * dy) / dtC; // 触摸速度 px/s
            // Exponential average with weight dt/(0.06+dt). A 16 ms step moves it about 21 percent
            // of the way toward the new speed, and a capped 50 ms step about 45 percent. Dividing
            // by travel expresses the speed in travel lengths per second.
            mAngleMapSpeedEma += dtC / (0.06f + dtC) * (tanRaw / travel - mAngleMapSpeedEma);
            float sens = Math.max(ANGLE_MAP_SENS_MIN, Math.min(ANGLE_MAP_SENS_MAX, rockAngleSensitivity));
            float gain = angleMapSpeedGain(mAngleMapSpeedEma);
            // Example: with travel 150 px, dx 15 px, sensitivity 30 and gain 1, this adds 3
            // degrees to X. A drag across the whole travel adds the sensitivity value, and each
            // axis is then held within ±180.
            float addX = dx / travel * sens * gain;
            float addY = dy / travel * sens * gain;
            mAngleRemainX = clampAbs(mAngleRemainX + addX, ANGLE_MAP_MAX_REMAIN_DEG);
            mAngleRemainY = clampAbs(mAngleRemainY + addY, ANGLE_MAP_MAX_REMAIN_DEG);
            Timber.d("onAngleMapMove # v:%s gain:%s raw(%s,%s) remain(%s,%s)",
                    mAngleMapSpeedEma, gain, addX, addY, mAngleRemainX, mAngleRemainY);
        }
        mAngleMapLastAddTime = now;
        mAngleMapLastCX = cx;
        mAngleMapLastCY = cy;
        // Called on every move; the flag inside startAngleMapTick keeps only one tick queued.
        startAngleMapTick();
    }

    /** 速度 → 增益：慢端与快端之间平滑过渡 */
    private float angleMapSpeedGain(float v) {
        // For v between 1.5 and 6, t runs from 0 to 1 and 3t² − 2t³ eases it, blending slow into
        // fast. Because slow and fast are both 1.0, every branch returns 1.0 here.
        final float L = 1.5f, k = 6.0f, fast = 1.0f, slow = 1.0f;
        if (v <= L) return slow;
        if (v >= k) return fast;
        float t = (v - L) / (k - L); // 0..1
        float smooth = t * t * (3f - 2f * t); // 平滑 Hermite
        return slow + (fast - slow) * smooth;
    }

    private static float clampAbs(float v, float lim) {
        return Math.max(-lim, Math.min(lim, v));
    }

    /** 尚未输出的积蓄量（度） */
    private float mAngleRemainX, mAngleRemainY;
    /** 上一次实际移动摇杆时的输出向量 */
    private float mAngleLastOutX, mAngleLastOutY;
    /** 当前输出块的方向 */
    private float mAngleBlockDirX, mAngleBlockDirY;
    /** 是否正在输出一块 */
    private boolean mAngleEmitting;
    /** 当前块已输出的 tick 数（见 ANGLE_MAP_BLOCK_MIN_TICKS） */
    private int mAngleBlockTicks;

    /**
     * The flag stops repeated calls from queueing more than one runnable; the runnable reposts
     * itself while the flag stays set.
     */
    private void startAngleMapTick() {
        if (!mAngleMapTicking) {
            mAngleMapTicking = true;
            postDelayed(mAngleMapTick, ANGLE_MAP_TICK_MS);
        }
    }

    /**
     * Clearing the flag also makes a tick that is already queued return at its first check.
     */
    private void stopAngleMapTick() {
        mAngleMapTicking = false;
        removeCallbacks(mAngleMapTick);
    }
    /**
     * At 15 ms per tick and 200 degrees per second, one tick emits at most 3 degrees.
     */
    private static final long ANGLE_MAP_TICK_MS = 15L; // tick 间隔
    private boolean mAngleMapTicking;
    /**
     * Shared output buffer returned by consumeAngleRemainVector. Each call overwrites it, so both
     * values must be read before the next call.
     */
    private final float[] mAngleOut = new float[2];

    /** 角度转向：每 tick 从积蓄中取出一部分，返回本次的输出向量。 */
    private float[] consumeAngleRemainVector() {
        // Length of the stored vector. A new block starts only once it reaches 1.1; smaller
        // amounts wait and keep accumulating.
        float lenR = (float) Math.sqrt(mAngleRemainX * mAngleRemainX + mAngleRemainY * mAngleRemainY);
        if (!mAngleEmitting) {
            if (lenR < ANGLE_MAP_BLOCK_START_DEG) {
                mAngleOut[0] = 0f;
                mAngleOut[1] = 0f;
                return mAngleOut;
            }
            mAngleEmitting = true;
            mAngleBlockTicks = 0;
        }
        // Rate factor: full speed from 6 degrees stored, lower below that but never under 0.65.
        // Example: 3 degrees stored gives max(0.65, 0.5) = 0.65.
        float speed = Math.min(1f, lenR / ANGLE_MAP_SLOWDOWN_DEG);
        speed = Math.max(ANGLE_MAP_BLOCK_AXIS, speed);
        // The direction comes from what is stored. When nothing is left, the previous block
        // direction is kept for the closing tick.
        if (lenR > 0f) {
            mAngleBlockDirX = mAngleRemainX / lenR;
            mAngleBlockDirY = mAngleRemainY / lenR;
        }
        float softCap = ANGLE_MAP_MAX_DEG_PER_SEC * speed;
        // The amount taken this tick is 200 x speed degrees per second over 15 ms, capped at what
        // remains. With 3 degrees stored this emits min(3, 1.95) = 1.95, leaving 1.05.
        float emit = Math.min(lenR, softCap * ANGLE_MAP_TICK_MS / 1000f);
        float lenAfter = lenR - emit;
        boolean last = lenAfter <= ANGLE_MAP_BLOCK_END_DEG;
        if (lenR > 0f) {
            // Scaling both axes by the same factor shortens the vector without turning it.
            float s = lenAfter / lenR;
            mAngleRemainX *= s;
            mAngleRemainY *= s;
        }
        // At 0.5 or below, the rest is dropped. Continuing the example: with 1.05 stored, 1.05 is
        // emitted and nothing is left, so this is the block's last tick.
        if (last) {
            mAngleRemainX = 0f;
            mAngleRemainY = 0f;
        }
        mAngleBlockTicks++;
        // A block lasts at least two ticks. If it ended on its first tick, emitting stays true,
        // and the next tick, with nothing stored, repeats the direction at 0.65 and then ends the
        // block. The output is the direction scaled by speed: a handle offset of 0.65 to 1 of
        // travel.
        if (last && mAngleBlockTicks >= ANGLE_MAP_BLOCK_MIN_TICKS) mAngleEmitting = false;
        mAngleOut[0] = mAngleBlockDirX * speed;
        mAngleOut[1] = mAngleBlockDirY * speed;
        return mAngleOut;
    }

    /**
     * Each run drains one step, then either stops or reposts itself after 15 ms.
     */
    private final Runnable mAngleMapTick = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting once stopAngleMapTick has cleared the flag.
            if (!mAngleMapTicking) return;
            float[] v = consumeAngleRemainVector();
            float curLen = (float) Math.sqrt(mAngleRemainX * mAngleRemainX + mAngleRemainY * mAngleRemainY);
            float dirX = v[0], dirY = v[1];
            // Idle means no output, no block in progress and less than the start amount stored.
            boolean idle = dirX == 0f && dirY == 0f && !mAngleEmitting && curLen < ANGLE_MAP_BLOCK_START_DEG;
            // With the pointer up and nothing left, the tick ends and the handle returns to
            // center, reporting (0,0). While the pointer is down, an idle tick keeps polling so
            // that new motion is picked up.
            if (!mAngleMapPressed && idle) {
                stopAngleMapTick();
                mAngleLastOutX = 0f;
                mAngleLastOutY = 0f;
                moveRocker(mCenterPoint.x, mCenterPoint.y);
                return;
            }
            // moveRocker runs only when the output changes, so a steady block or a run of zero
            // outputs sends no repeated range reports. A zero output after a block moves the
            // handle back to center.
            if (dirX != mAngleLastOutX || dirY != mAngleLastOutY) {
                mAngleLastOutX = dirX;
                mAngleLastOutY = dirY;
                int travel = mAreaRadius - mRockerRadius;
                // Travel is floored at 1 px to keep the target position finite; for such sizes
                // moveRocker reports (0,0) anyway.
                if (travel <= 0) travel = 1;
                moveRocker(mCenterPoint.x + dirX * travel, mCenterPoint.y + dirY * travel);
            }
            postDelayed(this, ANGLE_MAP_TICK_MS);
        }
    };

    /**
     * Clamps the pointer ability to the disc of radius applicationRadius centered at application,
     * so that the whole handle of radius abilityRadius stays inside, and passes the pointer's
     * angle to callBack on the way. It returns the passed point itself when it fits, and a new
     * point otherwise.
     */
    public Point getRockerPositionPoint(Point application, Point ability, float applicationRadius,
                                     float abilityRadius) {

        //两个坐标点相减，获得op的向量
        float lenX = (float) (ability.x - application.x);
        // Offset of the pointer from the center; screen y grows downward.
        float lenY = (float) (ability.y - application.y);


        Timber.d("getRockerPositionPoint center # " + application.x +" " +application.y);
        Timber.d("getRockerPositionPoint touch  # " + ability.x +" " +ability.y);

        Timber.d("getRockerPositionPoint len  # " + lenX +" " +lenY);

        Timber.d("getRockerPositionPoint regionRadius  # " + applicationRadius + " rockerRadius:" + abilityRadius);

        Timber.d("getRockerPositionPoint len *  # " + (lenX/2) +" " +(lenY/2));

        float lenXY = (float) Math.sqrt((double) (lenX * lenX + lenY * lenY));

        Timber.d("getRockerPositionPoint lenXY *   " + lenXY);
        // acos gives 0..π from the x part, and the sign flips when the pointer is above the
        // center. Straight above gives −π/2, which radian2Angle turns into 270. At the exact
        // center both parts are 0, acos receives NaN, and the angle comes out as 0 because
        // Math.round of NaN is 0.
        double radian = Math.acos(lenX / lenXY) * (ability.y < application.y ? -1 : 1);
        callBack(radian2Angle(radian));
        // Example: center (200,200), disc radius 200, handle radius 50, pointer (400,200). Since
        // 200 + 50 > 200, the handle goes to (350,200), 150 px out along 0 radians. The results
        // are truncated to int.
        if (lenXY + abilityRadius <= applicationRadius) {//摇杆在活动区域内
            Timber.d("getRockerPositionPoint in");
            return ability;
        } else {//控制摇杆运动至临界位置
            int x = (int) (application.x + (applicationRadius - abilityRadius) * Math.cos(radian));
            int y = (int) (application.y + (applicationRadius - abilityRadius) * Math.sin(radian));
            Timber.d("getRockerPositionPoint out");

            return new Point(x, y);
        }

    }

    /**
     * Sets the handle, reports its offset divided by travel to the range listener, and redraws.
     * Example: center (200,200), disc radius 200, handle radius 55, so travel is 145; a handle at
     * (345,200) reports (1.0, 0.0). Positions clamped by getRockerPositionPoint stay within about
     * ±1.
     */
    public void moveRocker(float x, float y) {
        mRockerPosition.set((int) x, (int) y);
        Timber.d("onTouchEvent: 移动位置 : x = " + mRockerPosition.x + " y = " + mRockerPosition.y);
        Timber.d("onTouchEvent: 移动位置 : mRockerRadius: " + (mAreaRadius - mRockerRadius));

        int travel = mAreaRadius - mRockerRadius;
        // With no travel, (0,0) is reported instead of dividing by zero or by a negative number.
        if (travel <= 0) {
            // 摇杆半径 >= 区域半径时避免除以 0
            if (mOnRangeListener != null) mOnRangeListener.onRange(0, 0);
            invalidate();
            return;
        }
        float lenX = (float) (mRockerPosition.x - mCenterPoint.x) / travel;
        float lenY = (float) (mRockerPosition.y - mCenterPoint.y) / travel;
        if (null != mOnRangeListener) {
            mOnRangeListener.onRange(lenX, lenY);
        }
        Timber.d("onTouchEvent: 移动位置 : lenx = " + lenX + " leny = " + lenY);

        invalidate();
    }

    /**
     * 弧度转角度
     */
    private double radian2Angle(double radian) {
        // Rounds to whole degrees and lifts negatives by 360, giving 0..359: −90 becomes 270, and
        // −π rounds to −180 and becomes 180.
        double tmp = Math.round(radian / Math.PI * 180);
        if (!(tmp >= 0)) {
            tmp = 360 + tmp;
        }
        return tmp;
    }

    /**
     * drawable转bitmap
     */
    private Bitmap drawable2Bitmap(Drawable drawable) {
        // Intrinsic width and height must both be positive, since Bitmap.createBitmap throws
        // otherwise, so an XML shape needs an explicit size. Opaque drawables get RGB_565, which
        // has no alpha channel and uses half the bytes per pixel; all others get ARGB_8888.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void callBackStart() {
        // Resets tempDirection so that the first sector of a press is sent in STATE_CHANGE mode,
        // then calls onStart on each listener that is set.
        tempDirection = Direction.DIRECTION_CENTER;
        if(mOnAngleChangeListener != null){
            mOnAngleChangeListener.onStart();
        }
        if(mOnShakeListener!=null){
            mOnShakeListener.onStart();
        }
    }

    private void callBack(double angle) {
        // The angle listener receives every angle. The shake listener gets the angle mapped to a
        // sector of mDirectionMode, and in MOVE mode that direction is sent on every call, even
        // when it has not changed. Example in DIRECTION_8: 30 degrees lies in [22.5,67.5) and
        // sends DOWN_RIGHT.
        if (null != mOnAngleChangeListener) {
            mOnAngleChangeListener.angle(angle);
        }

        if (null != mOnShakeListener) {
            if (CallBackMode.CALL_BACK_MODE_MOVE == mCallBackMode) {
                switch (mDirectionMode) {
                    case DIRECTION_2_HORIZONTAL:
                        if ((ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle) ||
                                (ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle)) {
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        }
                        break;
                    case DIRECTION_2_VERTICAL:
                        if (ANGLE_0 <= angle && ANGLE_VERTICAL_2D_OF_1P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        }
                        break;
                    case DIRECTION_4_ROTATE_0:
                        if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_RIGHT);
                        } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_LEFT);
                        } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP_LEFT);
                        } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP_RIGHT);
                        }
                        break;
                    case DIRECTION_4_ROTATE_45:
                        if ((ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle) ||
                                (ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle)) {
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        }
                        break;

                    case DIRECTION_8:
                        if ((ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle) ||
                                (ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle)) {
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_RIGHT);
                        } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_LEFT);
                        } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP_LEFT);
                        } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle) {
                            mOnShakeListener.direction(Direction.DIRECTION_UP_RIGHT);
                        }
                        break;
                }
            } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == mCallBackMode) {
                // STATE_CHANGE sends a direction only when its sector differs from tempDirection,
                // and then records it, so a pointer circling inside one sector sends nothing more.
                switch (mDirectionMode) {
                    case DIRECTION_2_HORIZONTAL:
                        if (((ANGLE_0 <= angle && ANGLE_HORIZONTAL_2D_OF_0P > angle) ||
                                (ANGLE_HORIZONTAL_2D_OF_1P <= angle && ANGLE_360 > angle))
                                && tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = Direction.DIRECTION_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_HORIZONTAL_2D_OF_0P <= angle && ANGLE_HORIZONTAL_2D_OF_1P > angle
                                && tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = Direction.DIRECTION_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        }
                        break;
                    case DIRECTION_2_VERTICAL:
                        if (ANGLE_0 <= angle && ANGLE_VERTICAL_2D_OF_1P > angle
                                && tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = Direction.DIRECTION_DOWN;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_VERTICAL_2D_OF_1P <= angle && ANGLE_360 > angle
                                && tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = Direction.DIRECTION_UP;
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        }
                        break;
                    case DIRECTION_4_ROTATE_0:
                        if (ANGLE_4D_OF_0P <= angle && ANGLE_4D_OF_1P > angle
                                && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            tempDirection = Direction.DIRECTION_DOWN_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_RIGHT);
                        } else if (ANGLE_4D_OF_1P <= angle && ANGLE_4D_OF_2P > angle
                                && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                            tempDirection = Direction.DIRECTION_DOWN_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_LEFT);
                        } else if (ANGLE_4D_OF_2P <= angle && ANGLE_4D_OF_3P > angle
                                && tempDirection != Direction.DIRECTION_UP_LEFT) {
                            tempDirection = Direction.DIRECTION_UP_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_UP_LEFT);
                        } else if (ANGLE_4D_OF_3P <= angle && ANGLE_360 > angle
                                && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                            tempDirection = Direction.DIRECTION_UP_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_UP_RIGHT);
                        }
                        break;
                    case DIRECTION_4_ROTATE_45:
                        if (((ANGLE_0 <= angle && ANGLE_ROTATE45_4D_OF_0P > angle) ||
                                (ANGLE_ROTATE45_4D_OF_3P <= angle && ANGLE_360 > angle))
                                && tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = Direction.DIRECTION_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_ROTATE45_4D_OF_0P <= angle && ANGLE_ROTATE45_4D_OF_1P > angle
                                && tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = Direction.DIRECTION_DOWN;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_ROTATE45_4D_OF_1P <= angle && ANGLE_ROTATE45_4D_OF_2P > angle
                                && tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = Direction.DIRECTION_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        } else if (ANGLE_ROTATE45_4D_OF_2P <= angle && ANGLE_ROTATE45_4D_OF_3P > angle
                                && tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = Direction.DIRECTION_UP;
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        }
                        break;

                    case DIRECTION_8:
                        if (((ANGLE_0 <= angle && ANGLE_8D_OF_0P > angle) ||
                                (ANGLE_8D_OF_7P <= angle && ANGLE_360 > angle))
                                && tempDirection != Direction.DIRECTION_RIGHT) {
                            tempDirection = Direction.DIRECTION_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_RIGHT);
                        } else if (ANGLE_8D_OF_0P <= angle && ANGLE_8D_OF_1P > angle
                                && tempDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            tempDirection = Direction.DIRECTION_DOWN_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_RIGHT);
                        } else if (ANGLE_8D_OF_1P <= angle && ANGLE_8D_OF_2P > angle
                                && tempDirection != Direction.DIRECTION_DOWN) {
                            tempDirection = Direction.DIRECTION_DOWN;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN);
                        } else if (ANGLE_8D_OF_2P <= angle && ANGLE_8D_OF_3P > angle
                                && tempDirection != Direction.DIRECTION_DOWN_LEFT) {
                            tempDirection = Direction.DIRECTION_DOWN_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_DOWN_LEFT);
                        } else if (ANGLE_8D_OF_3P <= angle && ANGLE_8D_OF_4P > angle
                                && tempDirection != Direction.DIRECTION_LEFT) {
                            tempDirection = Direction.DIRECTION_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_LEFT);
                        } else if (ANGLE_8D_OF_4P <= angle && ANGLE_8D_OF_5P > angle
                                && tempDirection != Direction.DIRECTION_UP_LEFT) {
                            tempDirection = Direction.DIRECTION_UP_LEFT;
                            mOnShakeListener.direction(Direction.DIRECTION_UP_LEFT);
                        } else if (ANGLE_8D_OF_5P <= angle && ANGLE_8D_OF_6P > angle
                                && tempDirection != Direction.DIRECTION_UP) {
                            tempDirection = Direction.DIRECTION_UP;
                            mOnShakeListener.direction(Direction.DIRECTION_UP);
                        } else if (ANGLE_8D_OF_6P <= angle && ANGLE_8D_OF_7P > angle
                                && tempDirection != Direction.DIRECTION_UP_RIGHT) {
                            tempDirection = Direction.DIRECTION_UP_RIGHT;
                            mOnShakeListener.direction(Direction.DIRECTION_UP_RIGHT);
                        }
                        break;
                }
            }
        }
    }

    public void callBackFinish() {
        // Clears tempDirection before onFinish so that a later press starts fresh. Range listeners
        // hear nothing here; the caller's moveRocker sends them (0,0).
        tempDirection = Direction.DIRECTION_CENTER;
        if (mOnAngleChangeListener != null) {
            mOnAngleChangeListener.onFinish();
        }
        if (mOnShakeListener != null) {
            mOnShakeListener.onFinish();
        }
    }

    /**
     * 摇动的方向
     */
    public enum Direction {
        /**
         * CENTER serves only as the reset value of tempDirection; callBack never passes it to
         * direction().
         */
        DIRECTION_LEFT,
        DIRECTION_RIGHT,
        DIRECTION_UP,
        DIRECTION_DOWN,
        DIRECTION_UP_LEFT,
        DIRECTION_UP_RIGHT,
        DIRECTION_DOWN_LEFT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    /**
     * 摇动时的监听器方向模式，2方向，4方向和8方向
     */
    public enum DirectionMode {
        //左右方向
        DIRECTION_2_HORIZONTAL,
        //上下方向
        DIRECTION_2_VERTICAL,
        //四个方向并且分别旋转0°
        DIRECTION_4_ROTATE_0,
        //四个方向并且分别旋转45°
        DIRECTION_4_ROTATE_45,
        //八个朝向
        DIRECTION_8
    }

    /**
     * 监听器回调模式,有效值检测，偏移监测
     */
    public enum CallBackMode {
        /**
         * MOVE sends a direction on every angle update; STATE_CHANGE sends one only when the
         * sector changes.
         */
        CALL_BACK_MODE_MOVE,
        CALL_BACK_MODE_STATE_CHANGE
    }

    //角度监听
    public interface OnAngleChangeListener {

        /**
         * Called from callBackStart; in the usual mode this comes after the press's first angle
         * has already been sent.
         */
        void onStart();

        /**
         * Whole degrees from 0 to 359, clockwise on screen from the positive x axis: 0 right, 90
         * down, 180 left, 270 up. Not called in angle-map mode.
         */
        void angle(double angle);

        /**
         * Called from callBackFinish, before the handle returns to center.
         */
        void onFinish();

    }

    //摇动方向监听
    public interface OnShakeListener {
        void onStart();

        /**
         * The direction chosen from the angle by the DirectionMode given with this listener; never
         * CENTER.
         */
        void direction(Direction direction);

        void onFinish();
    }

    //移动百分比监听
    public interface OnRangeListener {
        /**
         * Handle offset from center divided by travel, with positive x to the right and positive y
         * down. Each axis is about −1..1, and the value is (0,0) when travel is zero or the handle
         * is centered.
         */
        void onRange(float x, float y);
    }

    public void setCallBackMode(CallBackMode mCallBackMode) {
        // Takes effect from the next angle update; tempDirection is not reset here.
        this.mCallBackMode = mCallBackMode;
    }

    public void setOnAngleChangeListener(OnAngleChangeListener listener) {
        mOnAngleChangeListener = listener;
    }

    public void setOnShakeListener(DirectionMode mDirectionMode, OnShakeListener listener) {
        // Stores the mode that callBack uses alongside the listener; each call replaces both.
        this.mDirectionMode = mDirectionMode;
        mOnShakeListener = listener;
    }

    public void setOnRangeListener(OnRangeListener listener) {
        mOnRangeListener = listener;
    }

    @Override
    public String toString() {
        return "RockerView{" +
                "isGroupKey=" + isGroupKey +
                ", groupId=" + groupId +
                ", groupKeyState=" + groupKeyState +
                ", keyMode=" + keyMode +
                ", isDefaultShow=" + isDefaultShow +
                ", mRockerType=" + mRockerType +
                ", size=" + size +
                ", gameDpadRockerTouchType=" + gameDpadRockerTouchType +
                '}';
    }

    public void callBackLen(){
    }
}
