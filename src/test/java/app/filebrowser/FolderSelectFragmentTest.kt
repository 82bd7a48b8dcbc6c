package app.filebrowser

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.files.FileViewModel
import app.global.AppGlobals
import com.dalmerix.cloud.App
import com.dalmerix.cloud.bean.DeviceModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.addFilesRoutes
import java.io.File
import java.nio.file.Files

/** The device folder picker's new folder: the name typed in its dialog becomes a folder on the device. */
@RunWith(RobolectricTestRunner::class)
class FolderSelectFragmentTest {
    private val root = Files.createTempDirectory("device").toFile()
    private val server = StandInServer(root)
    private lateinit var device: StandInServer.Device
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server.addFilesRoutes()
        server.start()
        device = server.addDevice("dev1", "SN0001")
        AppGlobals.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ViewModelProvider(App.instance)[FileViewModel::class.java].apply {
            device = DeviceModel(deviceId = "dev1")
            deviceToken = server.issueKid(this@FolderSelectFragmentTest.device, "admin").getString("kid")
        }
    }

    @After
    fun tearDown() {
        server.stop()
        root.deleteRecursively()
    }

    private fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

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
        waitUntil("the folder on the device") { File(device.folder, "Music").isDirectory }
    }
}
