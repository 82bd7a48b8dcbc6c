/*
 * Zero-argument action for a ConnectFragment, chosen by mode. Mode 0 starts device setup work
 * bound to the fragment. Any other value opens a storage creation screen in the host activity.
 */
package app.device3;

import android.os.Bundle;

import app.storage.StorageCreateFragment;
import kotlin.jvm.functions.Function0;
import app.log.LogHelper;
import app.support.BaseSupportActivity;
import kotlin.Unit;

public final class FragmentAction implements Function0 {
    /**
     * Only 0 is checked; every other value takes the navigation branch.
     */
    public final int mode;
    public final ConnectFragment fragment;

    public FragmentAction(ConnectFragment deviceFragment, int mode) {
        this.mode = mode;
        this.fragment = deviceFragment;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // Mode 0 passes DeviceSetupCoroutine (case 3, the device token) to LogHelper.bindOnDestroyFragment.
                // Errors from it go to DeviceErrorHandler (case 3).
                LogHelper.Companion.bindOnDestroyFragment(this.fragment, new DeviceSetupCoroutine(this.fragment, null, 3)).setErrorHandler(new DeviceErrorHandler(this.fragment, 3));
                break;
            default: {
                BaseSupportActivity navigator = this.fragment.getHostActivity();
                // The new StorageCreateFragment gets an empty Bundle as its arguments, so it
                // starts with no passed values.
                Bundle bundle = new Bundle();
                StorageCreateFragment storageFragment = new StorageCreateFragment();
                storageFragment.setArguments(bundle);
                navigator.navigate(storageFragment);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
