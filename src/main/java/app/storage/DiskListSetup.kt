/*
 * Sets up the disk details list: kind 0 registers the DiskModel item layout and binds taps on the
 * status view to kind 1, which opens the health check screen for the tapped disk.
 */
package app.storage

import app.login.ItemLayoutResolver
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerAdapter

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel

import java.lang.reflect.Modifier

import kotlin.reflect.typeOf
import ui.getValueChecked
import ui.Helpers

class DiskListSetup(private val fragment: DiskInfoFragment, private val kind: Int) : Function2<Any?, Any?, Unit> {
    private val hostActivity get() = fragment.hostActivity
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val setup = p1 as RecyclerAdapter
                val it = p2 as RecyclerView
                // The resolver is created with 7 here, while the storage info list uses 16.
                val resolver = ItemLayoutResolver(7)
                // 按模型是否为接口分别登记条目类型
                if (Modifier.isInterface(DiskModel::class.java.modifiers)) {
                    setup.interfaceMap[typeOf<DiskModel>()] = resolver
                } else {
                    setup.typeMap[typeOf<DiskModel>()] = resolver
                }
                setup.onClick(R.id.tv_status, DiskListSetup(fragment, 1))
            }

            else -> {
                val onClick = p1 as ItemHolder
                // The tapped item's model must be a DiskModel, or the cast throws.
                val it = (p2 as Int).getValueChecked(onClick, "\$this\$onClick") as DiskModel
                val navigator = fragment.hostActivity
                val bundle = Bundle()
                // Passes the single disk as a parcelable under "disk", unlike the list key used
                // for the details screen.
                bundle.putParcelable("disk", it)
                navigator.startFragment(DiskHealthCheckFragment().apply {
                    arguments = bundle
                })
            }
        }
    }

}
