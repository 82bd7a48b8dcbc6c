package app.login;

/**
 * Fills a request for ResetPasswordFragment2. Variant 0 sends item as the email; any other value
 * sends it as the phone number, with area fixed at "86".
 */
public final class RequestParamsBuilder implements gd.l_2 {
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
                a5.b_2 requestBuilder = (a5.b_2) request;
                // operType comes from fragment.type when the request is built, not when this
                // object is created.
                requestBuilder.m(new sc.f_2[]{new sc.f_2("email", this.item), new sc.f_2("operType", this.fragment.type)});
                return sc.u_2.a;
            default:
                a5.b_2 requestBuilder2 = (a5.b_2) request;
                requestBuilder2.m(new sc.f_2[]{new sc.f_2("area", "86"), new sc.f_2("phone", this.item), new sc.f_2("operType", this.fragment.type)});
                return sc.u_2.a;
        }
    }
}
