/*
 * Turns touch gestures into pinch zoom, drag panning and double-tap reset for one view. The
 * gesture state lives in a user matrix, and its scale and translation are copied onto the view's
 * properties. postEvent feeds each event to a gesture detector and a scale detector. Their
 * callbacks edit the user matrix with preScale or preTranslate, then call fixTranslate, which
 * pulls the content edges back so no gap opens inside the view. Scale is clamped between 1 and 2,
 * dragging only pans while zoomed in, and the listener set through setOnScaleListener is told the
 * new scale and translation.
 */
package cn.soltenex.android.views.destureviewbinder;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

/**
 * 这种方法 性能高点且没有误差 不过得自己管理事件的传递
 *
 *
 * 手势系列：
 * 双击重置
 * 双指缩放
 * 拖动平移
 *利用矩阵方法,不处理事件起始区域的问题
 * 把手势作用在子View上,如果作用在带有margin的父容器上边界判断会有误差 误差由matrix运算导致,解决方法就是只作用在子view上
 *<!-- 不过该子view需要始终是父view的尺寸 -->
 *
 * <FrameLayout>
 *     <通常加上red直观看边界> 作用于targetView
 *     紧跟着一个占位view占满FrameLayout 作为事件分发处理
 *或者 只用一个view 不过该view需要通过元素同步方式占位父ViewGroup
 *<!-- 如果不占位和其他元素起冲突 不考虑 -->
 * </FrameLayout>
 */
public class GestureViewBinder implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Source-only marker for int parameters that index the nine-value array returned by
     * Matrix.getValues.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface MatrixName
    {
    }

    /**
     * Row-major indices into the Matrix.getValues array; they equal the Matrix constants, which is
     * why getScale can pass Matrix.MSCALE_X to the same helper.
     */
    private static final int MSCALE_X = 0;//scale
    private static final int MSKEW_X = 1;
    private static final int MTRANS_X = 2;//trans.x
    private static final int MSKEW_Y = 3;
    private static final int MSCALE_Y = 4;//scale.y
    private static final int MTRANS_Y = 5;//trans.y
    private static final int MPERSP_0 = 6;
    private static final int MPERSP_1 = 7;
    private static final int MPERSP_2 = 8;
    /**
     * Shared buffer that getMatrixValue refills on every call before picking one entry.
     */
    private float[] matrixValues = new float[9];
    /**
     * Bounds on the user matrix scale enforced by getRealScaleFactor, so the content never shrinks
     * below the view's own size or grows past double.
     */
    private static final float MAX_SCALE = 2.0f;
    private static final float MIN_SCALE = 1.0f;

    private ScaleGestureDetector scaleGestureBinder;
    private GestureDetector scrollGestureBinder;

    //目前可以保存单指滑动缩小自动移动中心线(相对于计算方法)
    //后面可以考虑加上惯性 多处理一下方法
    private Matrix mCanvasMatrix = new Matrix();// 移动 缩放 旋转 当前得到gpu绘制图的中心点
    /**
     * Inverse of mCanvasMatrix; scale uses it to map a screen focus point back to unscaled view
     * coordinates before scaling around it.
     */
    private Matrix mInvertMatrix = new Matrix();//mCanvasMatrix的反矩阵 已知中心点映射到原图
    private Matrix mUserMatrix = new Matrix();//用户操作的矩阵

    private OnScaleListener onScaleListener;
    //作用的 view
    private View targetView;

    private GestureViewBinder(Context context, View targetView)
    {
        this.targetView = targetView;
        //以左上角为变换原点, 缩放中心由矩阵计算
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        scaleGestureBinder = new ScaleGestureDetector(context, this);
        // Passing this also registers the double-tap callbacks, because GestureDetector picks them
        // up when the listener implements OnDoubleTapListener.
        scrollGestureBinder = new GestureDetector(context, this);
        targetView.setClickable(false);
    }

    public static GestureViewBinder bind(Context context, View targetView)
    {
        return new GestureViewBinder(context, targetView);
    }

    //todo .... 需要考虑有多点触控情况下 后面面的点抬起也会走ACTION_UP 先不管
    public void postEvent(MotionEvent e)
    {
        scrollGestureBinder.onTouchEvent(e);
        scaleGestureBinder.onTouchEvent(e);
        Timber.d("postEvent:" + e.getActionMasked());
        // When the finger lifts or the gesture is cancelled, the bounds are enforced once more so
        // the content settles inside the view.
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            fixTranslate();
        }
    }

    /**
     * 平移
     *
     * @param distanceX 平移的距离
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Panning only applies while zoomed in; at scale 1 the content already fills the view.
        if (getScale() > 1)
        {
            float currentScale = getMatrixValue(MSCALE_X, mCanvasMatrix);
            // distanceX is the old position minus the new one, so it is negated to follow the
            // finger. Dividing by the scale gives pre-scale units: a 100 px drag at scale 2
            // becomes a preTranslate of 50, which the scale turns back into 100 px on screen.
            mUserMatrix.preTranslate(-distanceX / currentScale, -distanceY / currentScale);
            fixTranslate();
        }
        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        Timber.d("centerScale:" + detector.getFocusX() + " " + detector.getFocusY());
        // Relies on onScaleBegin returning true; otherwise the detector stops delivering onScale
        // for the gesture.
        scale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        return true;
    }

    //缩放系列
    public void centerScale(float scaleFactor)
    {
        // Zooms around the view's own center instead of a finger focus point.
        scale(targetView.getWidth() / 2f, targetView.getHeight() / 2f, scaleFactor);
        fixTranslate();
    }

    /**
     * Applies one clamped scale step around a screen point and updates the view. The listener must
     * already be set, since onScale and onTrans are called on it without a null check.
     */
    private void scale(float x, float y, float scaleFactor)
    {
        // The focus is mapped through the inverse of the last captured view matrix, so the pivot
        // is in the same unscaled coordinates that preScale works in.
        float[] dst = mapPoint(x, y, mInvertMatrix);
        scaleFactor = getRealScaleFactor(scaleFactor);
        mUserMatrix.preScale(scaleFactor, scaleFactor, dst[0], dst[1]);
        fixTranslate();
        // Captured after fixTranslate has written the new translation but before the new scale is
        // set; it is inverted for the next call's focus mapping.
        mCanvasMatrix = targetView.getMatrix();//下一层绘制出来的视图原来当前的缩放中心
        mCanvasMatrix.invert(mInvertMatrix);//当前点映射到gpu
        float[] out = new float[9];
        mUserMatrix.getValues(out);
        Timber.d("scale:" + mUserMatrix.toShortString());
        targetView.setScaleX(out[MSCALE_X]);
        targetView.setScaleY(out[MSCALE_Y]);
        //todo... 左下数第一行两个位置的trans
        onScaleListener.onScale(out[MSCALE_X]);

    }

    public float getScale()
    {
        // Only the X entry is read, because every preScale here uses the same factor for both
        // axes.
        return getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
    }

    /**
     * 双击重置
     */
    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        reset();
        return true;
    }

    public void reset()
    {
        //todo 有没有判断是否需要流程
        if (mUserMatrix.isIdentity()) return;
        mUserMatrix.reset();
        targetView.setScaleX(1f);
        targetView.setScaleY(1f);
        targetView.setTranslationX(0);
        targetView.setTranslationY(0);
        if (onScaleListener != null)
        {
            onScaleListener.onScale(1f);
            onScaleListener.onTrans(0f, 0f);
        }
    }

//--------------------------------

    public Matrix getUserMatrix()
    {
        return mUserMatrix;
    }

    //平移保证target边界不会自己移动到view内
    //判断缩放 当前是否大于1 来判断平移
    private void fixTranslate()
    {
        // Combines the view's current matrix with the user matrix to find where the content lands
        // on screen; targetScale is that combined scale, which turns screen offsets back into
        // user-matrix units.
        Matrix imm = targetView.getMatrix();
        imm.preConcat(mUserMatrix);
        imm.invert(new Matrix());
        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        float targetScale = getMatrixValue(Matrix.MSCALE_X, imm);
        // a1 and a2 are how far the mapped center lies from the view center.
        float[] dst = mapPoint(targetView.getWidth() / 2f, targetView.getHeight() / 2f, imm);//原始
        //得到上下左右边缘的四个点 再映射回view 分别计算padding 取最大的 平移到view内部
        float a1 = dst[0] - targetView.getWidth() / 2f;
        float a2 = dst[1] - targetView.getHeight() / 2f;
        // mapVectors ignores translation, so mXY is just the scaled content size.
        float[] mXY = mapVectors(targetView.getWidth(), targetView.getHeight(), imm);
        //此种情况只需要保证中心点一直就可以 之后可以横着放大 那么尺寸就是直接参考空出来的真实的宽高来
        if (currentScale <= 1)
        {
            // At scale 1 or below, the content is re-centered, which cancels any leftover
            // translation.
            mUserMatrix.preTranslate(-a1 / targetScale, -a2 / targetScale);
        } else
        {
            // Each axis is checked on its own: a left or top edge that has moved inside the view
            // is pulled back to 0, and a right or bottom edge that has moved inside is pushed out
            // to the view size. With width 1000 and combined scale 2, a right edge mapped to 900
            // gives preTranslate((1000 - 900) / 2) = 50, moving it 100 px back to 1000.
            float[] left_top = mapPoint(0, 0, imm);
            float[] right_bottom = mapPoint(targetView.getWidth(), targetView.getHeight(), imm);
            if (mXY[0] < targetView.getWidth())
            {
                mUserMatrix.preTranslate(a1 / targetScale, 0);
            } else if (left_top[0] > 0)
            {
                mUserMatrix.preTranslate(-left_top[0] / targetScale, 0);
            } else if (right_bottom[0] < targetView.getWidth())
            {
                mUserMatrix.preTranslate((targetView.getWidth() - right_bottom[0]) / targetScale, 0);
            }
            if (mXY[1] < targetView.getHeight())
            {
                mUserMatrix.preTranslate(0, -a2 / targetScale);
            } else if (left_top[1] > 0)
            {
                mUserMatrix.preTranslate(0, -left_top[1] / targetScale);
            } else if (right_bottom[1] < targetView.getHeight())
            {
                mUserMatrix.preTranslate(0, (targetView.getHeight() - right_bottom[1]) / targetScale);
            }
        }
        float[] out = new float[9];
        mUserMatrix.getValues(out);
        Timber.d("fixTranslate trans:" + (int) out[MTRANS_X] + " " + (int) out[MTRANS_Y]);
        // The corrected translation is written to the view and reported to the listener, which
        // must be set.
        targetView.setTranslationX(out[MTRANS_X]);
        targetView.setTranslationY(out[MTRANS_Y]);
        onScaleListener.onTrans(out[MTRANS_X], out[MTRANS_Y]);

    }


//--------------------------------

    /**
     * 坐标映射
     *
     * @param x
     * @param y
     * @return
     */
    private float[] mapPoint(float x, float y, Matrix matrix)
    {
        float[] src = new float[]{x, y};
        float[] dst = new float[2];
        // Maps a point with translation included, unlike mapVectors below.
        matrix.mapPoints(dst, src);
        return dst;
    }

    private float[] mapVectors(float x, float y, Matrix matrix)
    {
        float[] src = new float[]{x, y};
        float[] dst = new float[2];
        matrix.mapVectors(dst, src);
        return dst;
    }

    /**
     * @param property 矩阵的属性 {@link GestureViewBinder}
     * @param matrix
     * @return
     */
    private float getMatrixValue(@MatrixName int property, Matrix matrix)
    {
        matrix.getValues(matrixValues);
        return matrixValues[property];
    }

    /**
     * 得到真实的缩放参数
     * 用户设定一个比率
     *
     * @param scaleFactor
     * @return
     */
    private float getRealScaleFactor(float scaleFactor)
    {
        // Clamps the factor so that current scale times factor stays within [1, 2]. At scale 1.5,
        // a factor of 1.6 would give 2.4, so 2 / 1.5 ≈ 1.33 is returned; at 1.2, a factor of 0.5
        // becomes 1 / 1.2 ≈ 0.83.
        float currentScale = getMatrixValue(MSCALE_X, mUserMatrix);
        float targetScale = currentScale * scaleFactor;//算出当前期望的大小
        if (scaleFactor > 1 && targetScale > MAX_SCALE)// 如果是放大
            scaleFactor = MAX_SCALE / currentScale;
        else if (scaleFactor < 1 && targetScale < MIN_SCALE)//缩小
            scaleFactor = MIN_SCALE / currentScale;
        return scaleFactor;
    }


    /**
     * Gets the scale after each scale step and the translation after each bounds correction; reset
     * reports 1 and (0, 0).
     */
    public interface OnScaleListener
    {
        void onScale(float scale);

        void onTrans(float transX, float transY);
    }

    public void setOnScaleListener(OnScaleListener onScaleListener)
    {
        this.onScaleListener = onScaleListener;
    }

    /**
     * The remaining gesture callbacks do nothing; their return values have no effect because
     * postEvent ignores what the detectors return.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {

    }

    /**
     * Returning true lets the detector go on to send onScale for this gesture.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }
}
