/*
 * Configures and handles a RecyclerView list of FileProtocolModel items, choosing the role by
 * kind. Kind 0 runs in the adapter setup: it registers a layout resolver for the model type and
 * attaches a click handler on R.id.item. That click handler is a new instance of this class with
 * kind 1. Kind 1 reads the clicked model and opens a detail screen, passing the model as a parcel
 * under "protocol".
 */
package app.device3

import kotlin.reflect.typeOf
import ui.getValueChecked
import ui.isInterfaceClass
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.album.ui.ItemLayoutResolver
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel
import ui.Helpers

class FileProtocolSetup(
    val host: FileProtocolFragment,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(receiver: Any?, second: Any?): Any? {
        return when (kind) {

            0 -> {
                val setup = receiver as RecyclerSetupScope
                val recycler = second as RecyclerView
                // Interface model types go to the interface pool, concrete types to the type pool
                if (isInterfaceClass(setup, "\$this\$setup", recycler, "it", FileProtocolModel::class.java)) {
                    setup.interfacePool[typeOf<FileProtocolModel>()] = ItemLayoutResolver(2, 26) as Any.(Int) -> Int
                } else {
                    setup.typePool[typeOf<FileProtocolModel>()] = ItemLayoutResolver(2, 27) as Any.(Int) -> Int
                }
                setup.onClick(R.id.item, block = FileProtocolSetup(host, 1))
                Unit
            }

            else -> {
                val holder = receiver as ItemHolder
                val position = second as Int
                // The holder and position give the bound model. A model that is not a
                // FileProtocolModel fails at the cast.
                val item = (position as Int).getValueChecked(holder, "\$this\$onClick") as FileProtocolModel
                // Only service_type 4 opens DlnaAccessFragment; every other value, including 0,
                // opens FileProtocolFragment2.
                when (item.service_type) {
                    4 -> {
                        val args = Bundle().apply {
                            putParcelable("protocol", item)
                        }
                        val fragment = DlnaAccessFragment().apply {
                            arguments = args
                        }
                        host.navigateTo(fragment)
                    }

                    else -> {
                        val args = Bundle().apply {
                            putParcelable("protocol", item)
                        }
                        val fragment = FileProtocolFragment2().apply {
                            arguments = args
                        }
                        host.navigateTo(fragment)
                    }
                }

                Unit
            }
        }
    }
}
