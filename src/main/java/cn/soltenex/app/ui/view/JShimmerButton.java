/*
 * Draws a text button as a glass capsule with a gradient rim, two chevrons after the last text
 * line, and a repeating shimmer sweep over ghost copies of the glyphs. Each onDraw recomputes
 * chevron geometry from the live text size and then paints back to front: the crystal fill and
 * edge highlights, the sweep ghost, the text lines placed at a baseline that centers their ink,
 * and last the rim, seam, corner glow and resting chevrons. One ValueAnimator, made on first
 * attach, feeds mFraction and invalidates, and it runs only while the view is attached and visible
 * at view, aggregate and window level. The paint color is held to the default of the text colors:
 * the setters refresh that design ink, and init and onDraw write it back onto the paint if it
 * drifted, with throttled Timber diagnostics.
 */
package cn.soltenex.app.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.soltenex.android.util.JThrottleLog;
import cn.soltenex.app.R;

import timber.log.Timber;

public class JShimmerButton extends AppCompatTextView {

    /** Ghost letterform color painted under the sweep. */
    private static final int GHOST_COLOR = 0xFFC8860D;
    /** Stroke width (dp) added around ghost glyphs. */
    private static final float GHOST_STROKE_DP = 1.0f;
    /** Sweep band width in multiples of the text size. */
    private static final float SWEEP_BAND_TEXT = 2.0f;
    /** Fraction of the cycle that is the sweep pass; rest is the pause gap. */
    private static final float SWEEP_PORTION = 0.6f;
    /** Shimmer cycle duration in ms. */
    private static final long CYCLE_MS = 2400L;

    // Crystal chip: a static glass capsule behind the word + shimmer.
    /** Inset of the crystal fill and the rim from the view bounds (dp). */
    private static final float PILLOW_INSET_DP = 6.0f;
    /** Crystal fill gradient colors and stops. */
    private static final int CRYSTAL_TOP_COLOR = 0x26FFFFFF;
    private static final int CRYSTAL_CAP_COLOR = 0x59FFFFFF;
    private static final int CRYSTAL_FOOT_COLOR = 0x3D000000;
    private static final int CRYSTAL_DEPTH_COLOR = 0x1F000000;
    /**
     * Gradient stops as fractions of the capsule height: the cap color sits at 0, the top color at
     * 0.05, and the fill is fully transparent from 0.11 to 0.86. It then darkens toward the depth
     * color and reaches the foot color at 0.94, holding it to the bottom.
     */
    private static final float CRYSTAL_GLOSS_END = 0.11f;
    private static final float CRYSTAL_DEPTH_START = 0.86f;
    private static final float CRYSTAL_FOOT_START = 0.94f;
    /** Edge highlight lines inside the crystal. */
    private static final int CRYSTAL_EDGE_LINE_COLOR = 0xCCFFFFFF;
    /**
     * Inset of the edge lines from the capsule edge, their stroke width, and the stop at which the
     * corner arc gradient reaches full glow.
     */
    private static final float CRYSTAL_EDGE_INSET_DP = 3.5f;
    private static final float CRYSTAL_EDGE_STROKE_DP = 1.4f;
    private static final float CRYSTAL_EDGE_FADE = 0.25f;
    /** Corner light on the upper-left arc of the crystal. */
    private static final int CRYSTAL_CORNER_GLOW_COLOR = 0xE6FFFFFF;
    /** How much the bottom edge line is shortened on each side (dp). */
    private static final float CRYSTAL_BOTTOM_SHORT_DP = 5.0f;

    /** Dark seam drawn just inside the rim ring. */
    private static final float BORDER_SEAM_DP = 1.0f;
    /**
     * Seam color, painted with no shader, so this value alone sets its look.
     */
    private static final int BORDER_SEAM_COLOR = 0xB3000000;
    /** Glow on the lower-right corner of the rim. */
    private static final int BORDER_CORNER_GLOW_COLOR = 0xD9FFFFFF;

    /** Gap between the last text line and the chevron strip (dp). */
    private static final float CHEVRON_GAP_DP = 2.5f;
    /** Chevron height relative to the text size; the other ratios are relative to that height. */
    private static final float CHEVRON_H_RATIO = 0.60f;
    /**
     * Width, cut and bar thickness are multiples of the chevron height. At text size 40 px the
     * height is 24, the width 19.2, the cut 9.6 and the thickness 4.8.
     */
    private static final float CHEVRON_W_RATIO = 0.80f;
    private static final float CHEVRON_CUT_RATIO = 0.40f;
    private static final float CHEVRON_THICK_RATIO = 0.20f;
    /** Horizontal advance between the two chevrons. */
    private static final float CHEVRON_PITCH_RATIO = 0.68f;
    /**
     * Solid chevron color. The chevron paint never carries a shader, so both the ghost pass and
     * the resting pass use it.
     */
    private static final int CHEVRON_COLOR = 0xFFE6DCC8;

    /** Horizontal shift that keeps text + chevron strip centered. */
    private float mDx;

    /**
     * Reused every frame so that onDraw allocates no paints; the ghost paint copies the text paint
     * before each sweep draw.
     */
    private final TextPaint mGhostPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mChevronPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Bright band moved across the ghost text via a local matrix. */
    private final LinearGradient mSweepShader = new LinearGradient(
        0, 0, 1, 0,
        new int[]{0x00C8860D, GHOST_COLOR, 0x00C8860D},
        null, Shader.TileMode.CLAMP
    );
    private final Matrix mSweepMatrix = new Matrix();
    /** Vertical crystal fill, scaled to the capsule height each frame. */
    private final LinearGradient mCrystalShader = new LinearGradient(
        0, 0, 0, 1,
        new int[]{CRYSTAL_CAP_COLOR, CRYSTAL_TOP_COLOR, 0x00FFFFFF, 0x00000000, CRYSTAL_DEPTH_COLOR, CRYSTAL_FOOT_COLOR},
        new float[]{0f, 0.05f, CRYSTAL_GLOSS_END, CRYSTAL_DEPTH_START, CRYSTAL_FOOT_START, 1f},
        Shader.TileMode.CLAMP
    );
    private final Paint mCrystalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mCrystalMatrix = new Matrix();
    private final Path mPillClipPath = new Path();

    /** Rim band: vertical two-stop gradient. */
    private final LinearGradient mBorderShader = new LinearGradient(
        0, 0, 0, 1,
        new int[]{0xFFF2C668, 0xFFD69417},
        null, Shader.TileMode.CLAMP
    );
    private final Matrix mBorderMatrix = new Matrix();
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMetalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * Each of these unit horizontal gradients is laid along its segment by mapLineGradient through
     * mLineMatrix, which is shared and rebuilt before each use.
     */
    private final LinearGradient mCornerArcShader = new LinearGradient(
        0, 0, 1, 0,
        new int[]{0x00FFFFFF, CRYSTAL_CORNER_GLOW_COLOR, CRYSTAL_CORNER_GLOW_COLOR},
        new float[]{0f, CRYSTAL_EDGE_FADE, 1f},
        Shader.TileMode.CLAMP
    );
    private final LinearGradient mTopLineShader = new LinearGradient(
        0, 0, 1, 0,
        new int[]{CRYSTAL_EDGE_LINE_COLOR, CRYSTAL_EDGE_LINE_COLOR, 0x00FFFFFF},
        new float[]{0f, 0.75f, 1f},
        Shader.TileMode.CLAMP
    );
    private final LinearGradient mBottomLineShader = new LinearGradient(
        0, 0, 1, 0,
        new int[]{0x00FFFFFF, CRYSTAL_EDGE_LINE_COLOR, CRYSTAL_EDGE_LINE_COLOR, 0x00FFFFFF},
        new float[]{0f, 0.25f, 0.75f, 1f},
        Shader.TileMode.CLAMP
    );
    private final LinearGradient mMetalGlowShader = new LinearGradient(
        0, 0, 1, 0,
        new int[]{0x00FFFFFF, BORDER_CORNER_GLOW_COLOR, BORDER_CORNER_GLOW_COLOR, 0x00FFFFFF},
        new float[]{0f, 0.25f, 0.75f, 1f},
        Shader.TileMode.CLAMP
    );
    private final Matrix mLineMatrix = new Matrix();

    /**
     * Null until the first onAttachedToWindow. After that it is kept for the life of the view, so
     * it survives detach and reattach.
     */
    @Nullable
    private ValueAnimator mAnimator;
    private float mFraction; // 0..1

    /**
     * Starts true so that updateRunning can start the animation on attach before any
     * onVisibilityAggregated call has arrived.
     */
    private boolean mAggregatedVisible = true;
    /**
     * Ink bounds of the whole text at the current paint, refilled by computeTextAnchor on every
     * frame that has text.
     */
    private final Rect mTextBounds = new Rect();
    /** Baseline that vertically centers the text's ink bounds in the view. */
    private float mTextBaselinePx;
    /**
     * Rewound and refilled for each chevron, so drawChevrons never allocates a path.
     */
    private final Path mChevPath = new Path();

    /** Ink color declared by the text colors; paint colors that differ are reverted. */
    private int mDesignInkColor;

    /** Chevron geometry recomputed per frame from the live text size & density. */
    private float mChevW;
    private float mChevH;
    private float mChevCut;
    private float mChevGap;
    private float mChevTotal;
    private float mChevPitch;
    private float mChevThick;

    /**
     * Skips the styled attributes, so fake bold stays off.
     */
    public JShimmerButton(Context context) {
        super(context);
        init();
    }

    public JShimmerButton(Context context, @Nullable AttributeSet attrs) {
        // Falls back to the platform text view style, so theme text attributes apply as they do
        // for a plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public JShimmerButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // A true boolean at index 0 of the styleable turns on fake bold for the text paint.
            // The array is recycled whether or not it was set.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JShimmerButton, defStyleAttr, 0);
            if (ta.getBoolean(0, false)) {
                getPaint().setFakeBoldText(true);
            }
            ta.recycle();
        }
        init();
    }

    /**
     * Shared by both constructors and run after super, so the text colors from XML or the style
     * are already in place when the design ink is read.
     */
    private void init() {
        // On API 30 and above the view opts out of force dark, so the system does not recolor the
        // ink or the gradients.
        if (Build.VERSION.SDK_INT >= 30) {
            setForceDarkAllowed(false);
        }
        syncDesignInk();
        // If the paint color no longer matches the default of the text colors at construction
        // time, the design ink is written back.
        if (getPaint().getColor() != mDesignInkColor) {
            revertInk("ctor");
        }
        logColorDiag("init");
        // Only the chevron paint gets a fixed color here; the other paints get their shader or
        // color just before each use.
        mChevronPaint.setStyle(Paint.Style.FILL);
        mChevronPaint.setStrokeJoin(Paint.Join.MITER);
        mChevronPaint.setColor(CHEVRON_COLOR);
        // Shaders are installed per frame with their local matrices.
        mCrystalPaint.setStyle(Paint.Style.FILL);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeCap(Paint.Cap.ROUND);
        mMetalPaint.setStyle(Paint.Style.STROKE);
        mMetalPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow() {
        logColorDiag("attach");
        super.onAttachedToWindow();
        // The animator is built once. It runs 0..1 over 2400 ms forever, stores the fraction and
        // invalidates, so every frame of the cycle causes a redraw.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(CYCLE_MS);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator a) {
                    mFraction = a.getAnimatedFraction();
                    invalidate();
                }
            });
        }
        // Runs after super so that isAttachedToWindow is already true when the visibility check is
        // made.
        updateRunning();
    }

    private void updateRunning() {
        // All four conditions must hold. Cancel does not reset mFraction, so a hidden view keeps
        // the last phase until the animator starts again.
        boolean shownNow = isAttachedToWindow() && isShown()
            && mAggregatedVisible && getWindowVisibility() == View.VISIBLE;
        if (shownNow) {
            if (mAnimator != null && !mAnimator.isRunning()) {
                mAnimator.start();
            }
        } else {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
        }
    }

    /** Per-frame text-size-derived chevron geometry (cheap float math). */
    private void computeChevronGeometry() {
        // The worked example uses text size 40 px and density 2. The height is 24, the width 19.2,
        // the gap 5 and the pitch 16.32. The strip is 35.52 wide (pitch plus one chevron width),
        // and mDx is (5 + 35.52) / 2 = 20.26.
        float density = getResources().getDisplayMetrics().density;
        float h = getPaint().getTextSize() * CHEVRON_H_RATIO;
        mChevH = h;
        mChevW = CHEVRON_W_RATIO * h;
        mChevCut = CHEVRON_CUT_RATIO * h;
        mChevThick = CHEVRON_THICK_RATIO * h;
        mChevGap = density * CHEVRON_GAP_DP;
        mChevPitch = h * CHEVRON_PITCH_RATIO;
        mChevTotal = mChevPitch + mChevW;
        // Shift the text left by half of the strip so text + strip stay centered.
        mDx = (mChevGap + mChevTotal) / 2f;
    }

    /**
     * Empty text returns early and keeps the previous baseline. onDraw calls this only when text
     * exists.
     */
    private void computeTextAnchor(Layout layout) {
        CharSequence text = layout.getText();
        if (text == null || text.length() == 0) return;
        String s = text instanceof String ? (String) text : String.valueOf(text);
        getPaint().getTextBounds(s, 0, s.length(), mTextBounds);
        // Centers the ink box, not the font box. For example, with height 100 and bounds top -30
        // and bottom 2, the baseline is 50 + 14 = 64, so the ink spans 34..66 around 50.
        mTextBaselinePx = getHeight() / 2f - (mTextBounds.top + mTextBounds.bottom) / 2f;
    }

    private float lineBaselineOffset(Layout layout, int line) {
        return layout.getLineBaseline(line) - layout.getLineBaseline(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        logColorDiag("draw");
        // A zero design ink, which comes from null text colors, skips the check here so the paint
        // is not forced to zero.
        if (mDesignInkColor != 0 && getPaint().getColor() != mDesignInkColor) {
            revertInk("draw");
        }
        // Runs before any drawing because the ghost, the text body and the chevron strip all read
        // mDx and the chevron fields.
        computeChevronGeometry();
        drawCrystal(canvas);
        Layout layout = getLayout();
        // The text is drawn line by line instead of by the layout, so it can be moved by mDx and
        // centered by the ink baseline. With no text, TextView draws as usual, and the chevron
        // pass below then stops at its own checks.
        if (layout != null && layout.getLineCount() != 0
            && layout.getText() != null && layout.getText().length() != 0) {
            computeTextAnchor(layout);
            drawSweepGhost(canvas, layout);
            drawTextBody(canvas, layout);
        } else {
            super.onDraw(canvas);
        }
        drawBorderAndChevrons(canvas);
    }

    private void drawTextBody(Canvas canvas, Layout layout) {
        CharSequence text = layout.getText();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            // Lines whose start equals their end are skipped. Each drawn line keeps its layout
            // alignment through getLineLeft and is then shifted left by mDx.
            if (layout.getLineStart(i) < layout.getLineEnd(i)) {
                canvas.drawText(text, layout.getLineStart(i), layout.getLineEnd(i),
                    getCompoundPaddingLeft() + layout.getLineLeft(i) - mDx,
                    mTextBaselinePx + lineBaselineOffset(layout, i), getPaint());
            }
        }
    }

    /** Static glass capsule: clipped gradient fill plus corner arc and top/bottom edge lines. */
    private void drawCrystal(Canvas canvas) {
        // Zero size, as before layout, draws nothing.
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float d = getResources().getDisplayMetrics().density;
        // With width 300, height 100 and density 2, the inset is 12, so the capsule spans x
        // 12..288 and y 12..88. fillH is 76 and rx is 38, which is half the height, so the ends
        // are full semicircles.
        float inset = PILLOW_INSET_DP * d;
        float w = getWidth() - inset;
        float h = getHeight() - inset;
        float fillH = h - inset;
        float rx = fillH / 2f;
        mPillClipPath.rewind();
        mPillClipPath.addRoundRect(inset, inset, w, h, rx, rx, Path.Direction.CW);
        canvas.save();
        // The clip confines the rectangular gradient fill to the capsule, and save/restore keeps
        // that clip away from the edge lines drawn next.
        canvas.clipPath(mPillClipPath);
        mCrystalMatrix.reset();
        mCrystalMatrix.postScale(1f, fillH);
        mCrystalMatrix.postTranslate(0f, inset);
        mCrystalShader.setLocalMatrix(mCrystalMatrix);
        mCrystalPaint.setShader(mCrystalShader);
        canvas.drawRect(inset, inset, w, h, mCrystalPaint);
        canvas.restore();

        float edgeInset = CRYSTAL_EDGE_INSET_DP * d;
        mEdgePaint.setStrokeWidth(CRYSTAL_EDGE_STROKE_DP * d);

        // Upper-left corner arc
        mEdgePaint.setShader(mCornerArcShader);
        // In the example, edgeStart is 19, arcEnd is 50 and arcFar is 81. The arc box 19..81 is
        // centered on the corner center (50,50), so the arc stays 7 px inside the rim. The sweep
        // from 180° to 270° runs from the left end to the top.
        float edgeStart = inset + edgeInset;
        float arcEnd = inset + rx;
        // The corner gradient runs on the diagonal from (19,50) to (50,19), so the glow fades in
        // from the left end and is full from a quarter of the way to the top.
        mapLineGradient(mLineMatrix, edgeStart, arcEnd, arcEnd, edgeStart);
        mCornerArcShader.setLocalMatrix(mLineMatrix);
        float arcFar = inset + 2f * rx - edgeInset;
        mArcRect.set(edgeStart, edgeStart, arcFar, arcFar);
        canvas.drawArc(mArcRect, 180f, 90f, false, mEdgePaint);

        // Top edge line
        mEdgePaint.setShader(mTopLineShader);
        // The top line runs from the end of the arc to the start of the right semicircle, 50..250
        // in the example. Its gradient fades out over the last quarter.
        float lineEnd = w - rx;
        mapLineGradient(mLineMatrix, arcEnd, edgeStart, lineEnd, edgeStart);
        mTopLineShader.setLocalMatrix(mLineMatrix);
        canvas.drawLine(arcEnd, edgeStart, lineEnd, edgeStart, mEdgePaint);

        // Bottom edge line, shortened on both sides
        float shorten = CRYSTAL_BOTTOM_SHORT_DP * d;
        // Each end is pulled in by 10 px at density 2, giving 60..240 at y 81 in the example, and
        // the line fades at both ends.
        float bottomStart = arcEnd + shorten;
        float bottomEnd = lineEnd - shorten;
        mEdgePaint.setShader(mBottomLineShader);
        float bottomY = h - edgeInset;
        mapLineGradient(mLineMatrix, bottomStart, bottomY, bottomEnd, bottomY);
        mBottomLineShader.setLocalMatrix(mLineMatrix);
        canvas.drawLine(bottomStart, bottomY, bottomEnd, bottomY, mEdgePaint);
    }

    /** Maps a unit horizontal gradient onto the segment (x0,y0)-(x1,y1). */
    private void mapLineGradient(Matrix matrix, float x0, float y0, float x1, float y1) {
        // Scales the unit x axis to the segment length, rotates it to the segment angle, then
        // moves it to the start point. The gradient's 0 and 1 therefore land on (x0,y0) and
        // (x1,y1); from (19,50) to (50,19) the length is about 43.8 at -45°.
        float dx = x1 - x0;
        float dy = y1 - y0;
        matrix.reset();
        matrix.postScale((float) Math.sqrt(dx * dx + dy * dy), 1f);
        matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx)));
        matrix.postTranslate(x0, y0);
    }

    /** Ghost text + chevrons lit by a moving band during the sweep part of the cycle. */
    private void drawSweepGhost(Canvas canvas, Layout layout) {
        // The sweep takes 0.6 of the 2400 ms cycle, which is 1440 ms. For the remaining 960 ms
        // nothing extra is drawn.
        if (mFraction >= SWEEP_PORTION) return;
        // Copies the text paint so the ghost matches its typeface, size and fake bold. It then
        // fills and strokes with a round join, which thickens the glyphs by one stroke width.
        mGhostPaint.set(getPaint());
        mGhostPaint.setColor(GHOST_COLOR);
        mGhostPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        float stroke = getResources().getDisplayMetrics().density * GHOST_STROKE_DP;
        mGhostPaint.setStrokeWidth(stroke);
        mGhostPaint.setStrokeJoin(Paint.Join.ROUND);
        float padLeft = getCompoundPaddingLeft();
        CharSequence text = layout.getText();
        int last = layout.getLineCount() - 1;
        float halfStroke = stroke / 2f;
        int lineCount = layout.getLineCount();
        float chevLeft = 0f;
        float inkLeft = Float.MAX_VALUE;
        // inkLeft is the leftmost non-empty line start, widened by half the stroke. chevLeft is
        // set only when the last line is non-empty and otherwise stays 0.
        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineStart(i) < layout.getLineEnd(i)) {
                inkLeft = Math.min(inkLeft, layout.getLineLeft(i) + padLeft - mDx - halfStroke);
                if (i == last) {
                    chevLeft = layout.getLineLeft(i) + padLeft + layout.getLineWidth(i) + mChevGap - mDx;
                }
            }
        }
        // If every line is empty, there is nothing to sweep.
        if (inkLeft == Float.MAX_VALUE) return;
        float inkRight = mChevTotal + chevLeft + halfStroke;
        float band = getPaint().getTextSize() * SWEEP_BAND_TEXT;
        // The band is twice the text size wide, and it starts one full band left of the ink so it
        // enters from nothing. With size 40, inkLeft 50 and inkRight 250, start is -30. At
        // fraction 0.3 (t = 0.5) the band covers 110..190, and it ends with its left edge at
        // inkRight.
        float start = inkLeft - band;
        float t = mFraction / SWEEP_PORTION;
        mSweepMatrix.reset();
        mSweepMatrix.postScale(band, 1f);
        mSweepMatrix.postTranslate(start + t * (inkRight - start), 0f);
        mSweepShader.setLocalMatrix(mSweepMatrix);
        mGhostPaint.setShader(mSweepShader);
        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineStart(i) < layout.getLineEnd(i)) {
                canvas.drawText(text, layout.getLineStart(i), layout.getLineEnd(i),
                    layout.getLineLeft(i) + padLeft - mDx,
                    mTextBaselinePx + lineBaselineOffset(layout, i), mGhostPaint);
            }
        }
        // This chevron pass uses the solid chevron paint with a stroke, without the sweep shader,
        // so during the sweep the chevrons sit one stroke wider under the filled pass drawn later.
        float cy = getHeight() / 2f;
        mChevronPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mChevronPaint.setStrokeWidth(stroke);
        drawChevrons(canvas, chevLeft, cy, mChevronPaint);
    }

    private void drawChevrons(Canvas canvas, float left, float cy, Paint paint) {
        // Each chevron is a six-point outline: rear tip, outer corner, front point, lower corner,
        // lower rear tip and inner notch. At height 24 the x values from off are 4.8, 9.6, 19.2,
        // 9.6, 4.8 and 14.4, and y runs from cy−12 to cy+12.
        float half = mChevH / 2f;
        float barbW = mChevCut - mChevThick;
        // Exactly two chevrons are drawn, each mChevPitch to the right of the one before.
        for (int i = 0; i < 2; i++) {
            float off = left + i * mChevPitch;
            mChevPath.rewind();
            mChevPath.moveTo(off + barbW, cy - half);       // upper rear tip
            mChevPath.lineTo(off + mChevCut, cy - half);     // upper outer corner
            mChevPath.lineTo(off + mChevW, cy);              // front point
            mChevPath.lineTo(off + mChevCut, cy + half);     // lower outer corner
            mChevPath.lineTo(off + barbW, cy + half);        // lower rear tip
            mChevPath.lineTo(off + mChevW - mChevThick, cy); // inner notch
            mChevPath.close();
            canvas.drawPath(mChevPath, paint);
        }
    }

    /** Rim ring, inner seam, lower-right corner glow, then the resting chevron strip. */
    private void drawBorderAndChevrons(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) return;
        float d = getResources().getDisplayMetrics().density;
        // The stroke is 1.6 dp with a floor of 2 px: density 1 gives 2, and density 2 gives 3.2.
        float strokePx = Math.max(2f, 1.6f * d);
        float inset = PILLOW_INSET_DP * d;
        float w = getWidth() - inset;
        float h = getHeight() - inset;
        float ringH = h - inset;
        float rx = ringH / 2f;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(strokePx);
        mBorderMatrix.reset();
        mBorderMatrix.postScale(1f, ringH);
        mBorderMatrix.postTranslate(0f, inset);
        mBorderShader.setLocalMatrix(mBorderMatrix);
        mBorderPaint.setShader(mBorderShader);
        float halfStroke = strokePx / 2f;
        // The stroke is centered on its path, so insetting the ring by half the stroke keeps the
        // whole rim inside the capsule the crystal uses. ringLeft serves as both the left and the
        // top edge.
        float ringLeft = inset + halfStroke;
        float ringRight = w - halfStroke;
        float ringBottom = h - halfStroke;
        canvas.drawRoundRect(ringLeft, ringLeft, ringRight, ringBottom, rx, rx, mBorderPaint);

        // Seam just inside the ring
        mMetalPaint.setStrokeWidth(BORDER_SEAM_DP * d);
        mMetalPaint.setShader(null);
        mMetalPaint.setColor(BORDER_SEAM_COLOR);
        // The seam sits one full stroke inside the capsule, just clear of the ring. Its radius
        // shrinks by the same amount and is clamped at 0 for very short views.
        float seamR = Math.max(0f, rx - strokePx);
        float seamInset = inset + strokePx;
        canvas.drawRoundRect(seamInset, seamInset, w - strokePx, h - strokePx, seamR, seamR, mMetalPaint);

        // Lower-right corner glow
        float glowR = rx - halfStroke;
        // The glow arc shares the corner center (w−rx, h−rx) and the ring's centerline radius. It
        // runs from 0° to 90°, from the right end down to the bottom. The gradient maps onto that
        // chord, so it fades in and out over the outer quarters.
        float cx = w - rx;
        float cy = h - rx;
        mArcRect.set(cx - glowR, cy - glowR, cx + glowR, glowR + cy);
        mMetalPaint.setStrokeWidth(strokePx);
        mMetalPaint.setShader(mMetalGlowShader);
        mapLineGradient(mLineMatrix, ringRight, cy, cx, ringBottom);
        mMetalGlowShader.setLocalMatrix(mLineMatrix);
        canvas.drawArc(mArcRect, 0f, 90f, false, mMetalPaint);
        // The shader is cleared so that the seam pass on the next frame draws in its flat color.
        mMetalPaint.setShader(null);

        Layout layout = getLayout();
        if (layout != null && layout.getLineCount() != 0) {
            int last = layout.getLineCount() - 1;
            // An empty last line gets no resting chevrons. The strip starts one gap past the end
            // of that line, shifted by mDx like the text.
            if (layout.getLineStart(last) >= layout.getLineEnd(last)) return;
            float left = getCompoundPaddingLeft() + layout.getLineLeft(last)
                + layout.getLineWidth(last) + mChevGap - mDx;
            float cyText = getHeight() / 2f;
            // The ghost pass leaves this paint set to fill and stroke, so it is set back to fill
            // here.
            mChevronPaint.setStyle(Paint.Style.FILL);
            drawChevrons(canvas, left, cyText, mChevronPaint);
        }
    }

    private void logColorDiag(String stage) {
        // Logs only when JThrottleLog.acquire returns a non-null suffix. The key combines the
        // stage and the instance hash, so each stage of each view is throttled on its own.
        String suffix = JThrottleLog.acquire("jsbDiag:" + stage + ":" + Integer.toHexString(hashCode()));
        if (suffix == null) return;
        // Masks the uiMode night bits. A value of 32 is reported as night, and anything else as
        // day.
        int nightMode = getResources().getConfiguration().uiMode & 0x30;
        Paint paint = getPaint();
        ColorStateList textColors = getTextColors();
        Drawable background = getBackground();
        Timber.i("JSBDiag %s host=%s text=%s design=#%08X csl=%s ink=#%08X cf=%s shader=%s viewFD=%s winFD=%s uiMode=%s bg=%s api=%d%s",
            stage, getContext().getClass().getSimpleName(), getText(), mDesignInkColor,
            textColors == null ? "null" : String.format("#%08X", textColors.getDefaultColor()),
            paint.getColor(), paint.getColorFilter() != null ? "yes" : "no",
            paint.getShader() == null ? "no" : "yes",
            Build.VERSION.SDK_INT >= 30 ? String.valueOf(isForceDarkAllowed()) : "n/a",
            Build.VERSION.SDK_INT >= 30 ? String.valueOf(getRootView().isForceDarkAllowed()) : "n/a",
            nightMode == 32 ? "night" : "day",
            background != null ? background.getClass().getSimpleName() : "null",
            Build.VERSION.SDK_INT, suffix);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Logging comes before syncDesignInk, so the new color is compared with the previous
        // design ink, not with itself.
        logInkChange("setTextColor(int)", color);
        syncDesignInk();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        // A null state list is logged as color 0.
        logInkChange("setTextColor(csl)", colors == null ? 0 : colors.getDefaultColor());
        syncDesignInk();
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        // An appearance may carry its own text colors, so the design ink is read again after super
        // applies it. The log records the resource and a stack trace.
        super.setTextAppearance(context, resId);
        logAppearanceChange("setTextAppearance(ctx,res)", resId);
        syncDesignInk();
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);
        logAppearanceChange("setTextAppearance(res)", resId);
        syncDesignInk();
    }

    /**
     * Null text colors give 0, which onDraw treats as having no design ink to enforce.
     */
    private void syncDesignInk() {
        ColorStateList textColors = getTextColors();
        mDesignInkColor = textColors == null ? 0 : textColors.getDefaultColor();
    }

    private void revertInk(String stage) {
        // Records the old color before overwriting it. The warning, throttled per stage and view,
        // shows both colors.
        int was = getPaint().getColor();
        getPaint().setColor(mDesignInkColor);
        String suffix = JThrottleLog.acquire("jsbRevert:" + stage + ":" + Integer.toHexString(hashCode()));
        if (suffix != null) {
            Timber.w("JSBDiag inkRevert[%s] was=#%08X design=#%08X%s", stage, was, mDesignInkColor, suffix);
        }
    }

    private void logAppearanceChange(String via, int resId) {
        String suffix = JThrottleLog.acquire("jsbApa:" + Integer.toHexString(hashCode()));
        if (suffix == null) return;
        Timber.w("JSBDiag appearance via=%s res=0x%x stack=%s%s", via, resId,
            Log.getStackTraceString(new Throwable()), suffix);
    }

    private void logInkChange(String via, int color) {
        int design = mDesignInkColor;
        // Only a color that differs from a known, nonzero design ink is reported, and the log
        // carries a stack trace of the caller.
        if (design != 0 && color != design) {
            String suffix = JThrottleLog.acquire("jsbInk:" + Integer.toHexString(hashCode()));
            if (suffix == null) return;
            Timber.w("JSBDiag inkOverride via=%s color=#%08X expect=#%08X stack=%s%s", via, color,
                mDesignInkColor, Log.getStackTraceString(new Throwable()), suffix);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateRunning();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateRunning();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Caches the flag because updateRunning cannot query aggregated visibility directly.
        mAggregatedVisible = isVisible;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator before detaching, so it does not keep invalidating a view
        // that is off the window. The instance is kept for a later attach.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
