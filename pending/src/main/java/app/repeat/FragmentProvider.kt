/*
 * Shows a bottom sheet listing repeat days and keeps it in step with a local selection state.
 * Picks from the adapter replace the model held in valueState. That flow is combined with the
 * parent-scoped DeviceViewModel's state, so a change to either emits a fresh copy of the chosen
 * days. SheetDeviceCollector pushes each copy back into the adapter while the view is started.
 */
package app.repeat

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import app.device.ui.DeviceViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmerix.cloud.databinding.SheetRepeatDaysBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 重复天数底部选择框 - 逻辑
 *
 */
class RepeatDaysSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return BottomSheetDialog(requireContext()).apply {
            // Once the dialog is shown, this makes the sheet's container transparent, so only the
            // inflated layout's own background is visible.
            setOnShowListener(BottomSheetShowListener())
        }
    }

    private var binding : SheetRepeatDaysBinding?=null

    private var valueState= MutableStateFlow(RepeatDaysModel())

    /**
     * requireContext is passed as a reference rather than called here, because calling it during
     * field initialisation would throw before the fragment is attached.
     */
    internal val adapter = RepeatDaysAdapter(::requireContext) {

        valueState.value = RepeatDaysModel(it)
    }

    private val viewModel by viewModels<DeviceViewModel>({ requireParentFragment() })

    // 选中天数与设备状态合并后的列表
    private val repeatDays by lazy {
        // The device state value is ignored and only triggers a re-emit. Copying into a new
        // ArrayList hands the collector a distinct list object each time.
        combine(valueState, viewModel.valueState) { model, _ ->
            ArrayList(model.recentRepeatDays)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {

        binding= SheetRepeatDaysBinding.inflate(inflater)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {

            rvWeek.adapter=adapter
        }

        viewLifecycleOwner.lifecycleScope.launch {
            whenStarted {
                repeatDays.collect(SheetDeviceCollector(this@RepeatDaysSheet))
            }
        }
    }
}


/**
 * 重复天数数据
 *
 * @property recentRepeatDays
 */
@Keep
data class RepeatDaysModel(

    @Keep

    val recentRepeatDays:List<Day> =ArrayList()
)
