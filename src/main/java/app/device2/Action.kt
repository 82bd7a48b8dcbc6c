package app.device2

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any of them may be missing from the input.
 */
@Serializable
data class Action(
    val switches: List<Switch>? = null,
    val switch: String? = null,
    val outlet: Int? = null
) {
    /** Uses [switch] when it is set, otherwise the state of the first entry in [switches]. */
    fun isOn() = if (switch.isNullOrEmpty().not()) switch == "on" else if (switches?.isNotEmpty() == true) switches[0].switch == "on" else false
}
