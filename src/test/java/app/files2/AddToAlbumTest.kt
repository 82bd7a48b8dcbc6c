/*
 * Drives the file list's add-to-album flow end to end against a TestDevice whose server answers
 * both file and album routes. setUp stores the server's URL as the app's cloud endpoint in MMKV
 * and writes one photo into the device's Photos folder. The test creates two albums through album,
 * opens the list, selects the photo, ticks one album in the picker and confirms. It then reads
 * both albums back through album, so the outcome is checked on the device's side and not only in
 * the UI.
 */
package app.files2

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.FileListFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAlbumRoutes
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The file list's "add to album": the checked album on the device gets the selected photo, the other album not. */
@RunWith(RobolectricTestRunner::class)
class AddToAlbumTest {
    private lateinit var device: TestDevice

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addFilesRoutes()
        device.server.addAlbumRoutes()
        // This has to be stored before MainActivity is built, so the app's calls go to this
        // server.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        // The folder is made first because File.writeText does not create missing parent folders.
        File(device.device.folder, "Photos").mkdir()
        File(device.device.folder, "Photos/p.jpg").writeText("p")
    }

    @After
    fun tearDown() = device.stop()

    /** An album call on the device as its LAN API answers it (the device token names the device). */
    private fun album(route: String, vararg body: Pair<String, Any>): JSONObject {
        // Every album call goes to the same proxy URL; the route it reaches is carried in the
        // x-route header.
        val c = URL(device.server.baseUrl + "/gateway/api/v2/proxy").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("x-route", "/aircloud/v1/photoAlbum/$route"); c.setRequestProperty("x-service", "air-cloud")
        // The given pairs are added after kid, so in the merged map a pair named kid would replace
        // the token.
        c.outputStream.use { it.write(JSONObject(mapOf("kid" to MMKV.defaultMMKV().decodeString("device_token")) + body).toString().toByteArray()) }
        // Only the data object is returned; for an HTTP error status inputStream throws, which
        // fails the test at this call.
        return JSONObject(c.inputStream.use { it.readBytes() }.decodeToString()).getJSONObject("data")
    }

    @Test
    fun theCheckedAlbumGetsTheSelectedPhoto() {
        // The ids are kept so each album's contents can be listed at the end.
        val trip = album("create", "name" to "Trip").getInt("id")
        val home = album("create", "name" to "Home").getInt("id")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val files = FileListFragment().apply {
            arguments = bundleOf("path" to FileModel(name = "Photos", path = "/Photos", is_dir = 1), "folder" to ArrayList<String>())
        }
        activity.start(files)
        // The list loads asynchronously, so this polls until the view exists and the photo's row
        // is in the models.
        waitFor("the photo") { files.view != null && !files.binding.rv.models.isNullOrEmpty() }
        // toggle(true) turns on check mode, and setChecked(0, true) ticks row 0, which is p.jpg,
        // the only file in Photos.
        files.binding.rv.bindingAdapter.toggle(true)
        files.binding.rv.bindingAdapter.setChecked(0, true)
        // The selection's action sheet, as the search page opens it in select mode
        files.showOptionsWithDefault(1)
        // Idling the main looper lets the posted action sheet show before the running dialog list
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.ll_add_album).performClick()
        // After the click, the album picker is the newest running dialog.
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        waitFor("the albums") { rv.models.orEmpty().size == 2 }
        // Measuring and laying out creates the view holders used below, and gives the OK button a
        // real height.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        val ok = dialog.findViewById<View>(R.id.btn_ok)
        assertTrue(!ok.isEnabled && ok.height > 0) // on the screen, off until an album is ticked
        // The row is looked up by name because the test makes no assumption about the order of the
        // albums.
        val row = rv.models!!.indexOfFirst { (it as AlbumModel).name == "Trip" }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.rl_check).performClick()
        ok.performClick()
        // Adding finishes asynchronously, so Trip is polled until its list holds exactly the one
        // photo.
        waitFor("the photo in the album") { album("fileList", "albumId" to trip).getJSONObject("list").length() == 1 }
        // Home is checked only after Trip has the photo, so the add has already finished and Home
        // must still be empty.
        assertEquals(0, album("fileList", "albumId" to home).getJSONObject("list").length())
    }
}
