package app.device.ui

/**
 * The socket firmware screen's state (OtaViewModel.uiState's start value): whether the socket is
 * online, an update can be installed, a check or an update is running, the offered version and
 * the installed one.
 */
data class OtaUiState(
    val online: Boolean,
    val canUpdate: Boolean,
    val checking: Boolean,
    val updating: Boolean,
    val newVersion: String,
    val currentVersion: String,
)
