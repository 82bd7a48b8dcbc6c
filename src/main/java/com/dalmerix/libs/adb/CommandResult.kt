package com.dalmerix.libs.adb

/**
 * Outcome of one adb run: the exit code (negative codes are failures of the runner itself), the
 * first line of stdout and of stderr, and whether reading the streams timed out.
 */
data class CommandResult(
    val exitCode: Int,
    val stdout: String,
    val stderr: String,
    val timedOut: Boolean,
)
