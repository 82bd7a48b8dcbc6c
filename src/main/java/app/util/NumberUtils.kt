package app.util

/** Number checks of the settings inputs: static forms of the Kotlin text conversions. */
object NumberUtils {
    /** True when [text] is a decimal number, such as "0.75" or "-2". */
    @JvmStatic
    fun isNumeric(text: String?): Boolean = text?.toDoubleOrNull() != null
}

object IntParseUtils {
    /** The Int in [text], or null when it is no integer. */
    @JvmStatic
    fun parseIntOrNull(text: String?): Int? = text?.toIntOrNull()
}
