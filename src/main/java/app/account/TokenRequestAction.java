/*
 * Fills a RequestBuilder with the owner's account kid and one string, acting as a Kotlin function
 * that returns Unit. Mode 0 sends token as "bindToken" through setParams. Any other mode sends the
 * same string as "password" in a JSON body through ViewUtils.setJsonBody. The token field
 * therefore holds a bind token or a password, depending on the mode.
 */
package app.account;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TokenRequestAction implements Function1 {
    public final int mode;
    public final AuthFragment owner;
    public final String token;
    public TokenRequestAction(AuthFragment owner, String token, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.token = token;
    }

    @Override
    public final Object invoke(Object request) {
        int mode = this.mode;
        RequestBuilder builder = (RequestBuilder) request;
        switch (mode) {
            case 0:
                {
                    Pair[] pairs = new Pair[2];
                    // kid is read from the account at invoke time, so a later change to the
                    // account is picked up.
                    String kid = owner.getAccount().kid;
                    pairs[0] = new Pair("kid", kid);
                    pairs[1] = new Pair("bindToken", token);
                    builder.setParams(pairs);
                    break;
                }
            default:
                {
                    Pair[] pairs = new Pair[2];
                    String kid = owner.getAccount().kid;
                    pairs[0] = new Pair("kid", kid);
                    pairs[1] = new Pair("password", token);
                    ViewUtils.setJsonBody(builder, pairs);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
