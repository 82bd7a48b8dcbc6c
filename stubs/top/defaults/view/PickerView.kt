/*
 * Stand-in for PickerView of top.defaults.view (the picker-view library, not served here): the
 * wheel picker view and the item type it shows. Only the members the app calls.
 */
package top.defaults.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class PickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** One row of the wheel: the text it shows. */
    interface PickerItem {
        val text: String
    }
}
