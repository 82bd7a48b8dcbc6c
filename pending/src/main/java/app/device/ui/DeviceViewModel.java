package app.device.ui;

import androidx.lifecycle.ViewModel;

import app.repo.ValraVanSocket;
import kotlin.collections.EmptyList;
import kotlinx.coroutines.flow.MutableStateFlow;
import ud.t_2;
import ud.u_2;
import ud.y_2;
import ud.z_2;

public final class DeviceViewModel extends ViewModel {
    public final ValraVanSocket repository;
    /**
     * name stays null while password starts as "", so readers of name must handle null.
     */
    public String name;
    public String password;
    public final y_2 nameState;
    public final t_2 nameFlow;
    public final y_2 passwordState;
    public final t_2 passwordFlow;
    /**
     * The form starts as TimerUiState(0, 0, empty list, 1, false) until something replaces it.
     */
    public final MutableStateFlow formState = z_2.b(new TimerUiState(0, 0, EmptyList.INSTANCE, 1, false));
    public final u_2 formFlow;

    public DeviceViewModel() {
        super();
        ValraVanSocket repository = ValraVanSocket.INSTANCE;
        this.repository = repository;

        this.password = "";
        this.nameState = z_2.a();
        this.nameFlow = new t_2(this.nameState);
        this.passwordState = z_2.a();
        this.passwordFlow = new t_2(this.passwordState);
        MutableStateFlow formState = this.formState;
        this.formFlow = new u_2(formState);
    }
}
