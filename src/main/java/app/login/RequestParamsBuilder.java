/*
 * Sets the params of an app.fade.RequestBuilder from a contact string and the fragment's type,
 * sent as operType and read when invoke runs. Variant 0 treats item as an email. Every other
 * variant treats it as a phone number with area "86".
 */
package app.login;

public final class RequestParamsBuilder implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final String item;
    public final ResetPasswordFragment2 fragment;

    public RequestParamsBuilder(String item, ResetPasswordFragment2 fragment, int variant) {
        this.variant = variant;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object request) {
        switch (this.variant) {
            case 0:
                app.fade.RequestBuilder requestBuilder = (app.fade.RequestBuilder) request;
                requestBuilder.setParams(new kotlin.Pair[]{new kotlin.Pair("email", this.item), new kotlin.Pair("operType", this.fragment.type)});
                return kotlin.Unit.INSTANCE;
            default:
                app.fade.RequestBuilder requestBuilder2 = (app.fade.RequestBuilder) request;
                // Example: variant 5 with item X sends area "86", phone X and operType, and sets
                // no email key.
                requestBuilder2.setParams(new kotlin.Pair[]{new kotlin.Pair("area", "86"), new kotlin.Pair("phone", this.item), new kotlin.Pair("operType", this.fragment.type)});
                return kotlin.Unit.INSTANCE;
        }
    }
}
