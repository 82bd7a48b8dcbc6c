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
import kotlin.reflect.KTypeProjection
import kotlin.reflect.full.createType
import kotlin.reflect.typeOf

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    var rv: RecyclerView? = null

    /** Row layout by model class. */
    val typePool = mutableMapOf<KType, Function2<Nothing, Nothing, Any?>>()

    /** Row layout by interface the model implements. */
    val interfacePool = mutableMapOf<KType, Function2<Nothing, Nothing, Any?>>()

    var onBind: (BindingViewHolder.() -> Any?)? = null
    var onCreate: (BindingViewHolder.(viewType: Int) -> Any?)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Any?>()
    private val longClickListeners = LinkedHashMap<Int, BindingViewHolder.(Int) -> Any?>()
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Any?)? = null
    private var onToggle: ((position: Int, toggleMode: Boolean, end: Boolean) -> Any?)? = null

    private var _data: MutableList<Any?>? = null

    /** The rows' models; setting them redraws the list and clears the checked rows. */
    var models: List<Any?>?
        get() = _data
        set(value) {
            val old = _data?.toList()
            _data = when (value) {
                null -> null
                is ArrayList<Any?> -> value
                else -> ArrayList(value)
            }
            checkedPosition.clear()
            if (diffEnabled && old != null && value != null) {
                // Diffing on: only the rows whose models changed are updated.
                androidx.recyclerview.widget.DiffUtil.calculateDiff(object : androidx.recyclerview.widget.DiffUtil.Callback() {
                    override fun getOldListSize() = old.size
                    override fun getNewListSize() = value.size
                    override fun areItemsTheSame(o: Int, n: Int) = old[o] == value[n]
                    override fun areContentsTheSame(o: Int, n: Int) = old[o] == value[n]
                }).dispatchUpdatesTo(this)
            } else notifyDataSetChanged()
        }

    private var diffEnabled = false

    /** Replacing the models updates only the changed rows (DiffUtil, models compared by equals). */
    fun setDiffEnabled(enabled: Boolean) {
        diffEnabled = enabled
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

    fun onBind(block: BindingViewHolder.() -> Any?) {
        onBind = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Any?) {
        onCreate = block
    }

    /** [block] runs when a view with one of [id] in a row is clicked; it gets the view id. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Any?) {
        for (i in id) clickListeners[i] = block
    }

    fun onLongClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Any?) {
        for (i in id) longClickListeners[i] = block
    }

    fun Int.onClick(block: BindingViewHolder.(viewId: Int) -> Any?) = onClick(this, block = block)

    fun Int.onLongClick(block: BindingViewHolder.(viewId: Int) -> Any?) = onLongClick(this, block = block)

    // ---- toggle and check ----

    var toggleMode: Boolean = false
        private set

    val isToggleMode: Boolean get() = toggleMode

    /** Positions of the checked rows, in the order they were checked. */
    val checkedPosition = ArrayList<Int>()

    val checkedCount: Int get() = checkedPosition.size

    val isCheckedAll: Boolean get() = modelCount > 0 && checkedCount == (0 until modelCount).count { checkableLayouts.isEmpty() || getItemViewType(it) in checkableLayouts }

    fun onToggle(block: (position: Int, toggleMode: Boolean, end: Boolean) -> Any?) {
        onToggle = block
    }

    /** BRV's item animation switch (the knowledge-base list turns it on); this stand-in's rows do not animate. */
    fun setAnimationEnabled(enabled: Boolean) = Unit

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Any?) {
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

    /** Whether the screen lets the list stand empty (SpaceFileFragment turns it on; nothing else reads it here). */
    var isEmptyEnabled = false
        private set
    fun setEmptyEnabled(enabled: Boolean) { isEmptyEnabled = enabled }

    /** Row layouts whose rows can be checked; empty: all rows. */
    private val checkableLayouts = HashSet<Int>()

    fun setCheckableType(@androidx.annotation.LayoutRes vararg layouts: Int) {
        checkableLayouts.clear()
        layouts.forEach { checkableLayouts.add(it) }
    }

    fun setChecked(position: Int, checked: Boolean) {
        if (checkedPosition.contains(position) == checked) return
        if (checkableLayouts.isNotEmpty() && getItemViewType(position) !in checkableLayouts) return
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

    // ---- RecyclerView.Adapter ----

    override fun getItemCount(): Int = modelCount

    /** A pool entry is a layout resolver (model, position) -> layout id: BRV's Any.(Int) -> Int or the app's R8 resolvers. */
    @Suppress("UNCHECKED_CAST")
    private fun resolve(resolver: Function2<Nothing, Nothing, Any?>, model: Any, position: Int) =
        (resolver as Function2<Any, Int, Any?>).invoke(model, position) as Int

    override fun getItemViewType(position: Int): Int {
        val model = _data!![position] ?: throw NoSuchPropertyException("no model at $position")
        val kClass: KClass<*> = model::class
        typePool.entries.firstOrNull { it.key.classifier == kClass }?.let { return resolve(it.value, model, position) }
        interfacePool.entries.firstOrNull { (it.key.classifier as? KClass<*>)?.isInstance(model) == true }
            ?.let { return resolve(it.value, model, position) }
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

        // R8's short names and the app's names of the holder's members
        val a: View get() = itemView
        val f: Int get() = itemViewType
        var x by ::viewBinding
        fun u() = getModel<Any?>()
        fun d() = modelPosition
        fun <M> model(): M = getModel()


        /** The row's binding: its data binding, or the view binding [B] bound to the row. */
        inline fun <reified B : ViewBinding> getBinding(): B {
            viewBinding?.let { if (it is B) return it }
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }

    // ---- The names the decompiled callers use: R8's short names of BRV's members, and the app's own.
    // (No property names here that screens also use: inside setup lambdas they would shadow the screen's.) ----

    val n get() = TypeTable(typePool)
    val classTypeMap get() = typePool
    val interfaceTypeMap get() = interfacePool
    val typeMap get() = typePool
    val interfaceMap get() = interfacePool
    var checkHandler: ((Int, Boolean, Boolean) -> Any?)?
        get() = onChecked
        set(value) { onChecked = value }
    @JvmName("onClickOne") fun onClick(@IdRes id: Int, block: BindingViewHolder.(Int) -> Any?) = onClick(*intArrayOf(id), block = block)
    @JvmName("onClickIds") fun onClick(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids, block = block)
    fun bindClick(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids, block = block)
    val o get() = TypeTable(interfacePool)
    val types get() = TypeTable(typePool)
    val interfaceTypes get() = TypeTable(interfacePool)
    val classTypes get() = TypeTable(typePool)
    val itemTypes get() = TypeTable(typePool)

    /** A type pool as the app's list setups write it: keyed by the model's KType or by its KClass. */
    class TypeTable(private val pool: MutableMap<KType, Function2<Nothing, Nothing, Any?>>) {
        operator fun set(type: KType, resolver: Function2<Nothing, Nothing, Any?>) {
            pool[type] = resolver
        }

        operator fun set(type: KClass<*>, resolver: Function2<Nothing, Nothing, Any?>) {
            pool[type.createType(type.typeParameters.map { KTypeProjection.STAR })] = resolver
        }

        fun put(type: KType, resolver: Function2<Nothing, Nothing, Any?>) = set(type, resolver)
        fun put(type: KClass<*>, resolver: Function2<Nothing, Nothing, Any?>) = set(type, resolver)
    }
    var g: (BindingViewHolder.(Int) -> Any?)?
        get() = onCreate
        set(value) { onCreate = value }
    var h: (BindingViewHolder.() -> Any?)?
        get() = onBind
        set(value) { onBind = value }
    var k: ((Int, Boolean, Boolean) -> Any?)?
        get() = onChecked
        set(value) { onChecked = value }
    var l: ((Int, Boolean, Boolean) -> Any?)?
        get() = onToggle
        set(value) { onToggle = value }
    var w: List<Any?>?
        get() = models
        set(value) { models = value }
    var y: Boolean
        get() = toggleMode
        set(value) = toggle(value)
    val selectMode get() = toggleMode
    val A get() = checkedPosition
    val checkedPositions get() = checkedPosition
    fun A(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onClick(*ids, block = block)
    fun B(ids: IntArray, block: BindingViewHolder.(Int) -> Any?) = onLongClick(*ids, block = block)
    fun z(@IdRes id: Int, block: BindingViewHolder.(Int) -> Any?) = onClick(id, block = block)
    fun C(@androidx.annotation.LayoutRes vararg layouts: Int) = setCheckableType(*layouts)
    fun D(position: Int, checked: Boolean) = setChecked(position, checked)
    fun E(models: List<Any?>?) { this.models = models }
    fun F(models: List<Any?>?) = apply { this.models = models }
    fun G(single: Boolean) { singleMode = single }
    fun H() = toggle()
    fun q(checked: Boolean) = checkedAll(checked)
    fun selectAll(checked: Boolean) = checkedAll(checked)
    fun resetChecked() = checkedAll(false)
    fun s() = getCheckedModels<Any?>()
    fun checkedModels() = getCheckedModels<Any?>()
    fun checkSelected(position: Int, checked: Boolean) = setChecked(position, checked)
    fun t(position: Int) = getModel<Any?>(position)
    fun getItem(position: Int) = getModel<Any?>(position)
    fun c(position: Int) = getItemViewType(position)
    fun getItemType(position: Int) = getItemViewType(position)
    fun u() = modelCount
    fun v() = checkedCount
    fun d(position: Int) = notifyItemRemoved(position)
    fun exitSelectMode() = toggle(false)
    fun cancelToggle() = toggle(false)
    fun changeSelectionMode(toggleMode: Boolean) = toggle(toggleMode)
    fun setSelectMode(toggleMode: Boolean) = toggle(toggleMode)
    /** BRV's singleMode setter under its decompiled name (the storage mode page: true in basic, one disk; false in RAID, several). */
    fun setMultiSelect(single: Boolean) { singleMode = single }
    fun setCheckable(checkable: Boolean) = toggle(checkable)
    fun scrollTo(position: Int, smooth: Boolean) {
        if (smooth) rv?.smoothScrollToPosition(position) else rv?.scrollToPosition(position)
    }

    class NoSuchPropertyException(message: String) : RuntimeException(message)
}

/** The decompiled callers pass the ids as an array, without the spread. */
fun BindingAdapter.onClick(ids: IntArray, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) = onClick(*ids, block = block)

fun BindingAdapter.onLongClick(ids: IntArray, block: BindingAdapter.BindingViewHolder.(viewId: Int) -> Any?) =
    onLongClick(*ids, block = block)
