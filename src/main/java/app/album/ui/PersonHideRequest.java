/*
 * Builds the JSON body for a request on a set of people. The body holds the kid from the
 * fragment's view model, the person id list and one boolean flag whose key depends on index.
 */
package app.album.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;

public final class PersonHideRequest implements Function1 {

    public final int index;
    public final FaceAlbumFragment session;
    public final ArrayList personIds;
    public final boolean hide;

    public PersonHideRequest(FaceAlbumFragment faceAlbumFragment, ArrayList arrayList, boolean hide, int index) {
        this.index = index;
        this.session = faceAlbumFragment;
        this.personIds = arrayList;
        this.hide = hide;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestBuilder = (RequestBuilder) obj;
        Pair[] pairArr;
        switch (this.index) {
            // Index 0 sends the flag under hide. Any other index sends the same hide field value
            // under pin instead, so that one field serves both keys.
            case 0:
                pairArr = new Pair[]{new Pair("kid", this.session.getMainViewModel().kid), new Pair("personIds", this.personIds), new Pair("hide", Boolean.valueOf(this.hide))};
                break;
            default:
                pairArr = new Pair[]{new Pair("kid", this.session.getMainViewModel().kid), new Pair("personIds", this.personIds), new Pair("pin", Boolean.valueOf(this.hide))};
                break;
        }
        ViewUtils.setJsonBody(requestBuilder, pairArr);
        return Unit.INSTANCE;
    }
}
