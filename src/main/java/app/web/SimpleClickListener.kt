package app.web

import android.view.View
import app.log.LogHelper
import com.dalmerix.cloud.R

/**
 * The screen-copy menu's transfer (1), upload (2) and manage (3) entries. They hold no screen or
 * cloud phone to act on: a tap tells that the entry is not available yet.
 */
class SimpleClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        LogHelper.showToastRes(R.string.cloud_phone_tip_coming_soon)
    }
}
