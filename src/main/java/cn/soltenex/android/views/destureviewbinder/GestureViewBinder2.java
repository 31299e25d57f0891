/*
 * Gives zoom, drag panning and double-tap reset to a pair of views driven by one user matrix. A
 * hold view is scaled and translated through its view properties. A target view is instead resized
 * through its layout params and translated to match. postEvent feeds the gesture and scale
 * detectors, and each callback edits the user matrix with preScale or preTranslate. fixTranslate
 * then pulls the content edges back inside the cached hold view size, and updateView copies the
 * result onto the target view. Scale is clamped between 1 and 2, and dragging pans only while
 * zoomed in.
 */
package cn.soltenex.android.views.destureviewbinder;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

/**
 * 带有个占位view 真实view保持不变的实现
 * 在view动画的情况下: 当前状态 执行下一步缩放时公式:
 * 需要两个矩阵 一个view的 一个表示手势实际的作用矩阵
 *
 * matrix的分解无法处理缩放平移后发起的旋转 参考行列式
 *
 *v = ks * af + kt
 *
 *
 * 缩放 平移      系列
 * 双指缩放 图片不能缩小直到左右边缘脱离屏幕 上下亦同 双击重置缩放与平移
 * <p>                                                                          *
 * 功能:
 * 1.双指缩放
 * 2.拖动平移
 * 3.双击重置
 */
public class GestureViewBinder2 implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Source-only marker for int parameters that index a Matrix.getValues array.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface MatrixName
    {
    }

    /**
     * Row-major indices into the Matrix.getValues array; they equal the Matrix constants, so
     * getScale can pass Matrix.MSCALE_X to the same helper.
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
    private float[] matrixValues = new float[9];
    /**
     * Scale bounds enforced by getRealScaleFactor.
     */
    private static final float MAX_SCALE = 2.0f;
    private static final float MIN_SCALE = 1.0f;
    /**
     * The hold view size is read once in the constructor, and every bound, center and target size
     * is computed from it. The binder must therefore be created after the hold view has been laid
     * out, or these stay 0.
     */
    private int mViewWidth;
    private int mViewHeight;
    //作用的 view
    private View holdView;
    /**
     * The view whose layout size follows the zoom; the hold view's matrix supplies the focus
     * mapping instead.
     */
    private View targetView;

    private ScaleGestureDetector scaleGestureBinder;
    private GestureDetector scrollGestureBinder;

    //目前可以保存单指滑动缩小自动移动中心线(相对于计算方法)
    //后面可以考虑加上惯性 多处理一下方法
    private Matrix mViewMatrix = new Matrix();//mviewMatrix 代表占位view的变化
    /**
     * The hold view's matrix, captured after each scale step; onScroll divides finger distances by
     * its scale.
     */
    private Matrix mCanvasMatrix = new Matrix();// 移动 缩放 旋转 当前得到gpu绘制图的中心点
    /**
     * Inverse of mCanvasMatrix, used to map a screen focus point to unscaled coordinates.
     */
    private Matrix mInvertMatrix = new Matrix();//mCanvasMatrix的反矩阵 已知中心点映射到原图
    /**
     * The gesture state; its scale and translation entries drive both views.
     */
    private Matrix mUserMatrix = new Matrix();//用户操作的矩阵

    private OnScaleListener onScaleListener;

    private GestureViewBinder2(Context context, View targetView, View holdView)
    {
        this.holdView = holdView;
        this.targetView = targetView;
        //以左上角为变换原点, 缩放中心由矩阵计算
        holdView.setPivotX(0);
        holdView.setPivotY(0);
        mViewWidth = holdView.getWidth();
        mViewHeight = holdView.getHeight();
        scaleGestureBinder = new ScaleGestureDetector(context, this);
        // Also registers the double-tap callbacks, because GestureDetector picks them up when the
        // listener implements OnDoubleTapListener.
        scrollGestureBinder = new GestureDetector(context, this);
        holdView.setClickable(false);
        targetView.setClickable(false);
    }

    public static GestureViewBinder2 bind(Context context, View targetView, View holdView)
    {
        return new GestureViewBinder2(context, targetView, holdView);
    }

    //todo .... 需要考虑有多点触控情况下 后面面的点抬起也会走ACTION_UP 先不管
    public void postEvent(MotionEvent e)
    {
        scrollGestureBinder.onTouchEvent(e);
        scaleGestureBinder.onTouchEvent(e);
        // On lift or cancel, the bounds are enforced again and the target view is brought in line.
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            Timber.d("postEvent: ACTION_UP fixTranslate");
            fixTranslate();
            updateView();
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
        // Panning only applies while zoomed in.
        if (getScale() > 1)
        {
            float currentScale = getMatrixValue(MSCALE_X, mCanvasMatrix);
            // Negated to follow the finger and divided by the scale to get pre-scale units; a 60
            // px drag at scale 1.5 becomes 40.
            float dX = -distanceX / currentScale;
            float dY = -distanceY / currentScale;
            Timber.d("onScroll:" + currentScale + " " + dX + " " + dY);
            mUserMatrix.preTranslate(dX, dY);
            fixTranslate();
            updateView();
        }
        return true;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // The target view is resized after every scale step, not only when the gesture ends.
        scale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        updateView();
        return true;
    }

    //缩放系列
    public void centerScale(float scaleFactor)
    {
        // Zooms around the center of the cached hold view size.
        scale(mViewWidth / 2f, mViewHeight / 2f, scaleFactor);
        fixTranslate();
        updateView();
    }

    /**
     * Applies one clamped scale step around a screen point to the user matrix and the hold view.
     * The listener must be set, since it is called without a null check.
     */
    private void scale(float x, float y, float scaleFactor)
    {
        // Mapped through the inverse of the last captured hold view matrix, so the pivot is in the
        // unscaled coordinates that preScale works in.
        float[] dst = mapPoint(x, y, mInvertMatrix);//映射到targetView
        scaleFactor = getRealScaleFactor(scaleFactor);//占位view缩放
        {   //target矩阵
            mUserMatrix.preScale(scaleFactor, scaleFactor, dst[0], dst[1]);
        }
        fixTranslate();
        float currentScale = getMatrixValue(MSCALE_X, mUserMatrix);
        {   //占位矩阵与目标矩阵保持一致
            mViewMatrix.set(mUserMatrix);
        }
        Timber.d("scale mViewMatrix:" + mViewMatrix.toShortString());
        Timber.d("scale holdViewMatrix:" + holdView.getMatrix().toShortString());
        // Captured after fixTranslate has set the new translation but before the new scale is
        // applied; it is inverted for the next step's focus mapping.
        mCanvasMatrix = holdView.getMatrix();//下一层绘制出来的视图原来当前的缩放中心
        mCanvasMatrix.invert(mInvertMatrix);//当前点映射到gpu
        holdView.setScaleX(currentScale);
        holdView.setScaleY(currentScale);
        onScaleListener.onScale(currentScale);
    }

    //类似于过渡效果 只不过这个不算完整个动画
    private void updateView()
    {
        // Resizes the target view rather than scaling it, so it lays out at the zoomed size. A
        // cached size of 1080 x 600 at scale 1.5 gives layout params of 1620 x 900, with sizes
        // truncated to int.
        float sc = getMatrixValue(MSCALE_X, mUserMatrix);
        float tx = getMatrixValue(MTRANS_X, mUserMatrix);
        float ty = getMatrixValue(MTRANS_Y, mUserMatrix);
        //actual size
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        lp.width = (int) (mViewWidth * sc);
        lp.height = (int) (mViewHeight * sc);
        targetView.setLayoutParams(lp);
        targetView.setTranslationX(tx);
        targetView.setTranslationY(ty);
        Timber.d("updateView: " + tx + " " + ty);
        Timber.d("updateView: " + sc + " " + (int) tx + " " + (int) ty);
    }

    //改变时调用
    public void updateView(int width, int height)
    {
        // Relays out only when the given size differs from the expected scaled size. At scale 1.5
        // with a cached size of 1080 x 600, a size of 1620 x 900 causes no update.
        float sc = getMatrixValue(MSCALE_X, mUserMatrix);
        if (width != mViewWidth * sc || height != mViewHeight * sc)
        {
            updateView();
        }
    }

    public float getScale()
    {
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
        if (onScaleListener != null)
        {
            onScaleListener.onScale(1f);
            onScaleListener.onTrans(0f, 0f);
            // The hold view is reset only when a listener is set; the target view is reset by
            // updateView below either way.
            holdView.setScaleX(1f);
            holdView.setScaleY(1f);
            holdView.setTranslationX(0);
            holdView.setTranslationY(0);
        }
        updateView();
    }

//--------------------------------

    public Matrix getUserMatrix()
    {
        return mUserMatrix;
    }

    //平移保证target边界不会自己移动到view内
    //标准target是完整屏幕的view
    //判断缩放 当前是否大于1 来判断平移
    private void fixTranslate()
    {
        {
            //修改 mViewMatrix 也就是holdViewMatrix 保证实际调整tran是不变的
            float[] val = new float[9];
            // Syncs mViewMatrix with the user matrix as it stands before this correction.
            mUserMatrix.getValues(val);
            mViewMatrix.setValues(val);
        }
        // Combines the hold view matrix with the user matrix to find where the content lands on
        // screen; targetScale is the combined scale that turns screen offsets back into
        // user-matrix units.
        Matrix imm = holdView.getMatrix();
        Timber.d("fixTranslate 1 -- mViewMatrix::" + mViewMatrix.toShortString());
        Timber.d("fixTranslate 1 -- viewMatrix::" + imm.toShortString());
        imm.preConcat(mUserMatrix);
        imm.invert(new Matrix());
        Rect rect = new Rect();
        holdView.getGlobalVisibleRect(rect);
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        float targetScale = getMatrixValue(Matrix.MSCALE_X, imm);
        // a1 and a2 measure how far the mapped center lies from the center of the cached size.
        float[] dst = mapPoint(mViewWidth / 2f, mViewHeight / 2f, imm);//原始
        //得到上下左右边缘的四个点 再映射回view 分别计算padding 取最大的 平移到view内部
        float a1 = dst[0] - mViewWidth / 2f;
        float a2 = dst[1] - mViewHeight / 2f;
        // mapVectors drops translation, so mXY is the scaled content size.
        float[] mXY = mapVectors(mViewWidth, mViewHeight, imm);
        //此种情况只需要保证中心点一直就可以 之后可以横着放大 那么尺寸就是直接参考空出来的真实的宽高来
        if (currentScale <= 1)
        {
            // At scale 1 or below, the content is re-centered, clearing any leftover translation.
            float dx = -a1 / targetScale;
            float dy = -a2 / targetScale;
            Timber.d("fixTranslate 缩小平移 " + dx + " " + dy);
            mUserMatrix.preTranslate(dx, dy);
        } else
        {
            // Each axis is corrected separately, and an edge that has moved inside the cached
            // bounds is moved back to them. With height 600 and combined scale 2, a top edge
            // mapped to 80 gives preTranslate(0, -80 / 2) = -40, moving it 80 px up to 0.
            float[] left_top = mapPoint(0, 0, imm);
            float[] right_bottom = mapPoint(mViewWidth, mViewHeight, imm);
            if (mXY[0] < mViewWidth)
            {
                mUserMatrix.preTranslate(a1 / targetScale, 0);
            } else if (left_top[0] > 0)
            {
                mUserMatrix.preTranslate(-left_top[0] / targetScale, 0);
            } else if (right_bottom[0] < mViewWidth)
            {
                mUserMatrix.preTranslate((mViewWidth - right_bottom[0]) / targetScale, 0);
            }
            if (mXY[1] < mViewHeight)
            {
                mUserMatrix.preTranslate(0, -a2 / targetScale);
            } else if (left_top[1] > 0)
            {
                mUserMatrix.preTranslate(0, -left_top[1] / targetScale);
            } else if (right_bottom[1] < mViewHeight)
            {
                mUserMatrix.preTranslate(0, (mViewHeight - right_bottom[1]) / targetScale);
            }
        }
        Timber.d("fixTranslate 2 -- mViewMatrix::" + mViewMatrix.toShortString());
        Timber.d("fixTranslate 2 -- viewMatrix::" + imm.toShortString());

        float tx = getMatrixValue(MTRANS_X, mUserMatrix);
        float ty = getMatrixValue(MTRANS_Y, mUserMatrix);
        // Only the hold view is translated here; the target view takes the same translation in
        // updateView.
        holdView.setTranslationX(tx);
        holdView.setTranslationY(ty);
        onScaleListener.onTrans(tx, ty);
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
        // Includes translation, unlike mapVectors.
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
     * @param property 矩阵的属性 {@link GestureViewBinder2}
     * @param matrix
     * @return
     */
    private float getMatrixValue(@MatrixName int property, Matrix matrix)
    {
        // Fills the shared buffer and returns the requested entry.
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
        // At scale 1.8, a factor of 1.25 would give 2.25, so 2 / 1.8 ≈ 1.11 is returned. A factor
        // that would drop below 1 becomes 1 / current in the same way.
        float currentScale = getMatrixValue(MSCALE_X, mUserMatrix);
        float targetScale = currentScale * scaleFactor;//算出当前期望的大小
        if (scaleFactor > 1 && targetScale > MAX_SCALE)// 如果是放大
            scaleFactor = MAX_SCALE / currentScale;
        else if (scaleFactor < 1 && targetScale < MIN_SCALE)//缩小
            scaleFactor = MIN_SCALE / currentScale;
        return scaleFactor;
    }


    /**
     * Gets the scale after each scale step and the translation after each correction; reset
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
     * The remaining gesture callbacks do nothing; postEvent ignores the detectors' return values.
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
     * Returning true keeps the scale gesture going, so onScale is called.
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
