/*
 * Links the camera-permission dialog to the QR scanner for MeFragment or AllFuncFragment.
 * onFragmentResult launches QrScanActivity in auth-login mode when the permission result is true.
 * It uses the launcher of whichever of the two fragments owns this handler, so the fragment must
 * be one of them. onActivityResult then takes the client id from the scanned code and passes it
 * on.
 */
package app.account

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import app.log.LogHelper
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.QrScanActivity
import app.files2.BaseFragment
import app.home.AllFuncFragment

/**
 *
 * @Description: 二维码扫描结果
 */
class QrScanResultHandler(private val fragment: BaseFragment) : FragmentResultListener, ActivityResultCallback<ActivityResult> {
    /** The scanner's launcher of the screen that scans: the Me tab's or the all-functions page's. */
    private val activityResultLauncher
        get() = if (fragment is MeFragment) fragment.resultLauncher else (fragment as AllFuncFragment).activityResultLauncher

    /* 二维码扫码跳转处理结果 */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // A false or missing result flag leaves the scanner closed, since getBoolean gives false
        // for an absent key.
        val checked = result.getBoolean("result")
        when {
            checked -> {
                val intent = Intent(fragment.requireAppContext(), QrScanActivity::class.java).apply {
                    putExtra("auth_login", true)
                }
                activityResultLauncher.launch(intent)
            }
        }
    }

    override fun onActivityResult(value: ActivityResult) {
        val result = value as ActivityResult
        when {
            // Only RESULT_OK is handled; any other result code is ignored without a message.
            result.resultCode == RESULT_OK -> {
                val data: Intent? = result.data
                // A missing code extra throws at !! and is caught below, where it shows the
                // invalid-QR toast.
                try {
                    //获取二维码解析返回的数据
                    var clientId = data?.getStringExtra("code")!!
                    clientId = clientId.trim().toString()
                    when {
                        // Accepted codes start with http and contain clientID=, and the id is
                        // everything after its first occurrence, the marker being 9 characters; a
                        // code ending in ?clientID=ab12 yields ab12, and any later parameters stay
                        // in the id.
                        clientId.startsWith("http") && clientId.contains("clientID=") -> {
                            val start = clientId.indexOf("clientID=") + 9
                            val substring = clientId.substring(start)
                            println("xxx clientID:$substring")
                            // The extracted id goes to launchCoroutineTask with task number 1.
                            fragment.launchCoroutineTask(1, substring)
                        }

                        else -> {
                            LogHelper.showToastRes(R.string.bind_qr_not_invalid)
                        }
                    }
                } catch (e: Exception) {
                    LogHelper.showToastRes(R.string.me_auth_qr_invalid)
                }
            }
        }
    }
}
