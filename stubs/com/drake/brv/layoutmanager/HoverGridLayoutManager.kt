// Stand-in for BRV's HoverGridLayoutManager (not served): a grid; header rows do not stick.
package com.drake.brv.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

open class HoverGridLayoutManager(context: Context, spanCount: Int, orientation: Int = VERTICAL, reverseLayout: Boolean = false) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout)
