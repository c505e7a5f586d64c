// Stand-in for EasyFloat's DisplayUtils: the screen size in pixels.
package com.qg.easyfloat.utils

import android.content.Context

object DisplayUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
