package app.binding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Binding of dialog_fragment_cloud_phone_create; TelriBexCreateDialog looks its views up and builds it. */
class DialogFragmentCloudPhoneCreateBinding(
    val rootView: ConstraintLayout,
    val progressBar: ProgressBar,
    val progressText: AppCompatTextView,
    val titleText: AppCompatTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
