/*
 * Routes fragment results from the card list's child dialogs into view model updates, follow-up
 * dialogs and coroutine launches. Each instance is bound to one request key by the index given
 * when TelriBexFragment registers it, and onFragmentResult branches first on that index, then on
 * the keys in the result bundle. Several branches act on cardListViewModel().currentCard() and end
 * by assigning a card to selectedCardLive. The "ConfirmTwice" branch writes firstRun before that
 * assignment, and the "error" branch relies on pendingAppId having been set by showConfirmDialog.
 */
package telribex.cardlist

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import app.account.DialogDismissListener
import app.telribex.TelriBexActionCoroutine
import app.telribex.TelriBexCardListViewModel
import app.telribex.FinallyErrorCallback
import app.login.DialogBinder3
import app.security.SpanUtils
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.bean.model.UpgradeModel

// Handles the child dialogs' fragment results; index selects the request key being handled.
class ResultListener(private val fragment: TelriBexFragment, private val index: Int) :
    FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // The index matches the registration in TelriBexFragment.onViewCreated: 0 is "action", 1
        // is "upgrade_sheet_key", 2 is "ConfirmTwice", and any other value is "error".
        when (index) {
            // Only the first key in this chain whose boolean is true is acted on, and getBoolean
            // yields false for absent keys. A bundle with both "rename" and "reboot" set to true
            // therefore only opens the rename dialog.
            0 -> {
                if (result.getBoolean("rename")) {
                    val fragment = this.fragment
                    val currentCard = fragment.cardListViewModel().currentCard()
                    // Without a current card, or when the card's name is null, the rename result
                    // is dropped and no dialog opens.
                    if (currentCard != null) {
                        val name = currentCard.name
                        if (name != null) {
                            val dialog = CustomDialog.show(
                                DialogBinder3(
                                    12,
                                    fragment,
                                    name,
                                    false
                                )
                            )
                            dialog.setDialogLifecycleCallback(DialogDismissListener(fragment, 20))
                            dialog.setMaskColor(
                                fragment.requireContext().getColor(R.color.dialog_mask)
                            )
                        }
                    }
                } else if (result.getBoolean("reboot")) {
                    val cardListViewModel = fragment.cardListViewModel()
                    val c = cardListViewModel.currentCard()
                    // Reboot and shutdown launch only for an existing card that canOperate
                    // accepts; otherwise the request is silently ignored. The finally callback is
                    // assigned to the returned call after launch, with a different code for each
                    // action.
                    if (c != null && TelriBexCardListViewModel.canOperate(c)) {
                        val call =
                            SpanUtils.launch(cardListViewModel, TelriBexActionCoroutine(cardListViewModel, fragment.upgradeViewModel(), 3))
                        call.onFinally = FinallyErrorCallback(cardListViewModel, 1)
                    }
                } else if (result.getBoolean("shutdown")) {
                    val cardListViewModel = fragment.cardListViewModel()
                    val c = cardListViewModel.currentCard()
                    if (c != null && TelriBexCardListViewModel.canOperate(c)) {
                        val call =
                            SpanUtils.launch(cardListViewModel, TelriBexActionCoroutine(cardListViewModel, fragment.upgradeViewModel(), 5))
                        call.onFinally = FinallyErrorCallback(cardListViewModel, 4)
                    }
                } else if (result.getBoolean("recovery")) {
                    // Recovery and delete open the same ErrorTextCallback dialog, told apart only
                    // by its integer argument: 1 here, 0 for delete.
                    val dialog = CustomDialog.show(
                        ErrorTextCallback(
                            fragment,
                            1
                        )
                    )
                    dialog.setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                } else if (result.getBoolean("delete")) {
                    val dialog = CustomDialog.show(
                        ErrorTextCallback(
                            fragment,
                            0
                        )
                    )
                    dialog.setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
                } else if (result.getBoolean("showUpgrade")) {
                    // BundleCompat.getParcelable reads the model with an explicit class. If it is
                    // absent, the result is ignored; otherwise the sheet opens flagged as coming
                    // from the action dialog.
                    val upgradeModel =
                    BundleCompat.getParcelable(result, "upgradeModel", UpgradeModel::class.java)
                    if (upgradeModel != null) {
                        fragment.showUpgradeSheet(
                            upgradeModel,
                            true
                        )
                    }
                } else if (result.getBoolean("upgradeComplete")) {
                    val currentCard = fragment.cardListViewModel().currentCard()
                    if (currentCard != null) {
                        // Writes the existing current card back into selectedCardLive,
                        // re-publishing the current selection.
                        fragment.cardListViewModel().selectedCardLive.value = currentCard
                    }
                }
            }

            1 -> {
                if (result.getBoolean("upgradeComplete")) {
                    val cardListViewModel = fragment.cardListViewModel()
                    // Unlike reboot and shutdown, this launch passes no upgrade view model, checks
                    // no canOperate and attaches no finally callback.
                    SpanUtils.launch(cardListViewModel, TelriBexActionCoroutine(cardListViewModel,null, 2))
                }
            }
            2 -> {
                // getBoolean returns false when "Positive" is absent, so a missing flag counts as
                // a negative answer.
                val positive = result.getBoolean("Positive")
                val fragment = this.fragment
                val currentCard = fragment.cardListViewModel().currentCard()
                if (currentCard != null) {
                    // firstRun is written before the selection is published, so anything reacting
                    // to the selection reads the new value. TelriBexUiHandler later passes
                    // firstRun as the "hasControl" extra.
                    fragment.cardListViewModel().firstRun = positive
                    fragment.cardListViewModel().selectedCardLive.value = currentCard
                }
            }
            else -> {
                val type = result.getString("type")
                // Any type other than "positive", including a missing one, leaves the message
                // dialog and the selection untouched.
                if (type != "positive") return
                val fragment = this.fragment
                val appId = fragment.pendingAppId
                // The card matching pendingAppId wins; if none matches, the current card is used.
                // If that is also null, the method returns before dismissing the message dialog.
                // For example, with pendingAppId "b" and cards "a" and "b", card "b" is selected
                // even when "a" is current.
                val card = fragment.cardListViewModel().cardsLive.value
                    ?.firstOrNull { it.appId == appId }
                    ?: fragment.cardListViewModel().currentCard() ?: return
                fragment.dismissMessageDialog()
                fragment.cardListViewModel().selectedCardLive.value = card
            }
        }
    }
}
