/*
 * Routes three QR scanner callbacks back to QrScanActivity: a fragment result that may open the
 * image picker, the scan result and the torch visibility change.
 */
package app.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentResultListener
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.ml.scan.HmsScan
import com.dalmerix.cloud.ui.activity.QrScanActivity

class QrScanCallback(
    private val activity: QrScanActivity,
) : FragmentResultListener, OnLightVisibleCallBack, OnResultCallback {
    override fun onFragmentResult(path: String, bundle: Bundle) {
        // Only a true "result" boolean opens the gallery picker, and its outcome returns to the
        // activity's onActivityResult under request code 1000.
        if (bundle.getBoolean("result")) {
            val intent = Intent(
                "android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"
            )
            @Suppress("DEPRECATION")
            activity.startActivityForResult(
                intent, 1000
            )
        }
    }

    override fun onResult(scans: Array<out HmsScan?>?) {
        //Check the result.
        if (scans != null && scans.isNotEmpty() && scans[0] != null && !TextUtils.isEmpty(scans[0]?.originalValue)) {
            //Vibrate for 30 ms.
            (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
            // Continuous scanning is paused before the first scan's decoded text is handed on, so
            // later frames stop producing results while it is handled.
            activity.remoteView?.pauseContinuouslyScan()
            activity.handleDecodeResult(scans[0]!!.originalValue)
        }
    }

    override fun onVisibleChanged(visible: Boolean) {
        // The flash button is only ever shown here; a false value leaves its visibility unchanged.
        if (visible) {
            activity.binding!!.tvFlash.visibility = View.VISIBLE
        }
    }
}
