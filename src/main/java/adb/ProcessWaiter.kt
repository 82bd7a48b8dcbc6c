/*
 * Wraps a process's blocking waitFor as a function returning its exit code.
 */
package adb

class ProcessWaiter(
    private val process: Process,
    private val kind: Int,
) : () -> Int {
    override fun invoke(): Int = process.waitFor()
}
