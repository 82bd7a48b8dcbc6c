/*
 * Drives the album search page end to end under Robolectric, against a TestDevice whose server
 * answers the album and backup routes. The search helper enables albumSearch in
 * FeatureFlags.functionCache, builds an AlbumActivity, switches the bottom navigation to the
 * search tab and, when given words, submits them through the keyboard's search action. Each test
 * then reads the page's state through the fragment's binding and the BRV models of its lists.
 * Server replies arrive asynchronously, so waitFor blocks retry until the page settles. The device
 * is stopped after every test.
 */
package app.album.ui

import android.view.inputmethod.EditorInfo
import app.mime.FeatureFlags
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.AlbumSearchHistoryModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.models
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.setSmartSearch
import testutil.TestDevice
import testutil.waitFor

/** The album search tab (a device whose function list has albumSearch): the photos whose names hold the typed words. */
@RunWith(RobolectricTestRunner::class)
class AlbumSearchFragmentTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own device and server,
     * with no files left over from another test.
     */
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    @After
    fun tearDown() = device.stop()

    /**
     * Returns the search fragment of a freshly built activity; with empty words it stops once the
     * page is open, leaving history and mode to load.
     */
    private fun search(words: String): AlbumSearchFragment {
        // Set before the activity is built, so the album screen comes up with albumSearch in its
        // function list.
        FeatureFlags.functionCache = JsonObject().apply { addProperty("albumSearch", 1) }
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var root: AlbumRootFragment
        // Returning false makes waitFor try again while the root fragment is not attached or its
        // binding is still null.
        waitFor("the album screen") {
            root = activity.findFragment(AlbumRootFragment::class.java) ?: return@waitFor false
            root.binding != null
        }
        // The search page is expected at index 2 of root.tabs; the as? cast yields false until
        // that tab exists and has a view.
        root.binding!!.bottomNavigation.selectedItemId = R.id.navigation_search
        lateinit var search: AlbumSearchFragment
        waitFor("the search tab") {
            search = root.tabs[2] as? AlbumSearchFragment ?: return@waitFor false
            search.view != null
        }
        if (words.isEmpty()) return search
        search.binding.et.setText(words)
        // setText alone does not search; the editor action with IME_ACTION_SEARCH is what submits
        // the words.
        search.binding.et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return search
    }

    @Test
    fun theResultsAreThePhotosWhoseNamesHoldTheWords() {
        // Two names hold "beach" in different case and city.jpg holds it in none, so the search
        // must match case-insensitively and skip city.jpg.
        device.file("DCIM/beach-1.jpg", "2026-03-01")
        device.file("DCIM/Beach-2.mp4", "2026-03-02")
        device.file("DCIM/city.jpg", "2026-03-02")
        val search = search("beach")

        waitFor("the results") { search.binding.rvBasic.models.orEmpty().any { it is AlbumFileModel } }
        val found = search.binding.rvBasic.models.orEmpty().filterIsInstance<AlbumFileModel>()
        // The expected order is newest first: Beach-2.mp4, dated 2026-03-02, comes before
        // beach-1.jpg, dated 2026-03-01.
        assertEquals(listOf("Beach-2.mp4", "beach-1.jpg"), found.map { it.name })
        assertTrue(found.all { it.pubUrl.startsWith(device.server.baseUrl) })
        // The count shown is the number of matches, here the two beach files.
        assertEquals("2", search.binding.tvBasicSearchCount.text.toString())
    }

    /** A photo whose name holds "beach", searched for: the page, once it lists it. */
    private fun beachResults(): AlbumSearchFragment {
        device.file("DCIM/beach-1.jpg", "2026-03-01")
        val search = search("beach")
        waitFor("the results") { search.binding.rvBasic.models.orEmpty().any { it is AlbumFileModel } }
        return search
    }

    @Test
    fun theSearchPageShowsTheDevicesSearchHistoryWhoseRowSearchesAgain() {
        // The search run here is what stores "beach" in the device's history.
        beachResults()
        // The page opened again lists the word, and its row searches for it
        val again = search("")
        waitFor("the history") { again.binding.historyList.models?.map { (it as AlbumSearchHistoryModel).keyword } == listOf("beach") }
        assertEquals(android.view.View.VISIBLE, again.binding.historyView.visibility)
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        again.binding.historyList.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("the results again") { again.binding.rvBasic.models.orEmpty().any { it is AlbumFileModel } }
        // A history row's tap puts its keyword into the title field and runs the search again.
        assertEquals("beach", again.binding.etTitle.text.toString())
    }

    @Test
    fun aHistoryRowsDeleteMakesTheDeviceForgetIt() {
        beachResults()
        val again = search("")
        waitFor("the history") { again.binding.historyList.models.orEmpty().isNotEmpty() }
        again.binding.historyList.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<android.view.View>(R.id.iv_delete).performClick()
        // The list read again from the device holds nothing: the panel goes
        waitFor("the history gone") { again.binding.historyView.visibility == android.view.View.GONE }
    }

    @Test
    fun thePageOpensInTheSmartModeTheDeviceHolds() {
        // Stores smart mode as on for this device on the server, before the page opens and reads
        // it.
        device.server.setSmartSearch(device.device, true)
        val search = search("")
        waitFor("smart mode") { search.smartMode }
        // The hint switches to the smart-search text only after smartMode becomes true.
        assertEquals(search.getString(R.string.home_album_smart_search_hint), search.binding.et.hint.toString())
    }

    @Test
    fun cancelOnTheResultsGoesBackToTheSearchInput() {
        val search = beachResults()
        // Its Cancel runs the activity's back dispatcher, which reaches the album screen's shown tab
        search.binding.tvCancel.performClick()
        assertEquals(android.view.View.VISIBLE, search.binding.llSearchHome.visibility)
        // Cancel must not finish the activity; it only brings back the search input.
        assertFalse(search.requireActivity().isFinishing)
    }

    @Test
    fun selectAllInTheResultsChecksThePhotosAndOffersCancel() {
        val search = beachResults()
        // tvAll brings up the selection title bar; its right action (tvRight) ticks every result.
        search.binding.tvAll.performClick()
        val bar = search.binding.includeTitlebar
        assertTrue(bar.tvCancel.isShown)
        bar.tvRight.performClick()
        assertTrue(search.binding.rvBasic.models.orEmpty().filterIsInstance<AlbumFileModel>().all { it.checked })
        // One photo is listed, so the selected title reads "1".
        assertEquals(search.getString(R.string.file_selected_title, "1"), bar.tvTitle.text.toString())
    }

    @Test
    fun noMatchShowsTheEmptyNotice() {
        device.file("DCIM/city.jpg", "2026-03-02")
        val search = search("beach")

        waitFor("the empty notice") { search.binding.llEmpty.visibility == android.view.View.VISIBLE }
        // An empty notice with no file rows shows the empty state is not merely hiding results.
        assertTrue(search.binding.rvBasic.models.orEmpty().none { it is AlbumFileModel })
    }
}
