package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import androidx.fragment.app.t1_2
import app.activity.ActivityResultCallback
import app.log.LogHelper
import com.dalmerix.cloud.ui.activity.CropActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.log.LogHelper.Companion.attachRefreshFragment

class ImageResultCallback(val fragment: AccountFragment, val kind: Int) : t1_2, ActivityResultCallback<Any?> {
    override fun e(bundle: Bundle, requestKey: String?) {
         when (kind) {
             // Nothing happens unless the bundle's result flag is true, and a missing key reads as
             // false.
             0 -> if (bundle.getBoolean("result")) {
                 val timeStamp: String = SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.ROOT).format(Date())
                 val imageFileName: String = "take" + '_' + timeStamp + '_'
                 val storageDir: File? = fragment.requireAppContext().getExternalCacheDir()
                 // createTempFile adds random characters after the prefix, so two captures in the
                 // same second still get different files. A null external cache dir makes it use
                 // the default temp directory.
                 val file = File.createTempFile(imageFileName, ".jpg", storageDir)
                 val takePictureIntent = Intent("android.media.action.IMAGE_CAPTURE")
                 takePictureIntent.setFlags(2)
                 val uri = FileProvider.getUriForFile(
                     fragment.requireAppContext(),
                     fragment.requireContext().getPackageName().toString() + ".fileprovider",
                     file
                 )
                 // Stored on the fragment because the camera result holds only a result code, and
                 // the kind 2 branch of onActivityResult reads the file location from here.
                 fragment.takeUri = uri
                 takePictureIntent.putExtra("output", uri)
                 fragment.pickImageLauncher.a(takePictureIntent)
             }
             else -> if (bundle.getBoolean("result")) {
                 fragment.requestPermissionLauncher.a("image/*")
             }
         }
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            2 -> {
                val activityResult = result as ActivityResult
                // A cancelled or failed capture is ignored, and no crop screen opens.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val uri = fragment.takeUri
                    val intent = Intent(fragment.requireAppContext(), CropActivity::class.java).apply {
                        putExtra("IMAGE_URI", uri.toString())
                    }
                    fragment.takePhotoLauncher.a(intent)
                }
            }
            3 -> {
                // A null Uri stops here, so nothing goes to the crop screen.
                val uri = result as Uri?
                if (uri != null) {
                    val intent = Intent(fragment.requireAppContext(), CropActivity::class.java).apply {
                        putExtra("IMAGE_URI", uri.toString())
                    }
                    fragment.takePhotoLauncher.a(intent)
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = activityResult.data
                    val cropPath = data?.getStringExtra("crop")
                    // Only a non-null crop path is passed on, and it goes to AccountTask with kind
                    // 1.
                    if (cropPath != null) {
                        fragment.attachRefreshFragment(null, AccountTask(fragment, cropPath, null, 1))
                    }
                }
            }
        }
    }
}
