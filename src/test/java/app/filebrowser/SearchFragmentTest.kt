/*
 * Drives SearchFragment through MainActivity against a TestDevice whose folder holds Music with
 * 1500 songs plus notes.txt. The search helper opens the screen rooted at /, optionally taps a
 * type, types a key and sends the keyboard's search action. Tests then work on the results:
 * paging, select mode and its action sheet (move, rename, delete, share, favourite, details),
 * history and opening a result. tapRow and sheetRow share the layout step that rows need before
 * they can be tapped. tearDown dismisses leftover sheets before stopping the device, since
 * DialogX's running list is read through a static call.
 */
package app.filebrowser

import android.view.inputmethod.EditorInfo
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.view.View
import android.content.ClipboardManager
import android.widget.TextView
import androidx.core.os.bundleOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.dalmerix.cloud.bean.NameModel
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.robolectric.Shadows.shadowOf
import standin.addSpaceRoutes
import java.time.Duration
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.addFilesRoutes
import testutil.TestDevice
import testutil.waitFor
import java.io.File

/** The file search: the device's matches, page by page (1000 a page) until the match count says no more follow. */
@RunWith(RobolectricTestRunner::class)
class SearchFragmentTest {
    private lateinit var device: TestDevice

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addFilesRoutes()
        // The server address is stored before any activity is built, so every screen talks to this
        // device.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(device.device.folder, "Music").mkdir()
        // The names song0000.mp3 to song1499.mp3 make a search for SONG span two pages, 1000 then
        // 500. They also show that matching ignores case, since the key is in capitals.
        repeat(1500) { File(device.device.folder, "Music/song%04d.mp3".format(it)).writeText("s") }
        File(device.device.folder, "notes.txt").writeText("n")
    }

    @After
    fun tearDown() {
        // Dialogs are read from a static list, so sheets left open here would still be counted by
        // the next test.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
        device.stop()
    }

    /** The search screen over the device's root, after a search for [key]. */
    private fun search(key: String, activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get(), type: Int = 0): SearchFragment {
        // Rooted at /, so any file on the device can match.
        val fragment = SearchFragment.createFileFragment(FileModel(name = "Disk", path = "/", is_dir = 1), 0, 4)
        activity.start(fragment)
        waitFor("the search screen") { fragment.view != null }
        // A type other than 0 is picked by tapping that row of typeList before the key is typed;
        // with 0 no row is tapped.
        if (type != 0) tapRow(fragment.binding.typeList, type)
        fragment.binding.searchInput.setText(key)
        // The IME search action starts the search, as the keyboard's search key would.
        fragment.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return fragment
    }

    @Test
    fun aLongPressEntersSelectModeAndTheRightTextChecksAll() {
        File(device.device.folder, "notes2.txt").writeText("n")
        val fragment = search("notes")
        val list = fragment.binding.list
        // notes.txt and notes2.txt both match "notes".
        waitFor("the matches") { list.models?.size == 2 }
        tapRow(list, 0, long = true)
        waitFor("the select mode") { list.bindingAdapter.toggleMode }
        // Entering select mode by a long press ticks the pressed row alone.
        assertEquals(listOf("notes.txt"), fragment.getSelectedFiles().map { it.name })
        val right = fragment.binding.titleBar.tvRight
        assertEquals(View.VISIBLE, right.visibility)
        // The right text then ticks every result, so both names are returned, in list order.
        right.performClick()
        assertEquals(listOf("notes.txt", "notes2.txt"), fragment.getSelectedFiles().map { it.name })
    }

    /** Cancel leaves select mode with no result ticked: the next long press ticks its own row alone, and the title counts it. */
    @Test
    fun cancelLeavesNoTickForTheNextLongPress() {
        File(device.device.folder, "notes2.txt").writeText("n")
        val fragment = search("notes", device.connect())
        val list = fragment.binding.list
        waitFor("the matches") { list.models?.size == 2 }
        tapRow(list, 0, long = true)
        // The title bar's start text cancels select mode.
        fragment.binding.titleBar.startText.performClick()
        tapRow(list, 1, long = true)
        // The second long press must tick row 1 alone and the title must count one, so row 0's
        // tick did not outlive the cancel.
        assertTrue(list.bindingAdapter.toggleMode)
        assertEquals(listOf("notes2.txt"), fragment.getSelectedFiles().map { it.name })
        assertEquals("1 selected", fragment.binding.titleBar.titleText.text.toString())
    }

    /** Select mode opens one action sheet, and Back closes it: no sheet stays whose rows read a tick that is gone. */
    @Test
    fun selectModeOpensOneSheetAndBackClosesIt() {
        val fragment = search("notes", device.connect())
        sheetRow(fragment, R.id.ll_more)
        // Counts shown DialogX custom dialogs whose view holds an ll_more row, that is, select
        // mode's action sheets.
        val sheets = { BaseDialog.getRunningDialogList().count { it is CustomDialog && it.isShow && it.customView?.findViewById<View>(R.id.ll_more) != null } }
        // Looper time is advanced so delayed show work runs before the sheets are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, sheets())
        fragment.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Back must also dismiss the sheet; the count drops to zero.
        assertEquals(0, sheets())
    }

    @Test
    fun theMatchesLoadPageByPageUntilTheCountSaysNoMore() {
        val fragment = search("SONG")
        val rows = { fragment.binding.list.models.orEmpty().filterIsInstance<FileModel>() }
        // 1500 songs match, and the first page stops at 1000.
        waitFor("the first page") { rows().size == 1000 }
        // The list's end asks for the next page
        fragment.binding.refreshLayout.autoLoadMore()
        // The second page adds the remaining 500.
        waitFor("the second page") { rows().size == 1500 }
        // The last row is the highest-numbered song, so the two pages arrive in name order and
        // together make up all 1500.
        assertEquals("song1499.mp3", rows().last().name)
        waitFor("the load to end") { !fragment.binding.refreshLayout.loading }
        // Once the match count shows nothing more follows, a further load request is not started.
        assertFalse(fragment.binding.refreshLayout.autoLoadMore())
    }

    @Test
    fun aFileCheckedInTheResultsMovesIntoANewFolderPickedInItsSpace() {
        // The space routes let MainFragment load the device's spaces, which the move picker lists.
        device.server.addSpaceRoutes()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen loads the device's spaces
        activity.start(MainFragment().apply { arguments = Bundle() })
        // The search starts only after mainViewModel.spaces is filled, so the space picker has
        // rows.
        waitFor("the spaces") { activity.findFragment(MainFragment::class.java)?.mainViewModel?.spaces?.isNotEmpty() == true }
        val fragment = search("notes", activity)
        // The move row of the sheet opens SpaceSelectFragment.
        sheetRow(fragment, R.id.ll_move).performClick()
        // The space picker, then the space's folders, where a new folder is made and picked
        val spaces = { activity.findFragment(SpaceSelectFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_spaces) }
        waitFor("the picker's spaces") { !spaces()?.models.isNullOrEmpty() }
        tapRow(spaces()!!, 0)
        waitFor("the folder picker") { activity.findFragment(FolderSelectFragment::class.java)?.view != null }
        val picker = activity.findFragment(FolderSelectFragment::class.java)!!
        picker.requireView().findViewById<View>(R.id.btn_mkdir).performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Docs")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // Making the folder in the picker also opens it, so the picker's OK then moves the file
        // into Docs.
        waitFor("the new folder opened") { picker.path.name == "Docs" }
        picker.requireView().findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the file in the new folder") { File(device.device.folder, "Docs/notes.txt").isFile }
        // A move, not a copy: the source is gone.
        assertFalse(File(device.device.folder, "notes.txt").exists())
        // Idling the looper inside the wait lets the pickers' closing fragment transactions run.
        waitFor("both pickers closed") { shadowOf(Looper.getMainLooper()).idle(); activity.findFragment(SpaceSelectFragment::class.java) == null }
        // The results show the file where it now is, as the file list does
        waitFor("the moved result") { fragment.binding.list.models?.map { (it as FileModel).path } == listOf("/Docs/notes.txt") }
    }

    @Test
    fun aResultRenamedFromSelectModeShowsItsNewName() {
        val fragment = search("notes")
        // The More row opens a dialog holding the rename entry.
        sheetRow(fragment, R.id.ll_more).performClick()
        waitFor("the more dialog") { BaseDialog.getRunningDialogList().lastOrNull()?.let { dialogView(R.id.tv_rename) } != null }
        dialogView(R.id.tv_rename).performClick()
        // The rename dialog is a platform Dialog, read through ShadowDialog rather than DialogX's
        // list.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText("notes-old")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        // The typed name has no extension, yet the file becomes notes-old.txt, so the extension is
        // kept.
        waitFor("the renamed file") { File(device.device.folder, "notes-old.txt").isFile }
        waitFor("the row's new name") { fragment.binding.list.models?.map { (it as FileModel).name } == listOf("notes-old.txt") }
    }

    @Test
    fun aResultDeletedFromSelectModeLeavesTheResults() {
        val fragment = search("notes")
        sheetRow(fragment, R.id.ll_delete).performClick()
        // The delete confirmation is also a platform Dialog; its OK confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the file gone") { !File(device.device.folder, "notes.txt").exists() }
        // The deleted match is taken out of the list, leaving it empty.
        waitFor("no result") { fragment.binding.list.models.isNullOrEmpty() }
    }

    @Test
    fun aTypePickedUnderTheBarNarrowsTheSearch() {
        // notes.jpg matches the same key but is a picture, so the type filter decides whether it
        // shows.
        File(device.device.folder, "notes.jpg").writeText("j")
        // The types: all, pictures, videos, documents, music
        val fragment = search("notes", type = 1)
        // Type 1, tapped before the key, drops notes.txt and keeps the picture alone.
        waitFor("the picture alone") { fragment.binding.list.models?.map { (it as FileModel).name } == listOf("notes.jpg") }
    }

    @Test
    fun theFilesTabsSearchBarFindsAndKeepsTheWordsWhoseHistoryRowSearchesAgain() {
        device.server.addSpaceRoutes()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = MainFragment().apply { arguments = Bundle() }
        activity.start(main)
        // The files tab is a child of MainFragment, so its binding is awaited before its search
        // bar is tapped.
        waitFor("the files tab") { main.findChildFragment(SpaceFragment::class.java)?.binding != null }
        main.findChildFragment(SpaceFragment::class.java)!!.binding!!.llSearch.performClick()
        waitFor("the search screen") { activity.findFragment(SearchFragment::class.java)?.view != null }
        val fragment = activity.findFragment(SearchFragment::class.java)!!
        fragment.binding.searchInput.setText("notes")
        fragment.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the match") { fragment.binding.list.models?.map { (it as FileModel).path } == listOf("/notes.txt") }
        // Clearing the input shows the history header again.
        fragment.binding.searchInput.setText("")
        assertEquals(View.VISIBLE, fragment.binding.header.visibility)
        val history = fragment.binding.historyList
        // The word just searched is first in the history.
        assertEquals("notes", (history.models!!.first() as NameModel).name)
        // Tapping its history row searches the word again.
        tapRow(history, 0)
        waitFor("the match again") { fragment.binding.list.models?.size == 1 }
    }

    @Test
    fun aPhotoResultOpensInTheViewerAndAFolderResultInItsFileList() {
        File(device.device.folder, "Photos").mkdir()
        File(device.device.folder, "Photos/Photos-1.jpg").writeText("j")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = search("Photos", activity).binding.list
        // The folder Photos and Photos-1.jpg both match; row 0 is the folder and row 1 the photo.
        waitFor("the matches") { list.models?.size == 2 }
        tapRow(list, 1)
        // The viewer is started as a new activity, read as the shadow's next started activity.
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImagePagerActivity::class.java.name, viewer.component?.className)
        // The viewer's pages come from mainViewModel.allSpaces, which holds the photo result
        // alone, without the folder.
        assertEquals(listOf("/Photos/Photos-1.jpg"), activity.findFragment(SearchFragment::class.java)!!.mainViewModel.allSpaces.map { (it as FileModel).path })
        tapRow(list, 0)
        // The folder row opens FileListFragment on /Photos, listing its one file.
        waitFor("the folder's files") {
            activity.findFragment(FileListFragment::class.java)?.takeIf { it.view != null }?.binding?.rv?.models.orEmpty().filterIsInstance<FileModel>().map { it.name } == listOf("Photos-1.jpg")
        }
        // Its search button searches that folder alone
        activity.findFragment(FileListFragment::class.java)!!.binding.fab.performClick()
        // The new search is rooted at /Photos.
        waitFor("the folder's search") { activity.findFragment(SearchFragment::class.java)?.path?.path == "/Photos" }
        val inFolder = activity.findFragment(SearchFragment::class.java)!!
        waitFor("its view") { inFolder.view != null }
        inFolder.binding.searchInput.setText("Photos")
        // The match appears after the text is set alone, with no search action sent.
        waitFor("the folder's match") { inFolder.binding.list.models?.map { (it as FileModel).path } == listOf("/Photos/Photos-1.jpg") }
    }

    /** Taps (or long-presses) row [index] of [list] on its view [id]. */
    private fun tapRow(list: RecyclerView, index: Int, id: Int = R.id.item, long: Boolean = false) {
        // Rows have view holders only after measure and layout; a 1080 by 1920 pass binds a
        // screenful, and a row past it would have no holder and the !! would throw.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val view = list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(id)
        if (long) view.performLongClick() else view.performClick()
    }

    /** The row [id] of the action sheet that select mode opens, once [fragment]'s first result is long-pressed. */
    private fun sheetRow(fragment: SearchFragment, id: Int): View {
        val list = fragment.binding.list
        // Exactly one match is required, so the long-pressed row is that match.
        waitFor("the match") { list.models?.size == 1 }
        tapRow(list, 0, long = true)
        // The sheet's rows are set 100 ms after it opens
        val row = { fragment.actionDialog?.customView?.findViewById<View>(id) }
        // Each poll advances the looper 100 ms so the delayed row setup runs before visibility is
        // read.
        waitFor("the sheet's row") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); row()?.visibility == View.VISIBLE }
        return row()!!
    }

    /** The favourite row of the More sheet of the one match of a new search for "notes". */
    private fun favoriteRow(activity: MainActivity): Pair<SearchFragment, TextView> {
        val fragment = search("notes", activity)
        val more = sheetRow(fragment, R.id.ll_more)
        // Dialogs already running are recorded so the More dialog is found as the first new one.
        val before = BaseDialog.getRunningDialogList().toList()
        more.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search screen is returned too, so the caller can wait for its select mode to end.
        return fragment to (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView.findViewById(R.id.tv_favorite)
    }

    @Test
    fun aFavouriteFoundAgainIsTakenOutFromItsMoreSheet() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three rounds with a new search each: favourite, then cancel, then favourite again. The
        // row's label must follow each change, so every new sheet reflects the state left by the
        // round before.
        for (label in listOf(R.string.file_action_favorite, R.string.file_action_cancel_favorite, R.string.file_action_favorite)) {
            val (fragment, row) = favoriteRow(activity)
            assertEquals(activity.getString(label), row.text.toString())
            row.performClick()
            // Done: the sheet's action ends select mode
            waitFor("the favourite's change") { !fragment.binding.list.bindingAdapter.toggleMode }
        }
    }

    /** The view [id] of the dialog on top. */
    private fun dialogView(id: Int): View = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById(id)

    @Test
    fun aResultsShareLinkIsCopiedAndMySharesCancelsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The share row of the sheet opens the share dialog.
        sheetRow(search("notes", activity), R.id.ll_share).performClick()
        waitFor("the share dialog") { BaseDialog.getRunningDialogList().lastOrNull()?.let { dialogView(R.id.btn_create) } != null }
        dialogView(R.id.btn_create).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // The created link, copied to the clipboard, contains /s/.
        waitFor("the copied link") { clipboard.primaryClip?.getItemAt(0)?.text?.contains("/s/") == true }
        // My shares lists it; its page cancels it
        val shares = MyShareFragment().apply { arguments = Bundle() }
        activity.start(shares)
        // My shares lists exactly the one link just made.
        waitFor("the share row") { shares.view?.findViewById<RecyclerView>(R.id.rv)?.models?.size == 1 }
        val rows = shares.requireView().findViewById<RecyclerView>(R.id.rv).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0)!!.itemView.visibility)
        // The dialog's seven days, a moment ago (the app counts a whole day left as one more: 8 in the same second)
        val row = androidx.databinding.DataBindingUtil.getBinding<app.binding.ShareItemBinding>(rows.findViewHolderForAdapterPosition(0)!!.itemView)!!
        assertTrue(row.descView.text.toString() in listOf(7, 8).map { activity.getString(R.string.file_share_validity_day, it) })
        tapRow(shares.requireView().findViewById(R.id.rv), 0)
        waitFor("the share's page") { activity.findFragment(ShareInfoFragment::class.java)?.view != null }
        val info = activity.findFragment(ShareInfoFragment::class.java)!!
        // The share is cancelled by invoking this action directly on the share's page; the list
        // then empties and the page closes.
        ShareLinkCopyAction(info, 3).invoke(true)
        waitFor("the list without it") { shares.view?.findViewById<RecyclerView>(R.id.rv)?.models.isNullOrEmpty() && activity.findFragment(ShareInfoFragment::class.java) == null }
    }

    @Test
    fun aResultAddedToTheFavouritesIsListedThere() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        sheetRow(search("notes", activity), R.id.ll_more).performClick()
        waitFor("the more dialog") { BaseDialog.getRunningDialogList().lastOrNull()?.let { dialogView(R.id.tv_favorite) } != null }
        dialogView(R.id.tv_favorite).performClick()
        // Success shows as the custom toast whose tv_message holds the favourite-success text.
        waitFor("the favourite") { ShadowToast.showedCustomToast(activity.getString(R.string.file_action_favorite_success), R.id.tv_message) }
        // The file list opened with this path model shows the favourites, where the new favourite
        // must be listed.
        val favourites = FileListFragment().apply { arguments = bundleOf("path" to FileModel(file_type = 10), "folder" to ArrayList<String>()) }
        activity.start(favourites)
        waitFor("the favourites") { favourites.view != null && favourites.binding.rv.models.orEmpty().filterIsInstance<FileModel>().map { it.name } == listOf("notes.txt") }
    }

    @Test
    fun aFoldersDetailsCountItsFilesPageByPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The search for Music finds the folder alone, so sheetRow's single-match wait holds.
        sheetRow(search("Music", activity), R.id.ll_more).performClick()
        waitFor("the more dialog") { BaseDialog.getRunningDialogList().lastOrNull()?.let { dialogView(R.id.tv_detail) } != null }
        dialogView(R.id.tv_detail).performClick()
        // The count must reach all 1500 songs in Music with 0 as its second value, more than one
        // 1000-row page holds.
        waitFor("the count") { (dialogView(R.id.tv_file_count) as TextView).text.toString() == activity.getString(R.string.file_detail_include, 1500, 0) }
        // Its tags (none): the empty line over an empty list
        waitFor("the tags") { (dialogView(R.id.rv) as RecyclerView).models?.isEmpty() == true }
        // With no tags, the empty line shows over the empty list.
        assertEquals(View.VISIBLE, dialogView(R.id.tv_tag_empty).visibility)
    }
}
