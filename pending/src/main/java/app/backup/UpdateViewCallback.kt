package app.backup

import android.view.View
import androidx.fragment.app.c_2
import com.dalmerix.cloud.bean.AppVersionModel
import neterror.NetErrorCallback
import response.NetResponse

class UpdateViewCallback(val view: View, val version: AppVersionModel) : NetErrorCallback() {
    /**
     * view.post moves the response onto the view's UI thread, so c_2 never touches the view from
     * the caller's thread.
     */
    override fun onResponse(response: NetResponse<*>) {
        view.post(c_2(response, view, version, 4))
    }
}
