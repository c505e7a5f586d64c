// Stand-in for EasyFloat's OnInvokeView: given the float's inflated layout to bind its views.
package com.qg.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
