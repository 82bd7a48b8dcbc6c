package app.data

import top.defaults.view.PickerView

/** A picker wheel's change: the newly selected item of [adapter] goes to [onPicked]. */
class PickerSelectionListener(
    private val onPicked: (Any?) -> Any?,
    private val adapter: PickerView.Adapter<*>,
    @Suppress("UNUSED_PARAMETER") animate: Boolean
) : PickerView.OnSelectedItemChangedListener {
    override fun onPickerValueChanged(view: PickerView, oldVal: Int, newVal: Int) {
        onPicked(adapter.getItem(newVal))
    }
}
