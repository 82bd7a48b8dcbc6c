package telribex.cardlist

import app.files2.BaseFragment
import app.telribex.FileListPresenter
import app.telribex.TelriBexCardListViewModel
import app.telribex.TelriBexProgressViewModel

/**
 * Base of the cloud phone card screen: its three view models, made on first use by
 * ViewModelSupplier (0 the card list, 1 the phone operations, 2 the upgrade state shared with the
 * action sheet), and setupViews as the screen's view hook.
 */
abstract class AboutFragment : BaseFragment() {

    val viewModelLazy: Lazy<TelriBexCardListViewModel> =
        lazy { ViewModelSupplier(this, 0).invoke() as TelriBexCardListViewModel }

    val upgradeViewModelLazy: Lazy<TelriBexProgressViewModel> =
        lazy { ViewModelSupplier(this, 1).invoke() as TelriBexProgressViewModel }

    val presenterLazy: Lazy<FileListPresenter> =
        lazy { ViewModelSupplier(this, 2).invoke() as FileListPresenter }

    val presenter: FileListPresenter get() = presenterLazy.value

    /** The activity this screen is attached to. */
    val _mActivity get() = requireActivity()

    fun viewModel(): TelriBexCardListViewModel = viewModelLazy.value

    fun cardListViewModel(): TelriBexCardListViewModel = viewModelLazy.value

    fun upgradeViewModel(): TelriBexProgressViewModel = upgradeViewModelLazy.value

    abstract fun setupViews()

    override fun initView() = setupViews()
}
