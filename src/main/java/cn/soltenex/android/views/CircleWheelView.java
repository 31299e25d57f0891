package cn.soltenex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.soltenex.android.R;
import cn.soltenex.android.util.ScanCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Circular wheel key of the game screen (JVKeyView); the editor's counterpart is
 * CustomCircleWheelView. Collapsed it shows only the centre button; a press grows it to the full
 * wheel with one sector per entry of the combination, and releasing on a sector reports that
 * entry, with the release event, to the OnWheelClickListener.
 * <p>
 * JVKeyView routes the touches: it records the pointer id of the press (setPointID) and forwards
 * that pointer's moves and release, shifted into this view's coordinates, while getIsPress() is
 * true.
 */
public class CircleWheelView extends KeyView {

    //全部宽度
    public float mWholeWidth;
    //中心宽度/最内圆宽度
    public float mCenterWidth;
    //中心半径
    public float mCenterRadiu;
    //扇形半径
    public float mArcRadiu;
    //外圆半径
    public float mWRadius;

    private final RectF mArcRect = new RectF();

    private Paint mSelectPaint;
    private Paint mTextPaint;
    private Paint mArcPaint;
    private Paint mLinePaint;
    private Paint mCenterBgPaint;

    private Bitmap mCenterNormalBitmap;
    private Bitmap mCenterPressBitmap;
    private Bitmap mBg;

    private boolean mIsPress;
    private boolean mIsEditPos;
    private int mLastArea = -1; //上次所在区域
    // Sector shapes of the open wheel and their hit regions, built once per sector count and
    // size (initSize drops them); onDraw only paints them.
    private List<Path> mSectorPaths = Collections.emptyList();
    private List<Region> mSectorRegions = Collections.emptyList();
    // Regions a touch is tested against: the sectors once the open wheel is drawn, none after release.
    private List<Region> mRegionList = Collections.emptyList();
    private int mPointID = -1;
    private String mCenterStr = "轮盘";

    private OnWheelClickListener mOnWheelClickListener;

    public CircleWheelView(Context context) {
        super(context);
        initView();
    }

    public CircleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mSelectPaint = new Paint();
        mSelectPaint.setAntiAlias(true);
        mSelectPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(Color.parseColor("#80ffffff"));
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(Color.parseColor("#4d000000"));
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#4dd8d8d8"));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3f);
        mCenterBgPaint = new Paint();
        mCenterBgPaint.setAntiAlias(true);
        mCenterNormalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_normal_bg);
        mCenterPressBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.btn_press_bg);
        mBg = BitmapFactory.decodeResource(getResources(), R.mipmap.wheel_open_bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measureSize = widthMode == MeasureSpec.EXACTLY ? widthSize : DenUtil.dip2px(getContext(), 165f);
        setMeasuredDimension(measureSize, measureSize);
    }

    /**
     * 初始化各种大小值. w is the collapsed (centre button) width; the open wheel is w * 28 / 9
     * wide, with the same proportions as CustomCircleWheelView.
     */
    public void initSize(float w) {
        mWholeWidth = w / 1.5f * 7f / 3f * 2f;
        mCenterWidth = w;
        mWRadius = mWholeWidth / 2;
        mCenterRadiu = mWRadius * 3 / 8;
        mArcRadiu = 153 * mWRadius / 165f;
        mArcRect.set(-mArcRadiu, -mArcRadiu, mArcRadiu, mArcRadiu);
        mSectorPaths = Collections.emptyList();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bigTest = getSize() * 2.84375f + 13.5625f;
        mTextPaint.setTextSize(bigTest);

        if (mIsPress) {
            canvas.translate(mWRadius, mWRadius);
        } else {
            canvas.translate(mCenterRadiu * 0.8f, mCenterRadiu * 0.8f);
        }

        List<? extends KeyView> keys = getCombination();
        int size = keys != null && keys.size() > 0 ? keys.size() : 1;
        float changeAngel = 360f / size;

        if (mIsPress) {
            canvas.drawBitmap(mBg, new Rect(0, 0, mBg.getWidth(), mBg.getHeight()),
                    new RectF(-mWRadius, -mWRadius, mWRadius, mWRadius), mCenterBgPaint);
            // Every open draw hands the sectors of the current count to the hit test, so region i
            // is always sector i of the combination that the release reads.
            if (size > 1) {
                buildSectors(size, changeAngel);
                mRegionList = mSectorRegions;
                for (int i = 0; i < size; i++) {
                    float start = i * changeAngel;
                    Path arcPath = mSectorPaths.get(i); //环形闭合的圆弧
                    canvas.drawPath(arcPath, mArcPaint);//绘制环形圆弧
                    String codeTip = " ";
                    if (keys.get(i).getScanCode() != -46) {
                        codeTip = ScanCodeUtils.getTip(0, keys.get(i).getScanCode(), getSize()).toString();
                    }
                    // Longer labels get a smaller font so they fit their sector.
                    mTextPaint.setTextSize(6f * bigTest / (3 + codeTip.length()));
                    drawText(canvas, start + changeAngel / 2, codeTip, mTextPaint, mArcRadiu, mCenterRadiu * 2 / 3);//绘制名称
                    drawLinePath(canvas, mArcRadiu, mCenterRadiu * 2 / 3, start + changeAngel);//绘制分割线
                    //绘制选中的区域颜色
                    if (mLastArea == i) {
                        canvas.drawPath(arcPath, mSelectPaint);
                    }
                }
            } else {
                mRegionList = Collections.emptyList();
            }
        }

        Bitmap center = mIsPress ? mCenterPressBitmap : mCenterNormalBitmap;
        canvas.drawBitmap(center, new Rect(0, 0, center.getWidth(), center.getHeight()),
                new RectF(-mCenterRadiu, -mCenterRadiu, mCenterRadiu, mCenterRadiu), mCenterBgPaint);

        float centerSize = bigTest;
        String tag = getTag();
        if (tag != null && !tag.isEmpty()) {
            mTextPaint.setTextSize(6f * bigTest / (3 + tag.length()));
            drawCenterText(canvas, tag, -mCenterRadiu / 8);
            centerSize = bigTest / 1.7f;
            mTextPaint.setTextSize(centerSize);
            drawCenterText(canvas, mCenterStr, mCenterRadiu / 4);
        } else {
            mTextPaint.setTextSize(centerSize);
            drawCenterText(canvas, mCenterStr, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //编辑中,透传事件
        if (mIsEditPos) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isInCenter(event)) {
                    showRect(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动位置,展示选取高亮
                int area = inAreaPos(event);
                if (area != mLastArea) {
                    mLastArea = area;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                List<? extends KeyView> keys = getCombination();
                if (mLastArea > -1 && keys != null && mLastArea < keys.size()) {
                    KeyView keyView = keys.get(mLastArea); //获取当前选择按钮对应的按键
                    if (mOnWheelClickListener != null && keyView.getScanCode() != -46) {
                        mOnWheelClickListener.onWheelClick(keyView, event); // 回调选中的对象到点击监听
                    }
                }
                clearData();
                showRect(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                clearData();
                showRect(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Collapsed, any touch on the view counts; open, only one on the centre button.
     */
    private boolean isInCenter(MotionEvent event) {
        if (!mIsPress) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        return x >= mWRadius - mCenterRadiu && x <= mWRadius + mCenterRadiu
                && y >= mWRadius - mCenterRadiu && y <= mWRadius + mCenterRadiu;
    }

    /**
     * Opens or collapses the wheel. The margins move by the difference of the two sizes, so the
     * centre button keeps its place on screen.
     */
    private void showRect(boolean isShow) {
        mIsPress = isShow;
        // Before initSize the radii are zero; resizing would collapse the view to 0x0.
        if (mWRadius < 0.1f) {
            invalidate();
            return;
        }
        ViewGroup.MarginLayoutParams params;
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = new LinearLayout.LayoutParams(getWidth(), getHeight());
        } else {
            params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        }
        if (mIsPress) {
            params.leftMargin = (int) (leftMargin - mWRadius + mCenterWidth / 2);
            params.topMargin = (int) (topMargin - mWRadius + mCenterWidth / 2);
            params.width = (int) mWholeWidth;
            params.height = (int) mWholeWidth;
        } else {
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            params.width = (int) mCenterWidth;
            params.height = (int) mCenterWidth;
        }
        setLayoutParams(params);
        invalidate();
    }

    private void clearData() {
        mLastArea = -1;
        mRegionList = Collections.emptyList();
    }

    /**
     * Index of the sector under the touch, or -1; the touch is taken relative to the wheel centre.
     */
    private int inAreaPos(MotionEvent event) {
        int x = (int) (event.getX() - mWRadius);
        int y = (int) (event.getY() - mWRadius);
        for (int i = 0; i < mRegionList.size(); i++) {
            if (mRegionList.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the ring segments and their regions for count sectors of angle degrees, unless they
     * are already there for this count and size.
     */
    private void buildSectors(int count, float angle) {
        if (mSectorPaths.size() == count) {
            return;
        }
        Path hole = new Path();
        hole.addCircle(0, 0, 2 * mCenterRadiu / 3, Path.Direction.CW);
        List<Path> paths = new ArrayList<>(count);
        List<Region> regions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Path arcPath = getArcPath(mArcRect, hole, i * angle, angle); //获取环形闭合的圆弧
            paths.add(arcPath);
            regions.add(getRegion(arcPath));  //获取圆弧区域对象
        }
        mSectorPaths = paths;
        mSectorRegions = regions;
    }

    /**
     * Ring segment from the inner hole (two thirds of the centre radius) out to the arc rect.
     */
    private Path getArcPath(RectF out, Path hole, float startAngle, float angle) {
        Path wedge = new Path();
        wedge.moveTo(out.centerX(), out.centerY());
        wedge.arcTo(out, startAngle, angle);
        wedge.close();
        Path ring = new Path();
        ring.op(wedge, hole, Path.Op.DIFFERENCE);
        return ring;
    }

    /**
     * Draws the label halfway between the inner ring and the arc radius, on the sector's middle
     * angle (angles grow clockwise, as in arcTo).
     */
    private void drawText(Canvas canvas, float textAngle, String text, Paint paint, float radius, float inner) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float w = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        double rad = Math.toRadians(textAngle);
        float mid = (radius + inner) / 2;
        canvas.drawText(text, (float) (mid * Math.cos(rad)), (float) (mid * Math.sin(rad)) + w, paint);
    }

    /**
     * Divider on a sector boundary, from the inner ring to the arc radius.
     */
    private void drawLinePath(Canvas canvas, float radius, float inner, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        canvas.drawLine(inner * cos, inner * sin, radius * cos, radius * sin, mLinePaint);
    }

    private Region getRegion(Path path) {
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region;
    }

    /**
     * Centre text, vertically centred on the wheel centre and moved down by dy.
     */
    private void drawCenterText(Canvas canvas, String s, float dy) {
        mTextPaint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float font = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        canvas.drawText(s, 0f, font + dy, mTextPaint);
    }

    public void setEditPos(boolean editPos) {
        mIsEditPos = editPos;
    }

    /**
     * Use mode: collapsed (initSize has put the sector ends at 153/165 of the outer radius).
     */
    public void setUseMode() {
        showRect(false);
    }

    /**
     * 设置数字尺寸: 80% of the KeyView text size.
     */
    @Override
    public void setSize(int size) {
        this.size = size;
        setTextSize((float) (12 + 15 * ((size - 5) * 0.1)) * 0.8f);
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
        setText(ScanCodeUtils.withCircleWheelTag(ScanCodeUtils.getTip(0, scanCode, getSize()).toString(), tag, getSize()));
    }

    @Override
    public void setGroupKeyState(int groupKeyState) {
        this.groupKeyState = groupKeyState;
        setText(ScanCodeUtils.withCircleWheelTag(ScanCodeUtils.getTip(0, scanCode, getSize()).toString(), tag, getSize()));
    }

    public boolean getIsPress() {
        return mIsPress;
    }

    public int getPointID() {
        return mPointID;
    }

    public void setPointID(int pointID) {
        mPointID = pointID;
    }

    public void setMOnWheelClickListener(OnWheelClickListener listener) {
        mOnWheelClickListener = listener;
    }
}
