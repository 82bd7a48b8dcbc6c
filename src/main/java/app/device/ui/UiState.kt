package app.device.ui

data class UiState(
    val name: String,
    val hasNewVersion: Boolean,
    val currentVersion: String,
    val onOff: Boolean,
    val hasTiming: Boolean,
    val hasDelay: Boolean
) {
    /** The order the socket's state combiner (DeviceStateCombiner) and OtaViewModel's start value build it in. */
    constructor(hasNewVersion: Boolean, onOff: Boolean, hasTiming: Boolean, hasDelay: Boolean, name: String, currentVersion: String) :
        this(name, hasNewVersion, currentVersion, onOff, hasTiming, hasDelay)
}
