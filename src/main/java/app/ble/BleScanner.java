/*
 * Holds the state of a BLE scan that is shared between the platform callback and the coroutines
 * that process results, and reports to an optional BleWriteHandler. Each device passed to
 * onDeviceFound goes into foundDevices and to the all-device callback. It also goes into
 * uniqueDevices and to the unique-device callback unless an equal BleDevice is already there.
 * onScanFinished ends a scan: it clears scanning so BleScanCallback stops forwarding, stops the
 * platform scan, and delivers both queues. A static instance is made when the class loads, while
 * the constructor stays public.
 */
package app.ble;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;

import com.bhm.ble.device.BleDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.album.ui.ViewTypeMapper;


import app.ble.callback.BleWriteHandler;

import app.ble.callback.ScopedAction;

import app.ble.scan.BleResponse;

import app.ble.scan.ScanFailure;

import app.home.CloudApiCoroutine;


import app.ble.log.BleLog;






public final class BleScanner {
    public static BleScanner instance = new BleScanner();
    /**
     * Set false by onScanFinished, and BleScanCallback forwards results only while it is true.
     */
    public final AtomicBoolean scanning;
    public final AtomicBoolean cancelled;
    /**
     * Every reported device in arrival order, duplicates included.
     */
    public final ConcurrentLinkedQueue foundDevices;
    /**
     * Devices with no earlier equal entry by BleDevice.equals, in first-seen order.
     */
    public final ConcurrentLinkedQueue uniqueDevices;
    /**
     * Read to form the count sent to callbacks as deviceCount + 1, and onDeviceFound does not
     * change it.
     */
    public int deviceCount;
    /**
     * Optional receiver of results, failures and the coroutine scope, and each use in this class
     * checks it for null.
     */
    public BleWriteHandler callbacks;
    public kotlinx.coroutines.Job scanListener;
    public final BleScanCallback scanCallback;
    public kotlinx.coroutines.Job scanJob;

    public final AtomicBoolean getIsScanning() {
        return scanning;
    }

    public final AtomicBoolean getIsStopped() {
        return cancelled;
    }

    /**
     * Does nothing when no handler is attached, so errors raised before callbacks is set are
     * dropped.
     */
    public final void notifyError(BleResponse response) {

        BleWriteHandler handler = callbacks;

        if (handler != null) {
            handler.notifyFailure(response);
        }
    }

    public BleScanner() {
        scanning = new AtomicBoolean(false);
        cancelled = new AtomicBoolean(false);
        foundDevices=new ConcurrentLinkedQueue();
        uniqueDevices = new ConcurrentLinkedQueue();
        // The callback points back to this scanner, and the same object is passed to stopScan in
        // onScanFinished.
        scanCallback = new BleScanCallback(this);
    }

    public static final void onDeviceFound(BleScanner bleScanner, BleDevice bleDevice) {
        ConcurrentLinkedQueue lst = bleScanner.uniqueDevices;
        // Added before the uniqueness check, so foundDevices keeps every report.
        bleScanner.foundDevices.add(bleDevice);
        int count = bleScanner.deviceCount + 1;
        BleWriteHandler handler = bleScanner.callbacks;
        if (handler != null) {
            kotlin.jvm.functions.Function2 callback = handler.getAllDeviceCallback();
            if (callback != null) {
                callback.invoke(bleDevice, Integer.valueOf(count));
            }
        }
        // The empty case skips the loop and adds directly, and both paths end the same way.
        boolean empty = lst.isEmpty();
        if (!empty) {
            // Linear scan by BleDevice.equals, where a match returns without adding or calling the
            // unique callback. Example: reports A, B, A leave foundDevices as [A, B, A] and
            // uniqueDevices as [A, B], and the unique callback fires twice.
            Iterator iterator = lst.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    lst.add(bleDevice);
                    // Again deviceCount + 1, so it matches the count sent with the all-device
                    // callback.
                    int i = bleScanner.deviceCount + 1;
                    handler = bleScanner.callbacks;
                    if (handler != null) {
                        kotlin.jvm.functions.Function2 callback = handler.getUniqueDeviceCallback();
                        if (callback != null) {
                            callback.invoke(bleDevice, Integer.valueOf(i));
                            return;
                        }
                        return;
                    }
                    return;
                } else if (bleDevice.equals((BleDevice) iterator.next())) {
                    return;
                }
            }
        } else {
            lst.add(bleDevice);
            int i = bleScanner.deviceCount + 1;
            BleWriteHandler uniqueHandler = bleScanner.callbacks;
            if (uniqueHandler != null) {
                kotlin.jvm.functions.Function2 set = uniqueHandler.getUniqueDeviceCallback();
                if (set != null) {
                    set.invoke(bleDevice, Integer.valueOf(i));
                    return;
                }
                return;
            }
            return;
        }
    }

    /**
     * Order: clear scanning, stop the platform scan, report any error, deliver both lists, then
     * start ScanResetTask.
     */
    public static final void onScanFinished(BleScanner bleScanner, BluetoothLeScanner bluetoothLeScanner, ArrayList arrayList, ScanSettings scanSettings, Throwable th) {

        ConcurrentLinkedQueue lst = bleScanner.foundDevices;
        // Cleared first, so results the platform still delivers are dropped by BleScanCallback.
        bleScanner.scanning.set(false);

        // With a null scanner, stopping is skipped but the rest still runs.
        if (bluetoothLeScanner != null) {
            try {
                // If stopScan throws, the error is reported with code -1 and the method returns
                // early. No lists are delivered and ScanResetTask is not started.
                bluetoothLeScanner.stopScan(bleScanner.scanCallback);
            } catch (Exception exception) {
                BleLog.logError("停止扫描失败： " + exception.getMessage());
                ScanFailure bleCallback = new ScanFailure(-1, exception);
                bleScanner.notifyError(bleCallback);
                return;
            }
        }

        bleScanner.cancelled.get();
        // A null throwable or a CancellationException counts as a normal end. Any other throwable,
        // such as an IOException, is logged and reported with code -1, and delivery still
        // continues.
        if (!(th == null || (th instanceof CancellationException))) {
            BleLog.logError("扫描失败： " + th.getMessage());
            ScanFailure bleCallback_1 = new ScanFailure(-1, th);
            bleScanner.notifyError(bleCallback_1);
        }

        // Both queues are turned into ArrayLists and passed, all results then unique ones, through
        // the callbacks' notifyComplete.
        ArrayList list = new ArrayList(lst);
        ArrayList list_2 = new ArrayList(bleScanner.uniqueDevices);
        BleWriteHandler handler = bleScanner.callbacks;
        if (handler != null) {
            handler.notifyComplete(list, list_2);
        }
        // Tested on foundDevices, so the log line means no result arrived at all.
        if (lst.isEmpty()) {
            BleLog.logMessage("没有扫描到数据");
        }
        // ScanResetTask is started last, on the callbacks' scope, and is skipped when callbacks is
        // null.
        BleWriteHandler callbackScope = bleScanner.callbacks;
        if (callbackScope != null) {
            callbackScope.launchInScope(new ScanResetTask(bleScanner, null, 12));
        }
    }

}
