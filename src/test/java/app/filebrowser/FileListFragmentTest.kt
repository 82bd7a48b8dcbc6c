package app.filebrowser

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.os.Bundle
import androidx.core.os.bundleOf
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addFilesRoutes
import standin.addHomeRoutes
import standin.addSpaceRoutes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import android.content.Intent
import testutil.TestDevice
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor
import java.io.File
import java.time.Duration

/** The device folder list: its rows come from the device; a row opens its folder; delete and rename act on the device. */
@RunWith(RobolectricTestRunner::class)
class FileListFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var activity: MainActivity
    private val folder get() = device.device.folder

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addFilesRoutes()
        device.server.addBackupRoutes()
        device.server.addSpaceRoutes()
        // MainActivity points the app at the cloud endpoint the settings hold.
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(folder, "Photos").mkdir()
        File(folder, "Photos/p.jpg").writeText("p")
        File(folder, "notes.txt").writeText("n")
        File(folder, "b.mp3").writeText("b")
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // The sheets and dialogs these jobs open stay on DialogX's list across test classes
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
        device.stop()
    }

    /** Opens the device's root folder the way the disk screens do (path and the folder trail). */
    private fun openRoot(): FileListFragment {
        val fragment = FileListFragment().apply {
            arguments = bundleOf("path" to FileModel(name = "Disk", path = "/", is_dir = 1), "folder" to ArrayList<String>())
        }
        activity.start(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("the folder's rows") { fragment.view != null && !fragment.binding.rv.models.isNullOrEmpty() }
        return fragment
    }

    private fun FileListFragment.names() = binding.rv.models.orEmpty().filterIsInstance<FileModel>().map { it.name }

    private fun FileListFragment.row(name: String) = binding.rv.models!!.first { it is FileModel && it.name == name } as FileModel

    @Test
    fun aFolderListsTheDeviceEntries() {
        // The device's order for the saved sort (1: by name, downwards)
        assertEquals(listOf("Photos", "notes.txt", "b.mp3"), openRoot().names())
    }

    @Test
    fun aFolderRowOpensTheFolder() {
        val fragment = openRoot()
        fragment.tap("Photos")
        waitFor("the folder's rows") { fragment.names() == listOf("p.jpg") }
    }

    /** Taps the row named [name] (its item view, as the user does). */
    private fun FileListFragment.tap(name: String) {
        val rv = binding.rv
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    @Test
    fun aDocumentRowIsDownloadedAndOpenedInAnotherApp() {
        openRoot().tap("notes.txt")
        val app = shadowOf(activity.application)
        waitFor("the viewer intent") { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("n", File(activity.externalCacheDir, "notes.txt").readText())
    }

    /** Checks notes.txt in the list's select mode and deletes it (the delete bar, then the dialog's OK). */
    private fun deleteNotes() {
        val fragment = openRoot()
        val adapter = fragment.binding.rv.bindingAdapter
        adapter.toggle(true)
        adapter.setChecked(fragment.names().indexOf("notes.txt"), true)
        fragment.requireView().findViewById<View>(R.id.ll_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_ok).performClick()
        waitFor("the file leaves the folder") { !File(folder, "notes.txt").exists() }
    }

    @Test
    fun deletingACheckedRowMovesItToTheRecycleBin() {
        deleteNotes()
        // Kept in the device's bin (beside its folder), not deleted for good
        assertEquals(1, File(folder.parentFile, "dev1.recycle").list()!!.size)
    }

    /** The row's view [id] (the list laid out first). */
    private fun FileListFragment.rowView(name: String, id: Int): View {
        val rv = binding.rv
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(names().indexOf(name))!!.itemView.findViewById(id)
    }

    /** Select: check marks, "0 selected" on one line clear of Back (drawn with real text widths); the action bar (its rows read the first ticked file) opens with the first tick and closes with the last. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSelectButtonShowsTheRowsCheckMarksAndATickTheActionBar() {
        val fragment = openRoot()
        val folder = fragment.binding.titleBar.tvTitle.text.toString()
        fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(View.VISIBLE, fragment.rowView("notes.txt", R.id.rl_check).visibility)
        assertEquals("0 selected", fragment.binding.titleBar.tvTitle.text.toString())
        assertTrue(fragment.actionDialog?.isShow != true)
        fragment.rowView("notes.txt", R.id.item).performClick()
        fragment.rowView("notes.txt", R.id.item).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(fragment.actionDialog?.isShow != true)
        val (back, title) = fragment.binding.titleBar.run { listOf(ivBack, tvTitle) }.map { IntArray(2).apply(it::getLocationInWindow)[0] }
        assertEquals("0 selected", fragment.binding.titleBar.tvTitle.text.toString())
        // Whole on one line beside Select all, the list's own buttons stepped aside (the default 320 dp)
        assertEquals(1, fragment.binding.titleBar.tvTitle.lineCount)
        assertEquals(0, fragment.binding.titleBar.tvTitle.layout.getEllipsisCount(0))
        assertTrue("Back ends over the title", back + fragment.binding.titleBar.ivBack.run { width - paddingEnd } <= title)
        fragment.rowView("notes.txt", R.id.item).performClick()
        waitFor("the action bar") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); fragment.actionDialog?.customView?.findViewById<View>(R.id.ll_delete) != null }
        assertEquals(listOf("notes.txt"), fragment.getSelectedFiles().map { it.name })
        assertTrue(fragment.row("notes.txt").checked)
        // Back leaves select mode: the marks and the bar go
        fragment.onBackPressedSupport()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, fragment.rowView("notes.txt", R.id.rl_check).visibility)
        assertEquals(folder, fragment.binding.titleBar.tvTitle.text.toString())
        waitFor("the action bar closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !fragment.actionDialog!!.isShow }
    }

    /** Files → dev1 → Select: the bar's Select all shows, ticks every row and then reads Select nothing. */
    @Test
    fun selectAllInSelectModeTicksEveryRow() {
        activity = device.connect()
        val fragment = openFromFilesTab()
        val selectAll = fragment.binding.titleBar.tvRight
        fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
        assertTrue(selectAll.isShown)
        assertEquals(activity.getString(R.string.file_select_all), selectAll.text.toString())
        selectAll.performClick()
        assertEquals(listOf("Photos", "notes.txt", "b.mp3"), fragment.getSelectedFiles().map { it.name })
        assertEquals(activity.getString(R.string.file_select_nothing), selectAll.text.toString())
        fragment.onBackPressedSupport()
        assertFalse(selectAll.isShown)
    }

    @Test
    fun aCheckedEntryOfTheRecycleBinIsRestored() {
        deleteNotes()
        val bin = RecycleBinFragment().apply { arguments = Bundle() }
        activity.start(bin)
        waitFor("the bin's rows") { bin.view != null && !bin.binding!!.rv.models.isNullOrEmpty() }
        // One row a line
        assertEquals(1, (bin.binding!!.rv.layoutManager as GridLayoutManager).spanCount)
        bin.binding!!.rv.bindingAdapter.run { toggle(true); setChecked(0, true) }
        // The select mode's sheet offers the bin's own rows (restore, delete now), not the folder's
        val row = { id: Int -> bin.actionDialog?.customView?.findViewById<View>(id) }
        // The sheet opens, and its rows are set, each 100 ms after the step before
        waitFor("the restore row") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            row(R.id.ll_restore)?.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, row(R.id.ll_delete)!!.visibility)
        row(R.id.ll_restore)!!.performClick()
        waitFor("the file back in its folder") { File(folder, "notes.txt").isFile }
        assertEquals("n", File(folder, "notes.txt").readText())
    }

    /** Ticks [name], renames it to [typed] from the More sheet's rename dialog; returns the dialog's error line. */
    private fun rename(fragment: FileListFragment, name: String, typed: String): TextView {
        moreSheetOf(fragment, name).findViewById<View>(R.id.tv_rename).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et).setText(typed)
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        return dialog.findViewById(R.id.tv_error)
    }

    @Test
    fun renamingKeepsTheExtensionAndLeavesSelectMode() {
        val fragment = openRoot()
        rename(fragment, "notes.txt", "todo")
        waitFor("the renamed file") { File(folder, "todo.txt").isFile }
        assertFalse(File(folder, "notes.txt").exists())
        waitFor("select mode left") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !fragment.binding.rv.bindingAdapter.toggleMode }
        assertTrue(fragment.getSelectedFiles().isEmpty())
        waitFor("the action bar closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !fragment.actionDialog!!.isShow }
    }

    @Test
    fun renamingToATakenNameShowsTheError() {
        File(folder, "plan.txt").writeText("p")
        val error = rename(openRoot(), "notes.txt", "plan")
        waitFor("the error line") { error.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.file_rename_existed), error.text.toString())
        assertTrue(File(folder, "notes.txt").exists())
    }

    /** Taps (or long-presses) row [index] of [list] on its view [id] (the item itself where the row has no such view). */
    private fun tapRow(list: RecyclerView, index: Int, id: Int = R.id.item, long: Boolean = false) {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(index)!!.itemView.let { it.findViewById<View>(id) ?: it }.let { if (long) it.performLongClick() else it.performClick() }
    }

    /** The main screen's Files tab, once its space rows are in. */
    private fun openFilesTab(): SpaceFragment {
        val main = MainFragment().apply { arguments = Bundle() }
        activity.start(main)
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.findChildFragment(SpaceFragment::class.java)!!
        waitFor("the space rows") { !(tab.binding!!.rvSpaces as RecyclerView).models.isNullOrEmpty() }
        return tab
    }

    /** The texts of [view] and its children that are not hidden. */
    private fun shownTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theFilesTabListsTheDevicesSpacesAndARowOpensIt() {
        val rows = openFilesTab().binding!!.rvSpaces as RecyclerView
        assertEquals(listOf("dev1"), rows.models!!.map { (it as com.dalmerix.cloud.bean.SpaceModel).name })
        // A space on no storage (no level) shows no storage mode
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        assertFalse(shownTexts(rows.findViewHolderForAdapterPosition(0)!!.itemView).any { it.contains("null") })
        tapRow(rows, 0)
        waitFor("the space's folder") { activity.findFragment(FileListFragment::class.java)?.let { it.view != null && it.names() == listOf("Photos", "notes.txt", "b.mp3") } == true }
    }

    @Test
    fun aTagMadeOnTheTagPageIsListed() {
        val tags = TagFragment().apply { arguments = Bundle() }
        activity.start(tags)
        shadowOf(Looper.getMainLooper()).idle()
        tags.requireView().findViewById<View>(R.id.tv_right).performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Work")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        waitFor("the tag's row") { (tags.binding!!.releasing as RecyclerView).models.orEmpty().any { it is com.dalmerix.cloud.bean.TagModel && it.tag_name == "Work" } }
        assertEquals(1, ((tags.binding!!.releasing as RecyclerView).layoutManager as GridLayoutManager).spanCount)
    }

    /** The device's answer to [path] (its data), asked with the saved device token as the app asks. */
    private fun deviceAnswer(path: String, body: org.json.JSONObject): org.json.JSONObject {
        val call = java.net.URL(device.server.baseUrl + path).openConnection() as java.net.HttpURLConnection
        call.requestMethod = "POST"
        call.doOutput = true
        call.outputStream.use { it.write(body.put("kid", MMKV.defaultMMKV().decodeString("device_token")).toString().toByteArray()) }
        return org.json.JSONObject(call.inputStream.readBytes().decodeToString()).getJSONObject("data")
    }

    /** Ticks [name] in select mode (the Select button, then its row) and opens the bar's More sheet. */
    private fun moreSheetOf(fragment: FileListFragment, name: String): View {
        fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
        fragment.rowView(name, R.id.item).performClick()
        val more = { fragment.actionDialog?.customView?.findViewById<View>(R.id.ll_more) }
        waitFor("the action bar's More") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more()?.visibility == View.VISIBLE }
        val before = BaseDialog.getRunningDialogList().toList()
        more()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView
    }

    @Test
    fun aFavouriteFromTheMoreSheetIsKeptAndTheListLeavesSelectMode() {
        val fragment = openRoot()
        moreSheetOf(fragment, "notes.txt").findViewById<View>(R.id.tv_favorite).performClick()
        waitFor("the favourite on the device") {
            deviceAnswer("/gateway/api/device/v1/users/user/favorite_files/get", org.json.JSONObject()).getInt("total_count") == 1
        }
        waitFor("select mode left") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !fragment.binding.rv.bindingAdapter.toggleMode }
        assertTrue(fragment.getSelectedFiles().isEmpty())
        assertEquals(View.GONE, fragment.rowView("notes.txt", R.id.rl_check).visibility)
    }

    @Test
    fun twoTickedFilesDownloadedFromTheActionBarArriveOnThePhone() {
        device.server.addAlbumRoutes()
        val transfer = device.startTransfer()
        try {
            shadowOf(activity.application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
            val fragment = openRoot()
            fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
            fragment.rowView("notes.txt", R.id.item).performClick()
            fragment.rowView("b.mp3", R.id.item).performClick()
            val download = { fragment.actionDialog?.customView?.findViewById<View>(R.id.ll_download) }
            waitFor("the action bar's Download") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); download()?.visibility == View.VISIBLE }
            download()!!.performClick()
            val phone = File(app.files.FileViewModel.getAppDirectory())
            waitFor("both files on the phone") { File(phone, "notes.txt").isFile && File(phone, "b.mp3").isFile && transfer.tasks.values.all { it.status == 3 } }
            assertEquals(listOf("n", "b"), listOf(File(phone, "notes.txt").readText(), File(phone, "b.mp3").readText()))
        } finally {
            transfer.stopTransfer()
        }
    }

    @Test
    fun aFileOpenedWithTheDeviceReachedByNameIsDownloadedFromIt() {
        activity = device.connect()
        openRoot().tap("notes.txt")
        val app = shadowOf(activity.application)
        waitFor("the viewer intent") { app.peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, app.nextStartedActivity.action)
        assertEquals("n", File(activity.externalCacheDir, "notes.txt").readText())
    }

    @Test
    fun aTagTickedOnTheTagPageIsSavedOnTheFile() {
        val sheet = moreSheetOf(openRoot(), "notes.txt")
        sheet.findViewById<View>(R.id.tv_tag).performClick()
        var page: FileTagFragment? = null
        waitFor("the tag page") { page = activity.findFragment(FileTagFragment::class.java); page?.view != null }
        val before = BaseDialog.getRunningDialogList().toList()
        page!!.requireView().findViewById<View>(R.id.btn_create).performClick()
        val dialog = (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Work")
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        val letters = page!!.binding.releasing as RecyclerView
        waitFor("the tag's row") { shadowOf(Looper.getMainLooper()).idle(); !letters.models.isNullOrEmpty() }
        letters.measure(0, 0); letters.layout(0, 0, 1080, 1920)
        val tags = letters.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv)
        tapRow(tags, 0)
        page!!.requireView().findViewById<View>(R.id.tv_right).performClick()
        waitFor("the file's tag on the device") {
            deviceAnswer("/gateway/api/v1/basic/file/get_file_attr", org.json.JSONObject().put("path", "/notes.txt")).getJSONArray("tag_list").toString() == "[\"Work\"]"
        }
    }

    /** The destination picker the move and copy rows open: the device's space, then [folder] in it, then OK. */
    private fun pickFolder(folder: String) {
        val picker = folderPicker()
        val names = picker!!.binding.rv.models!!.map { (it as FileModel).name }
        tapRow(picker.binding.rv, names.indexOf(folder))
        waitFor("the folder opened") { picker.path.name == folder && picker.binding.page.isEnabled }
        picker.requireView().findViewById<View>(R.id.btn_ok).performClick()
    }

    /** The destination picker's folders, once the device's space is tapped on its first page. */
    private fun folderPicker(): FolderSelectFragment {
        var spaces: SpaceSelectFragment? = null
        waitFor("the space picker's rows") { spaces = activity.findFragment(SpaceSelectFragment::class.java); spaces?.view?.findViewById<RecyclerView>(R.id.rv_spaces)?.let { it.adapter != null && !it.models.isNullOrEmpty() } == true }
        tapRow(spaces!!.requireView().findViewById(R.id.rv_spaces), 0)
        var picker: FolderSelectFragment? = null
        waitFor("the folder picker's rows") { picker = activity.findFragment(FolderSelectFragment::class.java); picker?.view != null && picker!!.binding.rv.adapter != null && !picker!!.binding.rv.models.isNullOrEmpty() }
        return picker!!
    }

    /** The device's folder as the Files tab opens it (its space row; the tab keeps the spaces the picker lists). */
    private fun openFromFilesTab(): FileListFragment {
        tapRow(openFilesTab().binding!!.rvSpaces as RecyclerView, 0)
        var list: FileListFragment? = null
        waitFor("the space's folder") { list = activity.findFragment(FileListFragment::class.java); list?.view != null && !list!!.names().isEmpty() }
        return list!!
    }

    /** Files → dev1: Select, notes.txt ticked, the action bar's Move. */
    private fun moveNotes(): FileListFragment {
        device.server.addAlbumRoutes()
        val fragment = openFromFilesTab()
        fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
        fragment.rowView("notes.txt", R.id.item).performClick()
        val move = { fragment.actionDialog?.customView?.findViewById<View>(R.id.ll_move) }
        waitFor("the action bar's Move") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); move()?.isShown == true }
        move()!!.performClick()
        return fragment
    }

    @Test
    fun aFileMovedFromTheActionBarLandsInTheChosenFolder() {
        moveNotes()
        pickFolder("Photos")
        waitFor("the file moved") { File(folder, "Photos/notes.txt").isFile && !File(folder, "notes.txt").exists() }
    }

    /** The folder picker's Cancel leaves the move: both pickers close on the folder, and nothing moves. */
    @Test
    fun thePickersCancelReturnsToTheFolderWithNothingMoved() {
        val fragment = moveNotes()
        folderPicker().binding.titleBar.cancelButton.performClick()
        waitFor("the folder on top") { shadowOf(Looper.getMainLooper()).idle(); activity.supportFragmentManager.fragments.last() == fragment }
        assertEquals(listOf("Photos", "notes.txt", "b.mp3"), fragment.names())
        assertEquals(listOf("p.jpg"), File(folder, "Photos").list()!!.toList())
    }

    @Test
    fun aFileCopiedFromTheMoreSheetStandsInBothFolders() {
        device.server.addAlbumRoutes()
        val sheet = moreSheetOf(openFromFilesTab(), "notes.txt")
        // The sheet's move row acts only on album pages: a folder's file is moved from the bar
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tv_move).visibility)
        sheet.findViewById<View>(R.id.tv_copy).performClick()
        pickFolder("Photos")
        waitFor("the copy") { File(folder, "Photos/notes.txt").isFile }
        assertEquals("n", File(folder, "notes.txt").readText())
    }

    /** A folder not opened from the Files tab: the picker asks the device for its spaces. */
    @Test
    fun aFileCopiedFromAFolderOpenedElsewhereFindsTheDevicesSpace() {
        device.server.addAlbumRoutes()
        device.server.addHomeRoutes()
        moreSheetOf(openRoot(), "notes.txt").findViewById<View>(R.id.tv_copy).performClick()
        pickFolder("Photos")
        waitFor("the copy") { File(folder, "Photos/notes.txt").isFile }
    }

    @Test
    fun aFoldersDetailsCountItsEntries() {
        val sheet = moreSheetOf(openRoot(), "Photos")
        // A folder opens in no other app
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tv_third).visibility)
        val before = BaseDialog.getRunningDialogList().toList()
        sheet.findViewById<View>(R.id.tv_detail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val details = (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView
        assertEquals("Photos", details.findViewById<TextView>(R.id.tv_name).text.toString())
        val count = details.findViewById<TextView>(R.id.tv_file_count)
        waitFor("the folder's count") { shadowOf(Looper.getMainLooper()).idle(); count.text.toString() != activity.getString(R.string.file_detail_counting) }
        assertTrue(count.text.toString(), count.text.contains("1"))
    }

    @Test
    fun aShareLinkMadeFromTheActionBarIsKeptOnTheDevice() {
        val fragment = openRoot()
        fragment.requireView().findViewById<View>(R.id.ll_edit).performClick()
        fragment.rowView("notes.txt", R.id.item).performClick()
        val share = { fragment.actionDialog?.customView?.findViewById<View>(R.id.ll_share) }
        waitFor("the action bar's Share") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); share()?.isShown == true }
        val before = BaseDialog.getRunningDialogList().toList()
        share()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView
        dialog.findViewById<View>(R.id.btn_create).performClick()
        waitFor("the share on the device") {
            shadowOf(Looper.getMainLooper()).idle()
            deviceAnswer("/gateway/api/v1/basic/file/get_share?accessToken=" + MMKV.defaultMMKV().decodeString("login_token"), org.json.JSONObject())
                .getJSONArray("share_list").toString().contains("/notes.txt")
        }
    }

    @Test
    fun theRecycleBinOpenedFromTheFilesTabIsCleared() {
        deleteNotes()
        val tab = openFilesTab()
        val functions = tab.requireView().findViewById<RecyclerView>(R.id.rv_func)
        val index = functions.models!!.indexOfFirst { it.toString().contains(activity.getString(R.string.home_recycle_bin)) }
        tapRow(functions, index)
        var bin: RecycleBinFragment? = null
        waitFor("the bin's rows") { bin = activity.findFragment(RecycleBinFragment::class.java); bin?.view != null && !bin!!.binding!!.rv.models.isNullOrEmpty() }
        val clear = bin!!.binding!!.titleBar.actionText
        waitFor("the clear button") { shadowOf(Looper.getMainLooper()).idle(); clear.isEnabled }
        clear.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (BaseDialog.getRunningDialogList().last() as com.kongzue.dialogx.dialogs.MessageDialog).dialogImpl.btnSelectPositive.performClick()
        waitFor("the bin emptied") { File(folder.parentFile, "dev1.recycle").list().isNullOrEmpty() }
    }

    /** Long-presses row [index] of [rows], leaves select mode by the bar's Cancel [cancel], long-presses row [next]: that row alone is ticked, and the title counts it. */
    private fun cancelThenLongPress(rows: RecyclerView, index: Int, cancel: TextView, title: TextView, next: Int) {
        tapRow(rows, index, long = true)
        cancel.performClick()
        tapRow(rows, next, long = true)
        assertTrue(rows.bindingAdapter.toggleMode)
        assertEquals(listOf(next), rows.bindingAdapter.checkedPosition)
        assertEquals("1 selected", title.text.toString())
    }

    /** Files → the recycle bin: Cancel leaves select mode with no entry ticked. */
    @Test
    fun cancelInTheRecycleBinLeavesNoTickForTheNextLongPress() {
        activity = device.connect()
        val fragment = openRoot()
        fragment.binding.rv.bindingAdapter.run { toggle(true); setChecked(fragment.names().indexOf("notes.txt"), true); setChecked(fragment.names().indexOf("b.mp3"), true) }
        fragment.requireView().findViewById<View>(R.id.ll_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_ok).performClick()
        waitFor("both in the bin") { File(folder.parentFile, "dev1.recycle").list()?.size == 2 }
        val functions = openFilesTab().requireView().findViewById<RecyclerView>(R.id.rv_func)
        tapRow(functions, functions.models!!.indexOfFirst { it.toString().contains(activity.getString(R.string.home_recycle_bin)) })
        var bin: RecycleBinFragment? = null
        waitFor("the bin's rows") { bin = activity.findFragment(RecycleBinFragment::class.java); bin?.view != null && bin!!.binding!!.rv.models?.size == 2 }
        bin!!.binding!!.titleBar.run { cancelThenLongPress(bin!!.binding!!.rv, 0, doneText, titleText, 1) }
    }

    /** The tag page: Cancel leaves select mode with no tag ticked. */
    @Test
    fun cancelOnTheTagPageLeavesNoTickForTheNextLongPress() {
        activity = device.connect()
        val tags = TagFragment().apply { arguments = Bundle() }
        activity.start(tags)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = tags.binding!!.releasing as RecyclerView
        for (name in listOf("Home", "Work")) {
            tags.requireView().findViewById<View>(R.id.tv_right).performClick()
            val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
            dialog.findViewById<EditText>(R.id.et).setText(name)
            dialog.findViewById<View>(R.id.btn_ok).performClick()
            waitFor("the tag's row") { rows.models.orEmpty().any { it is com.dalmerix.cloud.bean.TagModel && it.tag_name == name } }
        }
        val index = { name: String -> rows.models!!.indexOfFirst { it is com.dalmerix.cloud.bean.TagModel && it.tag_name == name } }
        (tags.binding!!.surface as app.data.TitleBarBinding).run { cancelThenLongPress(rows, index("Home"), selectTitle, titleText, index("Work")) }
    }

    /** The title bar's view switch: the folder in three columns, kept for the next folder. */
    @Test
    fun theViewSwitchShowsTheFolderAsAGrid() {
        val fragment = openRoot()
        fragment.requireView().findViewById<View>(R.id.iv_preference).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(3, (fragment.binding.rv.layoutManager as GridLayoutManager).spanCount)
        assertTrue(MMKV.defaultMMKV().decodeBool("grid_type", false))
        MMKV.defaultMMKV().encode("grid_type", false)
    }

    /** The path bar's view/sort dialog (rl_filter), opened. */
    private fun viewDialog(fragment: FileListFragment): CustomDialog {
        val before = BaseDialog.getRunningDialogList().toList()
        fragment.requireView().findViewById<View>(R.id.rl_filter).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog
    }

    /** The path bar's view/sort dialog: its view row [view] (none when null), its sort row [sort], then OK. */
    private fun chooseInViewDialog(fragment: FileListFragment, view: Int?, sort: Int) {
        val dialog = viewDialog(fragment).customView
        view?.let { tapRow(dialog.findViewById(R.id.rv_file_view), it) }
        tapRow(dialog.findViewById(R.id.rv_file_sort), sort)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
    }

    /** The path bar's view/sort dialog: its grid row, a sort row and OK show the folder in three columns and keep the sort. */
    @Test
    fun theViewDialogsGridRowShowsTheFolderAsAGrid() {
        val fragment = openFromFilesTab()
        chooseInViewDialog(fragment, 1, 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(3, (fragment.binding.rv.layoutManager as GridLayoutManager).spanCount)
        assertTrue(MMKV.defaultMMKV().decodeBool("grid_type", false))
        // The time row, downwards
        assertEquals(3, MMKV.defaultMMKV().decodeInt("sort_file_type", 1))
        MMKV.defaultMMKV().encode("grid_type", false)
        MMKV.defaultMMKV().encode("sort_file_type", 1)
    }

    /** Files → dev1 → view/sort: no Cancel that does nothing shows; a sort row tapped, then its X, closes it with the sort kept. */
    @Test
    fun theViewDialogShowsNoDeadCancelAndItsCloseKeepsTheSort() {
        val dialog = viewDialog(openFromFilesTab())
        assertEquals(View.GONE, dialog.customView.findViewById<View>(R.id.btn_cancel).visibility)
        tapRow(dialog.customView.findViewById(R.id.rv_file_sort), 2)
        dialog.customView.findViewById<View>(R.id.btn_close).performClick()
        waitFor("the dialog closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !dialog.isShow }
        assertEquals(1, MMKV.defaultMMKV().decodeInt("sort_file_type", 1))
    }

    /** Files → dev1 → view/sort → Size and OK: the rows keep the device's order (biggest file first), not the name's. */
    @Test
    fun theSizeSortShowsTheDevicesOrder() {
        File(folder, "notes.txt").writeText("nnn")
        val fragment = openFromFilesTab()
        chooseInViewDialog(fragment, null, 2)
        MMKV.defaultMMKV().encode("sort_file_type", 1)
        waitFor("the rows by size") { shadowOf(Looper.getMainLooper()).idle(); fragment.names() == listOf("Photos", "notes.txt", "b.mp3") }
    }

    /** My downloads → the title bar's move to the phone's Download folder: a file already there under the same name stays. */
    @Test
    fun movingMyDownloadsKeepsAFileOfTheSameNameInTheDownloadFolder() {
        val downloads = File(app.files.FileViewModel.getAppDirectory()).apply { mkdirs() }
        File(downloads, "a.txt").writeText("new")
        val kept = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, "a.txt")
        kept.writeText("old")
        val path = FileModel(activity.getString(R.string.home_my_download), downloads.path, file_type = 12, isLocal = true)
        val fragment = FileListFragment().apply { arguments = bundleOf("path" to path, "folder" to ArrayList<String>()) }
        activity.start(fragment)
        waitFor("the download") { fragment.view != null && fragment.names() == listOf("a.txt") }
        val move = (fragment.binding.titleBar.root.parent as View).findViewById<View>(R.id.ll_download)
        assertTrue(move.isShown)
        move.performClick()
        assertEquals("old", kept.readText())
    }
}
