/*
 * Draws a radial key picker that sits collapsed as one round button and, once touched in its
 * centre, grows into a wheel whose equal ring segments each show a label for one entry of
 * combination. Touch handling drives the whole cycle. A press calls showRect, which flips mIsPress
 * and swaps the layout params for a larger square. onDraw then paints the segments and rebuilds
 * mRegionList, which inAreaPos uses to map later move and up events to a segment index. Release
 * either reports the highlighted entry to mOnWheelClickListener or, in edit mode, rewrites the
 * touched entry's scan code, then collapses the wheel. initSize must run before any expansion,
 * because every radius starts at zero.
 */
package cn.soltenex.android.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.soltenex.android.R
import cn.soltenex.android.util.ScanCodeUtils

import kotlin.math.cos
import kotlin.math.sin

/**
 * All geometry lives in canvas coordinates centred on the wheel's middle, and touch coordinates
 * are shifted by mWRadius before they are tested against that geometry.
 */
class CustomCircleWheelView(context: Context, attributeSet: AttributeSet?) :
        CustomKeyView(context, attributeSet, -1) {

    constructor(context: Context) : this(context, null)

    companion object {
        const val TAG = "CustomCircleWheelView"
    }

    //全部宽度
    var mWholeWidth = 0f
    //中心宽度/最内圆宽度
    var mCenterWidth = 0f
    //中心半径
    var mCenterRadiu = 0f
    //扇形半径
    var mArcRadiu = 0f
    //外圆半径
    var mWRadius = 0f

    var mRectOut: RectF = RectF()
    /**
     * Square of half-side two thirds of mCenterRadiu, centred on the origin; its centre anchors
     * the hole that getArcPath cuts out of every segment.
     */
    var mRectIn: RectF = RectF()
    /**
     * Outer bounds of the segment arcs, with half-side mArcRadiu; setEditMode widens it to
     * mWRadius and setUseMode restores it.
     */
    var mArcRect: RectF = RectF()

    private lateinit var mSelectPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mArcPaint: Paint
    private lateinit var mCenterBgPaint: Paint

    private lateinit var mCenterNormalBitmap: Bitmap
    private lateinit var mCenterPressBitmap: Bitmap
    private lateinit var mBg: Bitmap

    /**
     * Degrees per segment, recomputed on every draw as 360 divided by the entry count, or by 1
     * when there are no entries.
     */
    var mChangeAngel = 0f
    /**
     * True while expanded; it chooses both the canvas origin and which centre bitmap is drawn.
     */
    var mIsPress = false
    var MAX_TOOL_NUM = 8

    init {
        initView()
    }

    private fun initView() {
        mSelectPaint = Paint()
        mSelectPaint.isAntiAlias = true
        mSelectPaint.style = Paint.Style.FILL
        mSelectPaint.color = Color.parseColor("#80ffffff")
        mTextPaint = Paint()
        mTextPaint.isAntiAlias = true
        mTextPaint.color = 0xffffffff.toInt()
        mTextPaint.textAlign = Paint.Align.CENTER
        mArcPaint = Paint()
        mArcPaint.isAntiAlias = true
        mArcPaint.color = Color.parseColor("#4d000000")
        mCenterBgPaint = Paint()
        mCenterBgPaint.isAntiAlias = true
        // The bitmaps are decoded once at construction and reused for every frame.
        mCenterNormalBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.btn_normal_bg)
        mCenterPressBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.btn_press_bg)
        mBg = BitmapFactory.decodeResource(context.resources, R.mipmap.wheel_open_bg)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // In any mode other than EXACTLY, the requested width is ignored and 165 dp is used;
        // height always equals width.
        val measureSize =
                if (widthMode == MeasureSpec.EXACTLY) widthSize else DenUtil.dip2px(
                        context,
                        165f
                )
        setMeasuredDimension(measureSize, measureSize)
    }

    //初始化各种大小值
    fun initSize(w: Float) {
        // Worked example: w = 90 gives mWholeWidth = 90 / 1.5 × 7 / 3 × 2 = 280, mWRadius = 140,
        // mCenterRadiu = 52.5, mArcRadiu ≈ 129.8 and an inner hole half-side of 35, so the
        // expanded wheel is 28/9 times the collapsed width.
        mWholeWidth = w / 1.5f * 7f / 3f * 2f
        mCenterWidth = w
        mWRadius = mWholeWidth / 2
        mCenterRadiu = mWRadius * 3 / 8
        mArcRadiu = 153 * mWRadius / 165f

        // The indexed assignment calls RectF.set(left, top, right, bottom), which here gives a
        // square centred on the origin.
        mRectOut[-mWRadius, -mWRadius, mWRadius] = mWRadius
        mRectIn[-mCenterRadiu * 2 / 3, -mCenterRadiu * 2 / 3, mCenterRadiu * 2 / 3] =
                mCenterRadiu * 2 / 3
        mArcRect[-mArcRadiu, -mArcRadiu, mArcRadiu] = mArcRadiu
    }

    override fun onDraw(canvas: Canvas) {
        // The base text size grows linearly with getSize(); for example, size 5 gives 5 × 2.84375
        // + 13.5625 ≈ 27.78.
        val bigTest = getSize() * 2.84375f + 13.5625f
        mTextPaint.textSize = bigTest

        if (mIsPress) {
            // Expanded, the origin moves to the wheel centre; collapsed, it moves 0.8 ×
            // mCenterRadiu in from the top-left corner.
            canvas.translate(mWRadius, mWRadius)
        } else {
            canvas.translate(mCenterRadiu * 0.8f, mCenterRadiu * 0.8f)
        }

        // With no entries the count is treated as 1, so the division below never uses zero and the
        // segment loop is skipped.
        val size = if (combination != null && combination!!.size > 0) combination!!.size else 1
        mChangeAngel = 360f / size

        if (mIsPress) {
            canvas.drawBitmap(
                    mBg,
                    Rect(0, 0, mBg.width, mBg.height),
                    RectF(-mWRadius, -mWRadius, mWRadius, mWRadius),
                    mCenterBgPaint
            )

            // Regions are rebuilt on every expanded frame in the same order as combination, so a
            // region's index is also its entry's index.
            mRegionList.clear()
            if (size > 1) {
                for (i in combination!!.indices) {
                    val mStart = i * mChangeAngel
                    // Segment i starts at i × mChangeAngel, measured clockwise from the positive x
                    // axis, as Android arcs are.
                    val arcPath = getArcPath(mRectIn, mArcRect, mStart, mChangeAngel) //获取环形闭合的圆弧
                    canvas.drawPath(arcPath, mArcPaint)//绘制环形圆弧

                    mTextPaint.textSize = bigTest
                    var radiu = mArcRadiu
                    // In edit mode the label moves slightly inward, which leaves the outer band
                    // free for the ○ and × markers.
                    if (mIsEditMode) radiu *= 0.9f
                    var codeTip = " "
                    // An entry whose scanCode is -46 keeps a blank label and, further down, gets
                    // no edit markers.
                    if (combination!![i].scanCode != -46) {
                        codeTip = ScanCodeUtils.getTip(0, combination!![i].scanCode, getSize()) as String
                    }
                    // Longer labels shrink: the factor 6 / (3 + length) gives 1.5 × base for one
                    // character, the base size for three, and 0.75 × base for five.
                    mTextPaint.textSize = 6f * bigTest / (3 + codeTip.length)
                    val totalAngle = mStart + mChangeAngel / 2
                    // The label is centred halfway between the hole edge and radiu, along the
                    // segment's middle angle.
                    drawText(canvas, totalAngle, codeTip, mTextPaint, radiu, mCenterRadiu * 2 / 3)//绘制名称
                    if (mIsEditMode && codeTip != " ") {
                        val sml = 38f
                        mTextPaint.textSize = sml * bigTest / 38
                        // ○ and × are drawn at the same point, 1.4 × mArcRadiu out, so they
                        // overlap into one marker.
                        drawText(
                                canvas,
                                mStart + mChangeAngel / 2,
                                "○",
                                mTextPaint,
                                mArcRadiu * 1.4f,
                                mCenterRadiu * 2 / 3
                        )//绘制名称
                        drawText(
                                canvas,
                                mStart + mChangeAngel / 2,
                                "×",
                                mTextPaint,
                                mArcRadiu * 1.4f,
                                mCenterRadiu * 2 / 3
                        )//绘制名称
                        mTextPaint.textSize = bigTest
                    }
                    // The region is taken from the same path that was just drawn, so the hit area
                    // matches the painted segment exactly.
                    mRegionList.add(getRegion(arcPath))  //获取圆弧区域对象
                    // The divider goes at the segment's end angle; drawLinePath explains how that
                    // angle still lands on a segment boundary.
                    drawLinePath(
                            canvas,
                            mArcRadiu,
                            mCenterRadiu * 2 / 3,
                            (mStart + mChangeAngel).toDouble()
                    )//绘制分割线

                    //绘制选中的区域颜色
                    if (mLastArea == i) {
                        // The highlight is painted after the label and divider, so it tints them
                        // as well.
                        canvas.drawPath(arcPath, mSelectPaint)
                    }
                }
            }
        }

        // The centre button is drawn over the segments in both states and always spans 2 ×
        // mCenterRadiu.
        if (mIsPress) {
            canvas.drawBitmap(
                    mCenterPressBitmap,
                    Rect(0, 0, mCenterPressBitmap.width, mCenterPressBitmap.height),
                    RectF(-mCenterRadiu, -mCenterRadiu, mCenterRadiu, mCenterRadiu),
                    mCenterBgPaint
            )
        } else {
            canvas.drawBitmap(
                    mCenterNormalBitmap,
                    Rect(0, 0, mCenterNormalBitmap.width, mCenterNormalBitmap.height),
                    RectF(-mCenterRadiu, -mCenterRadiu, mCenterRadiu, mCenterRadiu),
                    mCenterBgPaint
            )
        }

        var centerSize = bigTest / 1f
        // With a tag, the tag sits above centre and mCenterStr sits below it at base / 1.7;
        // without a tag, mCenterStr is drawn alone at the base size.
        if (tag != "") {
            mTextPaint.textSize = 6f * bigTest / (3 + tag.length)
            drawCenterTag(canvas, mTextPaint, tag, mCenterRadiu)
            centerSize = bigTest / 1.7f
        }
        mTextPaint.textSize = centerSize
        drawCenterTip(canvas, mTextPaint, mCenterStr, mCenterRadiu)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While mIsEditPos is set, the superclass handles the event instead.
        if (mIsEditPos) { //编辑中,透传事件
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Expansion starts only from a press in the centre; when collapsed, isInCenter
                // accepts any point.
                if (!mIsEditMode && isInCenter(event)) {
                    showRect(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                //移动位置,展示选取高亮
                if (!mIsEditMode) {
                    val tmp = inAreaPos(event, mRegionList)
                    // Leaving every segment clears the highlight, and showRect(true) keeps the
                    // wheel open while triggering a redraw.
                    if (tmp == -1) {
                        if (mLastArea > -1) {
                            mLastArea = -1
                            showRect(true)
                        }
                    } else {
                        if (tmp != mLastArea) {
                            // invalidate only schedules a redraw, so assigning mLastArea right
                            // after it is still seen by onDraw.
                            invalidate()
                            mLastArea = tmp
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mIsEditMode) {
                    var posTmp = inAreaPos(event, mRegionList)
                    if (posTmp != -1) {
                        // A touched entry is rewritten only when the wheel holds exactly
                        // MAX_TOOL_NUM entries.
                        if (combination != null && combination!!.size == MAX_TOOL_NUM) {
                            combination!![posTmp].scanCode = -46
                            invalidate()
                        }
                    }
                } else {
                    if (mLastArea > -1) {
                        // mLastArea is set only from regions, and regions exist only when
                        // combination has more than one entry, so combination is non-null here.
                        val customKeyView = combination!![mLastArea]  //获取当前选择按钮对应的按键
                        mOnWheelClickListener?.onWheelClick(customKeyView)  // 回调选中的对象到点击监听
                    }
                }
                // The regions are discarded on release and rebuilt on the next expanded draw;
                // showRect(false) collapses the wheel unless edit mode keeps it open.
                clearData() //清理坐标区域
                showRect(false) //设置隐藏
            }
            else -> {
            }
        }
        // Returning true for every action keeps the gesture's move and up events coming to this
        // view.
        return true
    }

    private fun isInCenter(event: MotionEvent): Boolean {
        // Collapsed, the whole view counts as centre. Expanded, the test uses a square of
        // half-side mCenterRadiu around (mWRadius, mWRadius), so its corners outside the round
        // button also count.
        var isIn = true
        if (mIsPress) {
            val moveX = event.x
            val moveY = event.y
            if (!(moveX >= mWRadius - mCenterRadiu && moveX <= mWRadius + mCenterRadiu && moveY >= mWRadius - mCenterRadiu && moveY <= mWRadius + mCenterRadiu))
                isIn = false
        }
        return isIn
    }

    private fun showRect(isShow: Boolean) {
        // Edit mode always stays expanded, whatever isShow says.
        mIsPress = isShow
        if (mIsEditMode) {
            mIsPress = true
        }
        // Before initSize runs the radii are zero and resizing would shrink the view to nothing,
        // so only the flag is updated.
        if (mWRadius < 0.1f) {
            return
        }
        // Fresh params of the parent's layout type replace the current ones.
        if (layoutParams is LinearLayout.LayoutParams) {
            val params = LinearLayout.LayoutParams(width, height)
            if (mIsPress) {
                // Shifting both margins by mCenterWidth / 2 − mWRadius keeps the wheel centred on
                // the collapsed button; with w = 90, the view moves 95 px up and left and grows
                // from 90 to 280.
                params.leftMargin = (leftMargin - mWRadius + mCenterWidth / 2).toInt()
                params.topMargin = (topMargin - mWRadius + mCenterWidth / 2).toInt()
                params.width = mWholeWidth.toInt()
                params.height = mWholeWidth.toInt()
            } else {
                params.leftMargin = leftMargin
                params.topMargin = topMargin
                params.width = mCenterWidth.toInt()
                params.height = mCenterWidth.toInt()
            }
            layoutParams = params
        } else {
            val params = FrameLayout.LayoutParams(width, height)
            if (mIsPress) {
                params.leftMargin = (leftMargin - mWRadius + mCenterWidth / 2).toInt()
                params.topMargin = (topMargin - mWRadius + mCenterWidth / 2).toInt()
                params.width = mWholeWidth.toInt()
                params.height = mWholeWidth.toInt()
            } else {
                params.leftMargin = leftMargin
                params.topMargin = topMargin
                params.width = mCenterWidth.toInt()
                params.height = mCenterWidth.toInt()
            }
            layoutParams = params
        }
        invalidate()
    }

    fun setEditMode() {
        mIsEditMode = true
        // In edit mode the segments reach the wheel's edge, which gives room for the markers.
        mArcRadiu = mWRadius
        mArcRect[-mWRadius, -mWRadius, mWRadius] = mWRadius
        showRect(true)
    }

    fun setUseMode() {
        mIsEditMode = false
        // This is the same 153/165 ratio that initSize uses.
        mArcRadiu = 153 * mWRadius / 165f
        mArcRect[-mArcRadiu, -mArcRadiu, mArcRadiu] = mArcRadiu
        showRect(false)
    }

    fun setEditPos(bval: Boolean) {
        mIsEditPos = bval
    }

    /**
     * 设置数字尺寸
     */
    override fun setSize(size: Int) {
        this.size = size
        // Worked example: size 5 gives 12 × 0.8 = 9.6, and size 15 gives (12 + 15) × 0.8 = 21.6.
        setTextSize(((12 + 15 * (((size - 5) * 0.1)))).toFloat() * 0.8f)
    }

    /**
     * Index of the highlighted segment, or -1 when none is highlighted.
     */
    var mLastArea = -1 //上次所在区域
    /**
     * Hit regions in origin-centred canvas coordinates, one per drawn segment, in combination
     * order.
     */
    var mRegionList: MutableList<Region> = ArrayList()
    var mIsEditPos = false
    var mIsEditMode = false
    var mCenterStr = "轮盘"
    override fun setTag(tag: String?) {
        this.tag = tag
        // The text joins the tip for this view's own scanCode with the new tag, and is recomputed
        // whenever the tag or group state changes.
        setText(
                ScanCodeUtils.withCircleWheelTag(
                        ScanCodeUtils.getTip(
                                0,
                                scanCode,
                                getSize()
                        ) as String?, tag, getSize()
                )
        )
    }

    override fun setGroupKeyState(groupKeyState: Int) {
        this.groupKeyState = groupKeyState
        setText(
                ScanCodeUtils.withCircleWheelTag(
                        ScanCodeUtils.getTip(
                                0,
                                this.scanCode,
                                this.getSize()
                        ) as String?, this.tag, getSize()
                )
        )
    }

    /**
     * 绘制字体
     * @param mCanvas mCanvas
     * @param textAngle 文本角度
     * @param kinds 显示文字
     * @param mPaint 画笔
     * @param mRadius 扇形弧形半径
     */
    private fun drawText(
            mCanvas: Canvas,
            textAngle: Float,
            kinds: String,
            mPaint: Paint,
            mRadius: Float,
            mCenTer: Float
    ) {
        val rect = Rect()
        val metrics = mPaint.fontMetrics
        // This is the offset from the centre of the font's line box to its baseline; adding it to
        // y centres the glyphs vertically on the target point.
        val w = (metrics.bottom - metrics.top) / 2 - metrics.bottom
        mPaint.getTextBounds(kinds, 0, kinds.length, rect)
        val mTextOut = PointF()
        val mTextCenter = PointF()
        val onPoint = PointF()
        val cosEle: Double
        val sinEle: Double
        // Every quadrant branch reduces to the cos and sin of textAngle itself; for example, 135°
        // gives (−cos 45°, sin 45°), which equals (cos 135°, sin 135°). The text therefore sits at
        // textAngle measured clockwise on screen, matching the arcs.
        if (0.0 <= textAngle && textAngle <= 90.0) {
            cosEle = cos(Math.toRadians(textAngle.toDouble()))
            sinEle = sin(Math.toRadians(textAngle.toDouble()))
        } else if (textAngle > 90 && textAngle <= 180) {
            cosEle = -cos(Math.toRadians(180 - (textAngle.toDouble())))
            sinEle = sin(Math.toRadians(180 - (textAngle.toDouble())))
        } else if (textAngle > 180 && textAngle <= 270) {
            cosEle = -cos(Math.toRadians(textAngle.toDouble() - 180))
            sinEle = -sin(Math.toRadians(textAngle.toDouble() - 180))
        } else {
            cosEle = cos(Math.toRadians(360 - (textAngle.toDouble())))
            sinEle = -sin(Math.toRadians(360 - (textAngle.toDouble())))
        }
        mTextCenter.set(
                (mCenTer * cosEle).toFloat(),
                (mCenTer * sinEle).toFloat()
        )
        mTextOut[(mRadius * cosEle).toFloat()] = (mRadius * sinEle).toFloat()
        onPoint.set((mTextOut.x + mTextCenter.x) / 2, (mTextOut.y + mTextCenter.y) / 2)
        mCanvas.drawText(kinds, onPoint.x, onPoint.y + w, mPaint)
    }

    private fun getArcPath(iSide: RectF, out: RectF, startAngle: Float, angle: Float): Path {
        //大扇形路径
        val path = Path()
        // The hole is a circle of radius 2/3 × mCenterRadiu at the origin, matching mRectIn.
        path.moveTo(iSide.centerX(), iSide.centerY())
        path.addCircle(
                iSide.centerX(),
                iSide.centerY(),
                2 * mCenterRadiu / 3,
                Path.Direction.CW
        )
        val path1 = Path()
        path1.moveTo(out.centerX(), out.centerY())
        // Because arcTo follows a moveTo to the centre, it draws a line from the centre to the arc
        // start, making path1 a pie wedge that Path.op treats as closed.
        path1.arcTo(out, startAngle, angle)
        val oPath = Path()
        // Subtracting the hole from the wedge leaves a ring sector.
        oPath.op(path1, path, Path.Op.DIFFERENCE)
        return oPath
    }

    private fun drawLinePath(canvas: Canvas, radius: Float, radiusN: Float, angele: Double) {
        val path = Path()
        val paint = Paint()
        // A new stroke paint is created on each call.
        paint.color = Color.parseColor("#4dd8d8d8")
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 3f
        // Every branch reduces to (r·cos a, −r·sin a), so the divider is placed at angle a
        // measured counterclockwise, mirroring the clockwise arcs. Because the segments are equal,
        // 360 − a is also a boundary. With four segments, the end angle 90 draws at clockwise 270,
        // the boundary between segments 2 and 3.
        if (0.0 <= angele && angele <= 90.0) {
            path.moveTo(
                    cos(Math.toRadians(angele).toFloat()) * radiusN,
                    -radiusN * sin(Math.toRadians(angele).toFloat())
            )
            path.lineTo(
                    cos(Math.toRadians(angele).toFloat()) * radius,
                    -radius * sin(Math.toRadians(angele).toFloat())
            )
        } else if (90.0 <= angele && angele <= 180.0) {
            path.moveTo(
                    -radiusN * sin(Math.toRadians(angele - 90).toFloat()),
                    -radiusN * cos(Math.toRadians(angele - 90).toFloat())
            )
            path.lineTo(
                    -radius * sin(Math.toRadians(angele - 90).toFloat()),
                    -radius * cos(Math.toRadians(angele - 90).toFloat())
            )
        } else if (180.0 <= angele && angele <= 270.0) {
            path.moveTo(
                    -radiusN * cos(Math.toRadians(angele - 180).toFloat()),
                    radiusN * sin(Math.toRadians(angele - 180).toFloat())
            )
            path.lineTo(
                    -radius * cos(Math.toRadians(angele - 180).toFloat()),
                    radius * sin(Math.toRadians(angele - 180).toFloat())
            )
        } else if (270.0 <= angele && angele <= 360.0) {
            path.moveTo(
                    sin(Math.toRadians(angele - 270).toFloat()) * radiusN,
                    radiusN * cos(Math.toRadians(angele - 270).toFloat())
            )
            path.lineTo(
                    sin(Math.toRadians(angele - 270).toFloat()) * radius,
                    radius * cos(Math.toRadians(angele - 270).toFloat())
            )
        }
        canvas.drawPath(path, paint)
    }

    /**
     * 获取path的区域对象
     *
     * @param path path
     * @return region对象
     */
    private fun getRegion(path: Path): Region {
        val region = Region()
        //使用RectF获取path的界限数据
        val rectF = RectF()
        //第二个参数建议设置为true
        path.computeBounds(rectF, true)
        // The clip is the path's bounding box, so the region holds exactly the area the path
        // fills.
        region.setPath(path, Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt()))
        return region
    }

    /**
     * 获取当前按键点击的区域
     *
     * @param event e
     */
    private fun inAreaPos(event: MotionEvent, regions: List<Region>): Int {
        //需要将点击坐标点转化为相对于原点的坐标
        //否则点击其他区域会获得相同的Area
        val x = event.x - mWRadius
        val y = event.y - mWRadius
        var pos = -1
        // The first region containing the point wins; -1 means the point lies outside every
        // segment.
        for (i in mRegionList.indices) {
            if (regions[i].contains(x.toInt(), y.toInt())) {
                pos = i
                break
            }
        }
        return pos
    }

    /**
     * 绘制字体
     *
     * @param canvas   canvas
     * @param paint    画笔
     * @param s        文字
     * @param mCenterR 中心圆环半径
     */
    private fun drawCenterTip(canvas: Canvas, paint: Paint, s: String?, mCenterR: Float) {
        // -1 is 0xFFFFFFFF, opaque white.
        paint.color = -1
        val metrics = paint.fontMetrics  //获取paint的度量信息
        //其实重点是font.bottom,
        //需要使绘制的文本基线位于控件中心,则需要字面中心向左平移数值相当于font.bottom
        //此时字面中心点向右移动了font.bottom的距离
        //那么只需要将font.top计入偏远量,就可以将字面的中心点与原点所在的水平线对齐
        //因为font.top为负值,应该向上移动
        val font = (metrics.bottom - metrics.top) / 2 - metrics.bottom
        // When a tag is shown, the main text is pushed down by mCenterR / 4 so it sits below the
        // tag.
        canvas.drawText(s, 0f, if (tag != "") font + mCenterR / 4 else font, paint)
    }

    /**
     * 绘制字体
     *
     * @param canvas   canvas
     * @param paint    画笔
     * @param s        文字
     * @param mCenterR 中心圆环半径
     */
    private fun drawCenterTag(canvas: Canvas, paint: Paint, s: String, mCenterR: Float) {
        paint.color = -1
        val metrics = paint.fontMetrics  //获取paint的度量信息
        //其实重点是font.bottom,
        //需要使绘制的文本基线位于控件中心,则需要字面中心向左平移数值相当于font.bottom
        //此时字面中心点向右移动了font.bottom的距离
        //那么只需要将font.top计入偏远量,就可以将字面的中心点与原点所在的水平线对齐
        //因为font.top为负值,应该向上移动
        val font = (metrics.bottom - metrics.top) / 2 - metrics.bottom
        // The tag is raised by mCenterR / 8 above the centre line.
        canvas.drawText(s, 0f, font - mCenterR / 8, paint)
    }

    private fun clearData() {
        // This clears both the highlight and the hit regions, so no stale index survives into the
        // next gesture.
        mLastArea = -1
        mRegionList.clear()
    }

    /**
     * Receives the selected entry of combination when a non-edit gesture ends on a segment.
     */
    var mOnWheelClickListener: OnCustomWheelClickListener? = null

}
