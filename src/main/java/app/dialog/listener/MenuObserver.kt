/*
 * Routes LiveData updates for the cloud phone action sheet to the sheet's views. One instance is
 * created per observed stream, and its integer id picks the handler for every value it receives.
 * Ids 0 to 2 write the title and the two menu lists through the sheet's binding, and 3 starts a
 * task on the card. Id 4 rewrites the upgrade entry of the menu list, and any other id reads an
 * upgrade-complete flag. The binding handlers dereference the binding with !!, so they need the
 * sheet's view to exist.
 */
package app.dialog.listener

import androidx.core.os.bundleOf
import app.album.ui.MultiLambda
import app.login.LambdaDispatcher2
import app.security.SpanUtils
import app.web.CloudTaskCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel
import com.drake.brv.utils.RecyclerUtilsStatic as c0_2

/**
 * 云手机Card 观察者处理
 */
class MenuObserver(
    private val fragment: TelriBexActionSheet,
    private val id: Int
) : Function1<Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        // The id is fixed per instance, so each branch's cast must match the stream it was
        // registered on; a value of another type throws ClassCastException.
        when (id) {
            0 -> setTitleView(result)
            1 -> setItemView(true, result as List<Any?>?)
            2 -> setItemView(false, result as List<Any?>?)
            3 -> showResultView(result as Boolean?)
            4 -> upgradeView(result as UpgradeModel?)
            else -> upgradedView(result as Boolean)
        }
    }

    private fun setTitleView(info: Any?) {
        fragment.binding!!.apply {
            tvName.text = info as String?
            tvName.isSelected = true
        }

    }

    private fun setItemView(isSystem: Boolean, list: List<Any?>?) {
        fragment.binding!!.apply {
            // System items go to the system grid and all others to the extended grid; a null list
            // is passed on as it is.
            if (isSystem) c0_2.s(rvTelriBexMenuSystem, list) else c0_2.s(rvTelriBexMenuExtended, list)
        }

    }

    private fun showResultView(success: Boolean?) {
        val vm = fragment.menuViewModel
        // Nothing is launched when the card view model has no card; errors go to LambdaDispatcher2
        // and completion goes to MultiLambda, both given the menu view model.
        fragment.telriBexViewModel.card?.let { card ->
            SpanUtils.launchTask(vm, CloudTaskCoroutine(vm, card)).apply {
                onCatch = LambdaDispatcher2(24, vm)
                onFinally = MultiLambda(null, 5, vm)
            }
        }
    }


    private fun upgradeView(model: UpgradeModel?) {
        if (model == null) return
        // Raw states collapse to four display states: 0, 2, 4 and 6 give 2, 1, 3 and 5 give 3, 7
        // gives 4, and anything else, such as -1 or 8, gives 1.
        val state = when (model.state) {
            0, 2, 4, 6 -> 2
            1, 3, 5 -> 3
            7 -> 4
            else -> 1
        }
        val vm = fragment.telriBexViewModel
        // Example: model.state 3 maps to state 3, which picks the downloading icon and its label.
        val resource = when (state) {
            2 -> Pair(R.drawable.icon_cloud_phone_menu_upgrade_new, R.string.cloud_phone_label_upgrade_now)
            3 -> Pair(R.drawable.icon_cloud_phone_menu_upgrade_downloading, R.string.cloud_phone_label_downloading)
            4 -> Pair(R.drawable.icon_cloud_phone_menu_upgrade_new, R.string.cloud_phone_label_restart_upgrade)
            else -> Pair(R.drawable.icon_cloud_phone_menu_upgrade_default, R.string.cloud_phone_label_check_update)
        }
        // Only index 3 is replaced, and a new list is assigned so observers see a change; a null
        // list is skipped, and a list with fewer than four entries is reassigned unchanged.
        vm.resultState.value?.let { list ->
            vm.resultState.value = list.mapIndexed { index, item -> if (index == 3) resource else item }
        }

    }

    private fun upgradedView(upgradeComplete: Boolean) {
        // On completion the result is posted to the parent fragment manager under key "action"
        // before the sheet dismisses itself; false does nothing.
        if (upgradeComplete) {
            fragment.parentFragmentManager.setFragmentResult("action", bundleOf("upgradeComplete" to true))
            fragment.dismissAllowingStateLoss()
        }
    }
}
