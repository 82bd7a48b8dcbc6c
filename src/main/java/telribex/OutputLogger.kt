package telribex

import app.log.LogHelper

/**
 * Line callback for the screen copy process output. Kind 0 logs as stdout and any other kind logs
 * as stderr.
 */
class OutputLogger private constructor(private val kind: Int) : (String) -> Unit {

    override fun invoke(output: String) {
        when (kind) {
            0 -> LogHelper.withTag("TelriBexManager").debug("start screen copy stdout: $output")
            else -> LogHelper.withTag("TelriBexManager").debug("start screen copy stderr: $output")
        }
    }

    companion object {
        val STDOUT: OutputLogger = OutputLogger(0)
        val STDERR: OutputLogger = OutputLogger(1)
    }
}
