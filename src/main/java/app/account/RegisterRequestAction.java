/*
 * Sets a RequestBuilder's form parameters from a ModifyPwdFragment's number and smsCode plus a
 * password, acting as a Kotlin function that returns Unit. The constructor used decides the shape.
 * (source, password) gives mode 0, an email-based request, and (password, source) gives mode 1, a
 * phone-based request. The fragment's fields are read when invoke runs, not when the action is
 * built.
 */
package app.account;

import app.fade.RequestBuilder;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RegisterRequestAction implements Function1 {
    public final int mode;
    public final ModifyPwdFragment source;
    public final String password;
    public RegisterRequestAction(ModifyPwdFragment source, String password) {
        this.mode = 0;
        this.source = source;
        this.password = password;
    }

    @Override
    public final Object invoke(Object request) {
        int mode = this.mode;
        RequestBuilder builder = (RequestBuilder) request;
        switch (mode) {
            case 0:
                {
                    Pair[] pairs = new Pair[3];
                    ModifyPwdFragment owner = this.source;
                    // The same number field is sent as the email here and as the phone in the
                    // other branch.
                    String email = owner.number;
                    pairs[0] = new Pair("email", email);
                    pairs[1] = new Pair("password", password);
                    String code = owner.smsCode;
                    pairs[2] = new Pair("verifyCode", code);
                    builder.setParams(pairs);
                    break;
                }
            default:
                {
                    Pair[] pairs = new Pair[5];
                    // area and enType are fixed values, not taken from the fragment. enType is
                    // boxed to an Integer, not a String.
                    pairs[0] = new Pair("area", "86");
                    pairs[1] = new Pair("enType", (int) 0);
                    pairs[2] = new Pair("password", password);
                    ModifyPwdFragment owner = this.source;
                    String phone = owner.number;
                    pairs[3] = new Pair("phone", phone);

                    String code = owner.smsCode;
                    pairs[4] = new Pair("verifyCode", code);
                    builder.setParams(pairs);
                    break;
                }
        }

        return Unit.INSTANCE;
    }

    public RegisterRequestAction(String password, ModifyPwdFragment source) {
        this.mode = 1;
        this.password = password;
        this.source = source;
    }
}
