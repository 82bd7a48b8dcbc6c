/*
 * Each call fetches the calling thread's ThreadLocalRandom; nextLong2 draws a value from from
 * (inclusive) to until (exclusive).
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import rng.BaseRandomSource

/** Random source backed by [ThreadLocalRandom]. */
class ThreadLocalRandomSource : BaseRandomSource() {
    override fun nextLong2(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun getRandom(): Random = ThreadLocalRandom.current()
}
