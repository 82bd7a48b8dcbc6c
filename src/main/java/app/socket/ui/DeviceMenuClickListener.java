/*
 * Dispatches clicks on the socket device screen using an index fixed at construction, so one class
 * serves several buttons. Each branch works through the owning SocketFragment. Some branches start
 * coroutines on the OTA view model's viewModelScope, one goes back, several push new fragments
 * with a Bundle of arguments, and one opens a help page in WebActivity. Indices 0 to 6 each have
 * their own branch, and every other value opens the timing timer list.
 */
package app.socket.ui;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import android.content.Intent;
import android.os.Bundle;


import app.telribex.ProbeCoroutine;
import app.device.ui.OtaCheckJob;
import app.device.ui.OtaViewModel;
import app.device.ui.UiState;
import app.socket.timer.DelayTimerListFragment;
import app.socket.timer.TimingTimerListFragment;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.activity.WebActivity;
import com.dalmerix.libs.valravan.response.DeviceDetail;

public final class DeviceMenuClickListener implements android.view.View.OnClickListener {

    public final int id;
    public final SocketFragment fragment;

    public DeviceMenuClickListener(SocketFragment socketFragment, int i) {
        this.id = i;
        this.fragment = socketFragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (id) {
            case 0:
                OtaViewModel socketViewModel = this.fragment.getSocketViewModel();
                // Calling getClass() dereferences the view model, so a null one fails here with
                // NullPointerException before any coroutine is launched.
                socketViewModel.getClass();
                // Launching on viewModelScope ties the job to the view model: it is cancelled when
                // the view model is cleared, not when this view goes away.
                BuildersKt.launch(ViewModelKt.getViewModelScope(socketViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProbeCoroutine(socketViewModel, null, 2));
                return;
            case 1:
                this.fragment.requireActivity().onBackPressed();
                return;
            case 2:
                SocketFragment socketFragment = this.fragment;
                // The current UI state decides the action. If a newer version is already known,
                // the user goes to the new-version screen; otherwise a version check starts and
                // nothing is navigated.
                if (((UiState) socketFragment.getSocketViewModel().getUiState().getValue()).getHasNewVersion()) {
                    Bundle bundle = new Bundle();
                    SocketNewVersionFragment socketNewVersionFragment = new SocketNewVersionFragment();
                    socketNewVersionFragment.setArguments(bundle);
                    socketFragment.navigateTo(socketNewVersionFragment);
                    return;
                } else {
                    OtaViewModel socketViewModel2 = socketFragment.getSocketViewModel();
                    socketViewModel2.getClass();
                    BuildersKt.launch(ViewModelKt.getViewModelScope(socketViewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OtaCheckJob(socketViewModel2, null, 1));
                    return;
                }
            case 3:
                Bundle bundle2 = new Bundle();
                SocketSettingsFragment deviceInfoFragment = new SocketSettingsFragment();
                deviceInfoFragment.setArguments(bundle2);
                this.fragment.navigateTo(deviceInfoFragment);
                return;
            case 4:
                Bundle bundle3 = new Bundle();
                SocketNetSettingFragment socketNetSettingFragment = new SocketNetSettingFragment();
                socketNetSettingFragment.setArguments(bundle3);
                this.fragment.navigateTo(socketNetSettingFragment);
                return;
            case 5:
                SocketFragment socketFragment2 = this.fragment;
                // The help page address and its localized title reach WebActivity as the url and
                // title extras.
                Intent intent = new Intent(socketFragment2.requireContext(), WebActivity.class);
                intent.putExtra("url", "https://cloud-help.example/archives/zhi-neng-cha-zuo-shi-yong-shou-ce");
                intent.putExtra("title", socketFragment2.getString(R.string.lot_socket_handbook_used));
                socketFragment2.startActivity(intent);
                return;
            case 6:
                SocketFragment socketFragment3 = this.fragment;
                // The device id comes from the device view model's current detail. When the detail
                // or the id is missing, an empty string is sent, so the timer list always receives
                // a non-null deviceId.
                DeviceDetail deviceDetail = (DeviceDetail) socketFragment3.getDeviceViewModel().deviceDetail.getValue();
                String deviceid = deviceDetail != null ? deviceDetail.getDeviceid() : null;
                if (deviceid == null) {
                    deviceid = "";
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("deviceId", deviceid);
                DelayTimerListFragment delayTimerListFragment = new DelayTimerListFragment();
                delayTimerListFragment.setArguments(bundle4);
                socketFragment3.navigateTo(delayTimerListFragment);
                return;
            default:
                // Any index other than 0 to 6 lands here and opens the timing timer list, passing
                // the device id the same way.
                SocketFragment socketFragment4 = this.fragment;
                DeviceDetail deviceDetail2 = (DeviceDetail) socketFragment4.getDeviceViewModel().deviceDetail.getValue();
                String deviceid2 = deviceDetail2 != null ? deviceDetail2.getDeviceid() : null;
                if (deviceid2 == null) {
                    deviceid2 = "";
                }
                Bundle bundle5 = new Bundle();
                bundle5.putString("deviceId", deviceid2);
                TimingTimerListFragment timingTimerListFragment = new TimingTimerListFragment();
                timingTimerListFragment.setArguments(bundle5);
                socketFragment4.navigateTo(timingTimerListFragment);
                return;
        }
    }
}
