/*
 * Binds a NameModel into the search-history row through NameItemBinding and checks its name text.
 * It then binds null to check that the row's name is cleared to an empty string rather than
 * keeping the earlier value.
 */
package app.binding

import android.view.LayoutInflater
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.NameModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NameItemBindingTest {

    @Test
    fun bindsTheModelsNameIntoTheRowAndClearsItForNoModel() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_search_history, null)
        val binding = NameItemBinding(view)

        binding.setVariable(1, NameModel("holiday photos"))
        binding.executePendingBindings()
        assertEquals("holiday photos", binding.nameText.text.toString())

        // A null variable must clear the text, because rows are reused and would otherwise show a
        // stale name.
        binding.setVariable(1, null)
        binding.executePendingBindings()
        assertEquals("", binding.nameText.text.toString())
    }
}
