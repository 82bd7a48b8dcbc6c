/*
 * Fills a RequestBuilder for an avatar upload in the same two shapes as AvatarUploadAction, but
 * reads the ak from the owner's main view model through getAccessToken. Mode 0 sends ak and the
 * image path as a JSON body. Any other mode adds ak as a parameter, attaches the file at imagePath
 * and sets a ResponseConverter. The token is fetched on each invoke, not stored.
 */
package app.account;

import java.io.File;

import app.fade.RequestBuilder;
import app.files2.BaseFragment;
import app.fade.RequestHelper;
import app.mime.ViewUtils;
import app.net.http.ResponseConverter;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AvatarUploadTask implements Function1 {
    public final int mode;
    public final BaseFragment owner;
    public final String imagePath;
    public AvatarUploadTask(BaseFragment owner, String imagePath, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.imagePath = imagePath;
    }

    @Override
    public final Object invoke(Object request) {
        int mode = this.mode;
        RequestBuilder builder = (RequestBuilder) request;
        switch (mode) {
            case 0:
                {
                    Pair[] pairs = new Pair[2];
                    String ak = owner.getMainViewModel().getAccessToken();
                    pairs[0] = new Pair("ak", ak);
                    pairs[1] = new Pair("uesrImage", imagePath);
                    ViewUtils.setJsonBody(builder, pairs);
                    break;
                }
            default:
                RequestHelper.addParam(builder, "ak", owner.getMainViewModel().getAccessToken());
                // A new File is built from the path on every call, and this method makes no
                // existence check.
                builder.attachFile(new File(imagePath));
                builder.setConverter(new ResponseConverter());
                break;
        }
        return Unit.INSTANCE;
    }


}
