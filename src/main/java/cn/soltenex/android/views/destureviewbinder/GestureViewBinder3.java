/*
 * Lets a caller zoom and pan a View by passing its touch events to postEvent, where a
 * ScaleGestureDetector turns pinches into scaling and a GestureDetector turns drags into panning.
 * The result lives in mUserMatrix and is written to the View's scale and translation with a
 * top-left pivot. mViewMatrix keeps a copy of that scale and translation for measuring where the
 * content's center and edges sit, and mInvertMatrix maps finger focus points back into content
 * coordinates. Unless free mode is on, fixTranslate pulls the content back so no edge gap shows
 * and an unzoomed view returns to center, and the listener hears each new scale and translation.
 */
package cn.soltenex.android.views.destureviewbinder;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import timber.log.Timber;

/**
 * 对View进行缩放的辅助类
 */

public class GestureViewBinder3 implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    /**
     * Receives scale and translation updates; when null, nobody is notified.
     */
    private OnScaleListener onScaleListener;
    /**
     * Copy of mUserMatrix's scale and translation slots, used by fixTranslate to map the view's
     * center and corners.
     */
    private Matrix mViewMatrix = new Matrix();
    /**
     * Inverse of mViewMatrix, refreshed in scale and the applyTransform methods, used to turn a
     * screen focus point into content coordinates.
     */
    private Matrix mInvertMatrix = new Matrix();
    /**
     * The user's transform; its MSCALE_X, MTRANS_X and MTRANS_Y slots are what updateView writes
     * to the View.
     */
    private Matrix mUserMatrix = new Matrix();
    /**
     * When true, fixTranslate skips edge clamping and only syncs translation, and onScroll pans
     * even at scale 1.
     */
    private boolean mFreeMode = false;

    private View targetView;
    /**
     * Unscaled size read from the View; it stays 0 if bind runs before layout, until updateSize
     * reads it again.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Shared buffer for Matrix.getValues; each getMatrixValue call overwrites it, so none may run
     * between a getValues and the matching setValues.
     */
    private float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleGestureBinder;
    private GestureDetector scrollGestureBinder;

    /**
     * Limits getMatrixValue's index argument to the nine Matrix value slots.
     */
    @IntDef({MSCALE_X, MSCALE_Y, MSKEW_X, MSKEW_Y, MTRANS_X, MTRANS_Y, MPERSP_0, MPERSP_1, MPERSP_2})
    @Retention(RetentionPolicy.SOURCE)
    private @interface MatrixName {
    }

    private static final int MSCALE_X = Matrix.MSCALE_X;
    private static final int MSCALE_Y = Matrix.MSCALE_Y;
    private static final int MSKEW_X = Matrix.MSKEW_X;
    private static final int MSKEW_Y = Matrix.MSKEW_Y;
    private static final int MTRANS_X = Matrix.MTRANS_X;
    private static final int MTRANS_Y = Matrix.MTRANS_Y;
    private static final int MPERSP_0 = Matrix.MPERSP_0;
    private static final int MPERSP_1 = Matrix.MPERSP_1;
    private static final int MPERSP_2 = Matrix.MPERSP_2;

    /**
     * Scale range kept by getRealScaleFactor and both applyTransform methods: from 1, unzoomed, up
     * to 3.
     */
    private static final float MAX_SCALE = 3f;
    private static final float MIN_SCALE = 1f;

    private GestureViewBinder3(Context context, View targetView) {
        this.targetView = targetView;
        this.mViewWidth = targetView.getWidth();
        this.mViewHeight = targetView.getHeight();
        scaleGestureBinder = new ScaleGestureDetector(context, this);
        scrollGestureBinder = new GestureDetector(context, this);
        targetView.setClickable(false);

    }

    public static GestureViewBinder3 bind(final Context context, final View targetView) {
        return new GestureViewBinder3(context, targetView);
    }

    /**
     * Every touch event of a gesture must come through here. On release or cancel the position is
     * clamped again, so a drag that ended out of bounds snaps back.
     */
    public void postEvent(MotionEvent event) {
        scrollGestureBinder.onTouchEvent(event);
        scaleGestureBinder.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            fixTranslate();
            updateView();
        }
    }

    /**
     * Builds an ACTION_CANCEL at (0,0) stamped with the current uptime and runs it through
     * postEvent, so both detectors drop any gesture in progress and the clamp-on-release step
     * runs; the event is recycled afterwards.
     */
    public void cancelGesture() {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        postEvent(event);
        event.recycle();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // At scale 1 outside free mode the drag is ignored, though it is still reported as
        // consumed.
        if (mFreeMode || getScale() > MIN_SCALE) {
            float currentScale = getMatrixValue(Matrix.MSCALE_X, mViewMatrix);
            // Divides by the scale because preTranslate shifts before scaling: at scale 2, a
            // finger moving 10 px right gives distanceX -10, dx 5, and a 10 px shift on screen.
            float dx = -distanceX / currentScale;
            float dy = -distanceY / currentScale;
            Timber.d("onScroll:" + currentScale + " " + dx + " " + dy);
            mUserMatrix.preTranslate(dx, dy);
            fixTranslate();
            updateView();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each pinch step scales about the fingers' focus and redraws at once; clamping runs
        // inside scale.
        scale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
        updateView();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * 中心位置缩放
     *
     * @param scaleFactor 缩放的比例
     */
    public void centerScale(float scaleFactor) {
        // Uses the stored size, so the center is only right after the size has been read.
        scale(this.mViewWidth / 2f, this.mViewHeight / 2f, scaleFactor);
        fixTranslate();
        updateView();
    }

    /**
     * 应用矩阵变换
     *
     * @param scale  缩放
     * @param transX 平移X
     * @param transY 平移Y
     */
    public void applyTransform(float scale, float transX, float transY) {

        // Clamps the scale to [1, 3], so 5 becomes 3 and 0.5 becomes 1.
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }


        // Rebuilt as scale then translation, so transX and transY are screen pixels for the
        // top-left corner, before fixTranslate may pull them back.
        mUserMatrix.reset();
        mUserMatrix.postScale(scale, scale);
        mUserMatrix.postTranslate(transX, transY);

        // Writes the new values straight into mViewMatrix's slots to keep both matrices in step;
        // skew and perspective slots keep their old values.
        mViewMatrix.invert(mInvertMatrix);//先逆变换
        mViewMatrix.getValues(matrixValues);
        matrixValues[MSCALE_X] = scale;
        matrixValues[MSCALE_Y] = scale;
        matrixValues[MTRANS_X] = transX;
        matrixValues[MTRANS_Y] = transY;
        mViewMatrix.setValues(matrixValues);

        fixTranslate();
        updateView();
        if (onScaleListener != null) {
            onScaleListener.onScale(getScale());
        }
    }


    /**
     * 设置自由模式，不受控制，不会被拉回
     */
    public void setFreeMode(boolean freeMode) {
        mFreeMode = freeMode;
    }

    /**
     * Same as applyTransform but without fixTranslate, so the given translation is kept even when
     * it leaves gaps, and the listener gets scale and translation directly.
     */
    public void applyTransformFree(float scale, float transX, float transY){
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        }
        mUserMatrix.reset();
        mUserMatrix.postScale(scale, scale);
        mUserMatrix.postTranslate(transX, transY);

        mViewMatrix.invert(mInvertMatrix);//先逆变换
        mViewMatrix.getValues(matrixValues);
        matrixValues[MSCALE_X] = scale;
        matrixValues[MSCALE_Y] = scale;
        matrixValues[MTRANS_X] = transX;
        matrixValues[MTRANS_Y] = transY;
        mViewMatrix.setValues(matrixValues);

        updateView();
        if (onScaleListener != null) {
            onScaleListener.onScale(scale);
            onScaleListener.onTrans(transX,transY);
        }

    }

    private void scale(float focusX, float focusY, float scaleFactor) {
        // Maps the screen focus into content coordinates so that, after preScale, the content
        // point under the fingers stays under them.
        float[] focusPoint = mapPoint(focusX, focusY, mInvertMatrix);
        // Clamps the factor so the resulting scale stays within [1, 3].
        scaleFactor = getRealScaleFactor(scaleFactor);
        mUserMatrix.preScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);
        fixTranslate();
        // The clamped user scale is then copied into mViewMatrix so fixTranslate measures with it
        // next time.
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        mViewMatrix.invert(mInvertMatrix);//先逆变换
        mViewMatrix.getValues(matrixValues);
        matrixValues[MSCALE_X] = currentScale;
        matrixValues[MSCALE_Y] = currentScale;
        mViewMatrix.setValues(matrixValues);
        if (onScaleListener != null) {
            onScaleListener.onScale(currentScale);
        }
    }

    /**
     * 更新View的矩阵，并刷新View
     */
    private void updateView() {
        // With pivot 0 the View scales about its top-left corner, matching the matrix mapping x to
        // scale * x + transX, so the View shows exactly mUserMatrix.
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        float translateX = getMatrixValue(Matrix.MTRANS_X, mUserMatrix);
        float translateY = getMatrixValue(Matrix.MTRANS_Y, mUserMatrix);
        targetView.setScaleX(currentScale);
        targetView.setScaleY(currentScale);
        targetView.setPivotX(0);
        targetView.setPivotY(0);
        targetView.setTranslationX(translateX);
        targetView.setTranslationY(translateY);
    }

    /**
     * 检测矩阵的变化，并刷新View
     *
     * @param viewWidth  预期的View宽度
     * @param viewHeight 预期的View高度
     */
    public void updateView(int viewWidth, int viewHeight) {
        // Redraws only when the expected size differs from stored size times scale: width 100 at
        // scale 2 matches 200 and is skipped.
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        if (viewWidth != mViewWidth * currentScale || viewHeight != mViewHeight * currentScale) {
            updateView();
        }
    }

    /**
     * 更新View的大小
     */
    public void updateSize() {
        // Re-reads the size, needed after layout or a resize since clamping and centerScale depend
        // on it.
        this.mViewWidth = targetView.getWidth();
        this.mViewHeight = targetView.getHeight();
        fixTranslate();
        updateView();
    }

    /**
     * @return 当前的Scale
     */
    public float getScale() {
        // Scaling done in this class is uniform, so the X slot alone gives the scale.
        return getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
    }

    /**
     * 复位
     */
    public void reset() {
        // Does nothing when already at identity; otherwise clears both matrices and reports scale
        // 1 and translation (0, 0).
        if (!mUserMatrix.isIdentity()) {
            mUserMatrix.reset();
            mViewMatrix.reset();
            if (onScaleListener != null) {
                onScaleListener.onScale(1);
                onScaleListener.onTrans(0, 0);
            }
            updateView();
        }
    }

    public Matrix getUserMatrix() {
        // Returns the live field, so changes made through it alter what updateView applies.
        return mUserMatrix;
    }

    private void fixTranslate() {
        // Free mode keeps any position but still copies translation into mViewMatrix and notifies.
        if (mFreeMode) {
            applyTransSync();
            return;
        }
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        float viewScale = getMatrixValue(Matrix.MSCALE_X, mViewMatrix);
        float[] viewCenter = mapPoint(mViewWidth / 2f, mViewHeight / 2f, mViewMatrix);
        float viewCenterXDiff = viewCenter[0] - mViewWidth / 2f;
        float viewCenterYDiff = viewCenter[1] - mViewHeight / 2f;
        float[] scaleSize = mapVectors(mViewWidth, mViewHeight, mViewMatrix);
        // At scale 1 or less, the view center is moved back onto its unscaled center; dividing by
        // viewScale converts the screen offset into the pre-scale units preTranslate uses.
        if (currentScale <= MIN_SCALE) {//缩小的情况下要回到中心
            float distanceX = -viewCenterXDiff / viewScale;
            float distanceY = -viewCenterYDiff / viewScale;
            Timber.d("fixTranslate 缩小平移 " + distanceX + " " + distanceY);
            mUserMatrix.preTranslate(distanceX, distanceY);
        } else {
            // Corners of the content on screen, used to detect a gap at each edge.
            float[] mTL = mapPoint(0, 0, mViewMatrix);
            float[] mBR = mapPoint(mViewWidth, mViewHeight, mViewMatrix);
            // Content narrower than the view on this axis is shifted by its center offset instead
            // of edge clamping.
            if (scaleSize[0] < mViewWidth) {
                mUserMatrix.preTranslate(viewCenterXDiff / viewScale, 0);
            } else {
                // Gap on the left: at scale 2 with the left edge at x 10, preTranslate(-5) moves
                // it 10 px to 0. The next branch closes a gap on the right the same way.
                if (mTL[0] > 0) {
                    mUserMatrix.preTranslate(-mTL[0] / viewScale, 0);
                } else if (mBR[0] < mViewWidth) {
                    mUserMatrix.preTranslate((mViewWidth - mBR[0]) / viewScale, 0);
                }
            }
            // Same rules on the vertical axis.
            if (scaleSize[1] < mViewHeight) {
                mUserMatrix.preTranslate(0, -viewCenterYDiff / viewScale);
            } else {
                if (mTL[1] > 0) {
                    mUserMatrix.preTranslate(0, -mTL[1] / viewScale);
                } else if (mBR[1] < mViewHeight) {
                    mUserMatrix.preTranslate(0, (mViewHeight - mBR[1]) / viewScale);
                }
            }


        }
        // Copies the corrected translation to mViewMatrix so the next measurement starts from it.
        applyTransSync();
    }

    /**
     * 同步两个矩阵的MTRANS_X,MTRANS_Y
     */
    private void applyTransSync() {
        // The listener receives mUserMatrix's translation in screen pixels.
        float translateX = getMatrixValue(Matrix.MTRANS_X, mUserMatrix);
        float translateY = getMatrixValue(Matrix.MTRANS_Y, mUserMatrix);

        mViewMatrix.getValues(matrixValues);
        matrixValues[MTRANS_X] = translateX;
        matrixValues[MTRANS_Y] = translateY;
        mViewMatrix.setValues(matrixValues);

        if (onScaleListener != null) {
            onScaleListener.onTrans(translateX, translateY);
        }
    }

    /**
     * Returns a new array and leaves the inputs unchanged.
     */
    private float[] mapPoint(float x, float y, Matrix matrix) {
        float[] result = {x, y};
        matrix.mapPoints(result);
        return result;
    }

    /**
     * mapVectors ignores translation, so mapping (width, height) gives the scaled content size.
     */
    private float[] mapVectors(float x, float y, Matrix matrix) {
        float[] result = {x, y};
        matrix.mapVectors(result);
        return result;
    }

    /**
     * Overwrites the shared matrixValues buffer on each call.
     */
    private float getMatrixValue(@MatrixName int matrixName, Matrix matrix) {
        matrix.getValues(matrixValues);
        return matrixValues[matrixName];
    }

    /**
     * Returns the factor that keeps the scale within [1, 3]: at scale 2.5 a factor of 1.5 would
     * give 3.75, so 1.2 is returned; at 1.2 a factor of 0.5 becomes 1 / 1.2, about 0.83.
     */
    private float getRealScaleFactor(float scaleFactor) {
        float currentScale = getMatrixValue(Matrix.MSCALE_X, mUserMatrix);
        float targetScale = scaleFactor * currentScale;
        if (scaleFactor > 1.0f && targetScale > MAX_SCALE) {
            return MAX_SCALE / currentScale;
        } else if (scaleFactor < 1.0f && targetScale < MIN_SCALE) {
            return MIN_SCALE / currentScale;
        } else {
            return scaleFactor;
        }
    }


    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    /**
     * onScale gets the user scale, onTrans the user matrix translation in pixels.
     */
    public interface OnScaleListener {
        void onScale(float mScale);

        void onTrans(float mTransX, float mTransY);
    }
}
