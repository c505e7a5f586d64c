/*
 * An abstract RelativeLayout base for switch views. Each subclass must implement
 * setTouchRangeListener, which gets a MotionEvent and an optional OnTouchRangeListener.
 * @JvmOverloads gives Java callers one-, two- and three-argument constructors.
 */
package com.qg.easyfloat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.qg.easyfloat.interfaces.OnTouchRangeListener

abstract class BaseSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyle
) {

    /**
     * 设置触控范围监听
     *
     * @param event 触控事件
     * @param listener 触控范围监听
     */
    abstract fun setTouchRangeListener(
        event: MotionEvent,
        listener: OnTouchRangeListener? = null
    )
}
