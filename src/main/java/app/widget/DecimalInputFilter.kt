/*
 * Keeps a field to digits with at most one dot and two decimals by testing each edit's result.
 */
package app.widget

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalInputFilter : InputFilter {
    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val sb = StringBuilder(dest)
        sb.replace(dstart, dend, source.subSequence(start, end).toString())
        val result = sb.toString()
        val pattern = Pattern.compile("^\\d*\\.?\\d{0,2}$")
        // Example: "12.3" plus "4" passes; "12.345" returns "" and drops the edit.
        return if (pattern.matcher(result).matches()) {
            null
        } else {
            ""
        }
    }

}
