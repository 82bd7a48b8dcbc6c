/*
 * Builds a ViewModel chosen by the kind fixed at construction. Kinds 0, 1 and 2 each accept one
 * class and throw IllegalArgumentException for any class that check rejects. Any other kind
 * returns a DefaultViewModel without checking modelClass.
 */
package app.device.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.repo.BleProvisioner;
import app.repo.ValraVanSocket;
import app.viewmodel.DefaultViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        switch (kind) {
            case 0:
                // isAssignableFrom passes for the class itself or any supertype. For example, a
                // request for ViewModel.class with kind 0 still returns a DeviceCountViewModel.
                if (modelClass.isAssignableFrom(DeviceCountViewModel.class)) {
                    ValraVanSocket repository = ValraVanSocket.INSTANCE;
                    return new DeviceCountViewModel();
                }
                throw new IllegalArgumentException("Unknown ViewModel class");
            case 1:
                // A kind of 1 with an unrelated class, such as DeviceViewModel.class, fails this
                // check and throws.
                if (modelClass.isAssignableFrom(ScanViewModel.class)) {
                    BleProvisioner repository = BleProvisioner.INSTANCE;
                    return new ScanViewModel();
                }
                throw new IllegalArgumentException("Unknown ViewModel class");
            case 2:
                if (modelClass.isAssignableFrom(DeviceViewModel.class)) {
                    ValraVanSocket repository = ValraVanSocket.INSTANCE;
                    return new DeviceViewModel();
                }
                throw new IllegalArgumentException("Unknown ViewModel class");
            default:
                // For example, kind 3 with ScanViewModel.class returns a DefaultViewModel here.
                return new DefaultViewModel();
        }
    }
}
