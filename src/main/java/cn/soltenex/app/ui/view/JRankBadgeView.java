/*
 * Draws one of three rank badge bitmaps scaled into a centred square. setRank turns any rank
 * outside 1..3 into 0, which draws nothing. Bitmaps are decoded on the first draw that needs them
 * and cached in a static array shared by every instance, then decoded again if the cached one was
 * recycled.
 */
package cn.soltenex.app.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.soltenex.app.R;

public class JRankBadgeView extends View {

    private static final int[] BADGE_RES = new int[]{
            R.drawable.rank_badge_1,
            R.drawable.rank_badge_2,
            R.drawable.rank_badge_3
    };
    /**
     * Indexed by rank minus one, shared across all instances.
     */
    private static final Bitmap[] sBadges = new Bitmap[3];

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mDst = new RectF();
    private int mRank;

    public JRankBadgeView(Context context) {
        this(context, null);
    }

    public JRankBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRank(int rank) {
        if (rank < 1 || rank > 3) {
            rank = 0;
        }
        // Skips invalidate when the rank is unchanged.
        if (mRank == rank) {
            return;
        }
        mRank = rank;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRank <= 0) {
            return;
        }
        // Side of the square is the smaller dimension: 60x40 gives a 40x40 badge at left 10, top
        // 0.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        Bitmap badge = sBadges[mRank - 1];
        if (badge == null || badge.isRecycled()) {
            // A null decode result is stored too, so decoding is retried on the next draw.
            badge = BitmapFactory.decodeResource(getResources(), BADGE_RES[mRank - 1]);
            sBadges[mRank - 1] = badge;
        }
        if (badge == null) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mDst.set(left, top, left + size, top + size);
        // A null source rect scales the whole bitmap into mDst.
        canvas.drawBitmap(badge, null, mDst, mPaint);
    }
}
