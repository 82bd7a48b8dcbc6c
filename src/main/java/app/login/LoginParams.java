/*
 * Fills an app.fade.RequestBuilder with credentials and the fragment's smsCode, and the variant
 * given at construction chooses the layout. Variants 0 and 2 send an email form. Variant 1 and any
 * other value send a phone form with area "86" and enType 0. Each returns Unit.
 */
package app.login;

public final class LoginParams implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final String item;
    public final String secondItem;
    public final SetPwdFragment fragment;

    /**
     * The meaning of item and secondItem depends on the variant. For email variants, item is the
     * email and secondItem the password. For phone variants, item is the password and secondItem
     * the phone.
     */
    public LoginParams(String item, String secondItem, SetPwdFragment fragment, int variant) {
        this.variant = variant;
        this.item = item;
        this.secondItem = secondItem;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object request) {
        switch (this.variant) {
            case 0:
                app.fade.RequestBuilder requestBuilder = (app.fade.RequestBuilder) request;
                // smsCode is read from the fragment when invoke runs, so the code stored at that
                // moment is sent, not the one present at construction.
                requestBuilder.setParams(new kotlin.Pair[]{new kotlin.Pair("email", this.item), new kotlin.Pair("password", this.secondItem), new kotlin.Pair("verifyCode", this.fragment.smsCode)});
                return kotlin.Unit.INSTANCE;
            case 1:
                app.fade.RequestBuilder requestBuilder2 = (app.fade.RequestBuilder) request;
                requestBuilder2.setParams(new kotlin.Pair[]{new kotlin.Pair("area", "86"), new kotlin.Pair("enType", 0), new kotlin.Pair("password", this.item), new kotlin.Pair("phone", this.secondItem), new kotlin.Pair("verifyCode", this.fragment.smsCode)});
                return kotlin.Unit.INSTANCE;
            case 2:
                app.fade.RequestBuilder requestBuilder3 = (app.fade.RequestBuilder) request;
                requestBuilder3.setParams(new kotlin.Pair[]{new kotlin.Pair("email", this.item), new kotlin.Pair("password", this.secondItem), new kotlin.Pair("verifyCode", this.fragment.smsCode)});
                return kotlin.Unit.INSTANCE;
            default:
                app.fade.RequestBuilder requestBuilder4 = (app.fade.RequestBuilder) request;
                requestBuilder4.setParams(new kotlin.Pair[]{new kotlin.Pair("area", "86"), new kotlin.Pair("enType", 0), new kotlin.Pair("password", this.item), new kotlin.Pair("phone", this.secondItem), new kotlin.Pair("verifyCode", this.fragment.smsCode)});
                return kotlin.Unit.INSTANCE;
        }
    }
}
