/*
 * Handles web-view downloads according to the action code. Code 0 and every code other than 1 open
 * the URL through a browsable ACTION_VIEW intent. Code 1 queues the file with the system
 * DownloadManager into the public Downloads folder, sending the page's cookies and a desktop user
 * agent. The activity is cast to WebAppActivity for 0 and 1 and to WebActivity otherwise, so a
 * mismatched activity throws ClassCastException.
 */
package app.web

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import app.files2.BaseCloudActivity
import com.dalmerix.cloud.ui.activity.WebActivity
import com.dalmerix.cloud.ui.activity.WebAppActivity
import app.log.LogHelper.Companion.showToast

class WebDownloadListener(private val activity: BaseCloudActivity,  private val action: Int) : DownloadListener{
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        when(action){
            0 -> {
                // The bare cast only checks the activity's type, throwing if it is not a
                // WebAppActivity.
                activity as WebAppActivity
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            }
            1 -> {
                 activity as WebAppActivity
        //处理下载事件
            val request = DownloadManager.Request(Uri.parse(url))
                // A fixed _ga value comes first, followed by CookieManager's cookies for the URL,
                // or an empty string when it has none.
                val cookie = "_ga=GA_COOKIE_PLACEHOLDER;"+(CookieManager.getInstance().getCookie(url) ?: "")

                request.addRequestHeader("Cookie",cookie)
                // The MIME type is set to application/octet-stream whatever the mimetype argument
                // says.
                request.setMimeType("application/octet-stream")
                request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:138.0) Gecko/20100101 Firefox/138.0")

                request.setDescription("正在下载文件...")
                // guessFileName works from the URL, contentDisposition and mimetype, and the same
                // name is used for the destination so the title matches the saved file.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))

                request.allowScanningByMediaScanner()
                // The notification shows while downloading and stays after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype)
            )
            val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
            // The toast confirms only that the request was queued, not that the download
            // succeeded.
            showToast("开始下载")
        }
            else->{
                activity as WebActivity
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            }
        }
    }

}
