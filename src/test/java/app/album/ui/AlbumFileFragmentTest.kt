/*
 * Drives the album screen under Robolectric against a TestDevice whose server answers album and
 * backup routes. Each test reaches the gallery through the album screen's root fragment and the
 * first of its tabs. Lists are measured and laid out by hand so that row holders exist, and then
 * rows are clicked through their item views. Every asynchronous load is awaited with waitFor
 * before assertions read the models the list holds, often with the main looper idled inside the
 * condition so that posted work runs. The device is stopped after each test.
 */
package app.album.ui

import android.os.Looper
import android.view.View
import app.home.AllFuncFragment
import app.support.BaseSupportActivity
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.GalleyDirModel
import com.dalmerix.cloud.bean.ImageNameModel
import org.robolectric.Shadows.shadowOf
import android.Manifest
import app.filebrowser.MediaPickerFragment
import app.filebrowser.SpaceSelectFragment
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import com.drake.statelayout.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addAlbumRoutes
import standin.addBackupRoutes
import testutil.TestDevice
import testutil.waitFor
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.filebrowser.FolderSelectFragment3
import app.home.HomeFragment
import com.dalmerix.cloud.bean.FileModel
import java.time.Duration
import standin.addFilesRoutes
import standin.addHomeRoutes
import standin.removedGalleryDirs

/**
 * The album tile of the all-functions page opens the album screen, which opens on the gallery: the device's photos
 * and videos, newest day first, under day headers. An empty gallery offers the upload picker and the device's folders;
 * a folder added from a gallery's + joins its photos to those shown once the pickers close.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumFileFragmentTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own device with only album
     * and backup routes; the test that starts from home adds the home and files routes itself.
     */
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    /**
     * Runs after every test, passed or failed, so the device stops before the next test builds its
     * own.
     */
    @After
    fun tearDown() = device.stop()

    @Test
    fun theAlbumTileOpensTheAlbumScreen() {
        // A bare host activity: the all-functions page is added to it directly rather than reached
        // through the home screen.
        val activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
        val page = AllFuncFragment()
        activity.addFragment(page)
        // Idling the main looper runs the add transaction and the page's first binding, so its
        // binding and tile list exist for the next lines.
        shadowOf(Looper.getMainLooper()).idle()
        val tiles = page.binding!!.rvAppCenterFirst
        // Robolectric lays nothing out by itself, so an exact 1080×1920 measure and layout is
        // forced; without it findViewHolderForAdapterPosition returns null and the !! fails.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 1080, 1920)
        // The tile is found by its label, not by a fixed position; if the label were missing,
        // indexOfFirst would give -1 and the holder lookup below would fail.
        val album = tiles.models!!.indexOfFirst { (it as ImageNameModel).name == activity.getString(R.string.home_album) }
        tiles.findViewHolderForAdapterPosition(album)!!.itemView.findViewById<View>(R.id.item).performClick()

        // A started activity is only recorded; peek leaves the intent queued, so the next line can
        // take it with nextStartedActivity.
        waitFor("the album screen") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AlbumActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theGalleryListsTheDevicesPhotosByDay() {
        // Three media files over two days, plus a text file that is expected to stay out of the
        // gallery.
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.mp4", "2026-03-01")
        device.file("Pictures/c.png", "2026-03-02")
        device.file("Documents/notes.txt", "2026-03-02")

        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var gallery: AlbumFileFragment
        // The root fragment and its tabs come up asynchronously, so the lookup is retried; a
        // missing fragment or a first tab of another type returns false instead of throwing.
        waitFor("the gallery's photos") {
            // The album screen's first tab
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            gallery.binding.rv.models.orEmpty().any { it is AlbumFileModel }
        }

        // Each row becomes a label, headers prefixed with "day " so that they cannot be mistaken
        // for file names.
        val shown = gallery.binding.rv.models.orEmpty().map {
            when (it) {
                is TimeHeaderModel -> "day " + it.date
                is AlbumFileModel -> it.name
                else -> it.toString()
            }
        }
        // The sorted comparison checks only what is present (two headers, three media, no text
        // file); the next assertion pins the order by requiring the later day's header first.
        assertEquals(listOf("day 2026-03-02", "c.png", "day 2026-03-01", "a.jpg", "b.mp4").sorted(), shown.sorted())
        assertEquals("day 2026-03-02", shown.first())

        // Back to Day while the folders are still loading: the days show, the folders are kept for their tab
        gallery.binding.rgSegment.check(R.id.rbFolder)
        // Idling lets the Folder choice send its request without its answer being awaited, so the
        // switch back to Day happens while that request is pending.
        shadowOf(Looper.getMainLooper()).idle()
        gallery.binding.rgSegment.check(R.id.rbDay)
        // A filled galleyDirs shows that the folders' answer came in after Day was chosen again;
        // the next line checks that it left the day rows in place.
        waitFor("the folders' answer") { gallery.galleyDirs.isNotEmpty() }
        // The cast to AlbumFileModel throws if any folder row got into the list, so a leak fails
        // loudly.
        assertEquals(shown, gallery.binding.rv.models.orEmpty().map { (it as? TimeHeaderModel)?.let { h -> "day " + h.date } ?: (it as AlbumFileModel).name })

        // To Folder while the days load again: the folders show, the days are kept for their tabs
        val days = gallery.albumFiles
        gallery.reload()
        shadowOf(Looper.getMainLooper()).idle()
        gallery.binding.rgSegment.check(R.id.rbFolder)
        // !== detects a newly assigned list even when its contents are equal to the old one.
        waitFor("the days' answer") { gallery.albumFiles !== days }
        // The cast to GalleyDirModel fails while any day row is still shown; Documents is among
        // the folders though its only file is not among the day rows.
        waitFor("the folders") { gallery.binding.rv.models.orEmpty().map { (it as GalleyDirModel).name } == listOf("DCIM", "Documents", "Pictures") }
    }

    @Test
    fun theEmptyGallerysButtonsOpenTheUploadPickerAndTheFolders() {
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        // The user allowed the app the phone's photos and videos
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        lateinit var gallery: AlbumFileFragment
        waitFor("the empty gallery") {
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            // The empty status of the page's state layout is the signal that the load finished
            // with nothing to show.
            gallery.binding.page.Y0?.status == Status.EMPTY
        }
        // The list is hidden while the empty view shows.
        assertEquals(View.GONE, gallery.binding.rv.visibility)

        // The buttons sit in the state layout's empty view, so they are looked up through the page
        // rather than through the binding.
        gallery.binding.page.findViewById<View>(R.id.btn_upload).performClick()
        waitFor("the photo picker") { activity.supportFragmentManager.fragments.lastOrNull() is MediaPickerFragment }
        // Back pops the picker and idling runs the pop, so the empty view is on top again before
        // its second button is tried.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        gallery.binding.page.findViewById<View>(R.id.btn_add).performClick()
        waitFor("the device's folders") { activity.supportFragmentManager.fragments.lastOrNull() is SpaceSelectFragment }
    }

    @Test
    fun aFolderAddedFromTheGallerysPlusJoinsItsPhotosToThoseShown() {
        // This flow starts at home after a connect and browses the device's folders, hence the
        // extra routes.
        device.server.addHomeRoutes(); device.server.addFilesRoutes()
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.file("Trips/c.jpg", "2026-03-03")
        // Trips was taken out of the gallery
        device.server.removedGalleryDirs(device.device).add("/Trips")
        // connect yields the main activity, whose home fragment holds the tiles.
        val main = device.connect()
        // Home → the album tile: the album screen, as the tile's intent starts it
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        val tiles = home.binding!!.funcList as RecyclerView
        // measure(0, 0) passes UNSPECIFIED specs, which is enough to create the tile holders for
        // the click.
        tiles.measure(0, 0); tiles.layout(0, 0, 1080, 1920)
        val tile = tiles.models!!.indexOfFirst { (it as ImageNameModel).name == main.getString(R.string.home_album) }
        tiles.findViewHolderForAdapterPosition(tile)!!.itemView.findViewById<View>(R.id.item).performClick()
        waitFor("the album screen") { shadowOf(main.application).peekNextStartedActivity()?.component?.className == AlbumActivity::class.java.name }
        // AlbumActivity is built from the recorded intent, so it starts with whatever the tile put
        // in that intent.
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
        lateinit var gallery: AlbumFileFragment
        // Only media rows, sorted, so header placement and day order do not matter to these
        // checks.
        fun photos() = gallery.binding.rv.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name }.sorted()
        waitFor("the gallery's photos") {
            gallery = activity.findFragment(AlbumRootFragment::class.java)?.tabs?.get(0) as? AlbumFileFragment ?: return@waitFor false
            // c.jpg is absent at first because its folder is on the removed list.
            photos() == listOf("a.jpg", "b.jpg")
        }

        // + → dev1 → a long press on Trips → OK
        val add = gallery.binding.titleBar.ivTask
        // isShown is true only when the icon and all its ancestors are visible.
        assertTrue(add.isShown)
        add.performClick()
        lateinit var spaces: RecyclerView
        waitFor("the device's space") {
            spaces = activity.supportFragmentManager.fragments.filterIsInstance<SpaceSelectFragment>().lastOrNull()?.view?.findViewById(R.id.rv_spaces) ?: return@waitFor false
            // Both the adapter and its models are checked: the list can exist before its adapter
            // is set or before the first answer arrives.
            spaces.adapter != null && !spaces.models.isNullOrEmpty()
        }
        spaces.measure(0, 0); spaces.layout(0, 0, 1080, 1920)
        // The first space row is the test device.
        spaces.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var picker: FolderSelectFragment3
        waitFor("the device's folders") {
            picker = activity.supportFragmentManager.fragments.filterIsInstance<FolderSelectFragment3>().lastOrNull() ?: return@waitFor false
            picker.binding?.rv?.models.orEmpty().any { (it as FileModel).name == "Trips" }
        }
        // The long press ticks Trips, which is what OK then sends.
        longPress(picker.binding!!.rv, picker.binding!!.rv.models!!.indexOfFirst { (it as FileModel).name == "Trips" })
        picker.binding!!.btnOk.performClick()

        // An empty removed list shows that the device took the folder back into its gallery.
        waitFor("Trips in the device's gallery") { device.server.removedGalleryDirs(device.device).isEmpty() }
        waitFor("the pickers closed") {
            // Each round advances the clock by 100 ms, so delayed pops of the two pickers get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.supportFragmentManager.fragments.none { it is FolderSelectFragment3 || it is SpaceSelectFragment }
        }
        // The photos are read again only after both pickers are gone; c.jpg now joins a.jpg and
        // b.jpg.
        waitFor("the gallery's photos with Trips'") { photos() == listOf("a.jpg", "b.jpg", "c.jpg") }
        assertEquals(true, gallery.binding.rv.isShown)
    }
}
