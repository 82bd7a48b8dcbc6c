/*
 * Shows a non-cancelable error dialog whose layout depends on a "style" argument. Style 1 shows a
 * title, the message and one button, and any other style hides the title and shows an exit and a
 * retry button. onCreateView builds the binding by hand, and onViewCreated reads the arguments and
 * gives each button an ErrorResultClick with its own index: 0 for the single button, 1 for exit
 * and 2 for retry. onViewCreated relies on onCreateView having set binding first.
 */
package app.dialog.listener

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import app.security.ViewFinder
import com.dalmerix.cloud.R
import app.binding.DialogFragmentCloudPhoneErrorBinding

class TelriBexErrorDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView, after every required child is found, and onDestroyView,
     * which clears it.
     */
    var binding: DialogFragmentCloudPhoneErrorBinding? = null

    var style = 1

    var title = ""
    var message = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_cloud_phone_error, container, false)
        // Id of the view that was looked up last, reported if it is missing
        var missingId = R.id.btn_cloud_phone_multi_exit
        // Each child is looked up only if all earlier ones were found, so the first absent view
        // ends the chain and control falls through to the throw below.
        val btnTelriBexMultiExit =
            ViewFinder.findView(R.id.btn_cloud_phone_multi_exit, view) as AppCompatButton?
        if (btnTelriBexMultiExit != null) {
            missingId = R.id.btn_cloud_phone_multi_retry
            val btnTelriBexMultiRetry =
                ViewFinder.findView(R.id.btn_cloud_phone_multi_retry, view) as AppCompatButton?
            if (btnTelriBexMultiRetry != null) {
                missingId = R.id.btn_single_ok
                val btnSingleOk = ViewFinder.findView(R.id.btn_single_ok, view) as AppCompatButton?
                if (btnSingleOk != null) {
                    missingId = R.id.ll_cloud_phone_multi
                    val llTelriBexMulti =
                        ViewFinder.findView(R.id.ll_cloud_phone_multi, view) as LinearLayoutCompat?
                    if (llTelriBexMulti != null) {
                        missingId = R.id.tv_cloud_phone_message
                        val tvTelriBexMessage =
                            ViewFinder.findView(R.id.tv_cloud_phone_message, view) as AppCompatTextView?
                        if (tvTelriBexMessage != null) {
                            missingId = R.id.tv_cloud_phone_title
                            val tvTelriBexTitle =
                                ViewFinder.findView(R.id.tv_cloud_phone_title, view) as AppCompatTextView?
                            if (tvTelriBexTitle != null) {
                                // The cast requires the layout's top element to be a
                                // LinearLayoutCompat; any other type fails here with
                                // ClassCastException instead of the NullPointerException below.
                                val root = view as LinearLayoutCompat
                                binding = DialogFragmentCloudPhoneErrorBinding(
                                    root,
                                    btnTelriBexMultiExit,
                                    btnTelriBexMultiRetry,
                                    btnSingleOk,
                                    llTelriBexMulti,
                                    tvTelriBexMessage,
                                    tvTelriBexTitle
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the id's package:type/entry name, so the message names the view
        // instead of a raw number.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The width comes from the dialog_width dimension, truncated to whole pixels, and -2 is
        // WRAP_CONTENT, so the height follows the content.
        dialog?.window?.setLayout(
            requireContext().resources.getDimension(R.dimen.dialog_width).toInt(),
            -2
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and touches outside the window do not close this dialog.
        isCancelable = false
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The fallback of 1 applies only when there are no arguments at all; if the arguments
        // exist but lack "style", getInt returns 0 and the two-button layout is shown.
        style = arguments?.getInt("style") ?: 1
        title = arguments?.getString("title") ?: ""
        message = arguments?.getString("message") ?: ""
        with(binding!!) {
            tvTelriBexMessage.text = message
            if (style == 1) {
                tvTelriBexTitle.visibility = View.VISIBLE
                tvTelriBexTitle.text = title
                btnSingleOk.visibility = View.VISIBLE
                // The match is on the exact resolved message text, so only these two
                // launch-failure strings get the "know" label, and every other message gets OK.
                if (message == getString(R.string.cloud_phone_launch_failed_content_memory) ||
                    message == getString(R.string.cloud_phone_launch_failed_dir_not_found)) {
                    btnSingleOk.text = getString(R.string.cloud_phone_label_know)
                } else btnSingleOk.text = getString(R.string.btn_ok)
                llTelriBexMulti.visibility = View.GONE
                btnSingleOk.setOnClickListener(ErrorResultClick(this@TelriBexErrorDialog, 0))
            } else {
                llTelriBexMulti.visibility = View.VISIBLE
                tvTelriBexTitle.visibility = View.GONE
                btnSingleOk.visibility = View.GONE
                btnTelriBexMultiExit.setOnClickListener(ErrorResultClick(this@TelriBexErrorDialog, 1))
                btnTelriBexMultiRetry.setOnClickListener(ErrorResultClick(this@TelriBexErrorDialog, 2))
            }
        }
    }
}
