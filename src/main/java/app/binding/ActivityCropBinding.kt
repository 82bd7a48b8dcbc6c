package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.canhub.cropper.CropImageView
import com.google.android.material.appbar.MaterialToolbar

/** Views of CropActivity (layout activity_crop): the crop view, its toolbar, cancel and OK. */
class ActivityCropBinding(
    private val rootView: ConstraintLayout,
    @JvmField val cancelButton: AppCompatButton,
    @JvmField val okButton: AppCompatButton,
    @JvmField val cropView: CropImageView,
    @JvmField val toolbar: MaterialToolbar,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
