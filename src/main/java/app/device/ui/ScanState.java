/*
 * Three phases of the scan screen's state; ScanViewModel begins in SCANNING.
 */
package app.device.ui;

public enum ScanState {
    NONE,
    SCANNING,
    CONNECTING
}
