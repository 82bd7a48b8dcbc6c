/*
 * Runs the album screen's tabs under Robolectric against a TestDevice that answers album and
 * backup routes. Some tests first put albums, tags, categories, favourites, people, folders or AI
 * models on its server. Helpers build the screen and switch its bottom-navigation tab, fetch the
 * newest fragment of a type, lay lists out so that row holders exist, and find the last DialogX
 * dialog once a given view shows in it. Each test taps, long-presses and answers dialogs, then
 * waits until both the device's state on the server and the list on screen agree. The
 * package-level longPress at the end is also used by the gallery tests.
 */
package app.album.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumModel
import com.dalmerix.cloud.bean.LocalUserModel
import com.dalmerix.cloud.bean.TimeHeaderModel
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
import standin.addFilesRoutes
import standin.addHomeRoutes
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalmerix.cloud.bean.AlbumSmartModel
import com.dalmerix.cloud.bean.AlbumTagModel
import com.dalmerix.cloud.ui.album.FavoriteCollageView
import standin.addCategory
import standin.addFavorite
import standin.addTag
import standin.tagCover
import app.mime.FeatureFlags
import com.google.gson.JsonObject
import standin.addPerson
import standin.personPhotos
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import android.widget.ImageView
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.AlbumSettingResult
import standin.AiModel
import standin.addAiModel
import standin.faceSetting
import standin.aiModelState
import android.os.SystemClock
import androidx.databinding.DataBindingUtil
import app.binding.AlbumAiSettingsBinding
import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * The albums tab: a new album; the albums (and, on a device with storage pools, the tags, and a smart album's categories) sorted by name; an album opened, a checked photo made its cover, photos picked from the gallery added;
 * its rename, delete and download from its more menu. The categories tab: the device's smart albums, tags and
 * favourites, each entry opening its page. The settings tab: the preferences show the gallery settings the device
 * holds, and a folder picked there becomes the default upload path; the AI page lists the device's models, installs one from its row, and a model's face settings show the
 * device's and save the changed ones to it. An album deleted from its own page leaves the albums list.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumListTest {
    /**
     * A new TestDevice for each test; the tests that need home or files routes add them to its
     * server before the screen is built.
     */
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    /** The album screen with the tab of [item] chosen in the bottom navigation. */
    private inline fun <reified T : Fragment> tab(item: Int): T {
        // Each call builds a new AlbumActivity, and the tab returned belongs to that activity.
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var root: AlbumRootFragment
        // The screen shown with its tabs
        waitFor("the album screen") {
            root = activity.findFragment(AlbumRootFragment::class.java) ?: return@waitFor false
            // Waits until every tab has a view (tabs may hold nulls, hence it?.view), so switching
            // the item finds the wanted fragment already created.
            root.binding != null && root.tabs.all { it?.view != null }
        }
        // Setting selectedItemId runs the navigation's item-selected listener, switching tabs as a
        // tap would.
        root.binding!!.bottomNavigation.selectedItemId = item
        lateinit var tab: T
        waitFor("the tab") {
            // The reified type picks the fragment; the item id only brings it forward.
            tab = root.tabs.filterIsInstance<T>().firstOrNull() ?: return@waitFor false
            tab.view != null
        }
        return tab
    }

    private fun albumsTab(): AlbumFragment = tab(R.id.navigation_album)

    /** The screen of type [T] the last tap opened. */
    private inline fun <reified T : Fragment> opened(from: Fragment): T {
        lateinit var page: T
        waitFor("the page") {
            // lastOrNull takes the most recently added fragment of T, so when a second page of the
            // same type opens on top of the first (as the folder picker does on entering a
            // folder), the newer page is returned.
            page = from.requireActivity().supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull() ?: return@waitFor false
            // A non-null view means onCreateView has run, so the page's binding can be read by the
            // caller.
            page.view != null
        }
        return page
    }

    /**
     * Only album rows count; rows of any other type are skipped.
     */
    private fun names(rv: RecyclerView) = rv.models.orEmpty().filterIsInstance<AlbumModel>().map { it.name }

    /** The first album row, laid out. */
    private fun firstRow(albums: AlbumFragment): View {
        val rv = albums.binding.recyclerView
        // The album list loads asynchronously, so there is no row to lay out until a name arrives.
        waitFor("the album row") { names(rv).isNotEmpty() }
        return firstRowOf(rv)
    }

    /** The first row of [rv], laid out. */
    private fun firstRowOf(rv: RecyclerView): View {
        // With an exact 1080×1920 layout only rows within that height get holders; the first row
        // always does if the list is not empty, otherwise the !! below fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The album row's more button opens the album's menu: its download, rename and delete. */
    private fun openMenu(albums: AlbumFragment): View {
        firstRow(albums).findViewById<View>(R.id.iv_more).performClick()
        // The dialog opened last is taken as the menu; if any other kind of dialog were on top,
        // the cast would throw.
        return (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
    }

    /** The first album opened from its row, once its files show. */
    private fun openAlbum(albums: AlbumFragment): AlbumDetailFragment2 {
        firstRow(albums).findViewById<View>(R.id.item).performClick()
        lateinit var detail: AlbumDetailFragment2
        waitFor("the album's files") {
            detail = albums.requireActivity().supportFragmentManager.fragments.filterIsInstance<AlbumDetailFragment2>().firstOrNull()
                ?: return@waitFor false
            // The page's binding stays null until its view is made, hence the null-safe chain;
            // rows of other types, such as day headers, do not count.
            detail.binding?.rv?.models.orEmpty().any { it is AlbumFileModel }
        }
        return detail
    }

    /** The last dialog's view once [id] shows in it (the sheets open 100 ms after the step before). */
    private fun dialogWith(id: Int): View {
        lateinit var view: View
        waitFor("a dialog with its row") {
            // Each round advances the main looper by 100 ms, so a sheet posted with that delay is
            // shown by the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only a CustomDialog's custom view is searched; a dialog of another type on top makes
            // the round return false and retry.
            view = (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView ?: return@waitFor false
            view.findViewById<View>(id) != null
        }
        return view
    }

    /**
     * Once [names] lists Pets, Zoo and Apple in any order, the title bar's sort icon [sortIcon] opens the sheet ([onSheet]
     * checks it): Name, then Name again for A to Z, then OK; the list then reads them by name.
     */
    private fun sortByNameAToZ(sortIcon: View, names: () -> List<String>, onSheet: (View) -> Unit = {}) {
        // The sorted comparison accepts the three names in whatever order the device lists them,
        // so the sort starts from the full list.
        waitFor("the three names") { names().sorted() == listOf("Apple", "Pets", "Zoo") }
        sortIcon.performClick()
        val sheet = dialogWith(R.id.rv_file_sort)
        onSheet(sheet)
        val rows = sheet.findViewById<RecyclerView>(R.id.rv_file_sort)
        // Row position 1 is tapped twice; firstRowOf lays the sheet's list out again before each
        // tap, so a holder rebound by the first tap is found fresh for the second.
        repeat(2) { firstRowOf(rows); rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick() }
        sheet.findViewById<View>(R.id.btn_ok).performClick()
        // Exact equality here, unlike the sorted check above, is what proves the new order.
        waitFor("the names in order") { names() == listOf("Apple", "Pets", "Zoo") }
    }

    @Test
    fun anAlbumOpensOnItsFiles() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.file("DCIM/c.mp4", "2026-03-02")
        // Only a.jpg and c.mp4 join the album; b.jpg is on the device but outside the album and
        // must not show.
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/c.mp4")
        val detail = openAlbum(albumsTab())
        assertEquals("Trip", detail.binding!!.tvName.text.toString())
        // Names are sorted, so the album's own ordering and its day headers do not affect the
        // check.
        assertEquals(listOf("a.jpg", "c.mp4"), detail.binding!!.rv.models!!.filterIsInstance<AlbumFileModel>().map { it.name }.sorted())
    }

    @Test
    fun aNewAlbumIsMadeOnTheDeviceAndListed() {
        val albums = albumsTab()
        // The title bar's task icon is this tab's add button.
        val add = albums.binding.titleBar.ivTask
        assertEquals(true, add.isShown)
        add.performClick()
        // The name prompt is a plain Android dialog, so ShadowDialog finds it, unlike the DialogX
        // sheets read through getRunningDialogList.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText("Trip")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        // Both the device's albums and the screen's list are awaited, the device first.
        waitFor("the album on the device") { device.server.photoAlbumNames(device.device) == listOf("Trip") }
        waitFor("the album in the list") { names(albums.binding.recyclerView) == listOf("Trip") }
    }

    @Test
    fun theSortSheetShowsNoDeadCancelAndItsNameOrdersTheAlbumsByName() {
        // Added in an order that is not alphabetical, so the sort must change it.
        listOf("Pets", "Zoo", "Apple").forEach { device.server.addPhotoAlbum(device.device, it) }
        val albums = albumsTab()
        // The title bar's right icon is this tab's sort button.
        sortByNameAToZ(albums.binding.titleBar.ivRight, { names(albums.binding.recyclerView) }) { sheet ->
            // Its X closes it; the shared layout's Cancel has no tap here
            assertEquals(View.GONE, sheet.findViewById<View>(R.id.btn_cancel).visibility)
        }
    }

    @Test
    fun onADeviceWithStoragePoolsTheTagsSortSheetsNameOrdersTheTagsByName() {
        // storagePool = 1 is put in the cached function list before the tab is built, so the tags
        // rows are offered.
        FeatureFlags.functionCache = JsonObject().apply { addProperty("storagePool", 1) }
        device.file("DCIM/a.jpg", "2026-03-01")
        // Three tags over the same photo; only their names differ, and those names are what gets
        // sorted.
        listOf("Pets", "Zoo", "Apple").forEach { device.server.addTag(device.device, it, "/DCIM/a.jpg") }
        val categories = tab<CategoryTabFragment>(R.id.navigation_category)
        // The tag count reading 3 shows all three tags came from the device.
        waitFor("the tags") { categories.binding.tvTagCount.text.toString() == "3" }
        categories.binding.tvTagCount.performClick()
        val tags = opened<TagListFragment>(categories)
        sortByNameAToZ(tags.binding.titleBar.ivRight, { tags.binding.rv.models.orEmpty().map { (it as AlbumTagModel).tagName } })
    }

    @Test
    fun theSmartAlbumsSortSheetsNameOrdersItsCategoriesByName() {
        device.file("DCIM/a.jpg", "2026-03-01")
        // Three categories under the one smart album type; their names are what gets sorted.
        listOf("Pets", "Zoo", "Apple").forEach { device.server.addCategory(device.device, "scenery", "Scenery", it, "/DCIM/a.jpg") }
        val categories = tab<CategoryTabFragment>(R.id.navigation_category)
        waitFor("the smart albums") { categories.binding.rvSmart.models.orEmpty().isNotEmpty() }
        // The count on the smart album's first row opens that smart album's page.
        firstRowOf(categories.binding.rvSmart).findViewById<View>(R.id.tv_count).performClick()
        val smart = opened<SmartAlbumFragment>(categories)
        // Only category rows are read, so any other row types on the page are ignored.
        sortByNameAToZ(smart.binding.titleBar.ivRight, { smart.binding.recyclerView.models.orEmpty().filterIsInstance<AlbumRecognizeModel>().map { it.name } })
    }

    @Test
    fun renameFromTheMenuRenamesTheAlbum() {
        device.server.addPhotoAlbum(device.device, "Trip")
        val albums = albumsTab()
        openMenu(albums).findViewById<View>(R.id.tv_rename).performClick()
        // The rename prompt is a DialogX CustomDialog, taken from the running list, not from
        // ShadowDialog.
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Holiday")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        // The old name must be gone from the device, not just joined by the new one.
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
        // Pets, the album added last, is the one the first row's menu deleted.
        waitFor("the album gone from the list") { names(albums.binding.recyclerView) == listOf("Trip") }
        assertEquals(listOf("Trip"), names(albums.binding.recyclerView))
    }

    @Test
    fun downloadPutsTheAlbumsFilesOnThePhone() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.mp4", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.mp4")
        // The transfer service does the download; it is stopped in finally, so a failed wait still
        // stops it.
        val transfer = device.startTransfer()
        try {
            // Media permissions and the older storage ones are all granted, so no permission check
            // stops the download on whichever SDK level the test runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            val albums = albumsTab()
            openMenu(albums).findViewById<View>(R.id.tv_download).performClick()

            // The transfer service saves them in the app's folder, in one named after the album
            val folder = File(FileViewModel.getAppDirectory(), "Trip")
            // isFile is false for a missing path and for a directory, so both downloaded files
            // must exist as files.
            waitFor("the album's files on the phone") { File(folder, "a.jpg").isFile && File(folder, "b.mp4").isFile }
        } finally {
            transfer.stopTransfer()
        }
    }

    @Test
    fun photosPickedFromTheGalleryJoinTheAlbum() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        // The album starts with a.jpg only; b.jpg is to be added from the gallery.
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg")
        val detail = openAlbum(albumsTab())
        // The add button on the album's page opens the gallery as a picker.
        detail.binding!!.ivAdd.performClick()
        // The gallery opens as the album's picker
        val picker = opened<AlbumFileFragment>(detail)
        waitFor("the gallery's photos") { picker.binding.rv.models.orEmpty().any { it is AlbumFileModel } }
        // A long press ticks the photo (and enters select mode)
        longPress(picker.binding.rv, picker.binding.rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" })
        // The title formatted with "1" shows exactly one photo ticked.
        assertEquals(picker.getString(R.string.file_selected_title, "1"), picker.binding.titleBar.titleText.text.toString())
        // The picker's add button sends the ticked photo to the album.
        picker.binding.btnAdd.performClick()

        // The album page must reload to show both photos; the names are sorted so their day order
        // does not matter.
        waitFor("the photo in the album") {
            detail.binding?.rv?.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name }.sorted() == listOf("a.jpg", "b.jpg")
        }
    }

    @Test
    fun theCategoriesTabShowsTheDevicesSmartAlbumsTagsAndFavouritesAndOpensThem() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addCategory(device.device, "scenery", "Scenery", "Beach", "/DCIM/a.jpg")
        device.server.addTag(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        // One category, one tag over both photos and one favourite: each section of the tab has
        // something to show.
        device.server.addFavorite(device.device, "/DCIM/b.jpg")
        val categories = tab<CategoryTabFragment>(R.id.navigation_category)
        val b = categories.binding
        // The tag count reaching 1 is the sign that the tab's loads have come in.
        waitFor("the tags") { b.tvTagCount.text.toString() == "1" }
        // Each smart group yields "title: name" for each entry it holds, so one group with one
        // entry gives a single line.
        assertEquals(listOf("Scenery: Beach"), b.rvSmart.models.orEmpty().map { it as AlbumSmartModel }.flatMap { g -> g.list.map { g.title + ": " + it.name } })
        // The favourites collage holds b.jpg, the only favourite.
        assertEquals(listOf("b.jpg"), (b.favoriteCollage as FavoriteCollageView).items.map { it.name })

        b.tvTagCount.performClick()
        // Pages stack as they open; each opened call returns the newest page of its type.
        val tags = opened<TagListFragment>(categories)
        waitFor("the tags' page") { tags.binding.rv.models.orEmpty().map { (it as AlbumTagModel).tagName } == listOf("Trip") }
        b.llFavorite.performClick()
        val favourites = opened<AlbumFileFragment>(categories)
        // The favourites page is an AlbumFileFragment showing just the favourite.
        waitFor("the favourites") { favourites.binding.rv.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name } == listOf("b.jpg") }
        b.llFace.performClick()
        opened<FaceAlbumFragment>(categories)

        // A tag's row opens its photos
        firstRowOf(tags.binding.rv).findViewById<View>(R.id.item).performClick()
        waitFor("the tag's photos") {
            // The favourites page opened earlier is an AlbumFileFragment as well, so a tagId other
            // than -1 is what picks out the tag's page.
            categories.requireActivity().supportFragmentManager.fragments.filterIsInstance<AlbumFileFragment>().any { page ->
                page.tagId != -1 && page.view != null && page.binding.rv.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name }.sorted() == listOf("a.jpg", "b.jpg")
            }
        }

        // The smart album's cell and the tab's tag row open their own pages, with their photos
        fun photos(page: BaseAlbumFragment) = page.binding?.rv?.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name }.sorted()
        // The smart album's first row holds its own list (R.id.rv); both levels are laid out to
        // reach the Beach cell.
        firstRowOf(firstRowOf(b.rvSmart).findViewById(R.id.rv)).findViewById<View>(R.id.item).performClick()
        // A smart album's cell opens an AlbumDetailFragment named after the category.
        val beach = opened<AlbumDetailFragment>(categories)
        waitFor("the smart album's photos") { photos(beach) == listOf("a.jpg") }
        assertEquals("Beach", beach.binding!!.tvName.text.toString())
        firstRowOf(b.rvTag).findViewById<View>(R.id.item).performClick()
        // opened is called inside the wait, so each round looks the tag page up again until its
        // photos show.
        waitFor("the tag page's photos") { photos(opened<AlbumTagFragment>(categories)) == listOf("a.jpg", "b.jpg") }
    }

    @Test
    fun anAlbumDeletedFromItsOwnPageLeavesTheList() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg")
        val albums = albumsTab()
        // The more button on the album's own page, not the one on the list row.
        openAlbum(albums).binding!!.ivMore.performClick()
        // dialogWith waits for the delayed sheet before its delete row is tapped.
        dialogWith(R.id.tv_delete).findViewById<View>(R.id.tv_delete).performClick()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()

        waitFor("the album gone from the device") { device.server.photoAlbumNames(device.device).isEmpty() }
        // The albums tab behind the page must drop the album as well.
        waitFor("the album gone from the list") { names(albums.binding.recyclerView).isEmpty() }
    }

    @Test
    fun aCheckedPhotoOfTheAlbumBecomesItsCover() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        // A long press on the photo enters select mode: its sheet opens
        val rv = openAlbum(albumsTab()).binding!!.rv
        // The long press ticks b.jpg, the photo that should become the cover.
        longPress(rv, rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" })

        // The selection sheet's more row opens a second sheet that holds the cover action; each
        // sheet is awaited in turn.
        dialogWith(R.id.ll_more).findViewById<View>(R.id.ll_more).performClick()
        dialogWith(R.id.tv_album_cover).findViewById<View>(R.id.tv_album_cover).performClick()
        // The cover is stored as the photo's path on the device.
        waitFor("the new cover") { device.server.photoAlbumCover(device.device, "Trip") == "/DCIM/b.jpg" }
    }

    @Test
    fun onADeviceWithStoragePoolsACheckedPhotoOfTheTagBecomesItsCover() {
        // The function list of such a device (TestDevice("P2")) has storagePool, which the tag's cover row asks
        FeatureFlags.functionCache = JsonObject().apply { addProperty("storagePool", 1) }
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        // addTag returns the tag's id, which tagCover needs to read the cover back.
        val tag = device.server.addTag(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        val categories = tab<CategoryTabFragment>(R.id.navigation_category)
        waitFor("the tags") { categories.binding.rvTag.models.orEmpty().isNotEmpty() }
        firstRowOf(categories.binding.rvTag).findViewById<View>(R.id.item).performClick()
        lateinit var page: AlbumTagFragment
        // The tag's page is looked up again each round, because it may be opened and bound after
        // the first check.
        waitFor("the tag's photos") { page = opened(categories); page.binding?.rv?.models.orEmpty().any { it is AlbumFileModel } }
        val rv = page.binding!!.rv
        longPress(rv, rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" })

        dialogWith(R.id.ll_more).findViewById<View>(R.id.ll_more).performClick()
        dialogWith(R.id.tv_album_cover).findViewById<View>(R.id.tv_album_cover).performClick()
        waitFor("the new cover") { device.server.tagCover(device.device, tag) == "/DCIM/b.jpg" }
    }

    @Test
    fun aTapUnticksATickedPhotoAndCancelClearsTheTicks() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg")
        val detail = openAlbum(albumsTab())
        val rv = detail.binding!!.rv
        // The row index is found again on each call, because select mode can change the list.
        fun row(name: String) = rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == name }
        // The long press on a.jpg starts select mode with a.jpg ticked.
        longPress(rv, row("a.jpg"))
        // b ticked, then unticked: one photo stays ticked
        repeat(2) { rv.findViewHolderForAdapterPosition(row("b.jpg"))!!.itemView.performClick() }
        // Two taps on b.jpg cancel out, so only a.jpg stays: the count reads 1.
        assertEquals(detail.getString(R.string.file_selected_title, "1"), detail.binding!!.tvTitle.text.toString())
        detail.binding!!.tvCancel.performClick()
        // After Cancel no row keeps its checked flag.
        assertEquals(emptyList<String>(), rv.models!!.filterIsInstance<AlbumFileModel>().filter { it.checked }.map { it.name })
    }

    @Test
    fun aDaysSelectAllShowsInSelectModeTicksThenClearsItsDayAndTheLastUntickEndsSelectMode() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-01")
        device.file("DCIM/c.jpg", "2026-03-02")
        device.server.addPhotoAlbum(device.device, "Trip", "/DCIM/a.jpg", "/DCIM/b.jpg", "/DCIM/c.jpg")
        val detail = openAlbum(albumsTab())
        val rv = detail.binding!!.rv
        fun row(name: String) = rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == name }
        fun title() = detail.binding!!.tvTitle.text.toString()
        // The "Select all" of a.jpg's day, as the screen shows it now
        fun selectAll(): View {
            // The 50 ms idle lets posted list updates bind before the header's view is read; the
            // view is looked up fresh on each call, because a tick can rebind the header row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A photo's label holds its day, which matches the date of that day's header.
            val day = (rv.models!![row("a.jpg")] as AlbumFileModel).label
            return rv.findViewHolderForAdapterPosition(rv.models!!.indexOfFirst { it is TimeHeaderModel && it.date == day })!!.itemView.findViewById(R.id.tv_all)
        }
        // c.jpg is on the other day from a.jpg, so select mode starts with one tick outside the
        // day whose Select all is used.
        longPress(rv, row("c.jpg"))
        assertEquals(View.VISIBLE, selectAll().visibility)
        // Select all on a.jpg's day ticks a.jpg and b.jpg: one plus two gives 3.
        selectAll().performClick()
        assertEquals(detail.getString(R.string.file_selected_title, "3"), title())
        // The second tap clears that day's two ticks: three minus two leaves c.jpg, so 1.
        selectAll().performClick()
        assertEquals(detail.getString(R.string.file_selected_title, "1"), title())
        // Unticking the last photo ends select mode: no Cancel, no "Select all"
        rv.findViewHolderForAdapterPosition(row("c.jpg"))!!.itemView.performClick()
        assertEquals(View.GONE, detail.binding!!.tvCancel.visibility)
        assertEquals(View.GONE, selectAll().visibility)
    }

    @Test
    fun theGallerysLongPressOpensOneSheetCancelLeavesSelectModeAndSelectAllsSecondTapClears() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-01")
        device.file("DCIM/c.jpg", "2026-03-02")
        val gallery = tab<AlbumFileFragment>(R.id.navigation_gallery)
        val rv = gallery.binding.rv
        val bar = gallery.binding.titleBar
        // All three photos must be shown before their rows are looked up.
        waitFor("the gallery's photos") { rv.models.orEmpty().count { it is AlbumFileModel } == 3 }
        fun row(name: String) = rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == name }
        fun ticked() = rv.models!!.filterIsInstance<AlbumFileModel>().filter { it.checked }.map { it.name }.sorted()
        fun sheets(): Int {
            // 300 ms of idling lets a delayed sheet open before the count is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            return BaseDialog.getRunningDialogList().count {
                // DialogX's running list is shared across the process, so only this activity's
                // sheets that hold the more row are counted.
                it.ownActivity == gallery.activity && (it as? CustomDialog)?.customView?.findViewById<View>(R.id.ll_more) != null
            }
        }
        longPress(rv, row("a.jpg"))
        assertEquals(1, sheets())
        // A second long press in select mode ticks c.jpg too; the count of 1 that follows shows it
        // opened no second sheet.
        longPress(rv, row("c.jpg"))
        assertEquals(listOf("a.jpg", "c.jpg"), ticked())
        assertEquals(1, sheets())

        // Cancel: no ticks, no sheet, the gallery's title; a tap on b opens it instead of ticking it
        assertEquals(gallery.getString(R.string.btn_cancel), bar.cancelText.text.toString())
        // In select mode the title bar's cancel text reads Cancel; the click leaves select mode.
        bar.cancelText.performClick()
        assertEquals(listOf<String>(), ticked())
        assertEquals(0, sheets())
        assertEquals(gallery.getString(R.string.home_galley_tab), bar.titleText.text.toString())
        // Outside select mode a tap opens b.jpg, so it must not tick it.
        rv.findViewHolderForAdapterPosition(row("b.jpg"))!!.itemView.performClick()
        assertEquals(listOf<String>(), ticked())

        // "Select all" ticks the three photos and turns to "Select none", which clears them and leaves select mode
        longPress(rv, row("b.jpg"))
        // Select all ticks all three photos and turns its label into Select none.
        bar.selectAllText.performClick()
        assertEquals(listOf("a.jpg", "b.jpg", "c.jpg"), ticked())
        assertEquals(gallery.getString(R.string.file_select_nothing), bar.selectAllText.text.toString())
        // Select none clears the ticks, leaves select mode and closes the sheet.
        bar.selectAllText.performClick()
        assertEquals(listOf<String>(), ticked())
        assertEquals(0, sheets())
        // Any DialogX dialog still open is dismissed, so it cannot stay in the shared running list
        // after this test.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
    }

    @Test
    fun aPhotoRemovedFromAPersonLeavesItOnTheDeviceAndThePage() {
        device.file("DCIM/a.jpg", "2026-03-01")
        device.file("DCIM/b.jpg", "2026-03-02")
        // addPerson returns the person's id, needed to read their photos back from the device.
        val id = device.server.addPerson(device.device, "/DCIM/a.jpg", "/DCIM/b.jpg")
        val categories = tab<CategoryTabFragment>(R.id.navigation_category)
        categories.binding.llFace.performClick()
        val faces = opened<FaceAlbumFragment>(categories).binding.recyclerView
        waitFor("the person") { faces.models.orEmpty().any { it is AlbumRecognizeModel } }
        // The first row of the faces page is the one person.
        firstRowOf(faces).findViewById<View>(R.id.item).performClick()
        val page = opened<AlbumPersonFragment>(categories)
        fun photos() = page.binding?.rv?.models.orEmpty().filterIsInstance<AlbumFileModel>().map { it.name }.sorted()
        waitFor("the person's photos") { photos() == listOf("a.jpg", "b.jpg") }
        val rv = page.binding!!.rv
        longPress(rv, rv.models!!.indexOfFirst { it is AlbumFileModel && it.name == "b.jpg" })

        dialogWith(R.id.ll_more).findViewById<View>(R.id.ll_more).performClick()
        // The remove row takes the photo from the person only.
        dialogWith(R.id.tv_album_remove).findViewById<View>(R.id.tv_album_remove).performClick()
        // The person keeps only a.jpg on the device.
        waitFor("the photo gone from the person") { device.server.personPhotos(device.device, id) == listOf("/DCIM/a.jpg") }
        waitFor("the photo gone from the page") { photos() == listOf("a.jpg") }
    }

    @Test
    fun thePreferencesShowTheDevicesGallerySettings() {
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        // The session still holds square thumbnails; the device shows them as taken
        settings.mainViewModel.albumSetting = AlbumSettingResult(display = 2)
        settings.binding.rlPreference.performClick()
        val preference = opened<AlbumPreferenceFragment>(settings)
        // The value set above is replaced by the device's answer, display 1.
        waitFor("the device's setting") { settings.mainViewModel.albumSetting.display == 1 }
        // With display 1 the original-size tick shows and the square one is hidden.
        assertEquals(View.VISIBLE, (preference.binding.ivOriginalSelect as ImageView).visibility)
        assertEquals(View.GONE, (preference.binding.ivSquareSelect as ImageView).visibility)
    }

    @Test
    fun aFolderPickedInThePreferencesBecomesTheDefaultUploadPath() {
        device.server.addHomeRoutes(); device.server.addFilesRoutes()
        // The folders are created directly in the device's storage folder.
        listOf("DCIM", "Uploads").forEach { File(device.device.folder, it).mkdirs() }
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.binding.rlPreference.performClick()
        val preference = opened<AlbumPreferenceFragment>(settings)
        preference.binding.rlPath.performClick()
        val spaces = opened<app.filebrowser.SpaceSelectFragment>(preference).requireView().findViewById<RecyclerView>(R.id.rv_spaces)
        // The space list fills only once its adapter is set and the device's answer has arrived.
        waitFor("the device's space") { spaces.adapter != null && !spaces.models.isNullOrEmpty() }
        firstRowOf(spaces).findViewById<View>(R.id.item).performClick()
        val rv = opened<app.filebrowser.FolderSelectFragment>(preference).binding.rv
        // At least two rows: DCIM and Uploads.
        waitFor("the device's folders") { rv.adapter != null && rv.models.orEmpty().size >= 2 }
        // Called only for its layout, so that the Uploads row has a holder.
        firstRowOf(rv)
        // Tapping Uploads opens it in a new picker of the same type, on top of the first.
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOfFirst { (it as com.dalmerix.cloud.bean.FileModel).name == "Uploads" })!!.itemView.findViewById<View>(R.id.item).performClick()
        // opened returns the newest picker, the one inside Uploads, whose OK is enabled there.
        waitFor("inside the folder") { opened<app.filebrowser.FolderSelectFragment>(preference).binding.btnOk.isEnabled }
        opened<app.filebrowser.FolderSelectFragment>(preference).binding.btnOk.performClick()

        // The path is stored from the device's root, so Uploads becomes "/Uploads".
        waitFor("the path on the page") { settings.mainViewModel.albumSetting.defaultPath == "/Uploads" }
        assertEquals(true, preference.binding.tvPath.text.toString().contains("Uploads"))
    }

    /** Settings → Manage albums (once its folders show) → Add → the device's space: the folders page and the folder picker. */
    private fun folderPicker(): Pair<AlbumFolderFragment, app.filebrowser.FolderSelectFragment3> {
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.binding.rlManager.performClick()
        val folders = opened<AlbumFolderFragment>(settings)
        // The folders must load first, as Add is tapped only after that here; the offline test
        // covers Add before any load.
        waitFor("the gallery's folders") { !folders.binding.rv.models.isNullOrEmpty() }
        folders.binding.includeTitlebar.addContainer.performClick()
        val spaces = opened<app.filebrowser.SpaceSelectFragment>(folders).requireView().findViewById<RecyclerView>(R.id.rv_spaces)
        waitFor("the device's space") { spaces.adapter != null && !spaces.models.isNullOrEmpty() }
        firstRowOf(spaces).findViewById<View>(R.id.item).performClick()
        // The picker's type for opened is inferred from the declared Pair, FolderSelectFragment3.
        return folders to opened(folders)
    }

    @Test
    fun theFolderPickersTitleCountsItsTicksAndCancelOrBackLeavesNone() {
        device.server.addHomeRoutes(); device.server.addFilesRoutes()
        // Three folders at the root, so both a long press and a tap have rows to use.
        listOf("DCIM", "Pictures", "Music").forEach { File(device.device.folder, it).mkdirs() }
        val picker = folderPicker().second
        val rv = picker.binding!!.rv
        val bar = picker.binding!!.titleBar
        // At least three rows: all three folders listed.
        waitFor("the device's folders") { rv.adapter != null && rv.models.orEmpty().size >= 3 }
        fun row(name: String) = rv.models!!.indexOfFirst { (it as com.dalmerix.cloud.bean.FileModel).name == name }
        fun ticked() = rv.models!!.map { it as com.dalmerix.cloud.bean.FileModel }.filter { it.checked }.map { it.name }
        fun selected(n: Int) = picker.getString(R.string.file_selected_title, "$n")
        // The same ticks are made twice, leaving once through the done text and once with Back;
        // each way must clear the ticks, disable OK and bring back the picker's title.
        for (leave in listOf({ bar.doneText.performClick() }, { picker.requireActivity().onBackPressed() })) {
            // A long press on Pictures starts select mode; a tap on DCIM ticks it too
            longPress(rv, row("Pictures"))
            // In select mode a tap on DCIM ticks it as well, making two ticks.
            rv.findViewHolderForAdapterPosition(row("DCIM"))!!.itemView.findViewById<View>(R.id.item).performClick()
            assertEquals(selected(2), bar.selectedTitle.text.toString())
            assertEquals(true, picker.binding!!.btnOk.isEnabled)
            leave()
            assertEquals(listOf<String>(), ticked())
            assertEquals(false, picker.binding!!.btnOk.isEnabled)
            assertEquals(picker.getString(R.string.home_album_add_dir_title), bar.selectedTitle.text.toString())
        }
        // Select mode can be entered again after both exits: one tick shows, and the done text is
        // visible.
        longPress(rv, row("Music"))
        assertEquals(selected(1), bar.selectedTitle.text.toString())
        assertEquals(View.VISIBLE, bar.doneText.visibility)
    }

    @Test
    fun aFolderAddedFromThePickerClosesItAndShowsOnTheFoldersPage() {
        device.server.addHomeRoutes(); device.server.addFilesRoutes()
        // Trips is made inside DCIM, one level below the root.
        File(device.device.folder, "DCIM/Trips").mkdirs()
        val (folders, picker) = folderPicker()
        fun names() = folders.binding.rv.models.orEmpty().map { (it as com.dalmerix.cloud.bean.GalleyDirModel).name }
        // At first only DCIM is in the gallery.
        assertEquals(listOf("DCIM"), names())
        val rv = picker.binding!!.rv
        fun listed() = rv.models.orEmpty().map { (it as com.dalmerix.cloud.bean.FileModel).name }
        waitFor("the device's folders") { rv.adapter != null && listed() == listOf("DCIM") }
        // DCIM, the only root folder, is entered.
        firstRowOf(rv).findViewById<View>(R.id.item).performClick()
        waitFor("DCIM's folders") { listed() == listOf("Trips") }
        // Row 0 is Trips, the only folder inside DCIM.
        longPress(rv, 0)
        picker.binding!!.btnOk.performClick()

        // Both pickers close; the folders page lists what the device's gallery now holds
        waitFor("the pickers closed") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Both pickers were added to the folders page's fragment manager, so that is where
            // they must be gone from.
            folders.parentFragmentManager.fragments.none { it is app.filebrowser.FolderSelectFragment3 || it is app.filebrowser.SpaceSelectFragment }
        }
        // The folders page reloads from the device and lists the added Trips.
        waitFor("the folder on the page") { names() == listOf("DCIM", "Trips") }
    }

    @Test
    fun addOnTheFoldersPageWhoseListDidNotLoadOpensTheSpaces() {
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        // The device went offline: the folders page's list never loads
        device.device.status = 2
        settings.binding.rlManager.performClick()
        val folders = opened<AlbumFolderFragment>(settings)
        // 500 ms of idling lets the failing load settle before Add is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        folders.binding.includeTitlebar.addContainer.performClick()
        // opened waits until the space picker has a view.
        opened<app.filebrowser.SpaceSelectFragment>(folders)
    }

    /** The settings tab's folders page, once it lists the device's DCIM and Music. */
    private fun foldersPage(): AlbumFolderFragment {
        // Only the files routes are needed for the folders page and its rename on the device.
        device.server.addFilesRoutes()
        listOf("DCIM", "Music").forEach { File(device.device.folder, it).mkdirs() }
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.binding.rlManager.performClick()
        // The page is returned only once it lists exactly DCIM and Music, in that order.
        return opened<AlbumFolderFragment>(settings).also { f -> waitFor("the gallery's folders") { folderNames(f) == listOf("DCIM", "Music") } }
    }

    private fun folderNames(f: AlbumFolderFragment) = f.binding.rv.models.orEmpty().map { (it as com.dalmerix.cloud.bean.GalleyDirModel).name }

    @Test
    fun aFolderRenamedFromTheFoldersSheetAfterBackOrCancelLeftNoTicksShowsItsNewName() {
        val folders = foldersPage()
        val rv = folders.binding.rv
        val bar = folders.binding.includeTitlebar
        fun names() = folderNames(folders)
        fun tick(row: Int) = rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.item).performClick()
        // Lays the list out so both rows have holders.
        firstRowOf(rv)
        // Manage, DCIM ticked, then the Back key or Cancel: no tick stays
        for (leave in listOf({ folders.requireActivity().onBackPressed() }, { bar.cancelText.performClick() })) {
            bar.manageText.performClick()
            tick(0)
            leave()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A false toggleMode means the list left manage mode.
            assertEquals(false, rv.bindingAdapter.toggleMode)
            // No item stays checked after leaving.
            assertEquals(listOf<Any?>(), folders.getCheckedItems())
        }
        // Manage, Music ticked, its sheet's rename
        bar.manageText.performClick()
        // Row 1 is Music.
        tick(1)
        // The title shows the count of ticked folders, here 1.
        assertEquals(folders.getString(R.string.file_selected_title, "1"), bar.titleText.text.toString())
        // Ticking a folder in manage mode opens its sheet, whose rename row is then awaited.
        dialogWith(R.id.ll_rename).findViewById<View>(R.id.ll_rename).performClick()
        // The rename prompt is a plain Android dialog, so ShadowDialog reads it.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText("Songs")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        // The rename happens on the device's disk: Songs now exists as a directory.
        waitFor("the folder renamed on the device") { File(device.device.folder, "Songs").isDirectory }
        waitFor("the new name in the list") { names() == listOf("DCIM", "Songs") }
    }

    @Test
    fun aFolderRemovedFromTheFoldersPagesManageLeavesTheGallery() {
        val folders = foldersPage()
        val rv = folders.binding.rv
        val manage = folders.binding.includeTitlebar.manageText
        fun names() = folderNames(folders)
        // The manage text is visible with its own label before the removal.
        assertEquals(true to folders.getString(R.string.gallery_dir_manage), manage.isShown to manage.text.toString())
        manage.performClick()
        firstRowOf(rv)
        // Row 1 is Music, the folder to remove.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
        dialogWith(R.id.ll_remove).findViewById<View>(R.id.ll_remove).performClick()
        // Removal asks first; the question is a dialog with its message row.
        val question = dialogWith(R.id.tv_message)
        assertEquals(folders.getString(R.string.home_album_action_remove_confirm), question.findViewById<TextView>(R.id.tv_message).text.toString())
        question.findViewById<View>(R.id.btn_ok).performClick()
        // The device's gallery lists the folder no more; its files stay
        waitFor("the folder gone from the gallery") { names() == listOf("DCIM") }
        assertEquals(true to folders.getString(R.string.gallery_dir_manage), manage.isShown to manage.text.toString())
        // Music is still on disk: removal only took it out of the gallery.
        assertEquals(true, File(device.device.folder, "Music").isDirectory)
    }

    @Test
    fun theAiPageListsTheDevicesModelsAndAModelsFaceSettingsSave() {
        // An installed, enabled model offering the setting action.
        device.server.addAiModel(device.device, AiModel("face", "Face model", "Face recognition", installed = true, enabled = true, actions = listOf("setting")))
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.binding.rlAi.performClick()
        val ai = opened<AlbumAiFragment>(settings)
        val rv = ai.binding.recyclerView
        waitFor("the models") { rv.models.orEmpty().map { (it as AlbumAiModel).name } == listOf("face") }
        // An exact layout gives the single row a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // The installed model goes by what it recognizes, with no download
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's name field shows the model's description, neither its id nor its title.
        assertEquals("Face recognition", (DataBindingUtil.getBinding<AlbumAiSettingsBinding>(row)!!.tvModelName).text.toString())
        // An installed model offers no install row.
        assertEquals(false, row.findViewById<View>(R.id.rl_install).isShown)
        row.findViewById<View>(R.id.rl_settings).performClick()

        val face = opened<AiSettingFragment>(ai)
        // The fields fill from the device's face settings; similarity 0.65 is the sign they came
        // in.
        waitFor("the device's settings") { face.binding.etSimilarity.text.toString() == "0.65" }
        assertEquals("0.45", face.binding.etCluster.text.toString())
        assertEquals("5", face.binding.etRecognise.text.toString())
        // Only clustering changes, from 0.45 to 0.5.
        face.binding.etCluster.setText("0.5")
        // The title bar's action text saves the settings.
        face.binding.includeTitlebar.actionText.performClick()
        // Another clustering asks first
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // The pair's second value is the clustering the device now holds.
        waitFor("the settings on the device") { device.server.faceSetting(device.device).second == 0.5 }
        // Similarity stays 0.65 on the device, compared within 1e-6.
        assertEquals(0.65, device.server.faceSetting(device.device).first, 1e-6)
    }

    @Test
    fun aModelNotInstalledInstallsFromItsRow() {
        // Not installed and not enabled, so its row should offer install.
        device.server.addAiModel(device.device, AiModel("face", "Face model", "Face recognition", installed = false, enabled = false, actions = listOf("setting")))
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        // The device's admin, as the connect saves it: only the admin's rows offer install and uninstall
        settings.mainViewModel.localUser = LocalUserModel(local_account = "admin", role = 1)
        settings.binding.rlAi.performClick()
        val rv = opened<AlbumAiFragment>(settings).binding.recyclerView
        waitFor("the models") { rv.models.orEmpty().map { (it as AlbumAiModel).name } == listOf("face") }
        // The install row is awaited, because it shows only once the row is drawn for the admin.
        waitFor("the admin's install") { firstRowOf(rv).findViewById<View>(R.id.rl_install).isShown }
        firstRowOf(rv).findViewById<View>(R.id.rl_install).performClick()

        // The state pair's first value shows the model installed on the device.
        waitFor("the model on the device") { device.server.aiModelState(device.device, "face").first }
        // The shown row's model is updated to installed as well.
        waitFor("the row installed") { (rv.models.orEmpty().firstOrNull() as? AlbumAiModel)?.isInstall == true }
    }

    @Test
    fun anInstalledModelUninstalledFromItsRowShowsDownloadWithNoError() {
        // Installed and enabled, with no actions.
        device.server.addAiModel(device.device, AiModel("pet", "Pet model", "Pets", installed = true, enabled = true, actions = listOf()))
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.mainViewModel.localUser = LocalUserModel(local_account = "admin", role = 1)
        settings.binding.rlAi.performClick()
        val rv = opened<AlbumAiFragment>(settings).binding.recyclerView
        waitFor("the models") { rv.models.orEmpty().map { (it as AlbumAiModel).name } == listOf("pet") }
        // The row's model object is kept, so its enable flag can be checked after uninstalling.
        val shown = rv.models!![0] as AlbumAiModel
        waitFor("the admin's uninstall") { firstRowOf(rv).findViewById<View>(R.id.rl_uninstall).isShown }
        firstRowOf(rv).findViewById<View>(R.id.rl_uninstall).performClick()
        // The uninstall question has a checkbox row; its OK confirms.
        dialogWith(R.id.ll_cb).findViewById<View>(R.id.btn_ok).performClick()

        // Both installed and enabled are now false on the device.
        waitFor("the model off the device") { device.server.aiModelState(device.device, "pet") == (false to false) }
        // The redrawn row offers the download; its switch turned off is taken (no "Not installed" error)
        waitFor("the row's download") { firstRowOf(rv).findViewById<View>(R.id.rl_install).isShown }
        waitFor("the switch's off taken") { !shown.enable }
        // Toasts are read through the message view of their custom layout; none mentions the
        // model.
        assertEquals(listOf<String>(), shadowOf(settings.requireActivity().application).shownToasts.mapNotNull { it.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() }.filter { "pet" in it })
    }

    @Test
    fun aModelsScanButtonStartsAScanOfItsUnrecognizedPhotos() {
        // The model object is kept, so its count of scans can be read.
        val face = AiModel("face", "Face model", "Face recognition", installed = true, enabled = true, actions = listOf("scan_unrecognized_photos"))
        device.server.addAiModel(device.device, face)
        val settings = tab<SettingsTabFragment>(R.id.navigation_setting)
        settings.binding.rlAi.performClick()
        val rv = opened<AlbumAiFragment>(settings).binding.recyclerView
        waitFor("the models") { rv.models.orEmpty().map { (it as AlbumAiModel).name } == listOf("face") }
        // The row's binding is taken with DataBindingUtil from the laid-out row.
        val button = DataBindingUtil.getBinding<AlbumAiSettingsBinding>(firstRowOf(rv))!!.tvScanButton
        assertEquals(true to settings.getString(R.string.home_album_ai_action_scan), button.isShown to button.text.toString())
        // A finger on the row's Scan button
        val at = android.graphics.Rect().also { button.getDrawingRect(it); rv.offsetDescendantRectToMyCoords(button, it) }
        val down = SystemClock.uptimeMillis()
        // Down and up 50 ms apart, much shorter than a long press, so this is a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0))

        // Exactly one scan reached the device.
        waitFor("the scan on the device") { face.scans == 1 }
        waitFor("the row scanning") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // While scanning, the button reads the scanning label; 10 ms idles let the posted
            // update run.
            button.text.toString() == settings.getString(R.string.home_backup_scan)
        }
        // The task poll sees the scan end
        waitFor("the scan's end") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The task poll runs on the looper, so 100 ms is advanced per round until the done
            // toast shows.
            shadowOf(settings.requireActivity().application).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() == settings.getString(R.string.home_album_ai_rescan_done) }
        }
        // After the scan the button reads Scan again.
        assertEquals(settings.getString(R.string.home_album_ai_action_scan), button.text.toString())
    }
}

/** A long press on [rv]'s row [position], as the window lays it out, as a finger gives it: down, held, up. */
internal fun longPress(rv: RecyclerView, position: Int) {
    lateinit var row: View
    waitFor("the row on screen") {
        // Each round idles 20 ms so pending layout can run; a width above 0 shows the row was laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        row = rv.findViewHolderForAdapterPosition(position)?.itemView ?: return@waitFor false
        row.width > 0
    }
    // The row's centre, in the list's coordinates.
    val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
    val down = SystemClock.uptimeMillis()
    rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
    // The finger is held for the long-press timeout plus 100 ms (a 400 ms timeout gives 500), so
    // the long press fires before the up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
    // The up keeps the down time of the gesture and takes the now advanced clock as its event
    // time.
    rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
}
