// Stand-in for the EasyFloat floating-window library (activity mode): a float is a view added to
// the activity's window (its decor view), dragged with the finger and, with
// SidePattern.RESULT_HORIZONTAL, snapped to the nearer side when let go. Floats are kept by tag.
package com.qg.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qg.easyfloat.enums.SidePattern
import com.qg.easyfloat.interfaces.FloatCallbacks
import com.qg.easyfloat.interfaces.OnInvokeView

class EasyFloat private constructor() {

    companion object {
        private val floats = HashMap<String, FloatFrame>()

        fun with(activity: Activity) = Builder(activity)

        /** Removes the float from its window; force skips the exit animation, which this one has not. */
        fun dismiss(tag: String?, force: Boolean) {
            val frame = floats.remove(tag) ?: return
            (frame.parent as? ViewGroup)?.removeView(frame)
        }

        fun hide(tag: String?) {
            floats[tag]?.visibility = View.GONE
        }
    }

    class Builder internal constructor(private val activity: Activity) {
        private var sidePattern: SidePattern? = null
        private var immersionStatusBar = false
        private var gravity = Gravity.START or Gravity.TOP
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var tag: String? = null
        private var dragEnable = true
        private val callbacks = FloatCallbacks.Builder()

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        /** With the immersive status bar the float may also be dragged over the status bar. */
        fun setImmersionStatusBar(immersionStatusBar: Boolean) = apply { this.immersionStatusBar = immersionStatusBar }

        fun setGravity(gravity: Int, offsetX: Int, offsetY: Int) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView?) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setTag(floatTag: String?) = apply { tag = floatTag }

        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.builder() }

        /** Adds the float to the activity's window; createResult says whether it was, then show follows. */
        fun show() {
            val key = tag ?: activity.componentName.className
            if (floats.containsKey(key)) {
                callbacks.createdResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                return
            }
            if (activity.isFinishing || activity.isDestroyed) {
                callbacks.createdResult?.invoke(false, "Activity is finishing.", null)
                return
            }
            val frame = FloatFrame(activity)
            val view = LayoutInflater.from(activity).inflate(layoutId, frame, false)
            frame.addView(view)
            frame.floatView = view
            frame.callbacks = callbacks
            frame.sidePattern = sidePattern
            frame.dragEnable = dragEnable
            frame.topLimit = if (immersionStatusBar) 0 else statusBarHeight(activity)
            frame.translationX = offsetX.toFloat()
            frame.translationY = offsetY.toFloat()
            invokeView?.invoke(view)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
            (activity.window.decorView as ViewGroup).addView(frame, params)
            floats[key] = frame
            callbacks.createdResult?.invoke(true, null, view)
            callbacks.showAction?.invoke(view)
        }

        private fun statusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }

    /** Holds one float's view: every touch goes to touchEvent; past the touch slop the finger drags it. */
    @SuppressLint("ViewConstructor")
    internal class FloatFrame(context: Context) : FrameLayout(context) {
        var floatView: View? = null
        var callbacks: FloatCallbacks.Builder? = null
        var sidePattern: SidePattern? = null
        var dragEnable = true
        var topLimit = 0
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var startX = 0f
        private var startY = 0f
        private var dragging = false

        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            floatView?.let { callbacks?.touchEventAction?.invoke(it, event) }
            return super.dispatchTouchEvent(event)
        }

        override fun onInterceptTouchEvent(event: MotionEvent) = track(event)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            track(event)
            return true
        }

        /** Follows the finger; answers whether the float is being dragged (then the children lose the touch). */
        private fun track(event: MotionEvent): Boolean {
            if (!dragEnable) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = translationX
                    startY = translationY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) dragging = true
                    if (dragging) moveTo(startX + dx, startY + dy)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                    dragging = false
                    if (sidePattern == SidePattern.RESULT_HORIZONTAL) snapToSide()
                    floatView?.let { callbacks?.dragEndAction?.invoke(it) }
                    return true
                }
            }
            return dragging
        }

        private fun moveTo(x: Float, y: Float) {
            val parent = parent as? View ?: return
            translationX = x.coerceIn(-left.toFloat(), maxOf(-left, parent.width - width - left).toFloat())
            translationY = y.coerceIn((topLimit - top).toFloat(), maxOf(topLimit - top, parent.height - height - top).toFloat())
        }

        /**
         * The float jumps to the nearer side at once in this stub, while EasyFloat animates the
         * slide to the edge.
         */
        private fun snapToSide() {
            val parent = parent as? View ?: return
            val centre = left + translationX + width / 2f
            translationX = if (centre < parent.width / 2f) -left.toFloat() else (parent.width - width - left).toFloat()
        }
    }
}
