/*
 * Checks ShareViewModel.selectDevice on a list that holds a duplicate id. Selecting "d1" must
 * expose the first match ("lamp", not "old lamp") in selectedDetail, and an id missing from the
 * list must set it to null.
 */
package app.device.ui

import com.dalmerix.libs.valravan.response.DeviceDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ShareViewModelTest {
    @Test
    fun selectingADeviceTakesTheFirstDetailWithThatIdOrNone() {
        val model = ShareViewModel()
        model.devices = listOf(DeviceDetail(name = "lamp", deviceid = "d1"), DeviceDetail(name = "fan", deviceid = "d2"),
            DeviceDetail(name = "old lamp", deviceid = "d1"))

        model.selectDevice("d1")
        assertEquals("lamp", model.selectedDetail.value?.name)

        model.selectDevice("d9")
        assertNull(model.selectedDetail.value)
    }
}
