/*
 * Drives avatar picking in three steps: a confirmation fragment result opens either the camera or
 * the gallery, that result is handed to CropActivity, and the cropped image is passed to
 * UserImageUpdater. One handler class serves every step, with kind choosing the branch;
 * AccountResultHandler only recasts it to the callback type each launcher expects. The camera step
 * stores its file Uri in owner.takeUri before launching, and the camera-result step reads it back,
 * so those two must run in that order.
 */
package app.account

import app.log.LogHelper.Companion.attachRefreshFragment
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import app.log.LogHelper
import com.dalmerix.cloud.ui.activity.CropActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.log.LogHelper.Companion.attachRefreshFragment

/**
 * The profile page's launchers' callback (CloudAccountFragment registers kinds 2 camera, 3 gallery,
 * 4 crop), typed as each launcher's result.
 */
@Suppress("UNCHECKED_CAST")
fun <O> AccountResultHandler(owner: CloudAccountFragment, kind: Int): androidx.activity.result.ActivityResultCallback<O> =
    ImagePickResultHandler(owner, kind) as androidx.activity.result.ActivityResultCallback<O>

/** Handles the camera, gallery and crop steps of picking an image. */
class ImagePickResultHandler(private val owner: CloudAccountFragment, private val kind: Int) :
    androidx.fragment.app.FragmentResultListener, androidx.activity.result.ActivityResultCallback<Any?> {

  // Acts only when the bundle's "result" flag is true; a missing flag reads as false, so nothing
  // is launched. Kind 0 opens the camera, and any other kind opens the image picker through
  // nicknameLauncher.
  override fun onFragmentResult(key: String, bundle: Bundle) {
    when (kind) {
      0 ->
          if (bundle.getBoolean("result")) {
            // 定义图片路径
            val fileName =
                "take_" + SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.ROOT).format(Date()) + "_"
            // createTempFile adds random digits after the timestamp prefix, so two shots taken in
            // the same second still get distinct files.
            val file =
                File.createTempFile(fileName, ".jpg", owner.requireAppContext().externalCacheDir)

            // 调启系统相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.setFlags(2)
            // Kept on owner because the camera result carries no Uri; the kind 2 branch of
            // onActivityResult reads it back to start cropping.
            owner.takeUri =
                FileProvider.getUriForFile(
                    owner.requireAppContext(),
                    "${owner.requireContext().packageName}.fileprovider",
                    file,
                )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, owner.takeUri)
            owner.avatarLauncher.launch(intent)
          }
      else ->
          if (bundle.getBoolean("result")) {
            owner.nicknameLauncher.launch("image/*")
          }
    }
  }

  override fun onActivityResult(result: Any?) {
    when (kind) {
      2 ->
          if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
            val uri = owner.takeUri
            owner.passwordLauncher.launch(
                Intent(owner.requireAppContext(), CropActivity::class.java).putExtra(
                    "IMAGE_URI",
                    uri.toString(),
                )
            )
          }
      3 -> {
        // A null Uri means the picker closed without a choice, and nothing is launched.
        val uri = result as Uri?
        if (uri != null) {
          // 调用剪切功能
          owner.passwordLauncher.launch(
              Intent(owner.requireAppContext(), CropActivity::class.java).putExtra(
                  "IMAGE_URI",
                  uri.toString(),
              )
          )
        }
      }
      else -> {
        val result = result as ActivityResult
        if (result.resultCode == Activity.RESULT_OK) {
          val intent = result.data
          // Only a non-null "crop" string moves on; a canceled crop or a missing extra ends here
          // without an update.
          val cropUri = intent?.getStringExtra("crop")
          if (cropUri != null) {
            owner.attachRefreshFragment(null, UserImageUpdater(owner, cropUri, null, 1))
          }
        }
      }
    }
  }
}
