package app.album.ui;

import com.dalmerix.cloud.bean.AlbumPersonPageResult;

import gd.l_2;
import l4.e_2;

/**
 * Reports whether more person pages follow, as captured in the result at construction.
 */
public final class PersonPageHasNext implements l_2 {

    public final int index;
    public final AlbumPersonPageResult result;

    public PersonPageHasNext(AlbumPersonPageResult albumPersonPageResult, int index) {
        this.index = index;
        this.result = albumPersonPageResult;
    }

    @Override
    public final Object invoke(Object obj) {
        e_2 recyclerSetupScope = (e_2) obj;
        // The result must be non-null.
        return this.result.getHasNext();
    }
}
