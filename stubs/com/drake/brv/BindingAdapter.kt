// Stand-in for BRV's BindingAdapter (com.drake.brv, not served): a RecyclerView adapter over a
// list of models. Each model type maps to a row layout (typePool for classes, interfacePool for
// interfaces); a row whose layout is a data-binding layout gets its model under BRV.modelId.
// Clicks on listed view ids, and a toggle mode with checked rows. Only the members the app calls.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    var rv: RecyclerView? = null

    /** Row layout by model class. */
    val typePool = mutableMapOf<KType, Any.(Int) -> Int>()

    /** Row layout by interface the model implements. */
    val interfacePool = mutableMapOf<KType, Any.(Int) -> Int>()

    var onBind: (BindingViewHolder.() -> Unit)? = null
    var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val longClickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Unit)? = null
    private var onToggle: ((position: Int, toggleMode: Boolean, end: Boolean) -> Unit)? = null

    private var _data: MutableList<Any?>? = null

    /** The rows' models; setting them redraws the list and clears the checked rows. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            _data = when (value) {
                null -> null
                is ArrayList<Any?> -> value
                else -> ArrayList(value)
            }
            checkedPosition.clear()
            notifyDataSetChanged()
        }

    /** The models as a list the caller may change (then notify). */
    var mutable: MutableList<Any?>
        get() = _data ?: ArrayList<Any?>().also { _data = it }
        set(value) {
            models = value
        }

    val modelCount: Int get() = _data?.size ?: 0

    fun addModels(models: List<Any?>?, animation: Boolean = true, index: Int = -1) {
        if (models.isNullOrEmpty()) return
        val data = mutable
        val at = if (index < 0 || index > data.size) data.size else index
        data.addAll(at, models)
        notifyItemRangeInserted(at, models.size)
    }

    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = _data!![position] as M

    @Suppress("UNCHECKED_CAST")
    fun <M> getModelOrNull(position: Int): M? = _data?.getOrNull(position) as? M

    inline fun <reified M> addType(layout: Int) {
        addType<M> { layout }
    }

    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        @Suppress("UNCHECKED_CAST")
        val resolver = block as Any.(Int) -> Int
        if (M::class.java.isInterface) interfacePool[typeOf<M>()] = resolver else typePool[typeOf<M>()] = resolver
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    /** [block] runs when a view with one of [id] in a row is clicked; it gets the view id. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) clickListeners[i] = block
    }

    fun onLongClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        for (i in id) longClickListeners[i] = block
    }

    fun Int.onClick(block: BindingViewHolder.(viewId: Int) -> Unit) = onClick(this, block = block)

    fun Int.onLongClick(block: BindingViewHolder.(viewId: Int) -> Unit) = onLongClick(this, block = block)

    // ---- toggle and check ----

    var toggleMode: Boolean = false
        private set

    val isToggleMode: Boolean get() = toggleMode

    /** Positions of the checked rows, in the order they were checked. */
    val checkedPosition = ArrayList<Int>()

    val checkedCount: Int get() = checkedPosition.size

    val isCheckedAll: Boolean get() = modelCount > 0 && checkedCount == modelCount

    fun onToggle(block: (position: Int, toggleMode: Boolean, end: Boolean) -> Unit) {
        onToggle = block
    }

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    /** Enters or leaves toggle mode; [onToggle] runs for every row, the last with end = true. */
    fun toggle(toggleMode: Boolean = !this.toggleMode) {
        if (toggleMode == this.toggleMode) return
        this.toggleMode = toggleMode
        val count = itemCount
        if (count == 0) onToggle?.invoke(0, toggleMode, true)
        for (i in 0 until count) onToggle?.invoke(i, toggleMode, i == count - 1)
    }

    /** Single choice: checking a row unchecks the one checked before. */
    var singleMode: Boolean = false

    fun setChecked(position: Int, checked: Boolean) {
        if (checkedPosition.contains(position) == checked) return
        if (checked && (!checkable || checkableLayouts?.contains(getItemViewType(position)) == false)) return
        if (checked && singleMode) checkedPosition.toList().forEach { setChecked(it, false) }
        if (checked) checkedPosition.add(position) else checkedPosition.remove(position)
        onChecked?.invoke(position, checked, isCheckedAll)
    }

    fun checkedSwitch(position: Int) = setChecked(position, !checkedPosition.contains(position))

    fun checkedAll(checked: Boolean = true) {
        for (i in 0 until modelCount) setChecked(i, checked)
    }

    @Suppress("UNCHECKED_CAST")
    fun <M> getCheckedModels(): List<M> = checkedPosition.map { _data!![it] as M }

    // ---- the names (and R8 short names) the decompiled callers use for the members above ----

    val y: Boolean get() = toggleMode
    val editMode: Boolean get() = toggleMode
    val isEditMode: Boolean get() = toggleMode
    val selectionMode: Boolean get() = toggleMode
    val selectMode: Boolean get() = toggleMode
    val A: ArrayList<Int> get() = checkedPosition
    val checkedPositions: ArrayList<Int> get() = checkedPosition
    var w: List<Any?>?
        get() = models
        set(value) { models = value }

    fun A(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids) { block(this, it) }
    fun D(position: Int, checked: Boolean) = setChecked(position, checked)
    fun H() = toggle()
    fun exitSelectMode() = toggle(false)
    fun q(checked: Boolean) = checkedAll(checked)
    fun F(models: List<Any?>?) { this.models = models }
    fun t(position: Int): Any? = _data!![position]
    fun getItem(position: Int): Any? = _data!![position]

    var G: Boolean
        get() = singleMode
        set(value) { singleMode = value }
    fun G(single: Boolean) { singleMode = single }
    fun setMultiSelect(multi: Boolean) { singleMode = !multi }

    /** Whether rows can be checked at all, and (when given) the row layouts that can. */
    private var checkable = true
    private var checkableLayouts: IntArray? = null
    fun setCheckable(checkable: Boolean) { this.checkable = checkable }
    fun C(vararg layouts: Int) { checkableLayouts = layouts }

    /** Diffing of new models is not done here: a new list replaces the rows. */
    fun setDiffEnabled(enabled: Boolean) {}

    fun scrollTo(position: Int, smooth: Boolean = false) {
        if (smooth) rv?.smoothScrollToPosition(position) else rv?.scrollToPosition(position)
    }
    fun setAllChecked(checked: Boolean) = checkedAll(checked)
    val checkedItems: ArrayList<Int> get() = checkedPosition
    fun E(models: List<Any?>?) { this.models = models }
    fun d(position: Int) = notifyItemRemoved(position)
    val interfaceTypes get() = interfacePool
    val interfaceTypeMap get() = interfacePool
    val interfaceMap get() = interfacePool
    val types get() = typePool
    val typeMap get() = typePool
    val classTypeMap get() = typePool

    @JvmName("onClickIds")
    fun onClick(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids) { block(this, it) }
    @JvmName("onLongClickIds")
    fun onLongClick(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onLongClick(*ids) { block(this, it) }
    fun bindClick(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids) { block(this, it) }
    fun B(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onLongClick(*ids) { block(this, it) }

    var g: (BindingViewHolder.(Int) -> Any?)?
        get() = onCreate
        set(value) { onCreate = value?.let { f -> { f(this, it) } } }
    var h: (BindingViewHolder.() -> Any?)?
        get() = onBind
        set(value) { onBind = value?.let { f -> { f(this) } } }

    var k: ((Int, Boolean, Boolean) -> Any?)?
        get() = onChecked
        set(value) { onChecked = value?.let { f -> { p, c, a -> f(p, c, a); Unit } } }
    var l: ((Int, Boolean, Boolean) -> Any?)?
        get() = onToggle
        set(value) { onToggle = value?.let { f -> { p, t, e -> f(p, t, e); Unit } } }
    var checkHandler by this::k
    var onCheckedListener by this::k
    var onToggleListener by this::l

    // ---- RecyclerView.Adapter ----

    override fun getItemCount(): Int = modelCount

    override fun getItemViewType(position: Int): Int {
        val model = _data!![position] ?: throw NoSuchPropertyException("no model at $position")
        val kClass: KClass<*> = model::class
        typePool.entries.firstOrNull { it.key.classifier == kClass }?.let { return it.value.invoke(model, position) }
        interfacePool.entries.firstOrNull { (it.key.classifier as? KClass<*>)?.isInstance(model) == true }
            ?.let { return it.value.invoke(model, position) }
        throw NoSuchPropertyException("please add item model type : addType<${kClass.qualifiedName}>(R.layout.item)")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(itemView)
        for ((id, block) in clickListeners) {
            val view = if (id == itemView.id) itemView else itemView.findViewById<View>(id) ?: continue
            view.setOnClickListener { block.invoke(holder, id) }
        }
        for ((id, block) in longClickListeners) {
            val view = if (id == itemView.id) itemView else itemView.findViewById<View>(id) ?: continue
            view.setOnLongClickListener {
                block.invoke(holder, id)
                true
            }
        }
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(_data!![position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rv = recyclerView
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter = this@BindingAdapter
        var viewBinding: ViewBinding? = null
        var _data: Any? = null
            private set

        /** The layout's data binding, when the row layout is a data-binding layout. */
        private val dataBinding: ViewDataBinding? =
            if ((itemView.tag as? String)?.startsWith("layout/") == true) {
                DataBindingUtil.bind(itemView)
            } else null

        init {
            viewBinding = dataBinding
        }

        val modelPosition: Int get() = layoutPosition

        /** R8 short names: the row's model and its position. */
        fun u(): Any? = _data
        fun d(): Int = modelPosition
        val a: View get() = itemView

        internal fun bind(model: Any?) {
            _data = model
            dataBinding?.let {
                it.setVariable(BRV.modelId, model)
                it.executePendingBindings()
            }
            onBind?.invoke(this)
        }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        @Suppress("UNCHECKED_CAST")
        fun <M> getModelOrNull(): M? = _data as? M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)

        /** The row's binding: its data binding, or the view binding [B] bound to the row. */
        inline fun <reified B : ViewBinding> getBinding(): B {
            viewBinding?.let { if (it is B) return it }
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }

    class NoSuchPropertyException(message: String) : RuntimeException(message)
}
