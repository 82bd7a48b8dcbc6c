/*
 * Receives Android BLE scan callbacks for one BleScanner and hands them back to it. A failure is
 * logged and wrapped, together with the platform error code, in a ScanFailure passed to the
 * scanner's notifyError. A result is forwarded only while the scanner's scanning flag is set.
 */
package app.ble;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.ble.pool.BleConnectionPool;

import app.ble.exception.BleException;

import app.ble.scan.BleResponse;

import app.ble.scan.ScanFailure;

import app.ble.log.BleLog;

import app.storage.CloudApiContinuation;



public final class BleScanCallback extends ScanCallback {
    public final BleScanner owner;

    public BleScanCallback(BleScanner bleScanner) {
        this.owner = bleScanner;
    }

    @Override
    public final void onScanFailed(int i) {
        super.onScanFailed(i);
        // The message is the same for every failure, and the specific code i travels only in the
        // ScanFailure built below.
        BleException bleScanException = new BleException("扫描失败，请查验[android.bluetooth.le.ScanCallback错误码]");
        BleLog.logError(bleScanException.getMessage());
        BleResponse bleCallback = new ScanFailure(i, bleScanException);
        owner.notifyError(bleCallback);
    }

    @Override
    public final void onScanResult(int i, ScanResult scanResult) {
        super.onScanResult(i, scanResult);
        BleScanner owner = this.owner;
        // Results that arrive after scanning is cleared are dropped. Accepted ones are processed
        // in a CloudApiContinuation launched on the shared scope.
        if (owner.scanning.get()) {
            BleConnectionPool pool = BleConnectionPool.getInstance();
            // Reads owner.callbacks.scope directly, so a BleWriteHandler must be attached before
            // results arrive during a scan.
            BuildersKt.launch(owner.callbacks.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new CloudApiContinuation(scanResult, owner, null, 13));
        }
    }
}
