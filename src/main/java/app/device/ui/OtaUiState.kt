package app.device.ui

/**
 * The socket screen's state under the name OtaViewModel's start value uses (OtaUiState(false,
 * false, false, false, "", "V1.0.0"): no new version, off, no timing, no delay, no name, V1.0.0).
 */
typealias OtaUiState = UiState
