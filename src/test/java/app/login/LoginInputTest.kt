/*
 * Tests three login input helpers, each on a bare view from the Robolectric application with no
 * activity: WhitespaceInputFilter rejects insertions, PasswordToggleClick switches the password
 * display, and GravityAdjuster sets gravity from the laid-out line count.
 */
package app.login

import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginInputTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun whitespaceFilterDropsTheWholeInsertion() {
        val edit = EditText(context)
        edit.filters = arrayOf<InputFilter>(WhitespaceInputFilter())
        edit.setText("abc")
        // "d e" contains a space, so the whole insertion is refused, not just the space.
        edit.text.insert(3, "d e")
        // Accepted, so the text becomes "abc" followed by "xy".
        edit.text.insert(3, "xy")
        assertEquals("abcxy", edit.text.toString())
    }

    @Test
    fun passwordToggleShowsThenHidesAndKeepsCaretAtEnd() {
        val edit = EditText(context)
        edit.setText("secret")
        edit.transformationMethod = PasswordTransformationMethod.getInstance()
        val icon = ImageView(context)
        val toggle = PasswordToggleClick(icon, edit, 0)
        toggle(icon)
        assertSame(HideReturnsTransformationMethod.getInstance(), edit.transformationMethod)
        // The caret sits at 6, the length of "secret", after showing the text.
        assertEquals(6, edit.selectionStart)
        toggle(icon)
        assertSame(PasswordTransformationMethod.getInstance(), edit.transformationMethod)
    }

    @Test
    fun gravityFollowsRenderedLineCount() {
        val tv = TextView(context)
        tv.layoutParams = android.view.ViewGroup.LayoutParams(400, 300)
        tv.gravity = Gravity.BOTTOM or Gravity.RIGHT
        val before = tv.gravity
        GravityAdjuster(tv, 0).run()
        assertEquals(before, tv.gravity) // not laid out yet: left as it was
        tv.text = "one line"
        // One line in a 400-pixel width, so the adjuster picks CENTER.
        tv.measure(400, 100); tv.layout(0, 0, 400, 100)
        GravityAdjuster(tv, 0).run()
        assertEquals(Gravity.CENTER, tv.gravity)
        tv.text = "a\nb\nc"
        // Three lines, so only the horizontal part is compared, masked with
        // RELATIVE_HORIZONTAL_GRAVITY_MASK.
        tv.measure(400, 300); tv.layout(0, 0, 400, 300)
        GravityAdjuster(tv, 0).run()
        assertEquals(Gravity.START, tv.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)
    }
}
