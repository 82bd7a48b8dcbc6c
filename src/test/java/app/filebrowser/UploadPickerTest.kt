/*
 * Uploads from the phone to the device through the transfer service that setUp starts and tearDown
 * stops before the device. Each test builds the app against a TestDevice, gives the phone media or
 * files, ticks them in a picker and waits for the bytes in the device's folder. The Home tab's
 * upload menu is reached through tapHomeUpload, which waits for the system disk and taps an entry
 * by index. MediaStoreProvider stands in for the phone's media store as a SQLite table: tests
 * insert rows through the content resolver, and the image picker queries them.
 */
package app.filebrowser

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.view.View
import android.widget.TextView
import androidx.loader.content.CursorLoader
import androidx.recyclerview.widget.RecyclerView
import app.backup.MainFragment
import app.home.HomeFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.bean.UploadAlbumModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.drake.brv.utils.models
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import com.tencent.mmkv.MMKV
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.TransferMiddleware
import standin.addBackupRoutes
import standin.addFilesRoutes
import standin.addSpaceRoutes
import testutil.TestDevice
import testutil.startTransfer
import testutil.stopTransfer
import testutil.waitFor

/**
 * The upload pickers: the phone's songs, photos and videos that are ticked go up into the chosen device folder through the
 * transfer service.
 */
@RunWith(RobolectricTestRunner::class)
class UploadPickerTest {
    /** The phone's media store (Robolectric has none): its files table, which the pickers query, in SQLite. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * An in-memory SQLite database, created with a null path, holding one files table whose
         * columns are the MediaStore FileColumns the tests insert and the pickers read.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE files (${FileColumns._ID} INTEGER PRIMARY KEY, ${FileColumns.MEDIA_TYPE} INTEGER, ${FileColumns.BUCKET_ID} TEXT, " +
                "${FileColumns.BUCKET_DISPLAY_NAME} TEXT, ${FileColumns.DATA} TEXT, ${FileColumns.DISPLAY_NAME} TEXT, ${FileColumns.SIZE} INTEGER, " +
                "${FileColumns.DATE_MODIFIED} INTEGER, ${FileColumns.DATE_TAKEN} INTEGER, ${FileColumns.MIME_TYPE} TEXT)")
        }
        override fun onCreate() = true
        /**
         * The uri is ignored, so every uri under this authority reads the same files table.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            db.query("files", projection, selection, args, null, null, order)
        /**
         * Returns the given uri with the new row id appended.
         */
        override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("files", null, values))
        override fun getType(uri: Uri): String? = null
        /**
         * Update and delete change nothing and report zero rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    }

    private lateinit var device: TestDevice
    private lateinit var transfer: TransferMiddleware

    @Before
    fun setUp() {
        device = TestDevice()
        device.server.addBackupRoutes()
        MMKV.defaultMMKV().encode("cloud_endpoint", device.server.baseUrl)
        File(device.device.folder, "Music").mkdir()
        // Started after the routes and endpoint are set, and stopped in tearDown before the
        // device.
        transfer = device.startTransfer()
    }

    @After
    fun tearDown() {
        transfer.stopTransfer()
        device.stop()
    }

    @Test
    fun theCheckedSongsGoUpIntoTheChosenFolder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 20,000 bytes of a repeating byte pattern, so a shortened or reordered upload fails the
        // byte comparison.
        val song = File(activity.cacheDir, "song.mp3").apply { writeBytes(ByteArray(20_000) { it.toByte() }) }
        val fragment = MusicPickerFragment()
        activity.start(fragment)
        // The picker's binding is nullable, so the test waits for it before touching the list.
        waitFor("the picker") { fragment.binding != null }
        // The picker's own loader answers first, from Robolectric's empty music library (it would replace the rows given below)
        waitFor("the picker's own library answer") { (fragment.binding!!.recyclerView as RecyclerView).models != null }
        // The folder chosen in the upload path picker
        fragment.mainViewModel.selectedFile.value = FileModel(name = "Music", path = "/Music", is_dir = 1)
        // The phone's music library as MediaStore answers the picker's loader
        val songs = MatrixCursor(arrayOf(MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID))
        songs.addRow(arrayOf<Any>("Song", song.path, 1L))
        // The cursor is handed straight to onLoadFinished, after the picker's own loader has
        // answered, so these rows are the last word.
        fragment.onLoadFinished(CursorLoader(activity), songs)
        // Each song row shows its check mark (the row's edit flag)
        assertTrue((fragment.binding!!.recyclerView as RecyclerView).models!!.all { (it as FileModel).edit })

        (fragment.binding!!.selectAllText as View).performClick()
        (fragment.binding!!.uploadButton as View).performClick()
        // The song lands under /Music, the folder set on selectedFile, with its own file name.
        val uploaded = File(device.device.folder, "Music/song.mp3")
        waitFor("the song on the device") { uploaded.isFile && uploaded.length() == 20_000L }
        // Byte for byte, not only by length.
        assertEquals(song.readBytes().toList(), uploaded.readBytes().toList())
    }

    @Test
    fun theHomeUploadMenusImagesPutTheTickedPhotosIntoTheSystemDisk() {
        device.server.addSpaceRoutes()
        val main = device.connect()
        // Registered under MediaStore's authority, so queries and inserts for media uris reach the
        // SQLite table.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // The media read permissions are granted so the picker can query the store.
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A file as the phone's media store holds it, in its album's folder (bucket)
        fun add(name: String, day: String, bucket: Int): File {
            // The bucket index picks the album name: 0 Camera, 1 Screenshots, 2 Download.
            val album = listOf("Camera", "Screenshots", "Download")[bucket]
            val file = File(main.cacheDir, "$album/$name").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(20_000) { it.toByte() }) }
            main.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put(FileColumns.MEDIA_TYPE, if (name.endsWith(".mp4")) FileColumns.MEDIA_TYPE_VIDEO else FileColumns.MEDIA_TYPE_IMAGE)
                put(FileColumns.DATA, file.path)
                put(FileColumns.BUCKET_ID, "$bucket")
                put(FileColumns.BUCKET_DISPLAY_NAME, album)
                put(FileColumns.DISPLAY_NAME, name)
                put(FileColumns.SIZE, file.length())
                // DATE_TAKEN is epoch milliseconds at noon of the given day, in the default time
                // zone, which Timestamp.valueOf uses.
                put(FileColumns.DATE_TAKEN, java.sql.Timestamp.valueOf("$day 12:00:00").time)
            })
            return file
        }
        // Two photos taken on two days and a video
        val media = listOf("a.jpg" to "2026-03-01", "b.jpg" to "2026-03-02", "c.mp4" to "2026-03-02").mapIndexed { i, (name, day) -> add(name, day, i % 2) }
        // Menu entry 0 opens the image picker.
        tapHomeUpload(main, 0)
        waitFor("the image picker") { main.findFragment(MediaPickerFragment::class.java)?.view != null }
        val picker = main.findFragment(MediaPickerFragment::class.java)!!
        val rows = picker.binding.recyclerView
        waitFor("the photos") { rows.models.orEmpty().isNotEmpty() }
        // The newest day first, each photo under its day; no video
        assertEquals(listOf("2026-03-02", "b.jpg", "2026-03-01", "a.jpg"), rows.models!!.map { (it as? TimeHeaderModel)?.date ?: (it as FileModel).name })
        // With nothing ticked, Upload is disabled.
        assertFalse(picker.binding.btnBackup.isEnabled)

        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // Position 3 is a.jpg, after the newer day's header, b.jpg and the older day's header.
        rows.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals("Upload (1)", picker.binding.btnBackup.text.toString())
        // btnMoveToAlbum ticks every shown photo, bringing the count to two.
        picker.binding.btnMoveToAlbum.performClick()
        waitFor("both ticked") { picker.binding.btnBackup.text.toString() == "Upload (2)" }
        // The title's popup lists all files, then each phone album (newest first) with its count; a row shows its photos
        picker.binding.titleLayout.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val albums = popup.contentView.findViewById<RecyclerView>(R.id.rv)
        albums.measure(0, 0); albums.layout(0, 0, 1080, 1920)
        // The counts leave out the video. Screenshots comes ahead of Camera because b.jpg is newer
        // than a.jpg, Camera's only photo.
        assertEquals(listOf("All files 2", "Screenshots 1", "Camera 1"), albums.models!!.map { (it as UploadAlbumModel).run { "$name ${files.size}" } })
        // Row 1 is Screenshots; picking it closes the popup, turns the arrow back to point down
        // and shows that album alone.
        albums.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(popup.isShowing)
        assertEquals(R.drawable.ic_arrow_down, shadowOf(picker.binding.arrowIcon.drawable).createdFromResId)
        assertEquals("Screenshots", picker.binding.albumName.text.toString())
        assertEquals(listOf("2026-03-02", "b.jpg"), rows.models!!.map { (it as? TimeHeaderModel)?.date ?: (it as FileModel).name })
        // Switching albums clears the ticks.
        waitFor("the ticks cleared") { picker.binding.btnBackup.text.toString() == "Upload" }
        // A newer photo makes a new album ahead of the shown one; a refresh keeps the album chosen
        add("d.jpg", "2026-03-03", 2)
        picker.binding.refreshLayout.autoRefresh()
        waitFor("the albums read again") { picker.selectedItems.size == 4 }
        // After the refresh the shown album is still Screenshots.
        assertEquals("Screenshots", picker.binding.albumName.text.toString())
        picker.binding.titleLayout.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
            .run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        // Three days with one photo each give three headers and three photos, six rows, with no
        // tick kept.
        waitFor("all files again, unticked") { rows.models!!.size == 6 && picker.binding.btnBackup.text.toString() == "Upload" }
        picker.binding.btnMoveToAlbum.performClick()
        waitFor("all ticked") { picker.binding.btnBackup.text.toString() == "Upload (3)" }
        picker.binding.btnBackup.performClick()
        // The photos land directly in the device's folder.
        val uploaded = listOf("a.jpg", "b.jpg", "d.jpg").map { File(device.device.folder, it) }
        waitFor("the photos on the device") { uploaded.all { it.isFile && it.length() == 20_000L } }
        assertEquals(media[0].readBytes().toList(), uploaded[0].readBytes().toList())
        // The video was never listed, so it was never sent.
        assertFalse(File(device.device.folder, "c.mp4").exists())
    }

    @Test
    fun theHomeUploadMenusOtherFilesUploadsATickedPhoneFileFromAFolderOfThePhonesStorage() {
        device.server.addSpaceRoutes()
        val main = device.connect()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A text file in a Docs folder of Robolectric's external storage, which the phone storage
        // page lists.
        val notes = File(Environment.getExternalStorageDirectory(), "Docs/notes.txt").apply { parentFile!!.mkdirs(); writeText("phone notes") }
        // Menu entry 4 opens the phone storage page.
        tapHomeUpload(main, 4)
        waitFor("the phone storage page") { main.findFragment(UploadFileFragment::class.java)?.binding != null }
        val page = main.findFragment(UploadFileFragment::class.java)!!
        val rows = page.binding!!.recyclerView as RecyclerView
        waitFor("the phone's folders") { rows.models.orEmpty().any { (it as FileModel).name == "Docs" } }
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val docs = rows.models!!.indexOfFirst { (it as FileModel).name == "Docs" }
        // Tapping a folder row's item view opens the folder, replacing the rows with its files.
        rows.findViewHolderForAdapterPosition(docs)!!.itemView.findViewById<View>(R.id.item).performClick()
        waitFor("the folder's file") { rows.models.orEmpty().map { (it as FileModel).name } == listOf("notes.txt") }

        (page.binding!!.selectAllText as View).performClick()
        (page.binding!!.uploadButton as View).performClick()
        val uploaded = File(device.device.folder, "notes.txt")
        // Length checked first, then the text, so a partial file fails.
        waitFor("the file on the device") { uploaded.isFile && uploaded.length() == notes.length() }
        assertEquals("phone notes", uploaded.readText())
    }

    @Test
    fun anUploadClearsTheTicksSoTheNextRoundSendsOnlyWhatItTicks() {
        device.server.addSpaceRoutes()
        val main = device.connect()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val names = listOf("alpha", "beta", "gamma")
        // Three text files in one phone folder, each holding its own name plus " text".
        names.forEach { File(Environment.getExternalStorageDirectory(), "Other/$it.txt").apply { parentFile!!.mkdirs(); writeText("$it text") } }
        tapHomeUpload(main, 4)
        waitFor("the phone storage page") { main.findFragment(UploadFileFragment::class.java)?.binding != null }
        val page = main.findFragment(UploadFileFragment::class.java)!!
        val rows = page.binding!!.recyclerView as RecyclerView
        val upload = page.binding!!.uploadButton as TextView
        fun row(name: String): View {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            return rows.findViewHolderForAdapterPosition(rows.models!!.indexOfFirst { (it as FileModel).name == name })!!.itemView.findViewById(R.id.item)
        }
        waitFor("the phone's folders") { rows.models.orEmpty().any { (it as FileModel).name == "Other" } }
        row("Other").performClick()
        waitFor("the folder's files") { rows.models.orEmpty().map { (it as FileModel).name } == names.map { "$it.txt" } }
        // Nothing ticked yet: Upload is off
        assertFalse(upload.isEnabled)

        // A long press ticks alpha; a plain tap after it ticks beta too.
        row("alpha.txt").performLongClick()
        row("beta.txt").performClick()
        assertEquals("Upload (2)", upload.text.toString())
        upload.performClick()
        val sent = names.map { File(device.device.folder, "$it.txt") }
        // Each file's content is checked against its own name, so a swapped upload fails.
        waitFor("alpha and beta on the device") { sent.take(2).all { it.isFile && it.readText() == "${it.nameWithoutExtension} text" } }
        // The ticks are cleared once the upload is queued.
        waitFor("the ticks cleared") { upload.text.toString() == "Upload" }
        assertFalse(upload.isEnabled)
        // No row keeps its checked or edit flag.
        assertTrue(rows.models!!.none { (it as FileModel).run { checked || edit } })

        row("gamma.txt").performLongClick()
        assertEquals("Upload (1)", upload.text.toString())
        // Only gamma is ticked this round.
        upload.performClick()
        waitFor("gamma on the device") { sent[2].isFile && sent[2].readText() == "gamma text" }
        // The task sources name each file once, in this order, so the second round sent neither
        // alpha nor beta again.
        assertEquals(names.map { "$it.txt" }, transfer.tasks.values.map { it.src.substringAfterLast('/') })
    }

    @Test
    fun theUploadBarsFolderChoiceReturnsToThePhoneStoragePageAndShowsInTheBar() {
        device.server.addSpaceRoutes()
        device.server.addFilesRoutes()
        // A Photos folder on the device for the folder picker to open.
        File(device.device.folder, "Photos").mkdir()
        val main = device.connect()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        tapHomeUpload(main, 4)
        waitFor("the phone storage page") { main.findFragment(UploadFileFragment::class.java)?.binding != null }
        val page = main.findFragment(UploadFileFragment::class.java)!!
        (page.binding!!.uploadBar as View).performClick()
        val spaces = { main.findFragment(SpaceSelectFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rv_spaces) }
        waitFor("the picker's spaces") { !spaces()?.models.isNullOrEmpty() }
        // Space row 0 opens that space's folder picker.
        spaces()!!.run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item).performClick() }
        fun folders() = main.findFragment(FolderSelectFragment::class.java)?.takeIf { it.view != null }?.binding?.rv?.models.orEmpty().map { (it as FileModel).name }
        waitFor("the device's folders") { "Photos" in folders() }
        val picker = main.findFragment(FolderSelectFragment::class.java)!!
        // Photos is tapped at its position among the picker's folder names.
        picker.binding.rv.run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(folders().indexOf("Photos"))!!.itemView.findViewById<View>(R.id.item).performClick() }
        waitFor("Photos opened") { picker.path.name == "Photos" }

        // OK confirms Photos as the upload folder.
        picker.binding.btnOk.performClick()
        // Idling inside the wait lets the pickers' pops run until the phone storage page is last
        // in the fragment manager.
        waitFor("the phone storage page on top") { shadowOf(android.os.Looper.getMainLooper()).idle(); main.supportFragmentManager.fragments.last() == page }
        // The choice reaches the page through the shared mainViewModel.selectedFile.
        assertEquals("Photos", page.mainViewModel.selectedFile.value?.name)
        // The bar names the chosen folder; the title still names the page
        assertTrue(page.binding!!.label.isShown && page.binding!!.label.text.endsWith("Photos"))
        assertEquals(main.getString(R.string.file_upload_file), (page.binding!!.titleText as TextView).text.toString())
    }

    @Test
    fun theHomeUploadMenusWeChatFilesShowsItsTipWhoseNeverShowIsKept() {
        device.server.addSpaceRoutes()
        val main = device.connect()
        // A package named com.tencent.mm is installed before the menu is tapped; the test then
        // expects the tip dialog.
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val before = BaseDialog.getRunningDialogList().toList()
        val home = tapHomeUpload(main, 5)
        // Among dialogs opened since the tap, the last one holding tv_message is taken as the tip.
        fun tip() = BaseDialog.getRunningDialogList().filter { it !in before }.map { it as CustomDialog }.lastOrNull { it.customView?.findViewById<View>(R.id.tv_message) != null }
        waitFor("the tip") { tip() != null }
        val tip = tip()!!
        assertEquals(main.getString(R.string.home_wechat_upload_tip), tip.customView.findViewById<TextView>(R.id.tv_message).text.toString())
        // ll_cb toggles the never-show box; cancel then closes the tip.
        tip.customView.findViewById<View>(R.id.ll_cb).performClick()
        tip.customView.findViewById<View>(R.id.btn_cancel).performClick()
        // decodeBool defaults to true, so false shows the choice was written to the MMKV store
        // named by mmkvId().
        assertFalse(MMKV.mmkvWithID(home.mainViewModel.mmkvId()).decodeBool("wechat_upload_tip", true))
        waitFor("the tip closed") { !tip.isShow }
    }

    /** The Home tab's upload button (once the device's system disk is known), then the menu's entry at [item]; the Home tab. */
    private fun tapHomeUpload(main: MainActivity, item: Int): HomeFragment {
        val home = main.findFragment(MainFragment::class.java)!!.findChildFragment(HomeFragment::class.java)!!
        // The upload button is tapped only once mainViewModel knows the system disk.
        waitFor("the device's system disk") { home.mainViewModel.systemDiskSpace != null }
        // Dialogs already running are recorded so the menu is found as the first new one.
        val before = BaseDialog.getRunningDialogList().toList()
        home.binding!!.fab.performClick()
        waitFor("the upload menu") { BaseDialog.getRunningDialogList().any { it !in before } }
        val menu = (BaseDialog.getRunningDialogList().first { it !in before } as CustomDialog).customView.findViewById<RecyclerView>(R.id.rv)
        // Layout gives the menu's rows view holders before one is tapped.
        menu.measure(0, 0); menu.layout(0, 0, 1080, 1920)
        // The tap is on the entry's item view; the Home tab is returned for tests that read its
        // view model.
        menu.findViewHolderForAdapterPosition(item)!!.itemView.findViewById<View>(R.id.item).performClick()
        return home
    }
}
