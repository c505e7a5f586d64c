// Stand-in for EasyFloat's SidePattern: where a float settles when the drag ends.
package com.qg.easyfloat.enums

enum class SidePattern {
    /** Snapped to the nearer of the left and right sides. */
    RESULT_HORIZONTAL
}
