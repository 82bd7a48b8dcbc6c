/*
 * Click handler for the auth-manage screen. Mode 0 closes the activity; any other mode logs the
 * event_user_invite analytics event and then launches an AuthManageSuspendBlock coroutine on the
 * activity.
 */
package app.telribex.screencopy;

import android.view.View;

import com.dalmerix.cloud.cloud_phone.activity.AuthManageActivity;
import com.umeng.analytics.MobclickAgent;

import app.coroutines.CoroutineLauncher;
import tasks.AuthManageSuspendBlock;

public final class AuthManageClickListener implements View.OnClickListener {
    /**
     * 0 closes the screen; 1 and every other value take the same invite path.
     */
    public final int mode;
    public final AuthManageActivity activity;

    public AuthManageClickListener(AuthManageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                MobclickAgent.onEvent(activity, "event_user_invite");
                // The event is logged before the launch, so it is recorded whatever the launched
                // block later does.
                CoroutineLauncher.launch(activity, null, new AuthManageSuspendBlock(activity, null, 2), 7);
                return;
            // This repeats case 1 exactly, so mode values other than 0 and 1 behave as invite
            // clicks.
            default:
                MobclickAgent.onEvent(activity, "event_user_invite");
                CoroutineLauncher.launch(activity, null, new AuthManageSuspendBlock(activity, null, 2), 7);
                return;
        }
    }
}
