package app.filebrowser

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The device folder picker's new folder: the name typed in its dialog becomes a folder on the device. */
@RunWith(RobolectricTestRunner::class)
class FolderSelectFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addFilesRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    /** The folder picker (copy and move) as the action sheet opens it, and its new-folder dialog. */
    private fun newFolder(name: String): View {
        val fragment = FolderSelectFragment().apply {
            arguments = bundleOf("path" to FileModel(name = "Disk", path = "/", is_dir = 1), "opr" to 2, "folder" to ArrayList<String>())
        }
        activity.start(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        fragment.requireView().findViewById<View>(R.id.btn_mkdir).performClick()
        val view = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        view.findViewById<EditText>(R.id.et).setText(name)
        view.findViewById<View>(R.id.btn_ok).performClick()
        return view
    }

    @Test
    fun aNewFolderIsMadeOnTheDevice() {
        newFolder("Music")
        waitFor("the folder on the device") { File(device.device.folder, "Music").isDirectory }
    }
}
