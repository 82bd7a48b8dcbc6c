/*
 * Progress listener that posts an UpdateProgressAction to the view's queue, so each response is
 * handled on the main thread.
 */
package app.backup

import android.view.View
import app.backup.UpdateProgressAction as c_2
import com.dalmerix.cloud.bean.AppVersionModel
import com.drake.net.interfaces.ProgressListener as NetErrorCallback
import com.drake.net.component.Progress as NetResponse

class UpdateViewCallback(val view: View, val version: AppVersionModel) : NetErrorCallback() {
    override fun onResponse(response: NetResponse) {
        view.post(c_2(response, view, version, 4))
    }
}
