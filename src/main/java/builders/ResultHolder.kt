package builders

/**
 * A list of results that is built up and then frozen; a frozen holder refuses changes, and every
 * empty result is the shared EMPTY holder.
 */
class ResultHolder : ArrayList<Any?>() {
    var readOnly = false

    val length: Int get() = size

    fun checkMutable() {
        if (readOnly) throw UnsupportedOperationException("The result is already built")
    }

    companion object {
        @JvmField
        val EMPTY = ResultHolder().apply { readOnly = true }
    }
}
