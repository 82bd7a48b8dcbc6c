/*
 * Runs a live code scanner from Huawei's scan kit inside a centred square and returns the first
 * decoded text to the caller. onCreate checks the required views, builds the RemoteView with that
 * square as its bounding box, and starts an endless scan-line animation. The activity lifecycle
 * methods forward to the RemoteView. Live results reach QrScanCallback; an image result for
 * request 1000 is decoded here as a bitmap. Both paths can end in handleDecodeResult, which puts
 * the text under "code" with RESULT_OK and finishes.
 */
package com.dalmerix.cloud.ui.activity

import app.ui.StatusBarUtils
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.dalmerix.cloud.R
import app.web.QrScanCallback
import app.web.QrScanClickListener
import app.support.BaseSupportActivity
import java.io.IOException
import app.binding.ActivityQrScanBinding
import app.security.ViewFinder

class QrScanActivity : BaseSupportActivity() {

  /**
   * Assigned in onCreate and cleared in onDestroy; the posted animation start checks it for null.
   */
  var binding: ActivityQrScanBinding? = null
  var screenWidth: Int = 0
  var screenHeight: Int = 0
  var remoteView: RemoteView? = null
  var scanLineAnimator: ObjectAnimator? = null
  /**
   * Side of the scan box in density-independent units; it is multiplied by the display density
   * below.
   */
  val scanBoxSize = 240

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestWindowFeature(1)
    val view = layoutInflater.inflate(R.layout.activity_qr_scan, null, false)
    val root = view as RelativeLayout
    // Same pattern as the other screens: missingId tracks the lookup in progress. iv_rect is only
    // checked for presence and is not kept in the binding.
    var missingId = R.id.iv_rect
    if ((ViewFinder.findChild(R.id.iv_rect, view) as ImageView?) != null) {
      missingId = R.id.iv_scan
      val ivScan = ViewFinder.findChild(R.id.iv_scan, view) as ImageView?
      if (ivScan != null) {
        missingId = R.id.rim
        val rim = ViewFinder.findChild(R.id.rim, view) as FrameLayout?
        if (rim != null) {
          missingId = R.id.toolbar
          val toolbar = ViewFinder.findChild(R.id.toolbar, view) as MaterialToolbar?
          if (toolbar != null) {
            missingId = R.id.tv_album
            val tvAlbum = ViewFinder.findChild(R.id.tv_album, view) as TextView?
            if (tvAlbum != null) {
              missingId = R.id.tv_flash
              val tvFlash = ViewFinder.findChild(R.id.tv_flash, view) as TextView?
              if (tvFlash != null) {
                missingId = R.id.tv_tip
                val tvTip = ViewFinder.findChild(R.id.tv_tip, view) as TextView?
                if (tvTip != null) {
                  binding = ActivityQrScanBinding(root, ivScan, rim, toolbar, tvAlbum, tvFlash, tvTip)
                  setContentView(root)
                  StatusBarUtils.setStatusBarMode(this, 3)
                  StatusBarUtils.fitStatusBar(binding!!.toolbar)

                  binding!!.toolbar.setTitle(R.string.bind_qr_scan)
                  binding!!.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white)
                  binding!!.toolbar.setNavigationOnClickListener(QrScanClickListener(0, this))

                  val displayMetrics = resources.displayMetrics
                  screenWidth = displayMetrics.widthPixels
                  screenHeight = displayMetrics.heightPixels
                  val density = displayMetrics.density
                  // Example: density 3 gives 720 px; on a 1080x2340 screen the box runs left 180,
                  // right 900, top 810, bottom 1530.
                  val rectWidth = (scanBoxSize * density).toInt()
                  val rectHeight = (scanBoxSize * density).toInt()
                  val left = (screenWidth / 2) - (rectWidth / 2)
                  val top = (screenHeight / 2) - (rectHeight / 2)

                  val scanRect = Rect().apply {
                    this.left = left
                    this.right = (screenWidth / 2) + (rectWidth / 2)
                    this.top = top
                    this.bottom = (screenHeight / 2) + (rectHeight / 2)
                  }

                  // The scan kit view is limited to scanRect; its onCreate gets the saved state
                  // here, and the later lifecycle methods forward the matching calls.
                  remoteView = RemoteView.Builder()
                    .setContext(this)
                    .setBoundingBox(scanRect)
                    .setFormat(8191)
                    .build()

                  // Light visibility and scan results go to two separate QrScanCallback instances.
                  remoteView?.setOnLightVisibleCallback(QrScanCallback(this))
                  remoteView?.setOnResultCallback(QrScanCallback(this))
                  remoteView?.onCreate(savedInstanceState)

                  val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                  )
                  binding!!.rim.addView(remoteView, params)

                  // post defers the start until after layout, so ivScan.height is measured; the
                  // null check skips it if the activity was destroyed first.
                  ivScan.post {
                    if (binding != null) {
                      scanLineAnimator = ObjectAnimator.ofFloat(
                        ivScan,
                        "translationY",
                        -ivScan.height.toFloat(),
                        screenHeight.toFloat()
                      ).apply {
                        // The line sweeps from just above its own height to the screen height in
                        // 2000 ms, linearly, repeating until cancelled in onDestroy.
                        duration = 2000
                        interpolator = LinearInterpolator()
                        repeatCount = ObjectAnimator.INFINITE
                        start()
                      }
                    }
                  }

                  binding!!.tvFlash.setOnClickListener(QrScanClickListener(1, this))
                  binding!!.tvAlbum.setOnClickListener(QrScanClickListener(2, this))
                  // The auth_login extra only swaps the tip text; scanning is the same either way.
                  val isAuth = intent.getBooleanExtra("auth_login", false)
                  if (isAuth) {
                    binding!!.tvTip.setText(R.string.bind_scan_login_tip)
                  }

                  // Results posted under "requestKey" go to a QrScanCallback, scoped to this
                  // activity's lifecycle.
                  supportFragmentManager.setFragmentResultListener("requestKey", this, QrScanCallback(this))
                  return
                }
              }
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onStart() {
    super.onStart()
    remoteView?.onStart()
  }

  override fun onResume() {
    super.onResume()
    remoteView?.onResume()
  }

  override fun onPause() {
    super.onPause()
    remoteView?.onPause()
    // The flash button's icon is reset on every pause; setCompoundDrawables draws a drawable only
    // with bounds set, hence the explicit intrinsic bounds.
    val torchDrawable = ContextCompat.getDrawable(this, R.drawable.ic_qr_flash)
    torchDrawable?.let { drawable ->
      drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    binding!!.tvFlash.setCompoundDrawables(null,torchDrawable,null,null)
  }

  override fun onStop() {
    // The RemoteView stops before super.onStop, while onDestroy below forwards after super.
    remoteView?.onStop()
    super.onStop()
  }

  override fun onDestroy() {
    super.onDestroy()
    remoteView?.onDestroy()
    // The animator repeats forever, so it is cancelled here.
    scanLineAnimator?.cancel()
    binding = null
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a successful result for request code 1000 is decoded; the returned Uri is read as a
    // bitmap.
    if (resultCode == RESULT_OK && requestCode == 1000) {
      try {
        val bitmap =
          MediaStore.Images.Media.getBitmap(this.contentResolver, data!!.data)
        // Photo mode decodes a still image rather than camera frames.
        val options = HmsScanAnalyzerOptions.Creator()
          .setPhotoMode(true)
          .create()
        val hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options)
        // Requires a non-null first result with non-empty text; otherwise nothing happens and the
        // live scanner keeps running.
        if (hmsScans != null && hmsScans.isNotEmpty() && hmsScans[0] != null && !TextUtils.isEmpty(
            hmsScans[0].originalValue)) {
          val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
          vibrator.vibrate(30)
          // Continuous scanning is paused before the result is returned and the activity finishes.
          remoteView?.pauseContinuouslyScan()
          handleDecodeResult(hmsScans[0].originalValue)
        }
      } catch (e: IOException) {
        // Only an IOException from reading the bitmap is caught and logged.
        e.printStackTrace()
      }
    }
  }

  /**
   * Puts the decoded text under "code", sets RESULT_OK and closes the screen.
   */
  fun handleDecodeResult(res: String) {
    System.out.println("xxx handleDecode: $res")
    val intent = Intent()
    intent.putExtra("code", res)
    setResult(RESULT_OK, intent)
    finish()
  }
}
