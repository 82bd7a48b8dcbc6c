package app.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.log.LogHelper.Companion.attachRefreshFragment
import app.files2.BaseFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.binding.FragmentTaskBinding as CameraSession
import app.widget.LoadingDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SdBackupTaskModel
import app.login.LambdaDispatcher2
import com.drake.brv.utils.linear
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.mutable
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class CancelAllTaskFragment:BaseFragment() {

    /** The task pages read the shared FileViewModel as viewModel. */
    val viewModel get() = mainViewModel
    var binding: CameraSession? = null
    private var finish:Boolean=false
    /** Whether this is the finished tab (SelectionChangeHandler's name). */
    val finishMode get() = finish

    override fun initView() {
        finish=requireArguments().getBoolean("finish")
        binding!!.deviceCallback.visibility=View.GONE
        // Clear (n) / Delete (n): the ticked backups, on the device (the running tab asks first)
        binding!!.device.setOnClickListener(ClickHandler(this, 0))
        binding!!.releasing.text = if (finish) requireContext().getString(R.string.task_clear_all) else requireContext().getString(R.string.task_cancel_all)
        // Cancel all / Clear all: the shown backups, on the device, after the question
        binding!!.releasing.setOnClickListener(ClickHandler(this, 1))
        binding!!.state.setOnClickListener {
            // In select mode it is Select all / Select none
            if (binding!!.recycler.bindingAdapter.editMode) ClickHandler(this, 2).onClick(it)
            else binding!!.recycler.bindingAdapter.setEditMode(true)
        }

        binding!!.recycler.linear()
        val context = binding!!.recycler.context
        val decoration = SpaceItemDecoration(context)
        decoration.setSpace(8)
        binding!!.recycler.addItemDecoration(decoration)
        binding!!.recycler.setupBindingAdapter {
            // The device's SD backups (the sync loop's plug/SD lists) in their rows: tap, long press and ticks
            LambdaDispatcher2(8, this@CancelAllTaskFragment)(this, binding!!.recycler)
            onBind(R.id.delete) {
                val index=modelPosition
                val model = getModel<SdBackupTaskModel>()
                model.setCancel()

                if (finish)
                    viewModel.onDeleteTask(model)
                else
                    viewModel.onStopTask(model)

                binding!!.recycler.mutable.removeAt(index)
                binding!!.recycler.bindingAdapter.notifyItemRemoved(index)
                if (binding!!.recycler.mutable.size==0)
                    handleBack()
            }
        }
    }

    fun startCancelAll(models: List<SdBackupTaskModel>, finish: Boolean){
        // Leaves select mode, as Back does: the rows stand still there (TaskListUpdater)
        handleBack()
        attachRefreshFragment(LoadingDialog(requireActivity(), requireContext().getString(R.string.dialog_tip_loading))) {
            models.forEach {model->
                model.setCancel()
                if (finish){
                    viewModel.onDeleteTask(model)
                }else{
                    viewModel.onStopTask(model)
                }
            }
        }
    }

    override fun observeTasks() {
        if (finish){
            viewModel.clearTasks.observe(viewLifecycleOwner) {
                // The rows (a copy: a row's delete removes from it), or "No tasks"; kept as they are in select mode
                TaskListUpdater(this, 0)(it.orEmpty().toMutableList())
                binding!!.releasing.visibility = it.visibleGone()
                binding!!.state.visibility = it.visibleGone()
                binding!!.state2.visibility = (!it.isNullOrEmpty()).visibleGone()
            }
        }else{
            viewModel.cancelTasks.observe(viewLifecycleOwner) {
                // The rows (a copy: a row's delete removes from it), or "No tasks"; kept as they are in select mode
                TaskListUpdater(this, 2)(it.orEmpty().toMutableList())
                binding!!.releasing.visibility = it.visibleGone()
                binding!!.state.visibility = it.visibleGone()
                binding!!.state2.visibility = (!it.isNullOrEmpty()).visibleGone()
            }
        }
    }

    override fun initData() {}

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun handleBack(): Boolean {
        // Leave edit mode first instead of closing the page, its ticks with it (a long press ticks anew)
        if (binding!!.recycler.bindingAdapter.editMode) {
            binding!!.recycler.bindingAdapter.setAllChecked(false)
            binding!!.recycler.bindingAdapter.setEditMode(false)
            return true
        }
        return super.handleBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CameraSession.inflate(inflater, container)
        return binding!!.root as LinearLayout
    }
}
