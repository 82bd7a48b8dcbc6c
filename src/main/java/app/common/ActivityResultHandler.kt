package app.common

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.dalmerix.cloud.R
import com.dalmerix.cloud.cloud_phone.activity.ScreenCopyActivity
import telribex.cardlist.TelriBexCardListFragment

/**
 * The card list's result of the screen-copy screen (kind 27, the one kind its caller makes): when
 * the screen ended with an error code, the retry/exit dialog for that phone is shown.
 */
class ActivityResultHandler(private val kind: Int, private val target: Any) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val fragment = target as TelriBexCardListFragment
        val data = result.data ?: return
        val error = data.getIntExtra("error", ScreenCopyActivity.NO_ERROR_CODE)
        if (error == ScreenCopyActivity.NO_ERROR_CODE) return
        fragment.showConfirmDialog(
            fragment.getString(R.string.cloud_phone_connect_error_code, error),
            data.getStringExtra("appId") ?: ""
        )
    }
}
