/*
 * Fragment showing either finished or running tasks in a list, chosen by the "finish" argument.
 * initView wires four toolbar views to TaskListClickListener instances told apart by an index and
 * sets up the recycler view. observeTasks binds the matching LiveData to a TaskListObserver. The
 * delete and clear methods run their suspend work through attachRefreshFragment with a
 * LoadingDialog. The binding exists only between onCreateView and onDestroyView.
 */
package app.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import app.account.CallbackObserver
import app.files2.BaseFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.log.LogHelper.Companion.attachRefreshFragment
import app.storage.TaskSuspendLambda
import app.binding.FragmentTaskBinding
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.McTaskModel
import kotlinx.coroutines.CoroutineScope
import com.drake.brv.utils.linear
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setup

class ClearTasksFragment: BaseFragment() {

    /**
     * Null outside the view lifetime, so every !! access below throws if it runs after
     * onDestroyView.
     */
    var binding: FragmentTaskBinding? = null

    var finishMode = false

    override fun initView() {
        // requireArguments throws if the fragment was created without arguments; a missing
        // "finish" key reads as false, which gives running mode.
        finishMode = requireArguments().getBoolean("finish")
        // 菜单 ，取消所有，选择，删除
        binding!!.btnDelete.setOnClickListener(TaskListClickListener(this,0))
        binding!!.tvState.setOnClickListener(TaskListClickListener(this,1))
        if (finishMode) {
            binding!!.tvClear.setText(R.string.task_clear_all)
        } else {
            binding!!.tvClear.setText(R.string.task_cancel_all)
        }
        binding!!.tvClear.setOnClickListener(TaskListClickListener(this,2))
        binding!!.tvAll.setOnClickListener(TaskListClickListener(this,3))

        // Init the recycler view.
        binding!!.rv.linear()
        val decoration= SpaceItemDecoration(binding!!.rv.context).apply { setDivider(8, true) }
        binding!!.rv.addItemDecoration(decoration)
        binding!!.rv.setup (TaskAdapterSetup(this,1))
    }

    override fun initData() {}

    /**
     * finishMode decides both the source and the observer type: finished tasks go to
     * TaskListObserver type 0, running tasks to type 1.
     */
    override fun observeTasks() {
        if (finishMode) {
            mainViewModel.tasks.observe(viewLifecycleOwner, CallbackObserver(1,TaskListObserver(this, 0)))
        } else {
            mainViewModel.runningTasks.observe(viewLifecycleOwner, CallbackObserver(1,TaskListObserver(this, 1)))
        }
    }

    override fun handleBack(): Boolean {
        // While the adapter is in edit mode, back unchecks every item and is consumed by returning
        // true instead of leaving the screen.
        return if (binding!!.rv.bindingAdapter.isEdit) {
            binding!!.rv.bindingAdapter.setAllChecked(false)
            true
        } else {
            super.handleBack()
        }
    }

    fun deleteTasks(ids: List<McTaskModel>, onlySelf: Boolean) {
        val action = TaskSuspendLambda(this, ids, onlySelf, null, 1)
        this.attachRefreshFragment(LoadingDialog(requireActivity()), action
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTaskBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun clearDoneTasks(tasks: List<McTaskModel>) {
        // Type 0 makes clearTasks send the finished-task request; clearRunningTasks below passes 1
        // for the running-task request.
        val action: suspend CoroutineScope.() -> Unit = { clearTasks(this@ClearTasksFragment, tasks, 0) }
        this.attachRefreshFragment(LoadingDialog(requireActivity()), action
        )
    }

    fun clearRunningTasks(tasks: List<McTaskModel>) {
        val action: suspend CoroutineScope.() -> Unit = { clearTasks(this@ClearTasksFragment, tasks, 1) }
        this.attachRefreshFragment(LoadingDialog(requireActivity()), action
        )
    }
}
