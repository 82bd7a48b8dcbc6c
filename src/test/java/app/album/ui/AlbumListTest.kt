package app.album.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addPhotoAlbum
import standin.photoAlbumNames
import testutil.TestDevice
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor
import java.time.Duration
import standin.photoAlbumCover
import com.drake.brv.utils.bindingAdapter
import android.Manifest
import app.files.FileViewModel
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The albums tab: a new album; an album opened, a checked photo made its cover; its rename, delete and download from its more menu. */
@RunWith(RobolectricTestRunner::class)
class AlbumListTest {
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    /** The album screen with its albums tab chosen in the bottom navigation. */
    private fun albumsTab(): AlbumFragment {
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var root: AlbumRootFragment
        waitFor("the album screen") {
            root = activity.findFragment(AlbumRootFragment::class.java) ?: return@waitFor false
            root.binding != null
        }
        root.binding!!.bottomNavigation.selectedItemId = R.id.navigation_album
        lateinit var albums: AlbumFragment
        waitFor("the albums tab") {
            albums = root.tabs[1] as? AlbumFragment ?: return@waitFor false
            albums.view != null
        }
        return albums
    }

    private fun names(rv: RecyclerView) = rv.models.orEmpty().filterIsInstance<AlbumModel>().map { it.name }

    /** The first album row, laid out. */
    private fun firstRow(albums: AlbumFragment): View {
        val rv = albums.binding.recyclerView
        waitFor("the album row") { names(rv).isNotEmpty() }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The album row's more button opens the album's menu: its download, rename and delete. */
    private fun openMenu(albums: AlbumFragment): View {
        firstRow(albums).findViewById<View>(R.id.iv_more).performClick()
        return (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
    }

    /** The first album opened from its row, once its files show. */
    private fun openAlbum(albums: AlbumFragment): AlbumDetailFragment2 {
        firstRow(albums).findViewById<View>(R.id.item).performClick()
        lateinit var detail: AlbumDetailFragment2
        waitFor("the album's files") {
            detail = albums.requireActivity().supportFragmentManager.fragments.filterIsInstance<AlbumDetailFragment2>().firstOrNull()
                ?: return@waitFor false
            detail.binding?.rv?.models.orEmpty().any { it is AlbumFileModel }
        }
        return detail
    }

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
    fun anAlbumOpensOnItsFiles() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.file("DCIM/c.mp4", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/c.mp4")
        val detail = openAlbum(albumsTab())
        assertEquals("Trip", detail.binding!!.tvName.text.toString())
        assertEquals(listOf("a.jpg", "c.mp4"), detail.binding!!.rv.models!!.filterIsInstance<AlbumFileModel>().map { it.name }.sorted())
    }

    @Test
    fun aNewAlbumIsMadeOnTheDeviceAndListed() {
        val albums = albumsTab()
        albums.binding.titleBar.ivTask.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText("Trip")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the album on the device") { device.server.photoAlbumNames(device.device) == listOf("Trip") }
        waitFor("the album in the list") { names(albums.binding.recyclerView) == listOf("Trip") }
    }

    @Test
    fun renameFromTheMenuRenamesTheAlbum() {
        device.server.addPhotoAlbum(device.device, "Trip")
        val albums = albumsTab()
        openMenu(albums).findViewById<View>(R.id.tv_rename).performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Holiday")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the new name on the device") { device.server.photoAlbumNames(device.device) == listOf("Holiday") }
        waitFor("the new name in the list") { names(albums.binding.recyclerView) == listOf("Holiday") }
    }

    @Test
    fun deleteAfterTheQuestionRemovesTheAlbum() {
        device.server.addPhotoAlbum(device.device, "Trip")
        device.server.addPhotoAlbum(device.device, "Pets")
        val albums = albumsTab()
        openMenu(albums).findViewById<View>(R.id.tv_delete).performClick()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()

        // The first row is the newest album
        waitFor("the album gone from the device") { device.server.photoAlbumNames(device.device) == listOf("Trip") }
        waitFor("the album gone from the list") { names(albums.binding.recyclerView) == listOf("Trip") }
        assertEquals(listOf("Trip"), names(albums.binding.recyclerView))
    }

    @Test
    fun downloadPutsTheAlbumsFilesOnThePhone() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.mp4", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.mp4")
        val transfer = device.startTransfer()
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            val albums = albumsTab()
            openMenu(albums).findViewById<View>(R.id.tv_download).performClick()

            // The transfer service saves them in the app's folder, in one named after the album
            val folder = File(FileViewModel.getAppDirectory(), "Trip")
            waitFor("the album's files on the phone") { File(folder, "a.jpg").isFile && File(folder, "b.mp4").isFile }
        } finally {
            transfer.stopTransfer()
        }
    }

    @Test
    fun aCheckedPhotoOfTheAlbumBecomesItsCover() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        val adapter = openAlbum(albumsTab()).binding!!.rv.bindingAdapter
        adapter.toggle(true)
        adapter.setChecked(adapter.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" }, true)

        dialogWith(R.id.ll_more).findViewById<View>(R.id.ll_more).performClick()
        dialogWith(R.id.tv_album_cover).findViewById<View>(R.id.tv_album_cover).performClick()
        waitFor("the new cover") { device.server.photoAlbumCover(device.device, "Trip") == "/DCIM/b.jpg" }
    }
}
