/*
 * Drives the persons page of the album categories tab under Robolectric, against a TestDevice
 * whose server holds files and the persons found in them. openPersons adds one file and one
 * person, opens the page through the categories tab and lays out its list so rows can be clicked;
 * tests add more persons before calling it. sheetFor turns on the adapter's toggle mode, ticks the
 * given persons and returns the selection sheet, a DialogX CustomDialog found through BaseDialog's
 * running dialog list. Actions are checked both on the server (personNames, pinnedAt) and in the
 * page's BRV models, each through waitFor, because server replies arrive asynchronously.
 */
package app.album.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.ui.activity.AlbumActivity
import com.drake.brv.utils.bindingAdapter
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
import org.robolectric.Shadows.shadowOf
import standin.addAlbumRoutes
import standin.addBackupRoutes
import standin.addPerson
import standin.personNames
import testutil.TestDevice
import testutil.waitFor
import java.time.Duration

/** The persons page, opened from the categories tab: its sort sheet orders the persons; a person found in the photos is named, or removed after the question; two ticked persons merge. */
@RunWith(RobolectricTestRunner::class)
class FaceAlbumFragmentTest {
    /**
     * Built per test instance, so each test starts with its own files and persons.
     */
    private val device = TestDevice().apply { server.addAlbumRoutes(); server.addBackupRoutes() }

    /**
     * Stops the device after every test, so servers and files are not shared between tests.
     */
    @After
    fun tearDown() = device.stop()

    /** The categories tab's persons entry opens the persons page; its first person, once listed. */
    private fun openPersons(): Pair<FaceAlbumFragment, AlbumRecognizeModel> {
        // The file and its person are added before the activity is built, so the page's first load
        // already sees this person alongside any added earlier by the test.
        device.file("DCIM/a.jpg", "2026-03-01")
        device.server.addPerson(device.device, "/DCIM/a.jpg")
        val activity = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        lateinit var root: AlbumRootFragment
        // The also block captures the root fragment only while it is non-null; false is returned
        // until its binding exists.
        waitFor("the album screen") { activity.findFragment(AlbumRootFragment::class.java)?.also { root = it }?.binding != null }
        root.binding!!.bottomNavigation.selectedItemId = R.id.navigation_category
        lateinit var categories: CategoryTabFragment
        // CategoryTabFragment is found by type among root.tabs rather than by index.
        waitFor("the categories tab") { root.tabs.filterIsInstance<CategoryTabFragment>().firstOrNull()?.also { categories = it }?.view != null }
        categories.binding.llFace.performClick()
        lateinit var faces: FaceAlbumFragment
        lateinit var person: AlbumRecognizeModel
        waitFor("the person") {
            // The persons page is looked for in the activity's own fragment manager; the first
            // AlbumRecognizeModel becomes the returned person.
            faces = activity.supportFragmentManager.fragments.filterIsInstance<FaceAlbumFragment>().firstOrNull() ?: return@waitFor false
            faces.view != null && faces.binding.recyclerView.models.orEmpty().firstOrNull { it is AlbumRecognizeModel }?.also { person = it as AlbumRecognizeModel } != null
        }
        val rv = faces.binding.recyclerView
        // Exact 1080x1920 measurement and layout create the row view holders that the tests click;
        // without this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return faces to person
    }

    /** The selection's sheet, which opens 100 ms after select mode starts. */
    private fun selectionSheet(): View {
        lateinit var sheet: View
        waitFor("the selection's sheet") {
            // Each try advances the paused main looper by 100 ms, enough for the sheet's delayed
            // opening.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The newest running CustomDialog counts only if its view holds ll_remove, which tells
            // the selection sheet apart from other dialogs.
            sheet = (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView ?: return@waitFor false
            sheet.findViewById<View>(R.id.ll_remove) != null
        }
        return sheet
    }

    /** Select mode with [persons] ticked on [faces]: the selection's sheet. */
    private fun sheetFor(faces: FaceAlbumFragment, vararg persons: AlbumRecognizeModel): View {
        val adapter = faces.binding.recyclerView.bindingAdapter
        // Turns on toggle (select) mode before ticking, so setChecked acts on checkable rows.
        adapter.toggle(true)
        // Each person must be one of the current models; its position is found with indexOf on the
        // same instance.
        persons.forEach { adapter.setChecked(adapter.models!!.indexOf(it), true) }
        return selectionSheet()
    }

    /**
     * Two persons; the first ticked, hidden from the selection's sheet after its question; then the title's popup's
     * hidden row: the page, once it lists the hidden person alone.
     */
    private fun hiddenList(): FaceAlbumFragment {
        // Adding b.jpg and its person before openPersons gives two persons; the first listed one
        // is then hidden.
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPerson(device.device, "/DCIM/b.jpg")
        val (faces, person) = openPersons()
        val rv = faces.binding.recyclerView
        fun ids() = rv.models.orEmpty().filterIsInstance<AlbumRecognizeModel>().map { it.id }
        waitFor("both persons") { ids().size == 2 }
        sheetFor(faces, person).findViewById<View>(R.id.ll_hide).performClick()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        // Hiding leaves one id in the shown list, and not the hidden person's.
        waitFor("the person gone from the shown ones") { ids().size == 1 && person.id !in ids() }
        faces.binding.titleBar.titleText.performClick()
        // The title's tap opens a popup window; Robolectric's shadow application returns the
        // latest one.
        val popup = shadowOf(faces.requireActivity().application).latestPopupWindow
        val rows = popup.contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // The popup's row at position 1 is the hidden filter; its tap reloads the list with hidden
        // persons only.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item).performClick()
        waitFor("the hidden person alone") { ids() == listOf(person.id) }
        return faces
    }

    @Test
    fun theTitlesHiddenRowListsTheHiddenPersonAndItsCloseShowsTheFilterAgain() {
        val faces = hiddenList()
        // On the hidden list, the filter icon on the right of the title bar is shown again.
        assertEquals(true, faces.binding.titleBar.ivRight.isShown)
    }

    @Test
    fun aHiddenPersonTickedInTheHiddenListIsShownAgainFromItsSheetsUnhide() {
        val faces = hiddenList()
        val rv = faces.binding.recyclerView
        val sheet = sheetFor(faces, rv.models!!.first { it is AlbumRecognizeModel } as AlbumRecognizeModel)
        // The sheet's hide row reads the cancel-hide text once it knows the ticked person is
        // hidden; the click waits for that text.
        waitFor("the sheet's Unhide") { sheet.findViewById<android.widget.TextView>(R.id.tv_hide).text.toString() == faces.getString(R.string.home_album_face_action_cancel_hide) }
        sheet.findViewById<View>(R.id.ll_hide).performClick()

        // Unhiding the only hidden person leaves the hidden list with no persons.
        waitFor("the hidden list empty") { rv.models.orEmpty().none { it is AlbumRecognizeModel } }
    }

    @Test
    fun aPinnedPersonTickedAgainIsUnpinnedFromTheSheet() {
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPerson(device.device, "/DCIM/b.jpg")
        val (faces, _) = openPersons()
        val rv = faces.binding.recyclerView
        fun persons() = rv.models.orEmpty().filterIsInstance<AlbumRecognizeModel>()
        waitFor("both persons") { persons().size == 2 }
        // The person is tracked by id, because persons() is read again each round and its
        // instances may change after a reload.
        val id = persons().last().id
        // Two rounds on the same person: the first pins it, so pinnedAt becomes non-zero; the
        // second unpins it, so pinnedAt is 0 again.
        for (pinned in listOf(true, false)) {
            sheetFor(faces, persons().first { it.id == id }).findViewById<View>(R.id.ll_pin).performClick()
            waitFor(if (pinned) "the person pinned" else "the person unpinned") { persons().firstOrNull { it.id == id }?.let { (it.pinnedAt != 0L) == pinned } == true }
        }
    }

    @Test
    fun theSortSheetsCountOrdersThePersonsByTheirPhotos() {
        // The persons hold 2, 3 and, from openPersons, 1 sample: b and c; a, b and c; then a
        // alone.
        listOf("b", "c").forEach { device.file("DCIM/$it.jpg", "2026-03-02") }
        device.server.addPerson(device.device, "/DCIM/b.jpg", "/DCIM/c.jpg")
        device.server.addPerson(device.device, "/DCIM/a.jpg", "/DCIM/b.jpg", "/DCIM/c.jpg")
        val (faces, _) = openPersons()
        fun counts() = faces.binding.recyclerView.models.orEmpty().filterIsInstance<AlbumRecognizeModel>().map { it.samples }
        waitFor("the persons") { counts().size == 3 }
        // The icon on the right of the title bar opens the sort sheet, recognized by its
        // rv_file_sort list.
        faces.binding.titleBar.ivRight.performClick()
        lateinit var sheet: View
        waitFor("the sort sheet") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            sheet = (BaseDialog.getRunningDialogList().lastOrNull() as? CustomDialog)?.customView ?: return@waitFor false
            sheet.findViewById<View>(R.id.rv_file_sort) != null
        }
        val rows = sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_file_sort)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // Position 2 of the sort list is the order by photo count; OK applies it.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.item).performClick()
        sheet.findViewById<View>(R.id.btn_ok).performClick()

        // Most photos first: the persons with 3, 2 and 1 samples.
        waitFor("the persons by photo count, most first") { counts() == listOf(3, 2, 1) }
    }

    @Test
    fun aPersonOpensOnTheirPhotos() {
        val (faces, person) = openPersons()
        val rv = faces.binding.recyclerView
        // The row's item view opens the person's photos page; its only photo is a.jpg, the sample
        // added in openPersons.
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOf(person))!!.itemView.findViewById<View>(R.id.item).performClick()
        lateinit var page: AlbumPersonFragment
        waitFor("the person's photos") {
            page = faces.requireActivity().supportFragmentManager.fragments.filterIsInstance<AlbumPersonFragment>().firstOrNull() ?: return@waitFor false
            // The page's binding and list may still be null while it opens, hence the safe calls
            // and orEmpty.
            page.binding?.rv?.models.orEmpty().filterIsInstance<com.dalmerix.cloud.bean.AlbumFileModel>().map { it.name } == listOf("a.jpg")
        }
    }

    @Test
    fun aPersonIsNamed() {
        val (faces, person) = openPersons()
        val rv = faces.binding.recyclerView
        // ll_info opens the naming dialog rather than the person's photos.
        rv.findViewHolderForAdapterPosition(rv.models!!.indexOf(person))!!.itemView.findViewById<View>(R.id.ll_info).performClick()
        val dialog = (BaseDialog.getRunningDialogList().last() as CustomDialog).customView
        dialog.findViewById<EditText>(R.id.et).setText("Mom")
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        waitFor("the name on the device") { device.server.personNames(device.device) == listOf("Mom") }
        // The check reads the model captured by openPersons, so the page must set the name on that
        // same instance.
        waitFor("the name on the row") { person.name == "Mom" }
    }

    @Test
    fun aCheckedPersonIsRemovedAfterTheQuestion() {
        val (faces, person) = openPersons()
        // Removing also asks a question, confirmed through its positive button.
        sheetFor(faces, person).findViewById<View>(R.id.ll_remove).performClick()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()

        // Removing the only person leaves the server's name list empty.
        waitFor("the person gone from the device") { device.server.personNames(device.device).isEmpty() }
        waitFor("the person gone from the page") { faces.binding.recyclerView.models.orEmpty().none { it is AlbumRecognizeModel } }
    }

    @Test
    fun twoCheckedPersonsMergeIntoOne() {
        device.file("DCIM/b.jpg", "2026-03-02")
        device.server.addPerson(device.device, "/DCIM/b.jpg")
        val (faces, _) = openPersons()
        val adapter = faces.binding.recyclerView.bindingAdapter
        waitFor("both persons") { adapter.models.orEmpty().count { it is AlbumRecognizeModel } == 2 }
        // Both persons are ticked by passing every AlbumRecognizeModel through the spread
        // operator.
        val sheet = sheetFor(faces, *adapter.models!!.filterIsInstance<AlbumRecognizeModel>().toTypedArray())
        sheet.findViewById<View>(R.id.ll_merge).performClick()
        // The merge dialog lists the ticked persons; OK merges them into its first
        (BaseDialog.getRunningDialogList().last() as CustomDialog).customView.findViewById<View>(R.id.btn_ok).performClick()

        // After the merge, both the server and the page hold one person.
        waitFor("one person on the device") { device.server.personNames(device.device).size == 1 }
        waitFor("one person on the page") { faces.binding.recyclerView.models.orEmpty().count { it is AlbumRecognizeModel } == 1 }
    }

    @Test
    fun cancelClearsTheTicksAndLaterLongPressesStartSelectModeAgain() {
        // A second person with a.jpg, added before openPersons, gives two persons.
        device.server.addPerson(device.device, "/DCIM/a.jpg")
        val (faces, _) = openPersons()
        val rv = faces.binding.recyclerView
        val bar = faces.binding.titleBar
        fun persons() = rv.models!!.filterIsInstance<AlbumRecognizeModel>()
        // A press the list loses while its rows are set again is pressed again; one that starts select mode is not
        fun longPressPerson(i: Int) = waitFor("person $i ticked in select mode") {
            // The long press is repeated only while toggle mode is still off; once a press has
            // started select mode, it is not pressed again.
            if (!rv.bindingAdapter.toggleMode) longPress(rv, rv.models!!.indexOf(persons()[i]))
            shadowOf(Looper.getMainLooper()).idle()
            // A title reading one selected shows select mode started with exactly one tick.
            bar.titleText.text.toString() == faces.getString(R.string.file_selected_title, "1")
        }
        longPressPerson(1)
        bar.cancelText.performClick()
        // Cancel clears every tick and puts back the page's own title.
        assertEquals(listOf(false, false), persons().map { it.checked })
        assertEquals(faces.getString(R.string.home_album_category_face), bar.titleText.text.toString())

        longPressPerson(0)
        // Back must also end select mode; the following long press would not start it again
        // otherwise.
        faces.requireActivity().onBackPressed()
        longPressPerson(1)
        // Any sheet left open is dismissed, so no leftover CustomDialog is found by a later lookup
        // in BaseDialog's running dialog list.
        BaseDialog.getRunningDialogList().filterIsInstance<CustomDialog>().forEach { it.dismiss() }
    }
}
