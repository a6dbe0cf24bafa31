/*
 * Lets a ConstraintLayout be dragged by a finger: it watches touch events on their way to its
 * children, moves itself along with the pointer, and keeps itself inside fixed bounds. The bounds
 * come from the display metrics, with the status bar removed in portrait. They are read at
 * construction and again on each configuration change. With the parent-container attribute set,
 * each ACTION_DOWN replaces them with the parent's measured size.
 */
package com.baijiayun.live.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.baijiayun.live.ui.R
import kotlin.math.abs
import kotlin.math.max

/**
 * 可拖动view
 *
 */
class DragLayout @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var dx = 0
    private var dy = 0
    private var lastX = 0
    private var lastY = 0
    /**
     * Pixels the first step must move on either axis before the view is laid out again.
     */
    private val threshold = 50
    private var screenWidth = 0
    private var screenHeight = 0
    private var statusBarHeight = 0
    /**
     * Reset on ACTION_DOWN and set after the first relayout. Once true, every later move lays the
     * view out with no threshold, and ACTION_UP is intercepted.
     */
    private var hasMove = false

    private var useParentContainer: Boolean = false

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.BJYDragLayout)
            useParentContainer =
                typedArray.getBoolean(R.styleable.BJYDragLayout_BJYUserParentContainer, false)
            typedArray.recycle()
        }

        initScreenParam(context)
    }

    /**
     * check whether need re-layout
     */
    private fun checkNeedLayout(left: Int, nLeft: Int, top: Int, nTop: Int) =
        max(abs(left - nLeft), abs(top - nTop)) > threshold || hasMove

    /**
     * init screen parameters
     */
    private fun initScreenParam(context: Context) {
        val metric = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metric)
        screenWidth = metric.widthPixels
        screenHeight = metric.heightPixels
        // The status bar height is looked up by its platform dimen name. If that resource is
        // missing, the height stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight -= statusBarHeight
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // The screen size changes on rotation, so the bounds are recomputed here.
        initScreenParam(context = context)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                hasMove = false
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                if (useParentContainer && parent is ViewGroup) {
                    parent.let {
                        val parentGroup = it as ViewGroup
                        screenWidth = parentGroup.measuredWidth
                        screenHeight = parentGroup.measuredHeight
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                dx = event.rawX.toInt() - lastX
                dy = event.rawY.toInt() - lastY
                // These locals hide the view's own left/top/right/bottom, so the threshold check
                // below reads the current frame through this.
                var left = left + dx
                var top = top + dy
                var right = right + dx
                var bottom = bottom + dy

                if (left < 0) {
                    left = 0
                    right = left + width
                }
                // Example: width 200, screenWidth 1080, new left 950 gives right 1150, which
                // becomes 1080 with left 880. The bottom clamp runs last, so a view taller than
                // the bounds ends up with a negative top.
                if (right > screenWidth) {
                    right = screenWidth
                    left = right - width
                }
                if (top < 0) {
                    top = 0
                    bottom = top + height
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight
                    top = bottom - height
                }
                // Example: the first move gives dx 30 and dy 10, so max is 30, which is not above
                // 50. Nothing is laid out and lastX/lastY stay put, so the offset keeps building
                // from the down point.
                if (checkNeedLayout(this.left, left, this.top, top)) {
                    layout(left, top, right, bottom)
                    // The margins store the new position so that a later layout pass by the parent
                    // keeps the view where it was dragged.
                    if (layoutParams is MarginLayoutParams) {
                        (layoutParams as MarginLayoutParams).let {
                            it.leftMargin = left
                            it.topMargin = top
                            it.rightMargin = screenWidth - right
                            it.bottomMargin = screenHeight - bottom
                        }
                    }
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    hasMove = true
                }
            }
            MotionEvent.ACTION_UP -> {
                // This returns true only after a drag. The children then get a cancel instead of
                // the up, so a drag is not taken as a click.
                return hasMove
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
