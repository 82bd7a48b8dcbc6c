/*
 * Applies observed view-model values to the card list screen. invoke casts its untyped argument to
 * whatever the chosen branch expects, so a value of another class fails at the cast. The branches
 * update the binding's views, show or replace the create, error and auth dialogs, and post result
 * toasts. After successful actions they ask the view model to refresh its cards. Card opening
 * reads, and then resets, the view model's firstRun flag, which ResultListener may have set from a
 * ConfirmTwice answer.
 */
package telribex.cardlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.telribex.CreatePhoneCoroutine
import callback.ItemCallback
import app.telribex.FinallyErrorCallback
import state.PhoneState
import state.PhoneStep
import app.dialog.listener.TelriBexCreateDialog
import app.dialog.listener.ConfirmTwiceFragment
import app.log.LogHelper
import app.net.http.ServerConfig
import app.album.ui.MultiLambda
import app.security.SpanUtils
import ui.ViewPagerLayoutListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import com.dalmerix.cloud.cloud_phone.bean.model.TelriBexCard
import kotlin.jvm.internal.Ref.ObjectRef as r_2
import kotlinx.coroutines.cancel

// Observer callbacks of the card list screen; index selects the observed value being handled.
class TelriBexUiHandler(private val fragment: TelriBexCardListFragment, private val index: Int) :
    ItemCallback {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                // The list is cast without checking its element type. The header name and list
                // icon follow the current card; with no current card, they keep their previous
                // state.
                val it = p1 as List<TelriBexCard>
                fragment.binding!!.refreshLayout.setIndicatorCount(it.size)
                fragment.adapter?.submitList(it)
                val pager = fragment.binding!!.statusTextView
                pager.viewTreeObserver.addOnGlobalLayoutListener(
                    ViewPagerLayoutListener(
                        pager,
                        fragment,
                        5
                    )
                )
                val currentCard = fragment.cardListViewModel().currentCard()
                if (currentCard != null) {
                    // The name and list icon show for every status except DEFAULT and INSTALLING.
                    // For those two, both become INVISIBLE and keep their space in the layout.
                    if (currentCard.status != PhoneState.DEFAULT
                        && currentCard.status != PhoneState.INSTALLING
                    ) {
                        fragment.binding!!.rightList.visibility = View.VISIBLE
                        val speedView = fragment.binding!!.speedView
                        speedView.visibility = View.VISIBLE
                        speedView.text = currentCard.name
                        speedView.isSelected = true
                    } else {
                        fragment.binding!!.speedView.visibility = View.INVISIBLE
                        fragment.binding!!.rightList.visibility = View.INVISIBLE
                    }
                }
            }
            1 -> {
                val (step, progress) = p1 as Pair<PhoneStep?, Int>
                val fragment = this.fragment
                // A null step ends creation: the dialog is dismissed if attached and the field is
                // cleared. Later progress updates then reach no dialog until a new one is shown.
                if (step == null) {
                    fragment.createDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
                    fragment.createDialog = null
                } else {
                    val installing = step == PhoneStep.INSTALL
                    val p = progress.toInt()
                    fragment.createDialog?.updateProgress(p, installing)
                }
            }
            2 -> {
                val errorCode = p1 as Int?
                val errorResId = when (errorCode) {
                    40001 -> R.string.cloud_phone_create_error_40001
                    40003 -> R.string.cloud_phone_create_error_40003
                    40005 -> R.string.cloud_phone_create_error_40005
                    61106 -> R.string.cloud_phone_create_error_61106
                    3014 -> R.string.cloud_phone_create_error_3014
                    -1001 -> R.string.cloud_phone_create_error_1001
                    else -> R.string.cloud_phone_create_error_general
                }
                val title = fragment.getString(R.string.cloud_phone_title_create_failed)
                val message = fragment.getString(errorResId)
                fragment.showErrorDialog(title, message)
            }
            3 -> {
                if (p1 as Boolean) {
                    LogHelper.showToastRes(R.string.file_delete_success)
                    fragment.cardListViewModel().refreshCards()
                } else {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_delete_failed)
                }
            }
            4 -> {
                // Only the cast is applied to the value, so a non-String fails here before the
                // refresh; the new name itself is not used.
                p1 as String
                fragment.cardListViewModel()
                    .refreshCards()
                LogHelper.showToastRes(R.string.file_rename_success)
            }
            5 -> {
                fragment.checkUpgradeDialog()
            }
            6 -> {
                // Any previous create dialog is closed first, so only one is ever attached under
                // "createTelriBex".
                fragment.createDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
                fragment.createDialog = null
                Bundle().apply {
                    val dialog = TelriBexCreateDialog()
                    dialog.arguments = this
                    fragment.createDialog = dialog
                    dialog.show(fragment.childFragmentManager, "createTelriBex")
                }
                val vm = fragment.cardListViewModel()
                // Cancelling the stored initJob stops any earlier job held there before the new
                // launch. Storing the new call in initJob lets the next invocation cancel it in
                // turn.
                vm.initJob?.cancel(null)
                // Shared between the create coroutine and its completion callback
                val sharedRef = r_2<Any?>()
                val call = SpanUtils.launch(vm, CreatePhoneCoroutine(vm, sharedRef, null))
                // Errors go to FinallyErrorCallback with code 3, while MultiLambda runs on
                // completion with the same sharedRef the coroutine received.
                call.onError = FinallyErrorCallback(vm, 3)
                call.onFinally = MultiLambda(sharedRef, 4, vm)
                vm.initJob = call
            }
            7 -> {
                fragment.checkUpgradeDialog()
            }
            8 -> {
                if (p1 as Boolean) {
                    fragment.cardListViewModel().refreshCards()
                    LogHelper.showToastRes(R.string.cloud_phone_tip_shutdown_success)
                } else {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_shutdown_failed)
                }
            }
            9 -> {
                if (p1 as Boolean) {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_reboot_success)
                    fragment.cardListViewModel().refreshCards()
                } else {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_reboot_failed)
                }
            }
            10 -> {
                if (p1 as Boolean) {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_recover_success)
                    fragment.cardListViewModel().refreshCards()
                } else {
                    LogHelper.showToastRes(R.string.cloud_phone_tip_recover_failed)
                }
            }
            11 -> {
                // Any earlier auth dialog is dismissed first. ResultListener's "ConfirmTwice"
                // branch reads a "Positive" flag into firstRun, which this handler's card-opening
                // branch later passes as "hasControl".
                fragment.authDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
                fragment.authDialog = null
                val content = fragment.getString(R.string.cloud_phone_auth_manage_title)
                val positive = fragment.getString(R.string.cloud_phone_auth_manage_control)
                val negative = fragment.getString(R.string.cloud_phone_auth_manage_view)
                Bundle().apply {
                    val fragmentDialog = ConfirmTwiceFragment()
                    putString("content", content)
                    putString("positive", positive)
                    putString("negative", negative)
                    fragmentDialog.arguments = this
                    fragment.authDialog = fragmentDialog
                    fragmentDialog.show(
                        fragment.childFragmentManager,
                        ConfirmTwiceFragment::class.java.name
                    )
                }
            }
            // An empty list shows the empty layout and hides the header name and list icon. A
            // non-empty list only hides the empty layout and leaves the others to the list branch.
            12 -> if (p1 as Boolean) {
                fragment.binding!!.emptyLayout.visibility = View.VISIBLE
                fragment.binding!!.speedView.visibility = View.INVISIBLE
                fragment.binding!!.rightList.visibility = View.INVISIBLE
            } else {
                fragment.binding!!.emptyLayout.visibility = View.GONE
            }
            13 -> {
                if (p1 as Boolean) {
                    fragment.binding!!.headerBar.visibility = View.VISIBLE
                } else {
                    fragment.binding!!.headerBar.visibility = View.GONE
                }
            }
            14 -> {
                if (p1 as Boolean) {
                    fragment.binding!!.videoFlagLayout.visibility = View.VISIBLE
                    // The rotation animator runs only while the video flag layout is visible; a
                    // null animator is skipped.
                    fragment.rotationAnimator?.start()
                } else {
                    fragment.binding!!.videoFlagLayout.visibility = View.GONE
                    fragment.rotationAnimator?.cancel()
                }
            }
            15 -> {
                val isVideoActive = p1 as Boolean
                // Video active keeps a black tint on both icons and hides the task list; otherwise
                // the tint is -1, which as an ARGB int is opaque white.
                var color = ContextCompat.getColor(fragment.requireContext(), R.color.black)
                if (isVideoActive) {
                    fragment.binding!!.taskList.visibility = View.GONE
                } else {
                    fragment.binding!!.taskList.visibility = View.VISIBLE
                    color = -1
                }
                fragment.binding!!.rightList.setColorFilter(color)
                fragment.binding!!.pageList.setColorFilter(color)
                // Status bar icons change only while the fragment is visible. Video active selects
                // the light-status-bar appearance (dark icons); otherwise the dark appearance is
                // used.
                if (fragment.isVisible) {
                    androidx.core.view.WindowCompat.getInsetsController(fragment._mActivity.window, fragment._mActivity.window.decorView)?.isAppearanceLightStatusBars = isVideoActive
                }
            }
            else -> {
                val telriBexCard = p1 as TelriBexCard
                val enabled = ServerConfig.enabled
                val fragment = this.fragment
                if (!enabled) {
                    LogHelper.showToastRes(R.string.cloud_phone_connect_error_p2p_not_prepared)
                    fragment.cardListViewModel().firstRun = true
                } else {
                    val intent = Intent(fragment.requireContext(), ScreenCopyActivity::class.java)
                    with(intent) {
                        putExtra("appId", telriBexCard.appId)
                        putExtra("hasControl", fragment.cardListViewModel().firstRun)
                        putExtra("name", telriBexCard.name)
                    }
                    fragment.permissionLauncher.launch(intent)
                    // firstRun is reset to true after each launch and on the disabled path too, so
                    // a false value written by ResultListener reaches at most one launch. For
                    // example, false from a negative ConfirmTwice answer gives one intent with
                    // "hasControl" false, and the next launch gets true again.
                    fragment.cardListViewModel().firstRun = true
                }
            }
        }
    }
}
