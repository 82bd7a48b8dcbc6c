/*
 * Handles clicks from a CustomDialog shown over a WebAppActivity. Action 0 dismisses the dialog
 * and reloads the web view at the last recorded URL, or at the start URL if none is recorded. Any
 * other action dismisses it and passes a LoadingDialog titled R.string.home_app_closing and a
 * DialogAction to attachRefreshActivity.
 */
package app.web

import android.view.View
import android.webkit.WebView
import app.files2.DialogAction
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.activity.WebAppActivity
import app.log.LogHelper.Companion.attachRefreshActivity
import app.widget.LoadingDialog

class DialogClickListener(private val dialog: CustomDialog,private val activity: WebAppActivity,  private val action: Int) : Function1<Any, Any> {

	override fun invoke(p1: Any): Any {

        when(action){
            0-> {
                // The cast to View throws ClassCastException for any other argument type, although
                // the View itself is not used.
                val it = p1 as View
                dialog.dismiss()
                val target = activity.currentUrl.ifEmpty {
                    activity.url
                }
                (activity.binding.titleText as WebView).loadUrl(target)
            }
            else -> {
                val it = p1 as View
                dialog.dismiss()
                activity.attachRefreshActivity(LoadingDialog(activity,activity.getString(R.string.home_app_closing)), DialogAction(activity, null, 10))
            }
        }
        return Unit
	}
}
