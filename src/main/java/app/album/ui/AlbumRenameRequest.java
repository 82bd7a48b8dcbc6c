/*
 * Request-body builder for an AI album. Whatever kind it was built with, invoke casts its argument
 * to a RequestBuilder, writes a JSON body of the main view model's kid and the stored name, then
 * returns Unit.
 */
package app.album.ui;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlbumRenameRequest implements Function1 {
    public final int kind;
    public final AlbumAiFragment owner;
    public final String name;

    public AlbumRenameRequest(AlbumAiFragment albumAiFragment, String str, int i) {
        this.kind = i;
        this.owner = albumAiFragment;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast comes before the switch, so every kind requires a RequestBuilder argument.
        RequestBuilder requestService = (RequestBuilder) obj;
        // Every kind sends the same kid and name pairs. The kid is read when invoke runs, so a
        // change of kid after construction is picked up.
        switch (this.kind) {
            case 0:
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("name", this.name));
                break;
            case 1:
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("name", this.name));
                break;
            case 2:
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("name", this.name));
                break;
            default:
                ViewUtils.setJsonBody(requestService, new Pair("kid", this.owner.getMainViewModel().kid), new Pair("name", this.name));
                break;
        }
        return Unit.INSTANCE;
    }
}
