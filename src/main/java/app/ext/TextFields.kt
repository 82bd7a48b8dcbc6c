package app.ext

import com.dalmerix.cloud.ui.widget.ClearableEditText
import ui.getTextLength
import ui.getTrimmedText

/** Property forms of the ClearableEditText helpers of ui (the encrypted-space screens read them so). */
val ClearableEditText.textLength: Int get() = getTextLength()

val ClearableEditText.trimmedText: String get() = getTrimmedText()
