/*
 * Shows a bottom sheet with on and off choices. Taps write 1 or 0 into the DeviceViewModel shared
 * with the parent fragment. SheetStateCollector reads that state back to toggle the icons, so the
 * icons follow the stored value rather than the tap. The close icon only dismisses the sheet.
 */
package app.repeat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import app.device.ui.DeviceViewModel
import app.device.ui.setAction
import app.device.ui.valueState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dalmerix.cloud.databinding.SheetSocketActionBinding
import kotlinx.coroutines.launch

/**
 * Socket操作底部选择框
 *
 *
 */
class SocketActionSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        BottomSheetDialog(requireContext()).apply {
            setOnShowListener(BottomSheetShowListener())
        }

    /**
     * This is internal so SheetStateCollector can reach the views. It is set in onCreateView and
     * read with !! afterwards.
     */
    internal var binding : SheetSocketActionBinding?=null

    /** The timer editor's view model (the sheet is its child), so the picked action reaches its form. */
    private val viewModel by viewModels<DeviceViewModel>({ requireParentFragment() })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View {

        // Passing the container with attachToRoot false lets the layout params come from the
        // parent without adding the view, and the fragment attaches the returned root itself.
        binding= SheetSocketActionBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {

            flOn.setOnClickListener {
                viewModel.setAction(1)
            }
            flOff.setOnClickListener {
                viewModel.setAction(0)
            }

            ivTelriBexMenuClose.setOnClickListener {
                dismiss()
            }

        }

        // whenStarted pauses collection while the view lifecycle is below STARTED, and the scope
        // cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            whenStarted {
                viewModel.valueState.collect(SheetStateCollector(this@SocketActionSheet))
            }
        }
    }
}
