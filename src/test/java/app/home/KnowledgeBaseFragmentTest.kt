package app.home

import testutil.waitFor
import android.os.Looper
import androidx.core.os.bundleOf
import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.HumanModel
import com.dalmerix.cloud.bean.KnowledgeModel
import com.drake.brv.utils.models
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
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
    private val home: HomeState = device.server.addHomeRoutes()
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        home.humansOf("dev1").add(DigitalHuman("h1", "Ann"))
        home.basesOf("dev1").addAll(listOf(KnowledgeBase("kb1", "Manuals"), KnowledgeBase("kb2", "Recipes")))
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    private fun openBases(): KnowledgeBaseFragment {
        val fragment = KnowledgeBaseFragment().apply { arguments = bundleOf("ID" to "h1") }
        activity.addFragment(fragment)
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
        waitFor("the binding") { home.humansOf("dev1")[0].boundBases.size == 2 }
        assertEquals(setOf("kb1", "kb2"), home.humansOf("dev1")[0].boundBases)
    }

    @Test
    fun aBaseAlreadyBoundToTheHumanShowsChecked() {
        home.humansOf("dev1")[0].boundBases.add("kb2")
        val list = openBases().binding!!.recyclerView
        waitFor("the bases") { list.models?.size == 2 }
        assertEquals(listOf(false, true), list.models!!.map { (it as KnowledgeModel).checked })
    }

    @Test
    fun theDigitalHumansListOnceTheConnectChainGaveTheDevicesAddressAndOnesMoreOpensItsBases() {
        val main = device.connect()
        val page = MetaHumanFragment().apply { arguments = bundleOf() }
        main.start(page)
        val rows = { page.binding!!.recyclerView }
        // The page checks the device's address once a second
        waitFor("the humans") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); page.binding != null && rows().models?.size == 1 }
        assertEquals("Ann", (rows().models!![0] as HumanModel).name)
        rows().measure(0, 0); rows().layout(0, 0, 1080, 1920)
        rows().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(com.dalmerix.cloud.R.id.iv_more).performClick()
        waitFor("the human's bases") { main.findFragment(KnowledgeBaseFragment::class.java)?.arguments?.getString("ID") == "h1" }
    }
}
