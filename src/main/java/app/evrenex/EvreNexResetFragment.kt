/*
 * Shows the reset screen with a back button and an already-reset button, each handled by
 * ResetClickListener with its own kind. The view is inflated and bound by hand in onCreateView,
 * wired in onViewCreated and released in onDestroyView. binding is only valid between onCreateView
 * and onDestroyView.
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
import androidx.viewbinding.ViewBindings

import app.ui.StatusBarUtils
import com.dalmerix.cloud.R

import app.evrenex.ResetScreenBinding as ConfirmTwiceBinding
import app.files2.BaseFragment

class EvreNexResetFragment : BaseFragment() {
    private var _binding: ConfirmTwiceBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun initData() {
    }

    override fun initView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_lot_socket_reset, container, false)
        // Binds the layout's views; the id of the first missing one is reported
        var id = R.id.btn_already_reset
        // id is updated before each lookup. For example, with iv_reset absent the chain exits
        // while id is R.id.iv_reset, and the exception reports that name.
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btn_already_reset)
        if (button != null) {
            id = R.id.fl_toolbar
            val toolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.fl_toolbar)
            if (toolbar != null) {
                id = R.id.ib_back
                val backButton = ViewBindings.findChildViewById<AppCompatImageButton>(view, R.id.ib_back)
                if (backButton != null) {
                    id = R.id.iv_reset
                    // iv_reset, tv_tip and tv_title must exist, but only the button, toolbar and
                    // back button are passed into the binding.
                    if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_reset) != null) {
                        id = R.id.tv_tip
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_tip) != null) {
                            id = R.id.tv_title
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_title) != null) {
                                val root = view as ConstraintLayout
                                _binding = ConfirmTwiceBinding(root, button, toolbar, backButton, 24)
                                return root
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
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.fitStatusBar(binding.toolbar)
        // Kind 0 serves the back button and kind 1 the already-reset button.
        binding.backButton.setOnClickListener(ResetClickListener(this, 0))
        binding.button.setOnClickListener(ResetClickListener(this, 1))
    }
}
