package cn.soltenex.app.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.soltenex.android.bean.JGameServer;
import cn.soltenex.android.util.PingUtils;
import cn.soltenex.android.views.map.VectorMapParser;
import cn.soltenex.android.views.map.bean.MapPathInfo;
import cn.soltenex.android.views.map.bean.PunctuationDataInfo;
import cn.soltenex.android.views.map.bean.VectorPathInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 机房地图: the province map of the switch-room screen, drawn on a SurfaceView, with a marker per
 * room city (coloured by the room's ping), the selected room, the best room and the room being
 * speed tested.
 * <p>
 * The screen stacks two of these. Layer 1 (below the window) is the backdrop: the sea, the
 * provinces' drop shadow and a halo under each marker. Layer 2 (on top, transparent around the
 * map) draws the provinces, room cities and markers, takes the touches, and reports its pans and
 * zooms (OnMapOperation) so layer 1 applies the same ones: both start fitted and zoom about the
 * view centre, so equal operations keep them aligned.
 * <p>
 * Map coordinates are the vector map's viewport units; MapPathInfo regions are hit-tested in them.
 * Markers and labels are drawn in screen pixels so they keep their size when zooming.
 * initCityPath, setSelectedArea and setPunctuation may be called off the UI thread (the screen
 * builds markers in a background task): state is guarded by mLock and drawing is posted.
 */
public class JRegionDetectSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int LAYER_BACKGROUND = 1;
    public static final int LAYER_MAP = 2;

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    private static final int COLOR_SEA = Color.parseColor("#15161C");
    private static final int COLOR_SHADOW = Color.parseColor("#0C0D12");
    private static final int COLOR_BORDER = Color.parseColor("#4A4F66");
    private static final int COLOR_CITY = Color.parseColor("#5A6DB8");
    private static final int COLOR_TESTING = Color.parseColor("#7A7A7A");
    private static final int COLOR_OPTIMUM = Color.parseColor("#FFB940");
    /**
     * Redraw period of the speed-test ripple.
     */
    private static final long FRAME_MS = 40;

    public SurfaceHolder mSurfaceHolder;

    private final Object mLock = new Object();
    private final float mDensity;

    private final List<MapPathInfo> mProvinces = new ArrayList<>();
    /**
     * Room city outlines by city (its name and path data, so same-named cities stay apart).
     */
    private final Map<String, MapPathInfo> mCityPaths = new LinkedHashMap<>();
    /**
     * Room mid to its city's key in mCityPaths (several rooms may share a city).
     */
    private final Map<String, String> mRoomCities = new LinkedHashMap<>();
    private final Set<String> mActivatedAreas = new HashSet<>();
    private final Set<Integer> mSpeedCompleteMids = new HashSet<>();
    private VectorPathInfo mVectorPathInfo;
    private Map<String, Map<String, PunctuationDataInfo>> mPunctuation;

    private int mCurrentLayer = LAYER_MAP;
    private int mActivateColor = Color.parseColor("#3B4B86");
    private int mInactiveColor = Color.parseColor("#1E2029");
    private boolean mCenterIconVisible;

    private List<Float> mSelectedCenter;
    private JGameServer mSelectedServer;
    private List<Float> mSpeedCenter;
    private JGameServer mSpeedServer;
    private int mOptimumMid;
    private boolean mTestSpeedState;

    /**
     * Viewport to view: fit-to-view times the user's zoom, plus the user's pans.
     */
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private float mCurrentScale = MIN_SCALE;
    private boolean mMatrixReady;

    private OnMapOperation mOnMapOperation;
    private OnRegionDetectListener mOnRegionDetectListener;
    private OnCompleteCanvas mOnCompleteCanvas;
    /**
     * Set when the surface is (re)created, so the first frame drawn on it reports completion.
     */
    private boolean mReportComplete;
    private volatile boolean mDrawPending;
    /**
     * A pinch happened since the finger went down: the gesture is then no tap and no pan.
     */
    private boolean mScaledInGesture;
    private ValueAnimator mScaleAnimator;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTmpPath = new Path();
    /**
     * Ping to marker colour, for the frame being drawn.
     */
    private final SparseIntArray mPingColors = new SparseIntArray();

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private final Runnable mDrawRunnable = new Runnable() {
        @Override
        public void run() {
            mDrawPending = false;
            drawFrame();
        }
    };

    public JRegionDetectSurfaceView(Context context, VectorPathInfo vectorPathInfo) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mVectorPathInfo = vectorPathInfo;
        if (vectorPathInfo != null && vectorPathInfo.getPaths() != null) {
            for (VectorPathInfo.PathInfo info : vectorPathInfo.getPaths()) {
                if (info.getPath() != null && !TextUtils.isEmpty(info.getName())) {
                    mProvinces.add(new MapPathInfo(info.getName(), info.getPath()));
                }
            }
        }
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(Color.WHITE);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaledInGesture) {
                    return false;
                }
                translateMap(distanceX, distanceY);
                if (mOnMapOperation != null) {
                    mOnMapOperation.onMove(distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mScaledInGesture) {
                    return false;
                }
                detectRegion(e.getX(), e.getY());
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScaledInGesture = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mCurrentScale * detector.getScaleFactor());
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ configuration

    /**
     * LAYER_BACKGROUND (1) or LAYER_MAP (2); the map layer is transparent around the map.
     */
    public void setCurrentLayer(int layer) {
        mCurrentLayer = layer;
        mSurfaceHolder.setFormat(layer == LAYER_BACKGROUND ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT);
        requestDraw();
    }

    public void setOnMapOperation(OnMapOperation onMapOperation) {
        mOnMapOperation = onMapOperation;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mOnRegionDetectListener = listener;
    }

    public void setOnCompleteCanvas(OnCompleteCanvas onCompleteCanvas) {
        mOnCompleteCanvas = onCompleteCanvas;
    }

    public void setCenterIconVisibility(boolean visible) {
        mCenterIconVisible = visible;
        requestDraw();
    }

    /**
     * Fill of the provinces that hold a room (see setAreaActivateStatus).
     */
    public void setDefaultActivateColor(int color) {
        mActivateColor = color;
        requestDraw();
    }

    /**
     * Fill of the provinces without a room. The view itself keeps no background: a background
     * would cover the surface.
     */
    @Override
    public void setBackgroundColor(int color) {
        mInactiveColor = color;
        requestDraw();
    }

    public void setAreaActivateStatus(String[] names, boolean activate) {
        synchronized (mLock) {
            if (names != null) {
                for (String name : names) {
                    if (name == null) {
                        continue;
                    }
                    if (activate) {
                        mActivatedAreas.add(name);
                    } else {
                        mActivatedAreas.remove(name);
                    }
                }
            }
        }
        requestDraw();
    }

    /**
     * Registers the outline of the city holding room mid; a second call for the same mid
     * replaces it. The city files hold only path data, parsed here.
     */
    public void initCityPath(String mid, VectorPathInfo.PathInfo city) {
        if (mid == null || city == null) {
            return;
        }
        String key = city.getName() + "\n" + city.getPathData();
        MapPathInfo info;
        synchronized (mLock) {
            info = mCityPaths.get(key);
        }
        if (info == null) {
            Path path = city.getPath();
            if (path == null) {
                path = VectorMapParser.parsePath(city.getPathData());
                if (path.isEmpty()) {
                    // no or unreadable path data
                    return;
                }
            }
            info = new MapPathInfo(city.getName(), path);
        }
        synchronized (mLock) {
            if (!mCityPaths.containsKey(key)) {
                mCityPaths.put(key, info);
            }
            String old = mRoomCities.put(mid, key);
            if (old != null && !old.equals(key) && !mRoomCities.containsValue(old)) {
                mCityPaths.remove(old);
            }
        }
        requestDraw();
    }

    public Map<String, Map<String, PunctuationDataInfo>> getPunctuation() {
        synchronized (mLock) {
            return mPunctuation;
        }
    }

    /**
     * Markers: province name to city name to the room shown there.
     */
    public void setPunctuation(Map<String, Map<String, PunctuationDataInfo>> punctuation) {
        synchronized (mLock) {
            mPunctuation = punctuation;
        }
        requestDraw();
    }

    /**
     * Highlights the selected room's marker; a null center clears the selection.
     */
    public void setSelectedArea(List<Float> center, JGameServer server) {
        synchronized (mLock) {
            if (center == null || center.size() < 2) {
                mSelectedCenter = null;
                mSelectedServer = null;
            } else {
                mSelectedCenter = center;
                mSelectedServer = server;
            }
        }
        requestDraw();
    }

    /**
     * A new speed result of the selected room: its label shows the new ping.
     */
    public void updSelectedPing(JGameServer server) {
        synchronized (mLock) {
            if (server != null && mSelectedServer != null && mSelectedServer.getMid() == server.getMid()) {
                mSelectedServer = server;
            }
        }
        requestDraw();
    }

    public void setOptimumMid(int mid) {
        mOptimumMid = mid;
        requestDraw();
    }

    public boolean isTestSpeedState() {
        return mTestSpeedState;
    }

    /**
     * While testing, rooms not yet measured show grey and the room under test ripples.
     */
    public void setTestSpeedState(boolean testSpeedState) {
        mTestSpeedState = testSpeedState;
        if (!testSpeedState) {
            synchronized (mLock) {
                mSpeedCenter = null;
                mSpeedServer = null;
            }
        }
        requestDraw();
    }

    /**
     * The room being measured now.
     */
    public void setSpeedSelected(List<Float> center, JGameServer server) {
        synchronized (mLock) {
            mSpeedCenter = center != null && center.size() >= 2 ? center : null;
            mSpeedServer = mSpeedCenter == null ? null : server;
        }
        requestDraw();
    }

    public void setSpeedComplete(int mid) {
        synchronized (mLock) {
            mSpeedCompleteMids.add(mid);
        }
        requestDraw();
    }

    public void clearSpeedComplete() {
        synchronized (mLock) {
            mSpeedCompleteMids.clear();
            mSpeedCenter = null;
            mSpeedServer = null;
        }
        requestDraw();
    }

    // ------------------------------------------------------------------ zoom and pan

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public float getMinScale() {
        return MIN_SCALE;
    }

    public float getMaxScale() {
        return MAX_SCALE;
    }

    /**
     * Moves the map by the distance a finger scrolled (GestureDetector's sign: positive when the
     * finger moved left/up). The view centre always stays over the map.
     */
    public void translateMap(float distanceX, float distanceY) {
        if (!mMatrixReady) {
            return;
        }
        mMatrix.postTranslate(-distanceX, -distanceY);
        keepCentreOnMap();
        requestDraw();
    }

    /**
     * Sets the zoom (1 = whole map fitted) about the view centre.
     */
    public void scaleMap(float scale) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (!mMatrixReady) {
            mCurrentScale = target;
            return;
        }
        float factor = target / mCurrentScale;
        mMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        mCurrentScale = target;
        keepCentreOnMap();
        requestDraw();
    }

    /**
     * Zooms smoothly to the target, reporting every step so the other layer follows.
     */
    public void animateToTargetScale(float targetScale) {
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, targetScale));
        mScaleAnimator = ValueAnimator.ofFloat(mCurrentScale, target);
        mScaleAnimator.setDuration(300);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue());
            }
        });
        mScaleAnimator.start();
    }

    private void zoomTo(float scale) {
        scaleMap(scale);
        if (mOnMapOperation != null) {
            mOnMapOperation.onZoom(mCurrentScale);
        }
    }

    private void resetMatrix(int width, int height) {
        if (mVectorPathInfo == null || mVectorPathInfo.getViewportWidth() <= 0
                || mVectorPathInfo.getViewportHeight() <= 0 || width <= 0 || height <= 0) {
            mMatrixReady = false;
            return;
        }
        float vw = mVectorPathInfo.getViewportWidth();
        float vh = mVectorPathInfo.getViewportHeight();
        float fit = Math.min(width / vw, height / vh);
        mMatrix.reset();
        mMatrix.postScale(fit, fit);
        mMatrix.postTranslate((width - vw * fit) / 2f, (height - vh * fit) / 2f);
        mMatrixReady = true;
        // A zoom asked for before the size was known is applied now.
        float scale = mCurrentScale;
        mCurrentScale = MIN_SCALE;
        if (scale != MIN_SCALE) {
            scaleMap(scale);
        }
    }

    private void keepCentreOnMap() {
        RectF map = new RectF(0, 0, mVectorPathInfo.getViewportWidth(), mVectorPathInfo.getViewportHeight());
        mMatrix.mapRect(map);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = 0;
        float dy = 0;
        if (map.left > cx) dx = cx - map.left;
        else if (map.right < cx) dx = cx - map.right;
        if (map.top > cy) dy = cy - map.top;
        else if (map.bottom < cy) dy = cy - map.bottom;
        if (dx != 0 || dy != 0) {
            mMatrix.postTranslate(dx, dy);
        }
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMatrixReady) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScaledInGesture = false;
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A tap on (or near) a room marker, or inside a room city, reports that city and every room
     * in it; a tap elsewhere in a province reports the province.
     */
    private void detectRegion(float x, float y) {
        if (mOnRegionDetectListener == null) {
            return;
        }
        String cityName = null;
        String provinceName = null;
        List<String> mids = new ArrayList<>();
        synchronized (mLock) {
            // Markers are small: the nearest one within a finger's reach wins.
            float reach = 24 * mDensity;
            float best = reach * reach;
            if (mPunctuation != null) {
                for (Map<String, PunctuationDataInfo> cities : mPunctuation.values()) {
                    if (cities == null) continue;
                    for (Map.Entry<String, PunctuationDataInfo> entry : cities.entrySet()) {
                        float[] p = toScreen(entry.getValue() == null ? null : entry.getValue().getCenter());
                        if (p == null) continue;
                        float d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
                        if (d <= best) {
                            best = d;
                            cityName = entry.getKey();
                        }
                    }
                }
            }
            mInverse.reset();
            mMatrix.invert(mInverse);
            float[] v = {x, y};
            mInverse.mapPoints(v);
            for (Map.Entry<String, String> entry : mRoomCities.entrySet()) {
                MapPathInfo city = mCityPaths.get(entry.getValue());
                boolean hit = cityName != null ? cityName.equals(city.getName()) : city.contains(v[0], v[1]);
                if (hit) {
                    if (cityName == null) {
                        cityName = city.getName();
                    }
                    mids.add(entry.getKey());
                }
            }
            if (mids.isEmpty()) {
                for (MapPathInfo province : mProvinces) {
                    if (province.contains(v[0], v[1])) {
                        provinceName = province.getName();
                        break;
                    }
                }
            }
        }
        if (mids.isEmpty()) {
            if (provinceName != null) {
                mOnRegionDetectListener.onRegionDetect(provinceName);
            }
            return;
        }
        Timber.i("onRegionDetectInfo " + cityName + " " + mids);
        mOnRegionDetectListener.onRegionDetectInfo(cityName, mids);
    }

    // ------------------------------------------------------------------ surface and drawing

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mReportComplete = true;
        requestDraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (mLock) {
            if (!mMatrixReady) {
                resetMatrix(width, height);
            }
        }
        requestDraw();
    }

    /**
     * Also called by the screen when it pauses or leaves: stops the animations; a surface the
     * system keeps is drawn again on the next change.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        removeCallbacks(mDrawRunnable);
        mDrawPending = false;
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (mLock) {
            resetMatrix(w, h);
        }
        requestDraw();
    }

    /**
     * Coalesces redraw requests from any thread into one frame on the UI thread.
     */
    private void requestDraw() {
        if (mDrawPending) {
            return;
        }
        mDrawPending = true;
        post(mDrawRunnable);
    }

    private void drawFrame() {
        mPingColors.clear();
        if (mSurfaceHolder.getSurface() == null || !mSurfaceHolder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = null;
        boolean drawn = false;
        try {
            canvas = mSurfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            synchronized (mLock) {
                if (mCurrentLayer == LAYER_BACKGROUND) {
                    drawBackgroundLayer(canvas);
                } else {
                    drawMapLayer(canvas);
                }
            }
            drawn = true;
        } catch (RuntimeException e) {
            Timber.e(e, "map draw");
        } finally {
            if (canvas != null) {
                try {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                } catch (RuntimeException e) {
                    Timber.e(e, "map post");
                }
            }
        }
        if (drawn && mMatrixReady && mReportComplete && mCurrentLayer == LAYER_MAP) {
            mReportComplete = false;
            if (mOnCompleteCanvas != null) {
                mOnCompleteCanvas.onSuccess(mVectorPathInfo);
            }
        }
        // The ripple of the room under test keeps the frames coming while a test runs.
        if (mTestSpeedState && mSpeedCenter != null && mCurrentLayer == LAYER_MAP) {
            mDrawPending = true;
            postDelayed(mDrawRunnable, FRAME_MS);
        }
    }

    private void drawBackgroundLayer(Canvas canvas) {
        canvas.drawColor(COLOR_SEA);
        if (!mMatrixReady) {
            return;
        }
        // The provinces' shadow, a little below and right of where layer 2 draws them.
        float offset = 3 * mDensity;
        mFillPaint.setColor(COLOR_SHADOW);
        for (MapPathInfo province : mProvinces) {
            province.getPath().transform(mMatrix, mTmpPath);
            mTmpPath.offset(offset, offset);
            canvas.drawPath(mTmpPath, mFillPaint);
        }
        // A soft halo under every marker, in its room's ping colour.
        if (mPunctuation != null) {
            for (Map<String, PunctuationDataInfo> cities : mPunctuation.values()) {
                if (cities == null) continue;
                for (PunctuationDataInfo info : cities.values()) {
                    float[] p = info == null ? null : toScreen(info.getCenter());
                    if (p == null) continue;
                    int color = markerColor(info.getGameServer());
                    mFillPaint.setColor(Color.argb(70, Color.red(color), Color.green(color), Color.blue(color)));
                    canvas.drawCircle(p[0], p[1], 14 * mDensity, mFillPaint);
                }
            }
        }
    }

    private void drawMapLayer(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (!mMatrixReady) {
            return;
        }
        mStrokePaint.setStrokeWidth(Math.max(1f, mDensity * 0.6f));
        for (MapPathInfo province : mProvinces) {
            province.getPath().transform(mMatrix, mTmpPath);
            mFillPaint.setColor(mActivatedAreas.contains(province.getName()) ? mActivateColor : mInactiveColor);
            canvas.drawPath(mTmpPath, mFillPaint);
            mStrokePaint.setColor(COLOR_BORDER);
            canvas.drawPath(mTmpPath, mStrokePaint);
        }
        for (MapPathInfo city : mCityPaths.values()) {
            city.getPath().transform(mMatrix, mTmpPath);
            mFillPaint.setColor(COLOR_CITY);
            canvas.drawPath(mTmpPath, mFillPaint);
            mStrokePaint.setColor(Color.WHITE);
            canvas.drawPath(mTmpPath, mStrokePaint);
        }

        if (mPunctuation != null) {
            for (Map<String, PunctuationDataInfo> cities : mPunctuation.values()) {
                if (cities == null) continue;
                for (PunctuationDataInfo info : cities.values()) {
                    float[] p = info == null ? null : toScreen(info.getCenter());
                    if (p == null) continue;
                    drawMarker(canvas, p, info.getGameServer());
                }
            }
        }

        float[] speed = toScreen(mSpeedCenter);
        if (mTestSpeedState && speed != null) {
            // Two rings growing out of the room under test, one lagging half a period.
            float phase = (System.currentTimeMillis() % 1200) / 1200f;
            drawRipple(canvas, speed, phase);
            drawRipple(canvas, speed, (phase + 0.5f) % 1f);
            if (mSpeedServer != null) {
                drawLabel(canvas, speed, mSpeedServer.getName() + " 测速中...", COLOR_TESTING);
            }
        }

        float[] selected = toScreen(mSelectedCenter);
        if (selected != null) {
            int color = markerColor(mSelectedServer);
            mStrokePaint.setColor(color);
            mStrokePaint.setStrokeWidth(2 * mDensity);
            canvas.drawCircle(selected[0], selected[1], 10 * mDensity, mStrokePaint);
            if (mSelectedServer != null && !(mTestSpeedState && speed != null)) {
                String ping = mSelectedServer.getPing() > 0 ? " " + mSelectedServer.getPing() + "ms" : "";
                drawLabel(canvas, selected, mSelectedServer.getName() + ping, color);
            }
        }
    }

    private void drawMarker(Canvas canvas, float[] p, JGameServer server) {
        int color = markerColor(server);
        mFillPaint.setColor(color);
        canvas.drawCircle(p[0], p[1], 6 * mDensity, mFillPaint);
        if (mCenterIconVisible) {
            mFillPaint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], 2.5f * mDensity, mFillPaint);
        }
        if (server != null && server.getMid() == mOptimumMid && !mTestSpeedState) {
            mStrokePaint.setColor(COLOR_OPTIMUM);
            mStrokePaint.setStrokeWidth(1.5f * mDensity);
            canvas.drawCircle(p[0], p[1], 8 * mDensity, mStrokePaint);
            mTextPaint.setColor(COLOR_OPTIMUM);
            canvas.drawText("最优", p[0] + 10 * mDensity, p[1] - 6 * mDensity, mTextPaint);
        }
    }

    private void drawRipple(Canvas canvas, float[] p, float phase) {
        float radius = (6 + 24 * phase) * mDensity;
        mStrokePaint.setColor(Color.argb((int) (255 * (1 - phase)), 255, 255, 255));
        mStrokePaint.setStrokeWidth(1.5f * mDensity);
        canvas.drawCircle(p[0], p[1], radius, mStrokePaint);
    }

    /**
     * A rounded tag above the point holding the text.
     */
    private void drawLabel(Canvas canvas, float[] p, String text, int color) {
        mTextPaint.setColor(Color.WHITE);
        float padding = 6 * mDensity;
        float width = mTextPaint.measureText(text) + padding * 2;
        float height = mTextPaint.getTextSize() + padding * 2;
        float left = Math.max(0, Math.min(p[0] - width / 2, getWidth() - width));
        float bottom = p[1] - 12 * mDensity;
        float top = Math.max(0, bottom - height);
        RectF rect = new RectF(left, top, left + width, top + height);
        mFillPaint.setColor(Color.argb(220, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRoundRect(rect, height / 2, height / 2, mFillPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, rect.left + padding, baseline, mTextPaint);
    }

    /**
     * Grey while a test runs and the room is not measured yet, otherwise the ping colour.
     */
    private int markerColor(JGameServer server) {
        if (server == null) {
            return COLOR_TESTING;
        }
        if (mTestSpeedState && !mSpeedCompleteMids.contains(server.getMid())) {
            return COLOR_TESTING;
        }
        int i = mPingColors.indexOfKey(server.getPing());
        if (i >= 0) {
            return mPingColors.valueAt(i);
        }
        int color = PingUtils.getPingColor(getContext(), server.getPing());
        mPingColors.put(server.getPing(), color);
        return color;
    }

    /**
     * Screen position of a map point [x, y], or null when there is none or no size yet.
     */
    private float[] toScreen(List<Float> center) {
        if (center == null || center.size() < 2 || !mMatrixReady
                || center.get(0) == null || center.get(1) == null) {
            return null;
        }
        float[] p = {center.get(0), center.get(1)};
        mMatrix.mapPoints(p);
        return p;
    }

    // ------------------------------------------------------------------ listeners

    public interface OnMapOperation {
        void onMove(float distanceX, float distanceY);

        void onZoom(float currentScale);
    }

    public interface OnRegionDetectListener {
        /**
         * cityName: the room city tapped; allMjIds: the mids of every room in it.
         */
        void onRegionDetectInfo(String cityName, List<String> allMjIds);

        void onRegionDetect(String provinceName);
    }

    public interface OnCompleteCanvas {
        void onSuccess(VectorPathInfo vectorPathInfo);
    }
}
