/*
 * Yields Char codes from first toward last by step.
 */
package ranges

internal class CharProgressionIterator(first: Char, last: Char, val step: Int,) : Iterator<Char> {
    private val end = last.code

    private var hasNext = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
    /**
     * For an empty progression, next holds last.code, so the first next() call reaches end with
     * hasNext false and throws.
     */
    private var next = if (hasNext) first.code else last.code

    override fun hasNext(): Boolean = hasNext

    override fun next(): Char {
        val value = next
        if (value == end) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
