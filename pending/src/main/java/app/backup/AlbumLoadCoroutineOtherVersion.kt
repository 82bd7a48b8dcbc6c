// Another version's kind 0 of app.backup.AlbumLoadCoroutine, moved out unchanged: nothing in the tree
// constructs AlbumLoadCoroutine(host, firstKey, secondKey, thirdKey), and its host (AlbumCoverHost as a
// pair-load owner) and its two loads (PairLoadFirstTask, PairLoadSecondTask) exist in no file.
// Left out of the build (stay_out.txt).
package app.backup

import app.base.PairLoadFirstTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AlbumLoadCoroutineOtherVersion(
    private val owner: Any?,
    private val firstKey: String?,
    private val secondKey: String?,
    private val thirdKey: String?,
) {
    /**
     * Always runs kind 0.
     */
    constructor(host: AlbumCoverHost, firstKey: String, secondKey: String, thirdKey: String) :
        this(host as Any?, firstKey, secondKey, thirdKey)

    /**
     * Kind 0 builds a Pair of both results; the block itself returns Unit, as its launchers expect.
     */
    suspend fun invoke(scope: CoroutineScope, kind: Int) {
        when (kind) {
            0 -> {
                val host = owner as AlbumCoverHost
                // Both loads run in parallel; the result pairs them in start order.
                val first = scope.async(block = PairLoadFirstTask(host, firstKey, secondKey, thirdKey))
                // The second task gets the first two keys in swapped order.
                val second = scope.async(block = PairLoadSecondTask(host, secondKey, firstKey, thirdKey))
                val firstResult = first.await()
                val secondResult = second.await()
                Pair(firstResult, secondResult)
            }
        }
    }
}
