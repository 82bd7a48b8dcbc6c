/*
 * Supplies one of three view models through a ViewModelProvider scoped to the given owner, so
 * repeated calls for the same owner and class return the same instance.
 */
package telribex.cardlist

import androidx.lifecycle.ViewModelProvider
import app.telribex.TelriBexCardListViewModel
import app.telribex.TelriBexProgressViewModel
import app.telribex.FileListPresenter

// Lazily creates one of the fragment's view models; index selects which one.
class ViewModelSupplier(private val owner: AboutFragment, private val index: Int) :
    Function0<Any?> {
    /**
     * Any index other than 0 or 1 yields FileListPresenter.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> ViewModelProvider(owner)[TelriBexCardListViewModel::class.java]
            1 -> ViewModelProvider(owner)[TelriBexProgressViewModel::class.java]
            else -> ViewModelProvider(owner)[FileListPresenter::class.java]
        }
    }
}
