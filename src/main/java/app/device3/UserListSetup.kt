/*
 * Sets up the device user list. Kind 0 registers DeviceUserModel with the list's BindingAdapter
 * and wires clicks on R.id.item to a kind 1 instance of this class. Kind 1 opens a
 * DeviceDialogFragment for the clicked user.
 */
package app.device3

import ui.getValueChecked
import app.album.ui.ViewTypeMapper
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DeviceUserModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope

class UserListSetup(val page: UserManagerFragment, val kind: Int) : (Any?, Any?) -> Any? {
    override operator fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = first as RecyclerSetupScope
                second as RecyclerView
                // The one ViewTypeMapper(20) instance supplies the view type for every
                // DeviceUserModel entry.
                val typeMapper = ViewTypeMapper(20)
                // Interface models are kept apart from concrete model classes
                if (Modifier.isInterface(DeviceUserModel::class.java.modifiers)) {
                    scope.interfacePool[typeOf<DeviceUserModel>()] = typeMapper as Any.(Int) -> Int
                } else {
                    scope.typePool[typeOf<DeviceUserModel>()] = typeMapper as Any.(Int) -> Int
                }
                scope.onClick(
                    R.id.item, block = UserListSetup(
                        page,
                        1
                    )
                )
            }
            else -> {
                val holder = first as ItemHolder
                // The clicked holder's model comes from getValueChecked and is cast to
                // DeviceUserModel, so any other model type on that item throws ClassCastException.
                val model = (second as Int? as Int).getValueChecked(holder, "\$this\$onClick") as DeviceUserModel
                // The model goes into the bundle as a Serializable under userInfo, and that bundle
                // becomes the dialog fragment's arguments.
                Bundle().also { bundle ->

                    bundle.putSerializable("userInfo", model)

                    page.start(DeviceDialogFragment().apply {
                        arguments = bundle
                    })
                }
            }
        }

        return Unit
    }
}
