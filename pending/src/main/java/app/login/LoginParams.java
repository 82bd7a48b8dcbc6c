package app.login;

/**
 * Variants 0 and 2 send an email form. Variant 1 and the default send a phone form with area "86"
 * and enType 0.
 */
public final class LoginParams implements gd.l_2 {
    public final int variant;
    public final String item;
    public final String secondItem;
    public final SetPwdFragment fragment;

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
                a5.b_2 requestBuilder = (a5.b_2) request;
                // verifyCode is read from fragment.smsCode at build time, so it must be set before
                // the request runs.
                requestBuilder.m(new sc.f_2[]{new sc.f_2("email", this.item), new sc.f_2("password", this.secondItem), new sc.f_2("verifyCode", this.fragment.smsCode)});
                return sc.u_2.a;
            case 1:
                a5.b_2 requestBuilder2 = (a5.b_2) request;
                // The fields swap roles here: item is the password and secondItem is the phone. In
                // the email variants, item is the email.
                requestBuilder2.m(new sc.f_2[]{new sc.f_2("area", "86"), new sc.f_2("enType", 0), new sc.f_2("password", this.item), new sc.f_2("phone", this.secondItem), new sc.f_2("verifyCode", this.fragment.smsCode)});
                return sc.u_2.a;
            case 2:
                a5.b_2 requestBuilder3 = (a5.b_2) request;
                requestBuilder3.m(new sc.f_2[]{new sc.f_2("email", this.item), new sc.f_2("password", this.secondItem), new sc.f_2("verifyCode", this.fragment.smsCode)});
                return sc.u_2.a;
            default:
                a5.b_2 requestBuilder4 = (a5.b_2) request;
                requestBuilder4.m(new sc.f_2[]{new sc.f_2("area", "86"), new sc.f_2("enType", 0), new sc.f_2("password", this.item), new sc.f_2("phone", this.secondItem), new sc.f_2("verifyCode", this.fragment.smsCode)});
                return sc.u_2.a;
        }
    }
}
