// Stand-in for EasyFloat's FloatCallbacks: the callbacks registerCallback sets on a float.
package com.qg.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {

    class Builder {
        internal var createdResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var showAction: ((View) -> Unit)? = null
        internal var touchEventAction: ((View, MotionEvent) -> Unit)? = null
        internal var dragEndAction: ((View) -> Unit)? = null

        /** Told whether the float was added, why not, and its view. */
        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            createdResult = action
        }

        fun show(action: (View) -> Unit) {
            showAction = action
        }

        fun touchEvent(action: (View, MotionEvent) -> Unit) {
            touchEventAction = action
        }

        /** Told with the float's view once it has settled after a drag. */
        fun dragEnd(action: (View) -> Unit) {
            dragEndAction = action
        }
    }
}
