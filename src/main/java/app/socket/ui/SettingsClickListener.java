/*
 * Routes clicks on the network settings screen using an index fixed at construction. Index 0
 * starts a LoadDeviceCoroutine for the fragment. Any other index opens WifiSetupFragment with an
 * empty Bundle.
 */
package app.socket.ui;

import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import android.os.Bundle;


public final class SettingsClickListener implements android.view.View.OnClickListener {

    public final int id;

    public final SocketNetSettingFragment fragment;

    public SettingsClickListener(SocketNetSettingFragment fragment, int i) {
        this.id = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.id) {
            case 0:
                SocketNetSettingFragment settingFragment = this.fragment;
                // The job runs in the fragment's lifecycleScope, so it is cancelled once the
                // fragment's lifecycle is destroyed rather than outliving the screen.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadDeviceCoroutine(settingFragment, null, 0));
                return;
            default:
                Bundle bundle = new Bundle();
                WifiSetupFragment wifiSetupFragment = new WifiSetupFragment();
                wifiSetupFragment.setArguments(bundle);
                this.fragment.navigateTo(wifiSetupFragment);
                return;
        }
    }
}
