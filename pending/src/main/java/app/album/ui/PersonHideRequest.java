package app.album.ui;

import java.util.ArrayList;

import app.fade.b_2;
import gd.l_2;
import app.mime.d_2;
import sc.f_2;
import sc.u_2;

/**
 * Index 0 sends the flag as "hide"; any other index sends the same boolean as "pin".
 */
public final class PersonHideRequest implements l_2 {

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
        b_2 requestBuilder = (b_2) obj;
        f_2[] pairArr;
        switch (this.index) {
            case 0:
                // The kid is read when this runs, not when it is built.
                pairArr = new f_2[]{new f_2("kid", this.session.getMainViewModel().kid), new f_2("personIds", this.personIds), new f_2("hide", Boolean.valueOf(this.hide))};
                break;
            default:
                pairArr = new f_2[]{new f_2("kid", this.session.getMainViewModel().kid), new f_2("personIds", this.personIds), new f_2("pin", Boolean.valueOf(this.hide))};
                break;
        }
        d_2.b(requestBuilder, pairArr);
        return u_2.a;
    }
}
