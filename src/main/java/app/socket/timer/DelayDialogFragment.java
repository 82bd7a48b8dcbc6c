/*
 * A timer edit form variant for a one-off delay. It supplies its own title and turns repeating
 * off. On save it launches a TimerSaveLambda coroutine in the view model's scope, so the save is
 * tied to the view model's lifetime rather than to this click.
 */
package app.socket.timer;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import com.dalmerix.cloud.R;

import app.device.ui.DeviceViewModel;
import app.device.ui.TimerSaveLambda;


public final class DelayDialogFragment extends SocketTimerEditFragment {
    @Override
    public final int getTitleRes() {
        return R.string.lot_socket_title_delay;
    }

    @Override
    public final void onSaveClick() {
        DeviceViewModel viewModel = getViewModel();
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TimerSaveLambda(viewModel, null));
    }

    @Override
    public final boolean isRepeatEnabled() {
        return false;
    }
}
