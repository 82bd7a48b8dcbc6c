package app.filebrowser

import com.drake.brv.BindingAdapter
import com.drake.brv.DefaultDecoration

// The names the file screens' handlers use for BRV adapter and decoration state. Extensions, not
// stand-in members, so they never shadow a screen's own member inside a setup lambda.

/** Selection (toggle) mode of the list. */
val BindingAdapter.isEditMode: Boolean get() = toggleMode
val BindingAdapter.editMode: Boolean get() = toggleMode
val BindingAdapter.selectionMode: Boolean get() = toggleMode
val BindingAdapter.isSelectMode: Boolean get() = toggleMode

val BindingAdapter.selectedItems: List<Any?> get() = getCheckedModels()

fun BindingAdapter.setAllChecked(checked: Boolean) = checkedAll(checked)
fun BindingAdapter.checkAll(checked: Boolean) = checkedAll(checked)

/** The handler run when a row's checked state changes: (position, checked, allChecked). */
var BindingAdapter.onCheckedListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = k
    set(value) { k = value }

/** The handler run when toggle mode changes: (position, toggleMode, end). */
var BindingAdapter.onToggleListener: ((Int, Boolean, Boolean) -> Any?)?
    get() = l
    set(value) { l = value }

/** The decoration's orientation, as DefaultDecoration.orientation takes it (R8 form: 1 horizontal, 2 vertical, 3 grid). */
var DefaultDecoration.type: Any
    get() = orientation
    set(value) { orientation = value }

var DefaultDecoration.drawTopEdge: Boolean
    get() = startVisible
    set(value) { startVisible = value }

var DefaultDecoration.drawBottomEdge: Boolean
    get() = endVisible
    set(value) { endVisible = value }

fun BindingAdapter.onClickIds(ids: IntArray, block: BindingAdapter.BindingViewHolder.(Int) -> Any?) =
    onClick(*ids, block = block)

fun BindingAdapter.onClickId(id: Int, block: BindingAdapter.BindingViewHolder.(Int) -> Any?) =
    onClick(id, block = block)

/** Replaces the list's rows. */
fun BindingAdapter.submit(list: List<Any?>?) {
    models = list
}

/** Dividers also before the first and after the last row (grid: around the outer cells). */
var DefaultDecoration.includeEdge: Boolean
    get() = includeVisible
    set(value) { includeVisible = value }

var DefaultDecoration.includeLast: Boolean
    get() = endVisible
    set(value) { endVisible = value }

/** Checks (or unchecks) one row, or every row when [position] is -1. */
fun BindingAdapter.setChecked(position: Int, checked: Boolean, @Suppress("UNUSED_PARAMETER") notify: Boolean) {
    if (position == -1) checkedAll(checked) else setChecked(position, checked)
}

fun com.drake.brv.PageRefreshLayout.setEmptyLayout(@androidx.annotation.LayoutRes layout: Int) {
    emptyLayout = layout
}

/** The layout resolvers of concrete model classes. */
val BindingAdapter.modelTypes get() = typePool

/** Registers a row layout resolver written as a plain (model, position) -> layout id function. */
inline fun <reified M> BindingAdapter.addType(noinline resolver: Function2<*, *, *>) {
    @Suppress("UNCHECKED_CAST")
    val layoutOf = resolver as (Any?, Any?) -> Any?
    addType<M> { layoutOf(this, it) as Int }
}

/** Row layouts keyed by model class (the stand-in's KClass/KType table over typePool / interfacePool). */
val BindingAdapter.resolvers get() = BindingAdapter.TypeTable(typePool)
val BindingAdapter.interfaceResolvers get() = BindingAdapter.TypeTable(interfacePool)

/** The handler run when a row's holder is created: (holder, viewType). */
@Suppress("UNCHECKED_CAST")
var BindingAdapter.typeMapper: Function2<*, *, *>?
    get() = g
    set(value) { g = value as (BindingAdapter.BindingViewHolder.(Int) -> Any?)? }

/** Sets the list's rows and hands the adapter back. */
fun BindingAdapter.setItems(list: List<Any?>?) = apply { models = list }

/** Whether the row at [position] is a pinned header: an ItemHover model with itemHover on. */
fun BindingAdapter.isHover(position: Int) =
    (getModelOrNull<Any>(position) as? com.drake.brv.item.ItemHover)?.itemHover == true

/** R8's name of isHover, as the media grids' span rule calls it. */
fun BindingAdapter.y(position: Int) = isHover(position)

/** A pool entry written as BRV's own `Any.(Int) -> Int` lambda (`typePool[typeOf<M>()] = { R.layout.x }`). */
operator fun MutableMap<kotlin.reflect.KType, Function2<Nothing, Nothing, Any?>>.set(type: kotlin.reflect.KType, resolver: Any.(Int) -> Any?) {
    put(type, resolver)
}

/** The same, on the stand-in's pool tables (scope.n / scope.o). */
operator fun BindingAdapter.TypeTable.set(type: kotlin.reflect.KType, resolver: Any.(Int) -> Any?) = set(type, resolver as Function2<Nothing, Nothing, Any?>)

/** The rows selection can check: every model but the pinned headers (ItemHover, e.g. the date headers). */
fun BindingAdapter.getCheckableModels(): List<Any?> = models.orEmpty().filter { it !is com.drake.brv.item.ItemHover }
