/*
 * Base for a timer editor screen: it inflates the binding, fills an hour wheel and a minute wheel,
 * and routes the repeat, action, delete, back and save clicks through ClickHandler codes. On view
 * creation it asks the DeviceViewModel to load the fragment's arguments. While the view is
 * started, it mirrors repeatText and actionText into their rows and closes the screen on each
 * saveSuccess. A separate one-shot wait puts a loaded timer's hour and minute on the wheels and
 * reveals the delete button. Subclasses supply the title, whether the repeat row shows, and the
 * save action.
 */
package app.socket.timer

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.dalmerix.cloud.R
import app.binding.FragmentSocketTimerBinding
import app.data.PickerSelectionListener
import app.files2.BaseFragment
import app.device.ui.DeviceViewModel
import app.device.ui.loadArguments
import app.device.ui.repeatText
import app.device.ui.actionText
import app.device.ui.saveSuccess
import app.device.ui.valueState
import app.picker.PickerAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class SocketTimerEditFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. The init and click paths use !! and so
     * must run while the view exists, while the flow collectors use ?. instead.
     */
    var binding: FragmentSocketTimerBinding? = null
    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this), so it
     * is a separate instance from the one any other fragment holds.
     */
    val viewModel: DeviceViewModel by lazy { ViewModelProvider(this)[DeviceViewModel::class.java] }
    abstract val isRepeatEnabled: Boolean
    @get:StringRes
    abstract val titleRes: Int


    override fun initData() {
        val hours = mutableListOf<PickerItem>()
        val minutes = mutableListOf<PickerItem>()
        // Item i holds value i, so the hour list runs 0 to 23 and the minute list 0 to 59.
        for (i in 0 until 24) {
            hours.add(PickerItem(i))
        }
        for (i in 0 until 60) {
            minutes.add(PickerItem(i))
        }
        binding!!.pvHour.apply {
            val adapter = PickerAdapter(2, hours)
            this.adapter = adapter
            // Each wheel reports changes through a PickerValueCallback bound to this fragment,
            // with 0 for the hour wheel and 1 for the minute wheel.
            setOnSelectedItemChangedListener(
                PickerSelectionListener(PickerValueCallback(this@SocketTimerEditFragment, 0), adapter, false)
            )
        }
        binding!!.pvMinute.apply {
            val adapter = PickerAdapter(2, minutes)
            this.adapter = adapter
            setOnSelectedItemChangedListener(
                PickerSelectionListener(PickerValueCallback(this@SocketTimerEditFragment, 1), adapter, false)
            )
        }
        binding!!.llRepeat.setOnClickListener(ClickHandler(this, 0))
        binding!!.llAction.setOnClickListener(ClickHandler(this, 1))
        binding!!.mbDelete.setOnClickListener(ClickHandler(this, 2))
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding!!.content)
        binding!!.includeTitleBar.title.setText(titleRes)
        binding!!.includeTitleBar.saveButton.apply {
            visibility = View.VISIBLE
            setText(R.string.btn_save)
            setOnClickListener(ClickHandler(this@SocketTimerEditFragment, 4))
        }
        // The action row shows in both branches; only the repeat row and its divider depend on
        // isRepeatEnabled.
        if (isRepeatEnabled) {
            binding!!.llRepeat.visibility = View.VISIBLE
            binding!!.viewDivider.visibility = View.VISIBLE
            binding!!.llAction.visibility = View.VISIBLE
        } else {
            binding!!.llAction.visibility = View.VISIBLE
            binding!!.viewDivider.visibility = View.GONE
            binding!!.llRepeat.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSocketTimerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view, and collectors that still emit
        // afterwards see null through binding?. and skip the update.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = viewModel
        val args = arguments
        // Loading runs in viewModelScope, not the view's scope, so destroying the view does not
        // cancel it. It is launched before super.onViewCreated, so the request starts first.
        viewModel.viewModelScope.launch {
            viewModel.loadArguments(args)
        }
        super.onViewCreated(view, savedInstanceState)
        binding!!.includeTitleBar.backButton.setOnClickListener(ClickHandler(this, 3))
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.repeatText.collect { binding?.tvRepeat?.text = it }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionText.collect { binding?.tvAction?.text = it }
            }
        }
        // This wait sits outside repeatOnLifecycle, so it runs once per view. It suspends until a
        // state with showDelete arrives, applies it and ends. If no such state arrives, it stays
        // suspended until the view scope is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            // The timer being edited (its form loaded): its time on the wheels, and its delete button.
            val form = viewModel.valueState.first { it.showDelete }
            binding?.run {
                pvHour.value = form.hour
                pvMinute.value = form.minute
                mbDelete.visibility = View.VISIBLE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every emission calls onBack, so a successful save leaves the editor.
                viewModel.saveSuccess.collect { onBack() }
            }
        }
    }

    /**
     * Subclasses decide whether the current form is saved and how.
     */
    abstract fun onSaveClick()

    /** The title bar's cancel: the editor closes without saving. */
    open fun onCancelClick() {
        hostActivity.onBackPressed()
    }
}
