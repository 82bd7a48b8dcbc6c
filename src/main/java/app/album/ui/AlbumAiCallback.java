/*
 * Function1 callback for an AI album screen whose behaviour is picked by kind. Kinds 0 and 1 take
 * a Boolean, and only when it is true they pass a ResetSuspendAction built with the model's name
 * to LogHelper.attachRefreshFragment. The two kinds differ only in the last argument, 2 or 3,
 * given to that action. Any other kind takes a RequestBuilder and writes a JSON body holding the
 * view model's kid and the model's name.
 */
package app.album.ui;

import com.dalmerix.cloud.bean.AlbumAiModel;

import app.fade.RequestBuilder;
import app.log.LogHelper;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlbumAiCallback implements Function1 {
    public final int kind;
    public final AlbumAiFragment owner;
    public final AlbumAiModel model;

    public AlbumAiCallback(AlbumAiFragment albumAiFragment, AlbumAiModel albumAiModel, int i) {
        this.kind = i;
        this.owner = albumAiFragment;
        this.model = albumAiModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast on obj depends on kind, so callers must pass a Boolean for kinds 0 and 1 and a
        // RequestBuilder otherwise, or a ClassCastException follows.
        switch (this.kind) {
            case 0:
                // A false value does nothing and still returns Unit.
                if (((Boolean) obj).booleanValue()) {
                    String name = this.model.getName();
                    LogHelper.attachRefreshFragment(this.owner, null, new ResetSuspendAction(this.owner, name, null, 2), 7);
                }
                return Unit.INSTANCE;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    String name2 = this.model.getName();
                    LogHelper.attachRefreshFragment(this.owner, null, new ResetSuspendAction(this.owner, name2, null, 3), 7);
                }
                return Unit.INSTANCE;
            default:
                RequestBuilder requestService = (RequestBuilder) obj;
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("name", this.model.getName()));
                return Unit.INSTANCE;
        }
    }
}
