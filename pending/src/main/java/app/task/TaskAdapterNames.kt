package app.task

import com.drake.brv.BindingAdapter
import com.drake.brv.onClick

// The task pages' names for BRV's members: their "edit mode" is BRV's toggle mode, a row's
// check/toggle listeners are BRV's onChecked/onToggle handlers. (Package-level, so only the task
// pages see them.)

val BindingAdapter.editMode: Boolean get() = toggleMode

val BindingAdapter.isEdit: Boolean get() = toggleMode

fun BindingAdapter.setEditMode(edit: Boolean) = toggle(edit)

fun BindingAdapter.setAllChecked(checked: Boolean) = checkedAll(checked)

fun BindingAdapter.selectedModels() = getCheckedModels<Any?>()

fun BindingAdapter.onViewClick(id: Int, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(id, block = block)

fun BindingAdapter.onViewClick(ids: IntArray, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(ids, block)

var BindingAdapter.onCheckedChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

var BindingAdapter.checkedListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

var BindingAdapter.onToggleChange: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

var BindingAdapter.toggleListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

// A task row's check and edit flags as the row listeners set them.
fun com.dalmerix.cloud.bean.UdTaskModel.setChecked(checked: Boolean) {
    this.checked = checked
}

fun com.dalmerix.cloud.bean.UdTaskModel.setEdit(edit: Boolean) {
    this.edit = edit
}

fun com.dalmerix.cloud.bean.UdTaskModel.getStatus() = status

/** A click handler for one row view id, passed positionally. */
fun BindingAdapter.onClick(id: Int, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(*intArrayOf(id), block = block)
