/*
 * Drives a device scan screen. The constructor launches a DeviceRefreshJob and folds scanState,
 * selectedDevice, BleProvisioner's device flow and pendingState through WifiConfigLoader into one
 * StateFlow. That flow lives in viewModelScope and starts eagerly, showing
 * WiFiConfigUiState(empty, NONE, null) until the first combined value arrives. startScan resets
 * the phase and the selection, then launches a second DeviceRefreshJob.
 */
package app.device.ui;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.ViewModel;

import app.repo.BleProvisioner;
import kotlin.collections.EmptyList;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;

public final class ScanViewModel extends ViewModel {
    public final BleProvisioner repository;
    /**
     * Starts at SCANNING, although the combined state shows NONE until combine first emits.
     */
    public final MutableStateFlow scanState = StateFlowKt.MutableStateFlow(ScanState.SCANNING);
    public final MutableStateFlow selectedDevice = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow pendingState = StateFlowKt.MutableStateFlow(EmptyList.INSTANCE);
    public final StateFlow state;

    public ScanViewModel() {
        BleProvisioner repository = BleProvisioner.INSTANCE;
        this.repository = repository;
        // The third argument is 0 here and 1 from startScan.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceRefreshJob(this, null, 0));
        MutableStateFlow devicesFlow = BleProvisioner.stateFlow;
        StateFlow devicesState = FlowKt.asStateFlow(devicesFlow);
        WifiConfigLoader wifiConfigLoader = new WifiConfigLoader();
        Flow[] flows = {this.scanState, this.selectedDevice, devicesState, this.pendingState};
        // Eagerly begins collecting at once and keeps collecting until viewModelScope is
        // cancelled, so state stays current even with no collectors.
        this.state = FlowKt.stateIn(FlowKt.combine(this.scanState, this.selectedDevice, devicesState, this.pendingState, wifiConfigLoader), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), new WiFiConfigUiState(EmptyList.INSTANCE, ScanState.NONE, null));
    }

    public final void startScan() {
        // Back to scanning with no device selected, then restart discovery
        Object previousState;
        // compareAndSet loop: it retries until the swap succeeds against any concurrent writer,
        // ending with SCANNING whatever the prior value was.
        do {
            previousState = this.scanState.getValue();
        } while (!this.scanState.compareAndSet(previousState, ScanState.SCANNING));
        Object previousDevice;
        do {
            previousDevice = this.selectedDevice.getValue();
        } while (!this.selectedDevice.compareAndSet(previousDevice, null));
        // This is launched only after both resets, so the job starts with SCANNING and no selected
        // device.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeviceRefreshJob(this, null, 1));
    }

}
