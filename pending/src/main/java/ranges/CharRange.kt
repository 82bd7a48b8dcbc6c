/*
 * A closed Char range whose start and end read the progression's first and last.
 */
package ranges

public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive), ClosedRange<Char> {
    override val endInclusive: Char
        get() = last

    override val start: Char
        get() = first

    /**
     * Every empty range equals every other empty range.
     */
    public override fun equals(other: Any?): Boolean =
        other is CharRange && (first > last && other.first > other.last || first == other.first && last == other.last)

    /**
     * Empty ranges hash to -1, which matches equals; the range 'a'..'c' gives 31*97+99 = 3106.
     */
    public override fun hashCode(): Int =
        if (first > last) -1 else (31 * first.code + last.code)

    public override fun toString(): String = "$first..$last"

    companion object {
        init {
            /** Builds an empty range of values of type Char. */
            CharRange(1.toChar(), 0.toChar())
        }
    }


}
