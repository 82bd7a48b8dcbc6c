/*
 * Shows the details of one StorageModel taken from the arguments and lets the user confirm through
 * a CustomDialog. onCreateView checks every required child view, keeping some in the binding and
 * only requiring the others to exist. initView wires the title bar, the confirm button and a
 * horizontal list, and initData fills the detail texts. startObserving launches two
 * StorageReplaceObserver coroutines with indexes 0 and 1. All view access goes through binding!!,
 * so these steps depend on onCreateView having run and onDestroyView not having run yet.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogBinder
import app.account.DialogDismissListener
import app.binding.FragmentStorageReplaceBinding
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment as BaseFileFragment
import app.log.LogHelper
import app.login.LambdaDispatcher2
import app.mime.formatFileSize
import app.mime.formatDate as formatTimestamp
import app.mime.setOnClickAction
import app.security.ViewFinder
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.StorageModel
import com.dalmerix.cloud.ui.widget.StorageProgressBar
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

/**
 * Screen for replacing the storage passed in the "storage" argument. Views are bound by hand into
 * a FragmentStorageReplaceBinding, and the binding lives only while the view exists.
 */
class StorageReplaceFragment : BaseFileFragment() {

    var binding: FragmentStorageReplaceBinding? = null

    /**
     * Set in initData; reading it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var storage: StorageModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_storage_replace, container, false)
        // The id being looked up when a required view is missing is reported below
        var id = R.id.btn_ok
        // Each ?: return@run exits only this block and drops to the throw below, which names the
        // id stored just before the failed lookup; return content is reached only when all lookups
        // succeed.
        run {
            val btnOk = ViewFinder.findChildViewById(R.id.btn_ok, view) as AppCompatButton? ?: return@run
            val content = view as ConstraintLayout
            id = R.id.include_titlebar
            val titleBarView = ViewFinder.findChildViewById<View>(R.id.include_titlebar, view) ?: return@run
            val titleBar = TitleBarBinding.bind(titleBarView)
            id = R.id.iv
            // iv, ll_available, ll_protection, ll_unused, tv_count and tv_guide are looked up only
            // to prove they exist. A missing one still throws, but none of them is stored in the
            // binding.
            ViewFinder.findChildViewById(R.id.iv, view) as ImageView? ?: return@run
            id = R.id.ll_available
            ViewFinder.findChildViewById(R.id.ll_available, view) as LinearLayout? ?: return@run
            id = R.id.ll_capacity
            val llCapacity = ViewFinder.findChildViewById(R.id.ll_capacity, view) as LinearLayout? ?: return@run
            id = R.id.ll_empty
            val llEmpty = ViewFinder.findChildViewById(R.id.ll_empty, view) as LinearLayout? ?: return@run
            id = R.id.ll_protection
            ViewFinder.findChildViewById(R.id.ll_protection, view) as LinearLayout? ?: return@run
            id = R.id.ll_unused
            ViewFinder.findChildViewById(R.id.ll_unused, view) as LinearLayout? ?: return@run
            id = R.id.pb
            val pb = ViewFinder.findChildViewById(R.id.pb, view) as StorageProgressBar? ?: return@run
            id = R.id.rv
            val rv = ViewFinder.findChildViewById(R.id.rv, view) as RecyclerView? ?: return@run
            id = R.id.tv_available
            val tvAvailable = ViewFinder.findChildViewById(R.id.tv_available, view) as TextView? ?: return@run
            id = R.id.tv_capacity
            val tvCapacity = ViewFinder.findChildViewById(R.id.tv_capacity, view) as TextView? ?: return@run
            id = R.id.tv_count
            ViewFinder.findChildViewById(R.id.tv_count, view) as TextView? ?: return@run
            id = R.id.tv_create_time
            val tvCreateTime = ViewFinder.findChildViewById(R.id.tv_create_time, view) as TextView? ?: return@run
            id = R.id.tv_disk_type
            val tvDiskType = ViewFinder.findChildViewById(R.id.tv_disk_type, view) as TextView? ?: return@run
            id = R.id.tv_guide
            ViewFinder.findChildViewById(R.id.tv_guide, view) as TextView? ?: return@run
            id = R.id.tv_mode
            val tvMode = ViewFinder.findChildViewById(R.id.tv_mode, view) as TextView? ?: return@run
            id = R.id.tv_name
            val tvName = ViewFinder.findChildViewById(R.id.tv_name, view) as TextView? ?: return@run
            id = R.id.tv_protection
            val tvProtection = ViewFinder.findChildViewById(R.id.tv_protection, view) as TextView? ?: return@run
            id = R.id.tv_unused
            val tvUnused = ViewFinder.findChildViewById(R.id.tv_unused, view) as TextView? ?: return@run
            // content is passed twice: once as the root and once in a second view slot.
            binding = FragmentStorageReplaceBinding(
                content, btnOk, content, titleBar,
                llCapacity, llEmpty, pb, rv, tvAvailable,
                tvCapacity, tvCreateTime, tvDiskType, tvMode, tvName,
                tvProtection, tvUnused
            )
            return content
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val content = binding!!.root as ConstraintLayout
        StatusBarUtils.fitStatusBar(content)
        ((binding!!.includeTitlebar as TitleBarBinding).tvTitle as TextView)
            .setText(R.string.storage_manage_button_change_disk)
        ((binding!!.includeTitlebar as TitleBarBinding).ivBack as ImageView)
            .setOnClickAction { hideKeyboard(); navigateBack() }
        (binding!!.btnOk as AppCompatButton).setOnClickAction { showConfirmDialog() }

        val rv = binding!!.rv as RecyclerView
        // Items lay out in a horizontal row, with DefaultDecoration spacing of 8 between them. The
        // adapter's item setup is delegated to LambdaDispatcher2 with index 7.
        rv.linear(RecyclerView.HORIZONTAL)
        rv.addItemDecoration(SpaceItemDecoration(rv.context).apply {
            orientation = 2
            setDivider(8, true)
        })
        rv.setupBindingAdapter(LambdaDispatcher2(7, this))
    }

    override fun startObserving() {
        // Indexes 0 and 1 run as separate launches tied to this fragment through
        // LogHelper.launchScope.
        LogHelper.launchScope(this, StorageReplaceObserver(this, null, 0))
        LogHelper.launchScope(this, StorageReplaceObserver(this, null, 1))
    }

    fun showConfirmDialog() {
        // Called from the confirm button in initView. It needs an attached fragment, because
        // requireContext throws otherwise.
        CustomDialog.show(DialogBinder(this, 8, 0.toByte()))
            .setDialogLifecycleCallback(DialogDismissListener(this, 6))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    override fun initData() {
        // getParcelable returns null when the "storage" key is absent, and !! turns that into a
        // NullPointerException. storage must be set before the views below read it.
        storage = requireArguments().getParcelable("storage")!!
        binding!!.tvName.text = storage.name
        // The level is upper-cased for display, so "abc" shows as "ABC". frsize goes through
        // formatFileSize, and created_at is multiplied by 1000 before it is formatted as
        // yyyy-MM-dd.
        val level = storage.level.uppercase()
        (binding!!.tvDiskType as TextView).text = level
        (binding!!.tvCapacity as TextView).text = formatFileSize(storage.frsize)
        (binding!!.tvCreateTime as TextView).text = formatTimestamp(storage.created_at * 1000, "yyyy-MM-dd")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so no destroyed views are held; any binding!! call after this
        // throws.
        binding = null
    }

}
