/*
 * Shows a found device whose state comes from the BleProvisioner repository. onCreateView inflates
 * the layout and builds the binding by hand. onViewCreated fits the toolbar, wires the back and
 * main buttons and starts collecting the repository's device info state. onDestroyView drops the
 * binding. DeviceRegisterCoroutine reaches into this fragment for its repository, shareViewModel,
 * loading dialog and navigator, so those members must stay usable while registration runs.
 */
package app.evrenex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewbinding.ViewBindings

import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

import app.binding.FragmentLotSocketFoundBinding
import app.device.ui.ShareViewModel
import app.files2.BaseFragment
import app.repo.BleProvisioner

import kotlinx.coroutines.launch

class EvreNexFoundFragment : BaseFragment() {
    var _binding: FragmentLotSocketFoundBinding? = null
    /**
     * Throws if read before onCreateView has set _binding or after onDestroyView has cleared it.
     */
    private val binding get() = _binding!!

    // Shared with the hosting activity
    @Suppress("UNCHECKED_CAST")
    val shareViewModel: ShareViewModel by ViewModelLazy(
        ShareViewModel::class,
        FragmentOwnerLambda(this, 0) as () -> ViewModelStore,
        FragmentOwnerLambda(this, 2) as () -> ViewModelProvider.Factory,
        FragmentOwnerLambda(this, 1) as () -> CreationExtras,
    )
    /**
     * Refers to BleProvisioner itself rather than creating an instance, so every instance of this
     * fragment uses the same repository.
     */
    val repository = BleProvisioner

    override fun initData() {
    }

    override fun initView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the returned root is what the fragment
        // shows.
        val view = inflater.inflate(R.layout.fragment_lot_socket_found, container, false)
        // Binds the layout's views; the id of the first missing one is reported
        var id = R.id.btn
        // As each lookup starts, id is set to that view's id. For example, a missing tv_model
        // makes the chain fall through while id is R.id.tv_model, and the exception below names
        // that id.
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn)
        if (button != null) {
            id = R.id.fl_toolbar
            val toolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_toolbar)
            if (toolbar != null) {
                id = R.id.ib_back
                val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, R.id.ib_back)
                if (backButton != null) {
                    id = R.id.iv_icon
                    // The icon, both labels and the title are only checked for presence; they are
                    // not stored in the binding.
                    if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_icon) != null) {
                        id = R.id.tv_label_model
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_label_model) != null) {
                            id = R.id.tv_label_sn
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_label_sn) != null) {
                                id = R.id.tv_model
                                val modelText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_model)
                                if (modelText != null) {
                                    id = R.id.tv_name
                                    val nameText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_name)
                                    if (nameText != null) {
                                        id = R.id.tv_sn
                                        val snText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_sn)
                                        if (snText != null) {
                                            id = R.id.tv_title
                                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_title) != null) {
                                                // The cast requires the layout root to be a
                                                // ConstraintLayout and throws otherwise.
                                                val root = view as ConstraintLayout
                                                _binding = FragmentLotSocketFoundBinding(
                                                    root, button, toolbar, backButton,
                                                    modelText, nameText, snText,
                                                )
                                                return root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the fragment holds no destroyed views, and binding must not be read until
        // onCreateView runs again.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.fitStatusBar(binding.toolbar)
        binding.backButton.setOnClickListener(FoundClickListener(this, 0))
        // Runs in the view lifecycle scope, so it is cancelled when the view is destroyed. Mode 1
        // makes SocketFoundCoroutine restart collection each time the fragment reaches STARTED and
        // stop when the fragment drops below it.
        viewLifecycleOwner.lifecycleScope.launch { SocketFoundCoroutine(1, this@EvreNexFoundFragment).run() }
        binding.button.setOnClickListener(FoundClickListener(this, 1))
    }
}
