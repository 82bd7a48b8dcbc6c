/*
 * Checks loadGlideModule, which makes an object from a class name of the kind a manifest gives.
 * The public class in this file, with a no-argument constructor and empty methods, comes back as a
 * NamedGlideModule. java.lang.Object can be made the same way but is no GlideModule, so it is
 * refused with a RuntimeException whose message starts with the type check's words.
 */
package app.util2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A Glide module as a manifest names one: a public class with a no-argument constructor. */
class NamedGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {}
}

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    @Test
    fun aNamedGlideModuleIsMadeAndAnyOtherClassRefused() {
        assertTrue(loadGlideModule(NamedGlideModule::class.java.name) is NamedGlideModule)
        val refused = assertThrows(RuntimeException::class.java) { loadGlideModule("java.lang.Object") }
        assertTrue(refused.message!!.startsWith("Expected instanceof GlideModule"))
    }
}
