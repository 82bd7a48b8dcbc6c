package app.home

import testutil.waitFor
import android.os.Looper
import androidx.core.os.bundleOf
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.KnowledgeFileModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalmerix.cloud.R
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.BaseDialog
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.DigitalHuman
import standin.HomeState
import standin.KnowledgeBase
import standin.addHomeRoutes
import testutil.TestDevice

@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseFragmentTest {
    private val device = TestDevice()
    /**
     * Field initialisers run when the test instance is created, so the routes exist before setUp
     * seeds them.
     */
    private val home: HomeState = device.server.addHomeRoutes()
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        // Tests index humansOf("dev1")[0] and basesOf("dev1")[0], so Ann and Manuals must stay
        // first.
        home.humansOf("dev1").add(DigitalHuman("h1", "Ann"))
        home.basesOf("dev1").addAll(listOf(KnowledgeBase("kb1", "Manuals"), KnowledgeBase("kb2", "Recipes")))
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    private fun openBases(): KnowledgeBaseFragment {
        // The "ID" argument names the human whose bases are shown; "h1" matches the seeded human.
        val fragment = KnowledgeBaseFragment().apply { arguments = bundleOf("ID" to "h1") }
        activity.addFragment(fragment)
        // Runs the queued main-looper work so the fragment has its view and binding before the
        // tests read them.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun theDevicesBasesLoadAndOkBindsThemToTheHuman() {
        val fragment = openBases()
        val list = fragment.binding!!.recyclerView
        waitFor("the bases") { list.models?.size == 2 }
        assertEquals(listOf("Manuals", "Recipes"), list.models!!.map { (it as KnowledgeModel).name })

        fragment.binding!!.btnOk.performClick()
        // The server's bound set is the sign that OK went through; both seeded bases end up bound,
        // although no row was tapped.
        waitFor("the binding") { home.humansOf("dev1")[0].boundBases.size == 2 }
        assertEquals(setOf("kb1", "kb2"), home.humansOf("dev1")[0].boundBases)
    }

    @Test
    fun aBaseAlreadyBoundToTheHumanShowsChecked() {
        home.humansOf("dev1")[0].boundBases.add("kb2")
        val list = openBases().binding!!.recyclerView
        waitFor("the bases") { list.models?.size == 2 }
        // Only kb2 was bound before the page opened, so the checked flags follow the list order
        // Manuals, Recipes.
        assertEquals(listOf(false, true), list.models!!.map { (it as KnowledgeModel).checked })
    }

    /** Both lists load every page from the first, in order: 1500 bases (pages of 1000), a base's 150 files (pages of 100). */
    @Test
    fun theBasesAndABasesFilesLoadEveryPageInOrder() {
        // With the two seeded bases plus numbers 3 to 1500, there are 1500 bases, and the last one
        // is "Base 1500".
        home.basesOf("dev1").addAll((3..1500).map { KnowledgeBase("kb$it", "Base $it") })
        // The first base, kb1, gets 150 file paths, /f1.txt to /f150.txt.
        home.basesOf("dev1")[0].files.addAll((1..150).map { "/f$it.txt" })
        val bases = openBases().binding!!
        loadBothPages(bases.page, { bases.recyclerView.models.orEmpty().map { (it as KnowledgeModel).name } }, 1000, "Manuals", "Base 1500")
        // CategoryFragment here is the base's files page, opened with the base's id and its name
        // as the title.
        val files = CategoryFragment().apply { arguments = bundleOf("ID" to "kb1", "NAME" to "Manuals") }
        activity.addFragment(files)
        shadowOf(Looper.getMainLooper()).idle()
        // Paths are stored with a leading slash, but the list's file_name has none.
        loadBothPages(files.binding!!.page, { files.binding!!.rv.models.orEmpty().map { (it as KnowledgeFileModel).file_name } }, 100, "f1.txt", "f150.txt")
    }

    /**
     * A shared paging check: the first page holds size rows, and one load-more brings the
     * remaining half. After that loading ends, and the assertion expects autoLoadMore to return
     * false.
     */
    private fun loadBothPages(layout: PageRefreshLayout, names: () -> List<String>, size: Int, first: String, last: String) {
        waitFor("the first page") { names().size == size }
        assertEquals(first, names()[0])
        // The list's end asks for the next page, the last one
        layout.autoLoadMore()
        // Both lists hold one and a half pages: 1000 bases, then 1500, or 100 files, then 150.
        waitFor("the second page") { names().size == size * 3 / 2 }
        assertEquals(last, names().last())
        // Waits for the load to finish before the final autoLoadMore call.
        waitFor("the load to end") { !layout.loading }
        assertFalse(layout.autoLoadMore())
    }

    @Test
    fun theDigitalHumansListOnceTheConnectChainGaveTheDevicesAddressAndOnesMoreOpensItsBases() {
        val main = device.connect()
        openHumansBases(main)
        // Opening a human's bases passes that human's id as the "ID" argument, so the argument
        // shows which human was reached.
        waitFor("the human's bases") { main.findFragment(KnowledgeBaseFragment::class.java)?.arguments?.getString("ID") == "h1" }
    }

    /** A base's files page (its sheet's Open): Back with the select-mode sheet open leaves select mode, no row ticked. */
    @Test
    fun backWithTheBaseFilesSelectSheetOpenLeavesSelectMode() {
        val main = device.connect()
        val files = selectFirstFileOfTheFirstBase(main)
        // The sheet holds the focus: the key goes to it
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { main.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        // Advances the main looper 300 ms so the delayed work queued by the key has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(files.bindingAdapter.toggleMode)
        assertEquals(0, files.bindingAdapter.checkedCount)
        assertNull(sheet(R.id.ll_delete))
        // Once select mode ends, the title shows the base's name again.
        assertEquals("Manuals", main.findFragment(CategoryFragment::class.java)!!.binding!!.titleBar.titleText.text.toString())
    }

    /** The sheet's Remove takes the ticked file alone out of the base; the title counts the ticks. */
    @Test
    fun removeTakesTheTickedFileAloneOutOfTheBase() {
        val main = device.connect()
        val files = selectFirstFileOfTheFirstBase(main)
        // In select mode the title shows the tick count instead of the base's name.
        assertEquals("1 selected", main.findFragment(CategoryFragment::class.java)!!.binding!!.titleBar.titleText.text.toString())
        // The ll_delete view both identifies the sheet and is the control that gets tapped.
        sheet(R.id.ll_delete)!!.customView!!.findViewById<View>(R.id.ll_delete).performClick()
        (BaseDialog.getRunningDialogList().last() as MessageDialog).dialogImpl.btnSelectPositive.performClick()
        waitFor("the removal") { home.basesOf("dev1")[0].files.size == 1 }
        // Of /a.txt and /b.txt, only the ticked first file, /a.txt, is gone.
        assertEquals(listOf("/b.txt"), home.basesOf("dev1")[0].files)
        // The files list then reloads with the one file left.
        waitFor("the list again") { files.models?.size == 1 }
    }

    /** Select mode's Select all ticks both files and reads Select nothing, whose tap unticks them and ends select mode. */
    @Test
    fun selectAllTicksEveryFileAndSelectNothingNone() {
        val main = device.connect()
        val files = selectFirstFileOfTheFirstBase(main)
        val bar = main.findFragment(CategoryFragment::class.java)!!.binding!!.titleBar
        bar.selectAllText.performClick()
        // Select all ticks the two files the helper added, which are all the files the base holds.
        assertEquals(2, files.bindingAdapter.checkedCount)
        assertEquals("2 selected", bar.titleText.text.toString())
        // The same control now reads Select nothing, so the next tap on it undoes the selection.
        assertEquals(main.getString(R.string.file_select_nothing), bar.selectAllText.text.toString())
        // Runs the queued work between the two taps.
        shadowOf(Looper.getMainLooper()).idle()
        bar.selectAllText.performClick()
        assertEquals(0, files.bindingAdapter.checkedCount)
        assertFalse(files.bindingAdapter.toggleMode)
        // The sheet closes after a delay, so the looper advances before the test asserts it is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertNull(sheet(R.id.ll_delete))
    }

    /** Humans → the first base's sheet → Open → a long press on its first file (of a.txt, b.txt): its list, the select sheet shown. */
    private fun selectFirstFileOfTheFirstBase(main: BaseSupportActivity): RecyclerView {
        // Writes real files in the device folder for the paths the base will list.
        listOf("a.txt", "b.txt").forEach { java.io.File(device.device.folder, it).writeText(it) }
        home.basesOf("dev1")[0].files.addAll(listOf("/a.txt", "/b.txt"))
        openHumansBases(main)
        waitFor("the bases") { main.findFragment(KnowledgeBaseFragment::class.java)?.binding?.recyclerView?.models?.size == 2 }
        // The more icon on the first base's row opens its sheet, and ll_open is that sheet's Open
        // entry.
        tapRow(main.findFragment(KnowledgeBaseFragment::class.java)!!.binding!!.recyclerView, R.id.iv_more)
        sheet(R.id.ll_open)!!.customView!!.findViewById<View>(R.id.ll_open).performClick()
        waitFor("the base's files") { main.findFragment(CategoryFragment::class.java)?.binding?.rv?.models?.size == 2 }
        val files = main.findFragment(CategoryFragment::class.java)!!.binding!!.rv
        tapRow(files, R.id.item, long = true)
        // Each check first advances the looper 100 ms, because the select sheet shows only after
        // delayed work.
        waitFor("the select sheet") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); sheet(R.id.ll_delete) != null }
        return files
    }

    /** Connect's main screen → the digital humans page → the first human's more: its bases page. */
    private fun openHumansBases(main: BaseSupportActivity) {
        // The humans page is started with an empty argument bundle.
        val page = MetaHumanFragment().apply { arguments = bundleOf() }
        main.start(page)
        val rows = { page.binding!!.recyclerView }
        // The page checks the device's address once a second
        waitFor("the humans") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); page.binding != null && rows().models?.size == 1 }
        assertEquals("Ann", (rows().models!![0] as HumanModel).name)
        tapRow(rows(), R.id.iv_more)
    }

    /**
     * Lays out the list so that row 0 has a view holder, then clicks or long-clicks the view with
     * the given id inside that row.
     */
    private fun tapRow(list: RecyclerView, id: Int, long: Boolean = false) {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id).let { if (long) it.performLongClick() else it.performClick() }
    }

    /**
     * Returns the newest running custom dialog that is showing and holds a view with the given id,
     * or null; the id decides which sheet is meant.
     */
    private fun sheet(row: Int) = BaseDialog.getRunningDialogList().lastOrNull { it is CustomDialog && it.isShow && it.customView?.findViewById<View>(row) != null } as CustomDialog?
}
