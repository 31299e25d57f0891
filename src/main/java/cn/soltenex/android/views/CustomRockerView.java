/*
 * Draws a joystick as two layers: a base sized to the smaller view side and a knob of radius
 * mRockerRadius on top of it. The constructor reads styled attributes first. For each layer it
 * picks a picture, XML-shape, color or default mode from the drawable's class, then creates the
 * paints and points that onDraw reuses. onMeasure falls back to a fixed size when the spec is not
 * exact. onDraw recomputes the center and base radius from the measured size on every pass, then
 * paints the base and then the knob. setRockerRadiusBySize and the two bitmap setters change the
 * knob radius or the images after construction.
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
import android.util.AttributeSet;

import cn.soltenex.android.R;

import timber.log.Timber;

public class CustomRockerView extends CustomKeyView {

    private static final String TAG = "RockerView";
    /**
     * Pixel size used for each dimension whose measure spec is not EXACTLY, such as wrap_content.
     */
    private static final int DEFAULT_SIZE = 400;// 自定义摇杆的默认大小

    //摇杆背景（图片/颜色/XML绘制）
    private static final int AREA_BACKGROUND_MODE_PIC = 0;
    private static final int AREA_BACKGROUND_MODE_COLOR = 1;
    private static final int AREA_BACKGROUND_MODE_XML = 2;
    private static final int AREA_BACKGROUND_MODE_DEFAULT = 3;
    /**
     * Stays DEFAULT, a grey circle, unless initAttribute recognises the areaBackground drawable.
     */
    private int mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
    /**
     * Read only in PIC or XML mode; in XML mode it holds the shape rasterised by drawable2Bitmap.
     */
    private Bitmap mAreaBitmap;
    private int mAreaColor;// 摇杆背景颜色
    /**
     * Recomputed in every onDraw as half the smaller measured side, so it is 0 before the first
     * draw.
     */
    private int mAreaRadius;// 摇杆背景的半径

    //摇杆（图片/颜色/XML）
    private static final int ROCKER_BACKGROUND_MODE_PIC = 4;
    private static final int ROCKER_BACKGROUND_MODE_COLOR = 5;
    private static final int ROCKER_BACKGROUND_MODE_XML = 6;
    private static final int ROCKER_BACKGROUND_MODE_DEFAULT = 7;

    private int mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
    private Bitmap mRockerBitmap;
    private int mRockerColor;
    /**
     * Starts at 50 pixels or the rockerRadius attribute and is replaced by setRockerRadiusBySize;
     * it is not limited by mAreaRadius.
     */
    private int mRockerRadius;   // 摇杆的半径
    private Paint mAreaBackgroundPaint;   // 摇杆背景画笔
    private Paint mRockerPaint;  // 摇杆画笔
    private Point mCenterPoint;  // 摇杆背景的圆心坐标
    /**
     * Reset to mCenterPoint at the start of each onDraw, so the knob is drawn centred on the base.
     */
    private Point mRockerPosition;   // 摇杆中心坐标

    /**
     * Read from the rockerType attribute with default 0 and only exposed through getRockerType.
     */
    private int mRockerType=0;   // 摇杆类型
    public CustomRockerView(Context context) {
        this(context, null);
    }

    public CustomRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttribute sets only modes, bitmaps, colors and the radius, so it does not need the
        // paints created below.
        initAttribute(context, attrs);
        isInEditMode();
        // Anti-aliasing smooths the edges of the drawn circles and scaled bitmaps.
        mAreaBackgroundPaint = new Paint();
        mAreaBackgroundPaint.setAntiAlias(true);
        mRockerPaint = new Paint();
        mRockerPaint.setAntiAlias(true);
        mCenterPoint = new Point();
        mRockerPosition = new Point();
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RockerView);
        // Checks BitmapDrawable, then GradientDrawable, then ColorDrawable; any other drawable
        // class, or a missing attribute, leaves the layer in DEFAULT mode.
        Drawable drawable = typedArray.getDrawable(R.styleable.RockerView_areaBackground);
        Timber.d("initAttribute : "+drawable);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                mAreaBitmap = ((BitmapDrawable) drawable).getBitmap();
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_PIC;
            } else if (drawable instanceof GradientDrawable) {
                // A GradientDrawable from an XML shape has no bitmap of its own, so it is
                // rasterised once here and then drawn like a picture.
                mAreaBitmap = drawable2Bitmap(drawable);
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_XML;
            } else if (drawable instanceof ColorDrawable) {
                mAreaColor = ((ColorDrawable) drawable).getColor();
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_COLOR;
            } else {
                mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
            }
        } else {
            mAreaBackgroundMode = AREA_BACKGROUND_MODE_DEFAULT;
        }
        // Same classification for the knob, writing the ROCKER_* modes.
        drawable = typedArray.getDrawable(R.styleable.RockerView_rockerBackground);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                mRockerBitmap = ((BitmapDrawable) drawable).getBitmap();
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_PIC;
            } else if (drawable instanceof GradientDrawable) {
                mRockerBitmap = drawable2Bitmap(drawable);
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_XML;
            } else if (drawable instanceof ColorDrawable) {
                mRockerColor = ((ColorDrawable) drawable).getColor();
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_COLOR;
            } else {
                mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
            }
        } else {
            mRockerBackgroundMode = ROCKER_BACKGROUND_MODE_DEFAULT;
        }
        mRockerType=typedArray.getInteger(R.styleable.RockerView_rockerType,0);

        // The default 50 is in raw pixels, while an attribute value is converted from its
        // dimension unit and truncated.
        mRockerRadius = typedArray.getDimensionPixelOffset(R.styleable.RockerView_rockerRadius, 50);
        // Recycled only after every value is read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

    }

    public void setRockerRadiusBySize(int size){
        this.size=size;
        // Linear map of 5 pixels per size step around 50: size 5 gives 50, size 7 gives
        // (7-5)*0.1*50+50 = 60, and size 3 gives 40.
        mRockerRadius =(int) ((size-5)*0.1*50+50);
        // requestLayout and invalidate force a new measure and redraw; the logged mAreaRadius is
        // the value from the last draw.
        requestLayout();  //刷新配置重绘组件。
        invalidate();
        Timber.d("setRockerRadiusBySize # "+size+" "+ mRockerRadius+" "+mAreaRadius);
    }

    /**
     *  外矩形摇杆背景
     */
    public void setRockBackOut(Bitmap bitmap){
        // Leaves mAreaBackgroundMode as it is, so this bitmap is drawn only when the mode is
        // already PIC or XML.
        mAreaBitmap=bitmap;
        invalidate();
    }
    /**
     *  内圆背景
     */
    public void setRockBackIn(Bitmap bitmap){
        // Switching to PIC mode makes onDraw use the new bitmap even if the knob started as a
        // color or default circle.
        mRockerBackgroundMode=ROCKER_BACKGROUND_MODE_PIC;
        mRockerBitmap=bitmap;
        invalidate();
    }

    public int getRockerType(){
        return mRockerType;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = 0;
        int measureWidth;
        int measureHeight;
        // Only EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED both become DEFAULT_SIZE,
        // even when the parent offers less. For example, a match_parent width of 600 with a
        // wrap_content height gives 600 by 400.
        mode = MeasureSpec.getMode(widthMeasureSpec);
        measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            Timber.d("MeasureSpec.EXACTLY");
        } else {
            measureWidth = DEFAULT_SIZE;
            Timber.d("MeasureSpec.DEFAULT_SIZE");
        }
        mode = MeasureSpec.getMode(heightMeasureSpec);
        measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            Timber.d("MeasureSpec.EXACTLY");
        } else {
            measureHeight = DEFAULT_SIZE;
            Timber.d("MeasureSpec.DEFAULT_SIZE");
        }
        Timber.d("onMeasure: measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //摇杆背景的半径、圆心坐标
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // For 600 by 400 the center is (300,200) and mAreaRadius is 200.
        mCenterPoint.set(measureWidth / 2, measureHeight / 2);
        mAreaRadius = measureWidth > measureHeight ? measureHeight / 2  : measureWidth / 2 ;

        Timber.d("onDraw mAreaRadius: " + mAreaRadius + "measureWidth:" + measureWidth + " measureHeight:" + measureHeight);

        Timber.d("onDraw " + getWidth() + " " + getHeight());

        mRockerPosition.set(mCenterPoint.x, mCenterPoint.y);
        //绘制摇杆背景
        if (AREA_BACKGROUND_MODE_PIC == mAreaBackgroundMode || (AREA_BACKGROUND_MODE_XML == mAreaBackgroundMode)) {
            Rect src = new Rect(0, 0, mAreaBitmap.getWidth(), mAreaBitmap.getHeight());
            // The base bitmap is stretched into the square around the base circle,
            // (100,0)-(500,400) in that example, whatever its own aspect ratio.
            Rect dst = new Rect(mCenterPoint.x - mAreaRadius, mCenterPoint.y - mAreaRadius, mCenterPoint.x + mAreaRadius, mCenterPoint.y + mAreaRadius);
            canvas.drawBitmap(mAreaBitmap, src, dst, mAreaBackgroundPaint);
        } else if (AREA_BACKGROUND_MODE_COLOR == mAreaBackgroundMode) {
            mAreaBackgroundPaint.setColor(mAreaColor);
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mAreaRadius, mAreaBackgroundPaint);
        } else {
            // DEFAULT modes fall back to a grey base and a red knob.
            mAreaBackgroundPaint.setColor(Color.GRAY);
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mAreaRadius, mAreaBackgroundPaint);
        }

        //绘制摇杆
        if (ROCKER_BACKGROUND_MODE_PIC == mRockerBackgroundMode || (ROCKER_BACKGROUND_MODE_XML == mRockerBackgroundMode)) {
            Rect src = new Rect(0, 0, mRockerBitmap.getWidth(), mRockerBitmap.getHeight());
            // The knob bitmap is likewise scaled into a square of side 2 * mRockerRadius around
            // the knob center.
            Rect dst = new Rect(mRockerPosition.x - mRockerRadius, mRockerPosition.y - mRockerRadius, mRockerPosition.x + mRockerRadius, mRockerPosition.y + mRockerRadius);
            canvas.drawBitmap(mRockerBitmap, src, dst, mRockerPaint);
        } else if (ROCKER_BACKGROUND_MODE_COLOR == mRockerBackgroundMode) {
            mRockerPaint.setColor(mRockerColor);
            canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRockerRadius, mRockerPaint);
        } else {
            mRockerPaint.setColor(Color.RED);
            canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRockerRadius, mRockerPaint);
        }

    }

    private Bitmap drawable2Bitmap(Drawable drawable) {
        // A shape without an explicit size reports -1 here, and Bitmap.createBitmap throws for a
        // width or height of zero or less, so XML backgrounds need a size.
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Keeps alpha with ARGB_8888 unless the drawable reports itself OPAQUE, where the 16-bit
        // RGB_565 format halves memory.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its current bounds, which
        // may be empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
