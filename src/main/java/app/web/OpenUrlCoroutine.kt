/*
 * Helpers for a WebActivity: one opens a URL through a browsable ACTION_VIEW intent, the other
 * finishes the activity and posts the URL as a BindToken.
 */
package app.web

import android.content.Intent
import android.net.Uri
import com.dalmerix.cloud.ui.activity.WebActivity
import app.serializer.BindToken
import org.greenrobot.eventbus.EventBus

object OpenUrlCoroutine {

    fun openInBrowser(activity: WebActivity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setData(Uri.parse(url))
        activity.startActivity(intent)
    }

    fun finishAndPost(activity: WebActivity, url: String?) {
        activity.finish()
        // url!! throws NullPointerException on null, after finish has already run.
        EventBus.getDefault().post(BindToken(url!!))
    }
}
