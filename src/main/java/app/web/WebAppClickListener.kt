/*
 * Handles WebAppActivity clicks and request setup by action code. Code 0 closes the activity, 1
 * opens a bottom-aligned CustomDialog built from DialogBinder, and 2 reloads the web view at
 * currentUrl or falls back to url. Code 3 and every other code write kid and appid into a
 * RequestBuilder's JSON body, and code 3 also adds action 0.
 */
package app.web

import android.view.View
import android.webkit.WebView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebAppActivity
import app.mime.ViewUtils
import app.fade.RequestBuilder
import app.account.DialogBinder

class WebAppClickListener(private val activity: WebAppActivity,  private val action: Int) : Function1<Any, Any> {

	/**
	 * p1 must be a View for codes 0 to 2 and a RequestBuilder otherwise, or the cast throws
	 * ClassCastException.
	 */
	override fun invoke(p1: Any): Any {
        when(action){
            0-> {
                val it = p1 as View
                activity.finish()
            }
            1-> {
                val it = p1 as View
                CustomDialog.build()
                    .setCustomView(DialogBinder(activity))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(activity.getColor(R.color.dialog_mask))
                    .show()
            }
            2 -> {
                val it = p1 as View
                val target = activity.currentUrl.ifEmpty {
                    activity.url
                }
                (activity.binding.titleText as WebView).loadUrl(target)
            }
            3 -> {
                val it = p1 as RequestBuilder
                ViewUtils.setJsonBody(it,
                    "kid" to activity.viewModel.kid,
                    "appid" to activity.appModel?.appid,
                    "action" to 0
                )
            }
            else -> {
                val it = p1 as RequestBuilder
                ViewUtils.setJsonBody(it,
                    "kid" to activity.viewModel.kid,
                    "appid" to activity.appModel?.appid,
                )
            }
        }
        return Unit
	}
}
