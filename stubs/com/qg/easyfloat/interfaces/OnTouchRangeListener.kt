// Stand-in for EasyFloat's OnTouchRangeListener: the type BaseSwitchView takes; the tree calls none
// of its members.
package com.qg.easyfloat.interfaces

interface OnTouchRangeListener
