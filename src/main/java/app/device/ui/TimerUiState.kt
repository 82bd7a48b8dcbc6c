/*
 * Timer form values, updated by copying into a new instance.
 */
package app.device.ui

data class TimerUiState(
    val hour: Int,
    val minute: Int,
    val repeat: List<Int>,
    val action: Int,
    val showDelete: Boolean
)
