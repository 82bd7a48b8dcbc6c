/*
 * Binds the two bottom dialogs of the storage info screen; the kind picks both the layout and the
 * binding. Kind 0 wires the replace and delete buttons to DialogButtonHandler, and kind 1 fills a
 * list of non-system storages and wires its cancel and next buttons.
 */
package app.storage

import app.account.ActionLambda as DialogActionHandler
import app.ext.Extensions
import app.listext.RecyclerUtils
import app.login.DismissDialogListener as DialogClickHandler
import com.drake.brv.DefaultDecoration as SpacingDecoration

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.drake.brv.utils.models
import app.storage.StorageListSetup as SwitchListSetup
import com.dalmerix.cloud.bean.setChecked

/**
 * Kind 1 gets the switch layout; every other kind gets the setting layout.
 */
class StorageSettingDialog(private val owner: StorageInfoFragment, private val kind: Int) :
    OnBindView<CustomDialog>(if (kind == 1) R.layout.dialog_storage_switch else R.layout.dialog_storage_setting) {
    override fun onBind(p0: CustomDialog, p1: View) {
        when (kind) {
            0 -> {
                val dialog = p0
                val v = p1
                val tv_replace = v.findViewById<View>(R.id.tv_replace)
                Extensions.onClick(tv_replace, DialogButtonHandler(dialog, owner, 0))
                val tv_delete = v.findViewById<View>(R.id.tv_delete)
                Extensions.onClick(tv_delete, DialogButtonHandler(dialog, owner, 1))
            }

            else -> {
                val dialog = p0
                val v = p1
                val rv = v.findViewById<RecyclerView>(R.id.rv)
                val btn_ok = v.findViewById<Button>(R.id.btn_ok)
                btn_ok.setText(R.string.btn_next)
                v.findViewById<TextView>(R.id.tv_message)
                    .setText(R.string.storage_delete_switch_tip)
                with(rv) {
                    RecyclerUtils.linear(this, 14)
                    val decoration = SpacingDecoration(context)
                    decoration.orientation = 2
                    decoration.setDivider(8)
                    addItemDecoration(decoration)
                    // The list setup receives the next button along with kind 1.
                    val linear = RecyclerUtils.setup(this, SwitchListSetup(btn_ok, 1))

                    // 仅列出非系统盘，并清除选中状态
                    linear.models = owner.storages.filter {
                        it.is_system_disk == 0
                    }.map { item ->
                        item.setChecked(false)
                        item
                    }
                }

                Extensions.onClick(v.findViewById<View>(R.id.btn_cancel), DialogClickHandler(dialog, 10))
                // Next hands the dialog, the list and the owner to the action handler with kind 6;
                // cancel uses its own dismiss handler.
                Extensions.onClick(btn_ok, DialogActionHandler(dialog, rv, owner, 6))
            }
        }
    }


}
