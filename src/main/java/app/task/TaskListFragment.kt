/*
 * Lists upload or download tasks, either running or finished, as chosen by the download and finish
 * arguments, and lets the user stop, restart, clear and open them. observeTasks binds one of four
 * LiveData lists on mainViewModel to TaskListObserver2 through CallbackObserver, and the buttons
 * are wired to TaskClickListener kinds 0 to 3. Stopping and restarting run ThumbUrlCoroutine under
 * a loading dialog through attachRefreshFragment. The adapter lives on binding.listener, which
 * onBackPressed also checks to leave toggle mode.
 */
package app.task

import app.log.LogHelper.Companion.attachRefreshFragment
import app.task.TaskClickListener as TaskListClickListener
import app.task.TaskAdapterSetup3 as TaskListAdapterSetup
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.CallbackObserver
import app.files2.FileActionsFragment
import app.log.LogHelper
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.bindingAdapter
import app.binding.FragmentTaskBinding
import app.widget.LoadingDialog
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.UdTaskModel
import app.util2.singletonListOf
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setupBindingAdapter

class TaskListFragment : FileActionsFragment() {

    var binding: FragmentTaskBinding? = null
    /**
     * Both flags stay false until initView reads them from the arguments. observeTasks picks its
     * LiveData from them, so initView must run first.
     */
    var download: Boolean = false
    var finish: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTaskBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun initData() {
    }

    override fun initView() {
        // requireArguments throws IllegalStateException when no arguments were set; a missing key
        // reads as false.
        download = requireArguments().getBoolean("download")
        finish = requireArguments().getBoolean("finish")
        binding!!.btnDelete.setOnClickListener(TaskListClickListener(this, 0))
        binding!!.deviceCallback.setOnClickListener(TaskListClickListener(this, 1))
        // The same button cancels everything in the running list and clears everything in the
        // finished list. Only its label changes here; the action is TaskClickListener kind 2.
        binding!!.releasing.setText(if (finish) R.string.task_clear_all else R.string.task_cancel_all)
        binding!!.releasing.setOnClickListener(TaskListClickListener(this, 2))
        binding!!.state.setOnClickListener(TaskListClickListener(this, 3))
        binding!!.rv.linear()
        val decoration = SpaceItemDecoration(binding!!.listener.context)
        decoration.setDividerSize(8)
        binding!!.rv.addItemDecoration(decoration)
        // The adapter setup goes on listener, the same view whose adapter onBackPressed reads.
        binding!!.listener.setupBindingAdapter(TaskListAdapterSetup(this, 1))
    }

    fun openFile2(item: FileModel) {
        // file_type 3 opens the photo viewer, 1 the video player, 2 the music player, and any
        // other value falls back to openFile. Each viewer gets a list holding just this item.
        if (item.file_type == 3) {
            openPhotoViewer(item, singletonListOf(item))
        } else if (item.file_type == 1) {
            openVideoPlayer(item, singletonListOf(item))
        } else if (item.file_type == 2) {
            openMusicPlayer(item, singletonListOf(item))
        } else {
            openFile(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * ThumbUrlCoroutine kind 2 stops the tasks on the device; cancelTasks starts them again with
     * kind 3, under the same loading dialog.
     */
    fun clearTasks(tasks: List<*>) {
        this.attachRefreshFragment(LoadingDialog(
                requireActivity(),
                getString(R.string.dialog_tip_loading)
            ), ThumbUrlCoroutine(2, this, tasks, null))
    }

    // TaskClickListener's names: start/stop everything listed (an empty list means all), and the
    // tip shown when mobile data or a low battery holds the start back.
    fun startTasks(tasks: List<Any?>) = cancelTasks(tasks)

    fun stopTasks(tasks: List<Any?>) = clearTasks(tasks)

    fun showStartLimitTip(showEnergyHint: Boolean, hideSort: Boolean) = showFilterDialog(showEnergyHint, hideSort)

    fun showFilterDialog(showEnergyHint: Boolean, hideSort: Boolean) {
        // Passing this as a TaskListFragment selects FileFilterDialog's tip form, not its filter
        // form.
        CustomDialog.show(FileFilterDialog(showEnergyHint, this, hideSort))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    fun cancelTasks(tasks: List<*>) {
        this.attachRefreshFragment(LoadingDialog(
                requireActivity(),
                getString(R.string.dialog_tip_loading)
            ), ThumbUrlCoroutine(3, this, tasks, null))
    }

    override fun reload() {
    }

    override fun observeTasks() {
        // Kinds map as: download finished 0, download running 2, upload finished 3, upload running
        // 4.
        if (download) {
            if (finish) {
                mainViewModel.downloadFinishedTasks.observe(viewLifecycleOwner, CallbackObserver(4, TaskListObserver2(this, 0)))
            } else {
                mainViewModel.downloadRunningTasks.observe(viewLifecycleOwner, CallbackObserver(4, TaskListObserver2(this, 2)))
            }
        } else {
            if (finish) {
                mainViewModel.uploadFinishedTasks.observe(viewLifecycleOwner, CallbackObserver(4, TaskListObserver2(this, 3)))
            } else {
                mainViewModel.uploadRunningTasks.observe(viewLifecycleOwner, CallbackObserver(4, TaskListObserver2(this, 4)))
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // While rows are being selected, back only leaves toggle mode and returns true, so the
        // press goes no further.
        if (binding!!.listener.getBindingAdapter().toggleMode) {
            binding!!.listener.getBindingAdapter().toggle(false)
            return true
        }
        return super.onBackPressed()
    }

    /** ToggleAllCoroutine's form of the check below. */
    fun hasRunningTask(tasks: List<*>) = hasRunningTask(this, tasks)

    companion object {
        // True when any task is still waiting (0) or running (1)
        @JvmStatic
        fun hasRunningTask(fragment: TaskListFragment, tasks: List<*>): Boolean {
            // The cast to List<UdTaskModel> is unchecked, so a non-task element throws
            // ClassCastException inside the loop and the catch returns false. An empty list also
            // gives false. For statuses [2, 1], the loop stops at the second task and returns
            // true.
            return try {
                var hasRunningTask = false
                for (task in tasks as List<UdTaskModel>) {
                    if (task.status == 0 ||
                        task.status == 1
                    ) {
                        hasRunningTask = true
                        break
                    }
                }
                hasRunningTask
            } catch (_: Exception) {
                false
            }
        }
    }
}
