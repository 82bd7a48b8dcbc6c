/*
 * Shows the cloud phone action sheet as a full-window bottom sheet. onCreateView binds the
 * required views. onViewCreated wires the buttons, both menu grids, the confirm-result listener
 * and the observers, and onStart sizes the window. Three view models feed it: a card model scoped
 * to this sheet and built from its arguments, the parent fragment's menu model, and a sheet-scoped
 * upgrade model, whose updates MenuObserver instances turn into view changes. A state refresh is
 * launched only after all observers are registered.
 */
package app.dialog.listener

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.account.CallbackObserver
import app.binding.SheetCloudPhoneActionBinding as FragmentBinding
import app.telribex.TelriBexActionViewModel
import app.telribex.TelriBexCardViewModel
import app.telribex.FileListPresenter
import app.device.ui.ViewModelFactory2
import app.login.CallbackDispatcher
import app.telribex.refreshState
import app.permission2.TouchBlocker
import app.repeat.BottomSheetShowListener
import com.dalmerix.cloud.R
import kotlinx.coroutines.launch
import com.google.android.material.bottomsheet.BottomSheetDialog as g_2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as h_2
import com.drake.brv.utils.RecyclerUtilsStatic as c0_2

class TelriBexActionSheet : h_2() {

    /**
     * Set in onCreateView and cleared in onDestroyView; MenuObserver and onViewCreated read it
     * with !!, so they must run only while the view exists.
     */
    var binding: FragmentBinding? = null
    /**
     * Cleared in onPause, which first dismisses it if it is added, so no confirm dialog reference
     * is kept across a pause.
     */
    var confirmDialog: ConfirmTwiceFragment? = null

    /** The restart-upgrade confirmation (LambdaDispatcher2 14) is this sheet's confirm dialog. */
    var rebootTipDialog by ::confirmDialog

    // ViewModels
    val telriBexViewModel: TelriBexCardViewModel by lazy { ViewModelProvider(this, ViewModelFactory2(1, arguments)).get(TelriBexCardViewModel::class.java) }
    /**
     * Shared with the parent fragment; requireParentFragment throws IllegalStateException if the
     * sheet is not hosted by a fragment, and the lazy lookup first runs in onViewCreated.
     */
    val menuViewModel: FileListPresenter by lazy { ViewModelProvider(requireParentFragment()).get(FileListPresenter::class.java) }
    /**
     * Scoped to this sheet, so it survives the sheet's configuration changes but is not shared
     * with the parent.
     */
    val upgradeViewModel: TelriBexActionViewModel by lazy { ViewModelProvider(this).get(TelriBexActionViewModel::class.java) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return g_2( requireContext()).apply {
            setOnShowListener(BottomSheetShowListener(2))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.sheet_cloud_phone_action, container, false)
        // 逐个查找必需的子视图，缺失时记录其 ID 并抛出异常
        var missingId = R.id.iv_cloud_phone_menu_close
        // missingId always names the view looked up next, so a failed lookup reports exactly that
        // id; e.g. a layout without the rename icon reports iv_cloud_phone_menu_rename.
        val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_cloud_phone_menu_close)
        if (ivClose != null) {
            missingId = R.id.iv_cloud_phone_menu_icon
            // The menu icon and the two section titles are only checked for presence; the binding
            // does not keep them.
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_cloud_phone_menu_icon) != null) {
                missingId = R.id.iv_cloud_phone_menu_rename
                val ivRename = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_cloud_phone_menu_rename)
                if (ivRename != null) {
                    missingId = R.id.rv_cloud_phone_menu_extended
                    val rvExtended = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_cloud_phone_menu_extended)
                    if (rvExtended != null) {
                        missingId = R.id.rv_cloud_phone_menu_system
                        val rvSystem = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_cloud_phone_menu_system)
                        if (rvSystem != null) {
                            missingId = R.id.tv_cloud_phone_menu_extended
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cloud_phone_menu_extended) != null) {
                                missingId = R.id.tv_cloud_phone_menu_system
                                if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cloud_phone_menu_system) != null) {
                                    missingId = R.id.tv_cloud_phone_name
                                    val tvName = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cloud_phone_name)
                                    if (tvName != null) {
                                        missingId = R.id.view_divider
                                        val vDivider = ViewBindings.findChildViewById<View>(view, R.id.view_divider)
                                        if (vDivider != null) {
                                            // The root must be a ConstraintLayout, otherwise this
                                            // cast throws ClassCastException.
                                            val layout = view as ConstraintLayout
                                            binding = FragmentBinding(
                                                rootView = layout,
                                                ivClose = ivClose,
                                                ivRename = ivRename,
                                                rvTelriBexMenuExtended = rvExtended,
                                                rvTelriBexMenuSystem = rvSystem,
                                                tvName = tvName,
                                                vDivider = vDivider
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws if state has
        // already been saved.
        if (confirmDialog?.isAdded == true) confirmDialog?.dismissAllowingStateLoss()
        confirmDialog = null
    }

    override fun onStart() {
        super.onStart()
        // The window is set up in onStart, once the dialog's window exists: it fills the screen,
        // anchors content at the bottom, gets a white navigation bar and turns off light status
        // bar appearance, so status bar icons are drawn light.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.BOTTOM)
            window.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.white)
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller?.isAppearanceLightStatusBars = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1. 关闭与重命名按钮
        binding!!.apply {
            TouchBlocker.disableTouch(ivClose)
            TouchBlocker.disableTouch(ivRename)
        }

        // 2. 初始化 RecyclerView
        setupRecyclerView(binding!!.rvTelriBexMenuSystem)
        setupRecyclerView(binding!!.rvTelriBexMenuExtended)

        // 3. 按钮点击
        binding!!.ivRename.setOnClickListener(RenameDialogClick(this, 0))
        // The same click class serves both buttons; only the second argument differs, 0 on the
        // rename icon and 1 on the close icon.
        binding!!.ivClose.setOnClickListener(RenameDialogClick(this, 1))

        // 4. 设置接力监听器：接收来自确认窗的回调
        childFragmentManager.setFragmentResultListener("ConfirmTwice", this, CallbackDispatcher(20, this))

        // 5. 观察者
        telriBexViewModel.apply {
            // Each stream gets a MenuObserver whose id picks its handler: 0 title, 1 system list,
            // 2 extended list, 3 card task; observing with viewLifecycleOwner stops delivery when
            // the view is destroyed.
            loadingState.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this@TelriBexActionSheet, 0)))
            resultState.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this@TelriBexActionSheet, 1)))
            errorState.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this@TelriBexActionSheet, 2)))
            actionState.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this@TelriBexActionSheet, 3)))
        }

        // Ids 4 and 5 handle the upgrade entry and the upgrade-complete flag from the other two
        // view models.
        menuViewModel.upgradeLive.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this, 4)))
        upgradeViewModel.failLive.observe(viewLifecycleOwner, CallbackObserver(6, MenuObserver(this, 5)))

        // Runs in the card view model's scope, so the refresh is not cancelled when only the view
        // is destroyed.
        telriBexViewModel.viewModelScope.launch { telriBexViewModel.refreshState() }
    }

    /**
     *  RecyclerView 初始化
     */
    fun setupRecyclerView(rv: RecyclerView) {
        // Four cells share the screen width minus 56 dp; e.g. a 1080 px screen at density 2.75
        // gives (1080 - 154) / 4 = 231.5 px per cell. The width comes from Resources.getSystem,
        // not from the list itself.
        val itemWidth = (Resources.getSystem().displayMetrics.widthPixels - (56f * requireContext().resources.displayMetrics.density).toInt()) / 4f
        // The margins are 4 dp on each side and 8 dp at the bottom; at density 2.75 they truncate
        // to 11 px and 22 px.
        val sideMargin = (requireContext().resources.displayMetrics.density * 4f).toInt()
        val bottomMargin = (8f * requireContext().resources.displayMetrics.density).toInt()

        c0_2.n(rv, 4, 14)
        c0_2.u(rv, PhoneMenuSetup(itemWidth, sideMargin, bottomMargin, this))
    }

}
