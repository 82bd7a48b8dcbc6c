package app.login;

import app.mime.ViewUtils;
import app.net.http.ResponseConverter;

public final class SendCodeParams implements gd.l_2 {
    public final int variant;
    public final ClearRecordInit fragment;
    public final String item;

    public SendCodeParams(ClearRecordInit fragment, String item, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final Object invoke(Object request) {
        switch (this.variant) {
            case 0:
                a5.b_2 requestBuilder = (a5.b_2) request;
                // Variants 0 and 1 send the same accessToken and JSON body. Only 1 also sets b on
                // the builder to a new ResponseConverter.
                a5.a.d(requestBuilder, "accessToken", this.fragment.getMainViewModel().accessToken);
                ViewUtils.setJsonBody(requestBuilder, new sc.f_2("verifyCode", this.item));
                return sc.u_2.a;
            case 1:
                a5.b_2 requestBuilder2 = (a5.b_2) request;
                a5.a.d(requestBuilder2, "accessToken", this.fragment.getMainViewModel().accessToken);
                ViewUtils.setJsonBody(requestBuilder2, new sc.f_2("verifyCode", this.item));
                requestBuilder2.b = new ResponseConverter();
                return sc.u_2.a;
            case 2:
                a5.b_2 requestBuilder3 = (a5.b_2) request;
                ClearRecordInit clearRecordInit = this.fragment;
                // account and operType are read from the fragment when the request is built. The
                // email form sends the code under "verifyCode".
                requestBuilder3.m(new sc.f_2[]{new sc.f_2("email", clearRecordInit.account), new sc.f_2("verifyCode", this.item), new sc.f_2("operType", clearRecordInit.operType)});
                return sc.u_2.a;
            case 3:
                a5.b_2 requestBuilder4 = (a5.b_2) request;
                ClearRecordInit clearRecordInit2 = this.fragment;
                // The phone form names the code "verifyCodeSMS", unlike case 2, and fixes area at
                // "86".
                requestBuilder4.m(new sc.f_2[]{new sc.f_2("area", "86"), new sc.f_2("phone", clearRecordInit2.account), new sc.f_2("verifyCodeSMS", this.item), new sc.f_2("operType", clearRecordInit2.operType)});
                return sc.u_2.a;
            default:
                a5.b_2 requestBuilder5 = (a5.b_2) request;
                // The default variant sends a JSON body instead, with eType fixed at 0 and
                // passType at 1.
                ViewUtils.setJsonBody(requestBuilder5, new sc.f_2[]{new sc.f_2("area", "86"), new sc.f_2("phone", this.fragment.account), new sc.f_2("eType", 0), new sc.f_2("verifyCode", this.item), new sc.f_2("passType", 1)});
                return sc.u_2.a;
        }
    }
}
