/*
 * Acts as a two-argument callback whose variant picks the job. Variants 0 and 1 register a
 * ViewTypeMapper for LocalDeviceUserModel on a BindingAdapter, then pass z a new instance with
 * variant 2 or 3 for R.id.item. Variants 2 and 3 act the same way: they read the model from a view
 * holder and start LocalUserFragment for result with it under "user" and code 1000.
 */
package app.device3

import ui.getValueChecked
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.account.LocalUserFragment
import app.album.ui.ViewTypeMapper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LocalDeviceUserModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter

class UserListSetup2(private val fragment: LocalUserManagerFragment, private val variant: Int) : Function2<Any?, Any?, Unit> {

    /**
     * Arguments are cast unchecked for the variant, so a wrong type throws ClassCastException, and
     * any variant outside 0 to 2 goes to openUserSecondary.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (variant) {
            0 -> {
                bindList(p1 as BindingAdapter, p2 as RecyclerView)
            }
            1 -> {
                bindListSecondary(p1 as BindingAdapter, p2 as RecyclerView)
            }
            2 -> {
                openUser(p1 as BindingAdapter.BindingViewHolder, p2 as Int?)
            }
            else -> {
                openUserSecondary(p1 as BindingAdapter.BindingViewHolder, p2 as Int?)
            }
        }
    }

    private fun openUser(itemHolder: BindingAdapter.BindingViewHolder, num: Int?) {
        // A null Int fails the cast before getValueChecked runs, and the result must be a
        // LocalDeviceUserModel.
        val localDeviceUserModel = (num as Int).getValueChecked(itemHolder, "\$this\$onClick") as LocalDeviceUserModel
        val bundle = Bundle()
        bundle.putSerializable("user", localDeviceUserModel)
        val localUserFragment = LocalUserFragment()
        localUserFragment.arguments = bundle
        fragment.startForResult(localUserFragment, 1000)
    }

    private fun openUserSecondary(itemHolder: BindingAdapter.BindingViewHolder, i: Int?) {
        val localDeviceUserModel = (i as Int).getValueChecked(itemHolder, "\$this\$onClick") as LocalDeviceUserModel
        val bundle = Bundle()
        bundle.putSerializable("user", localDeviceUserModel)
        val localUserFragment = LocalUserFragment()
        localUserFragment.arguments = bundle
        fragment.startForResult(localUserFragment, 1000)
    }

    private fun bindList(recyclerSetupScope: BindingAdapter, recyclerView: RecyclerView) {
        // Apart from the variant passed to z, the mapper argument 18 instead of 19 is the only
        // difference from bindListSecondary.
        val mapper = ViewTypeMapper(18)
        // interface models and concrete models are registered in separate pools
        if (Modifier.isInterface(LocalDeviceUserModel::class.java.modifiers)) {
            recyclerSetupScope.interfacePool[typeOf<LocalDeviceUserModel>()] = mapper
        } else {
            recyclerSetupScope.typePool[typeOf<LocalDeviceUserModel>()] = mapper
        }
        recyclerSetupScope.z(R.id.item, UserListSetup2(fragment, 2))
    }

    private fun bindListSecondary(recyclerSetupScope: BindingAdapter, recyclerView: RecyclerView) {
        val mapper = ViewTypeMapper(19)
        if (Modifier.isInterface(LocalDeviceUserModel::class.java.modifiers)) {
            recyclerSetupScope.interfacePool[typeOf<LocalDeviceUserModel>()] = mapper
        } else {
            recyclerSetupScope.typePool[typeOf<LocalDeviceUserModel>()] = mapper
        }
        recyclerSetupScope.z(R.id.item, UserListSetup2(fragment, 3))
    }


}
