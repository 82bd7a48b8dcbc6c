package app.text

object SpanAlignment {
    /** Hash of a code kept as an Int: the code itself. */
    @JvmStatic
    fun hashOf(code: Int): Int = code.hashCode()
}
