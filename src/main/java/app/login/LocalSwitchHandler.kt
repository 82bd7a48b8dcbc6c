/*
 * Serves as three different callbacks on the switch-account screen, chosen by mode. Mode 0
 * configures a binding adapter so RemLocalModel items use the layout from ItemLayoutResolver(0),
 * and routes clicks on rl_connect to an instance in mode 1. Mode 1 handles that click, and any
 * other mode handles an error caught in a network scope. Both parameters are untyped and cast
 * according to the mode, so an instance given the wrong arguments throws ClassCastException.
 */
package app.login

import androidx.recyclerview.widget.RecyclerView
import com.drake.net.exception.ResponseException
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.RemLocalModel
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.net.scope.AndroidScope as CatchScope
import java.lang.reflect.Modifier
import ui.getValueChecked
import app.log.LogHelper.Companion.showToast as toast

class LocalSwitchHandler(private val fragment: SwitchAccountFragment, private val mode: Int) :
    Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        when (mode) {
            0 -> {
                val setup = p1 as RecyclerSetupScope
                val recyclerView = p2 as RecyclerView
                val layoutResolver = ItemLayoutResolver(0)
                // interface types and class types are kept in separate tables
                if (Modifier.isInterface(RemLocalModel::class.java.modifiers)) {
                    setup.interfaceTypes[RemLocalModel::class] = layoutResolver
                } else {
                    setup.classTypes[RemLocalModel::class] = layoutResolver
                }

                // A single mode 1 instance is created during setup, and it serves the clicks of
                // every row.
                setup.onClick(R.id.rl_connect, LocalSwitchHandler(fragment, 1))
            }
            1 -> {
                val holder = p1 as ItemHolder
                val position = p2 as Int
                val item = position.getValueChecked(holder, "\$this\$onClick") as RemLocalModel
                // Rows for the current device ignore the click; a stored pwd switches at once,
                // while an empty one opens DialogBinder3 over a dialog_mask-coloured background.
                if (!item.curDevice) {
                    if (item.pwd.isNotEmpty()) {
                        fragment.switchAccount(item, null, null)
                    } else {
                        CustomDialog.show(DialogBinder3(item, fragment)).setMaskColor(
                            fragment.requireContext().getColor(R.color.dialog_mask)
                        )
                    }
                }
            }
            else -> {
                val catchScope = p1 as CatchScope
                val it = p2 as Throwable

                val msgRes = R.string.ble_wifi_set_fail
                val btnText = R.string.btn_known

                // Any error that is not a ResponseException, and a ResponseException tagged 91107,
                // both show the same fail dialog and differ only in the HelpCenterOpener mode (1
                // versus 0); all other tags give a toast.
                if (it !is ResponseException) {
                    fragment.showLocalSwitchFailDialog(
                        title = R.string.login_local_switch_fail,
                        message = msgRes,
                        onOkRes = btnText,
                        onOk = HelpCenterOpener(fragment, 1)
                    )
                } else if (it.tag == 91107) {
                    val onOk = HelpCenterOpener(fragment, 0)
                    fragment.showLocalSwitchFailDialog(
                        title = R.string.login_local_switch_fail,
                        message = msgRes,
                        onOkRes = btnText,
                        onOk = onOk
                    )
                } else {
                    // Tags absent from errorMap fall back to unknow_error_code, formatted with the
                    // tag number.
                    val errmsg = App.instance.errorMap[it.tag]
                    if (errmsg != null) {
                        toast(errmsg)
                    } else {
                        toast(
                            fragment.getString(
                                R.string.unknow_error_code,
                                it.tag.toString()
                            )
                        )
                    }
                }


            }
        }
    }
}
