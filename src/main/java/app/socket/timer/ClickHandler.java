/*
 * Routes clicks from a timer edit form to one of five actions, chosen by the int given at
 * construction. Type 0 opens the repeat-days sheet, 1 opens the socket action sheet, 2 asks to
 * confirm deleting the task, 3 cancels, and any other value saves. Both sheets go on the
 * fragment's child fragment manager with an empty argument bundle.
 */
package app.socket.timer;

import android.os.Bundle;
import android.view.View;

import com.dalmerix.cloud.R;

import app.files2.BaseFragment;
import app.login.LambdaDispatcher;
import app.repeat.RepeatDaysSheet;
import app.repeat.SocketActionSheet;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final SocketTimerEditFragment fragment;

    public ClickHandler(SocketTimerEditFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SocketTimerEditFragment socketTimerEditFragment = this.fragment;
                Bundle bundle = new Bundle();
                RepeatDaysSheet repeatDaysSheet = new RepeatDaysSheet();
                repeatDaysSheet.setArguments(bundle);
                repeatDaysSheet.show(socketTimerEditFragment.getChildFragmentManager(), "SocketRepeat");
                break;
            }
            case 1:
                SocketTimerEditFragment socketTimerEditFragment2 = this.fragment;
                Bundle bundle = new Bundle();
                SocketActionSheet socketActionSheet = new SocketActionSheet();
                socketActionSheet.setArguments(bundle);
                socketActionSheet.show(socketTimerEditFragment2.getChildFragmentManager(), "SocketAction");
                break;
            case 2: {
                SocketTimerEditFragment socketTimerEditFragment3 = this.fragment;
                // On confirmation, control passes to a LambdaDispatcher tagged 16 that is bound to
                // this fragment.
                BaseFragment.showConfirmDialog(socketTimerEditFragment3, R.string.lot_socket_delete_task, null, null, new LambdaDispatcher(16, socketTimerEditFragment3), 30);
                break;
            }
            case 3:
                this.fragment.onCancelClick();
                break;
            // Every type outside 0 to 3 ends up here, so an unexpected value saves the timer
            // rather than doing nothing.
            default:
                this.fragment.onSaveClick();
                break;
        }
    }
}
