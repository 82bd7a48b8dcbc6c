package app.album.ui

import android.os.Looper
import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addPhotoAlbum
import standin.photoAlbumCover
import testutil.TestDevice
import testutil.waitFor
import java.time.Duration

/** An album's photo chosen in the album's select mode becomes its cover (the sheet's more actions). */
@RunWith(RobolectricTestRunner::class)
class AlbumCoverTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    /** The last dialog's view once [id] shows in it (the sheets open 100 ms after the step before). */
    private fun dialogWith(id: Int): View {
        lateinit var view: View
        waitFor("a dialog with its row") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            view = (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView ?: return@waitFor false
            view.findViewById<View>(id) != null
        }
        return view
    }

    @Test
    fun aCheckedPhotoIsSetAsTheAlbumsCover() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var root: AlbumRootFragment
        waitFor("the album screen") {
            root = activity.findFragment(AlbumRootFragment::class.java) ?: return@waitFor false
            root.binding != null
        }
        root.binding!!.bottomNavigation.selectedItemId = R.id.navigation_album
        lateinit var albums: AlbumFragment
        waitFor("the album row") {
            albums = root.tabs[1] as? AlbumFragment ?: return@waitFor false
            albums.view != null && !albums.binding.recyclerView.models.isNullOrEmpty()
        }
        val rv = albums.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var detail: AlbumDetailFragment2
        waitFor("the album's files") {
            detail = activity.supportFragmentManager.fragments.filterIsInstance<AlbumDetailFragment2>().firstOrNull() ?: return@waitFor false
            detail.binding?.rv?.models.orEmpty().any { it is AlbumFileModel }
        }
        val adapter = detail.binding!!.rv.bindingAdapter
        adapter.toggle(true)
        adapter.setChecked(adapter.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" }, true)

        dialogWith(R.id.ll_more).findViewById<View>(R.id.ll_more).performClick()
        dialogWith(R.id.tv_album_cover).findViewById<View>(R.id.tv_album_cover).performClick()
        waitFor("the new cover") { device.server.photoAlbumCover(device.device, "Trip") == "/DCIM/b.jpg" }
    }
}
