package app.device.ui

data class UiState(
    val name: String,
    val hasNewVersion: Boolean,
    val currentVersion: String,
    val onOff: Boolean,
    val hasTiming: Boolean,
    val hasDelay: Boolean
)
