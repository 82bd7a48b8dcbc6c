/*
 * Checks that PickerItem pads hour and minute values to two digits, so 7 shows as 07.
 */
package app.socket.timer

import org.junit.Assert.assertEquals
import org.junit.Test

class PickerItemTest {
    @Test
    fun hoursAndMinutesShowAsTwoDigits() {
        assertEquals(listOf("00", "07", "10", "59"), listOf(0, 7, 10, 59).map { PickerItem(it).text })
    }
}
