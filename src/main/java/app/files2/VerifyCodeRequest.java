/*
 * Sets request parameters for an account, always including operType. Kind 0 sends the account as
 * email. Any other kind sends it as phone together with a fixed area value.
 */
package app.files2;

import app.fade.RequestBuilder;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VerifyCodeRequest implements Function1 {
    public final int kind;
    public final String account;
    public final int operType;

    public VerifyCodeRequest(String str, int i, int i2) {
        this.kind = i2;
        this.account = str;
        this.operType = i;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        RequestBuilder request = (RequestBuilder) obj;
        switch (kind) {
            case 0:
                Pair[] pairArr = new Pair[2];
                pairArr[0] = new Pair("email", this.account);
                pairArr[1] = new Pair("operType", Integer.valueOf(this.operType));
                request.setParams(pairArr);
                break;
            default:
                Pair[] phonePairs = new Pair[3];
                // The area is always the literal "86"; only the phone value comes from the
                // account.
                phonePairs[0] = new Pair("area", "86");
                phonePairs[1] = new Pair("phone", this.account);
                phonePairs[2] = new Pair("operType", Integer.valueOf(this.operType));
                request.setParams(phonePairs);
                break;
        }
        return Unit.INSTANCE;
    }
}
