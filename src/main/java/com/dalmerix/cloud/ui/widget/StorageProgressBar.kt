package com.dalmerix.cloud.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The capacity bar of the storage screens: a horizontal progress bar. */
class StorageProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal)
