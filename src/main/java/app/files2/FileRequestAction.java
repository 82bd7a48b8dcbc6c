/*
 * Fills a request's JSON body with three fields. These are the main view model's kid, the target
 * id under a key that depends on kind, and one value taken from the file model. It is invoked with
 * a RequestBuilder and returns Unit, so it works as a configuration block for a request.
 */
package app.files2;

import com.dalmerix.cloud.bean.FileModel;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FileRequestAction implements Function1 {
    /**
     * Kind 0 sends personId with faceId, kind 1 sends categoryId with photoId, kind 2 sends tagId
     * with path, and any other kind sends albumId with path.
     */
    public final int kind;
    /**
     * Boxed into an Integer and sent under whichever id key the kind selects.
     */
    public final int targetId;

    public final FileModel model;

    public final FileActionsFragment page;

    public FileRequestAction(FileActionsFragment page, int i, FileModel obj, int i2) {
        this.kind = i2;
        this.page = page;
        this.targetId = i;
        this.model = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind1 = this.kind;
        RequestBuilder buildRequest = (RequestBuilder) obj;
        switch (kind1) {
            case 0:
                Pair[] pairArr = new Pair[3];
                FileActionsFragment fileActionsFragment = this.page;
                // The kid is read from the view model each time invoke runs, not when the action
                // is built.
                pairArr[0] = new Pair("kid", fileActionsFragment.getMainViewModel().kid);
                pairArr[1] = new Pair("personId", Integer.valueOf(targetId));
                pairArr[2] = new Pair("faceId", model.getFaceId());
                ViewUtils.setJsonBody(buildRequest, pairArr);
                break;
            case 1:
                Pair[] pairArr2 = new Pair[3];
                FileActionsFragment fileActionsFragment2 = this.page;
                pairArr2[0] = new Pair("kid", fileActionsFragment2.getMainViewModel().kid);
                pairArr2[1] = new Pair("categoryId", Integer.valueOf(targetId));
                pairArr2[2] = new Pair("photoId", model.getPhotoId());
                ViewUtils.setJsonBody(buildRequest, pairArr2);
                break;
            case 2:
                Pair[] pairArr3 = new Pair[3];
                FileActionsFragment fileActionsFragment3 = this.page;
                pairArr3[0] = new Pair("kid", fileActionsFragment3.getMainViewModel().kid);
                pairArr3[1] = new Pair("tagId", Integer.valueOf(targetId));
                pairArr3[2] = new Pair("path", model.getPath());
                ViewUtils.setJsonBody(buildRequest, pairArr3);
                break;
            default:
                Pair[] pairArr4 = new Pair[3];
                FileActionsFragment fileActionsFragment4 = this.page;
                pairArr4[0] = new Pair("kid", fileActionsFragment4.getMainViewModel().kid);
                // For example, kind 3 with target 42 gives a body holding the kid, albumId 42 and
                // the model's path.
                pairArr4[1] = new Pair("albumId", Integer.valueOf(targetId));
                pairArr4[2] = new Pair("path", model.getPath());
                ViewUtils.setJsonBody(buildRequest, pairArr4);
                break;
        }
        return Unit.INSTANCE;
    }
}
