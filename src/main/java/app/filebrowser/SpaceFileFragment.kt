/*
 * Lets the user pick where on the device's disk space to save the files held in the app-wide
 * pendingCallbacks list. initData points the session's profileState at the system disk space root
 * and attaches an observer. initView fits the layout under the status bar, hides the path header,
 * wires the four click targets and fills the list from pendingCallbacks in select mode.
 * onCreateView creates the view binding, initView uses it, and onDestroyView releases it and also
 * empties pendingCallbacks.
 */
package app.filebrowser

import app.files.FileViewModel
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.bar.PathBarBinding
import app.binding.FragmentUploadFileBinding
import app.files2.BaseFragment
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear as setHoverLinearLayoutManager
import app.login.LambdaDispatcher2
import app.login.ObserverDelegate
import app.mime.setOnClickAction
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.virtualcamera.CameraSession
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.App
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setupBindingAdapter

/**
 * 文件选择fragment
 */
class SpaceFileFragment : BaseFragment() {
    /** The session state under the name this screen's coroutines read it. */
    fun viewModel(): FileViewModel = mainViewModel


    /**
     * Non-null only between onCreateView and onDestroyView; initView and onCreateView's return
     * dereference it with !!, so touching it outside that window throws.
     */
    var binding: FragmentUploadFileBinding? = null

    override fun initData() {
        //默认路径
        val spaceModel = mainViewModel.systemDiskSpace
        // systemDiskSpace must already be set in the session state; if it is null, the !! throws a
        // NullPointerException before any observer is attached.
        val pathFile = FileModel(path = spaceModel!!.path)
        // The root path is written before the observer is attached, so the state already holds it
        // when observation starts.
        mainViewModel.profileState.setValue(pathFile)
        mainViewModel.profileState.observe(
            this, ObserverDelegate(
                12,
                ShareActionHandler2(this, 4)
            )
        )

    }

    override fun initView() {
        val titleBarBinding = binding!!
        (titleBarBinding.content as ConstraintLayout).run {
            StatusBarUtils.fitStatusBar(this)
        }
        (titleBarBinding.titleText as TextView).setText(R.string.save_file_to_device)

        ((titleBarBinding.actionBar as PathBarBinding).header as RelativeLayout).setVisibility(View.GONE)

        (titleBarBinding.uploadBar as RelativeLayout).setOnClickAction(ShareActionHandler2(this, 0))
        (titleBarBinding.uploadButton as AppCompatButton).setOnClickAction(ShareActionHandler2(this, 1))

        (titleBarBinding.closeButton as ImageView).setOnClickAction(ShareActionHandler2(this, 2))
        (titleBarBinding.selectAllText as TextView).setOnClickAction(ShareActionHandler2(this, 3))
        (titleBarBinding.recyclerView as RecyclerView).apply {

            linear()

            addItemDecoration(SpaceItemDecoration(context).apply {
                includeVisible = true
                setSpace(16)
            })
        }.setupBindingAdapter(LambdaDispatcher2(29, this))
            .setItems(App.getInstance().pendingCallbacks)
        // The shared files arrive ticked (checked = true): the list starts in select mode with their rows shown and checked.
        (titleBarBinding.recyclerView as RecyclerView).bindingAdapter.run {
            // Switches the adapter into its toggle (select) mode before any row is checked.
            toggle(true)
            // Indexes into pendingCallbacks match adapter positions because the same list was
            // passed to setItems just above. Every model is put into edit state, but only the ones
            // already checked are marked: for example, three models with only the second checked
            // give one checked row at position 1.
            App.getInstance().pendingCallbacks.forEachIndexed { i, model -> model.edit = true; if (model.checked) setChecked(i, true) }
        }

        (titleBarBinding.recyclerView as RecyclerView).bindingAdapter.setEmptyEnabled(true)
        (titleBarBinding.pageRefresh as PageRefreshLayout).C(false)
        (titleBarBinding.pageRefresh as PageRefreshLayout).run {
            j1 = false
            B = false

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUploadFileBinding.inflate(inflater, container)
        return binding!!.root as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // pendingCallbacks is app-wide state, so clearing it here leaves it empty for the next
        // reader; the binding is dropped after it to release the view.
        App.getInstance().pendingCallbacks.clear()
        binding = null
    }
}
