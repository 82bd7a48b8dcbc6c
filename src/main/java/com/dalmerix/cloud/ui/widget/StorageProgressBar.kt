package com.dalmerix.cloud.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The capacity bar of the storage screens: the available share is the progress, available plus
 * protection the secondary progress, and the unused rest stays empty.
 */
class StorageProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal) {

    private var available = 0f
    private var protection = 0f
    private var unused = 0f

    init {
        max = SCALE
    }

    fun setAvailableCapacity(capacity: Float) {
        available = capacity
        update()
    }

    fun setProtectionCapacity(capacity: Float) {
        protection = capacity
        update()
    }

    fun setUnusedCapacity(capacity: Float) {
        unused = capacity
        update()
    }

    private fun update() {
        val total = available + protection + unused
        progress = if (total > 0) (available / total * SCALE).toInt() else 0
        secondaryProgress = if (total > 0) ((available + protection) / total * SCALE).toInt() else 0
    }

    private companion object {
        const val SCALE = 1000
    }
}
