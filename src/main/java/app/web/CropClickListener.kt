package app.web

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.canhub.cropper.CropImageView
import com.dalmerix.cloud.ui.activity.CropActivity
import java.io.File

/**
 * Buttons of CropActivity: kind 0 cancels, any other kind saves the cropped image as a JPEG in the
 * cache and returns its path under "crop", the extra the avatar screens read.
 */
class CropClickListener(
    private val activity: CropActivity,
    private val kind: Int,
) : (View) -> Any? {
    override fun invoke(view: View): Any? {
        if (kind == 0) {
            activity.finish()
            return Unit
        }
        val bitmap = (activity.binding!!.cropView as CropImageView).getCroppedImage() ?: return Unit
        val file = File(activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("crop", file.path))
        activity.finish()
        return Unit
    }
}
