package app.constant

/**
 * The operation a cloud phone's progress report is about (ProgressVO.op_type). The code is the
 * ordinal: the progress view model picks its result flag by ordinal, and 2 (UPGRADE) is the code
 * the upgrade poll waits for; 3 (SHUTDOWN) sets stopState, the result the screen-copy screen waits on.
 */
enum class OpType {
    LAUNCH, RESTART, UPGRADE, SHUTDOWN, REBOOT, STOP;

    companion object {
        /** The operation with this code, or null for an unknown or missing code. */
        @JvmStatic
        fun fromCode(code: Int?): OpType? = entries.firstOrNull { it.ordinal == code }
    }
}
