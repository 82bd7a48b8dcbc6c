/*
 * Shows the disks available for creating a storage and lets the user refresh the list or continue
 * to StorageModeFragment. onCreateView inflates the layout, checks every required child and builds
 * the binding; initView then wires the title bar, the refresh and next buttons through
 * DiskClickAction kinds 0, 1 and 2, and the RecyclerView; loadData starts the list load. The
 * binding exists only between onCreateView and onDestroyView, so code reaching it through
 * binding!! must run in that window.
 */
package app.storage

import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.coroutines.SwitchingCoroutine
import app.data.TitleBarBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import app.binding.FragmentStorageDiskBinding
import app.mime.setOnClickAction
import app.login.ItemLayoutResolver
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class StorageDiskFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views once they
     * are destroyed.
     */
    internal var binding: FragmentStorageDiskBinding? = null
    /**
     * Passed to StorageModeFragment by the next button; starts empty.
     */
    internal var storage: List<DiskModel> = emptyList()

    override fun initData() {}

    override fun initView() {
        // binding!! throws if this runs before onCreateView has built the binding.
        binding!!.run {
            StatusBarUtils.fitStatusBar(content)
            titleBar.titleText.setText(R.string.storage_create)

            titleBar.ivBack.setOnClickAction(DiskClickAction(this@StorageDiskFragment, 0))
            btnRefresh.setOnClickAction(DiskClickAction(this@StorageDiskFragment, 1))
            btnNext.setOnClickAction(DiskClickAction(this@StorageDiskFragment, 2))

            recyclerView.run {
                linear()
                val decoration = SpaceItemDecoration(context)
                decoration.orientation = 2
                decoration.setSpacing(8)
                addItemDecoration(decoration)
                setupBindingAdapter(ItemLayoutResolver(12))
            }
        }
    }

    override fun loadData() {
        // Starts a SwitchingCoroutine(this, null, 15) block, the same one the refresh button hands
        // to attachRefreshFragment with 7 as its last argument.
        attachRefreshFragment(null,block = SwitchingCoroutine(this, null, 15))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_storage_disk, container, false)

        // Every required child must exist, otherwise report the first missing id
        fun missingView(id: Int): Nothing {
            // getResourceName turns the numeric id into its full resource name for the error
            // message.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // missingView returns Nothing, so each elvis branch throws and the found views keep
        // non-null types.
        val ball1 = ViewBindings.findChildViewById<View>(view, R.id.ball1) ?: missingView(R.id.ball1)
        val ball2 = ViewBindings.findChildViewById<View>(view, R.id.ball2) ?: missingView(R.id.ball2)
        val ball3 = ViewBindings.findChildViewById<View>(view, R.id.ball3) ?: missingView(R.id.ball3)
        val btnNext = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_next) ?: missingView(R.id.btn_next)
        val btnRefresh = ViewBindings.findChildViewById<TextView>(view, R.id.btn_refresh) ?: missingView(R.id.btn_refresh)
        // Unchecked cast: the layout's root must be a ConstraintLayout or this throws
        // ClassCastException.
        val root = view as ConstraintLayout
        val divider = ViewBindings.findChildViewById<View>(view, R.id.divider) ?: missingView(R.id.divider)
        // The guidelines, step layout, disk-state layout and the step and tip texts are looked up
        // only to check they exist; the binding does not receive them.
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline1) ?: missingView(R.id.guideline1)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline2) ?: missingView(R.id.guideline2)
        val titleBarView = ViewBindings.findChildViewById<View>(view, R.id.include_titlebar) ?: missingView(R.id.include_titlebar)
        // The included title bar is bound separately and passed in as its own binding.
        val titleBar = TitleBarBinding.bind(titleBarView)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_step) ?: missingView(R.id.layout_step)
        val line1 = ViewBindings.findChildViewById<View>(view, R.id.line1) ?: missingView(R.id.line1)
        val line2 = ViewBindings.findChildViewById<View>(view, R.id.line2) ?: missingView(R.id.line2)
        val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.ll_empty) ?: missingView(R.id.ll_empty)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rl_disk_state) ?: missingView(R.id.rl_disk_state)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv) ?: missingView(R.id.rv)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_step_1) ?: missingView(R.id.tv_step_1)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_step_2) ?: missingView(R.id.tv_step_2)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_step_3) ?: missingView(R.id.tv_step_3)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_tip) ?: missingView(R.id.tv_tip)

        // The root fills two slots here, and the argument order must follow FragmentStorageDiskBinding's
        // constructor.
        binding = FragmentStorageDiskBinding(
            root, ball1, ball2, ball3,
            btnNext, btnRefresh, root, divider, titleBar, line1,
            line2, emptyLayout, recyclerView
        )
        // Returns the inflated root, which is also the binding's root.
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
