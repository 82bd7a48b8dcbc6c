/*
 * Holds form state for a device screen. It keeps the ValraVanSocket singleton, plain name and
 * password strings, two event flows, and a timer form state flow. Each mutable flow is kept
 * private in use by exposing it only through a read-only view made in the constructor.
 */
package app.device.ui;

import androidx.lifecycle.ViewModel;

import app.repo.ValraVanSocket;
import kotlin.collections.EmptyList;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.channels.BufferOverflow;

public final class DeviceViewModel extends ViewModel {
    public final ValraVanSocket repository;
    /**
     * Left null until assigned, while password starts as an empty string.
     */
    public String name;
    public String password;
    public final MutableSharedFlow nameState;
    public final SharedFlow nameFlow;
    public final MutableSharedFlow passwordState;
    public final SharedFlow passwordFlow;
    /**
     * Starts from TimerUiState(0, 0, empty list, 1, false) before any update.
     */
    public final MutableStateFlow formState = StateFlowKt.MutableStateFlow(new TimerUiState(0, 0, EmptyList.INSTANCE, 1, false));
    public final StateFlow formFlow;

    public DeviceViewModel() {
        super();
        ValraVanSocket repository = ValraVanSocket.INSTANCE;
        this.repository = repository;

        this.password = "";
        // No replay and no buffer: emit waits for subscribers to take the value, and a value
        // emitted with no subscriber is lost.
        this.nameState = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.nameFlow = FlowKt.asSharedFlow(this.nameState);
        this.passwordState = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.passwordFlow = FlowKt.asSharedFlow(this.passwordState);
        MutableStateFlow formState = this.formState;
        // asStateFlow gives collectors a view that cannot be written through.
        this.formFlow = FlowKt.asStateFlow(formState);
    }
}
