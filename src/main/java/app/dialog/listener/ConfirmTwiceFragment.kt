/*
 * Shows a two-button confirmation dialog that the user cannot dismiss with back or an outside
 * touch. Its message and button labels come from the "content", "positive" and "negative"
 * arguments. onCreateView inflates the layout and builds the binding from three required children,
 * and throws if one is missing. onViewCreated then reads the arguments, fills the views and
 * attaches a ConfirmTwiceClick to each button: action 0 for cancel and 1 for ok. The binding
 * exists only from onCreateView to onDestroyView.
 */
package app.dialog.listener

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import app.security.ViewFinder
import app.binding.DialogFragmentConfirmTwiceBinding
import com.dalmerix.cloud.R

class ConfirmTwiceFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. onViewCreated dereferences it with !!, so
     * it may only be read while the view exists.
     */
    var binding: DialogFragmentConfirmTwiceBinding? = null

    /**
     * Overwritten from the "content" argument in onViewCreated, and empty if that key is absent.
     */
    var content: String = ""

    var positiveText: String = ""

    var negativeText: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_confirm_twice, container, false)

        // Id of the child being looked up; reported if it is missing.
        var missingId = R.id.btn_cancel
        // A null lookup jumps out of this block while missingId still names that view. For
        // example, if btn_ok is missing, missingId is R.id.btn_ok and control falls through to the
        // throw below.
        run {
            val cancelButton =
                ViewFinder.findChild(R.id.btn_cancel, view) as AppCompatButton? ?: return@run
            missingId = R.id.btn_ok
            val okButton =
                ViewFinder.findChild(R.id.btn_ok, view) as AppCompatButton? ?: return@run
            missingId = R.id.tv_message
            val messageView =
                ViewFinder.findChild(R.id.tv_message, view) as TextView? ?: return@run

            // The cast assumes the layout's root is a LinearLayout; any other root throws
            // ClassCastException here.
            val root = view as LinearLayout
            binding = DialogFragmentConfirmTwiceBinding(root, cancelButton, okButton, messageView)
            return root
        }

        // Reached only after a failed lookup; the resource name makes the exception message
        // readable.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        dialog?.window?.apply {
            WindowCompat.getInsetsController(this, decorView)?.apply {
                isAppearanceLightStatusBars = false
            }
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // getDimension returns pixels as a float, and toInt truncates it, so 300.7 becomes
            // 300.
            val dialogWidth = requireContext().resources.getDimension(R.dimen.dialog_width)
            setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With this false, the two buttons are the only way to close the dialog.
        isCancelable = false

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Without arguments the fields keep their current values, which are empty strings for a
        // fresh instance.
        arguments?.let { bundle ->
            content = bundle.getString("content", "")
            positiveText = bundle.getString("positive", "")
            negativeText = bundle.getString("negative", "")
        }

        binding!!.let { binding ->

            binding.messageView.text = content
            binding.okButton.text = positiveText
            binding.cancelButton.text = negativeText

            // Each button's listener gets its own action number; the click handler decides what
            // each number does.
            binding.cancelButton.setOnClickListener(ConfirmTwiceClick(this, 0))

            binding.okButton.setOnClickListener(ConfirmTwiceClick(this, 1))

        }

    }

}
