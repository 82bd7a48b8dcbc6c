package app.files2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.support.BaseSupportActivity
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Base of the app's screens: a subclass inflates its view in onCreateView, then [initView] sets it
 * up and [initData] loads what it shows. Back reaches [onBackPressed] first.
 */
abstract class BaseFragment : Fragment() {

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /** True when this screen consumed Back. */
    open fun onBackPressed(): Boolean = false

    val hostActivity: BaseSupportActivity
        get() = requireActivity() as BaseSupportActivity

    /** The host under the name some callers use. */
    val navigator: BaseSupportActivity
        @JvmName("navigator") get() = hostActivity

    fun getNavigator() = hostActivity

    /** The session state shared by every screen of the activity. */
    val mainViewModel: FileViewModel
        @JvmName("mainViewModel") get() = ViewModelProvider(requireActivity())[FileViewModel::class.java]

    fun getMainViewModel() = mainViewModel

    fun appViewModel() = mainViewModel

    fun sharedViewModel() = mainViewModel

    fun appState() = mainViewModel

    val fileModel get() = mainViewModel

    fun navigateTo(fragment: Fragment) = hostActivity.start(fragment)

    fun startFragment(fragment: Fragment) = hostActivity.start(fragment)

    fun openFragment(fragment: Fragment) = hostActivity.start(fragment)

    fun requireAppContext(): Context = requireContext().applicationContext

    /** Focuses [view] and shows the soft keyboard for it (SFragmentation's showSoftInput). */
    fun showKeyboard(view: View) {
        view.requestFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** The toolbar's navigation icon goes back. */
    fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener { hostActivity.onBackPressed() }
    }

    /** Analytics event: no analytics service here, so nothing is sent. */
    @Suppress("UNUSED_PARAMETER")
    fun trackEvent(event: String, params: Map<String, String>?) {
    }

    fun navigateBack() = hostActivity.navigateBack()

    /** Goes back to the last [type] screen of the host (see [BaseSupportActivity.popTo]). */
    fun popTo(type: Class<*>, includeTarget: Boolean) = hostActivity.popTo(type, includeTarget)

    /** The last child screen of [type] that this screen holds (restored with it), or null. */
    fun <T : Fragment> findFragment(type: Class<T>): T? =
        childFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    /** Hides the soft keyboard of the focused view (SFragmentation's hideSoftInput). */
    fun hideKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /**
     * A message with OK and Cancel; [confirm] runs on OK. [message] and [title] are string
     * resources or text.
     */
    fun showTipDialog(message: Any, title: Any? = null, cancel: Any? = null, confirm: (() -> Unit)? = null): MessageDialog {
        val dialog = MessageDialog.build()
            .setTitle(text(title))
            .setMessage(text(message))
            .setOkButton(getString(android.R.string.ok)) { _, _ ->
                confirm?.invoke()
                false
            }
            .setCancelButton(text(cancel) ?: getString(android.R.string.cancel))
        dialog.show(requireActivity())
        return dialog
    }

    fun showLaterTipDialog(message: Any, title: Any? = null, cancel: Any? = null, confirm: (() -> Unit)? = null) =
        showTipDialog(message, title, cancel, confirm)

    fun showConfirmDialog(message: Any, confirm: (() -> Unit)? = null) = showTipDialog(message, null, null, confirm)

    fun showDeleteConfirmDialog(message: Any, title: Any? = null, cancel: Any? = null, confirm: (() -> Unit)? = null) =
        showTipDialog(message, title, cancel, confirm)

    private fun text(value: Any?): CharSequence? = when (value) {
        null -> null
        is Int -> getString(value)
        else -> value.toString()
    }
}
