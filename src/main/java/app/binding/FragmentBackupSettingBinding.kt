/*
 * Holds the views of the backup settings screen as one fixed set: the root, the title bar binding,
 * the wechat section with its divider, the album and wechat file rows, eight switches and three
 * labels. Nothing here looks views up. The caller passes every view to the constructor, and
 * getRoot hands back the layout given as rootView.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of BackupSettingFragment (layout fragment_backup_setting), built by the fragment in this order. */
class FragmentBackupSettingBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val dividerWechat: View,
    @JvmField val titleBar: TitleBarBinding,
    @JvmField val layoutWechat: LinearLayout,
    @JvmField val llBackupAlbum: LinearLayout,
    @JvmField val llWechatFile: LinearLayout,
    @JvmField val sbBackup: SwitchButton,
    @JvmField val sbDoc: SwitchButton,
    @JvmField val sbLowPower: SwitchButton,
    @JvmField val sbMobileData: SwitchButton,
    @JvmField val sbOther: SwitchButton,
    @JvmField val sbPic: SwitchButton,
    @JvmField val sbVideo: SwitchButton,
    @JvmField val sbWechat: SwitchButton,
    @JvmField val tvBackupAlbum: TextView,
    @JvmField val tvBackupLocation: TextView,
    @JvmField val tvWechatLocation: TextView,
) : ViewBinding {
    /**
     * Returns rootView, not content; they are separate arguments, so a caller may pass one layout
     * for both.
     */
    override fun getRoot(): View = rootView
}
