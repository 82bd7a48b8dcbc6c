/*
 * Serializable switch state and outlet number; Action.isOn compares switch with "on".
 */
package app.device2

import kotlinx.serialization.Serializable

@Serializable
data class Switch(
    val switch: String? = null,
    val outlet: Int? = null
)
