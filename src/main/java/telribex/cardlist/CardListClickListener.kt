package telribex.cardlist

import android.view.View
import androidx.core.os.bundleOf
import app.dialog.listener.TelriBexActionSheet

/**
 * The card list's title and error clicks: 0 back, 1 the current phone's action sheet (its results
 * come back under "action" to ResultListener), 2 reload after a failed first load.
 */
class CardListClickListener(private val fragment: TelriBexCardListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            1 -> {
                // No page shown yet: nothing to act on.
                val card = fragment.cardListViewModel().currentCard() ?: return
                TelriBexActionSheet().apply { arguments = bundleOf("card" to card) }
                    .show(fragment.childFragmentManager, "TelriBexActionSheet")
            }
            else -> {
                val viewModel = fragment.viewModel()
                viewModel.phoneListLive.j(false)
                viewModel.hintLive.j(true)
                viewModel.refreshCards()
            }
        }
    }
}
