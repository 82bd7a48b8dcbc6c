package app.virtualcamera

/** Camera lifecycle as CameraSession tracks it: OPENING → OPEN → CLOSING → CLOSED. */
enum class CameraState {
    CLOSED,
    OPENING,
    OPEN,
    CLOSING,
}
