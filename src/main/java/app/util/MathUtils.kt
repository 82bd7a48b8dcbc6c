package app.util

object MathUtils {
    /** Appends [value] and [end] to [builder] and returns everything it holds. */
    @JvmStatic
    fun appendAndFinish(builder: StringBuilder, value: Int, end: Char): String =
        builder.append(value).append(end).toString()
}
