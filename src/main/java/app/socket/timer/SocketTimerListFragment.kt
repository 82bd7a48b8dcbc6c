/*
 * Base for a timer list screen: it binds the title bar, the add button and the recycler view. Row
 * taps are forwarded to onEditTimer, and row switches go to the view model's switchTimer. Each
 * onResume cancels any pending and refresh jobs and starts a fresh loadTimers in viewModelScope,
 * so coming back to the screen reloads the list. Subclasses collect their own timer flow into the
 * adapter and setEmptyState, and build the add and edit screens.
 */
package app.socket.timer

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmerix.cloud.R
import app.binding.FragmentSocketTimersBinding
import app.files2.BaseFragment
import app.device.ui.DeviceCountViewModel
import app.socket.SocketListAdapter
import app.socket.ItemDiffCallback
import app.socket2.SocketTimer
import kotlinx.coroutines.launch

abstract class SocketTimerListFragment : BaseFragment() {
    var binding: FragmentSocketTimersBinding? = null
    val viewModel: DeviceCountViewModel by lazy { ViewModelProvider(this)[DeviceCountViewModel::class.java] }
    abstract val titleRes: Int
    /**
     * Held by the fragment rather than the view, so the same adapter is reattached to each new
     * recycler view and receives the subclasses' submitList calls.
     */
    val adapter = SocketListAdapter(ItemDiffCallback(0), 0)

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.includeTitleBar.title.setText(titleRes)
        binding!!.includeTitleBar.saveButton.apply {
            visibility = View.VISIBLE
            setText(R.string.lot_socket_add)
            setOnClickListener(FragmentClickListener(this@SocketTimerListFragment, 1))
        }
        // The title bar button (type 1) and this button (type 2) both end up in onAddClick.
        binding!!.mbAdd.setOnClickListener(FragmentClickListener(this, 2))
        binding!!.rvTimer.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@SocketTimerListFragment.adapter
        }
        // Rows are cast to SocketTimer, so an item of any other type would throw
        // ClassCastException.
        adapter.itemClickListener = { onEditTimer(it as SocketTimer) }
        adapter.itemCheckedListener = { timer, checked -> viewModel.switchTimer(timer as SocketTimer, checked) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSocketTimersBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Cancelling both jobs first keeps an earlier load from running alongside the new one when
        // the screen resumes repeatedly.
        viewModel.pendingJob?.cancel(null)
        viewModel.refreshJob?.cancel(null)
        viewModel.refreshJob = viewModel.viewModelScope.launch {
            viewModel.loadTimers()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.includeTitleBar.backButton.setOnClickListener(FragmentClickListener(this, 0))
        // Read in onViewCreated, which the fragment lifecycle runs before onResume starts
        // loadTimers.
        viewModel.deviceId = arguments?.getString("deviceId") ?: ""
    }

    /** The list's view model under the name the row switch handler (LambdaDispatcher2 9) uses. */
    fun timerViewModel() = viewModel

    // Shows the list when there are timers, otherwise the empty view
    fun setEmptyState(hasTimers: Boolean) {
        // Exactly one of the list and the empty view is visible. For example, an empty list gives
        // hasTimers false, which hides rvTimer and shows flEmpty.
        binding!!.rvTimer.visibility = if (hasTimers) View.VISIBLE else View.GONE
        binding!!.flEmpty.visibility = if (!hasTimers) View.VISIBLE else View.GONE
    }

    /**
     * Each subclass opens its own editor type from these hooks.
     */
    abstract fun onAddClick()
    abstract fun onEditTimer(timer: SocketTimer)

}
