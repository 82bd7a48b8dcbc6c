/*
 * Binds DiskModel values into the storage-disk row through ItemDiskBinding and checks each text
 * view after executePendingBindings. An empty name or serial shows the storage_disk_label_empty
 * string, while a non-empty model shows as given. disk_type selects the type label: 1 gives the
 * SSD string and 0 the HDD string.
 */
package app.binding

import android.view.LayoutInflater
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DiskModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemDiskBindingTest {

    @Test
    fun aDiskRowShowsItsFieldsAndLabelsTheEmptyOnes() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.item_storage_disk, null)
        val binding = ItemDiskBinding(view)

        binding.setVariable(1, DiskModel(name = "", model = "WD40EFRX", serial = "", disk_type = 1))
        binding.executePendingBindings()

        val unknown = context.getString(R.string.storage_disk_label_empty)
        assertEquals(unknown, binding.nameText.text.toString())
        assertEquals("WD40EFRX", binding.modelText.text.toString())
        assertEquals(unknown, binding.serialText.text.toString())
        assertEquals(context.getString(R.string.storage_disk_ssd), binding.typeText.text.toString())

        // The second model leaves model at its default, so only the name and the type label are
        // checked again.
        binding.setVariable(1, DiskModel(name = "sda", serial = "S1", disk_type = 0))
        binding.executePendingBindings()
        assertEquals("sda", binding.nameText.text.toString())
        assertEquals(context.getString(R.string.storage_disk_hdd), binding.typeText.text.toString())
    }
}
