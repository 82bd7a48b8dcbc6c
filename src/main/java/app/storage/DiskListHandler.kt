/*
 * Serves the storage info screen's disk list with one class picked by kind: kind 0 handles a
 * failed request, kind 1 registers the disk item layout and its click, and kind 2 is that click.
 * Kind 1 creates the kind 2 instance, so registration comes before any click.
 */
package app.storage

import app.login.ItemLayoutResolver
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerAdapter
import com.drake.net.scope.AndroidScope as RequestScope
import app.log.LogHelper
import com.dalmerix.cloud.bean.getUuid
import com.dalmerix.cloud.bean.getMissing

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel

import java.lang.reflect.Modifier
import java.util.ArrayList

import kotlin.reflect.typeOf
import ui.getValueChecked
import ui.Helpers
import app.storage.StorageProgressFragment as StorageStateFragment

class DiskListHandler(private val owner: StorageInfoFragment, private val kind: Int) :
    Function2<Any?, Any?, Unit> {
    private val hostActivity get() = owner.hostActivity
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val scope = p1 as RequestScope
                val error = p2 as Throwable
                // A server response error opens the progress screen with type 2 and this storage's
                // uuid; any other failure only shows a network error toast.
                if (error is ResponseException) {
                    val uuid = owner.storage.getUuid()
                    val bundle = Bundle()
                    bundle.putInt("type", 2)
                    bundle.putString("uuid", uuid)
                    owner.navigate(StorageStateFragment().apply {
                        arguments = bundle
                    })
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
            }

            1 -> {
                val setup = p1 as RecyclerAdapter
                val it = p2 as RecyclerView
                val resolver = ItemLayoutResolver(16)
                // 按模型是否为接口分别登记条目类型
                if (Modifier.isInterface(DiskModel::class.java.modifiers)) {
                    setup.interfaceMap[typeOf<DiskModel>()] = resolver
                } else {
                    setup.typeMap[typeOf<DiskModel>()] = resolver
                }
                // Taps on the item view are handled by the kind 2 instance below.
                setup.onClick(R.id.item, DiskListHandler(owner, 2))
            }

            else -> {
                val onClick = p1 as ItemHolder
                // Reads the tapped item's model through getValueChecked with the holder; it must
                // be a DiskModel or the cast throws.
                val it = (p2 as Int).getValueChecked(onClick, "\$this\$onClick") as DiskModel
                // A missing disk starts replacement instead; a present one opens the details
                // screen with a one-item list under "disk_list".
                if (!it.getMissing()) {
                    val navigator = owner.hostActivity
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("disk_list", ArrayList(listOf(it)))
                    navigator.startFragment(DiskInfoFragment().apply {
                        arguments = bundle
                    })
                } else {
                    owner.replaceDisk()
                }
            }
        }
    }

}
