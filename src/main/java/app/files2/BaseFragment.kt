package app.files2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.log.LogHelper
import app.log.LogHelper.Companion.bindOnDestroyFragment
import app.support.BaseSupportActivity
import app.widget.LoadingDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Base of the app's screens: a subclass inflates its view in onCreateView, then [initView] sets it
 * up and [initData] loads what it shows. Back reaches [onBackPressed] first.
 */
abstract class BaseFragment : Fragment() {

    val appContext: Context get() = requireAppContext()
    val baseActivity: BaseSupportActivity get() = hostActivity
    fun requireActivityContext() = requireActivity()
    fun hideSoftInput() = hideKeyboard()

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        loadData()
        refreshData()
        onLoad()
        initRefresh()
        initPageRefresh()
        loadFirstPage()
        startObserving()
        observeTasks()
        loadProfile()
        startLogin()
        startVerification()
        onSendCode()
        loadTags()
        setupRefresh()
        reloadMusic()
        initData2()
        setupPager()
        onRefresh()
        observeData()
        loadDisks()
        onRefreshAction()
        initListener()
        setupTabs()
        initTabs()
        lazyLoad()
        requestData()
        submit()
        loadUsers()
        observeState()
        queryProgress()
    }

    // The screen's first load, after initData (SFragmentation's onLazyInitView / onEnterAnimationEnd);
    // each screen overrides the one its code names.
    open fun loadData() {}
    open fun refreshData() {}
    open fun onLoad() {}
    open fun initRefresh() {}
    open fun initPageRefresh() {}
    open fun loadFirstPage() {}
    open fun startObserving() {}
    open fun observeTasks() {}
    open fun loadProfile() {}
    open fun startLogin() {}
    open fun startVerification() {}
    open fun onSendCode() {}
    open fun loadTags() {}
    open fun setupRefresh() {}
    open fun reloadMusic() {}
    open fun initData2() {}
    open fun setupPager() {}
    open fun onRefresh() {}
    open fun observeData() {}
    open fun loadDisks() {}
    open fun onRefreshAction() {}
    open fun initListener() {}
    open fun setupTabs() {}
    open fun initTabs() {}
    open fun lazyLoad() {}

    /** Called when a dialog this screen opened is dismissed (app.account.DialogDismissListener); screens that react override it. */
    open fun onDialogDismissed() {}
    open fun requestData() {}
    open fun submit() {}
    open fun loadUsers() {}
    open fun observeState() {}
    open fun queryProgress() {}

    // The screen comes to the front (SFragmentation's onSupportVisible) ...
    open fun onResumeNavBar() {}
    open fun setNavBarTransparent() {}
    open fun resetNavigationBar() {}
    open fun hideNavigationBar() {}
    open fun onPreferencesChanged() {}
    open fun refreshRepairDot() {}

    // ... and leaves it (onSupportInvisible).
    open fun onPauseNavBar() {}
    open fun setNavBarWhite() {}
    open fun refreshSelection() {}
    open fun showNavigationBar() {}
    open fun onReload() {}
    open fun onNavigateBack() {}

    /** A retry (the BLE search asks for its permissions and scans again); nothing in the base calls it. */
    open fun onRetry() {}

    /** The screen closes (a saved editor, a page's own back button): the host goes back. */
    open fun onBack() {
        hostActivity.onBackPressed()
    }

    /** A retry button's answer (SmsCodeFragment goes back); nothing in the base calls it. */
    open fun onRetryClick() {}

    override fun onResume() {
        super.onResume()
        onResumeNavBar()
        setNavBarTransparent()
        resetNavigationBar()
        hideNavigationBar()
        onPreferencesChanged()
        refreshRepairDot()
    }

    override fun onPause() {
        onPauseNavBar()
        setNavBarWhite()
        refreshSelection()
        showNavigationBar()
        // The keyboard closes (the forms' onRetry did this, but the BLE search's onRetry would ask and scan again).
        hideKeyboard()
        onReload()
        onNavigateBack()
        super.onPause()
    }

    /** Loads the screen again: its first load once more. */
    open fun reload() {
        loadData()
        refreshData()
        onLoad()
    }

    /** True when this screen consumed Back. */
    open fun onBackPressed(): Boolean = handleBack() || handleBackPressed() || onBackPressedSupport()

    open fun onBackPressedSupport(): Boolean = false

    open fun handleBack(): Boolean = false

    open fun handleBackPressed(): Boolean = false

    val hostActivity: BaseSupportActivity
        get() = requireActivity() as BaseSupportActivity

    /** The host under the name some callers use. */
    val navigator: BaseSupportActivity
        @JvmName("navigator") get() = hostActivity

    fun getNavigator() = hostActivity

    /** The session state shared by every screen of the app (the application's view model: the lists one screen hands the next activity, the device token). */
    val mainViewModel: FileViewModel
        @JvmName("mainViewModel") get() = ViewModelProvider(com.dalmerix.cloud.App.instance)[FileViewModel::class.java]

    fun getMainViewModel() = mainViewModel

    fun appViewModel() = mainViewModel

    fun sharedViewModel() = mainViewModel

    fun appState() = mainViewModel

    val fileModel get() = mainViewModel

    fun navigateTo(fragment: Fragment) = hostActivity.start(fragment)

    fun startFragment(fragment: Fragment) = hostActivity.start(fragment)

    fun openFragment(fragment: Fragment) = hostActivity.start(fragment)

    fun showFragment(fragment: Fragment) = hostActivity.start(fragment)

    /** The host screen's context: its callers start activities from it as well as read resources. */
    fun requireAppContext(): Context = requireContext()

    /** Focuses [view] and shows the soft keyboard for it (SFragmentation's showSoftInput). */
    fun showKeyboard(view: View) = focusAndShowKeyboard(view)

    /** The toolbar's navigation icon goes back. */
    fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationOnClickListener { hostActivity.onBackPressed() }
    }

    fun setSupportActionBar(toolbar: Toolbar) = setupToolbar(toolbar)

    /** Analytics event: no analytics service here, so nothing is sent. */
    @Suppress("UNUSED_PARAMETER")
    fun trackEvent(event: String, params: Map<String, *>?) {
    }

    fun navigateBack() = hostActivity.navigateBack()

    /** Goes back to the last [type] screen of the host (see [BaseSupportActivity.popTo]). */
    fun popTo(type: Class<*>, includeTarget: Boolean) = hostActivity.popTo(type, includeTarget)

    /** The last child screen of [type] that this screen holds (restored with it), or null. */
    fun <T : Fragment> findFragment(type: Class<T>): T? =
        childFragmentManager.fragments.filterIsInstance(type).lastOrNull()

    fun hideInput() = hideKeyboard()

    /** Hides the soft keyboard of the focused view (SFragmentation's hideSoftInput). */
    fun hideKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** The same FileViewModel under the names the screens call it by. */
    fun session(): FileViewModel = mainViewModel
    fun sessionStore(): FileViewModel = mainViewModel
    fun fileViewModel(): FileViewModel = mainViewModel
    fun currentUser(): FileViewModel = mainViewModel
    fun accountInfo(): FileViewModel = mainViewModel

    fun hostContext(): Context = requireContext()

    /** Tells the user why a request failed. */
    fun showRequestError(error: Throwable) {
        LogHelper.showToast(error.message ?: error.toString())
    }

    fun logEvent(event: String, params: Map<String, *>?) = trackEvent(event, params)

    fun start(fragment: Fragment) = hostActivity.start(fragment)

    fun pushFragment(fragment: Fragment) = hostActivity.start(fragment)

    fun navigate(fragment: Fragment) = hostActivity.start(fragment)

    /** Opens a new [T] screen with [args] as its arguments. */
    inline fun <reified T : Fragment> startFragment(vararg args: Pair<String, Any?>) =
        hostActivity.start(T::class.java.newInstance().apply { arguments = bundleOf(*args) })

    fun navigate(type: Class<*>, includeTarget: Boolean) = popTo(type, includeTarget)
    fun navigateTo(type: Class<*>, includeTarget: Boolean) = popTo(type, includeTarget)

    private var resultTarget: BaseFragment? = null
    private var resultRequestCode = 0
    private var resultCode = Activity.RESULT_CANCELED
    private var resultData: Bundle? = null

    /**
     * Opens [fragment] over this screen; when it closes, what it set with [setFragmentResult]
     * comes back to [onFragmentResult] with [requestCode].
     */
    fun startForResult(fragment: BaseFragment, requestCode: Int) {
        fragment.resultTarget = this
        fragment.resultRequestCode = requestCode
        hostActivity.start(fragment)
    }

    /** The result handed to the screen that opened this one, when this one closes. */
    fun setFragmentResult(resultCode: Int, data: Bundle?) {
        this.resultCode = resultCode
        resultData = data
    }

    fun setResult(data: Bundle?) = setFragmentResult(Activity.RESULT_OK, data)

    fun setResult(resultCode: Int, data: Bundle?) = setFragmentResult(resultCode, data)

    override fun onDestroy() {
        super.onDestroy()
        val target = resultTarget ?: return
        resultTarget = null
        if (isRemoving && !target.isRemoving) {
            target.onFragmentResult(resultRequestCode, resultCode, resultData)
            target.handleResult(resultRequestCode, resultCode, resultData)
            target.onDialogResult(resultRequestCode, resultCode, resultData)
            target.refreshNickname(resultRequestCode, resultCode, resultData)
            target.onActivityResult(resultRequestCode, resultCode, resultData)
        }
    }

    // The result of a screen opened with startForResult; each screen overrides the one its code names.
    open fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {}
    open fun handleResult(requestCode: Int, resultCode: Int, data: Bundle?) {}
    open fun onDialogResult(requestCode: Int, resultCode: Int, data: Bundle?) {}
    open fun refreshNickname(requestCode: Int, resultCode: Int, data: Bundle?) {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?) {}

    var loadingDialog: LoadingDialog? = null

    /** Shows the loading dialog with [message] (a string resource or text; the default text when null). */
    fun showLoadingDialog(message: Any? = null, cancelable: Boolean = true) {
        val title = text(message)?.toString()
        val dialog = loadingDialog?.takeIf { it.isShowing }
            ?: (if (title == null) LoadingDialog(requireContext()) else LoadingDialog(requireContext(), title)).also { loadingDialog = it }
        title?.let { dialog.updateTitle(it) }
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    fun showLoading(message: Any? = null) = showLoadingDialog(message)

    fun showLoadingAndRun() = showLoadingAndRun(null, 15)

    /**
     * The log-out, in the decompiled default form ([mask] marks the arguments left at their
     * defaults): the loading dialog, then the session ends (ShareOrLogoutCoroutine.logout: the
     * device token goes, the login too unless remembered) and the login screen opens. Mask 14 (the
     * first argument given: the storage page's switch) opens the device list instead; mask 13 (the
     * second given: the cloud password changed) drops both login tokens.
     */
    fun showLoadingAndRun(message: Any?, mask: Int) {
        showLoadingDialog(message)
        val dialog = loadingDialog!!
        bindOnDestroyFragment { ShareOrLogoutCoroutine().logout(this@BaseFragment, dialog, null, true, mask == 14, mask == 13) }
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    open fun hideLoadingDialog() = dismissLoadingDialog()

    override fun onDestroyView() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroyView()
    }

    private var permissionCallback: ((Boolean) -> Any?)? = null

    /** Runs [callback] with true once the app may read and write shared storage (asking first), false when refused. */
    fun checkStoragePermission(callback: (Boolean) -> Any?) {
        val permissions = storagePermissions()
        if (permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            callback(true)
        } else {
            permissionCallback = callback
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_STORAGE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_STORAGE) return
        val callback = permissionCallback ?: return
        permissionCallback = null
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    private fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * A message with OK and Cancel. [message], [title] and [okText] (the OK button's text) are
     * string resources or text. [callback] hears true on OK and false on Cancel; [confirm] runs on
     * OK only. The other handler parameters are [callback] under the names the screens give it.
     */
    fun showTipDialog(
        message: Any,
        title: Any? = null,
        okText: Any? = null,
        callback: ((Boolean) -> Any?)? = null,
        confirm: (() -> Any?)? = null,
        action: ((Boolean) -> Any?)? = null,
        listener: ((Boolean) -> Any?)? = null,
        selectedAction: ((Boolean) -> Any?)? = null,
        onConfirm: ((Boolean) -> Any?)? = null,
        onOkView: ((Boolean) -> Any?)? = null,
    ): MessageDialog {
        val handler = callback ?: action ?: listener ?: selectedAction ?: onConfirm ?: onOkView
        val dialog = MessageDialog.build()
            .setTitle(text(title))
            .setMessage(text(message))
            .setOkButton(text(okText) ?: getString(android.R.string.ok)) { _, _ ->
                confirm?.invoke()
                handler?.invoke(true)
                false
            }
            .setCancelButton(getString(android.R.string.cancel)) { _, _ ->
                handler?.invoke(false)
                false
            }
        dialog.show(requireActivity())
        return dialog
    }

    /** The form whose OK action takes no answer (LambdaDispatcher2's local-login failure: open the help page). */
    fun showTipDialog(message: Any, title: Any?, okText: Any?, onOk: Function0<*>, confirm: (() -> Any?)?) =
        showTipDialog(message, title, okText, handler(onOk), confirm)

    fun showLaterTipDialog(
        message: Any,
        title: Any? = null,
        okText: Any? = null,
        callback: ((Boolean) -> Any?)? = null,
        confirm: (() -> Any?)? = null,
        action: ((Boolean) -> Any?)? = null,
        listener: ((Boolean) -> Any?)? = null,
        selectedAction: ((Boolean) -> Any?)? = null,
        onConfirm: ((Boolean) -> Any?)? = null,
        onOkView: ((Boolean) -> Any?)? = null,
    ) = showTipDialog(message, title, okText, callback, confirm, action, listener, selectedAction, onConfirm, onOkView)

    fun showDeleteConfirmDialog(
        message: Any,
        title: Any? = null,
        okText: Any? = null,
        callback: ((Boolean) -> Any?)? = null,
        confirm: (() -> Any?)? = null,
        action: ((Boolean) -> Any?)? = null,
        listener: ((Boolean) -> Any?)? = null,
        selectedAction: ((Boolean) -> Any?)? = null,
        onConfirm: ((Boolean) -> Any?)? = null,
        onOkView: ((Boolean) -> Any?)? = null,
    ) = showTipDialog(message, title, okText, callback, confirm, action, listener, selectedAction, onConfirm, onOkView)

    /**
     * A question when [callback] is given (OK and Cancel; the callback hears true or false: the
     * callers' texts ask "delete this schedule?", "set it up now?"), else a notice with OK only.
     */
    fun showConfirmDialog(message: Any, title: Any? = null, okText: Any? = null, callback: ((Boolean) -> Any?)? = null): MessageDialog {
        val dialog = MessageDialog.build()
            .setTitle(text(title))
            .setMessage(text(message))
            .setOkButton(text(okText) ?: getString(android.R.string.ok)) { _, _ ->
                callback?.invoke(true)
                false
            }
        if (callback != null) {
            dialog.setCancelButton(getString(android.R.string.cancel)) { _, _ ->
                callback(false)
                false
            }
        }
        dialog.show(requireActivity())
        return dialog
    }

    fun showConfirmDialog(message: Any, callback: (Boolean) -> Any?) = showConfirmDialog(message, null, null, callback)

    /** A help text with a title and one OK button. */
    fun showCustomDialog(title: Any?, message: Any) = showConfirmDialog(message, title)

    /** A notice with one button (dialog_ok, OkDialogBinder): [message], [title] and the button's text are string resources. */
    fun showLocalSwitchFailDialog(
        message: Any,
        title: Any? = null,
        positiveText: Any? = null,
        onOkRes: Any? = null,
        onOk: Any? = null,
    ) = CustomDialog.show(
        OkDialogBinder(title as Int?, message as Int, null, this, (positiveText ?: onOkRes) as Int?, {}) { handler(onOk)?.invoke(true) }
    )

    private fun text(value: Any?): CharSequence? = when (value) {
        null -> null
        is Int -> getString(value)
        else -> value.toString()
    }

    /**
     * The static forms the decompiled callers use: the screen first, then the arguments, then the
     * mask of arguments left at their defaults (those are passed as null).
     */
    companion object {
        private const val REQUEST_STORAGE = 0x5701

        @Suppress("UNCHECKED_CAST")
        private fun handler(value: Any?): ((Boolean) -> Any?)? = when (value) {
            is Function0<*> -> { ok: Boolean -> if (ok) value() else Unit }
            is Function1<*, *> -> value as (Boolean) -> Any?
            else -> null
        }

        @JvmStatic
        fun showTipDialog(fragment: BaseFragment, message: Any, title: Any?, okText: Any?, callback: Any?, mask: Int) =
            fragment.showTipDialog(message, title, okText, callback = handler(callback))

        @JvmStatic
        fun showLaterTipDialog(fragment: BaseFragment, message: Any, title: Any?, okText: Any?, callback: Any?, mask: Int = 0) =
            fragment.showTipDialog(message, title, okText, callback = handler(callback))

        /** The same under the name of its defaults form, as the album screens' Java handlers call it. */
        @JvmStatic
        @JvmName("showLaterTipDialog\$default")
        fun showLaterTipDialogDefault(fragment: BaseFragment, message: Any, title: Any?, okText: Any?, callback: Any?, mask: Int) =
            showLaterTipDialog(fragment, message, title, okText, callback, mask)

        @JvmStatic
        fun showDeleteConfirmDialog(fragment: BaseFragment, message: Any, title: Any?, callback: Any?) =
            fragment.showTipDialog(message, title, callback = handler(callback))

        /** The form with the mask of the defaulted arguments (the digital humans' send question). */
        @JvmStatic
        fun showDeleteConfirmDialog(fragment: BaseFragment, message: Any, title: Any?, callback: Any?, mask: Int) =
            showDeleteConfirmDialog(fragment, message, title, callback)

        @JvmStatic
        fun showConfirmDialog(fragment: BaseFragment, message: Any, title: Any?, okText: Any?, callback: Any?, mask: Int) =
            fragment.showConfirmDialog(message, title, okText, handler(callback))

        @JvmStatic
        fun showConfirmDialog(fragment: BaseFragment, message: Any, callback: Any?, mask: Int) =
            fragment.showConfirmDialog(message, null, null, handler(callback))

        @JvmStatic
        fun showLoadingAndRun(fragment: BaseFragment, message: Any?, mask: Int) = fragment.showLoadingAndRun(message, mask)

        @JvmStatic
        fun showLoadingDialog(fragment: BaseFragment, message: Any?, mask: Int) = fragment.showLoadingDialog(message)
    }
}

/** Focuses [view] and shows the soft keyboard for it. */
fun focusAndShowKeyboard(view: View) {
    view.requestFocus()
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

// The top-level forms of the dialogs that some screens import from app.files2.
fun showLaterTipDialog(fragment: BaseFragment, message: Any, title: Any? = null, okText: Any? = null, callback: ((Boolean) -> Any?)? = null) =
    fragment.showLaterTipDialog(message, title, okText, callback)

fun showConfirmDialog(fragment: BaseFragment, message: Any, callback: ((Boolean) -> Any?)? = null) =
    fragment.showConfirmDialog(message, null, null, callback)

/**
 * goBack() of the screens that have none of their own (LoginFragment's and ForgetGuideFragment's members win): the
 * Cancel of an input dialog (ActionClickListener 5, 16, 18, 19), whose field took the keyboard when it opened,
 * closes that keyboard; the screen stays.
 */
fun BaseFragment.goBack() = hideKeyboard()
