/*
 * Backs three callbacks of the process management screen, chosen by kind. Kind 0 handles a failed
 * request by showing a toast and falling back to the empty state. Kind 1 sets up the list adapter,
 * mapping AppModel to its item layout and wiring the switch click. Any other kind handles that
 * click for one row, and kind 1 builds a kind 2 handler on each click so the row logic gets the
 * holder as its first argument. invoke returns Unit in every case.
 */
package app.web

import app.log.LogHelper.Companion.attachRefreshActivity
import app.log.LogHelper
import app.player.ItemSetupFunction
import app.web.AppManageTask as TaskSuspendLambda
import app.widget.LoadingDialog
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppModel
import com.dalmerix.cloud.ui.activity.ProcessManagementActivity
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import app.log.LogHelper.Companion.attachRefreshActivity

/** Handles request errors, list setup and item clicks of the process list, selected by [kind]. */
class ProcessActionHandler(
    private val kind: Int,
    private val activity: ProcessManagementActivity,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
        0 -> {
                val throwable = p2 as Throwable
                    if (throwable is ResponseException) {
                        // Server error tags are looked up in App.instance.errorMap; an unmapped
                        // tag falls back to the unknown-error string with the tag filled in, so an
                        // unmapped tag 42 shows that template with 42.
                        val tagMsg = (App.instance.errorMap as Map<*, *>)[throwable.tag] as String?
                        LogHelper.logDebug("xxx NetworkingErrorHandler msg:${tagMsg}")
                        if (tagMsg != null) {
                            LogHelper.showToast(tagMsg)
                        } else {
                            LogHelper.showToast(
                                activity.getString(R.string.unknow_error_code, "${throwable.tag}")
                            )
                        }
                    } else {
                        // Any throwable that is not a ResponseException gets the generic network
                        // error message.
                        LogHelper.showToastRes(
                            R.string.network_error
                        )
                    }
                    // Whatever the error, the layout is made interactive again and the empty state
                    // is shown.
                    activity.setLayoutInteractive(true)
                    activity.binding.state.showEmpty()
            }
        1 -> {
                val setup = p1 as RecyclerSetupScope
                val layout = ItemSetupFunction(11)
                // Interface models are registered in their own pool
                if (Modifier.isInterface(AppModel::class.java.modifiers)) {
                    setup.interfacePool[typeOf<AppModel>()] = layout as Any.(Int) -> Int
                } else {
                    setup.typePool[typeOf<AppModel>()] = layout as Any.(Int) -> Int
                }
                setup.onClick(R.id.sb_process) { ProcessActionHandler(2, activity)(this, it) }
            }
        else -> {
                // p1 is the clicked row's holder, and its bound AppModel decides the action: a
                // status other than 1 means start, status 1 means close, and the dialog message
                // follows that choice.
                val item = p1 as ItemHolder
                val app = item.getModel<AppModel>()
                val isRestart = app.status != 1
                if (isRestart && app.status == 1) return Unit
                val message = activity.getString(
                    if (isRestart) R.string.home_app_starting else R.string.home_app_closing
                )
                val loadingDialog = LoadingDialog(activity, message)
                // The loading dialog and an AppManageTask carrying the start/close flag, the
                // activity and the app are handed to attachRefreshActivity.
                activity.attachRefreshActivity(
                    loadingDialog,
                    TaskSuspendLambda(isRestart, activity, app, null, 4)
                )
            }
        }
        return Unit
    }
}
