/*
 * Binds the body of a DialogX CustomDialog that shows an app version, and the constructor that was
 * used picks the layout and the branch in onBind. In the download variant, all work goes into a
 * ScreenJobs object registered through fragment.bindOnDestroyFragment. The update variant fills
 * its text views from the AppVersionModel and wires the cancel, confirm and check-row clicks. It
 * also makes bg_content as tall as the content view.
 */
package app.backup

import app.account.ActionLambda
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.coroutines.ScreenJobs as n0_2
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AppVersionModel
import app.mime.formatDate
import app.mime.formatSize
import app.mime.ViewUtils
import app.backup.AppUpdateCancelAction as ClickActionHandler
import app.log.LogHelper
import widget.MatchHeightLayoutListener
import app.log.LogHelper.Companion.bindOnDestroyFragment

class AppUpdateDialogBinder : OnBindView<CustomDialog> {
    val version: AppVersionModel
    val fragment: MainFragment
    val type: Int

    /**
     * Download layout. type 0 sends onBind down the delegated branch.
     */
    constructor(mActivity: MainFragment, version: AppVersionModel) : super(R.layout.dialog_app_download) {
        this.version = version
        this.fragment = mActivity
        this.type = 0
    }

    /**
     * The same parameters in swapped order select the update layout and type 1. Parameter order is
     * the only thing that tells the two constructors apart.
     */
    constructor(version: AppVersionModel, mActivity: MainFragment) : super(R.layout.dialog_app_update) {
        this.version = version
        this.fragment = mActivity
        this.type = 1
    }

    override fun onBind(dialog: CustomDialog, v: View) {
        if (type == 0){
            fragment.bindOnDestroyFragment(n0_2(version, dialog, fragment, v, null, 11))
        }else{
            val title = v.findViewById<TextView>(R.id.tv_title)
            val ota_date = v.findViewById<TextView>(R.id.tv_ota_date)
            val ota_size = v.findViewById<TextView>(R.id.tv_ota_size)
            val ota_version = v.findViewById<TextView>(R.id.tv_ota_version)
            val ota_content = v.findViewById<TextView>(R.id.tv_ota_content)
            val rl_nomore = v.findViewById<RelativeLayout>(R.id.rl_nomore)
            val iv_check = v.findViewById<AppCompatImageView>(R.id.iv_check)
            val btn_cancel = v.findViewById<TextView>(R.id.btn_cancel)
            val btn_ok = v.findViewById<TextView>(R.id.btn_ok)
            val bg_content = v.findViewById<View>(R.id.bg_content)
            val content = v.findViewById<LinearLayout>(R.id.content)
            title.setText(R.string.home_app_new_version)
            btn_ok.setText(R.string.btn_update_app)
            // When upgradeRules is 2, the cancel button gets the exit-login label and rl_nomore is
            // hidden, so the check row cannot be reached.
            if (version.upgradeRules == 2) {
                btn_cancel.setText(R.string.btn_exit_login)
                rl_nomore.visibility = View.GONE
            }
            ViewUtils.setOnClickAction(btn_cancel, ClickActionHandler(dialog, iv_check, version, fragment))
            ViewUtils.setOnClickAction(btn_ok, ActionLambda(dialog, version, fragment, 14))
            ViewUtils.setOnClickAction(
                v.findViewById<View>(R.id.rl_check),
                ToggleSelectClickListener(iv_check, 0)
            )
            // publish_date is multiplied by 1000 before formatting, so it is read as seconds and
            // passed on as milliseconds; for example, 1500 becomes 1500000.
            ota_date.text = formatDate(version.publish_date * 1000, "yyyy-MM-dd")
            ota_size.text = formatSize(version.size)
            ota_version.text = "V" + version.version
            ota_content.text = version.description
            // If content already has a current layout, its height is copied to bg_content straight
            // away. Otherwise getHeight would give a stale or zero value, so the copy waits for
            // the next layout pass through the listener.
            if (content.isLaidOut && !content.isLayoutRequested) {
                val params = bg_content.layoutParams
                params.height = content.getHeight()
                bg_content.layoutParams = params
                bg_content.requestLayout()
            } else {
                content.addOnLayoutChangeListener(MatchHeightLayoutListener(bg_content, content))
            }
        }
    }
}
