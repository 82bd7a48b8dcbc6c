/*
 * Ticks and unticks two disk models and checks that the handler given to onChecked sets each
 * model's checked flag and keeps OK enabled only while some disk is checked.
 */
package app.storage

import android.widget.Button
import com.dalmerix.cloud.bean.StorageModel
import com.drake.brv.BindingAdapter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ItemCheckHandlerTest {
    @Test
    fun okButtonIsEnabledOnlyWhileADiskIsChecked() {
        val adapter = BindingAdapter()
        adapter.models = listOf(StorageModel(name = "sda"), StorageModel(name = "sdb"))
        // OK starts disabled, so the first tick must be what enables it.
        val ok = Button(RuntimeEnvironment.getApplication()).apply { isEnabled = false }
        adapter.onChecked(ItemCheckHandler(adapter, ok, 0))

        adapter.setChecked(1, true)
        assertTrue(adapter.getModel<StorageModel>(1).checked)
        assertTrue(ok.isEnabled)
        adapter.setChecked(0, true)
        // sda is still checked here, so OK stays enabled.
        adapter.setChecked(1, false)
        assertFalse(adapter.getModel<StorageModel>(1).checked)
        assertTrue(ok.isEnabled)
        // With no disk checked left, OK turns off.
        adapter.setChecked(0, false)
        assertFalse(ok.isEnabled)
    }
}
