package app.storage

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.fade.RequestBuilder
import app.files2.BaseFragment
import app.login.LambdaDispatcher2
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import com.dalmerix.cloud.bean.UuidListResult
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.setup
import com.drake.net.Net
import kotlin.reflect.KClass

/** Opens a page of this class on top of from.first, with args as its arguments (from.second: the caller's request code). */
fun KClass<out Fragment>.start(from: Pair<BaseFragment, Int>, vararg args: Pair<String, Any?>) {
    from.first.startFragment(java.newInstance().apply { arguments = bundleOf(*args) })
}

/** The storage create/delete/changeDisk request: the device proxy POST that block fills in, its answer read as the uuid list. */
fun loadUntilOk(block: (RequestBuilder) -> Unit): UuidListResult =
    Net.post("/gateway/api/v2/proxy") { block(this) }.execute()

/**
 * The mode page's disk list: its list setup (LambdaDispatcher2 6: a card's click checks it, a check
 * updates the page), DiskModel rows (item_storage_disk); bind fills each row from
 * (its binding, its model, the holder, its position, the holder).
 */
fun RecyclerView.setup(
    bind: (ViewBinding?, Any?, BindingAdapter.BindingViewHolder, Int, BindingAdapter.BindingViewHolder) -> Unit,
): BindingAdapter = setup {
    LambdaDispatcher2(6, FragmentManager.findFragment<StorageModeFragment>(it))(this, it)
    addType<DiskModel>(R.layout.item_storage_disk)
    onBind { bind(viewBinding, getModel(), this, modelPosition, this) }
}

/** The checked disks of the mode page's list. */
val BindingAdapter.checkedItems: List<Any?> get() = getCheckedModels()
