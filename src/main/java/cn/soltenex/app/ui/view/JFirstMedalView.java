/*
 * Draws a gold first-place medal in onDraw, sizing every shape from the view's current width and
 * height. The paints are set up once in init; onDraw and the path helpers only swap in shaders and
 * stroke widths that depend on size. Drawing runs in two passes: white halos for the wreath leaves
 * and ribbons go down first, then the colored leaves and ribbons over them. The medal disc is then
 * layered from its soft shadow up to the star and text.
 */
package cn.soltenex.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gold medal with a five-leaf wreath, two red ribbons and “1st” text.
 */
public class JFirstMedalView extends View {

    private final Paint mLeaf = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLeafEdge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRibbonL = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRibbonR = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRibbonEdge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White fill plus stroke; drawn under a colored shape of the same outline, half the stroke
     * pokes out past it as a white border.
     */
    private final Paint mUnder = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFace = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGloss = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JFirstMedalView(Context context) {
        super(context);
        init();
    }

    public JFirstMedalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JFirstMedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor; holds only colors and styles that do not depend on the view's
     * size.
     */
    private void init() {
        // This shader is replaced in drawLeaf by one spanning each leaf's own bounds.
        mLeaf.setShader(new LinearGradient(0, 0, 0, 1, 0xFFFFE08A, 0xFFD89A18, Shader.TileMode.CLAMP));
        mLeafEdge.setColor(0xFFA96E05);
        mLeafEdge.setStyle(Paint.Style.STROKE);

        mRibbonL.setShader(new LinearGradient(0, 0, 0, 1, 0xFFE2503F, 0xFFC43A2C, Shader.TileMode.CLAMP));
        mRibbonR.setColor(0xFFAF2F22);
        mRibbonEdge.setColor(0x66000000);
        mRibbonEdge.setStyle(Paint.Style.STROKE);

        mShadow.setColor(0x2E000000);
        mUnder.setColor(0xFFFFFFFF);
        mUnder.setStyle(Paint.Style.FILL_AND_STROKE);
        mUnder.setStrokeJoin(Paint.Join.ROUND);
        mRim.setShader(new LinearGradient(0, 0, 0, 1, 0xFFF2C14E, 0xFFB97F10, Shader.TileMode.CLAMP));

        mRing.setColor(0xDDFFF6D8);
        mRing.setStyle(Paint.Style.STROKE);
        mStar.setColor(0xFFA96E05);
        mText.setColor(0xFF7C5000);
        mText.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
        mText.setTextAlign(Paint.Align.CENTER);

        mGloss.setColor(0x59FFFFFF);
        mGloss.setStyle(Paint.Style.STROKE);
        mGloss.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float w = getWidth();
        final float h = getHeight();
        // Before layout the size can be zero, so there is nothing to scale from.
        if (w <= 0 || h <= 0) {
            return;
        }

        // Density converts dp values to pixels for strokes and the shadow offset.
        final float density = getResources().getDisplayMetrics().density;
        final float cx = w / 2f;
        // Example: w=200, h=300 gives r=69 and cy=300-69-15=216, so the disc bottom sits 15 px
        // above the view's bottom.
        final float r = w * 0.345f;
        final float cy = h - r - h * 0.05f;

        // In the example leafRoot=181.5 (ribbon bottom and rotation pivot), rootY=114 and
        // tipLen=96.
        final float leafRoot = cy - r * 0.5f;
        final float rootY = h * 0.38f;
        final float tipLen = h * 0.32f;

        // Angles are degrees from straight up, clockwise positive; the outer pairs are shorter.
        final float[] angles = {0f, -30f, 30f, -58f, 58f};
        final float[] heights = {1.00f, 0.94f, 0.94f, 0.82f, 0.82f};
        // With 2.8dp strokes, the white shows 1.4dp beyond each colored outline.
        mUnder.setStrokeWidth(2.8f * density);

        // White outlines first, then the colored shapes on top of them
        for (int i = 0; i < 5; i++) {
            drawLeaf(canvas, cx, rootY, angles[i], tipLen * heights[i], w * 0.115f, true);
        }

        final float crossWidth = r * 0.42f;
        final float ribbonTop = h * 0.36f;
        drawRibbon(canvas, cx, leafRoot, -crossWidth, crossWidth, ribbonTop, leafRoot, -17f, null, true);
        drawRibbon(canvas, cx, leafRoot, -crossWidth, crossWidth, ribbonTop, leafRoot, 17f, null, true);

        // These fills cover the white interiors, leaving only the halo rim visible.
        for (int i = 0; i < 5; i++) {
            drawLeaf(canvas, cx, rootY, angles[i], tipLen * heights[i], w * 0.115f, false);
        }
        drawRibbon(canvas, cx, leafRoot, -crossWidth, crossWidth, ribbonTop, leafRoot, -17f, mRibbonL, false);
        drawRibbon(canvas, cx, leafRoot, -crossWidth, crossWidth, ribbonTop, leafRoot, 17f, mRibbonR, false);

        // The shadow sits 2dp lower and fades to transparent at radius 1.25r, so its circle has no
        // hard edge.
        mShadow.setShader(new RadialGradient(cx, cy + 2f * density, r * 1.25f,
                new int[]{0x38000000, 0x2E000000, 0x00000000}, new float[]{0f, 0.8f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy + 2f * density, r * 1.25f, mShadow);

        canvas.drawCircle(cx, cy, r, mUnder);
        canvas.drawCircle(cx, cy, r, mRim);

        // The highlight center is offset up and left, lighting the face from the top-left.
        mFace.setShader(new RadialGradient(cx - r * 0.25f, cy - r * 0.3f, r * 1.25f,
                0xFFFFF3C8, 0xFFDE9E1B, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r * 0.84f, mFace);

        // Strokes never go below one pixel on low-density screens.
        mRing.setStrokeWidth(Math.max(1f, 1.1f * density));
        canvas.drawCircle(cx, cy, r * 0.66f, mRing);

        mGloss.setStrokeWidth(Math.max(1.2f, 1.6f * density));
        // Android arc angles run clockwise from 3 o'clock, so 152° to 208° lies on the left edge;
        // radius 0.9r falls between the face (0.84r) and the rim (r).
        canvas.drawArc(new RectF(cx - r * 0.9f, cy - r * 0.9f, cx + r * 0.9f, cy + r * 0.9f), 152f, 56f, false, mGloss);

        drawStar(canvas, cx, cy - r * 0.32f, r * 0.2f);

        mText.setTextSize(r * 0.52f);
        Paint.FontMetrics fm = mText.getFontMetrics();
        // Ascent is negative; subtracting half of ascent+descent centers the glyphs vertically on
        // cy+0.4r.
        canvas.drawText("1st", cx, cy + r * 0.40f - (fm.ascent + fm.descent) / 2f, mText);
    }

    /**
     * Builds a lens-shaped leaf from the root toward angle, as two quadratic curves bowing to
     * either side of the midline.
     */
    private void drawLeaf(Canvas canvas, float rootX, float rootY, float angle, float len, float width, boolean under) {
        double rad = Math.toRadians(angle);
        float sx = (float) Math.sin(rad), sy = -(float) Math.cos(rad);
        float tx = rootX + sx * len, ty = rootY + sy * len;
        float mx = rootX + len * 0.5f * sx, my = rootY + len * 0.5f * sy;
        // A quadratic curve reaches only halfway to its control point, so the leaf's total width
        // equals width (23 px when w=200).
        float px = -sy * width, py = sx * width;

        Path path = new Path();
        path.moveTo(rootX, rootY);
        path.quadTo(mx + px, my + py, tx, ty);
        path.quadTo(mx - px, my - py, rootX, rootY);

        // In the halo pass only the white shape is drawn.
        if (under) {
            canvas.drawPath(path, mUnder);
            return;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        mLeaf.setShader(new LinearGradient(0f, bounds.top, 0f, bounds.bottom, 0xFFFFE08A, 0xFFD89A18, Shader.TileMode.CLAMP));
        canvas.drawPath(path, mLeaf);
        // The edge is 6% of the leaf's bounding width, but at least 0.8 px.
        mLeafEdge.setStrokeWidth(Math.max(0.8f, bounds.width() * 0.06f));
        canvas.drawPath(path, mLeafEdge);
    }

    /**
     * Draws one tapered ribbon strip rotated about (cx, cy); save and restore keep the rotation
     * off later drawing.
     */
    private void drawRibbon(Canvas canvas, float cx, float cy, float l, float r, float top, float bottom, float deg, Paint fill, boolean under) {
        canvas.save();
        canvas.rotate(deg, cx, cy);

        Path path = new Path();
        path.moveTo(cx + l, top);
        path.lineTo(cx + r, top);
        // With l=-28.98 and r=28.98, the top spans ±28.98 but the bottom spans -33.3 to +20.3, so
        // the strip leans.
        path.lineTo(cx + r * 0.7f, bottom);
        path.lineTo(cx + l * 1.15f, bottom);
        path.close();

        // In the halo pass fill is null and unused.
        canvas.drawPath(path, under ? mUnder : fill);
        if (!under) {
            canvas.drawPath(path, mRibbonEdge);
        }
        canvas.restore();
    }

    private void drawStar(Canvas canvas, float cx, float cy, float outer) {
        float inner = outer * 0.42f;
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart start at the top (-90°); even indices use the outer radius, odd
            // ones the inner radius.
            double angle = Math.toRadians(i * 36 - 90);
            float r = (i % 2 == 0 ? outer : inner);
            float x = cx + (float) (Math.cos(angle) * r);
            float y = cy + (float) (Math.sin(angle) * r);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, mStar);
    }
}
