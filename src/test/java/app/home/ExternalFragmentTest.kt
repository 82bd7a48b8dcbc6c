package app.home

import app.support.BaseSupportActivity
import com.dalmerix.cloud.bean.SpaceModel
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ExternalDisk
import standin.HomeState
import standin.addHomeRoutes
import testutil.TestDevice
import testutil.waitFor

@RunWith(RobolectricTestRunner::class)
class ExternalFragmentTest {
    private lateinit var device: TestDevice
    private lateinit var home: HomeState
    private lateinit var activity: BaseSupportActivity

    @Before
    fun setUp() {
        device = TestDevice()
        home = device.server.addHomeRoutes()
        home.disksOf("dev1").add(ExternalDisk("/dev/sdb1", "USB disk", "/usb"))
        activity = Robolectric.buildActivity(BaseSupportActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = device.stop()

    @Test
    fun theExternalDisksListAndEjectingOneAfterYesRemovesIt() {
        val fragment = ExternalFragment()
        activity.addFragment(fragment)
        val list = { fragment.binding!!.rv.models.orEmpty().map { it as SpaceModel } }
        waitFor("the disks") { list().isNotEmpty() }
        assertEquals(listOf("USB disk"), list().map { it.name })

        RequestInitializer(fragment, list()[0], 0).invoke(true)
        waitFor("the eject") { home.disksOf("dev1").isEmpty() }
        waitFor("the reload") { list().isEmpty() }
    }
}
