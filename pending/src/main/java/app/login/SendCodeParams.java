/*
 * Fills an app.fade.RequestBuilder with the verification code held in item, and the variant given
 * at construction picks the branch. Variants 2 and 3 set params from the fragment's account and
 * operType. Any variant outside 0 to 3 sends phone fields as a JSON body. Every branch returns
 * Unit.
 */
package app.login;

import app.mime.ViewUtils;
import app.net.http.ResponseConverter;

public final class SendCodeParams implements kotlin.jvm.functions.Function1 {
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
        // Fragment fields such as accessToken, account and operType are read when invoke runs, not
        // when this object is built, so later changes to them are what gets sent.
        switch (this.variant) {
            case 0:
                app.fade.RequestBuilder requestBuilder = (app.fade.RequestBuilder) request;
                // Variants 0 and 1 send the same accessToken and JSON body. Only 1 also sets the converter on
                // the builder to a new ResponseConverter.
                app.fade.RequestHelper.addParam(requestBuilder, "accessToken", this.fragment.getMainViewModel().accessToken);
                ViewUtils.setJsonBody(requestBuilder, new kotlin.Pair("verifyCode", this.item));
                return kotlin.Unit.INSTANCE;
            case 1:
                app.fade.RequestBuilder requestBuilder2 = (app.fade.RequestBuilder) request;
                app.fade.RequestHelper.addParam(requestBuilder2, "accessToken", this.fragment.getMainViewModel().accessToken);
                ViewUtils.setJsonBody(requestBuilder2, new kotlin.Pair("verifyCode", this.item));
                requestBuilder2.setConverter(new ResponseConverter());
                return kotlin.Unit.INSTANCE;
            case 2:
                app.fade.RequestBuilder requestBuilder3 = (app.fade.RequestBuilder) request;
                ClearRecordInit clearRecordInit = this.fragment;
                // Email flow: account is sent as "email", next to the code and operType.
                requestBuilder3.setParams(new kotlin.Pair[]{new kotlin.Pair("email", clearRecordInit.account), new kotlin.Pair("verifyCode", this.item), new kotlin.Pair("operType", clearRecordInit.operType)});
                return kotlin.Unit.INSTANCE;
            case 3:
                app.fade.RequestBuilder requestBuilder4 = (app.fade.RequestBuilder) request;
                ClearRecordInit clearRecordInit2 = this.fragment;
                // Phone flow: area is fixed at "86" and the code goes under "verifyCodeSMS" rather
                // than "verifyCode".
                requestBuilder4.setParams(new kotlin.Pair[]{new kotlin.Pair("area", "86"), new kotlin.Pair("phone", clearRecordInit2.account), new kotlin.Pair("verifyCodeSMS", this.item), new kotlin.Pair("operType", clearRecordInit2.operType)});
                return kotlin.Unit.INSTANCE;
            default:
                app.fade.RequestBuilder requestBuilder5 = (app.fade.RequestBuilder) request;
                // Unlike 2 and 3, this writes a JSON body, not params, and sends eType 0 and
                // passType 1 with no operType; a variant of 7 or -1 also ends here.
                ViewUtils.setJsonBody(requestBuilder5, new kotlin.Pair[]{new kotlin.Pair("area", "86"), new kotlin.Pair("phone", this.fragment.account), new kotlin.Pair("eType", 0), new kotlin.Pair("verifyCode", this.item), new kotlin.Pair("passType", 1)});
                return kotlin.Unit.INSTANCE;
        }
    }
}
