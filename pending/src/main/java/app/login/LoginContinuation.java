/*
 * Saved state for a suspended AppUtils.saveLoginState call, holding the account, region, password,
 * callback, remember flag, token and session across suspension.
 */
package app.login;

import app.coroutines.api.SuspendCallback;
import app.coroutines.internal.SuspendFrame;
import app.files.FileViewModel;
import app.functions.Callback;
import app.util4.AppUtils;

/**
 * Continuation state for AppUtils.saveLoginState.
 */
public final class LoginContinuation extends SuspendFrame {
    public String account;
    public String region;
    public String password;
    public Callback callback;
    public boolean remember;
    public String token;
    public FileViewModel session;
    public int label;
    public Object result;

    public LoginContinuation(SuspendCallback completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters saveLoginState with null or false for each regular argument and this frame
        // last.
        return AppUtils.saveLoginState(null, null, null, null, null, null, null, false, false, false, null, this);
    }
}
