package app.album.ui;

import com.dalmerix.cloud.bean.AlbumFilePageResult;

import gd.l_2;
import l4.e_2;

/**
 * Reports whether more file pages follow, as captured in the result at construction.
 */
public final class FilePageHasNext implements l_2 {

    public final int index;
    public final AlbumFilePageResult result;

    public FilePageHasNext(AlbumFilePageResult albumFilePageResult, int index) {
        this.index = index;
        this.result = albumFilePageResult;
    }

    @Override
    public final Object invoke(Object obj) {
        e_2 recyclerSetupScope = (e_2) obj;
        // The result must be non-null.
        return this.result.getHasNext();
    }
}
