/*
 * A bottom sheet where the user ticks the weekdays a timer repeats on. It shares DeviceViewModel
 * with its parent fragment and seeds seven day entries from that model's repeat values into a
 * StateFlow. A collector bound to the view lifecycle submits each emitted list to the RecyclerView
 * adapter. Each click flips one entry and forwards the clicked item through LambdaDispatcher.
 * onViewCreated dereferences binding with !!, so it depends on onCreateView having returned
 * normally.
 */
package app.repeat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.dalmerix.cloud.R
import app.data.FilterFragment
import app.login.LambdaDispatcher
import app.socket.ItemDiffCallback
import app.socket.WeekSocketAdapter
import app.socket2.SocketWeek
import app.device2.WeekMode
import app.device2.WeekMode.MONDAY
import app.device2.WeekMode.TUESDAY
import app.device2.WeekMode.WEDNESDAY
import app.device2.WeekMode.THURSDAY
import app.device2.WeekMode.FRIDAY
import app.device2.WeekMode.SATURDAY
import app.device2.WeekMode.SUNDAY
import app.device.ui.DeviceViewModel
import app.device.ui.valueState
import app.security.ViewFinder
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as SheetFragment
import app.widget.LoadingDialog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RepeatDaysSheet : SheetFragment() {

    /**
     * Scoped to the parent fragment, so this sheet reads the same valueState the parent holds.
     * requireParentFragment throws if the sheet is not shown as a child fragment.
     */
    val viewModel by viewModels<DeviceViewModel>({ requireParentFragment() })
    /**
     * Assigned only at the end of a successful onCreateView and null before that.
     */
    private var binding: FilterFragment? = null

    /**
     * Holds the current checked state. It stays empty until onViewCreated seeds it.
     */
    private val weekState = MutableStateFlow(emptyList<SocketWeek>())
    /**
     * Created once per fragment instance, so the same adapter is reattached if the view is
     * recreated.
     */
    private val adapter = WeekSocketAdapter(ItemDiffCallback(1))
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val loadingDialog by lazy { LoadingDialog(requireContext()) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = SheetDialog(requireContext())
        // The listener is set before the dialog is returned, so it is in place when the sheet
        // first shows.
        dialog.setOnShowListener(SheetShowListener(1))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_socket_repeat, container, false)
        // id of the first required view that is missing, for the error message
        var missingId = R.id.iv_cloud_phone_menu_close
        // Each lookup updates missingId before the next one, so the error names the first absent
        // view. For example, if rv_week is missing, the message names rv_week.
        val closeIcon = ViewFinder.findChildViewById(R.id.iv_cloud_phone_menu_close, view) as AppCompatImageView?
        if (closeIcon != null) {
            missingId = R.id.rv_week
            val weekList = ViewFinder.findChildViewById(R.id.rv_week, view) as RecyclerView?
            if (weekList != null) {
                missingId = R.id.tv_title
                // The title is checked for presence but is not kept in the binding.
                if ((ViewFinder.findChildViewById(R.id.tv_title, view) as MaterialTextView?) != null) {
                    // Assumes the layout root is a ConstraintLayout. Any other root type throws
                    // ClassCastException.
                    val root = view as ConstraintLayout
                    binding = FilterFragment(root, closeIcon, weekList)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the three lookups returned null.
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the entry with the clicked day flips checked. Assigning a new list is what lets
        // the StateFlow emit. If no day matches, the new list equals the old one and nothing is
        // emitted.
        adapter.itemClickListener = {
            val (day) = it as SocketWeek
            weekState.value = weekState.value.map {
                if (it.value == day) it.copy(checked = !it.checked) else it
            }
            // The day goes into the timer form of the editor this sheet belongs to.
            LambdaDispatcher(9, this)(it)
        }
        binding!!.weekList.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@RepeatDaysSheet.adapter
        }
        binding!!.closeIcon.setOnClickListener {
            dismiss()
        }

        // Each new view lists the seven days, Monday to Sunday, those of the editor's form ticked.
        val list = mutableListOf<WeekMode>()
        list += listOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY)
        list += listOf(SATURDAY, SUNDAY)
        // Example: if repeat holds MONDAY.value and FRIDAY.value, those two entries start checked
        // and the other five unchecked.
        val weeks = list.map { SocketWeek(it, it.value in viewModel.valueState.value.repeat) }
        weekState.update { weeks }


        // Tied to viewLifecycleOwner, so collection stops with the view. StateFlow replays its
        // current value, so the seeded list is shown as soon as collection starts.
        viewLifecycleOwner.lifecycleScope.launch {
            weekState.collect { adapter.submitList(it) }
        }
    }
}
