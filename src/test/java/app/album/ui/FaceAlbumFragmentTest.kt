package app.album.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addPerson
import standin.personNames
import testutil.TestDevice
import testutil.waitFor

/** The persons page: a person found in the photos gets the name typed in its name dialog. */
@RunWith(RobolectricTestRunner::class)
class FaceAlbumFragmentTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    @Test
    fun aPersonIsNamed() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.server.addPerson(device.device, "/DCIM/a.jpg")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        // As the category tab's persons entry opens it (AlbumListActionHandler 4)
        val faces = FaceAlbumFragment().apply { arguments = Bundle() }
        activity.startFragment(faces)
        lateinit var person: AlbumRecognizeModel
        waitFor("the person") {
            faces.view != null && faces.binding.recyclerView.models.orEmpty().firstOrNull { it is AlbumRecognizeModel }?.also { person = it as AlbumRecognizeModel } != null
        }
        val rv = faces.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOf(person))!!.itemView.findViewById<View>(R.id.ll_info).performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Mom")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the name on the device") { device.server.personNames(device.device) == listOf("Mom") }
        waitFor("the name on the row") { person.name == "Mom" }
    }
}
