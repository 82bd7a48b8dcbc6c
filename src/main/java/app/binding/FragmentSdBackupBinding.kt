package app.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.kyleduo.switchbutton.SwitchButton

/** Views of SdBackupFragment (layout fragment_sd_backup), built by the fragment in this order. */
class FragmentSdBackupBinding(
    private val rootView: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val includeTitleBar: TitleBarBinding,
    @JvmField val rlClear: RelativeLayout,
    @JvmField val rlEjection: RelativeLayout,
    @JvmField val rlType: RelativeLayout,
    @JvmField val sbBackup: SwitchButton,
    @JvmField val tvLocation: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    // The names the page callbacks (BackupPageCallback2) use: the title bar, and the backup
    // location line that shows the chosen folder.
    val titleBar get() = includeTitleBar
    val tvDeviceInfo get() = tvLocation
}
