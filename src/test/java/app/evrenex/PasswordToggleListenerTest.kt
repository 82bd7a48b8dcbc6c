/*
 * Checks under Robolectric that PasswordToggleListener flips an edit field between plain and
 * masked text on each click, keeping the icon's selected state and the shared BooleanRef in step.
 * The ref's element starts false, so the first click has to show the text and the second has to
 * mask it again.
 */
package app.evrenex

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.appcompat.widget.AppCompatImageView
import org.robolectric.RuntimeEnvironment
import com.dalmerix.cloud.ui.widget.ClearableEditText
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordToggleListenerTest {
    @Test
    fun eachClickFlipsBetweenShownAndMaskedWithCursorAtEnd() {
        val context = RuntimeEnvironment.getApplication()
        val edit = ClearableEditText(context).apply { setText("secret12") }
        val icon = AppCompatImageView(context)
        val shown = Ref.BooleanRef()
        val listener = PasswordToggleListener(shown, edit, icon, 0)

        listener.onClick(icon)
        assertTrue(edit.transformationMethod is HideReturnsTransformationMethod)
        assertTrue(icon.isSelected && shown.element)
        // setText("secret12") gives eight characters, so a cursor moved to the end reads
        // selectionStart 8.
        assertEquals(8, edit.selectionStart)

        listener.onClick(icon)
        assertTrue(edit.transformationMethod is PasswordTransformationMethod)
        assertFalse(icon.isSelected || shown.element)
    }
}
