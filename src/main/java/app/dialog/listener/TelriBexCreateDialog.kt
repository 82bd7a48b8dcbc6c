/*
 * Shows a fixed-width progress dialog that cannot be cancelled. onCreateView binds the progress
 * bar, the percent text and the title, and onViewCreated starts the dialog at 0% with the creating
 * title. updateProgress lets callers push later values. The binding exists only between
 * onCreateView and onDestroyView, and updateProgress does nothing outside that span, so calls made
 * before the view is created or after it is gone have no effect.
 */
package app.dialog.listener

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.binding.DialogFragmentCloudPhoneCreateBinding
import com.dalmerix.cloud.R

class TelriBexCreateDialog : DialogFragment() {

    var binding: DialogFragmentCloudPhoneCreateBinding? = null

    /**
     * percent is written to both the bar and the text without checks; e.g. 45 shows "45%" and sets
     * progress 45, which the bar clamps to its range. isCreating false switches the title to the
     * file cache string.
     */
    fun updateProgress(percent: Int, isCreating: Boolean) {
        binding?.apply {
            titleText.setText(if (isCreating) R.string.cloud_phone_tip_creating else R.string.file_cache_title)
            progressBar.progress = percent
            progressText.text = "$percent%"
        } ?: return

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_fragment_cloud_phone_create, container, false)
        // 逐个查找必需的子视图，缺失时记录其 ID 并抛出异常
        var missingId = R.id.pb_cloud_phone_create
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pb_cloud_phone_create)
        // This is the same lookup chain as in the action sheet: missingId tracks the view checked
        // next, so the message names the one that was absent.
        if (progressBar != null) {
            missingId = R.id.tv_cloud_phone_create_progress
            val progressText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cloud_phone_create_progress)
            if (progressText != null) {
                missingId = R.id.tv_cloud_phone_create_title
                val titleText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cloud_phone_create_title)
                if (titleText != null) {
                    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
                    val layout = view as ConstraintLayout
                    binding = DialogFragmentCloudPhoneCreateBinding(
                        rootView = layout,
                        progressBar = progressBar,
                        progressText = progressText,
                        titleText = titleText
                    )
                    return layout
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns later updateProgress calls into no-ops.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // The status bar setting is applied in onResume as well, so it is set again each time the
        // dialog returns to the foreground.
        dialog?.window?.let { window ->
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller?.isAppearanceLightStatusBars = false
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val width = resources.getDimension(R.dimen.dialog_width).toInt()
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps no longer close the dialog, so it stays until code
        // dismisses it.
        isCancelable = false

        // A transparent window background replaces the dialog's default background, so only the
        // layout's own drawing shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // 初始化显示
        updateProgress(0, true)
    }
}
